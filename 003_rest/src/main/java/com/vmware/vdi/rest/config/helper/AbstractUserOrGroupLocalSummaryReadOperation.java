/*
 * Builds per-SID summaries of the users and groups known locally by merging local desktop and
 * application pool entitlements, assigned machines, held users or groups and unauthenticated
 * access users into one map keyed by SID, then filling each entry with directory data from local
 * LDAP or, failing that, AD. The list and single-SID paths run in the same order: gather raw data,
 * let the subclass fill a fresh context through loadContext, build the SID map (ending with the
 * postProcessSidToInfoMap hook), then enrich entries and drop those without directory data
 * (calling postProcessInfo on each kept one). The list path then applies the request's search
 * filter and sort taken from QueryContextHolder, while the single path narrows every source to the
 * one SID before the map is built. Subclasses choose the concrete model through createModel.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktopcontroller.PoolManager;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.config.entity.EntitlementData;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.vmware.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.vmware.vdi.rest.config.util.SessionUtil;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfo;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * This is an abstract implementation of {@link UserOrGroupLocalSummaryReadOperation} containing
 * much of the same implementation regardless of implementation details.
 * <p/>
 * This class is not annotated with {@link Component}
 */
abstract class AbstractUserOrGroupLocalSummaryReadOperation<T extends UserOrGroupLocalSummaryInfo>
      implements UserOrGroupLocalSummaryReadOperation<T> {

   /**
    * Used only to log entitlement read failures at debug level before they are rethrown as
    * UnexpectedServerException.
    */
   private static final Logger log = Logger.getLogger(AbstractUserOrGroupLocalSummaryReadOperation.class);
   private static final String DESKTOP_ENTITLEMENT_READ_ERROR = "Unable to read Desktop pool entitlements";
   private static final String APPLICATION_ENTITLEMENT_READ_ERROR = "Unable to read Application pool entitlements";
   private final PermissionHelper permissionHelper;
   private final ADUserOrGroupService adUserOrGroupService;
   /**
    * Resolved once in the constructor from the DAL context. Each list call reads them again, so
    * results reflect the stores at request time.
    */
   private final DALObjectStore localDesktopEntitlementStore;
   private final DALObjectStore localApplicationEntitlementStore;
   private final FSPHelper fspHelper;
   private final FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper;
   private final SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper;
   /**
    * The helper answers the per-SID unauthenticated-access flag during enrichment, while the
    * service below lists those users to seed the map.
    */
   private final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
   private final HeldResourceHelper heldResourceHelper;
   private final UnauthenticatedAccessUserService unauthenticatedAccessUserService;

   /**
    * Taken once at construction and used for the per-SID held flag. listMachineInformation calls
    * DesktopTracker.getInstance() again itself.
    */
   private final DesktopTracker desktopTracker = DesktopTracker.getInstance();

   /**
    * Constructor
    *
    * @param context                         DAL context
    * @param permissionHelper                permission helper
    * @param fspHelper                       FSP helper
    * @param filterHelper                    Filter helper
    * @param sortingHelper                   Sorting helper
    * @param unauthenticatedAccessHelper     Unauth access helper
    * @param heldResourceHelper              Held resource helper
    * @param adUserOrGroupService            AD user or group service
    * @param unauthenticatedAccessUserService Unauth access service
    */
   AbstractUserOrGroupLocalSummaryReadOperation(DefaultDALContext context,
                                                PermissionHelper permissionHelper,
                                                FSPHelper fspHelper,
                                                FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
                                                SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
                                                UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
                                                HeldResourceHelper heldResourceHelper,
                                                ADUserOrGroupService adUserOrGroupService,
                                                UnauthenticatedAccessUserService unauthenticatedAccessUserService) {

      // The two entitlement stores are derived from the context here rather than passed in like
      // the other collaborators.
      localDesktopEntitlementStore =
            DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
      localApplicationEntitlementStore =
            ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(context);
      this.permissionHelper = permissionHelper;
      this.fspHelper = fspHelper;
      this.filterHelper = filterHelper;
      this.sortingHelper = sortingHelper;
      this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
      this.heldResourceHelper = heldResourceHelper;
      this.adUserOrGroupService = adUserOrGroupService;
      this.unauthenticatedAccessUserService = unauthenticatedAccessUserService;
   }

   /**
    * Return a list of User and Groups within the local domain
    * Including data from AD and Desktop Pools.
    *
    * @param entitledOnly If true, only entitled user/group objects are returned.
    *                     If false, all user and group objects are returned.
    * @return Returns list of local user or group info
    */
   @Override
   public List<T> listUserOrGroupLocalSummary(boolean entitledOnly) {
      // Every source is read in full with no SID narrowing. A failed entitlement read throws
      // UnexpectedServerException and aborts the whole listing.
      List<EntitlementData> desktopPools = getDesktopPoolEntitlements();
      List<EntitlementData> applicationPools = getApplicationPoolEntitlements();
      List<MachineInformation> machineInformationList = listMachineInformation();
      // Copies the held users or groups into a list so they can seed map entries. The held flag
      // itself is set later from desktopTracker.
      List<String> heldUsers = new ArrayList<>(heldResourceHelper.getHeldUsersOrGroups());
      // Gives an empty list when the caller lacks permission to list unauthenticated access users,
      // so the listing still succeeds without them.
      List<UnauthenticatedAccessUserInfo> unauthUsers = fetchUnauthUsers();

      // A new context per call keeps subclass data from one request out of another. It must be
      // loaded before the map is built because both subclass hooks receive it.
      UserOrGroupLocalSummaryReadOperationContext context = new UserOrGroupLocalSummaryReadOperationContext();
      loadContext(context);

      Map<String, T> map = createUserOrGroupLocalSummaryInfoMap(desktopPools,
                                                                applicationPools,
                                                                machineInformationList,
                                                                heldUsers,
                                                                unauthUsers,
                                                                context);

      // Entries for which no directory data is found are dropped here, so the result can be
      // shorter than the map.
      List<T> userOrGroupLocalSummaryInfos = prepareUserOrGroupLocalSummary(map, context);

      return filterAndSort(userOrGroupLocalSummaryInfos, entitledOnly);
   }

   /**
    * Turns InsufficientPermissionException into an empty list. The single-SID path calls the
    * service directly in filterUnauthUsersForSid, so there the exception reaches the caller.
    */
   private List<UnauthenticatedAccessUserInfo> fetchUnauthUsers() {
      try {
         return unauthenticatedAccessUserService.listUnauthenticatedAccessUsers();
      } catch (InsufficientPermissionException e) {
         return Collections.emptyList();
      }
   }

   /**
    * Return a user or group within the local domain
    * Including data from AD and Desktop Pools.
    * Return User or Group matching SID specified
    *
    * @param id The user/group SID
    * @return Returns user or group info
    */
   @Override
   public T getUserOrGroupLocalSummary(String id) {
      // Each source is narrowed to the requested SID, including stripping other members from the
      // pools, so the base population steps create or update only this SID's entry.
      List<EntitlementData> desktopPools = getDesktopPoolEntitlementsForSid(id);
      List<EntitlementData> applicationPools = getApplicationPoolEntitlementsForSid(id);
      List<MachineInformation> machineInformationList = getMachineInformationForSid(id);
      List<String> heldUsers = filterHeldUsersForSid(id);
      List<UnauthenticatedAccessUserInfo> unauthUsers = filterUnauthUsersForSid(id);

      UserOrGroupLocalSummaryReadOperationContext context = new UserOrGroupLocalSummaryReadOperationContext();
      loadContext(context);

      // Keep only the context data belonging to the requested SID
      context.getGatewayAccessUsers().removeIf(userId -> !userId.equals(id));
      // removeIf changes the context's collections in place, so the getters must return mutable
      // collections, and the subclass hooks then see only this SID's data.
      context.getSidToPersistentDiskIdsMap().entrySet().removeIf(e -> !e.getKey().equals(id));

      Map<String, T> map = createUserOrGroupLocalSummaryInfoMap(desktopPools,
                                                                applicationPools,
                                                                machineInformationList,
                                                                heldUsers,
                                                                unauthUsers,
                                                                context);

      // Ensures an entry for the SID even when no source mentions it, so a SID with no
      // entitlements, machines or flags is still returned if a directory lookup finds it.
      map.computeIfAbsent(id, value -> {
         T info = createModel();
         info.setId(id);
         return info;
      });

      List<T> userOrGroupLocalSummaryInfos = prepareUserOrGroupLocalSummary(map, context);

      // Empty when neither local LDAP nor AD produced data for the SID, which is reported as not
      // found using the message key and the SID.
      if (userOrGroupLocalSummaryInfos.isEmpty()) {
         throw new EntityNotFoundException("external.ad-user-or-group.id.find.error",
                                           null,
                                           id);
      }

      return userOrGroupLocalSummaryInfos.get(0);
   }

   /**
    * Loads implementation specific data into the context
    * @param context operation context
    */
   abstract void loadContext(UserOrGroupLocalSummaryReadOperationContext context);

   /**
    * Uses the request's search filter when QueryContextHolder has one and otherwise keeps every
    * entry, then sorts with a comparator built from the sorting context. With entitledOnly, an
    * entry is kept only if its desktop or application pool id set is non-null.
    */
   private List<T> filterAndSort(List<T> userOrGroupLocalSummaryInfos, boolean entitledOnly) {

      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      // The default predicate accepts everything, so a missing search context or a context without
      // a filter applies no filtering.
      Predicate<UserOrGroupLocalSummaryInfo> filter = userOrGroupLocalSummaryInfo -> true;
      if (baseFilter != null) {
         filter = filterHelper.createFilter(baseFilter);
      }

      Comparator<UserOrGroupLocalSummaryInfo> sorter =
            sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

      // Pool id sets are set only when the caller holds POOL_VIEW on the pool's folder. For
      // example, a SID entitled only to a pool in a folder the caller cannot view has null sets
      // and is excluded here, though it would appear with entitledOnly false.
      if (entitledOnly) {
         return userOrGroupLocalSummaryInfos.stream()
                                            .filter(filter)
                                            .filter((userOrGroupLocalSummaryInfo ->
                                                           userOrGroupLocalSummaryInfo.getDesktopPoolIds() != null
                                                                 || userOrGroupLocalSummaryInfo
                                                                 .getApplicationPoolIds() != null))
                                            .sorted(sorter)
                                            .collect(Collectors.toList());
      } else {
         return userOrGroupLocalSummaryInfos.stream()
                                            .filter(filter)
                                            .sorted(sorter)
                                            .collect(Collectors.toList());
      }

   }

   /**
    * Walks every map entry and keeps only those for which directory data is found. Each kept entry
    * gets its directory attributes, held and unauthenticated-access flags, and desktop and
    * application session ids, and then the subclass hook, in that order.
    */
   private List<T> prepareUserOrGroupLocalSummary(Map<String, T> map,
                                                  UserOrGroupLocalSummaryReadOperationContext context) {
      List<T> userOrGroupLocalSummaryInfos = new ArrayList<>();

      for (Map.Entry<String, T> entry : map.entrySet()) {
         T summaryInfo = entry.getValue();
         String userSid = summaryInfo.getId();

         ADUserOrGroupInfo adUserOrGroupInfo = null;
         try {
            // Local LDAP is tried first. Only ObjectNotFound leads to the AD fallback below, and
            // any other exception thrown here leaves this method.
            adUserOrGroupInfo = fspHelper.getADUserOrGroupInfoFromLocalLDAP(userSid);
         } catch (ObjectNotFound e) {
            try {
               // AD is consulted only when the pool manager has AD lookup enabled. When it is
               // disabled, a SID missing from local LDAP keeps a null result and is skipped.
               if (PoolManager.GetPoolManager().isADLookupEnabled()) {
                  adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userSid);
               }
            } catch (Exception e1) {
               // AD lookup failures are ignored
            }
         }
         // A null result means neither source produced directory data, either because nothing
         // matched or because the AD lookup failed and its exception was ignored.
         if (adUserOrGroupInfo == null) {
            //Since a matching entry was sought from LDAP after fetching from desktop pool entitlements and none was
            // found
            //This user not as assigned entitlement in the local domain, so not reporting on this one!
            continue;
         }
         populateUserOrGroupLocalSummaryInfo(summaryInfo, adUserOrGroupInfo);
         // The held flag comes from desktopTracker for this SID, not from the heldUsers list that
         // only seeded map entries.
         summaryInfo.setHeldUser(desktopTracker.isUserOrGroupHeld(userSid));
         summaryInfo.setUnauthenticatedAccessUser(unauthenticatedAccessHelper.isUnauthenticatedAccessUser(userSid));
         // Session ids are gathered separately for desktop and application session types, with
         // permissionHelper passed through to SessionUtil.
         summaryInfo.setDesktopLocalSessionIds(SessionUtil.getSessionsBySid(userSid,
                                                                            SessionType.DESKTOP,
                                                                            permissionHelper,
                                                                            false));
         summaryInfo.setApplicationLocalSessionIds(SessionUtil.getSessionsBySid(userSid,
                                                                                SessionType.APPLICATION,
                                                                                permissionHelper,
                                                                                false));
         // Runs after all base fields are set, so the subclass can read or override them with the
         // context's data.
         postProcessInfo(summaryInfo, context);
         userOrGroupLocalSummaryInfos.add(summaryInfo);
      }

      return userOrGroupLocalSummaryInfos;
   }

   /**
    * Called once for each entry that has directory data, just before it is added to the result
    * list.
    */
   abstract void postProcessInfo(T summaryInfo, UserOrGroupLocalSummaryReadOperationContext context);

   /**
    * Only assigned machines are kept, since their owner SID is what links a machine to a summary
    * entry.
    */
   private List<MachineInformation> listMachineInformation() {
      return DesktopTracker.getInstance().getAllMachines()
                     .stream()
                     .filter(MachineInformation::isAssigned)
                     .collect(Collectors.toList());
   }

   /**
    * Copies each directory attribute onto the summary, overwriting any value already there.
    */
   private void populateUserOrGroupLocalSummaryInfo(T summaryInfo, ADUserOrGroupInfo adUserOrGroupInfo) {
      summaryInfo.setGroup(adUserOrGroupInfo.isGroup());
      summaryInfo.setDomain(adUserOrGroupInfo.getDomain());
      summaryInfo.setDistinguishedName(adUserOrGroupInfo.getDistinguishedName());
      summaryInfo.setName(adUserOrGroupInfo.getName());
      summaryInfo.setFirstName(adUserOrGroupInfo.getFirstName());
      summaryInfo.setLastName(adUserOrGroupInfo.getLastName());
      summaryInfo.setLoginName(adUserOrGroupInfo.getLoginName());
      summaryInfo.setDisplayName(adUserOrGroupInfo.getDisplayName());
      summaryInfo.setLongDisplayName(adUserOrGroupInfo.getLongDisplayName());
      summaryInfo.setUserDisplayName(adUserOrGroupInfo.getUserDisplayName());
      summaryInfo.setEmail(adUserOrGroupInfo.getEmail());
      summaryInfo.setKioskUser(adUserOrGroupInfo.isKioskUser());
      summaryInfo.setPhone(adUserOrGroupInfo.getPhone());
      summaryInfo.setDescription(adUserOrGroupInfo.getDescription());
      summaryInfo.setContainer(adUserOrGroupInfo.getContainer());
      summaryInfo.setUserPrincipalName(adUserOrGroupInfo.getUserPrincipalName());
   }

   /**
    * Order matters: unauthenticated users are seeded first, then desktop and application
    * entitlements, machines and held users are merged in. The pool and machine steps add fields to
    * existing entries, and postProcessSidToInfoMap runs last so it sees the complete map.
    */
   private Map<String, T> createUserOrGroupLocalSummaryInfoMap(List<EntitlementData> desktopPools,
                                                               List<EntitlementData> applicationPools,
                                                               List<MachineInformation> machineInformationList,
                                                               List<String> heldUsers,
                                                               List<UnauthenticatedAccessUserInfo> unauthUsers,
                                                               UserOrGroupLocalSummaryReadOperationContext context) {
      Map<String, T> map = new HashMap<>();
      populateUnauthenticatedAccessUsers(unauthUsers, map);
      populateDesktopPoolUserGroupInfo(desktopPools, map);
      populateApplicationPoolUserGroupInfo(applicationPools, map);
      populateMachineUserInfo(machineInformationList, map);
      populateHeldUsers(heldUsers, map);
      postProcessSidToInfoMap(context, map);
      return map;
   }

   /**
    * computeIfAbsent leaves an existing entry untouched, and repeated user ids collapse into one
    * entry with only its id set.
    */
   private void populateUnauthenticatedAccessUsers(List<UnauthenticatedAccessUserInfo> unauthUsers, Map<String, T> map) {
      for (UnauthenticatedAccessUserInfo unauthUser : unauthUsers) {
         map.computeIfAbsent(unauthUser.getUserId(),
                 (unauthUserId -> {
                    T info = createModel();
                    info.setId(unauthUser.getUserId());
                    return info;
                 }));
      }
   }

   /**
    * Receives the fully populated map and may change it before enrichment. Any entries it adds
    * also go through directory lookup.
    */
   abstract void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context, Map<String, T> map);

   /**
    * The DESKTOP_VIEW check is made for each machine against its pool folder. The owner always
    * gets an entry, but the machine id is recorded only with that privilege. For example, owner S
    * with machine m1 in a viewable folder and m2 in a hidden one ends with machineIds [m1].
    */
   private void populateMachineUserInfo(List<MachineInformation> machineInformationList, Map<String, T> map) {
      for (MachineInformation machineInformation : machineInformationList) {
         String ownerSid = machineInformation.getOwnerSid();
         String machineId = machineInformation.getMachineObjectGUID();
         boolean hasMachineView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.DESKTOP_VIEW),
                                                                             machineInformation.getPoolFolderDN());
         if (!map.containsKey(ownerSid)) {
            T info = createModel();
            info.setId(ownerSid);
            if (hasMachineView) {
               List<String> machines = new ArrayList<>();
               machines.add(machineId);
               info.setMachineIds(machines);
            }
            map.put(ownerSid, info);
         } else if (hasMachineView) {
            T info = map.get(ownerSid);
            // An entry created earlier by another step or without privilege has no list yet, so
            // one is created before adding.
            if (info.getMachineIds() == null) {
               info.setMachineIds(new ArrayList<>());
            }
            info.getMachineIds().add(machineId);
         }
      }
   }

   /**
    * POOL_VIEW is checked once per application pool against its folder. Every member SID gets an
    * entry, but the pool id and entitlement are recorded only with that privilege. The
    * entitlements set receives the member SID itself, so for any entry it holds only its own SID.
    */
   private void populateApplicationPoolUserGroupInfo(List<EntitlementData> applicationPools, Map<String, T> map) {
      for (EntitlementData appPool : applicationPools) {
         boolean hasPoolView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW),
                                                                          appPool.getFolderDN());

         for (String id : appPool.getAdUserOrGroupIds()) {
            if (!map.containsKey(id)) {
               T info = createModel();
               info.setId(id);

               if (hasPoolView) {
                  Set<String> poolIds = new HashSet<>();
                  poolIds.add(appPool.getId());
                  info.setApplicationPoolIds(poolIds);
                  Set<String> entitlementIds = new HashSet<>();
                  entitlementIds.add(id);
                  info.setApplicationEntitlements(entitlementIds);
               }
               map.put(id, info);
            } else if (hasPoolView) {
               populateApplicationPoolIdsAndEntitlements(map, appPool, id);
            }
         }
      }
   }

   /**
    * Creates the sets lazily because the entry may come from a step that left them null. HashSet
    * makes a repeated pool id or SID a no-op.
    */
   private void populateApplicationPoolIdsAndEntitlements(Map<String, T> map, EntitlementData appPool, String id) {
      T info = map.get(id);
      if (info.getApplicationPoolIds() == null) {
         info.setApplicationPoolIds(new HashSet<>());
      }
      info.getApplicationPoolIds().add(appPool.getId());
      if (info.getApplicationEntitlements() == null) {
         info.setApplicationEntitlements(new HashSet<>());
      }
      info.getApplicationEntitlements().add(id);
   }

   /**
    * Mirrors the application pool step for desktop pools: one POOL_VIEW check per pool, an entry
    * for every member SID, and pool ids and entitlements only when the pool's folder is viewable.
    */
   private void populateDesktopPoolUserGroupInfo(List<EntitlementData> desktopPools, Map<String, T> map) {
      for (EntitlementData desktopPool : desktopPools) {
         boolean hasPoolView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW),
                 desktopPool.getFolderDN());

         for (String id : desktopPool.getAdUserOrGroupIds()) {
            if (!map.containsKey(id)) {
               T info = createModel();
               info.setId(id);

               if (hasPoolView) {
                  Set<String> poolIds = new HashSet<>();
                  poolIds.add(desktopPool.getId());
                  info.setDesktopPoolIds(poolIds);
                  Set<String> entitlementIds = new HashSet<>();
                  entitlementIds.add(id);
                  info.setDesktopEntitlements(entitlementIds);
               }
               map.put(id, info);
            } else if (hasPoolView) {
               populateDesktopPoolIdsAndEntitlements(map, desktopPool, id);
            }
         }
      }
   }

   /**
    * Same lazy creation as for application pools, because entries made by the
    * unauthenticated-access step or by a pool without privilege have null desktop sets.
    */
   private void populateDesktopPoolIdsAndEntitlements(Map<String, T> map, EntitlementData desktopPool, String id) {
      T info = map.get(id);
      if (info.getDesktopPoolIds() == null) {
         info.setDesktopPoolIds(new HashSet<>());
      }
      info.getDesktopPoolIds().add(desktopPool.getId());
      if (info.getDesktopEntitlements() == null) {
         info.setDesktopEntitlements(new HashSet<>());
      }
      info.getDesktopEntitlements().add(id);
   }

   private List<EntitlementData> getDesktopPoolEntitlements() {
      // try-with-resources closes the paged result even when extraction throws. A
      // DataLayerException is logged and rethrown as UnexpectedServerException carrying the
      // desktop-pool message key.
      try (var pagedResult = localDesktopEntitlementStore.list()) {
         return extractDesktopEntitlementResults(pagedResult);
      } catch (DataLayerException e) {
         log.debug(DESKTOP_ENTITLEMENT_READ_ERROR, e);
         throw new UnexpectedServerException("config.desktop-pool.read.unexpected.error", null, e);
      }
   }

   private List<EntitlementData> getApplicationPoolEntitlements() {
      // Same handling as the desktop read, with the application-pool message key.
      try (var pagedResult = localApplicationEntitlementStore.list()) {
         return extractApplicationEntitlementResults(pagedResult);
      } catch (DataLayerException e) {
         log.debug(APPLICATION_ENTITLEMENT_READ_ERROR, e);
         throw new UnexpectedServerException("config.application-pool.read.unexpected.error", null, e);
      }
   }

   /**
    * Adds entries only for held SIDs not already present. Existing entries are left as they are
    * because the held flag is set during enrichment.
    */
   private void populateHeldUsers(List<String> heldUsers, Map<String, T> map) {
      for (String heldUser : heldUsers) {
         map.computeIfAbsent(heldUser,
                 (heldUserId -> {
                    T info = createModel();
                    info.setId(heldUser);
                    return info;
                 }));
      }
   }

   /**
    * Each result is stored under one SID and then changed, so every call must return a new
    * instance or several SIDs would share one object.
    */
   abstract T createModel();

   /**
    * Builds one EntitlementData per stored desktop pool from its GUID, folder DN and member SIDs.
    * The members are copied into a new ArrayList so the single-SID path can remove entries from
    * it, and a pool without members gets an empty list so callers need no null check.
    */
   private List<EntitlementData> extractDesktopEntitlementResults(DALObjectStore.DALPagedResult pagedResult) {
      List<EntitlementData> results = new ArrayList<>();
      for (DALObjectStore.DALPartialObject po : pagedResult) {
         EntitlementData info = new EntitlementData();
         String desktopPoolId = (String) po.get(DesktopPoolEntityDefinition.OBJECT_GUID);
         info.setId(desktopPoolId);
         info.setFolderDN((String) po.get(InventoryEntityDefinition.FOLDER_DN));
         if (po.get(DesktopPoolEntityDefinition.MEMBER_SIDS) != null) {
            info.setAdUserOrGroupIds(new ArrayList<>((Collection) po.get(DesktopPoolEntityDefinition.MEMBER_SIDS)));
         } else {
            info.setAdUserOrGroupIds(Collections.emptyList());
         }
         results.add(info);
      }
      return results;
   }

   /**
    * Same extraction as for desktop pools, using the application pool attribute definitions for
    * GUID and members.
    */
   private List<EntitlementData> extractApplicationEntitlementResults(DALObjectStore.DALPagedResult pagedResult) {
      List<EntitlementData> results = new ArrayList<>();
      for (DALObjectStore.DALPartialObject po : pagedResult) {
         EntitlementData info = new EntitlementData();
         String desktopPoolId = (String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
         info.setId(desktopPoolId);
         info.setFolderDN((String) po.get(InventoryEntityDefinition.FOLDER_DN));
         if (po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS) != null) {
            info.setAdUserOrGroupIds(new ArrayList<>((Collection) po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS)));
         } else {
            info.setAdUserOrGroupIds(Collections.emptyList());
         }
         results.add(info);
      }
      return results;
   }

   /**
    * Keeps only held entries equal to the SID, so the result is empty when the SID is not held.
    */
   private List<String> filterHeldUsersForSid(String id) {
      return new ArrayList<>(heldResourceHelper.getHeldUsersOrGroups()).stream()
            .filter(heldUser -> heldUser.equals(id))
            .collect(Collectors.toList());
   }

   /**
    * Objects.equals tolerates entries with a null user id. With no catch here,
    * InsufficientPermissionException from the service reaches getUserOrGroupLocalSummary.
    */
   private List<UnauthenticatedAccessUserInfo> filterUnauthUsersForSid(String id) {
      return new ArrayList<>(unauthenticatedAccessUserService.listUnauthenticatedAccessUsers()).stream()
            .filter(unauthUser -> Objects.equals(unauthUser.getUserId(), id))
            .collect(Collectors.toList());
   }

   /**
    * Checks for null first so assigned machines without an owner SID are skipped rather than
    * failing equals.
    */
   private List<MachineInformation> getMachineInformationForSid(String id) {
      return listMachineInformation().stream()
            .filter(machine -> machine.getOwnerSid() != null && machine.getOwnerSid().equals(id))
            .collect(Collectors.toList());
   }

   /**
    * Keeps pools whose members include the SID, then removes every other member so only the SID's
    * entry is touched. For example, pool P with members [A, B, C] and id B becomes P with [B]. The
    * removal works because extraction copied members into a mutable list.
    */
   private List<EntitlementData> getApplicationPoolEntitlementsForSid(String id) {
      List<EntitlementData> applicationPools = getApplicationPoolEntitlements().stream()
            .filter(applicationPool -> applicationPool.getAdUserOrGroupIds().contains(id))
            .collect(Collectors.toList());
      applicationPools.forEach(
            applicationPool -> applicationPool.getAdUserOrGroupIds().removeIf(adUserOrGroupId -> !adUserOrGroupId
                  .equals(id)));
      return applicationPools;
   }

   /**
    * Same narrowing as for application pools: pools without the SID are dropped and other members
    * are removed from the pools that remain.
    */
   private List<EntitlementData> getDesktopPoolEntitlementsForSid(String id) {
      List<EntitlementData> desktopPools = getDesktopPoolEntitlements().stream()
            .filter(desktopPool -> desktopPool.getAdUserOrGroupIds().contains(id))
            .collect(Collectors.toList());
      desktopPools.forEach(
            desktopPool -> desktopPool.getAdUserOrGroupIds().removeIf(adUserOrGroupId -> !adUserOrGroupId.equals(id)));
      return desktopPools;
   }
}
