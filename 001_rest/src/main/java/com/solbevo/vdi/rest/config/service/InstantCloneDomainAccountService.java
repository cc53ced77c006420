/*
 * Manages instant clone domain accounts for the REST layer: it creates, reads, lists, updates and
 * deletes them, and looks up Active Directory sites through an account's stored credentials. Each
 * public method first enforces an admin privilege through PermissionHelper. Reads then go through
 * the read store and changes through the write store, and ObjectNotFound and DataLayerException
 * are mapped into REST exceptions. Create and update check the credentials against the account's
 * domain before anything is stored, and delete refuses accounts that pools still reference. Once
 * past the permission check, and for create past the domain lookup, create, update and delete send
 * a success or failure event from a finally block.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.daas.cloneprep.service.adobject.AdSite;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.AdServiceManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.config.model.ADSiteInfo;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountCreateSpec;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountInfo;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountInfoV2;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountUpdateSpec;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service with no mutable state beyond its injected collaborators and stores, so calls
 * share only the underlying object stores.
 */
@Service
public class InstantCloneDomainAccountService {

   private final RestEventLogger eventLogger;

   /**
    * Store used by create, delete and update; partial objects fetched from it can be changed and
    * saved back with write().
    */
   private final DALObjectStore writeICDAStore;
   /**
    * Store used by every read path: single get, both list methods, the duplicate check in validate
    * and the AD site lookup.
    */
   private final DALObjectStore readICDAStore;
   /**
    * Store of pools, filtered by ICD_ACCOUNT_CN to find pools that still point at a domain account
    * before it is deleted.
    */
   private final DALObjectStore desktopStore;
   private final PermissionHelper permissionHelper;

   private static final Logger LOGGER = Logger.getLogger(InstantCloneDomainAccountService.class);
   /**
    * Shared trace message for every not-found branch, so all lookups log the same text.
    */
   private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the instant clone domain account";
   private final ADDomainHelper adDomainHelper;
   private final ADUserOrGroupService adUserOrGroupService;

   /**
    * The three stores are resolved once, here, from the DAL context through their entity
    * definitions and reused for every request.
    */
   @Autowired
   public InstantCloneDomainAccountService(RestEventLogger eventLogger,
                                           DefaultDALContext context,
                                           ADDomainHelper adDomainHelper,
                                           PermissionHelper permissionHelper,
                                           ADUserOrGroupService adUserOrGroupService) {
      this.eventLogger = eventLogger;
      this.writeICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_ENTITY.getObjectStore(context);
      this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(context);
      this.desktopStore = InstantCloneDomainAccountEntityDefinition.POOLS_WITH_IC_DOMAIN_ACCOUNT.getObjectStore(context);
      this.adDomainHelper = adDomainHelper;
      this.permissionHelper = permissionHelper;
      this.adUserOrGroupService = adUserOrGroupService;
   }

   /**
    * Returns the GUID assigned by the store to the new account, which is the id that the get,
    * update, delete and AD sites methods take.
    */
   public String createICDomainAccount(final InstantCloneDomainAccountCreateSpec icDomainAccountCreateSpec) {
      // Check for permission GLOBAL_CONFIG_MANAGEMENT
      permissionHelper.enforcePrivileges("config.ic-domain-account.create.permission.error",
                                         null,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      // Starts as the failure event and only becomes the created event after the store returns a
      // GUID. Any exception before that, including validation rejections, makes the finally block
      // report a failed create.
      EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_CREATE_FAILED;
      ADDomainInfo adDomainInfo;

      // The domain is resolved before the try block, so an unknown domain id throws without
      // sending any event. Past the null check adDomainInfo is non-null, which the finally block
      // relies on when it reads the DNS name.
      adDomainInfo = adDomainHelper.findById(icDomainAccountCreateSpec.getAdDomainId());

      if(adDomainInfo==null) {
         throw new BadPayloadException("config.ic-domain-account.create.domain.find.error",
                                       new Object[] {icDomainAccountCreateSpec.getAdDomainId()});
      }

      try {
         validate(icDomainAccountCreateSpec, adDomainInfo);

         // A random UUID names the new object. Callers identify the account by the GUID returned
         // below, not by this name.
         DALObjectStore.DALPartialObject po = writeICDAStore.createPartialObject(UUID.randomUUID()
                                                                                     .toString());
         po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER,
                icDomainAccountCreateSpec.getUsername());
         po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD,
                icDomainAccountCreateSpec.getPassword());
         // The domain id is stored as DOMAIN_SID. Reads and updates pass it back to findById to
         // resolve the domain again, so it must match what ADDomainHelper expects.
         po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID,
                adDomainInfo.getId());
         po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN,
                adDomainInfo.getDnsName());
         String objectCreated = writeICDAStore.createAndGetObjectGUID(po);
         eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_CREATED;
         return objectCreated;
      } catch (DataLayerException e) {
         String errorMessage = "Unable to create instant clone domain account";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("config.ic-domain-account.create.unexpected.error", (Object[]) null);
      } finally {
         handleEvent(eventType, icDomainAccountCreateSpec.getUsername(), adDomainInfo.getDnsName());
      }
   }

   /**
    * If the stored domain no longer resolves, getInfoFromPartialObject throws
    * UnexpectedServerException, which is not caught here. The caller then gets a server error
    * rather than a not-found error.
    */
   public InstantCloneDomainAccountInfo getICDomainAccount(String id) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
                                                             null,
                                                             id,
                                                             List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                                     AdminPrivilege.POOL_VIEW));

      try {
         DALObjectStore.DALPartialObject po = readICDAStore.getByObjectGUID(id);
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

   /**
    * Accounts whose domain cannot be resolved are left out of the result instead of failing the
    * whole list. An empty store yields an empty list. The paged result is closed by
    * try-with-resources.
    */
   public List<InstantCloneDomainAccountInfo> listICDomainAccounts() {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
                                                             null,
                                                             null,
                                                             List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                                     AdminPrivilege.POOL_VIEW));
      List<InstantCloneDomainAccountInfo> results = new ArrayList<>();
      try (DALObjectStore.DALPagedResult pagedResult = this.readICDAStore.list()) {
         for (final DALObjectStore.DALPartialObject po : pagedResult) {
            populateICDomainAccounts(results, po);
         }
         return results;
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read instant clone domain accounts";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
      }
   }

   /**
    * Deletion needs GLOBAL_CONFIG_MANAGEMENT on the given id and is refused while any pool or
    * pending push image operation uses the account.
    */
   public void deleteICDomainAccount(String id) {
      // Check for permission GLOBAL_CONFIG_MANAGEMENT
      permissionHelper.enforcePrivileges("config.ic-domain-account.delete.permission.error",
                                         null,
                                         id,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_DELETE_FAILED;
      // Declared outside the try so the finally block can name the account in the event. It stays
      // null when the lookup itself fails, and that event then carries no attributes.
      DALObjectStore.DALPartialObject po = null;
      try {
         po = writeICDAStore.getByObjectGUID(id);
         // We have to check that we don't delete the domain account that is used by pools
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
         // The user name and FQDN are read from the object fetched before the delete, so they are
         // still available after the record is removed.
         if (po == null) {
            handleEvent(eventType, null, null);
         } else {
            handleEvent(eventType, po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                        po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
         }
      }
   }

   /**
    * Update Instant Clone Domain Account only with new password.
    * The new password is validated against the account's domain before it is stored.
    *
    * @param id   id of Instant Clone Domain Account
    * @param icDomainAccountUpdateSpec new password
    */
   public void updateICDomainAccount(String id, InstantCloneDomainAccountUpdateSpec icDomainAccountUpdateSpec) {
      // Check for permission GLOBAL_CONFIG_MANAGEMENT
      permissionHelper.enforcePrivileges("config.ic-domain-account.update.permission.error",
                                         null,
                                         id,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      // Flag to prepare event logging
      EventType eventType = EventType.VLSI_INSTANT_CLONE_ADMIN_UPDATE_FAILED;
      // Held outside the try for the same reason as in delete: the event names the account only
      // when the lookup succeeded.
      DALObjectStore.DALPartialObject po = null;
      try {
         // Read through the write store so that po.write() below saves the changed password to
         // that store.
         po = writeICDAStore.getByObjectGUID(id);
         // Without a stored domain id the domain cannot be resolved for the credential check, so
         // the update stops with a server error.
         if (po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID) == null) {
            throw new UnexpectedServerException("config.ic-domain-account.domain.sid.unexpected.error", (Object[]) null);
         }
         ADDomainInfo adDomainInfo = adDomainHelper.findById(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));
         if (adDomainInfo == null) {
            throw new UnexpectedServerException("config.ic-domain-account.update.unexpected.error", (Object[]) null);
         }
         // The new password is checked against the domain using the stored user name and the
         // domain's NetBIOS name. If this throws, nothing is written and a failed update is
         // reported.
         this.adUserOrGroupService.validateCredentialsAndUpn(adDomainInfo.getNetbiosName(),
                                                             po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                                                             icDomainAccountUpdateSpec.getPassword());
         // Only the password attribute changes; user name, domain id and FQDN keep their stored
         // values.
         po.set(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD, icDomainAccountUpdateSpec.getPassword());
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
            handleEvent(eventType, po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER),
                        po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
         }
      }
   }

   /**
    * Validate if an Instant Clone Domain Account with the same user name and domain does not exist.
    * Additionally validate the credentials against the domain.
    *
    * @param icDomainAccountData - Instant Clone Domain Account data entered by user
    * @throws BadPayloadException - if the domain information is incomplete.
    * @throws EntityAlreadyExistsException - if Instant Clone Domain Account of user name and domain already exists.
    */
   private void validate(InstantCloneDomainAccountCreateSpec icDomainAccountData,
                         ADDomainInfo adDomainInfo) {
      // Requires both names: the DNS name is stored as the account's FQDN, and the NetBIOS name is
      // used for the credential check below.
      if (adDomainInfo ==null || adDomainInfo.getDnsName() ==null || adDomainInfo.getNetbiosName()==null) {
         throw new BadPayloadException("config.ic-domain-account.create.domain.find.error",
                                       new Object[] {icDomainAccountData.getAdDomainId()});
      }
      // Both filters ignore case, so for example "Admin" and "admin" in the same domain count as
      // the same account and the second create is rejected.
      AttrFilter domainFilter = AttrFilter.EqualsIgnoreCase(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID,
                                                            adDomainInfo.getId());
      AttrFilter userFilter = AttrFilter.EqualsIgnoreCase(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER,
                                                          icDomainAccountData.getUsername());

      try (DALObjectStore.DALPagedResult results = readICDAStore.filter(AttrFilter.And(domainFilter, userFilter))) {
         // One match is enough to reject, so the size of the result set does not matter.
         if (results.hasMore()) {
            throw new EntityAlreadyExistsException("config.ic-domain-account.create.already.exist.error",
                                                   new Object[] {icDomainAccountData.getUsername(),
                                                                 icDomainAccountData.getAdDomainId()});
         }
      }

      // Credentials are checked only after the duplicate check passes, so a duplicate is rejected
      // before the domain is asked about the password.
      this.adUserOrGroupService.validateCredentialsAndUpn(adDomainInfo.getNetbiosName(),
                                                          icDomainAccountData.getUsername(),
                                                          icDomainAccountData.getPassword());
   }

   /**
    * Creates DomainAccountInfo from LDAP Partial Object
    *
    * @param po - LDAP Partial Object
    * @return Instant Clone Domain Account Info
    */
   private InstantCloneDomainAccountInfo getInfoFromPartialObject(final DALObjectStore.DALPartialObject po) {
      // The returned domain id comes from a fresh lookup of the stored DOMAIN_SID rather than from
      // the stored value itself. An unresolvable domain throws UnexpectedServerException, which
      // the list paths catch and skip.
      final InstantCloneDomainAccountInfo info = new InstantCloneDomainAccountInfo();
      info.setId(po.get(InstantCloneDomainAccountEntityDefinition.OBJECT_GUID));
      info.setUsername(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER));
      ADDomainInfo adDomainInfo = adDomainHelper.findById(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));
      if(adDomainInfo!=null){
         info.setAdDomainId(adDomainInfo.getId());
      }else{
         throw new UnexpectedServerException("config.ic-domain-account.find.error", (Object[]) null);
      }
      return info;
   }

   /**
    * We have to check that there are no pools in the database that have a domain account defined as this domain account
    * this will guarantee that we don't delete the domain account that is used by pools
    *
    * @param objectCN - CN of the Instant Clone Domain Account
    * @throws EntityInUseException if the Instant Clone Domain Account is bound to a pool.
    */

   private void validateNotInUse(String objectCN) {
      // Pools hold the account's object id in ICD_ACCOUNT_CN, and delete passes po.getObjectId()
      // here. An exact match on any pool blocks the delete.
      try (DALObjectStore.DALPagedResult results = desktopStore.filter(AttrFilter.checkIsEquals(
         InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_CN,
         objectCN))) {
         if (results.hasMore()) {
            throw new EntityInUseException("config.ic-domain-account.delete.in.use.error", null);
         }
      }

      // Reached only when no stored pool references the account; it then checks the pools known to
      // the desktop tracker.
      validateNotInUseByPushImageOperation(objectCN);
   }

   /**
    * Fetches all pools from the desktop tracker and checks whether a provisioned pool has
    * this domain account pending for a push image operation.
    *
    * @param objectCN CN of the Instant Clone Domain Account to be deleted.
    * @throws EntityInUseException if the domain account is pending for a push image operation.
    */
   private void validateNotInUseByPushImageOperation(String objectCN) {
      // Pool state is read from the DesktopTracker singleton rather than from a store. A null or
      // empty set means nothing can be pending, and the DN lookup is skipped.
      Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
      if (pools == null || pools.isEmpty()) {
         return;
      }
      // Pending push image operations record the account by DN, so the CN is turned into a DN
      // first. This can throw EntityNotFoundException if the account has no directory entry.
      String domainDN = geDomainDnFromCN(objectCN);
      // Only CPE-provisioned pools count. The first one whose pending account equals the DN is
      // logged, and the exception thrown inside ifPresent leaves the stream and aborts the delete.
      pools.stream()
              .filter(Objects::nonNull)
              .filter(pool -> pool.isCpeProvisioned())
              .filter(pool -> domainDN.equals(pool.getPendingDomainAccountId()))
              .findFirst()
              .ifPresent(pool -> {
                 LOGGER.error("Failed to remove Domain Account '{}': It is " +
                                      "associated with desktops that are scheduled for push image operations.",
                              objectCN);
                 throw new EntityInUseException("config.ic-domain-account.delete.in.use.error",
                                                null);
              });
   }

   /**
    * Resolves the DN through the ICE_DOMAIN_ADMINISTRATOR object store and maps ObjectNotFound
    * into a not-found REST error that carries the CN.
    */
   private String geDomainDnFromCN(String cn) {
      try {
         final var icDomainAdminObjectStore =
                 LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR;
         return icDomainAdminObjectStore.getDN(cn);
      } catch (ObjectNotFound e) {
         String errorMessage = "Domain account '" + cn + "'does not exist";
         LOGGER.trace(errorMessage, e);
         throw new EntityNotFoundException("config.ic-domain-account.find.error", new Object[] { cn }, cn);
      }
   }

   /**
    * The FQDN is recorded only together with a user name. With a null user name the attribute map
    * is empty, but the event is still sent.
    */
   private void handleEvent(final EventType eventType, final String username, String fqdn) {
      final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      if (username != null) {
         attrs.put(EventAttribute.PROP_INSTANT_CLONE_DOMAIN_ADMIN_NAME, username);
         if (fqdn != null) {
            attrs.put(EventAttribute.PROP_INSTANT_CLONE_DOMAIN_ADMIN_FQDN, fqdn);
         }
      }
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Returns the AD site names visible to this account, queried live from the domain with the
    * account's stored credentials, and requires GLOBAL_CONFIG_VIEW on the id.
    */
   public List<ADSiteInfo> getADSitesInfos(String id) {
      // Check for permission GLOBAL_CONFIG_VIEW
      permissionHelper.enforcePrivileges("config.ic-domain-account.ad-sites.permission.error",
                                         null,
                                         id,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      try {
         DALObjectStore.DALPartialObject po = readICDAStore.getByObjectGUID(id);
         String username = po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER);
         // A UPN user name is cut to the part before the @, so "name@domain" becomes "name". Other
         // forms are passed through unchanged.
         if (AdminUtils.isAUpn(username)) {
            username = username.substring(0, username.indexOf("@"));
         }
         // The site query uses the stored FQDN and the DOMAIN_USER_PASSWORD_STORED attribute, not
         // the DOMAIN_USER_PASSWORD attribute that create and update set.
         List<AdSite> adSites = AdServiceManager.getInstance()
                                                .getSites(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN),
                                                          username,
                                                          po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER_PASSWORD_STORED)).sites;
         List<ADSiteInfo> retVals = new ArrayList<>();
         // Each site is mapped to an ADSiteInfo by its cn, keeping the order returned by the AD
         // service.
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
    * Same flow as listICDomainAccounts, but it builds the V2 model, which also carries the domain
    * DNS name.
    */
   public List<InstantCloneDomainAccountInfoV2> listICDomainAccountsV2() {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
                                                             null,
                                                             null,
                                                             List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                                     AdminPrivilege.POOL_VIEW));
      List<InstantCloneDomainAccountInfoV2> results = new ArrayList<>();

      try (DALObjectStore.DALPagedResult pagedResult = this.readICDAStore.list()) {
         for (final DALObjectStore.DALPartialObject po : pagedResult) {
            populateICDomainAccountsV2(results, po);
         }
         return results;
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read instant clone domain accounts";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", null);
      }
   }

   /**
    * Only UnexpectedServerException is caught, which is what getInfoFromPartialObject throws for
    * an unresolvable domain. Any other exception still ends the whole listing.
    */
   private void populateICDomainAccounts(List<InstantCloneDomainAccountInfo> results,
                                         DALObjectStore.DALPartialObject po) {
      try {
         results.add(getInfoFromPartialObject(po));
      } catch (UnexpectedServerException e) {
         LOGGER.trace("Unable to read instant clone domain account for dnsName={}",
                      po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN),
                      e);
      }
   }

   /**
    * V2 counterpart of populateICDomainAccounts with the same skip rule for unresolvable domains.
    */
   private void populateICDomainAccountsV2(List<InstantCloneDomainAccountInfoV2> results,
                                         DALObjectStore.DALPartialObject po) {
      try {
         results.add(getInfoV2FromPartialObject(po));
      } catch (UnexpectedServerException e) {
         LOGGER.trace("Unable to read instant clone domain account for dnsName={}",
                      po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN),
                      e);
      }
   }

   /**
    * Like getInfoFromPartialObject, but it also copies the stored FQDN as the DNS name and uses
    * the read error key when the domain cannot be resolved.
    */
   private InstantCloneDomainAccountInfoV2 getInfoV2FromPartialObject(final DALObjectStore.DALPartialObject po) {
      final InstantCloneDomainAccountInfoV2 info = new InstantCloneDomainAccountInfoV2();
      info.setId(po.get(InstantCloneDomainAccountEntityDefinition.OBJECT_GUID));
      info.setUsername(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_USER));
      info.setDnsName(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
      ADDomainInfo adDomainInfo = adDomainHelper.findById(po.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_SID));
      if(adDomainInfo!=null){
         info.setAdDomainId(adDomainInfo.getId());
      }else{
         throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", null);
      }
      return info;
   }

   /**
    * As in getICDomainAccount, an unresolvable domain surfaces as UnexpectedServerException and is
    * not caught here, while a missing object becomes a not-found error.
    */
   public InstantCloneDomainAccountInfoV2 getICDomainAccountV2(String id) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("config.ic-domain-account.read.permission.error",
                                                             null,
                                                             id,
                                                             List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                                     AdminPrivilege.POOL_VIEW));
      try {
         DALObjectStore.DALPartialObject po = readICDAStore.getByObjectGUID(id);
         return getInfoV2FromPartialObject(po);
      } catch (ObjectNotFound e) {
         LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
         throw new EntityNotFoundException("config.ic-domain-account.find.error", null, id);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read the requested instant clone domain account";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("config.ic-domain-account.read.unexpected.error", (Object[]) null);
      }
   }


}
