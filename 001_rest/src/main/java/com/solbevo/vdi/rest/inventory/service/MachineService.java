/*
 * Serves the machine inventory REST calls. It reads machine details in several versioned shapes,
 * lists assigned machines whose users lack pool entitlement, deletes one or many machines, and
 * checks whether a machine name prefix is free. Reads go to one MachineInfoReadOperation per
 * version, all built in the constructor over the same LDAP, tracker and virtual center stores. A
 * delete runs a permission check, a lookup in two delete trackers, a held-machine check and
 * validation that fills MachineDeleteData defaults in place. It then branches on machine type and
 * pool source to mark the VM DELETING, remove its LDAP entry, or clear its machine id in the
 * virtual center first. In bulk deletes, per-machine failures during deletion become results, but
 * a validation error aborts the whole request.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SVIOperationFlags;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.EntitlementData;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.DatastorePathInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.DatastorePathService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperation;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV10;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV11;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV8;
import com.solbevo.vdi.rest.inventory.helper.MachineInfoReadOperationV9;
import com.solbevo.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.MachineDeleteData;
import com.solbevo.vdi.rest.inventory.model.MachineDeleteSpec;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfo;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV10;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV11;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV2;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV3;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV4;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV5;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV6;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV7;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV8;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV9;
import com.solbevo.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.solbevo.vdi.rest.inventory.model.UnentitledMachineInfo;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring singleton: every instance field is final and is set in the constructor or initializer, so
 * per-request state such as caches and result lists lives only in method locals.
 */
@Service
public class MachineService {
   private static final Logger LOG = Logger.getLogger(MachineService.class);
   /**
    * Payload field names passed as message arguments to BadPayloadException, so the error names
    * the delete option that was rejected.
    */
   public static final String ARCHIVE_PERSISTENT_DISK = "archive_persistent_disk";
   public static final String DELETE_FROM_DISK = "delete_from_disk";

   /**
    * Object stores resolved once from entity definitions over the shared DAL context. Tracker
    * stores feed reads and the delete lookup; the delete LDAP stores hold the entries that are
    * deleted or rewritten with a new state.
    */
   private final DALObjectStore readMachineTrackerStore;
   private final DALObjectStore readUnentitledMachineTrackerStore;
   private final DALObjectStore localDesktopEntitlementStore;
   private final DALObjectStore readMachineLdapStore;
   private final DALObjectStore deleteTrackerStore;
   private final DALObjectStore deleteManagedMachinesLdapStore;
   private final DALObjectStore deleteUnmanagedMachinesLdapStore;
   /**
    * Read by machine CN during linked-clone validation to learn whether the VM has data disks.
    */
   private final DALObjectStore vmDiskObjectStore;
   /**
    * Virtual center store whose attribute list includes the object GUID; it is shared by every
    * versioned read operation.
    */
   private final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
   private final MachineHelper machineHelper;
   private final DatastorePathService datastorePathService;
   private final ADUserOrGroupService adUserOrGroupService;
   private final VDIContext vdiContext;
   private final RestEventLogger eventLogger;
   private final MachineInfoReadOperation<MachineInfo> machineInfoReadOperationV1;
   private final MachineInfoReadOperation<MachineInfoV2> machineInfoReadOperationV2;
   private final MachineInfoReadOperation<MachineInfoV3> machineInfoReadOperationV3;
   private final MachineInfoReadOperation<MachineInfoV4> machineInfoReadOperationV4;
   private final MachineInfoReadOperation<MachineInfoV5> machineInfoReadOperationV5;
   private final MachineInfoReadOperation<MachineInfoV6> machineInfoReadOperationV6;
   private final MachineInfoReadOperation<MachineInfoV7> machineInfoReadOperationV7;
   private final MachineInfoReadOperation<MachineInfoV8> machineInfoReadOperationV8;
   private final MachineInfoReadOperation<MachineInfoV9> machineInfoReadOperationV9;
   private final MachineInfoReadOperation<MachineInfoV10> machineInfoReadOperationV10;
   private final MachineInfoReadOperation<MachineInfoV11> machineInfoReadOperationV11;
   private final NameAvailabilityHelper nameAvailabilityHelper;
   private final PermissionHelper permissionHelper;
   /**
    * Singleton used to check whether a machine is held and, by CN, to read its pool type when
    * tracker rows are split into CPE and non-CPE sets.
    */
   private final DesktopTracker desktopTracker = DesktopTracker.getInstance();
   private final FilterHelper<UnentitledMachineInfo> filterHelper;
   private final SortingHelper<UnentitledMachineInfo> sortingHelper;
   private final FSPHelper fspHelper;
   private final ImageManagementStreamService imsService;
   private final ImageManagementTagService imtService;

   /**
    * Kept because the CPE delete tracker store is resolved from it on each lookup rather than
    * cached in a field.
    */
   private final DefaultDALContext context;

   /**
    * Passed only to the V6 through V11 read operations.
    */
   private final DALObjectStore desktopPendingImageObjectStore;


   /**
    * Builds every store before any read operation, because the read operations receive the stores
    * as arguments. V1 to V5 get identical arguments, and V6 onward also get fspHelper and the
    * pending image store. The DalFilterHelper is not stored; only the read operations receive it.
    */
   @Autowired
   public MachineService(DefaultDALContext context, VDIContext vdiContext,
         RestEventLogger eventLogger, MachineHelper machineHelper,
         DalFilterHelper dalFilterHelper, DatastorePathService  datastorePathService,
         NameAvailabilityHelper nameAvailabilityHelper, PermissionHelper permissionHelper,
         FilterHelper<UnentitledMachineInfo> filterHelper, SortingHelper<UnentitledMachineInfo> sortingHelper,
         FSPHelper fspHelper, ADUserOrGroupService adUserOrGroupService,
         ImageManagementTagService imtService, ImageManagementStreamService imsService) {
      super();
      this.readMachineTrackerStore = MachineEntityDefinition.MACHINE_ENTITY.getObjectStore(context);
      this.readUnentitledMachineTrackerStore = MachineEntityDefinition.UNENTITLED_MACHINE_ENTITY.getObjectStore(context);
      this.localDesktopEntitlementStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
      this.readMachineLdapStore = MachineEntityDefinition.MACHINE_LDAP_ATTR_ENTITY.getObjectStore(context);
      this.deleteTrackerStore = MachineEntityDefinition.MACHINE_DELETE_TRACKER_ENTITY.getObjectStore(context);
      this.deleteManagedMachinesLdapStore = MachineEntityDefinition.DELETE_MANAGED_MACHINE_ENTITY.getObjectStore(context);
      this.deleteUnmanagedMachinesLdapStore = MachineEntityDefinition.DELETE_UNMANAGED_MACHINE_ENTITY.getObjectStore(context);
      this.vmDiskObjectStore = MachineEntityDefinition.MACHINE_VM_DISK_ENTITY.getObjectStore(context);
      // Unlike the other stores, this one is created from the virtual center factory, with the
      // object GUID attribute added to its attribute list.
      this.vcenterDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.createObjectStore(context,
         AttrDefn.asList(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID));

      this.desktopPendingImageObjectStore = DesktopPoolEntityDefinition.PENDING_IMAGES_ENTITY.getObjectStore(context);

      this.machineHelper = machineHelper;
      this.vdiContext = vdiContext;
      this.eventLogger = eventLogger;
      this.datastorePathService = datastorePathService;
      this.adUserOrGroupService = adUserOrGroupService;
      this.nameAvailabilityHelper = nameAvailabilityHelper;
      this.permissionHelper = permissionHelper;
      this.filterHelper = filterHelper;
      this.sortingHelper = sortingHelper;
      this.fspHelper = fspHelper;
      this.imsService = imsService;
      this.imtService = imtService;
      // One read operation per API version, all sharing the stores and helpers above, so each
      // versioned getter and lister below only picks which one to call.
      this.machineInfoReadOperationV1 = new MachineInfoReadOperationV1<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, imtService, imsService);
      this.machineInfoReadOperationV2 = new MachineInfoReadOperationV2<>(this.readMachineLdapStore,
         this.readMachineTrackerStore,
         this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, this.permissionHelper, vdiContext,
         imtService, imsService);
      this.machineInfoReadOperationV3 = new MachineInfoReadOperationV3<>(this.readMachineLdapStore,
         this.readMachineTrackerStore,
         this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, this.permissionHelper, vdiContext,
         imtService, imsService);
      this.machineInfoReadOperationV4 = new MachineInfoReadOperationV4<>(this.readMachineLdapStore,
         this.readMachineTrackerStore,
         this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, this.permissionHelper, vdiContext,
         imtService, imsService);
      this.machineInfoReadOperationV5 = new MachineInfoReadOperationV5<>(this.readMachineLdapStore,
         this.readMachineTrackerStore,
         this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, this.permissionHelper, vdiContext,
         imtService, imsService);
      this.machineInfoReadOperationV6 = new MachineInfoReadOperationV6<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.machineInfoReadOperationV7 = new MachineInfoReadOperationV7<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.machineInfoReadOperationV8 = new MachineInfoReadOperationV8<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.machineInfoReadOperationV9 = new MachineInfoReadOperationV9<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.machineInfoReadOperationV10 = new MachineInfoReadOperationV10<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.machineInfoReadOperationV11 = new MachineInfoReadOperationV11<>(this.readMachineLdapStore,
         this.readMachineTrackerStore, this.vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper,
         this.permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
      this.context = context;
   }

   /**
    * Get machine info associated with specified machine Id
    *
    * @param id Id of machine
    * @return Machine Information
    */
   public MachineInfo getMachine(String id) {
      // Delegates to the V1 read operation. The versioned getters below do the same, each with its
      // own read operation and info model.
      return machineInfoReadOperationV1.getMachine(id);
   }


   public MachineInfoV2 getMachineV2(String id) {
      return machineInfoReadOperationV2.getMachine(id);
   }

   public MachineInfoV3 getMachineV3(String id) {
      return machineInfoReadOperationV3.getMachine(id);
   }

   public MachineInfoV4 getMachineV4(String id) {
      return machineInfoReadOperationV4.getMachine(id);
   }

   public MachineInfoV5 getMachineV5(String id) {
      return machineInfoReadOperationV5.getMachine(id);
   }

   public MachineInfoV6 getMachineV6(String id) {
      return machineInfoReadOperationV6.getMachine(id);
   }

   public MachineInfoV7 getMachineV7(String id) {
      return machineInfoReadOperationV7.getMachine(id);
   }

   public MachineInfoV8 getMachineV8(String id) {
      return machineInfoReadOperationV8.getMachine(id);
   }

   public MachineInfoV9 getMachineV9(String id) {
      return machineInfoReadOperationV9.getMachine(id);
   }

   public MachineInfoV10 getMachineV10(String id) {
      return machineInfoReadOperationV10.getMachine(id);
   }

   public MachineInfoV11 getMachineV11(String id) {
      return machineInfoReadOperationV11.getMachine(id);
   }

   /**
    * Retrieve list of machines.
    *
    * @return List of machine informations
    */
   public List<MachineInfo> listMachines() {
      // Passes null as the single listMachines argument; from V9 on, that argument carries the
      // caller's group id.
      return machineInfoReadOperationV1.listMachines(null);
   }


   /**
    * Retrieve list of machines with filter on one or more attributes.
    *
    * @return List of machine informations
    */
   public List<MachineInfo> listMachines(DALPagedResultControls controls, AttrFilter filter) {
      // Paged and filtered variant. The controls and filter go to the V1 read operation unchanged.
      return machineInfoReadOperationV1.listMachines(controls,filter);
   }

   public List<MachineInfoV2> listMachinesV2() {
      return machineInfoReadOperationV2.listMachines(null);
   }

   public List<MachineInfoV3> listMachinesV3() {
      return machineInfoReadOperationV3.listMachines(null);
   }

   public List<MachineInfoV4> listMachinesV4() {
      return machineInfoReadOperationV4.listMachines(null);
   }

   public List<MachineInfoV5> listMachinesV5() {
      return machineInfoReadOperationV5.listMachines(null);
   }

   public List<MachineInfoV6> listMachinesV6() {
      return machineInfoReadOperationV6.listMachines(null);
   }

   public List<MachineInfoV7> listMachinesV7() {
      return machineInfoReadOperationV7.listMachines(null);
   }

   public List<MachineInfoV8> listMachinesV8() {
      return machineInfoReadOperationV8.listMachines(null);
   }

   /**
    * From V9 on, the caller's group id is passed through instead of null.
    */
   public List<MachineInfoV9> listMachinesV9(String groupId) {
      return machineInfoReadOperationV9.listMachines(groupId);
   }

   public List<MachineInfoV10> listMachinesV10(String groupId) {
      return machineInfoReadOperationV10.listMachines(groupId);
   }

   public List<MachineInfoV11> listMachinesV11(String groupId) {
      return machineInfoReadOperationV11.listMachines(groupId);
   }

   /**
    * List assigned machines whose assigned users are not entitled to the machine's desktop pool
    *
    * @return List of unentitled assigned machine info
    */
   public List<UnentitledMachineInfo> listUnentitledMachines() {
      // Results accumulate here across the paged read and are filtered and sorted only at the end.
      List<UnentitledMachineInfo> unentitledMachineInfos = new ArrayList<>();
      // Loads entitlements first, keyed by lower-cased pool name; populateUnentitledMachineInfo
      // looks them up with the same lower-casing.
      Map<String, EntitlementData> poolToEntitlementDataMap = getDesktopPoolEntitlements();

      // Only assigned machines can have unentitled users, so the query starts from
      // MACHINE_IS_ASSIGNED equal to true. PermissionHelper then combines it with the caller's
      // DESKTOP_VIEW folder privileges, matched against the machine access group DN.
      AttrFilter filter = AttrFilter.checkIsEquals(MachineEntityDefinition.MACHINE_IS_ASSIGNED, true);
      filter = permissionHelper.addFolderPrivilegesToFilter("inventory.machine.unentitled.read.permission.error",
              null, Collections.singletonList(AdminPrivilege.DESKTOP_VIEW),
              MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN, filter);
      // Try-with-resources closes the paged result. The two maps are request-local caches, so a
      // user's group ids and directory info are reused across every machine that user is assigned
      // to within this call.
      try (DALObjectStore.DALPagedResult pagedResult = this.readUnentitledMachineTrackerStore.filter(filter)) {
         Map<String, ADUserOrGroupInfo> userOrGroupInfoMap = new HashMap<>();
         Map<String, List<String>> groupMembershipMap = new HashMap<>();
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            populateUnentitledMachineInfo(po, poolToEntitlementDataMap, groupMembershipMap, unentitledMachineInfos, userOrGroupInfoMap);
         }
      } catch (DataLayerException e) {
         // A data-layer failure while paging becomes a server error, and the partial list is
         // discarded.
         throw new UnexpectedServerException("inventory.machine.unentitled.read.unexpected.error", null, e);
      }

      // Filtering and sorting happen in memory on the assembled list, using the search and sorting
      // contexts from QueryContextHolder.
      return filterAndSort(unentitledMachineInfos);
   }

   /**
    * Delete a machine
    *
    * @param machineId             of the machine to be deleted
    * @param machineDeleteData the additional data to delete a machine
    */
   public void deleteMachine(String machineId, MachineDeleteData machineDeleteData) {
      // Runs before the tracker lookup, so a caller without DESKTOP_MANAGEMENT or POOL_MANAGEMENT
      // on this machine is rejected before anything is read.
      enforcePrivilege(machineId);
      // Checks both the regular and the CPE delete trackers. An empty map means neither tracker
      // holds this id.
      Map<String, DALObjectStore.DALPartialObject> machineCNsToPOMap = getDeleteMachinePosFromTracker(Collections.singletonList(machineId));
      if (machineCNsToPOMap.isEmpty()) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }
      // A missing body is treated as all options unset. The validators below fill in defaults on
      // this object in place.
      if (machineDeleteData == null) {
         machineDeleteData = new MachineDeleteData();
      }
      DALObjectStore.DALPartialObject po = machineCNsToPOMap.get(machineId);
      boolean isCpeProvisioned = machineHelper.isCpeProvisioned(po);
      // Check if the machine is held. If so, the deletion cannot proceed.
      if (desktopTracker.isMachineHeld(po.get(MachineEntityDefinition.MACHINE_CN))) {
         throw new BadPayloadException("inventory.machine.held.error", null);
      }
      // With an empty set the multi-pool rule cannot reject a single machine; the returned pool id
      // is not used here.
      validateDeleteSpecForPool(machineDeleteData, po, new HashSet<>());
      // Delete-data validation runs only for machines that are neither CPE-provisioned nor AWS.
      // Those two kinds keep datastorePathInfo null and get no defaults, so for example an unset
      // deleteFromDisk stays null and later counts as false.
      DatastorePathInfo datastorePathInfo = null;
      if (!isCpeProvisioned && !machineHelper.isAWSSourceType(po)) {
         datastorePathInfo = validateDeleteDataAndGetDatastorePathInfo(machineDeleteData, po);
      }
      String machineType = po.get(MachineEntityDefinition.MACHINE_TYPE);
      // Unmanaged machines are only removed from their LDAP store by CN. All other types take the
      // managed path, which reuses isCpeProvisioned computed above.
      if (MachineEnums.MachineType.UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         deleteUnmanagedMachine(machineId, po.get(MachineEntityDefinition.MACHINE_CN));
      } else {
         deleteManagedMachine(machineId, machineDeleteData, po, datastorePathInfo, isCpeProvisioned);
      }
      // Sent only if the delete path returned without throwing.
      sendDeleteEvent(machineId, po.get(MachineEntityDefinition.MACHINE_NAME), po.get(MachineEntityDefinition.MACHINE_CN));
   }

   /**
    * Delete one or more Machines
    *
    * @param machineDeleteSpec the machine delete spec which contains the list of machine Ids and the additional data to delete a machine
    * @return The list of success and error results for each machine id
    */
   public List<BulkItemResponseInfo> deleteMachines(MachineDeleteSpec machineDeleteSpec) {
      // Coarse gate: the caller needs one of the two privileges on at least one folder, or the
      // whole request fails before any lookup.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.delete.permission.error", null, null, List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));

      // Ids found in neither tracker are absent from this map and get their error results from
      // addErrorResultsForMissingMachineIds.
      Map<String, DALObjectStore.DALPartialObject> machineCNsToPOMap = getDeleteMachinePosFromTracker(machineDeleteSpec.getMachineIds());
      List<BulkItemResponseInfo> results = new ArrayList<>();

      List<String> noPermissionMachines = new ArrayList<>();
      List<String> heldMachines = new ArrayList<>();
      // Per-id permission failures become FORBIDDEN results instead of aborting the request. A
      // not-found from this check is only logged at debug level and adds no result here.
      for (String machineId : machineDeleteSpec.getMachineIds()) {
         try {
            enforcePrivilege(machineId);
         } catch (InsufficientPermissionException e) {
            results.add(new BulkItemResponseInfo("inventory.machine.delete.permission.error", null, machineId, HttpStatus.FORBIDDEN));
            noPermissionMachines.add(machineId);
         } catch (EntityNotFoundException e) {
            LOG.debug("Unable to find machine", e);
         }
      }

      // Held machines get a BAD_REQUEST result. They are collected and removed after the loops
      // rather than inside them, which keeps the map unchanged while it is iterated. An id that is
      // both denied and held gets both results.
      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         //  Check if the machine is held. If so, the deletion cannot proceed.
         if (desktopTracker.isMachineHeld(entry.getValue().get(MachineEntityDefinition.MACHINE_CN))) {
            results.add(new BulkItemResponseInfo("inventory.machine.held.error", null, entry.getKey(), HttpStatus.BAD_REQUEST));
            heldMachines.add(entry.getKey());
         }
      }

      // Runs while denied and held machines are still in the map, so those ids are not also
      // reported as missing.
      machineHelper.addErrorResultsForMissingMachineIds(machineDeleteSpec.getMachineIds(), machineCNsToPOMap, results);
      for (String machineId : noPermissionMachines) {
         machineCNsToPOMap.remove(machineId);
      }
      for (String machineId : heldMachines) {
         machineCNsToPOMap.remove(machineId);
      }
      // Starts null so the first machine sets the expected type. Every later machine must match
      // it, or the whole request fails with a type mismatch.
      String machineType = null;
      MachineDeleteData machineDeleteData = machineDeleteSpec.getMachineDeleteData();
      if (machineDeleteData == null) {
         machineDeleteData = new MachineDeleteData();
      }
      // Records pools already validated. The first pool always passes, and any further distinct
      // pool needs allowDeleteFromMultiDesktopPools.
      Set<String> validatedDesktopPools = new HashSet<>();
      DatastorePathInfo datastorePathInfo = null;

      // Validation covers all remaining machines before any delete, so a type, pool or option
      // error aborts with nothing deleted. Each machine's validator mutates the same
      // machineDeleteData, and datastorePathInfo is overwritten on every pass, so the value
      // computed for the last machine in map order is the one used for the whole batch.
      for (DALObjectStore.DALPartialObject po : machineCNsToPOMap.values()) {
         machineType = verifyMachineType(machineType, po);
         String desktopId = validateDeleteSpecForPool(machineDeleteData, po, validatedDesktopPools);
         datastorePathInfo = (!machineHelper.isCpeProvisioned(po) && !machineHelper.isAWSSourceType(po)) ? validateDeleteDataAndGetDatastorePathInfo(machineDeleteData, po) : null;
         validatedDesktopPools.add(desktopId);
      }

      // One branch for the whole batch, which is why uniform machine types were enforced above.
      if (MachineEnums.MachineType.UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         results.addAll(deleteUnmanagedMachines(machineCNsToPOMap));
      } else {
         results.addAll(deleteManagedMachines(machineCNsToPOMap, machineDeleteData, datastorePathInfo));
      }
      return results;
   }

   /**
    * Verify permission for delete machine operation
    *
    * @param machineId Machine Id
    */
   private void enforcePrivilege(String machineId) {
      // Checks the privilege against this specific machine as a MANAGED_MACHINE resource; holding
      // either privilege is enough.
      permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.machine.delete.permission.error", null, machineId,
         PermissionHelper.ResourceType.MANAGED_MACHINE, List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));
   }

  /**
  * Delete Machines from LDAP, VC or CPE
  *
  * @param machineCNsToPOMap    map of machine Ids to partial object of Machine
  * @param machineDeleteData The additional data to delete a machine
  * @param datastorePathInfo Information about the datastore path
  * @return The list of success and error results for each machine id
  */
   private List<BulkItemResponseInfo> deleteManagedMachines(
         Map<String, DALObjectStore.DALPartialObject> machineCNsToPOMap,
         MachineDeleteData machineDeleteData,
         DatastorePathInfo datastorePathInfo
   ) {
      // Results may come from three places: clone and CPE deletes, AWS deletes, and the batched
      // virtual center step for manual-pool machines.
      List<BulkItemResponseInfo> results = new ArrayList<>();

      // Loads the writable LDAP entries for all remaining ids in one call, keyed by machine id,
      // for both the clone path and the manual-pool path.
      Map<String, DALObjectStore.DALPartialObject> vmPOs = getManagedMachinePartialObjectsForDelete(machineCNsToPOMap.keySet());

      Map<String, DALObjectStore.DALPartialObject> manualMachineCNsToPOMap = new HashMap<>();
      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALObjectStore.DALPartialObject po = entry.getValue();

         boolean isCpeProvisioned = machineHelper.isCpeProvisioned(po);
         // CPE, instant-clone and linked-clone machines are handled one at a time with logoff
         // failures ignored, and each gets its own result.
         if (isCpeProvisioned || machineHelper.isInstantCloneSourceType(po) || machineHelper.isLinkedCloneSourceType(po)) {
            results.add(deleteManagedLCOrICMachine(machineId, po, vmPOs.get(machineId), machineDeleteData, datastorePathInfo, isCpeProvisioned));
         }
         // This check is independent of the one above. Manual-pool machines are gathered for the
         // batched virtual center step, while AWS machines are deleted one by one.
         if (machineHelper.isManualManagedPoolSourceType(po)) {
            manualMachineCNsToPOMap.put(machineId, po);
         } else if (machineHelper.isAWSSourceType(po)) {
            results.addAll(deleteAWSMachines(Collections.singletonMap(machineId, po), machineDeleteData));
         }
      }

      // Skips the virtual center step entirely when no manual-pool machines remain.
      if (!manualMachineCNsToPOMap.isEmpty()) {
         results.addAll(deleteVCManagedMachines(manualMachineCNsToPOMap, vmPOs, machineDeleteData, datastorePathInfo));
      }

      return results;
   }

   /**
    * Merges two tracker lookups into one map keyed by machine id. The regular tracker contributes
    * machines that the desktop tracker does not mark as CPE or AWS-core provisioned; the CPE
    * tracker contributes only those it does. Because the CPE results are added second, they
    * replace any regular entry with the same id.
    */
   private Map<String, DALObjectStore.DALPartialObject> getDeleteMachinePosFromTracker(List<String> machineIds) {

      Map<String, DALObjectStore.DALPartialObject> dataFromTracker = new HashMap<>();
      setFilteredDataFromTracker(machineIds, this.deleteTrackerStore, false, dataFromTracker);
      // The CPE tracker store is resolved from the saved context on every call.
      setFilteredDataFromTracker(machineIds, MachineEntityDefinition.CP_MACHINE_DELETE_TRACKER_ENTITY.getObjectStore(context), true, dataFromTracker);
      return dataFromTracker;
   }

   private void setFilteredDataFromTracker(List<String> machineIds, DALObjectStore trackerStore, boolean isCpe, Map<String, DALObjectStore.DALPartialObject> dataFromTracker) {
      // Raw tracker rows for the requested ids. They are filtered below by the provisioning type
      // that the desktop tracker reports.
      Map<String, DALObjectStore.DALPartialObject> data = machineHelper.getDataFromTracker(machineIds, trackerStore);

      if (!data.isEmpty()) {
         Map<String, DALObjectStore.DALPartialObject> filteredData = data.entrySet()
                 .stream()
                 .filter(entry -> {
                    DALObjectStore.DALPartialObject po = entry.getValue();
                    // A machine the desktop tracker does not know is kept only in the non-CPE
                    // pass. A machine whose pool type is CPE or AWS-core provisioned is kept only
                    // in the CPE pass, and any other known machine only in the non-CPE pass.
                    VmInformation info = this.desktopTracker.getVmInfoByCn(po.get(MachineEntityDefinition.MACHINE_CN));
                    if (info == null) {
                       return !isCpe;
                    }
                    boolean isCpeProvisioned = info.getPoolInformation().getPoolType().isCpeProvisioned()
                            || info.getPoolInformation().getPoolType().isAwsCoreProvisioned();

                    return isCpe == (isCpeProvisioned);
                 })
                 .collect(Collectors.toMap(Map.Entry::getKey,
                         Map.Entry::getValue));
         dataFromTracker.putAll(filteredData);
      }

   }

   /**
    * Loads the writable entry by object GUID, then applies the same source-type rules as the bulk
    * path. Exceptions propagate to the caller instead of becoming per-machine results.
    */
   private void deleteManagedMachine(String machineId, MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po, DatastorePathInfo datastorePathInfo, boolean isCpeProvisioned) {
      DALObjectStore.DALPartialObject vmPO = this.deleteManagedMachinesLdapStore.getByObjectGUID(machineId);

      if (isCpeProvisioned || machineHelper.isInstantCloneSourceType(po) || machineHelper.isLinkedCloneSourceType(po)) {
         // Passing true means a failed session logoff does not stop the disk delete for clone and
         // CPE machines.
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPO, true, datastorePathInfo, isCpeProvisioned);
      }
      // Independent of the check above: a manual-pool or AWS machine then goes through its own
      // delete.
      if (machineHelper.isManualManagedPoolSourceType(po)) {
         deleteVCMachine(machineId, machineDeleteData, po, vmPO, datastorePathInfo);
      } else if (machineHelper.isAWSSourceType(po)) {
         deleteAWSMachine(machineId, machineDeleteData, po, vmPO);
      }
   }

   /**
    * With deleteFromDisk true, the entry is kept, set to DELETING with its SID cleared, and
    * written back; otherwise it is removed outright. Null counts as false, and AWS machines skip
    * delete-data validation, so an unset option removes only the entry unless another machine in
    * the same bulk request filled it in.
    */
   private void deleteAWSMachine(String machineId, MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po, DALObjectStore.DALPartialObject vmPO) {
      if (BooleanUtils.isTrue(machineDeleteData.getDeleteFromDisk())) {
         // Passes false, unlike the clone path, so a failed logoff is not ignored and stops the
         // delete before the entry changes.
         machineHelper.handleSessionsInProgress(machineId, machineDeleteData.getForceLogoffSession(), false);
         vmPO.set(MachineEntityDefinition.STATE, VM.VmState.DELETING);
         vmPO.set(MachineEntityDefinition.MACHINE_SID_STRING, null);
         vmPO.write();
      } else {
         vmPO.delete();
      }
   }

   /**
    * Each machine's entry is fetched by GUID and deleted independently; any exception becomes a
    * 500 result for that id only. No delete event is sent on this path.
    */
   private List<BulkItemResponseInfo> deleteAWSMachines(
           Map<String, DALObjectStore.DALPartialObject> machineIdsToPOMap,
           MachineDeleteData machineDeleteData) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineIdsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALObjectStore.DALPartialObject po = entry.getValue();
         try {
            deleteAWSMachine(machineId, machineDeleteData, po, this.deleteManagedMachinesLdapStore.getByObjectGUID(machineId));
            results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete VC machines from disk.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.disk.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return results;
   }

   /**
    * With deleteFromDisk true the VM is marked for disk deletion. Otherwise its machine id is
    * first cleared in the virtual center named by VC_OBJECTID and only then is the LDAP entry
    * removed, so if the virtual center call throws, the entry stays.
    */
   private void deleteVCMachine(String machineId, MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject readPO, DALObjectStore.DALPartialObject vmPO, DatastorePathInfo datastorePathInfo) {
      if (BooleanUtils.isTrue(machineDeleteData.getDeleteFromDisk())) {
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPO, false, datastorePathInfo, false);
      } else {
         String vcCn = readPO.get(MachineEntityDefinition.VC_OBJECTID);
         // A blank virtual center id leaves nowhere to clear the machine id, so the request fails
         // before LDAP is touched.
         if (RestStringUtils.isBlank((vcCn))) {
            throw new UnexpectedServerException("inventory.machine.virtual.center.id.not.found.delete.unexpected.error", null);
         }
         String vmPath = vmPO.get(MachineEntityDefinition.VMPATH);
         clearMachineIdsFromVirtualCenter(Collections.singletonList(vmPath), vcCn);
         vmPO.delete();
      }
   }

   /**
    * Returns this machine's type so the caller can carry it forward. With expected null, any type
    * passes and becomes the expected one; with expected A and this machine B, it throws.
    */
   private String verifyMachineType(String expectedMachineType, DALObjectStore.DALPartialObject po) {
      String thisMachineType = po.get(MachineEntityDefinition.MACHINE_TYPE);
      if (expectedMachineType != null && !StringUtils.equals(expectedMachineType, thisMachineType)) {
         throw new BadPayloadException("inventory.machine.type.mismatch.error", null);
      }
      return thisMachineType;
   }

   /**
    * The shared deleteFromDisk flag picks the strategy for every machine in the map. Null counts
    * as false and leads to the virtual center and LDAP path.
    */
   private List<BulkItemResponseInfo> deleteVCManagedMachines(
         Map<String, DALObjectStore.DALPartialObject> machineIdsToPOMap,
         Map<String, DALObjectStore.DALPartialObject> vmPOsForDelete,
         MachineDeleteData machineDeleteData,
         DatastorePathInfo datastorePathInfo) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      if (BooleanUtils.isTrue(machineDeleteData.getDeleteFromDisk())) {
         deleteVCMachinesFromDisk(machineIdsToPOMap, machineDeleteData, results, vmPOsForDelete, datastorePathInfo);
      } else {
         findAndDeleteVCMachinesFromVCAndLdap(machineIdsToPOMap, results, vmPOsForDelete);
      }
      return results;
   }

   /**
    * Works in two passes. First it groups VM paths and machine ids by virtual center CN, recording
    * a 500 for any machine that lacks a CN or path. Then it makes one virtual center call per CN
    * and deletes that group's LDAP entries. For example, three machines on one virtual center and
    * one on another give two calls.
    */
   private void findAndDeleteVCMachinesFromVCAndLdap(Map<String, DALObjectStore.DALPartialObject> machineIdsToPOMap, List<BulkItemResponseInfo> results, Map<String, DALObjectStore.DALPartialObject> vmPOs) {
      Map<String, List<String>> vcCnVmPathsMap = new HashMap<>();
      Map<String, List<String>> vcCnMachineIdsMap = new HashMap<>();

      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineIdsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALObjectStore.DALPartialObject po = entry.getValue();
         try {
            // Any exception, including the not-found thrown for a blank VM path, becomes the same
            // generic 500 result for this machine, which is then left out of the grouping.
            getVmPathAndMachineIds(machineId, po, vmPOs.get(machineId), vcCnVmPathsMap, vcCnMachineIdsMap);
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete VC machines.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      // Both maps are filled together, so each CN here has a path list in vcCnVmPathsMap in the
      // same order as its machine ids.
      for (Map.Entry<String, List<String>> entry : vcCnMachineIdsMap.entrySet()) {
         String virtualCenterCn = entry.getKey();
         List<String> machineIds = entry.getValue();
         results.addAll(deleteMachinesFromVCAndLdap(machineIdsToPOMap, vmPOs, vcCnVmPathsMap.get(virtualCenterCn), machineIds, virtualCenterCn));
      }
   }

   /**
    * Only manual-pool machines are processed; other entries get no result from this method. Each
    * machine is handled and reported on its own, with the event sent before the success result.
    */
   private void deleteVCMachinesFromDisk(Map<String, DALObjectStore.DALPartialObject> machineIdsToPOMap,
                                         MachineDeleteData machineDeleteData,
                                         List<BulkItemResponseInfo> results,
                                         Map<String, DALObjectStore.DALPartialObject> vmPOs,
                                         DatastorePathInfo datastorePathInfo) {
      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineIdsToPOMap.entrySet()) {
            String machineId = entry.getKey();
            DALObjectStore.DALPartialObject po = entry.getValue();
            try {
             if (machineHelper.isManualManagedPoolSourceType(po)) {
                // The CPE flag is false, so deleteVMFromDisk always takes the DELETING branch; a
                // logoff failure is not ignored.
                handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPOs.get(machineId), false, datastorePathInfo, false);
                sendDeleteEvent(machineId, po.get(MachineEntityDefinition.MACHINE_NAME), po.get(MachineEntityDefinition.MACHINE_CN));
                results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
             }
            } catch (Exception ex) {
                LOG.error("Unexpected exception occurred during delete VC machines from disk.", ex);
                results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.disk.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
            }
      }
   }

   /**
    * Throws rather than returns, so the caller records a per-machine error. A machine is grouped
    * only when it has both a virtual center CN and a non-blank VM path.
    */
   private void getVmPathAndMachineIds(
         String machineId,
         DALObjectStore.DALPartialObject readPO,
         DALObjectStore.DALPartialObject deletePO,
         Map<String, List<String>> vcCnVmPathsMap,
         Map<String, List<String>> vcCnMachineIdsMap
   ) {
      String vcCn = readPO.get(MachineEntityDefinition.VC_OBJECTID);
      if (RestStringUtils.isBlank((vcCn))) {
         throw new UnexpectedServerException("inventory.machine.virtual.center.id.not.found.delete.unexpected.error", null);
      }
      String vmPath = deletePO.get(MachineEntityDefinition.VMPATH);
      if (!RestStringUtils.isBlank(vmPath)) {
         // getOrDefault followed by put creates the list on a CN's first machine and appends to
         // the same list afterwards.
         List<String> vmPaths = vcCnVmPathsMap.getOrDefault(vcCn, new ArrayList<>());
         vmPaths.add(vmPath);
         vcCnVmPathsMap.put(vcCn, vmPaths);

         List<String> machineIds = vcCnMachineIdsMap.getOrDefault(vcCn, new ArrayList<>());
         machineIds.add(machineId);
         vcCnMachineIdsMap.put(vcCn, machineIds);
      } else {
         throw new EntityNotFoundException("inventory.machine.virtual.machine.path.not.found.conflict.error", null, null);
      }
   }

   /**
    * One virtual center call covers every VM path of this CN. Only UnexpectedServerException is
    * caught, and it gives every machine of the group a 500 with no LDAP entry deleted; any other
    * exception type propagates out of the bulk delete.
    */
   private List<BulkItemResponseInfo> deleteMachinesFromVCAndLdap(
         Map<String, DALObjectStore.DALPartialObject> machineIdsToPOMap,
         Map<String, DALObjectStore.DALPartialObject> vmPOs,
         List<String> vmPaths,
         List<String> machineIds,
         String vcCn
   ) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      try {
         clearMachineIdsFromVirtualCenter(vmPaths, vcCn);
      } catch (UnexpectedServerException ex) {
         LOG.error("Error deleting machines from Virtual Center", ex);
         for (String machineId : machineIds) {
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
         return results;
      }
      // After the virtual center call succeeds, entries are deleted one by one, so an LDAP failure
      // on one machine does not affect the others in the group.
      for (String machineId : machineIds) {
         DALObjectStore.DALPartialObject vmPO = vmPOs.get(machineId);
         try {
            vmPO.delete();
            DALObjectStore.DALPartialObject po = machineIdsToPOMap.get(machineId);
            sendDeleteEvent(machineId, po.get(MachineEntityDefinition.MACHINE_NAME), po.get(MachineEntityDefinition.MACHINE_CN));
            results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete machine from ldap.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.ldap.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return results;
   }

   /**
    * Logs VLSI_MACHINE_DELETED with the machine's id, name and CN through MachineHelper after a
    * delete succeeds.
    */
   private void sendDeleteEvent(String machineId, String machineName, String machineCn) {
      machineHelper.sendMachineEvent(this.eventLogger, EventType.VLSI_MACHINE_DELETED, machineId, machineName, machineCn);
   }

   /**
    * Looks up the stored virtual center by CN, then has a new VirtualCenter wrapper clear the
    * machine ids of all listed VM paths in one call.
    */
   private void clearMachineIdsFromVirtualCenter(List<String> vmPaths, String vcCn) {
      VC vc = VirtualCenterUtil.getAdamVC(this.vdiContext, vcCn);
      VirtualCenter virtualCenter = new VirtualCenter();
      virtualCenter.clearVmMachineIds(vc, vmPaths);
   }

   /**
    * Turns the disk delete of one clone or CPE machine into a result. Success gives NO_CONTENT
    * after the event; a BadPayloadException keeps its message as BAD_REQUEST; anything else
    * becomes a generic 500.
    */
   private BulkItemResponseInfo deleteManagedLCOrICMachine(String machineId,
         DALObjectStore.DALPartialObject po,
         DALObjectStore.DALPartialObject vmPo,
         MachineDeleteData machineDeleteData,
         DatastorePathInfo datastorePathInfo,
         boolean isCpeProvisioned) {
      BulkItemResponseInfo result;
      try {
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPo, true, datastorePathInfo, isCpeProvisioned);
         sendDeleteEvent(machineId, po.get(MachineEntityDefinition.MACHINE_NAME), po.get(MachineEntityDefinition.MACHINE_CN));
         result = new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT);
      } catch (BadPayloadException ex) {
         LOG.warn(ex);
         result = new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, ex);
      } catch (Exception ex) {
         LOG.error("Unexpected exception occurred during delete managed machines.", ex);
         result = new BulkItemResponseInfo("inventory.machine.managed.delete.unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return result;
   }

   /**
    * Session handling comes first. If it throws, deleteVMFromDisk never runs and the entry is left
    * unchanged.
    */
   private void handleSessionAndDeleteFromDisk(String machineId,
                                               MachineDeleteData machineDeleteData,
                                               DALObjectStore.DALPartialObject deletePO,
                                               boolean ignoreLogoffFailure,
                                               DatastorePathInfo datastorePathInfo, boolean isCpeProvisioned) {
      machineHelper.handleSessionsInProgress(machineId, machineDeleteData.getForceLogoffSession(), ignoreLogoffFailure);
      deleteVMFromDisk(deletePO, machineDeleteData, datastorePathInfo, isCpeProvisioned);
   }

   /**
    * For a CPE machine with deleteFromDisk explicitly false, the LDAP entry is simply removed.
    * Every other case keeps the entry and rewrites it with DELETING state, a cleared SID and SVI
    * operation flags carrying the archive choices. For example, archivePersistentDisk null gives
    * archiveDataDisks false, and the OS disk is never archived.
    */
   private void deleteVMFromDisk(
           DALObjectStore.DALPartialObject vmPO,
           MachineDeleteData machineDeleteData,
           DatastorePathInfo datastorePathInfo,
           boolean isCpeProvisioned) {
      // BooleanUtils.isFalse is false for null, so an unset option on a CPE machine takes the
      // DELETING branch, not plain removal.
      if (isCpeProvisioned && BooleanUtils.isFalse(machineDeleteData.getDeleteFromDisk())) {
         vmPO.delete();
      } else {
         SVIOperationFlags sviOperationFlags = new SVIOperationFlags();

         Boolean isArchivePd = machineDeleteData.getArchivePersistentDisk();
         sviOperationFlags.setArchiveDataDisks(isArchivePd == null ? false : isArchivePd);
         sviOperationFlags.setArchiveOSdisk(false);

         // A path exists only when validation resolved one, which requires archivePersistentDisk
         // true and both archive ids.
         if (datastorePathInfo != null) {
            sviOperationFlags.setArchiveDatastorePath(datastorePathInfo.getPath());
         }
         // The flags are stored in their ADAM string form; state, SID and flags are persisted
         // together by the single write.
         vmPO.set(MachineEntityDefinition.SVI_OPERATION_FLAGS, sviOperationFlags.getADAMStringRepresentation());
         vmPO.set(MachineEntityDefinition.STATE, VM.VmState.DELETING);
         vmPO.set(MachineEntityDefinition.MACHINE_SID_STRING, null);
         vmPO.write();
      }
   }

   /**
    * Returns an empty map without querying when there are no ids. OBJECT_GUID_STORED is removed
    * from each loaded partial object before any of them is written or deleted; the single-machine
    * path, which loads by GUID, does not do this.
    */
   private Map<String, DALObjectStore.DALPartialObject> getManagedMachinePartialObjectsForDelete(Set<String> machineCNs) {
      if (machineCNs.isEmpty()) {
         return Collections.emptyMap();
      }
      Map<String, DALObjectStore.DALPartialObject> machineIdPartialObjectMap = this.machineHelper.getPartialObjectsMap(new ArrayList<>(machineCNs), deleteManagedMachinesLdapStore);
      for (DALObjectStore.DALPartialObject po : machineIdPartialObjectMap.values()) {
         po.remove(EntityDefinition.OBJECT_GUID_STORED);
      }
      return machineIdPartialObjectMap;
   }

   /**
    * Only a missing LDAP entry is caught, and it gives NOT_FOUND for that id. Any other exception
    * ends the loop and the request, leaving earlier machines already deleted.
    */
   private List<BulkItemResponseInfo> deleteUnmanagedMachines(Map<String, DALObjectStore.DALPartialObject> machineCNsToPOMap) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALObjectStore.DALPartialObject po = entry.getValue();
         try {
            String machineCn = po.get(MachineEntityDefinition.MACHINE_CN);
            deleteUnmanagedMachine(machineId, machineCn);
            sendDeleteEvent(machineId, po.get(MachineEntityDefinition.MACHINE_NAME), po.get(MachineEntityDefinition.MACHINE_CN));
            results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
         } catch (EntityNotFoundException e) {
            LOG.warn(e);
            results.add(new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND));
         }
      }
      return results;
   }

   /**
    * Unmanaged entries are addressed by CN in their own store. ObjectNotFound is translated to
    * EntityNotFoundException carrying the machine id.
    */
   private void deleteUnmanagedMachine(String machineId, String machineCn) {
      try {
         DALObjectStore.DALPartialObject machinePO = this.deleteUnmanagedMachinesLdapStore.get(machineCn);
         machinePO.delete();
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }
   }

   /**
    * Validate delete spec data for a machine and a pool.
    *
    * @param machineDeleteData the additional data to delete a machine
    * @param po partial object of the machine
    * @param validatedDesktopPools desktop pools already validated
    * @return desktop pool id of the machine
    * @throws BadPayloadException if machines from different pools are deleted without allowing it
    */
   private String validateDeleteSpecForPool(MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po, Set<String> validatedDesktopPools)
         throws BadPayloadException {
      // A pool already in the set always passes. A new pool passes when the set is empty or
      // allowDeleteFromMultiDesktopPools is true, and null counts as false. For example, pools A,
      // A, B with the flag unset: A passes (empty set), A passes (seen), B throws. The caller, not
      // this method, adds the pool to the set.
      String desktopId = po.get(MachineEntityDefinition.MACHINE_DESKTOP_ID);
      if (!validatedDesktopPools.contains(desktopId)) {
         boolean allowDeleteFromMultiPools = false;
         if (machineDeleteData.getAllowDeleteFromMultiDesktopPools() != null) {
            allowDeleteFromMultiPools = machineDeleteData.getAllowDeleteFromMultiDesktopPools();
         }
         if (!allowDeleteFromMultiPools && !validatedDesktopPools.isEmpty()) {
            throw new BadPayloadException("inventory.machine.desktop.pool.different.error", null);
         }
      }
      return desktopId;
   }

   /**
    * Unmanaged machines only have their options checked and defaulted. Managed ones are checked by
    * pool source and then resolve the archive datastore against their own virtual center GUID.
    */
   private DatastorePathInfo validateDeleteDataAndGetDatastorePathInfo(MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po) {
      DatastorePathInfo datastorePathInfo = null;
      String machineType = po.get(MachineEntityDefinition.MACHINE_TYPE);
      if (MachineEnums.MachineType.UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         validateDeleteDataForUnmanagedMachines(machineDeleteData);
      } else {
         String vcId = po.get(MachineEntityDefinition.VC_GUID);
         validateDeleteDataForManagedMachines(machineDeleteData, po);
         datastorePathInfo = validateDeleteDataAndGetDatastorePathInfoFromVC(machineDeleteData, vcId);
      }
      return datastorePathInfo;
   }

   private void validateDeleteDataForManagedMachines(MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po) {
      // The pool source chooses the rules. Anything that is neither linked clone nor instant
      // clone, including a null source, gets the manual-pool rules.
      DesktopPoolEnums.DesktopPoolSource poolSource = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);
      if (DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE.equals(poolSource)) {
         validateDeleteDataForLinkedClonePools(machineDeleteData, po);
      } else if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(poolSource)) {
         validateDeleteDataForInstantClone(machineDeleteData);
      } else {
         validateDeleteDataForManualManagedPools(machineDeleteData);
      }
   }

   /**
    * Manual pools default deleteFromDisk to false when unset. Archiving persistent disks is
    * rejected if requested, and null becomes false.
    */
   private void validateDeleteDataForManualManagedPools(MachineDeleteData machineDeleteData) {
      if (machineDeleteData.getDeleteFromDisk() == null) {
         machineDeleteData.setDeleteFromDisk(false);
      }

      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.non.view.composer.virtual.machine.delete.archive_persistent_disk.true.error",
                                       new Object[] { ARCHIVE_PERSISTENT_DISK, Boolean.TRUE });
      }

      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * Runs after the source-specific defaults. With archiving on, both archive ids or neither must
    * be given: both resolve a path through the virtual center, and neither leaves it null. With
    * archiving false or null, a path id is rejected and a datastore id alone is not checked. For
    * example, archive true with only the path id set fails, naming both fields.
    */
   private DatastorePathInfo validateDeleteDataAndGetDatastorePathInfoFromVC(MachineDeleteData machineDeleteData, String vcId) {
      DatastorePathInfo datastorePathInfo = null;
      if (BooleanUtils.isTrue(machineDeleteData.getArchivePersistentDisk())) {
         if (machineDeleteData.getArchiveDatastorePathId() != null && machineDeleteData.getArchiveDatastoreId() != null) {
            datastorePathInfo = getDatastorePathInfoFromVC(machineDeleteData.getArchiveDatastorePathId(), machineDeleteData.getArchiveDatastoreId(), vcId);
         } else if (machineDeleteData.getArchiveDatastorePathId() != null || machineDeleteData.getArchiveDatastoreId() != null) {
            throw new BadPayloadException("inventory.machine.archive_datastore_id.archive_datastore_path_id.unset.error", new Object[] { "archive_datastore_id", "archive_datastore_path_id" });
         }
      } else if (machineDeleteData.getArchiveDatastorePathId() != null) {
         throw new BadPayloadException("inventory.machine.archive_persistent_disk.false.archive_datastore_path.set.error",
                                       new Object[] { "archive_datastore_path", "archive_persistent_disk", Boolean.FALSE });
      }
      return datastorePathInfo;
   }

   /**
    * Instant clones must be deleted from disk: explicit false is rejected and null becomes true.
    * Archiving persistent disks is rejected when true and forced to false otherwise.
    */
   private void validateDeleteDataForInstantClone(MachineDeleteData machineDeleteData) {
      if (Boolean.FALSE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.instant.clone.virtual.machine.delete.delete_from_disk.false.error",
                                       new Object[] { DELETE_FROM_DISK, Boolean.TRUE });
      }
      machineDeleteData.setDeleteFromDisk(true);

      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.non.view.composer.virtual.machine.delete.archive_persistent_disk.true.error",
                                       new Object[] { ARCHIVE_PERSISTENT_DISK, Boolean.TRUE });
      }

      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * Linked clones must be deleted from disk, as with instant clones. For archiving: with no
    * profile redirection and no data disk CNs, archive null becomes false and true is rejected.
    * When either exists, archive null becomes true, and an explicit value is kept.
    */
   private void validateDeleteDataForLinkedClonePools(MachineDeleteData machineDeleteData, DALObjectStore.DALPartialObject po) {
      if (Boolean.FALSE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.view.composer.virtual.machine.delete.delete_from_disk.false.error",
                                       new Object[] { DELETE_FROM_DISK, Boolean.TRUE });
      }
      machineDeleteData.setDeleteFromDisk(true);

      // Reads the VM disk entry by machine CN. Its VM_DATA_DISK_CNS attribute is null when the
      // machine has no data disks.
      DALObjectStore.DALPartialObject composerPO = this.vmDiskObjectStore.get(po.get(MachineEntityDefinition.MACHINE_CN));
      boolean isRedirectWindowsProfile = machineHelper.isRedirectWindowsProfile(po);
      // Without profile redirection and without data disks there is nothing to archive
      if (!isRedirectWindowsProfile && (composerPO.get(MachineEntityDefinition.VM_DATA_DISK_CNS) == null)) {
         if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
            throw new BadPayloadException("inventory.machine.view.composer.virtual.machine.delete.windows.no.redirect.archive_persistent_disk.true.error",
                                          new Object[] { ARCHIVE_PERSISTENT_DISK, Boolean.TRUE });
         }
         machineDeleteData.setArchivePersistentDisk(false);
      } else if (machineDeleteData.getArchivePersistentDisk() == null) {
         machineDeleteData.setArchivePersistentDisk(true);
      }
   }

   /**
    * Rejects true for either deleteFromDisk or archivePersistentDisk, then sets both to false, so
    * null and false end the same way.
    */
   private void validateDeleteDataForUnmanagedMachines(MachineDeleteData machineDeleteData) {
      if (Boolean.TRUE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.unmanaged.delete.delete_from_disk.true.error",
                                       new Object[] { DELETE_FROM_DISK, Boolean.TRUE });
      }
      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.unmanaged.delete.archive_persistent_disk.true.error",
                                       new Object[] { ARCHIVE_PERSISTENT_DISK, Boolean.TRUE });
      }
      machineDeleteData.setDeleteFromDisk(false);
      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * Get the DatastorePathInfo for the given datastore id from the VC
    *
    * @param datastorePathId id of the datastore path
    * @param datastoreId id of the datastore
    * @param vcId id of the virtual center
    * @return DatastorePathInfo
    */
   private DatastorePathInfo getDatastorePathInfoFromVC(String datastorePathId, String datastoreId, String vcId) {
      // A null result means the ids name no datastore path on that virtual center, which is
      // reported as a payload error rather than a server error.
      DatastorePathInfo datastorePathInfo = this.datastorePathService.getDatastorePathInfo(datastorePathId, datastoreId, vcId);
      if (datastorePathInfo == null) {
         throw new BadPayloadException("inventory.machine.archive_datastore_path.not.found.error", new Object[] { "archive_datastore_path" });
      }
      return datastorePathInfo;
   }

   /**
    * Verify name availability of machine prefix
    *
    * @param machinePrefix Prefix of machine to be checked
    * @return NameAvailabilityInfo  info about the name availability of machine prefix
    */
   public NameAvailabilityInfo checkMachinePrefixAvailability(String machinePrefix) {
      // Requires POOL_VIEW on at least one folder before any name lookup is made.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.resource.name.availability.check.permission.error",
              null, null, List.of(AdminPrivilege.POOL_VIEW));
      boolean available = checkPrefixUniqueness(machinePrefix);

      NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);
      return nameAvailabilityInfo;
   }

   /**
    * Delegates to NameAvailabilityHelper, checking the prefix against the NAME_PREFIX attribute of
    * the pool name-prefix entity.
    */
   private boolean checkPrefixUniqueness(String prefix) {
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(
              DesktopPoolEntityDefinition.NAME_PREFIX_ENTITY,
              prefix,
              DesktopPoolEntityDefinition.NAME_PREFIX);
   }

   /**
    * An assigned user is unentitled when the pool has no entitlement entry, or when neither the
    * user id nor any group id returned for it is among the pool's entitled ids. For example, if
    * the pool entitles G1, user U1 listed directly is entitled, U2 with groups including G1 is
    * entitled, and U3 with only G2 is unentitled. The machine is added only if at least one user
    * is unentitled.
    */
   private void populateUnentitledMachineInfo(DALObjectStore.DALPartialObject po,
                                              Map<String, EntitlementData> poolToEntitlementDataMap,
                                              Map<String, List<String>> groupMembershipMap,
                                              List<UnentitledMachineInfo> unentitledMachineInfos,
                                              Map<String, ADUserOrGroupInfo> adUserOrGroupInfoMap) {
      List<String> assignedUsers = po.get(MachineEntityDefinition.MACHINE_USER_IDS);
      String desktopPoolName = po.get(MachineEntityDefinition.MACHINE_DESKTOP_ID);
      // The entitlement map is keyed by the lower-cased pool name.
      EntitlementData entitlementData = poolToEntitlementDataMap.get(StringUtils.lowerCase(desktopPoolName));
      List<String> unentitledAssignedUsers = new ArrayList<>();
      // Pools without member SIDs are absent from the entitlement map, so every assigned user of
      // such a pool's machines is counted as unentitled.
      if (entitlementData == null) {
         unentitledAssignedUsers = assignedUsers;
      } else {
         List<String> entitledUserOrGroups = entitlementData.getAdUserOrGroupIds();
         for (String userOrGroup : assignedUsers) {
            if (!entitledUserOrGroups.contains(userOrGroup)) {
               // Group ids are looked up once per user for this request and reused for later
               // machines with the same user; the info cache is handed along to the lookup.
               groupMembershipMap.computeIfAbsent(userOrGroup, id -> adUserOrGroupService.getMemberGroupIds(id, adUserOrGroupInfoMap));
               List<String> groupIds = groupMembershipMap.get(userOrGroup);
               if (Collections.disjoint(entitledUserOrGroups, groupIds)) {
                  unentitledAssignedUsers.add(userOrGroup);
               }
            }
         }
      }
      if (!unentitledAssignedUsers.isEmpty()) {
         // Directory info comes from local LDAP only for ids not already cached. Display names are
         // collected into a set, so two ids with the same display name appear once.
         unentitledAssignedUsers.forEach(adUserOrGroupId ->
                 adUserOrGroupInfoMap.computeIfAbsent(adUserOrGroupId, (value) -> fspHelper.getADUserOrGroupInfoFromLocalLDAP(adUserOrGroupId)));
         UnentitledMachineInfo unentitledMachineInfo = new UnentitledMachineInfo();
         unentitledMachineInfo.setId(po.get(MachineEntityDefinition.MACHINE_ID));
         unentitledMachineInfo.setName(po.get(MachineEntityDefinition.MACHINE_NAME));
         unentitledMachineInfo.setDnsName(po.get(MachineEntityDefinition.MACHINE_DNS_NAME));
         unentitledMachineInfo.setUnentitledAssignedUsers(unentitledAssignedUsers.stream().map(id -> adUserOrGroupInfoMap.get(id).getDisplayName()).collect(Collectors.toSet()));
         unentitledMachineInfo.setDesktopPoolName(desktopPoolName);
         unentitledMachineInfos.add(unentitledMachineInfo);
      }
   }

   /**
    * Reads only entitlement entries that have member SIDs. Keys are lower-cased pool names, so two
    * pools whose names differ only by case share one key, and the one read later replaces the
    * earlier.
    */
   private Map<String, EntitlementData> getDesktopPoolEntitlements() {
      Map<String, EntitlementData> poolToEntitlementDataMap = new HashMap<>();
      AttrFilter filter = AttrFilter.NotEquals(DesktopPoolEntityDefinition.MEMBER_SIDS, null);

      try (DALObjectStore.DALPagedResult pagedResult = this.localDesktopEntitlementStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            EntitlementData info = new EntitlementData();
            String desktopPoolId = po.get(DesktopPoolEntityDefinition.OBJECT_GUID);
            String desktopPoolName = po.get(DesktopPoolEntityDefinition.POOL_NAME).toLowerCase();
            info.setId(desktopPoolId);
            info.setFolderDN(po.get(InventoryEntityDefinition.FOLDER_DN));

            if (po.get(DesktopPoolEntityDefinition.MEMBER_SIDS) != null) {
               // Copies the SID collection into a new mutable list.
               info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po.get(DesktopPoolEntityDefinition.MEMBER_SIDS)));
            }
            poolToEntitlementDataMap.put(desktopPoolName, info);
         }
      } catch (DataLayerException e) {
         // The failure is logged at debug level and rethrown as a server error, which ends
         // listUnentitledMachines before any machine is read.
         LOG.debug("Unable to read Desktop pool entitlements", e);
         throw new UnexpectedServerException("config.desktop-pool.read.unexpected.error", null, e);
      }
      return poolToEntitlementDataMap;
   }

   private List<UnentitledMachineInfo> filterAndSort(List<UnentitledMachineInfo> unentitledMachineInfos) {
      // With no search context, or one without a filter, every entry passes. The comparator always
      // comes from the sorting context held by QueryContextHolder.
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      Predicate<UnentitledMachineInfo> filter = unentitledMachineInfo -> true;
      if (baseFilter != null) {
         filter = filterHelper.createFilter(baseFilter);
      }

      Comparator<UnentitledMachineInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

      return unentitledMachineInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
   }
}
