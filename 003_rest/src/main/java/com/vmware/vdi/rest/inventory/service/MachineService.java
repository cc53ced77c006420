/*
 * Serves the REST inventory's machine operations: reading machines in five response versions,
 * listing assigned machines whose users are not entitled to the machine's pool, deleting one or
 * many machines, and checking whether a machine name prefix is free. Reads are passed straight to
 * one MachineInfoReadOperation per version; every version shares the LDAP and virtual center
 * stores and has its own tracker store. Deletes run in a fixed order: privilege checks, loading
 * the machine from the delete tracker store, rejecting held machines, validating and normalizing
 * the MachineDeleteData, and finally the delete itself. An unmanaged machine loses its LDAP entry,
 * while a managed VM is either marked for deletion or has its machine id cleared in its virtual
 * center. Bulk deletes record per-machine outcomes as BulkItemResponseInfo entries, but pool, type
 * and payload validation errors abort the whole request before anything is deleted.
 */
package com.vmware.vdi.rest.inventory.service;

import static com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories.VIRTUAL_CENTER;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MEMBER_SIDS;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.NAME_PREFIX;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.NAME_PREFIX_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.OBJECT_GUID;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_NAME;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_SOURCE;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.DELETE_MANAGED_MACHINE_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.DELETE_UNMANAGED_MACHINE_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_CN;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DELETE_TRACKER_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DESKTOP_ID;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DNS_NAME;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY_V2;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY_V3;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY_V4;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY_V5;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_LDAP_ATTR_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_USER_IDS;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_VM_DISK_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.UNENTITLED_MACHINE_ENTITY;
import static com.vmware.vdi.rest.inventory.model.MachineEnums.MachineType.UNMANAGED_MACHINE;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.SVIOperationFlags;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.adamwrapper.objects.VM.VmState;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.entity.EntitlementData;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfo;
import com.vmware.vdi.rest.external.model.DatastorePathInfo;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.external.service.DatastorePathService;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperation;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperationV3;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperationV4;
import com.vmware.vdi.rest.inventory.helper.MachineInfoReadOperationV5;
import com.vmware.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.MachineDeleteData;
import com.vmware.vdi.rest.inventory.model.MachineDeleteSpec;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfo;
import com.vmware.vdi.rest.inventory.model.MachineInfoV2;
import com.vmware.vdi.rest.inventory.model.MachineInfoV3;
import com.vmware.vdi.rest.inventory.model.MachineInfoV4;
import com.vmware.vdi.rest.inventory.model.MachineInfoV5;
import com.vmware.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.vmware.vdi.rest.inventory.model.UnentitledMachineInfo;
import com.vmware.vdi.vcwrapper.VirtualCenter;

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
 * Managed by Spring as a service bean. All fields are final and set in the constructor, so
 * per-request data lives only in method locals.
 */
@Service
public class MachineService {
   private static final Logger LOG = Logger.getLogger(MachineService.class);

   /**
    * Payload field names passed as message arguments in the validation errors below.
    */
   public static final String ARCHIVE_PERSISTENT_DISK = "archive_persistent_disk";
   public static final String DELETE_FROM_DISK = "delete_from_disk";


   /**
    * Tracker stores resolved through entity definitions: the base machine tracker, which also
    * backs the V1 read operation, the store scanned for the unentitled-machines listing, and the
    * pool entitlement store read by getDesktopPoolEntitlements.
    */
   private final DALObjectStore readMachineTrackerStore;
   private final DALObjectStore readUnentitledMachineTrackerStore;
   private final DALObjectStore localDesktopEntitlementStore;

   /**
    * LDAP attribute store shared by all five read operations.
    */
   private final DALObjectStore readMachineLdapStore;

   /**
    * Stores used only when deleting. The delete tracker supplies the type, pool source, CN,
    * desktop id, name and virtual center ids read during validation. The two LDAP stores hold the
    * objects that are written or deleted for managed and unmanaged machines. The disk store is
    * consulted for linked clone data disks.
    */
   private final DALObjectStore deleteTrackerStore;
   private final DALObjectStore deleteManagedMachinesLdapStore;
   private final DALObjectStore deleteUnmanagedMachinesLdapStore;
   private final DALObjectStore vmDiskObjectStore;
   /**
    * Virtual center store limited to the object GUID attribute and shared by every read operation.
    */
   private final DALObjectStore vcenterDALObjectStoreWithObjectGUID;

   private final MachineHelper machineHelper;
   private final DatastorePathService datastorePathService;
   private final ADUserOrGroupService adUserOrGroupService;
   private final VDIContext vdiContext;
   private final RestEventLogger eventLogger;
   /**
    * One read operation per API version. Each getMachine and listMachines variant below delegates
    * to the matching one.
    */
   private final MachineInfoReadOperation<MachineInfo> machineInfoReadOperationV1;
   private final MachineInfoReadOperation<MachineInfoV2> machineInfoReadOperationV2;
   private final MachineInfoReadOperation<MachineInfoV3> machineInfoReadOperationV3;
   private final MachineInfoReadOperation<MachineInfoV4> machineInfoReadOperationV4;
   private final MachineInfoReadOperation<MachineInfoV5> machineInfoReadOperationV5;
   private final NameAvailabilityHelper nameAvailabilityHelper;
   private final PermissionHelper permissionHelper;
   /**
    * Taken once from the singleton and used to refuse deleting any machine that it reports as
    * held.
    */
   private final DesktopTracker desktopTracker = DesktopTracker.getInstance();
   /**
    * Applied in memory to the unentitled list after it is built, because that list is assembled
    * from several stores and per-machine lookups rather than returned by one filtered query.
    */
   private final FilterHelper<UnentitledMachineInfo> filterHelper;
   private final SortingHelper<UnentitledMachineInfo> sortingHelper;
   private final FSPHelper fspHelper;

   @Autowired
   public MachineService(DefaultDALContext context,
                         VDIContext vdiContext,
                         RestEventLogger eventLogger,
                         MachineHelper machineHelper,
                         DalFilterHelper dalFilterHelper,
                         DatastorePathService datastorePathService,
                         NameAvailabilityHelper nameAvailabilityHelper,
                         PermissionHelper permissionHelper,
                         FilterHelper<UnentitledMachineInfo> filterHelper,
                         SortingHelper<UnentitledMachineInfo> sortingHelper,
                         FSPHelper fspHelper,
                         ADUserOrGroupService adUserOrGroupService) {
      // Each entity definition resolves its own object store from the shared DAL context, so every
      // store is ready before the read operations that receive them are created below.
      this.readMachineTrackerStore = MACHINE_ENTITY.getObjectStore(context);
      this.readUnentitledMachineTrackerStore = UNENTITLED_MACHINE_ENTITY.getObjectStore(context);
      this.localDesktopEntitlementStore = LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
      this.readMachineLdapStore = MACHINE_LDAP_ATTR_ENTITY.getObjectStore(context);
      this.deleteTrackerStore = MACHINE_DELETE_TRACKER_ENTITY.getObjectStore(context);
      this.deleteManagedMachinesLdapStore = DELETE_MANAGED_MACHINE_ENTITY.getObjectStore(context);
      this.deleteUnmanagedMachinesLdapStore = DELETE_UNMANAGED_MACHINE_ENTITY.getObjectStore(context);
      this.vmDiskObjectStore = MACHINE_VM_DISK_ENTITY.getObjectStore(context);
      // Created directly from the virtual center store factory with only the object GUID
      // attribute, rather than through an entity definition.
      this.vcenterDALObjectStoreWithObjectGUID = VIRTUAL_CENTER.createObjectStore(context, AttrDefn.asList(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID));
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
      // V1 reuses the base tracker store field. V2 to V5 below each receive a tracker store that
      // is only held in a local variable here.
      this.machineInfoReadOperationV1 = new MachineInfoReadOperationV1<>(readMachineLdapStore, readMachineTrackerStore,
            vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);

      DALObjectStore readMachineV2TrackerStore = MACHINE_ENTITY_V2.getObjectStore(context);

      this.machineInfoReadOperationV2 = new MachineInfoReadOperationV2<>(readMachineLdapStore, readMachineV2TrackerStore,
            vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);


      DALObjectStore readMachineV3TrackerStore = MACHINE_ENTITY_V3.getObjectStore(context);

      this.machineInfoReadOperationV3 = new MachineInfoReadOperationV3<>(readMachineLdapStore, readMachineV3TrackerStore,
            vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);

      DALObjectStore readMachineV4TrackerStore = MACHINE_ENTITY_V4.getObjectStore(context);

      this.machineInfoReadOperationV4 = new MachineInfoReadOperationV4<>(readMachineLdapStore, readMachineV4TrackerStore,
            vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);


      DALObjectStore readMachineV5TrackerStore = MACHINE_ENTITY_V5.getObjectStore(context);

      this.machineInfoReadOperationV5 = new MachineInfoReadOperationV5<>(readMachineLdapStore, readMachineV5TrackerStore,
            vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);

   }

   /**
    * The versioned getters and listers add no checks of their own; whatever permission or
    * not-found handling applies belongs to the delegated read operation.
    */
   public MachineInfo getMachine(String id) {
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

   public List<MachineInfo> listMachines() {
      return machineInfoReadOperationV1.listMachines();
   }


   public List<MachineInfoV2> listMachinesV2() {
      return machineInfoReadOperationV2.listMachines();
   }

   public List<MachineInfoV3> listMachinesV3() {
      return machineInfoReadOperationV3.listMachines();
   }
   
   public List<MachineInfoV4> listMachinesV4() {
      return machineInfoReadOperationV4.listMachines();
   }

   public List<MachineInfoV5> listMachinesV5() {
      return machineInfoReadOperationV5.listMachines();
   }


   /**
    * Works in three passes. First it loads pool entitlements keyed by lower-cased pool name. Then
    * it scans the assigned machines the caller may view and keeps those with at least one assigned
    * user or group the pool does not cover. Finally it applies the request's filter and sort.
    */
   public List<UnentitledMachineInfo> listUnentitledMachines() {
      List<UnentitledMachineInfo> unentitledMachineInfos = new ArrayList<>();
      Map<String, EntitlementData> poolToEntitlementDataMap = getDesktopPoolEntitlements();

      // Only machines marked as assigned are scanned, since the check compares assigned users with
      // the pool entitlement.
      AttrFilter filter = AttrFilter.Equals(MachineEntityDefinition.MACHINE_IS_ASSIGNED, true);

      // Narrows the query to machines whose access group DN lies in a folder where the caller
      // holds DESKTOP_VIEW.
      filter = permissionHelper.addFolderPrivilegesToFilter("inventory.machine.unentitled.read.permission.error", null,
            Collections.singletonList(AdminPrivilege.DESKTOP_VIEW), MACHINE_ACCESS_GROUP_DN, filter);

      // Try-with-resources closes the paged result whether or not populating throws. A data layer
      // failure while paging becomes a server error.
      try (DALPagedResult pagedResult = readUnentitledMachineTrackerStore.filter(filter)) {

         // Both caches live for the whole call. AD info and group membership are therefore looked
         // up once per user or group id, even when that id is assigned to many machines.
         Map<String, ADUserOrGroupInfo> userOrGroupInfoMap = new HashMap<>();
         Map<String, List<String>> groupMembershipMap = new HashMap<>();
         for (DALPartialObject po : pagedResult) {
            populateUnentitledMachineInfo(po, poolToEntitlementDataMap, groupMembershipMap, unentitledMachineInfos, userOrGroupInfoMap);
         }
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.machine.unentitled.read.unexpected.error", null, e);
      }

      return filterAndSort(unentitledMachineInfos);
   }

   /**
    * Runs the privilege check on the machine's own resource before loading it. An id missing from
    * the delete tracker ends in EntityNotFoundException.
    */
   public void deleteMachine(String machineId, MachineDeleteData machineDeleteData) {

      enforcePrivilege(machineId);

      Map<String, DALPartialObject> machineCNsToPOMap =
            getDeleteMachinePosFromTracker(Collections.singletonList(machineId));
      if (machineCNsToPOMap.isEmpty()) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }
      // Validation writes defaults into this object, so a missing payload is replaced by an empty
      // one rather than left null.
      if (machineDeleteData == null) {
         machineDeleteData = new MachineDeleteData();
      }
      DALPartialObject po = machineCNsToPOMap.get(machineId);

      // A held machine is rejected as a bad request before any validation or change takes place.
      if (desktopTracker.isMachineHeld((String) po.get(MACHINE_CN))) {
         throw new BadPayloadException("inventory.machine.held.error", null);
      }

      // With an empty set of already validated pools, this check never throws for a single
      // machine.
      validateDeleteSpecForPool(machineDeleteData, po, new HashSet<>());
      // Normalizes the delete flags for this machine's type and pool source. When archiving to a
      // chosen path, it also resolves that path through the machine's virtual center. Any invalid
      // combination throws BadPayloadException here, before anything is changed.
      DatastorePathInfo datastorePathInfo = validateDeleteDataAndGetDatastorePathInfo(machineDeleteData, po);

      String machineType = (String) po.get(MachineEntityDefinition.MACHINE_TYPE);
      // The tracker's machine type string picks the path. Unmanaged machines only lose their LDAP
      // entry; every other type goes through the managed delete.
      if (UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         deleteUnmanagedMachine(machineId, (String) po.get(MachineEntityDefinition.MACHINE_CN));
      } else {
         deleteManagedMachine(machineId, machineDeleteData, po, datastorePathInfo);
      }
      // The deleted event is sent only once the delete call has returned without throwing.
      sendDeleteEvent(machineId, (String) po.get(MachineEntityDefinition.MACHINE_NAME));
   }

   /**
    * Produces a result list instead of failing per machine. Ids without privilege get 403, held
    * machines get 400, and ids unknown to the tracker get entries from the helper. The rest are
    * validated together and then deleted by type.
    */
   public List<BulkItemResponseInfo> deleteMachines(MachineDeleteSpec machineDeleteSpec) {

      // this is to give consistent response when user doesn't have the required
      // permissions even for the 1st machine. 403 is returned else.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.delete.permission.error", null, null,
         List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));

      // Loaded once for all ids and keyed by machine id. Ids the tracker does not know are simply
      // absent from the map.
      Map<String, DALPartialObject> machineCNsToPOMap =
            getDeleteMachinePosFromTracker(machineDeleteSpec.getMachineIds());
      List<BulkItemResponseInfo> results = new ArrayList<>();
      List<String> noPermissionMachines = new ArrayList<>();
      List<String> heldMachines = new ArrayList<>();
      for (String machineId : machineDeleteSpec.getMachineIds()) {
         try {
            enforcePrivilege(machineId);
         } catch (InsufficientPermissionException e) {
            results.add(new BulkItemResponseInfo("inventory.machine.delete.permission.error", null, machineId, HttpStatus.FORBIDDEN));
            noPermissionMachines.add(machineId);
         } catch (EntityNotFoundException e) {
            LOG.debug("Unable to find machine", e);
            /*
            Machines that cannot be found are skipped here and
            rely on the error results constructed below
             */
         }
      }

      // The held check walks the tracker map, so it only covers ids that were found there.
      for (Map.Entry<String, DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         if (desktopTracker.isMachineHeld((String) entry.getValue().get(MachineEntityDefinition.MACHINE_CN))) {
            results.add(new BulkItemResponseInfo("inventory.machine.held.error", null, entry.getKey(), HttpStatus.BAD_REQUEST));
            heldMachines.add(entry.getKey());
         }
      }

      // construct error results for machine ids which are not found in the tracker
      machineHelper.addErrorResultsForMissingMachineIds(machineDeleteSpec.getMachineIds(), machineCNsToPOMap, results);

      // Refused and held ids are removed only after addErrorResultsForMissingMachineIds has run.
      // The helper therefore still sees them in the map and does not report them as missing as
      // well.
      for (String machineId : noPermissionMachines) {
         machineCNsToPOMap.remove(machineId);
      }

      for (String machineId : heldMachines) {
         machineCNsToPOMap.remove(machineId);
      }

      // machineType starts as null, so the first machine fixes the expected type. A later machine
      // of another type throws and rejects the whole request before any deletion.
      String machineType = null;
      MachineDeleteData machineDeleteData = machineDeleteSpec.getMachineDeleteData();
      if (machineDeleteData == null) {
         machineDeleteData = new MachineDeleteData();
      }
      // Pool and payload checks run for every remaining machine before any delete, so a
      // BadPayloadException from any machine aborts the request. The shared machineDeleteData is
      // normalized in place on each pass, so defaults written for one machine are in effect when
      // the next machine is validated.
      Set<String> validatedDesktopPools = new HashSet<>();
      // Reassigned on every pass. The value from the last machine validated is the one passed to
      // the managed delete for the whole batch.
      DatastorePathInfo datastorePathInfo = null;
      for (DALPartialObject po : machineCNsToPOMap.values()) {
         machineType = verifyMachineType(machineType, po);
         String desktopId = validateDeleteSpecForPool(machineDeleteData, po, validatedDesktopPools);
         datastorePathInfo = validateDeleteDataAndGetDatastorePathInfo(machineDeleteData, po);
         validatedDesktopPools.add(desktopId);
      }

      // A single type decides the delete path for the entire batch, which is why verifyMachineType
      // requires every machine to share it.
      if (UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         results.addAll(deleteUnmanagedMachines(machineCNsToPOMap));
      } else {
         results.addAll(deleteManagedMachines(machineCNsToPOMap, machineDeleteData, datastorePathInfo));
      }

      return results;
   }

   /**
    * Requires DESKTOP_MANAGEMENT or POOL_MANAGEMENT on the machine's own resource. deleteMachines
    * catches InsufficientPermissionException and EntityNotFoundException from this check for each
    * machine.
    */
   private void enforcePrivilege(String machineId) {
      permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.machine.delete.permission.error", null,
            machineId, PermissionHelper.ResourceType.MANAGED_MACHINE, List.of(AdminPrivilege.DESKTOP_MANAGEMENT,
                  AdminPrivilege.POOL_MANAGEMENT));
   }

   /**
    * Linked and instant clone machines are marked for deletion one at a time, each with its own
    * result. Manual pool machines are collected and handed over together, so their virtual center
    * calls can be grouped. The VM objects for all ids are loaded once up front and looked up by
    * machine id.
    */
   private List<BulkItemResponseInfo> deleteManagedMachines(Map<String, DALPartialObject> machineCNsToPOMap,
                                                            MachineDeleteData machineDeleteData,
                                                            DatastorePathInfo datastorePathInfo) {
      List<BulkItemResponseInfo> results = new ArrayList<>();

      Map<String, DALPartialObject> vmPOs = getManagedMachinePartialObjectsForDelete(machineCNsToPOMap.keySet());
      Map<String, DALPartialObject> manualMachineCNsToPOMap = new HashMap<>();
      for (Map.Entry<String, DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALPartialObject po = entry.getValue();
         if (machineHelper.isInstantCloneSourceType(po) || machineHelper.isLinkedCloneSourceType(po)) {
            results.add(deleteManagedLCOrICMachine(machineId, po, vmPOs.get(machineId), machineDeleteData, datastorePathInfo));
         }

         if (machineHelper.isManualManagedPoolSourceType(po)) {
            manualMachineCNsToPOMap.put(machineId, po);
         }
      }

      if (!manualMachineCNsToPOMap.isEmpty()) {
         results.addAll(deleteVCManagedMachines(manualMachineCNsToPOMap, vmPOs, machineDeleteData, datastorePathInfo));
      }

      return results;
   }

   /**
    * Reads the ids from the delete tracker store. That store supplies the CN, type, desktop id,
    * pool source, virtual center ids and name that validation and deletion read from each object.
    */
   private Map<String, DALPartialObject> getDeleteMachinePosFromTracker(List<String> machineIds) {
      return machineHelper.getDataFromTracker(machineIds, deleteTrackerStore);
   }

   /**
    * Clone machines always have their sessions handled and are then marked for deletion, ignoring
    * logoff failures. Manual pool machines go through deleteVCMachine.
    */
   private void deleteManagedMachine(String machineId, MachineDeleteData machineDeleteData, DALPartialObject po,
                                     DatastorePathInfo datastorePathInfo) {

      // Fetched by object GUID using the machine id. The bulk path instead loads all objects at
      // once through the helper.
      DALPartialObject vmPO = deleteManagedMachinesLdapStore.getByObjectGUID(machineId);

      if (machineHelper.isInstantCloneSourceType(po) || machineHelper.isLinkedCloneSourceType(po)) {
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPO, true, datastorePathInfo);
      }

      if (machineHelper.isManualManagedPoolSourceType(po)) {
         /*
        1. VC machines - If deleteFromDisk is true
         a. delete VM from the disk.
        2. VC machines - If deleteFromDisk is false
             a. get virtual center attached  to the VC machines from readMachine object.
             b. call VirtualCenter.clearVmMachineIds(vc, vmPaths)
                to clear the machine ids from virtual center.
             c. Delete VM from ldap.
       */
         deleteVCMachine(machineId, machineDeleteData, po, vmPO, datastorePathInfo);
      }
   }

   /**
    * For manual pool machines, deleteFromDisk picks one of two outcomes. If true, sessions are
    * handled (a logoff failure is not ignored) and the VM is marked for deletion. Otherwise the
    * machine id is cleared in the owning virtual center and the VM's LDAP object is deleted
    * outright, without touching sessions.
    */
   private void deleteVCMachine(String machineId, MachineDeleteData machineDeleteData,
                                DALPartialObject readPO, DALPartialObject vmPO, DatastorePathInfo datastorePathInfo) {
      if (BooleanUtils.isTrue(machineDeleteData.getDeleteFromDisk())) {
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPO, false, datastorePathInfo);
      } else {
         // The virtual center CN comes from the tracker object. Without it the machine id cannot
         // be cleared, so the delete stops with a server error.
         String vcCn = (String) readPO.get(MachineEntityDefinition.VC_OBJECTID);
         if (RestStringUtils.isBlank(vcCn)) {
            throw new UnexpectedServerException("inventory.machine.virtual.center.id.not.found" +
                  ".delete.unexpected.error", null);
         }
         String vmPath = (String) vmPO.get(MachineEntityDefinition.VMPATH);

         // The virtual center is updated before the LDAP delete, so if clearing fails, the LDAP
         // object stays in place.
         clearMachineIdsFromVirtualCenter(Collections.singletonList(vmPath), vcCn);
         vmPO.delete();
      }
   }

   /**
    * Returns this machine's type, which the caller passes back as the expected type for the next
    * machine. Example: types M, M, U give M, then M, then throw on U. A null expected type accepts
    * any type.
    */
   private String verifyMachineType(String expectedMachineType, DALPartialObject po) {
      String thisMachineType = (String) po.get(MachineEntityDefinition.MACHINE_TYPE);
      if (expectedMachineType != null && !StringUtils.equals(expectedMachineType, thisMachineType)) {
         throw new BadPayloadException("inventory.machine.type.mismatch.error", null);
      }
      return thisMachineType;
   }

   /**
    * The single deleteFromDisk flag, already normalized during validation, decides for all these
    * machines. Either each is marked for deletion on its own, or all are cleared in their virtual
    * centers and then removed from LDAP.
    */
   private List<BulkItemResponseInfo> deleteVCManagedMachines(final Map<String, DALPartialObject> machineIdsToPOMap,
                                                              final Map<String, DALPartialObject> vmPOsForDelete,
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
    * Runs in two passes. First it groups VM paths and machine ids by virtual center CN, recording
    * a 500 for any machine that cannot be grouped. Then it makes one clear call per virtual center
    * and deletes the LDAP objects of that group.
    */
   private void findAndDeleteVCMachinesFromVCAndLdap(Map<String, DALPartialObject> machineIdsToPOMap, List<BulkItemResponseInfo> results,
                                                     Map<String, DALPartialObject> vmPOs) {
      // get the vcCn and vmpaths for the machine ids

      Map<String, List<String>> vcCnVmPathsMap = new HashMap<>();
      // Kept parallel to vcCnVmPathsMap. Both lists for a CN are appended in the same call, so ids
      // and paths line up position by position.
      Map<String, List<String>> vcCnMachineIdsMap = new HashMap<>();
      for (Map.Entry<String, DALPartialObject> entry : machineIdsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALPartialObject po = entry.getValue();
         // Any exception, including the blank CN and blank path checks, becomes that machine's 500
         // and leaves it out of both maps, so it is not touched later.
         try {
            getVmPathAndMachineIds(machineId, po, vmPOs.get(machineId), vcCnVmPathsMap, vcCnMachineIdsMap);
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete VC machines.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.delete.unexpected.error",
                  null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }

      // For each virtual center, clear machine ids from virtual center using vm paths.
      for (Map.Entry<String, List<String>> entry : vcCnMachineIdsMap.entrySet()) {
         String virtualCenterCn = entry.getKey();
         List<String> machineIds = entry.getValue();
         results.addAll(deleteMachinesFromVCAndLdap(machineIdsToPOMap,
               vmPOs, vcCnVmPathsMap.get(virtualCenterCn), machineIds, virtualCenterCn));
      }
   }

   /**
    * Handles each machine independently: sessions are handled without ignoring logoff failures,
    * the VM is marked for deletion, and a 204 plus a deleted event are recorded. Any failure
    * becomes that machine's 500, and the loop moves on to the next machine.
    */
   private void deleteVCMachinesFromDisk(final Map<String, DALPartialObject> machineIdsToPOMap,
                                         MachineDeleteData machineDeleteData,
                                         List<BulkItemResponseInfo> results,
                                         Map<String, DALPartialObject> vmPOs,
                                         DatastorePathInfo datastorePathInfo) {
      for (Map.Entry<String, DALPartialObject> entry : machineIdsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALPartialObject po = entry.getValue();
         try {
            if (machineHelper.isManualManagedPoolSourceType(po)) {
               handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPOs.get(machineId), false, datastorePathInfo);
               sendDeleteEvent(machineId, (String) po.get(MachineEntityDefinition.MACHINE_NAME));
               results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
            }
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete VC machines from disk.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.disk.delete.unexpected.error",
                  null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
   }

   /**
    * Adds one machine to the per-CN maps. Example: machines m1 and m2 on CN vc1 with paths p1 and
    * p2 leave vc1 mapped to [p1, p2] and to [m1, m2]. It throws before adding anything when either
    * the CN or the path is blank.
    */
   private void getVmPathAndMachineIds(String machineId, DALPartialObject readPO, DALPartialObject deletePO,
                                       Map<String, List<String>> vcCnVmPathsMap,
                                       Map<String, List<String>> vcCnMachineIdsMap) {
      String vcCn = (String) readPO.get(MachineEntityDefinition.VC_OBJECTID);
      if (RestStringUtils.isBlank(vcCn)) {
         throw new UnexpectedServerException("inventory.machine.virtual.center.id.not.found" +
               ".delete.unexpected.error", null);
      }
      String vmPath = (String) deletePO.get(MachineEntityDefinition.VMPATH);
      if (RestStringUtils.isBlank(vmPath)) {
         throw new EntityNotFoundException("inventory.machine.virtual.machine.path.not.found" +
               ".conflict.error", null, null);
      }
      // getOrDefault followed by put either appends to the existing list or registers a new one
      // for the first machine on this CN.
      List<String> vmPaths = vcCnVmPathsMap.getOrDefault(vcCn, new ArrayList<>());
      vmPaths.add(vmPath);
      vcCnVmPathsMap.put(vcCn, vmPaths);

      List<String> machineIds = vcCnMachineIdsMap.getOrDefault(vcCn, new ArrayList<>());
      machineIds.add(machineId);
      vcCnMachineIdsMap.put(vcCn, machineIds);
   }

   /**
    * Clears the machine ids for one virtual center in a single call, then deletes each machine's
    * VM object from LDAP. After a successful clear, each LDAP delete succeeds or fails on its own.
    */
   private List<BulkItemResponseInfo> deleteMachinesFromVCAndLdap(Map<String, DALPartialObject> machineIdsToPOMap,
                                                                  Map<String, DALPartialObject> vmPOs,
                                                                  List<String> vmPaths,
                                                                  List<String> machineIds,
                                                                  String vcCn) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      try {
         clearMachineIdsFromVirtualCenter(vmPaths, vcCn);
      } catch (UnexpectedServerException ex) {
         // VirtualCenter API Exception
         LOG.error("Error deleting machines from Virtual Center", ex);
         for (String machineId: machineIds) {
            results.add(new BulkItemResponseInfo("inventory.machine.from.virtual.center.delete" +
                  ".unexpected.error", null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
         // If clearing fails, every machine of this virtual center gets a 500 and none is removed
         // from LDAP. The caller still processes the other virtual centers.
         return results;
      }

      // delete all VMS from ldap
      for (String machineId: machineIds) {
         DALPartialObject vmPO = vmPOs.get(machineId);
         try {
            // The LDAP delete comes before the event and the 204, so a failed delete produces
            // neither of them.
            vmPO.delete();
            DALPartialObject po = machineIdsToPOMap.get(machineId);
            sendDeleteEvent(machineId, (String) po.get(MachineEntityDefinition.MACHINE_NAME));
            results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
         } catch (Exception ex) {
            LOG.error("Unexpected exception occurred during delete machine from ldap.", ex);
            results.add(new BulkItemResponseInfo("inventory.machine.from.ldap.delete.unexpected.error",
                  null, machineId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }

      return results;
   }

   /**
    * Every delete path reports through this one event type, with the machine id and name.
    */
   private void sendDeleteEvent(String machineId, String machineName) {
      machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_DELETED,
            machineId, machineName);
   }

   /**
    * Resolves the stored VC object for the CN, then asks a new VirtualCenter wrapper to clear the
    * machine ids for the given VM paths.
    */
   private void clearMachineIdsFromVirtualCenter(List<String> vmPaths, String vcCn) {
      VC vc = VirtualCenterUtil.getAdamVC(vdiContext, vcCn);
      VirtualCenter virtualCenter = new VirtualCenter();
      virtualCenter.clearVmMachineIds(vc, vmPaths);
   }

   /**
    * Builds the per-machine result for clone machines: 204 on success, 400 carrying the exception
    * for a BadPayloadException, and 500 with a generic message for anything else.
    */
   private BulkItemResponseInfo deleteManagedLCOrICMachine(String machineId, DALPartialObject po, DALPartialObject vmPo,
                                                           MachineDeleteData machineDeleteData,
                                                           DatastorePathInfo datastorePathInfo) {
   BulkItemResponseInfo result;
      try {
         handleSessionAndDeleteFromDisk(machineId, machineDeleteData, vmPo,
               true, datastorePathInfo);
         sendDeleteEvent(machineId, (String) po.get(MachineEntityDefinition.MACHINE_NAME));
         result = new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT);
      } catch (BadPayloadException ex) {
         LOG.warn(ex);
         result = new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, ex);
      } catch (Exception ex) {
         LOG.error("Unexpected exception occurred during delete managed machines.", ex);
         result = new BulkItemResponseInfo("inventory.machine.managed.delete.unexpected.error", null,
               machineId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return result;
   }

   /**
    * ignoreLogoffFailure is true for linked and instant clones and false for manual pool machines.
    * Sessions are handled first, so the VM is marked for deletion only after that step returns.
    */
   private void handleSessionAndDeleteFromDisk(String machineId, MachineDeleteData machineDeleteData,
                                               DALPartialObject deletePO, boolean ignoreLogoffFailure,
                                               DatastorePathInfo datastorePathInfo) {
      /*
      1. If sessions are in progress, logoff the sessions.
      2. Delete VM from disk.
       */
      machineHelper.handleSessionsInProgress(machineId, machineDeleteData.getForceLogoffSession(), ignoreLogoffFailure);
      deleteVMFromDisk(deletePO, machineDeleteData, datastorePathInfo);
   }

   /**
    * Records the deletion request on the VM object instead of deleting it. Data disks are archived
    * only per archivePersistentDisk, the OS disk never is, and an archive path is set only when
    * one was resolved. The state becomes DELETING and the stored SID is cleared, all in one write.
    */
   private void deleteVMFromDisk(DALPartialObject vmPO, MachineDeleteData machineDeleteData, DatastorePathInfo datastorePathInfo) {
      SVIOperationFlags sviOperationFlags = new SVIOperationFlags();
      sviOperationFlags.setArchiveDataDisks(machineDeleteData.getArchivePersistentDisk());
      sviOperationFlags.setArchiveOSdisk(false);
      if (datastorePathInfo != null) {
         sviOperationFlags.setArchiveDatastorePath(datastorePathInfo.getPath());
      }
      vmPO.set(MachineEntityDefinition.SVI_OPERATION_FLAGS, sviOperationFlags.getADAMStringRepresentation());
      vmPO.set(MachineEntityDefinition.STATE, VmState.DELETING);
      vmPO.set(MachineEntityDefinition.MACHINE_SID_STRING, null);
      vmPO.write();
   }

   /**
    * Loads delete objects from the managed LDAP store, keyed by machine id. An empty id set
    * returns an empty map without calling the store.
    */
   private Map<String, DALPartialObject> getManagedMachinePartialObjectsForDelete(Set<String> machineCNs) {
      if (machineCNs.isEmpty()) {
         return Collections.emptyMap();
      }

      Map<String, DALPartialObject> machineIdPartialObjectMap = machineHelper.getPartialObjectsMap(
            new ArrayList<>(machineCNs), deleteManagedMachinesLdapStore);

      for (DALPartialObject po : machineIdPartialObjectMap.values()) {
         // The stored object GUID attribute is removed from each loaded object before any caller
         // sets fields on it and writes it.
         po.remove(EntityDefinition.OBJECT_GUID_STORED);
      }

      return machineIdPartialObjectMap;

   }

   /**
    * Deletes each unmanaged machine on its own: 204 with an event on success, 404 when its LDAP
    * entry is not found. Other exceptions are not caught here, so they end the loop.
    */
   private List<BulkItemResponseInfo> deleteUnmanagedMachines(Map<String, DALPartialObject> machineCNsToPOMap) {
      List<BulkItemResponseInfo> results = new ArrayList<>();
      for (Map.Entry<String, DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         String machineId = entry.getKey();
         DALPartialObject po = entry.getValue();
         try {
            String machineCn = (String) po.get(MachineEntityDefinition.MACHINE_CN);
            deleteUnmanagedMachine(machineId, machineCn);
            sendDeleteEvent(machineId, (String) po.get(MachineEntityDefinition.MACHINE_NAME));
            results.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
         } catch (EntityNotFoundException e) {
            LOG.warn(e);
            results.add(new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND));
         }
      }
      return results;
   }

   /**
    * Looks up the LDAP entry by the machine's CN taken from the tracker, not by its id.
    * ObjectNotFound is turned into the REST not-found error, which carries the id.
    */
   private void deleteUnmanagedMachine(String machineId, String machineCn) {
      try {
         DALPartialObject machinePO = deleteUnmanagedMachinesLdapStore.get(machineCn);
         machinePO.delete();
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }
   }

   /**
    * Allows machines from several pools only when allowDeleteFromMultiDesktopPools is true; a null
    * flag counts as false. The first machine always passes because the set is still empty. Example
    * with the flag unset: P1, P1 pass, then P2 throws because P1 is already in the set. The caller
    * adds the returned desktop id to the set.
    */
   private String validateDeleteSpecForPool(MachineDeleteData machineDeleteData, DALPartialObject po,
                                            Set<String> validatedDesktopPools) {
      String desktopId = (String) po.get(MACHINE_DESKTOP_ID);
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
    * Unmanaged machines only have their flags checked and defaulted, and never get a datastore
    * path. Managed ones are checked by pool source and may then resolve an archive path against
    * their own virtual center GUID.
    */
   private DatastorePathInfo validateDeleteDataAndGetDatastorePathInfo(MachineDeleteData machineDeleteData,
                                                                       DALPartialObject po) {
      DatastorePathInfo datastorePathInfo = null;
      String machineType = (String) po.get(MachineEntityDefinition.MACHINE_TYPE);
      if (UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(machineType))) {
         validateDeleteDataForUnmanagedMachines(machineDeleteData);
      } else {
         String vcId = (String) po.get(MachineEntityDefinition.VC_GUID);
         validateDeleteDataForManagedMachines(machineDeleteData, po);
         datastorePathInfo = validateDeleteDataAndGetDatastorePathInfoFromVC(machineDeleteData, vcId);
      }
      return datastorePathInfo;
   }

   /**
    * The pool source from the tracker selects the rules. Any source other than linked clone or
    * instant clone is treated as a manual pool.
    */
   private void validateDeleteDataForManagedMachines(MachineDeleteData machineDeleteData, DALPartialObject po) {
      DesktopPoolSource poolSource = (DesktopPoolSource) po.get(POOL_SOURCE);
      if (DesktopPoolSource.LINKED_CLONE.equals(poolSource)) {
         validateDeleteDataForLinkedClonePools(machineDeleteData, po);
      } else if (DesktopPoolSource.INSTANT_CLONE.equals(poolSource)) {
         validateDeleteDataForInstantClone(machineDeleteData);
      } else {
         validateDeleteDataForManualManagedPools(machineDeleteData);
      }
   }

   /**
    * Manual pools default deleteFromDisk to false and do not archive persistent disks. An explicit
    * true for archiving is rejected; otherwise the flag is forced to false.
    */
   private void validateDeleteDataForManualManagedPools(MachineDeleteData machineDeleteData) {
      if (machineDeleteData.getDeleteFromDisk() == null) {
         machineDeleteData.setDeleteFromDisk(false);
      }

      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.non.view.composer.virtual.machine" +
               ".delete.archive_persistent_disk.true.error", new Object[]{ARCHIVE_PERSISTENT_DISK, Boolean.TRUE});
      }
      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * Cross-checks the archive fields. With archiving on, both ids present resolve a path, exactly
    * one present is an error, and neither present leaves the path null. With archiving off or
    * unset, a path id is an error, while a datastore id on its own is accepted and ignored.
    */
   private DatastorePathInfo validateDeleteDataAndGetDatastorePathInfoFromVC(MachineDeleteData machineDeleteData,
                                                                             String vcId) {
      DatastorePathInfo datastorePathInfo = null;
      if (BooleanUtils.isTrue(machineDeleteData.getArchivePersistentDisk())) {
         if (machineDeleteData.getArchiveDatastorePathId() != null && machineDeleteData.getArchiveDatastoreId() != null) {
            datastorePathInfo = getDatastorePathInfoFromVC(machineDeleteData.getArchiveDatastorePathId(),
                  machineDeleteData.getArchiveDatastoreId(), vcId);
         } else if (machineDeleteData.getArchiveDatastorePathId() != null || machineDeleteData.getArchiveDatastoreId() != null) {
            throw new BadPayloadException("inventory.machine.archive_datastore_id" +
                  ".archive_datastore_path_id.unset.error", new Object[]{"archive_datastore_id", "archive_datastore_path_id"});
         }
      }  else {
         if (machineDeleteData.getArchiveDatastorePathId() != null) {
            throw new BadPayloadException("inventory.machine.archive_persistent_disk.false" +
                  ".archive_datastore_path.set.error", new Object[]{"archive_datastore_path", "archive_persistent_disk", Boolean.FALSE});
         }
      }
      return datastorePathInfo;
   }

   /**
    * Instant clones must be deleted from disk: an explicit false is rejected and null becomes
    * true. They cannot archive persistent disks, so true is rejected and the flag is forced to
    * false.
    */
   private void validateDeleteDataForInstantClone(MachineDeleteData machineDeleteData) {
      if (Boolean.FALSE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.instant.clone.virtual.machine" +
               ".delete.delete_from_disk.false.error", new Object[]{DELETE_FROM_DISK, Boolean.TRUE});
      }

      machineDeleteData.setDeleteFromDisk(true);

      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.non.view.composer.virtual.machine" +
               ".delete.archive_persistent_disk.true.error", new Object[]{ARCHIVE_PERSISTENT_DISK, Boolean.TRUE});
      }
      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * Linked clones must also be deleted from disk. Archiving is allowed only when the pool
    * redirects the Windows profile or the disk store lists data disk CNs for the VM. In that case
    * a null archive flag defaults to true; otherwise true is rejected and the flag becomes false.
    */
   private void validateDeleteDataForLinkedClonePools(MachineDeleteData machineDeleteData, DALPartialObject po) {
      if (Boolean.FALSE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.view.composer.virtual.machine" +
               ".delete.delete_from_disk.false.error", new Object[]{DELETE_FROM_DISK, Boolean.TRUE});
      }

      machineDeleteData.setDeleteFromDisk(true);

      // The disk store object is fetched by the machine CN read from the tracker.
      DALPartialObject composerPO = vmDiskObjectStore.get((String) po.get(MACHINE_CN));
      boolean isRedirectWindowsProfile = machineHelper.isRedirectWindowsProfile(po);

      if (!isRedirectWindowsProfile && composerPO.get(MachineEntityDefinition.VM_DATA_DISK_CNS) == null) {
         if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
            throw new BadPayloadException("inventory.machine.view.composer.virtual.machine" +
                  ".delete.windows.no.redirect.archive_persistent_disk.true.error", new Object[]{ARCHIVE_PERSISTENT_DISK, Boolean.TRUE});
         }
         machineDeleteData.setArchivePersistentDisk(false);

      } else {
         if (machineDeleteData.getArchivePersistentDisk() == null) {
            machineDeleteData.setArchivePersistentDisk(true);
         }
      }
   }

   /**
    * Unmanaged machines support neither disk deletion nor archiving. True for either flag is
    * rejected, and both flags are then set to false.
    */
   private void validateDeleteDataForUnmanagedMachines(MachineDeleteData machineDeleteData) {
      if (Boolean.TRUE.equals(machineDeleteData.getDeleteFromDisk())) {
         throw new BadPayloadException("inventory.machine.unmanaged.delete.delete_from_disk.true.error",
               new Object[]{DELETE_FROM_DISK, Boolean.TRUE});
      }
      if (Boolean.TRUE.equals(machineDeleteData.getArchivePersistentDisk())) {
         throw new BadPayloadException("inventory.machine.unmanaged.delete.archive_persistent_disk.true.error",
               new Object[]{ARCHIVE_PERSISTENT_DISK, Boolean.TRUE});
      }
      machineDeleteData.setDeleteFromDisk(false);
      machineDeleteData.setArchivePersistentDisk(false);
   }

   /**
    * A null result from the datastore path service is reported as a bad payload naming
    * archive_datastore_path.
    */
   private DatastorePathInfo getDatastorePathInfoFromVC(String datastorePathId, String datastoreId, String vcId) {
      DatastorePathInfo datastorePathInfo = datastorePathService.getDatastorePathInfo(datastorePathId, datastoreId, vcId);
      if (datastorePathInfo == null) {
         throw new BadPayloadException("inventory.machine.archive_datastore_path.not.found.error",
               new Object[]{"archive_datastore_path"});
      }
      return datastorePathInfo;
   }


   /**
    * Requires POOL_VIEW on at least one folder, then reports whether the prefix is still unused.
    */
   public NameAvailabilityInfo checkMachinePrefixAvailability(String machinePrefix) {

      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.resource.name.availability.check.permission.error", null, null,
         List.of(AdminPrivilege.POOL_VIEW));

      boolean available = checkPrefixUniqueness(machinePrefix);

      NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);
      return nameAvailabilityInfo;
   }


   /**
    * Uniqueness is checked against the NAME_PREFIX attribute of the name prefix entity definition.
    */
   private boolean checkPrefixUniqueness(String prefix) {
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(NAME_PREFIX_ENTITY, prefix, NAME_PREFIX);
   }

   /**
    * Decides for each assigned user or group whether it is unentitled. If the pool has no
    * entitlement entry, every assigned id counts. Otherwise an id is entitled when it is listed
    * directly or when any group it belongs to is listed. Example: a pool entitled to group G, with
    * U1 a member of G and U2 in no listed group, leaves only U2. The machine is added only if at
    * least one id remains.
    */
   private void populateUnentitledMachineInfo(DALPartialObject po, Map<String, EntitlementData> poolToEntitlementDataMap,
                                              Map<String, List<String>> groupMembershipMap,
                                              List<UnentitledMachineInfo> unentitledMachineInfos, Map<String,
         ADUserOrGroupInfo> adUserOrGroupInfoMap) {
      List<String> assignedUsers = (List<String>) po.get(MACHINE_USER_IDS);
      String desktopPoolName = (String) po.get(MACHINE_DESKTOP_ID);
      // The entitlement map is keyed by the lower-cased pool name, so the stored desktop id is
      // lower-cased for this lookup.
      EntitlementData entitlementData = poolToEntitlementDataMap.get(StringUtils.lowerCase(desktopPoolName));
      List<String> unentitledAssignedUsers = new ArrayList<>();
      if (entitlementData == null) {
         // unentitled
         unentitledAssignedUsers = assignedUsers;
      } else {
         List<String> entitledUserOrGroups = entitlementData.getAdUserOrGroupIds();
         for (String userOrGroup : assignedUsers) {
            if (entitledUserOrGroups.contains(userOrGroup)) {
               // entitled user / group
               continue;
            }

            // Group membership is resolved once per id and kept for later machines; the AD info
            // map is passed along to the lookup.
            groupMembershipMap.computeIfAbsent(userOrGroup, id ->
                  adUserOrGroupService.getMemberGroupIds(id, adUserOrGroupInfoMap));
            List<String> groupIds = groupMembershipMap.get(userOrGroup);
            // disjoint is true when none of the id's groups is entitled, which makes the id
            // unentitled.
            if (Collections.disjoint(entitledUserOrGroups, groupIds)) {
               unentitledAssignedUsers.add(userOrGroup);
            }
         }
      }

      if (!unentitledAssignedUsers.isEmpty()) {
         // Display info is fetched from local LDAP at most once per id across all machines. The
         // names are collected into a set, so ids sharing a display name appear only once.
         unentitledAssignedUsers.forEach(adUserOrGroupId -> adUserOrGroupInfoMap.computeIfAbsent(adUserOrGroupId, value ->
               fspHelper.getADUserOrGroupInfoFromLocalLDAP(adUserOrGroupId)));

         UnentitledMachineInfo unentitledMachineInfo = new UnentitledMachineInfo();
         unentitledMachineInfo.setId((String) po.get(MachineEntityDefinition.MACHINE_ID));
         unentitledMachineInfo.setName((String) po.get(MachineEntityDefinition.MACHINE_NAME));
         unentitledMachineInfo.setDnsName((String) po.get(MACHINE_DNS_NAME));
         unentitledMachineInfo.setUnentitledAssignedUsers(
               unentitledAssignedUsers.stream().map(id -> adUserOrGroupInfoMap.get(id).getDisplayName()).collect(Collectors.toSet()));
         unentitledMachineInfo.setDesktopPoolName(desktopPoolName);
         unentitledMachineInfos.add(unentitledMachineInfo);
      }

   }


   /**
    * Maps the lower-cased pool name to its entitlement data, for pools whose member SID attribute
    * is not null. Pools whose names differ only in case share one key, and the one read last wins.
    */
   private Map<String, EntitlementData> getDesktopPoolEntitlements() {
      Map<String, EntitlementData> poolToEntitlementDataMap = new HashMap<>();

      AttrFilter filter = AttrFilter.NotEquals(MEMBER_SIDS, null);

      try {
         try (DALPagedResult pagedResult = localDesktopEntitlementStore.filter(filter)) {
            for (DALPartialObject po : pagedResult) {
               EntitlementData info = new EntitlementData();
               String desktopPoolId = (String) po.get(OBJECT_GUID);
               String desktopPoolName = ((String) po.get(POOL_NAME)).toLowerCase();
               info.setId(desktopPoolId);
               info.setFolderDN((String) po.get(InventoryEntityDefinition.FOLDER_DN));
               if (po.get(MEMBER_SIDS) != null) {
                  // The member SIDs are copied into a new list, so the entitlement data holds its
                  // own list rather than the store's collection.
                  info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po.get(MEMBER_SIDS)));
               }
               poolToEntitlementDataMap.put(desktopPoolName, info);
            }
         }
      } catch (DataLayerException e) {
         LOG.debug("Unable to read Desktop pool entitlements", e);
         throw new UnexpectedServerException("config.desktop-pool.read.unexpected.error", null, e);
      }

      return poolToEntitlementDataMap;
   }

   
   /**
    * Without a search filter in the query context, every machine passes. The comparator comes from
    * the sorting context, and the result is a new list in that order.
    */
   private List<UnentitledMachineInfo> filterAndSort(List<UnentitledMachineInfo> unentitledMachineInfos) {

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
