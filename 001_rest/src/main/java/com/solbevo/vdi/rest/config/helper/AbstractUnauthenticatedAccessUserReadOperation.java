/*
 * Reads unauthenticated access user records, picking the global stores when pod federation is
 * initialized and the local stores otherwise. Each stored object becomes a model built by the
 * subclass's createModel and postProcessInfo. Each model gets an id made from its user id and
 * alias name, a set of source pod ids, and a read flag computed from the caller's federated LDAP
 * view and global config view privileges. List and single-id lookups then merge records that share
 * an id, keeping the local pod's copy when federated and joining their source pods. Source pods
 * are hidden from callers without the federated privilege.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Common logic to retrieve unauth access users from local or global ldap
 *
 */
abstract class AbstractUnauthenticatedAccessUserReadOperation<T extends UnauthenticatedAccessUserInfo>
      implements
         UnauthenticatedAccessUserReadOperation<T> {

   private static final Logger                log = Logger.getLogger(AbstractUnauthenticatedAccessUserReadOperation.class);

   /**
    * Used for every privilege check, and to record an insufficient-permission event just before
    * each InsufficientPermissionException is thrown.
    */
   private final PermissionHelper             permissionHelper;
   /**
    * All four stores are resolved once, at construction. The info stores hold user records and the
    * SID stores hold member SIDs; which of each pair is read depends on the federation state at
    * call time.
    */
   private final DALObjectStore               unauthenticatedAccessStoreGlobal;
   private final DALObjectStore               unauthenticatedAccessStoreLocal;
   private final DALObjectStore               unauthenticatedAccessSIDStoreGlobal;
   private final DALObjectStore               unauthenticatedAccessSIDStoreLocal;

   AbstractUnauthenticatedAccessUserReadOperation(DefaultDALContext defaultDALContext,
         PermissionHelper permissionHelper) {
      this.permissionHelper = permissionHelper;
      this.unauthenticatedAccessStoreGlobal = UnauthenticatedAccessUserEntityDefinition.GLOBAL_INFO_ENTITY
            .getObjectStore(defaultDALContext);
      this.unauthenticatedAccessStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_INFO_ENTITY
            .getObjectStore(defaultDALContext);
      this.unauthenticatedAccessSIDStoreGlobal = UnauthenticatedAccessUserEntityDefinition.GLOBAL_UNAUTH_SID_ENTITY
            .getObjectStore(defaultDALContext);
      this.unauthenticatedAccessSIDStoreLocal = UnauthenticatedAccessUserEntityDefinition.LOCAL_UNAUTH_SID_ENTITY
            .getObjectStore(defaultDALContext);
   }

   /**
    * Supplies an empty model for each stored object; the base class then maps attributes onto it,
    * derives the id and only after that calls postProcessInfo.
    */
   abstract T createModel();

   /**
    * Set additional properties on the newly created info
    */
   abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject partialObject);

   @Override
   public List<T> listUnauthenticatedAccessUsers() {
      // This check only gates the operation itself; each user is also filtered by its own read
      // flag. So a caller with only global config view in a federated pod sees home-pod users but
      // not remote-pod ones.
      if (!hasPermissionForList()) {
         permissionHelper.createInsufficientPermissionErrorEvent();
         throw new InsufficientPermissionException("config.unauthenticated-access-user.read.permission.error", null);
      }
      // Duplicates are merged before filtering, so a user stored for several pods appears at most
      // once, judged by the flag of the copy that survived the merge.
      return prepareUnauthenticatedAccessUsers().stream()
            .filter(UnauthenticatedAccessUserInfo::hasReadPermission)
            .collect(Collectors.toList());
   }

   /**
    * Fetch all unauthenticated access user SIDs from global ldap in a CPA pod, else from local ldap
    */
   @Override
   public Set<String> fetchUnauthenticatedAccessUserSIDs() {
      // The federation state is read once per call, so the result comes from exactly one store and
      // never mixes global and local SIDs.
      boolean isCpaInitialized = FederationUtil.isPodFederationInitialized();
      Set<String> unauthenticatedAccessUserSIDs = new HashSet<>();
      if (isCpaInitialized) {
         populateUnauthAccessUserSIDs(unauthenticatedAccessSIDStoreGlobal, unauthenticatedAccessUserSIDs);
      } else {
         populateUnauthAccessUserSIDs(unauthenticatedAccessSIDStoreLocal, unauthenticatedAccessUserSIDs);
      }
      return unauthenticatedAccessUserSIDs;
   }

   private void populateUnauthAccessUserSIDs(DALObjectStore objectStore, Set<String> unauthenticatedAccessUserSIDs) {
      // Try-with-resources closes the paged result even when reading fails. A DataLayerException
      // is logged only at trace level and surfaces as a generic server error.
      try (DALObjectStore.DALPagedResult pagedResult = objectStore.list()) {
         for (DALObjectStore.DALPartialObject partialObject : pagedResult) {
            // No permission check is made here, and SIDs repeated across records collapse into one
            // entry of the set.
            unauthenticatedAccessUserSIDs.add(partialObject.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID));
         }
      } catch (DataLayerException e) {
         log.trace("An error occurred while reading unauthenticated access users", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.read.unexpected.error", null);
      }
   }

   private boolean hasPermissionForList() {
      // In a CPA pod the federated ldap view privilege is sufficient; the global config view
      // privilege is sufficient in any pod.
      return (FederationUtil.isPodFederationInitialized() && hasFederatedLdapViewPrivilege()
            || hasGlobalConfigViewPrivilege());
   }

   /**
    * Lookup runs through the full merged list, so an unknown id fails with EntityNotFoundException
    * before any permission check. Unlike listing, no operation-level privilege is required; only
    * the found record's own read flag is checked.
    */
   @Override
   public T getUnauthenticatedAccessUser(String id) {
      // Use the flow of prepareUnauthenticatedAccessUsers() so it will fetch data from
      // local or
      // global based on non-CPA or CPA pod
      T unauthenticatedAccessUserInfo = prepareUnauthenticatedAccessUsers().stream()
            .filter(info -> id.equals(info.getId()))
            .findAny()
            .orElseThrow(() -> new EntityNotFoundException("config.unauthenticated-access-user.find.error",
                  null,
                  id));

      if (!unauthenticatedAccessUserInfo.hasReadPermission()) {
         permissionHelper.createInsufficientPermissionErrorEvent();
         throw new InsufficientPermissionException("config.unauthenticated-access-user.read.permission.error",
               null,
               id);
      }
      return unauthenticatedAccessUserInfo;
   }

   private List<T> prepareUnauthenticatedAccessUsers() {
      boolean isCpaInitialized = FederationUtil.isPodFederationInitialized();
      // May be null; remote-pod checks and local source pods both depend on it.
      String localPodId = FederationUtil.getLocalPodId();
      List<T> unauthenticatedAccessUserInfos;

      if (isCpaInitialized) {
         // If CPA pod initialized then get all the data from global
         unauthenticatedAccessUserInfos = prepareInfoFromGlobalLdap(localPodId);
      } else {
         // If CPA pod is not initialized then get all the data from local
         unauthenticatedAccessUserInfos = prepareInfoFromLocalLdap(localPodId);
      }

      return processUnauthenticatedAccessUserInfosForDuplicates(isCpaInitialized,
            localPodId,
            unauthenticatedAccessUserInfos);
   }

   /**
    * Reads the local store whatever the federation state and skips duplicate merging. An absent id
    * returns empty with no permission check, and a present record is readable only with global
    * config view.
    */
   @Override
   public Optional<T> getUnauthenticatedAccessUserFromLocalLdap(String id) {
      String localPodId = FederationUtil.getLocalPodId();
      Optional<T> unauthenticatedAccessUserInfo = prepareInfoFromLocalLdap(localPodId).stream()
            .filter(info -> id.equals(info.getId()))
            .findAny();

      if (unauthenticatedAccessUserInfo.isPresent()
            && !unauthenticatedAccessUserInfo.get().hasReadPermission()) {
         permissionHelper.createInsufficientPermissionErrorEvent();
         throw new InsufficientPermissionException("config.unauthenticated-access-user.read.permission.error",
               null,
               id);
      }
      return unauthenticatedAccessUserInfo;
   }

   @Override
   public Optional<T> getUnauthenticatedAccessFromUserGlobalLdap(String id) {
      // When federation is not initialized this returns empty without touching the global store.
      Optional<T> unauthenticatedAccessUserInfo = Optional.empty();
      if (FederationUtil.isPodFederationInitialized()) {
         String localPodId = FederationUtil.getLocalPodId();
         unauthenticatedAccessUserInfo = prepareInfoFromGlobalLdap(localPodId).stream()
               .filter(info -> id.equals(info.getId()))
               .findAny();
         if (unauthenticatedAccessUserInfo.isPresent() && !unauthenticatedAccessUserInfo
               .get()
               .hasReadPermission()) {
            permissionHelper.createInsufficientPermissionErrorEvent();
            throw new InsufficientPermissionException("config.unauthenticated-access-user.read.permission.error",
                  null,
                  id);
         }
      }
      return unauthenticatedAccessUserInfo;
   }

   private List<T> prepareInfoFromGlobalLdap(String localPodId) {
      try (DALObjectStore.DALPagedResult pagedResult = unauthenticatedAccessStoreGlobal.list()) {
         List<T> unauthenticatedAccessUserInfos = new ArrayList<>();
         for (DALObjectStore.DALPartialObject partialObject : pagedResult) {
            T info = prepareInfoFromPartialObject(partialObject,
                  UnauthenticatedAccessUserEntityDefinition.GLOBAL_INFO_ENTITY);
            // Source pods come from the record's own POD_ID attribute; a blank value leaves the
            // set empty.
            populateSourcePods(info, partialObject.get(UnauthenticatedAccessUserEntityDefinition.POD_ID));

            // Example: with local pod "A", a record whose POD_ID is "B" is remote and needs the
            // federated privilege, while one with POD_ID "a" counts as home.
            if (isPartialObjectFromRemotePod(localPodId, partialObject)) {
               // user from remote pod shall only be read with
               // permission on all pods
               info.setHasReadPermission(hasFederatedLdapViewPrivilege());
            } else {
               // user from home pod shall be read with permission on
               // home cell&pod
               info.setHasReadPermission(hasFederatedLdapViewPrivilege() || hasGlobalConfigViewPrivilege());
            }
            unauthenticatedAccessUserInfos.add(info);
         }
         return unauthenticatedAccessUserInfos;
      } catch (DataLayerException e) {
         log.trace("An error occurred while reading unauthenticated access users", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.read.unexpected.error", null);
      }
   }

   /**
    * A null local pod id makes every record count as home. The comparison ignores case, and a
    * record without POD_ID counts as remote whenever the local id is non-null.
    */
   private static boolean isPartialObjectFromRemotePod(String localPodId, DALObjectStore.DALPartialObject partialObject) {
      return localPodId != null
            && !localPodId.equalsIgnoreCase(partialObject.get(UnauthenticatedAccessUserEntityDefinition.POD_ID));
   }

   private List<T> prepareInfoFromLocalLdap(String localPodId) {
      try (DALObjectStore.DALPagedResult pagedResult = unauthenticatedAccessStoreLocal.list()) {
         List<T> unauthenticatedAccessUserInfos = new ArrayList<>();
         for (DALObjectStore.DALPartialObject partialObject : pagedResult) {
            T info = prepareInfoFromPartialObject(partialObject,
                  UnauthenticatedAccessUserEntityDefinition.LOCAL_INFO_ENTITY);
            // Local records take the current pod id as their source rather than a stored
            // attribute.
            populateSourcePods(info, localPodId);
            // Only global config view grants read here; the federated privilege alone is not
            // enough for local records.
            info.setHasReadPermission(hasGlobalConfigViewPrivilege());
            unauthenticatedAccessUserInfos.add(info);
         }
         return unauthenticatedAccessUserInfos;
      } catch (DataLayerException e) {
         log.trace("An error occurred while reading unauthenticated access users", e);
         throw new UnexpectedServerException("config.unauthenticated-access-user.read.unexpected.error", null);
      }
   }

   private T prepareInfoFromPartialObject(DALObjectStore.DALPartialObject partialObject, DALEntityDefinition entityDefinition) {
      T info = createModel();

      // map the stored attributes onto the model
      MappingUtils.read(info, entityDefinition, partialObject);

      // populate the user info to get the id
      String id = UnauthenticatedAccessUserHelper.generateUnauthenticatedAccessUserId(
            info.getUserId(),
            info.getAliasName());
      // The id is derived after mapping because it depends on the mapped user id and alias name.
      // Duplicate merging and every lookup by id key on it.
      info.setId(id);

      // populate any additional info
      postProcessInfo(info, partialObject);

      return info;
   }

   private void populateSourcePods(T info, String podId) {
      // A fresh mutable set per model is needed because merging calls addAll on the surviving
      // model's set.
      Set<String> sourcePods = new HashSet<>();
      if (!RestStringUtils.isBlank(podId)) {
         sourcePods.add(podId);
      }
      info.setSourcePodIds(sourcePods);
   }

   private boolean hasFederatedLdapViewPrivilege() {
      // Re-evaluated on every call, so listing queries the helper once per record and again per
      // merged entry.
      return permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
   }

   private boolean hasGlobalConfigViewPrivilege() {
      return permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
   }

   private List<T> processUnauthenticatedAccessUserInfosForDuplicates(boolean isCpaInitialized,
                                                                      String localPodId,
                                                                      List<T> unauthenticatedAccessUserInfos) {
      // Example, federated with local pod "A": copy 1 of id X has sources {B}, copy 2 has {A}. The
      // merge keeps copy 2 with {A, B}, including its home-pod read flag. Collectors.toMap builds
      // a HashMap, so the output order does not follow store order.
      return unauthenticatedAccessUserInfos.stream()
            .collect(Collectors.collectingAndThen(Collectors.toMap(UnauthenticatedAccessUserInfo::getId,
                  Function.identity(),
                           (unauthUserInfo1, unauthUserInfo2) -> consolidatePodsToEliminateDuplicates(isCpaInitialized,
                                localPodId,
                                unauthUserInfo1,
                                unauthUserInfo2)),
                                 map -> {
                                    List<T> unauthUserInfos = new ArrayList<>(map.values());
                                    unauthUserInfos.forEach(unauthUserInfo -> {
                                       // Callers without the federated privilege get every source
                                       // pod set cleared. This mutates the models themselves, not
                                       // copies.
                                       if (!hasFederatedLdapViewPrivilege()) {
                                          unauthUserInfo.getSourcePodIds().clear();
                                       }
                                    });
                                    return unauthUserInfos;
                           }));
   }

   private T consolidatePodsToEliminateDuplicates(boolean isCpaInitialized,
                                                  String localPodId,
                                                  T unauthUserInfo1,
                                                  T unauthUserInfo2) {

      // Without federation all records come from the local store and carry the same local pod id,
      // so the first copy is kept.
      if (isCpaInitialized) {
         // user from local pod are preferred over users from other pods
         if (unauthUserInfo1.getSourcePodIds().contains(localPodId)) {
            unauthUserInfo1.getSourcePodIds().addAll(unauthUserInfo2.getSourcePodIds());
            return unauthUserInfo1;
         } else if (unauthUserInfo2.getSourcePodIds().contains(localPodId)) {
            unauthUserInfo2.getSourcePodIds().addAll(unauthUserInfo1.getSourcePodIds());
            return unauthUserInfo2;
         }
      }

      // no duplicate user found from local pod or CPA is disabled
      unauthUserInfo1.getSourcePodIds().addAll(unauthUserInfo2.getSourcePodIds());
      return unauthUserInfo1;
   }

}
