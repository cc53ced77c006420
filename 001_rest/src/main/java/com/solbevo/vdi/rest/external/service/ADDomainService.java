/*
 * Exposes Active Directory domain operations to the REST layer: listing the domains the directory
 * query manager knows, and binding, updating and unbinding untrusted (no-trust) domains along with
 * their auxiliary service accounts. Listings combine the live known-domain list with stored
 * no-trust records, which the DAL object store keys by domain SID. Binding first registers the
 * domain temporarily with the LDAP config and polls the AD service for its SID, which then becomes
 * the stored record's id. Auxiliary accounts live in a separate store with ids of the form
 * domainSID_username, and the domain record links to them through a collection of DNs. The bind,
 * update, unbind and auxiliary-account methods check the global configuration management privilege
 * first and emit events only after a change succeeds.
 */
package com.solbevo.vdi.rest.external.service;

import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.SERVICE_ACCOUNTS;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_AUXILIARY_ACCOUNT;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_DOMAIN;
import static com.solbevo.vdi.rest.external.entity.ADDomainEntityDefinition.AUXILIARY_ACCOUNT_DNS;
import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.CONFLICT;
import static org.springframework.http.HttpStatus.CREATED;
import static org.springframework.http.HttpStatus.NO_CONTENT;
import static org.springframework.http.HttpStatus.NOT_FOUND;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo.DomainType;
import com.solbevo.vdi.adamwrapper.ad.HorizonAdServiceClient;
import com.solbevo.vdi.adamwrapper.ad.LdapAdDomainConfig;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.entity.ADDomainEntityDefinition;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.helper.ADDomainValidationHelper;
import com.solbevo.vdi.rest.external.model.ADDomainAuxiliaryAccountCreateSpec;
import com.solbevo.vdi.rest.external.model.ADDomainAuxiliaryAccountDeleteSpec;
import com.solbevo.vdi.rest.external.model.ADDomainAuxiliaryAccountUpdateSpec;
import com.solbevo.vdi.rest.external.model.ADDomainBindInfo;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.model.ADDomainInfoV2;
import com.solbevo.vdi.rest.external.model.ADDomainInfoV3;
import com.solbevo.vdi.rest.external.model.ADDomainSpec;
import com.solbevo.vdi.rest.external.model.ADDomainUpdateSpec;
import com.solbevo.vdi.rest.external.model.ServiceAccountCredentials;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.ADDomainType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.naming.directory.AttributeInUseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Manage untrusted Ad domains for Ad domain CRUD operations and Listing trusted
 * AD domains.
 */
@Service
public class ADDomainService {
    private static final Logger LOGGER = Logger.getLogger(ADDomainService.class);
    /**
     * Shared log text for most cases where a no-trust record or service account lookup comes back
     * ObjectNotFound; it is only logged and is never returned to the client.
     */
    private static final String DOMAIN_NOT_BOUND_ERROR_MSG = "Invalid untrusted domain, Given untrusted domain not bound with connection server.";

    private RestEventLogger eventLogger;
    /**
     * Holds the no-trust domain records, keyed by domain SID; bind creates records here, update
     * and unbind change them, and the V2/V3 listings read them.
     */
    private final DALObjectStore noTrustDomainsStore;
    /**
     * Writable service account store, used to create auxiliary accounts, update their passwords
     * and read their order values.
     */
    private final DALObjectStore serviceAccountsStore;
    /**
     * Read-side view of the same auxiliary accounts, used for listing usernames and GUIDs and for
     * deletes.
     */
    private final DALObjectStore readServiceAccountsStore;
    private PermissionHelper permissionHelper;
    private ADDomainValidationHelper advalidationHelper;
    private final ADDomainHelper adDomainHelper;
    private final ADUserOrGroupService adUserOrGroupService;
    private final KeyAgreementService keyAgreementService;

    /**
     * Upper bound for polling the AD service for a newly registered domain's SID in getDomainSID;
     * with the 500 ms sleep between polls that allows roughly 120 polls at most.
     */
    private static final long MAX_WAIT_TIME_MILLIS = 60_000; // 1 minute
    private static final long SLEEP_DURATION_MILLIS = 500;

    /**
     * Each store is resolved once from its own entity definition against the shared DAL context,
     * so the three store fields are different entity views over the domain and account data.
     */
    @Autowired
    public ADDomainService(final DefaultDALContext context,
                           final PermissionHelper permissionHelper,
                           final RestEventLogger eventLogger,
                           final ADDomainValidationHelper advalidationHelper,
                           final ADUserOrGroupService adUserOrGroupService,
                           final ADDomainHelper adDomainHelper,
                           final KeyAgreementService keyAgreementService) {
        this.noTrustDomainsStore = ADDomainEntityDefinition.NO_TRUST_CREATE_ENTITY.getObjectStore(context);
        this.serviceAccountsStore = ADDomainEntityDefinition.AUXILIARY_ACCOUNTS.getObjectStore(context);
        this.readServiceAccountsStore = ADDomainEntityDefinition.AUXILIARY_ACCOUNTS_READ_ENTITY.getObjectStore(context);
        this.eventLogger = eventLogger;
        this.adDomainHelper = adDomainHelper;
        this.permissionHelper = permissionHelper;
        this.advalidationHelper = advalidationHelper;
        this.adUserOrGroupService = adUserOrGroupService;
        this.keyAgreementService = keyAgreementService;
    }

    /**
     * Reports every domain the directory query manager currently knows, with the SID as id; it
     * makes no store lookups, so entries carry no type and no bound settings.
     */
    public List<ADDomainInfo> listADDomains() {
        final List<DomainInfo> domains = DirectoryQueryManager.Factory.getInstance().getKnownDomains();
        return domains.stream().map(domainInfo -> {
            final ADDomainInfo adDomainInfo = new ADDomainInfo();
            adDomainInfo.setId(domainInfo.getDomainSID());
            adDomainInfo.setDnsName(domainInfo.getDnsName());
            adDomainInfo.setNetbiosName(domainInfo.getNetBiosName());
            return adDomainInfo;
        }).collect(Collectors.toList());
    }

    public List<ADDomainInfoV2> listADDomainsV2() {
        final List<DomainInfo> domains = DirectoryQueryManager.Factory.getInstance().getKnownDomains();
        return domains.stream().map(domainInfo -> {
            final ADDomainInfoV2 adDomainInfoV2= new ADDomainInfoV2();
            adDomainInfoV2.setId(domainInfo.getDomainSID());
            adDomainInfoV2.setDnsName(domainInfo.getDnsName());
            adDomainInfoV2.setNetbiosName(domainInfo.getNetBiosName());

            // For no-trust domains the stored record with the same SID supplies the extra
            // settings; if no record is stored, the entry still appears, typed as no-trust but
            // holding only the three base fields.
            if (DomainType.NoTrust.equals(domainInfo.getDomainType())) {
                adDomainInfoV2.setDomainType(ADDomainType.NO_TRUST_DOMAIN);
                try {
                    final DALObjectStore.DALPartialObject po = this.noTrustDomainsStore.get(adDomainInfoV2.getId());
                    MappingUtils.read(adDomainInfoV2, ADDomainEntityDefinition.NO_TRUST_READ_ENTITY, po);
                } catch (ObjectNotFound e) {
                    LOGGER.debug(DOMAIN_NOT_BOUND_ERROR_MSG, e);
                }
            } else {
                // Any domain type other than NoTrust is reported as a connection server domain.
                adDomainInfoV2.setDomainType(ADDomainType.CONNECTION_SERVER_DOMAIN);
            }
            return adDomainInfoV2;
        }).collect(Collectors.toList());
    }

    /**
     * Same as V2, except that each no-trust entry also lists its auxiliary accounts.
     */
    public List<ADDomainInfoV3> listADDomainsV3() {
        final List<DomainInfo> domains = DirectoryQueryManager.Factory.getInstance().getKnownDomains();
        return domains.stream()
                .map(this::populateADDomainInfoV3)
                .collect(Collectors.toList());
    }

    private ADDomainInfoV3 populateADDomainInfoV3(DomainInfo domainInfo) {
        ADDomainInfoV3 adDomainInfoV3 = new ADDomainInfoV3();
        adDomainInfoV3.setId(domainInfo.getDomainSID());
        adDomainInfoV3.setDnsName(domainInfo.getDnsName());
        adDomainInfoV3.setNetbiosName(domainInfo.getNetBiosName());
        if (DomainType.NoTrust.equals(domainInfo.getDomainType())) {
            adDomainInfoV3.setDomainType(ADDomainType.NO_TRUST_DOMAIN);
            try {
                final DALObjectStore.DALPartialObject po = this.noTrustDomainsStore
                        .get(adDomainInfoV3.getId());

                MappingUtils.read(adDomainInfoV3, ADDomainEntityDefinition.NO_TRUST_READ_ENTITY, po);

                // Accounts are resolved only when the domain record exists, because their DNs are
                // read from that record.
                final List<ADDomainInfoV3.ServiceAccountCredentialsInfo> auxiliaryAccounts =
                        getAuxiliaryAccounts(po);
                adDomainInfoV3.setAuxiliaryAccounts(auxiliaryAccounts);
            } catch (ObjectNotFound e) {
                LOGGER.debug(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            }
        } else {
            adDomainInfoV3.setDomainType(ADDomainType.CONNECTION_SERVER_DOMAIN);
        }
        return adDomainInfoV3;
    }

    private List<ADDomainInfoV3.ServiceAccountCredentialsInfo> getAuxiliaryAccounts(
            DALObjectStore.DALPartialObject po) {
        // A record with no auxiliary DN attribute yields null here, which becomes an empty list
        // rather than an error.
        final Collection<String> auxiliaryAccountDNs = po.get(AUXILIARY_ACCOUNT_DNS);
        return Optional.ofNullable(auxiliaryAccountDNs).orElseGet(Collections::emptySet).stream()
                .map(this::getAuxiliaryAccount)
                .collect(Collectors.toList());
    }

    /**
     * Each stored DN is turned into a store object id and read from the read-side store; a
     * dangling DN gives an info with null username and id instead of failing the whole listing.
     */
    private ADDomainInfoV3.ServiceAccountCredentialsInfo getAuxiliaryAccount(final String auxiliaryAccountDn) {
        final ADDomainInfoV3.ServiceAccountCredentialsInfo info = new ADDomainInfoV3.ServiceAccountCredentialsInfo();
        try {
            final DALObjectStore.DALPartialObject serviceAccountPO = this.readServiceAccountsStore
                    .get(SERVICE_ACCOUNTS.getObjectId(auxiliaryAccountDn));
            final String username = serviceAccountPO.get(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_USERNAME);
            info.setUsername(username);
            info.setId(serviceAccountPO.get(ADDomainEntityDefinition.OBJECT_GUID));
        } catch (ObjectNotFound e) {
            LOGGER.debug("Service account object not found: " + e.getMessage());
        }
        return info;
    }

    public ADDomainBindInfo bind(ADDomainSpec adDomainSpec) {
        final ADDomainBindInfo info = new ADDomainBindInfo();

        String domainSID = null;
        boolean success = false;
        DALObjectStore.DALPartialObject po;
        try {
            // Checks run in this order: privilege, feature flag, NetBIOS clash with any known
            // domain, DNS clash with a connection server domain, then advanced settings. AD is
            // contacted to resolve the SID only after all of them pass.
            permissionHelper.enforcePrivileges("external.ad-domain.untrusted.bind.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

            if (!HorizonAdServiceClient.getInstance().isFeatureEnabled()) {
                throw new BadPayloadException("external.ad-domain.untrusted.disabled.error", (Object[]) null);
            }
            if (isDuplicateNetbios(adDomainSpec.getNetbiosName())) {
                throw new BadPayloadException("external.ad-domain.untrusted.duplicate.netbios.error", (Object[]) null);
            }
            if (isConnectionServerDomain(adDomainSpec.getDnsName())) {
                throw new BadPayloadException("external.ad-domain.untrusted.bind.error",
                        new Object[]{adDomainSpec.getDnsName()});
            }
            this.advalidationHelper.validateAdDomainAdvancedSettings(adDomainSpec.getAdDomainAdvancedSettings());
            // A null SID means the temporary registration failed or AD did not report the domain
            // within the wait limit; both cases are reported as invalid credentials.
            domainSID = getDomainSID(adDomainSpec);
            if (domainSID == null) {
                throw new BadPayloadException("external.ad-domain.untrusted.bind.credential.invalid.error", null);
            }
            // The record's id is the resolved SID, so binding the same domain a second time ends
            // in ObjectAlreadyExists on create.
            po = this.noTrustDomainsStore.createPartialObject(domainSID);
            MappingUtils.write(adDomainSpec, ADDomainEntityDefinition.NO_TRUST_CREATE_ENTITY, po);
            // The primary account password is set on the object explicitly, after the mapped
            // fields are written.
            po.set(ADDomainEntityDefinition.PRIMARY_ACCOUNT_PASSWORD, adDomainSpec.getPrimaryAccount().getPassword());
            noTrustDomainsStore.createAndGetObjectGUID(po);
            success = true;
        } catch (ObjectAlreadyExists e) {
            throw new EntityAlreadyExistsException("external.ad-domain.untrusted.bind.already.exist.error", null, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to bind untrusted domain to the connection server";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-domain.untrusted.bind.connection-server.unexpected.error",
                    (Object[]) null);
        } finally {
            // The bound event, carrying the DNS name, is emitted only after the create has
            // returned; failures propagate without an event.
            if (success) {
                this.sendEvent(EventType.NOTRUST_DOMAIN_BOUND, adDomainSpec.getDnsName(), null);
            }
        }
        // Reached only on success, because every failure path above throws.
        info.setId(po.getObjectId());
        return info;
    }

    public void unbind(String adDomainId) {
        boolean success = false;
        try {
            permissionHelper.enforcePrivileges("external.ad-domain.untrusted.unbind.permission.error",
                    null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

            // Loading the record first turns an unknown id into a not-found error before any
            // validation or deletion happens.
            DALObjectStore.DALPartialObject po =  this.noTrustDomainsStore.get(adDomainId);
            this.advalidationHelper.validateDomainUsage(adDomainId);
            // Auxiliary accounts are removed before the domain record because their ids are read
            // from that record's DN list; if the record were deleted first, those accounts could
            // no longer be found.
            deleteUntrustedDomainAuxAccs(adDomainId);
            noTrustDomainsStore.delete(po.getObjectId());
            success = true;
        } catch (ObjectNotFound e) {
            LOGGER.trace(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("external.ad-domain.untrusted.bind.invalid.error",
                    null, adDomainId);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to delete the requested untrusted domain";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-domain.untrusted.delete.unexpected.error", (Object[]) null);
        } finally {
            if (success) {
                // The unbound event carries no domain attribute.
                this.sendEvent(EventType.NOTRUST_DOMAIN_UNBOUND, null, null);
            }
        }
    }

    public void update(String adDoaminId, ADDomainUpdateSpec updateSpec) {
        boolean success = false;
        try {
            permissionHelper.enforcePrivileges("external.ad-domain.untrusted.update.permission.error", null,
                    List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

            // Update needs an existing record: it is loaded, overwritten through the update entity
            // mapping, and persisted by the single write call below.
            DALObjectStore.DALPartialObject po =  this.noTrustDomainsStore.get(adDoaminId);
            this.advalidationHelper.validateAdDomainAdvancedSettings(updateSpec.getAdDomainAdvancedSettings());
            MappingUtils.write(updateSpec, ADDomainEntityDefinition.NO_TRUST_UPDATE_ENTITY, po);
            // The primary account password is set from the spec on every update, alongside the
            // mapped fields.
            po.set(ADDomainEntityDefinition.PRIMARY_ACCOUNT_PASSWORD, updateSpec.getPrimaryAccount().getPassword());
            po.write();
            success = true;
        } catch (ObjectNotFound e) {
            LOGGER.trace(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("external.ad-domain.untrusted.bind.invalid.error",
                    null, adDoaminId);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update the requested untrusted domain";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-domain.untrusted.update.unexpected.error", (Object[]) null);
        } finally {
            if (success) {
                this.sendEvent(EventType.NOTRUST_DOMAIN_UPDATED, null, null);
            }
        }
    }

    /**
     * Matches the DNS name exactly (case-sensitive) against connection server domains only; each
     * call rebuilds the V2 listing, including the store reads for no-trust domains.
     */
    public boolean isConnectionServerDomain(String dnsname) {
        return listADDomainsV2().stream()
                .anyMatch(domain -> ADDomainType.CONNECTION_SERVER_DOMAIN.equals(domain.getDomainType())
                        && domain.getDnsName().equals(dnsname));
    }

    /**
     * Case-insensitive NetBIOS match against every known domain, trusted or already bound; for
     * example, an existing CORP blocks binding corp.
     */
    private boolean isDuplicateNetbios(String netbiosName) {
        return listADDomainsV2().stream()
                .anyMatch(domain -> domain.getNetbiosName().equalsIgnoreCase(netbiosName));
    }

    /**
     * Absent values are left out of the attribute map rather than stored as null, so callers pass
     * null for any attribute that does not apply.
     */
    private void sendEvent(final EventType eventType, final String adDomainDNS,
                           final String auxiliaryAccount) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (adDomainDNS != null) {
            attrs.put(PROP_DOMAIN, adDomainDNS);
        }
        if (auxiliaryAccount != null) {
            attrs.put(PROP_AUXILIARY_ACCOUNT, auxiliaryAccount);
        }
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * This method will fetch domainSID
     * @param adDomainSpec AD Domain Spec
     * @return domainSID
     */
    public String getDomainSID(final ADDomainSpec adDomainSpec) {
        // Stays null unless AD reports the SID; bind treats null as invalid credentials.
        String domainSID = null;
        // The sent password is unpacked with the request's key derivation context;
        // try-with-resources destroys the unpacked value when the block ends, whether or not a SID
        // was found.
        try (DestroyableString encryptedPassword =
                     this.keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                             adDomainSpec.getPrimaryAccount().getPassword(), null, false)) {
            List<String> domainControllers = null;
            // The controller list stays null when the advanced settings give none.
            if(adDomainSpec.getAdDomainAdvancedSettings().getAdDomainControllers() != null){
                domainControllers = adDomainSpec.getAdDomainAdvancedSettings().getAdDomainControllers();
            }

            final LdapAdDomainConfig.NoTrustDomainData data =
                    new LdapAdDomainConfig.NoTrustDomainData(adDomainSpec.getNetbiosName(),
                    adDomainSpec.getDnsName(), adDomainSpec.getAdDomainAdvancedSettings().getAdDomainContext(),
                    adDomainSpec.getAdDomainAdvancedSettings().getPort(),
                    adDomainSpec.getAdDomainAdvancedSettings().isAdDomainAutoDiscovery(),
                    adDomainSpec.getAdDomainAdvancedSettings().getAdDomainPreferredSite(),
                    domainControllers);

            final LdapAdDomainConfig.NoTrustDomainAccountData accData=
                    new LdapAdDomainConfig.NoTrustDomainAccountData(adDomainSpec.getPrimaryAccount().getUsername(),
                    encryptedPassword,
                    true, 0);
            // The primary account is the only account registered for the temporary domain.
            final List<LdapAdDomainConfig.NoTrustDomainAccountData> accountList = new ArrayList<>();
            accountList.add(accData);

            // The domain is registered only temporarily, so the AD service can resolve its SID
            // before anything is stored.
            final boolean domainAdded = LdapAdDomainConfig.getInstance().addTemporaryDomain(data, accountList);
            if (domainAdded) {
                long startTime = System.currentTimeMillis();
                // Polls by NetBIOS name every 500 ms until a SID appears or a minute has passed
                // since polling began. An interrupt during the sleep is swallowed and polling
                // continues.
                do {
                    domainSID = HorizonAdServiceClient.getInstance().getDomainSid(adDomainSpec.getNetbiosName());
                    if (domainSID != null) {
                        break;
                    }
                    try {
                        Thread.sleep(SLEEP_DURATION_MILLIS);
                    } catch (InterruptedException ignored) {}
                } while (System.currentTimeMillis() < startTime + MAX_WAIT_TIME_MILLIS);
            }
        } catch (SecurityManagerException e) {
            // A password that cannot be unpacked becomes a bad-payload error for the caller.
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
        } finally {
            // The temporary registration is removed in every case: after a SID, after a null
            // result, after a failed registration, and on error.
            LdapAdDomainConfig.getInstance().removeTemporaryDomain(adDomainSpec.getNetbiosName());
        }
        return domainSID;
    }

    public List<BulkItemResponseInfo> addAuxiliaryAccounts(final String domainSID,
                                                           ADDomainAuxiliaryAccountCreateSpec spec) {
        final List<BulkItemResponseInfo> results = new ArrayList<>();
        final List<ServiceAccountCredentials> auxiliaryAccounts = spec.getAuxiliaryAccounts();
        // Collects only the DNs of accounts created in this call; this set is what gets placed on
        // the domain record.
        final ChangeTrackingSet<String> auxiliaryAccountDNs = new HashChangeTrackingSet<>();
        try {
            permissionHelper.enforcePrivileges("external.ad-domain.untrusted.auxiliary-account.add.permission.error",
                    null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
            final DALObjectStore.DALPartialObject noTrustDomainPO = this.noTrustDomainsStore.get(domainSID);
            // New accounts are numbered after the highest existing order, and the count starts
            // from 0 when no DNs are linked. For example, stored orders 1 and 3 give 3, so two new
            // accounts get 4 and 5.
            int order = findAuxiliaryAccountOrder(noTrustDomainPO);

            for (final ServiceAccountCredentials auxiliaryAccount : auxiliaryAccounts) {
                order++;
                // Per-account failures add a result row and return null, so one bad account does
                // not stop the rest of the batch.
                final String accountDN = addAuxiliaryAccount(domainSID, auxiliaryAccount, order, results);
                if (accountDN != null) {
                    auxiliaryAccountDNs.add(accountDN);
                }
            }
            // Set and written once after the loop, even when no account was created.
            noTrustDomainPO.set(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_DNS, auxiliaryAccountDNs);
            noTrustDomainPO.write();
        } catch (ObjectNotFound e) {
            // An unknown domain yields a single not-found result instead of an exception.
            LOGGER.trace(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            results.add(new BulkItemResponseInfo("external.ad-domain.untrusted.bind.invalid.error",
                    null, domainSID, NOT_FOUND));
        } catch (DataLayerException e) {
            // A data-layer error caused by AttributeInUseException is not rethrown; the results
            // gathered so far are returned.
            if (!(e.getCause() instanceof AttributeInUseException)) {
                throw new UnexpectedServerException(
                        "external.ad-domain.untrusted.auxiliary-account.add.unexpected.error", (Object[]) null);
            }
        }
        return results;
    }

    private int findAuxiliaryAccountOrder(final DALObjectStore.DALPartialObject noTrustPO) {
        final Collection<String> auxiliaryAccountDNs = noTrustPO.get(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_DNS);
        return Optional.ofNullable(auxiliaryAccountDNs).orElseGet(Collections::emptySet).stream()
                .map(accountDN -> this.serviceAccountsStore.get(SERVICE_ACCOUNTS.getObjectId(accountDN)))
                .map(po -> po.<Integer>get(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_ORDER))
                .max(Integer::compareTo)
                .orElse(0);
    }

    private String addAuxiliaryAccount(final String domainId, final ServiceAccountCredentials auxiliaryAccount,
                                       final int order, final List<BulkItemResponseInfo> results) {
        DALPartialObject auxAccPO = null;
        String objectDN = null;
        try {
            final String username = auxiliaryAccount.getUsername();
            final char[] password = auxiliaryAccount.getPassword();
            // Credentials are checked against the domain's NetBIOS name before anything is stored.
            // A failure lands in the catch blocks below, which add a result row and leave the DN
            // null.
            adUserOrGroupService.validateCredentialsAndUpn(adDomainHelper.findById(domainId).getNetbiosName(),
                    username, password);
            // The object id joins the domain SID and username with an underscore; for example,
            // S-1-5-21-100 and svc give S-1-5-21-100_svc. updateAuxiliaryAccount later splits on
            // the underscore, and adding the same user twice collides as ObjectAlreadyExists.
            final String auxAccId = new StringJoiner("_").add(domainId).add(username).toString();
            auxAccPO = serviceAccountsStore.createPartialObject(auxAccId);
            auxAccPO.set(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_USERNAME, username);
            auxAccPO.set(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_PASSWORD, password);
            auxAccPO.set(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_ORDER, order);
            final String objectCreated = this.serviceAccountsStore.createAndGetObjectGUID(auxAccPO);
            // The DN is derived from the object id and returned, so the caller can link it on the
            // domain record.
            objectDN = SERVICE_ACCOUNTS.getDN(auxAccPO.getObjectId());
            // The event carries the domain id and username; the CREATED row carries the new
            // object's GUID and the username.
            this.sendEvent(EventType.AUXILIARY_ACCOUNT_ADD_SUCCESS, domainId, username);
            results.add(new BulkItemResponseInfo(objectCreated, auxiliaryAccount.getUsername(), CREATED));
        } catch (final InvalidCredentialsException e) {
            results.add(new BulkItemResponseInfo(
                    "external.ad-domain.untrusted.auxiliary-account.credential.invalid.error",
                    null, null, auxiliaryAccount.getUsername(), HttpStatus.BAD_REQUEST));
        } catch (final ObjectAlreadyExists e) {
            results.add(new BulkItemResponseInfo(
                    "external.ad-domain.untrusted.auxiliary-account.add.already.exist.error",
                    null, null, auxiliaryAccount.getUsername(), CONFLICT));
        } catch (final BadPayloadException e) {
            results.add(new BulkItemResponseInfo("common.sensitive.data.decrypt.error",
                    null, null, auxiliaryAccount.getUsername(), HttpStatus.BAD_REQUEST));
        }
        // Null when any of the handled failures occurred.
        return objectDN;
    }

    public List<BulkItemResponseInfo> updateAuxiliaryAccounts(final ADDomainAuxiliaryAccountUpdateSpec updateSpec) {
        // The privilege is checked once for the whole batch; a missing account list gives an empty
        // result.
        permissionHelper.enforcePrivileges("external.ad-domain.untrusted.auxiliary-account.update.permission.error",
                null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        return Optional.ofNullable(updateSpec.getAuxiliaryAccounts()).orElseGet(Collections::emptyList).stream()
                .map(this::updateAuxiliaryAccount)
                .collect(Collectors.toList());
    }

    private BulkItemResponseInfo updateAuxiliaryAccount(
            final ADDomainAuxiliaryAccountUpdateSpec.AuxiliaryAccountUpdateData auxAccount) {
        try {
            // The account is located by GUID. The domain SID is taken as the part of its object id
            // before the first underscore, so S-1-5-21-100_svc gives S-1-5-21-100.
            final DALObjectStore.DALPartialObject po =  serviceAccountsStore.getByObjectGUID(auxAccount.getId());
            final String domainSID = po.getObjectId().split("_")[0];
            // The stored username is kept; only the new password is validated against the domain
            // and then written.
            adUserOrGroupService.validateCredentialsAndUpn(adDomainHelper.findById(domainSID).getNetbiosName(),
                    po.get(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_USERNAME), auxAccount.getPassword());
            po.set(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_PASSWORD, auxAccount.getPassword());
            po.write();
            // The event records the account GUID in the auxiliary account attribute.
            this.sendEvent(EventType.AUXILIARY_ACCOUNT_UPDATE_SUCCESS, domainSID, auxAccount.getId());
            return new BulkItemResponseInfo(auxAccount.getId(), NO_CONTENT);
        } catch (InvalidCredentialsException e) {
            return new BulkItemResponseInfo(
                    "external.ad-domain.untrusted.auxiliary-account.credential.invalid.error",
                    null, auxAccount.getId(), (String) null, BAD_REQUEST);
        } catch (final BadPayloadException e) {
            return new BulkItemResponseInfo("common.sensitive.data.decrypt.error",
                    null, auxAccount.getId(), (String) null, BAD_REQUEST);
        } catch (ObjectNotFound e) {
            return new BulkItemResponseInfo("external.ad-domain.untrusted.auxiliary-account.invalid.error",
                    null, auxAccount.getId(), NOT_FOUND);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update auxiliary accounts of the untrusted domain";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-domain.untrusted.auxiliary-account.update.unexpected.error",
                    (Object[]) null);
        }
    }

    public List<BulkItemResponseInfo> deleteAuxiliaryAccounts(final String domainSID,
                                                              final ADDomainAuxiliaryAccountDeleteSpec spec) {
        List<BulkItemResponseInfo> results = new ArrayList<>();
        try {
            permissionHelper.enforcePrivileges("external.ad-domain.untrusted.auxiliary-account.delete.permission.error",
                    null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
            // The account ids linked to the domain are read once and used to check every requested
            // id; an unknown domain surfaces here as ObjectNotFound.
            final List<String> auxAccIds = getAuxiliaryAccountIds(domainSID);
            results = Optional.ofNullable(spec.getAuxiliaryAccountIds()).orElseGet(Collections::emptyList).stream()
                    .map(id -> deleteAuxiliaryAccount(auxAccIds, id, domainSID))
                    .collect(Collectors.toList());
        } catch (ObjectNotFound e) {
            LOGGER.trace(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            // results is still the empty list at this point, because the stream assignment never
            // ran.
            results.add(new BulkItemResponseInfo("external.ad-domain.untrusted.bind.invalid.error",
                    null, domainSID, NOT_FOUND));
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to delete auxiliary accounts from the untrusted domain";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException(
                    "external.ad-domain.untrusted.auxiliary-account.delete.unexpected.error", (Object[]) null);
        }
        return results;
    }

    /**
     * Maps each linked DN to its store object id; a domain with no linked DNs gives an empty list.
     */
    private List<String> getAuxiliaryAccountIds(final String domainSID){
        final DALObjectStore.DALPartialObject noTrustDomainPO =
                this.noTrustDomainsStore.get(domainSID);
        final Collection<String> auxiliaryAccountDNs = noTrustDomainPO.get(ADDomainEntityDefinition.AUXILIARY_ACCOUNT_DNS);
        return Optional.ofNullable(auxiliaryAccountDNs)
                .orElseGet(Collections::emptySet)
                .stream()
                .map(SERVICE_ACCOUNTS::getObjectId)
                .collect(Collectors.toList());
    }

    private BulkItemResponseInfo deleteAuxiliaryAccount(final List<String> availableAccs, final String auxAccDN,
                                                        final String domainSID) {
        try {
            // Requested ids are looked up as object GUIDs in the read-side store.
            final DALObjectStore.DALPartialObject po = this.readServiceAccountsStore.getByObjectGUID(auxAccDN);
            // Only accounts linked to this domain may be deleted; an account that belongs to
            // another domain gets the same not-found row as a missing one.
            if (!availableAccs.contains(po.getObjectId())) {
                return new BulkItemResponseInfo("external.ad-domain.untrusted.auxiliary-account.invalid.error", null, auxAccDN, NOT_FOUND);
            }
            po.delete();
            // The event records the requested id in the auxiliary account attribute.
            this.sendEvent(EventType.AUXILIARY_ACCOUNT_DELETE_SUCCESS, domainSID, auxAccDN);
        } catch (final ObjectNotFound e) {
            LOGGER.trace(DOMAIN_NOT_BOUND_ERROR_MSG, e);
            return new BulkItemResponseInfo("external.ad-domain.untrusted.auxiliary-account.invalid.error", null, auxAccDN, NOT_FOUND);
        }
        return new BulkItemResponseInfo(auxAccDN, NO_CONTENT);
    }

    private void deleteUntrustedDomainAuxAccs(final String domainSID) {
        // Deletes every account linked to the domain by object id; an ObjectNotFound from the
        // domain lookup propagates to unbind.
        Optional.ofNullable(getAuxiliaryAccountIds(domainSID))
                .orElseGet(Collections::emptyList)
                .stream().forEach(this.readServiceAccountsStore::delete);
    }

    public Map<String, String> listDomains() {
        // Returns the directory query manager's map of trusted NetBIOS names to DNS names, with no
        // store lookups.
        return DirectoryQueryManager.Factory.getInstance().getTrustedNetBIOSDomainDnsMap();
    }
}
