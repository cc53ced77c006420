/*
 * Creates, deletes and updates unauthenticated-access users in the directory data layer, writing a
 * local entry and, once pod federation is initialized, a matching global entry. Each public
 * operation runs in a fixed order: privilege checks, then pod and default-user checks for delete
 * and update, then an AD lookup with validation, then the data-layer writes, then an event. Local
 * and global entries share one generated ldapGuid, and the global entry also carries the local pod
 * id in POD_ID. Subclasses supply four hooks that run around the mapped fields on each entry, once
 * per store written.
 */
package com.solbevo.vdi.rest.config.helper;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.FEDERATED_LDAP_MANAGE;
import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_USER_NAME;
import static com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME;
import static com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition.MEMBER_SID;
import static com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition.POD_ID;

import com.solbevo.vdi.certssoutil.CertSsoEnv;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserEnums;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserUpdateSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Generic over the create spec, info and update spec types, so subclasses can extend the models
 * while reusing this ordering; the abstract hooks are the only extension points.
 */
abstract class AbstractUnauthenticatedAccessUserWriteOperation<T extends UnauthenticatedAccessUserCreateSpec, S extends UnauthenticatedAccessUserInfo, U extends UnauthenticatedAccessUserUpdateSpec>
      implements UnauthenticatedAccessUserWriteOperation<T, S, U> {

   private static final Logger log = Logger.getLogger(AbstractUnauthenticatedAccessUserWriteOperation.class);

   private final ADUserOrGroupService adUserOrGroupService;
   private final ConnectionServerHelper connectionServerHelper;
   /**
    * Create stores, used for the duplicate count, new entries and deletes; the global one is
    * touched only when federation is initialized.
    */
   private final DALObjectStore unauthenticatedAccessStoreGlobal;
   private final DALObjectStore unauthenticatedAccessStoreLocal;
   /**
    * Update stores, which receive the fields written by updates.
    */
   private final DALObjectStore unauthenticatedAccessUpdateStoreGlobal;
   private final DALObjectStore unauthenticatedAccessUpdateStoreLocal;
   /**
    * Read stores, used only to resolve an ldapGuid to the object id that is then opened in the
    * update store.
    */
   private final DALObjectStore unauthenticatedAccessReadStoreGlobal;
   private final DALObjectStore unauthenticatedAccessReadStoreLocal;
   private final FSPHelper fspHelper;
   private final RestEventLogger restEventLogger;
   private final PermissionHelper permissionHelper;

   /**
    * Collaborators are stored as given; the six stores are built once here from the same DAL
    * context by the entity definitions.
    */
   AbstractUnauthenticatedAccessUserWriteOperation(ADUserOrGroupService adUserOrGroupService,
         ConnectionServerHelper connectionServerHelper, DefaultDALContext defaultDALContext,
         FSPHelper fspHelper, RestEventLogger restEventLogger, PermissionHelper permissionHelper) {
      this.adUserOrGroupService = adUserOrGroupService;
      this.connectionServerHelper = connectionServerHelper;
      this.fspHelper = fspHelper;
      this.restEventLogger = restEventLogger;
      this.permissionHelper = permissionHelper;

      // Each of the six entity definitions yields its own store, so create, update and read always
      // go through separate store views.
      unauthenticatedAccessStoreGlobal = UnauthenticatedAccessUserEntityDefinition.GLOBAL_CREATE_ENTITY
         .getObjectStore(defaultDALContext);
      unauthenticatedAccessStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_CREATE_ENTITY
         .getObjectStore(defaultDALContext);

      unauthenticatedAccessUpdateStoreGlobal = UnauthenticatedAccessUserEntityDefinition.GLOBAL_UPDATE_ENTITY
         .getObjectStore(defaultDALContext);
      unauthenticatedAccessUpdateStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_UPDATE_ENTITY
         .getObjectStore(defaultDALContext);

      unauthenticatedAccessReadStoreGlobal = UnauthenticatedAccessUserEntityDefinition.GLOBAL_INFO_ENTITY
         .getObjectStore(defaultDALContext);
      unauthenticatedAccessReadStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_INFO_ENTITY
         .getObjectStore(defaultDALContext);
   }

   /**
    * Runs on a newly created partial object before MappingUtils writes the spec's fields, so
    * values set here can be overwritten by mapped fields.
    */
   abstract void preProcessForCreate(T unauthenticatedAccessUserCreateSpec, DALPartialObject partialObject);

   /**
    * Runs after mapping and before create(), so values set here win over mapped ones; it is also
    * given the ldapGuid shared by the local and global entries.
    */
   abstract void postProcessForCreate(T unauthenticatedAccessUserCreateSpec, DALPartialObject partialObject,
         String ldapGuid);

   /**
    * Update counterpart of the create pre-hook; runs before the update spec's fields are mapped.
    */
   abstract void preProcessForUpdate(U unauthenticatedAccessUserUpdateSpec, DALPartialObject partialObject);

   /**
    * Runs after mapping and before write() commits the update.
    */
   abstract void postProcessForUpdate(U unauthenticatedAccessUserUpdateSpec, DALPartialObject partialObject);

   /**
    * Returns an id built from the user id and the alias name, so the alias must be settled before
    * anything that records or returns it.
    */
   @Override
   public String createUnauthenticatedAccessUser(T unauthenticatedAccessUserCreateSpec) {
      enforceGlobalConfigManagementPrivilege();
      // The federated privilege is added only once pod federation is initialized, which is also
      // when the global entry will be written.
      if (FederationUtil.isPodFederationInitialized()) {
         enforceFederatedLdapManagementPrivilege();
      }

      ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService
         .getADUserOrGroupInfo(unauthenticatedAccessUserCreateSpec.getUserId());

      // Filling a blank alias from the AD login name comes before the duplicate check and the
      // event, so both see the final alias; for example, a blank alias with login "jdoe" is
      // checked, logged and returned as "jdoe".
      populateAliasNameIfBlank(unauthenticatedAccessUserCreateSpec, adUserOrGroupInfo);
      validateAdUserOrGroupInfo(adUserOrGroupInfo);
      validateHybridLogonConfiguration(unauthenticatedAccessUserCreateSpec, adUserOrGroupInfo);
      // Duplicates are checked only after every validation passes and just before any entry is
      // written.
      checkForDuplicates(unauthenticatedAccessUserCreateSpec);
      createLdapPartialObjects(unauthenticatedAccessUserCreateSpec);
      // Runs only after the entries are written; a failure here is logged and does not undo the
      // create.
      refreshFsp(unauthenticatedAccessUserCreateSpec.getUserId());
      logEvent(EventType.VLSI_UNAUTHENTICATED_ACCESS_USER_CREATED,
            unauthenticatedAccessUserCreateSpec.getAliasName());
      return UnauthenticatedAccessUserHelper.generateUnauthenticatedAccessUserId(
            unauthenticatedAccessUserCreateSpec.getUserId(), unauthenticatedAccessUserCreateSpec.getAliasName());
   }

   /**
    * Checks the privilege without an entity id, since on create no entry exists yet.
    */
   private void enforceGlobalConfigManagementPrivilege() {
      permissionHelper.enforcePrivileges(
            "config.unauthenticated-access-user.manage.permission.error",
            null, List.of(GLOBAL_CONFIG_MANAGEMENT));
   }

   private void enforceFederatedLdapManagementPrivilege() {
      permissionHelper.enforcePrivileges(
            "config.unauthenticated-access-user.manage.permission.error",
            null, List.of(FEDERATED_LDAP_MANAGE));
   }

   private void populateAliasNameIfBlank(T unauthenticatedAccessUserCreateSpec, ADUserOrGroupInfo adUserOrGroupInfo) {
      if (RestStringUtils.isBlank(unauthenticatedAccessUserCreateSpec.getAliasName())) {
         unauthenticatedAccessUserCreateSpec.setAliasName(adUserOrGroupInfo.getLoginName());
      }
   }

   /**
    * Rejects, in this order, a group, a kiosk user, and a user with no user principal name; each
    * gets its own message key.
    */
   private void validateAdUserOrGroupInfo(ADUserOrGroupInfo adUserOrGroupInfo) {
      if (adUserOrGroupInfo.isGroup()) {
         throw new BadPayloadException("config.unauthenticated-access-user.create.group.error", null);
      }

      if (adUserOrGroupInfo.isKioskUser()) {
         throw new BadPayloadException("config.unauthenticated-access-user.create.user.kiosk.error", null);
      }

      if (RestStringUtils.isBlank(adUserOrGroupInfo.getUserPrincipalName())) {
         throw new BadPayloadException(
               "config.unauthenticated-access-user.create.user.no.upn.error", null);
      }
   }

   /**
    * TRUESSO needs the user's AD domain and an active connector for that domain, and PASSWORD has
    * the given password checked against that domain and login. Any other mode skips both checks.
    */
   private void validateHybridLogonConfiguration(T unauthenticatedAccessUserCreateSpec,
         ADUserOrGroupInfo adUserOrGroupInfo) {
      if (UnauthenticatedAccessUserEnums.HybridLogonMode.TRUESSO == unauthenticatedAccessUserCreateSpec
         .getHybridLogonMode()) {
         String domainFqdn = adUserOrGroupInfo.getDomain();
         if (RestStringUtils.isBlank(domainFqdn)) {
            throw new BadPayloadException(
                  "config.unauthenticated-access-user.create.truesso.user.no.domain.error", null);
         }
         if (!CertSsoEnv.hasActiveConnector(domainFqdn)) {
            throw new BadPayloadException(
                  "config.unauthenticated-access-user.create.truesso.not.configured.error", null);
         }
      }
      if (UnauthenticatedAccessUserEnums.HybridLogonMode.PASSWORD == unauthenticatedAccessUserCreateSpec
         .getHybridLogonMode()) {
         adUserOrGroupService.validateCredentials(adUserOrGroupInfo.getDomain(), adUserOrGroupInfo.getLoginName(),
               unauthenticatedAccessUserCreateSpec.getHybridLogonPassword());
      }

   }

   /**
    * Matches case-insensitively on either the user SID or the alias in the local store only. For
    * example, an existing alias "Kiosk1" blocks a new user whose alias is "kiosk1", even when the
    * SIDs differ.
    */
   private void checkForDuplicates(T unauthenticatedAccessUserCreateSpec) {
      AttrFilter userIdFilter = AttrFilter.EqualsIgnoreCase(MEMBER_SID,
            unauthenticatedAccessUserCreateSpec.getUserId());
      AttrFilter aliasNameFilter = AttrFilter.EqualsIgnoreCase(LOGIN_NAME,
            unauthenticatedAccessUserCreateSpec.getAliasName());
      AttrFilter duplicateFilter = AttrFilter.Or(userIdFilter, aliasNameFilter);
      if (unauthenticatedAccessStoreLocal.countWithFilter(duplicateFilter) > 0) {
         throw new EntityAlreadyExistsException("config.unauthenticated-access.user.create.already.exists.error",
               null);
      }
   }

   /**
    * One random UUID becomes the ldapGuid of both entries, so a later delete or update can reach
    * both by the same key. The local entry is created first.
    */
   private void createLdapPartialObjects(T unauthenticatedAccessUserCreateSpec) {
      try {
         String ldapGuid = UUID.randomUUID().toString();
         createPartialObjectInLocalLdap(unauthenticatedAccessUserCreateSpec, ldapGuid);
         if (FederationUtil.isPodFederationInitialized()) {
            createPartialObjectInGlobalLdap(unauthenticatedAccessUserCreateSpec, ldapGuid);
         }
      } catch (ObjectAlreadyExists | DataLayerException e) {
         // The data-layer cause is logged only at debug level; the caller receives a generic
         // server error with a message key.
         log.debug("Unexpected error occurred while creating", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.create.unexpected.error", null);
      }
   }

   /**
    * Order is create partial object, pre-hook, field mapping, post-hook, then create(); nothing is
    * stored until create() runs.
    */
   private void createPartialObjectInLocalLdap(T unauthenticatedAccessUserCreateSpec,
         String ldapGuid) {
      DALPartialObject localPartialObject = unauthenticatedAccessStoreLocal.createPartialObject(ldapGuid);
      preProcessForCreate(unauthenticatedAccessUserCreateSpec, localPartialObject);
      MappingUtils.write(unauthenticatedAccessUserCreateSpec, UnauthenticatedAccessUserEntityDefinition.LOCAL_CREATE_ENTITY,
            localPartialObject);
      postProcessForCreate(unauthenticatedAccessUserCreateSpec, localPartialObject, ldapGuid);
      localPartialObject.create();
   }

   private void createPartialObjectInGlobalLdap(T unauthenticatedAccessUserCreateSpec,
         String ldapGuid) {
      DALPartialObject globalPartialObject = unauthenticatedAccessStoreGlobal.createPartialObject(ldapGuid);
      preProcessForCreate(unauthenticatedAccessUserCreateSpec, globalPartialObject);
      MappingUtils.write(unauthenticatedAccessUserCreateSpec, UnauthenticatedAccessUserEntityDefinition.GLOBAL_CREATE_ENTITY,
            globalPartialObject);
      // POD_ID is set after mapping and before the post-hook, so the mapped fields cannot
      // overwrite it but a subclass post-hook can; the local entry never gets it.
      globalPartialObject.set(POD_ID, FederationUtil.getLocalPodId());
      postProcessForCreate(unauthenticatedAccessUserCreateSpec, globalPartialObject, ldapGuid);
      globalPartialObject.create();
   }

   /**
    * Any exception from the refresh is logged at info level with its message only and swallowed,
    * so create still succeeds.
    */
   private void refreshFsp(String userId) {
      try {
         fspHelper.refresh(userId);
      } catch (Exception e) {
         log.info("FSP refresh failed for unauthenticated access user {}: {}", userId, e.getMessage());
      }
   }

   /**
    * Works on an already resolved info object; its id scopes the privilege checks and its ldapGuid
    * names the entries to delete.
    */
   @Override
   public void deleteUnauthenticatedAccessUser(S unauthenticatedAccessUserInfo) {
      enforceGlobalConfigManagementPrivilegeOnId(unauthenticatedAccessUserInfo.getId());
      if (FederationUtil.isPodFederationInitialized()) {
         enforceFederatedLdapManagementPrivilegeOnId(unauthenticatedAccessUserInfo.getId());
      }
      enforceLocalPodUnauthenticatedAccessUser(unauthenticatedAccessUserInfo);
      // The pod check runs before the default-user check, so a user from a remote pod gets the
      // remote-pod error even if it is also the default user.
      checkDefaultUnauthenticatedAccessUser(unauthenticatedAccessUserInfo);
      deleteLdapPartialObjects(unauthenticatedAccessUserInfo);
      logEvent(EventType.VLSI_UNAUTHENTICATED_ACCESS_USER_DELETED,
            unauthenticatedAccessUserInfo.getAliasName());
   }

   /**
    * Same message key and privilege as the create check, but scoped to the given entity id.
    */
   private void enforceGlobalConfigManagementPrivilegeOnId(String id) {
      permissionHelper.enforcePrivileges(
            "config.unauthenticated-access-user.manage.permission.error",
            null, id, List.of(GLOBAL_CONFIG_MANAGEMENT));
   }

   private void enforceFederatedLdapManagementPrivilegeOnId(String id) {
      permissionHelper.enforcePrivileges(
            "config.unauthenticated-access-user.manage.permission.error",
            null, id, List.of(FEDERATED_LDAP_MANAGE));
   }

   /**
    * Delete and update both call this, so only users from the local pod can be changed here.
    */
   private void enforceLocalPodUnauthenticatedAccessUser(S unauthenticatedAccessUserInfo) {
      if (!isLocalPodUnauthenticatedAccessUser(unauthenticatedAccessUserInfo)) {
         throw new BadPayloadException("config.unauthenticated-access-user.delete.remote.pod.error", null);
      }
   }

   // A user counts as local when there is no local pod id, no source pods, or the local pod is a source.
   private boolean isLocalPodUnauthenticatedAccessUser(S unauthenticatedAccessUserInfo) {
      // For example, local pod "pod-a" with source pods ["pod-b"] is not local and gets rejected,
      // while an empty source-pod list always counts as local.
      String localPodId = FederationUtil.getLocalPodId();
      return RestStringUtils.isBlank(localPodId) || unauthenticatedAccessUserInfo.getSourcePodIds().isEmpty()
            || unauthenticatedAccessUserInfo.getSourcePodIds().contains(localPodId);
   }

   /**
    * Asks the connection server helper whether this user SID is the pod's default unauthenticated
    * user, and if so refuses the delete or update.
    */
   private void checkDefaultUnauthenticatedAccessUser(S unauthenticatedAccessUserInfo) {
      if (connectionServerHelper.isUserDefaultUnauthUserInPod(
            unauthenticatedAccessUserInfo.getUserId())) {
         throw new BadPayloadException(
               "config.unauthenticated-access-user.delete.default.error",
               null);
      }
   }

   /**
    * Deletes by ldapGuid, local before global, mirroring the create order.
    */
   private void deleteLdapPartialObjects(S unauthenticatedAccessUserInfo) {
      try {
         unauthenticatedAccessStoreLocal.delete(unauthenticatedAccessUserInfo.getLdapGuid());
         if (FederationUtil.isPodFederationInitialized()) {
            unauthenticatedAccessStoreGlobal.delete(unauthenticatedAccessUserInfo.getLdapGuid());
         }
      } catch (DataLayerException e) {
         log.debug("Unexpected error occurred while deleting", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.delete.unexpected.error", null);
      }
   }

   /**
    * Map.of rejects null values, so a null user name here throws NullPointerException instead of
    * sending the event.
    */
   private void logEvent(EventType eventType, String userName) {
      restEventLogger.createAndSendEvent(eventType, Map.of(PROP_USER_NAME, userName));
   }

   /**
    * Uses the same checks as delete, then validates against fresh AD data for the stored user SID,
    * not for anything in the update spec.
    */
   @Override
   public void updateUnauthenticatedAccessUser(S unauthenticatedAccessUserInfo,
         U unauthenticatedAccessUserUpdateSpec) {
      enforceGlobalConfigManagementPrivilegeOnId(unauthenticatedAccessUserInfo.getId());
      if (FederationUtil.isPodFederationInitialized()) {
         enforceFederatedLdapManagementPrivilegeOnId(unauthenticatedAccessUserInfo.getId());
      }
      enforceLocalPodUnauthenticatedAccessUser(unauthenticatedAccessUserInfo);
      checkDefaultUnauthenticatedAccessUser(unauthenticatedAccessUserInfo);
      // The AD record is fetched again because group, kiosk or UPN status may have changed since
      // the user was created.
      ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService
         .getADUserOrGroupInfo(unauthenticatedAccessUserInfo.getUserId());
      validateAdUserOrGroupInfo(adUserOrGroupInfo);
      // Only the hybrid logon mode and password come from the update spec; domain and login still
      // come from the stored user's AD record.
      validateHybridLogonConfigurationforUpdate(unauthenticatedAccessUserUpdateSpec, adUserOrGroupInfo);
      updateLdapPartialObjects(unauthenticatedAccessUserInfo, unauthenticatedAccessUserUpdateSpec);
      logEvent(EventType.VLSI_UNAUTHENTICATED_ACCESS_USER_UPDATED, unauthenticatedAccessUserInfo.getAliasName());
   }

   /**
    * Same rules as the create-side check, but with update message keys so errors name the update
    * operation.
    */
   private void validateHybridLogonConfigurationforUpdate(U unauthenticatedAccessUserUpdateSpec,
         ADUserOrGroupInfo adUserOrGroupInfo) {
      if (UnauthenticatedAccessUserEnums.HybridLogonMode.TRUESSO == unauthenticatedAccessUserUpdateSpec
         .getHybridLogonMode()) {
         String domainFqdn = adUserOrGroupInfo.getDomain();
         if (RestStringUtils.isBlank(domainFqdn)) {
            throw new BadPayloadException(
                  "config.unauthenticated-access-user.update.truesso.user.no.domain.error", null);
         }
         if (!CertSsoEnv.hasActiveConnector(domainFqdn)) {
            throw new BadPayloadException(
                  "config.unauthenticated-access-user.update.truesso.not.configured.error", null);
         }
      }

      if (UnauthenticatedAccessUserEnums.HybridLogonMode.PASSWORD == unauthenticatedAccessUserUpdateSpec
         .getHybridLogonMode()) {
         adUserOrGroupService.validateCredentials(adUserOrGroupInfo.getDomain(), adUserOrGroupInfo.getLoginName(),
               unauthenticatedAccessUserUpdateSpec.getHybridLogonPassword());
      }

   }

   /**
    * Updates local first, then global when federated; both are found by the same ldapGuid held in
    * the info object.
    */
   private void updateLdapPartialObjects(S unauthenticatedAccessUserInfo,
         U unauthenticatedAccessUserUpdateSpec) {

      try {
         updatePartialObjectInLocalLdap(unauthenticatedAccessUserUpdateSpec,
               unauthenticatedAccessUserInfo.getLdapGuid());
         if (FederationUtil.isPodFederationInitialized()) {
            updatePartialObjectInGlobalLdap(unauthenticatedAccessUserUpdateSpec,
                  unauthenticatedAccessUserInfo.getLdapGuid());
         }
      } catch (DataLayerException e) {
         log.debug("Unexpected error occurred while updating", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.update.unexpected.error", null);
      }
   }

   private void updatePartialObjectInLocalLdap(U unauthenticatedAccessUserUpdateSpec,
         String ldapGuid) {
      // The read store resolves the ldapGuid to an object id, and that id opens the writable
      // object in the update store.
      DALPartialObject oldLocalPartialObject = unauthenticatedAccessReadStoreLocal.get(ldapGuid);
      DALPartialObject localPartialObject = unauthenticatedAccessUpdateStoreLocal
         .get(oldLocalPartialObject.getObjectId());
      preProcessForUpdate(unauthenticatedAccessUserUpdateSpec, localPartialObject);
      MappingUtils.write(unauthenticatedAccessUserUpdateSpec, UnauthenticatedAccessUserEntityDefinition.LOCAL_UPDATE_ENTITY,
            localPartialObject);
      postProcessForUpdate(unauthenticatedAccessUserUpdateSpec, localPartialObject);
      // write() commits the mapped and hook-set fields to the existing entry.
      localPartialObject.write();
   }

   private void updatePartialObjectInGlobalLdap(U unauthenticatedAccessUserUpdateSpec,
         String ldapGuid) {
      DALPartialObject oldGlobalPartialObject = unauthenticatedAccessReadStoreGlobal.get(ldapGuid);
      DALPartialObject globalPartialObject = unauthenticatedAccessUpdateStoreGlobal
         .get(oldGlobalPartialObject.getObjectId());
      preProcessForUpdate(unauthenticatedAccessUserUpdateSpec, globalPartialObject);
      MappingUtils.write(unauthenticatedAccessUserUpdateSpec, UnauthenticatedAccessUserEntityDefinition.GLOBAL_UPDATE_ENTITY,
            globalPartialObject);
      // POD_ID is set again on every global update, so it is recorded as the pod that made the
      // latest change.
      globalPartialObject.set(POD_ID, FederationUtil.getLocalPodId());
      postProcessForUpdate(unauthenticatedAccessUserUpdateSpec, globalPartialObject);
      globalPartialObject.write();
   }
}
