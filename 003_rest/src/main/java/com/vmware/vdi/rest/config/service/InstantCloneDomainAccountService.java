/*
 * Creates, reads, lists, changes the password of, and deletes instant clone domain accounts, and
 * lists the AD sites an account can see. Each public method first enforces admin privileges
 * through PermissionHelper. It then works through one of three object stores, all built once in
 * the constructor: a write store, a read store, and a store of pools that reference an account.
 * Domain details are resolved by the stored domain SID through ADDomainHelper. Credentials are
 * checked against AD through ADUserOrGroupService before any password is stored. Create, update
 * and delete start with a failure event type, switch to success only at the end of the try block,
 * and send the event from finally, so every attempt that reaches the try block produces one event.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.daas.cloneprep.service.adobject.AdSite;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktopcontroller.AdServiceManager;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.vmware.vdi.rest.config.model.ADSiteInfo;
import com.vmware.vdi.rest.config.model.InstantCloneDomainAccountCreateSpec;
import com.vmware.vdi.rest.config.model.InstantCloneDomainAccountInfo;
import com.vmware.vdi.rest.config.model.InstantCloneDomainAccountInfoV2;
import com.vmware.vdi.rest.config.model.InstantCloneDomainAccountUpdateSpec;
import com.vmware.vdi.rest.external.helper.ADDomainHelper;
import com.vmware.vdi.rest.external.model.ADDomainInfo;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InstantCloneDomainAccountService {

    private final RestEventLogger eventLogger;
    /**
     * Used for every mutation (create, update, delete); reads that precede a mutation also go
     * through it so the same object can be modified and written back.
     */
    private final DALObjectStore writeICDAStore;
    /**
     * Used for get, list, the duplicate check during create, and AD site lookup.
     */
    private final DALObjectStore readICDAStore;
    /**
     * Queried only by validateNotInUse to find pools whose account reference matches an account's
     * object id.
     */
    private final DALObjectStore desktopStore;
    private final PermissionHelper permissionHelper;
    private static final Logger LOGGER = Logger.getLogger(InstantCloneDomainAccountService.class);
    /**
     * Shared trace message for every ObjectNotFound handler in this class.
     */
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the instant clone domain account";
    private final ADDomainHelper adDomainHelper;
    private final ADUserOrGroupService adUserOrGroupService;

    @Autowired
    public InstantCloneDomainAccountService(final RestEventLogger eventLogger,
                                            final DefaultDALContext context,
                                            final ADDomainHelper adDomainHelper,
                                            final PermissionHelper permissionHelper,
                                            final ADUserOrGroupService adUserOrGroupService) {
        super();
        this.eventLogger = eventLogger;
        // The three stores come from different entity definitions but share one DAL context, so
        // they see the same backing data.
        this.writeICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_ENTITY.getObjectStore(context);
        this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(context);
        this.desktopStore = InstantCloneDomainAccountEntityDefinition.POOLS_WITH_IC_DOMAIN_ACCOUNT.getObjectStore(context);
        this.adDomainHelper = adDomainHelper;
        this.permissionHelper = permissionHelper;
        this.adUserOrGroupService = adUserOrGroupService;
    }

    /**
     * Returns the GUID of the new account object and requires GLOBAL_CONFIG_MANAGEMENT.
     * Validation, duplicate and credential failures propagate as REST exceptions after a failure
     * event is sent.
     */
    public String createICDomainAccount(
            InstantCloneDomainAccountCreateSpec spec) {

        permissionHelper.enforcePrivileges("config.ic-domain-account.create.permission.error",
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_CREATE_FAILED;

        // The domain is resolved outside the try block: an unknown domain id throws here without
        // sending an event. It must be non-null before the try because finally dereferences
        // adDomainInfo.getDnsName().
        ADDomainInfo adDomainInfo = adDomainHelper.findById(spec.getAdDomainId());
        if(adDomainInfo == null) {
            throw new BadPayloadException("config.ic-domain-account.create.domain.find.error",
                new Object[] {spec.getAdDomainId()});
        }

        try {
            validate(spec, adDomainInfo);

            // A random UUID is the new object's id; the caller receives whatever GUID the store
            // reports for the created object.
            DALObjectStore.DALPartialObject po = writeICDAStore.createPartialObject(
                    UUID.randomUUID().toString());
            po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER, spec.getUsername());
            po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD, spec.getPassword());
            // The domain's id is stored as DOMAIN_SID, and later reads pass it back to findById to
            // re-resolve the domain.
            po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID, adDomainInfo.getId());
            po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN, adDomainInfo.getDnsName());

            String objectCreated = writeICDAStore.createAndGetObjectGUID(po);
            eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_CREATED;
            return objectCreated;

        } catch (DataLayerException e) {
            String errorMessage = "Unable to create instant clone domain account";
            // The underlying cause is kept only in the trace log; the client sees a generic
            // message key with no arguments.
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.create.unexpected.error", (Object[]) null);
        } finally {
            handleEvent(eventType, spec.getUsername(), adDomainInfo.getDnsName());
        }
    }

    public InstantCloneDomainAccountInfo getICDomainAccount(
            String id) {

        // Any one of the listed privileges on any folder is enough; the account id is passed along
        // with the check.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
            null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));

        try {

            DALObjectStore.DALPartialObject po = readICDAStore.getByObjectGUID(id);

            // Throws UnexpectedServerException if the stored domain SID no longer resolves, even
            // though the record itself exists.
            return getInfoFromPartialObject(po);

        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("config.ic-domain-account.find.error", null, id);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested instant clone domain account";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
        }
    }

    public List<InstantCloneDomainAccountInfo> listICDomainAccounts() {

        // A null id is passed because the check covers the collection as a whole.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
            null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));

        List<InstantCloneDomainAccountInfo> results = new ArrayList<InstantCloneDomainAccountInfo>();

        // try-with-resources closes the paged result on both normal exit and exception. An empty
        // store yields an empty list.
        try (DALObjectStore.DALPagedResult pagedResult = readICDAStore.list()) {

            for (DALObjectStore.DALPartialObject po : pagedResult) {
                // If any single account's domain cannot be resolved, the whole call fails instead
                // of returning a partial list.
                results.add(getInfoFromPartialObject(po));
            }

        } catch (DataLayerException e) {
            String errorMessage = "Unable to read instant clone domain accounts";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
        }
        return results;

    }

    /**
     * Requires GLOBAL_CONFIG_MANAGEMENT. Deletion is refused while any pool references the
     * account.
     */
    public void deleteICDomainAccount(String id) {

        permissionHelper.enforcePrivileges("config.ic-domain-account.delete.permission.error",
            null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_DELETE_FAILED;

        // Left null when the lookup fails, which tells finally to send the event without user or
        // FQDN attributes.
        DALObjectStore.DALPartialObject po = null;

        try {

            po = writeICDAStore.getByObjectGUID(id);
            // The pool check and the delete both use the object id, not the GUID passed in. An
            // EntityInUseException from here skips the delete and still sends a failure event
            // naming the account.
            validateNotInUse(po.getObjectId());

            writeICDAStore.delete(po.getObjectId());

            eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_DELETED;
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("config.ic-domain-account.find.error", null, id);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to delete the requested instant clone domain account";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.delete.unexpected.error", (Object[]) null);
        } finally {
            if (po == null) {
                handleEvent(eventType, null, null);
            } else {
                handleEvent(eventType,
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
            }
        }
    }

    /**
     * Only the password changes; the username and domain come from the stored record, not from the
     * spec.
     */
    public void updateICDomainAccount(String id, InstantCloneDomainAccountUpdateSpec spec) {

        permissionHelper.enforcePrivileges("config.ic-domain-account.update.permission.error",
            null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_UPDATE_FAILED;

        DALObjectStore.DALPartialObject po = null;

        try {

            po = writeICDAStore.getByObjectGUID(id);

            // Records without a domain SID cannot be re-validated against AD, so the update is
            // rejected before any lookup.
            if (po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID) == null) {
                throw new UnexpectedServerException("config.ic-domain-account.domain.sid.unexpected.error", (Object[]) null);
            }

            final ADDomainInfo adDomainInfo = adDomainHelper.findById((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));

            if (adDomainInfo == null) {
                throw new UnexpectedServerException("config.ic-domain-account.update.unexpected.error", (Object[]) null);
            }

            // Uses the stored username with the new password. If AD rejects them, the method stops
            // here and the stored password is not changed.
            adUserOrGroupService.validateCredentials(adDomainInfo.getNetbiosName(),
                    (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                    spec.getPassword());

            po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD, spec.getPassword());
            // Persists the modified attribute; set alone does not write to the store.
            po.write();

            eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_UPDATED;

        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("config.ic-domain-account.find.error", null, id);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update the requested instant clone domain account";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.update.unexpected.error", (Object[]) null);
        } finally {
            if (po == null) {
                handleEvent(eventType, null, null);
            } else {
                handleEvent(eventType, (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
            }
        }
    }

    /**
     * Checks run in order: domain completeness, duplicates, then credentials. A duplicate is
     * therefore rejected without contacting AD.
     */
    private void validate(InstantCloneDomainAccountCreateSpec spec, ADDomainInfo adDomainInfo) {

        if(adDomainInfo != null) {
            // Both names are needed later: the DNS name is stored as the FQDN and the NetBIOS name
            // is used for the credential check.
            if(adDomainInfo.getDnsName() == null || adDomainInfo.getNetbiosName() == null) {
                throw new BadPayloadException("config.ic-domain-account.create.domain.find.error",
                        new Object[] {spec.getAdDomainId()});
            }
        } else {
            throw new BadPayloadException("config.ic-domain-account.create.domain.find.error",
                    new Object[] {spec.getAdDomainId()});
        }

        // Both filters ignore case. For example, "Admin" and "admin" in the same domain count as a
        // duplicate, while the same username in another domain is allowed.
        AttrFilter domainFilter = AttrFilter.EqualsIgnoreCase(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID,
                adDomainInfo.getId());
        AttrFilter userFilter = AttrFilter.EqualsIgnoreCase(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER,
                spec.getUsername());

        try (DALObjectStore.DALPagedResult results = readICDAStore
                .filter(AttrFilter.And(domainFilter, userFilter))) {
            // hasMore is true as soon as one matching record exists.
            if (results.hasMore()) {
                throw new EntityAlreadyExistsException(
                        "config.ic-domain-account.create.already.exist.error",
                        new Object[] {spec.getUsername(), spec.getAdDomainId()});
            }
        }

        adUserOrGroupService.validateCredentials(adDomainInfo.getNetbiosName(),
                spec.getUsername(),
                spec.getPassword());
    }

    /**
     * The returned domain id is taken from the resolved domain rather than copied from the raw
     * stored SID. An unresolvable SID fails the read with the find error key.
     */
    private InstantCloneDomainAccountInfo getInfoFromPartialObject(DALObjectStore.DALPartialObject po) {

        InstantCloneDomainAccountInfo info;

        info = new InstantCloneDomainAccountInfo();
        info.setId((String) po.get(InstantCloneDomainAccountEntityDefinition.OBJECT_GUID));
        info.setUsername((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER));

        ADDomainInfo adDomainInfo = adDomainHelper
                .findById((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));
        if (adDomainInfo != null) {
            info.setAdDomainId(adDomainInfo.getId());
        } else {
            throw new UnexpectedServerException("config.ic-domain-account.find.error", (Object[]) null);
        }
        return info;
    }

    /**
     * Any pool whose account reference exactly equals the given value blocks deletion. Unlike the
     * duplicate check in validate, this filter is not case-insensitive.
     */
    private void validateNotInUse(String objectCN) {
        try (DALObjectStore.DALPagedResult results = desktopStore.filter(
                AttrFilter.Equals(InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_CN, objectCN))) {
            if(results.hasMore()) {
                throw new EntityInUseException("config.ic-domain-account.delete.in.use.error",
                        null);
            }
        }
    }

    /**
     * The FQDN is attached only when a username is present. With a null username the event is
     * still sent, with an empty attribute map.
     */
    private void handleEvent(EventType eventType, String username, String fqdn) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if(username != null) {
            attrs.put(EventAttribute.PROP_INSTANT_CLONE_DOMAIN_ADMIN_NAME, username);
            if(fqdn != null) {
                attrs.put(EventAttribute.PROP_INSTANT_CLONE_DOMAIN_ADMIN_FQDN, fqdn);
            }
        }
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Requires GLOBAL_CONFIG_VIEW only; POOL_VIEW is not accepted here, unlike the other read
     * methods.
     */
    public List<ADSiteInfo> getADSitesInfos(String id) {

        permissionHelper.enforcePrivileges("config.ic-domain-account.ad-sites.permission.error",
            null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

        try {

            DALObjectStore.DALPartialObject po = readICDAStore.getByObjectGUID(id);

            // Queries AD with the account's stored FQDN, username and stored password attribute,
            // and keeps only each site's cn, in the order returned.
            List<AdSite> adSites =
                AdServiceManager.getInstance()
                    .getSites(
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN),
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                        (String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD_STORED)
                    ).sites;
            List<ADSiteInfo> retVals = new ArrayList<>();
            for (int i = 0; i < adSites.size(); i++) {
                retVals.add(new ADSiteInfo(adSites.get(i).cn));
            }
            return retVals;

        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("config.ic-domain-account.find.error", null, id);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested instant clone domain account";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
        } catch (Exception e) {
            throw new UnexpectedServerException("config.ic-domain-account.ad-sites.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Uses the same privilege rule and paging as listICDomainAccounts, but each entry also carries
     * the stored DNS name.
     */
    public List<InstantCloneDomainAccountInfoV2> listICDomainAccountsV2() {

        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
            null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));

        List<InstantCloneDomainAccountInfoV2> results = new ArrayList<InstantCloneDomainAccountInfoV2>();

        try (DALObjectStore.DALPagedResult pagedResult = readICDAStore.list()) {

            for (DALObjectStore.DALPartialObject po : pagedResult) {
                results.add(getInfoV2FromPartialObject(po));
            }

        } catch (DataLayerException e) {
            String errorMessage = "Unable to read instant clone domain accounts";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
        }
        return results;
    }

    private InstantCloneDomainAccountInfoV2 getInfoV2FromPartialObject(DALObjectStore.DALPartialObject po) {

        InstantCloneDomainAccountInfoV2 info;

        info = new InstantCloneDomainAccountInfoV2();
        info.setId((String) po.get(InstantCloneDomainAccountEntityDefinition.OBJECT_GUID));
        info.setUsername((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER));
        info.setDnsName((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));

        ADDomainInfo adDomainInfo = adDomainHelper
            .findById((String) po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));
        if (adDomainInfo != null) {
            info.setAdDomainId(adDomainInfo.getId());
        } else {
            // An unresolvable domain uses the read error key here, whereas the V1 mapping uses the
            // find error key.
            throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
        }
        return info;
    }

}
