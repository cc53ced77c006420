/*
 * Handles persistent disk operations on machines for the REST layer: it attaches an unattached
 * disk to a machine, detaches an attached disk (optionally archiving it to a datastore path),
 * lists the machines a disk could attach to, and recreates machines from disks in bulk. Attach and
 * detach check privileges, load the disk and machine from DAL stores, and run pool, session and
 * operation-state checks. They then write a scheduled pending operation onto the machine record
 * and send an event. Listing reads pools and machines from the DesktopTracker singleton and
 * computes one incompatibility reason per pool. Recreate validates each spec on its own and
 * reports a result per item instead of failing the whole batch.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.common.utils.RestStringUtils.isBlank;
import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.OUTSTANDING_OPERATION_STATES;

import com.solbevo.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.adamwrapper.objects.DataDisk.DataDiskType;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperation;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.desktoptracker.VmInformation.VmState;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.VirtualMachineHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.DatastorePathInfo;
import com.solbevo.vdi.rest.external.service.DatastorePathService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskAttachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskDetachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskRecreateSpec;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskEnums.PersistentDiskMachineAttachmentIncompatibleReason;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskMachineAttachmentInfo;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode;
import com.solbevo.vdi.vcwrapper.VSANCheckUtils;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component with no per-request fields; every map used to cache permission or user lookups
 * is created inside one call and dropped when that call returns.
 */
@Component
public class MachinePersistentDiskHelper {
   private final PermissionHelper permissionHelper;

   /**
    * Store built from the desktop pool delete entity definition; here it is used only to read a
    * pool record by CN and to add a new machine DN to that pool's machine list during recreate.
    */
   private final DALObjectStore desktopPoolMachineStore;
   /**
    * Machine store: read for validation, and written through new partial objects to schedule
    * operations, mark machines as deleting and create recreated machines.
    */
   private final DALObjectStore machineOperationStore;
   /**
    * Persistent disk store, read by object GUID in getDataDisk.
    */
   private final DALObjectStore persistentDiskOperationStore;

   /**
    * Applied to the listing results with the search filter context held by QueryContextHolder for
    * the current request.
    */
   private final FilterHelper<PersistentDiskMachineAttachmentInfo> filterHelper;
   private final FSPHelper fspHelper;
   private final RestEventLogger restEventLogger;
   private final SortingHelper<PersistentDiskMachineAttachmentInfo> sortingHelper;
   private final VDIContext vdiContext;
   private final DatastorePathService datastorePathService;
   private final VirtualMachineHelper virtualMachineHelper;

   /**
    * All three DAL stores come from the one injected DAL context through their entity definitions,
    * so every read and write in this class goes through that context.
    */
   @Autowired
   public MachinePersistentDiskHelper(
         final DefaultDALContext defaultDalContext,
         final DatastorePathService datastorePathService,
         final FSPHelper fspHelper,
         final FilterHelper<PersistentDiskMachineAttachmentInfo> filterHelper,
         final PermissionHelper permissionHelper,
         final RestEventLogger restEventLogger,
         final SortingHelper<PersistentDiskMachineAttachmentInfo> sortingHelper,
         final VDIContext vdiContext,
         final VirtualMachineHelper virtualMachineHelper) {
      this.datastorePathService = datastorePathService;
      this.fspHelper = fspHelper;
      this.filterHelper = filterHelper;
      this.permissionHelper = permissionHelper;
      this.restEventLogger = restEventLogger;
      this.desktopPoolMachineStore = DesktopPoolEntityDefinition.DESKTOP_POOL_DELETE_ENTITY
            .getObjectStore(defaultDalContext);
      this.machineOperationStore = MachineEntityDefinition.MACHINE_OPERATION_ENTITY
            .getObjectStore(defaultDalContext);
      this.persistentDiskOperationStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_MACHINE_OPERATION_ENTITY
            .getObjectStore(defaultDalContext);
      this.sortingHelper = sortingHelper;
      this.vdiContext = vdiContext;
      this.virtualMachineHelper = virtualMachineHelper;
   }

   /**
    * Runs these steps in order: UDD_MANAGEMENT on the machine, UDD_MANAGEMENT on the disk, disk
    * lookup, unattached check, machine lookup, pool assignment, pool validation, session check,
    * operation-state check, scheduling, event. Each failing step throws, so no operation is
    * written unless every earlier check passed.
    */
   public void attachPersistentDisk(final String machineId, final MachinePersistentDiskAttachSpec attachSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId(
            "inventory.machine-operation.attach.persistent.disk.permission.error", null,
            machineId, ResourceType.MANAGED_MACHINE, List.of(AdminPrivilege.UDD_MANAGEMENT));
      this.permissionHelper.enforcePrivilegesForResourceId(
            "inventory.machine-operation.attach.persistent.disk.permission.error", null,
            attachSpec.getPersistentDiskId(), ResourceType.PERSISTENT_DISK,
            List.of(AdminPrivilege.UDD_MANAGEMENT));

      // The disk is fetched and checked outside the try, so its lookup errors use getDataDisk's
      // own mapping and not the machine-specific catches below.
      DALPartialObject dataDiskPo = getDataDisk(attachSpec.getPersistentDiskId());
      enforceDiskUnattached(dataDiskPo);

      try {
         DALPartialObject machinePo = this.machineOperationStore.getByObjectGUID(machineId);
         // DESKTOP_DN is the DN of the pool the machine belongs to; without one there is no pool
         // to validate against, so the request is rejected as a bad payload.
         String poolDn = machinePo.<String> get(MachineEntityDefinition.DESKTOP_DN);
         if (poolDn == null) {
            throw new BadPayloadException("inventory.machine.desktop-pool.not.assigned.error", null);
         }
         // Pool state such as delete-in-progress and pool type comes from the DesktopTracker
         // singleton, not from the DAL store.
         validatePoolForDiskOperation(dataDiskPo, DesktopTracker.getInstance().getPoolInformation(poolDn));
         // The attach is refused if the machine has any last active session.
         validateUserSession(machinePo.getObjectId());
         enforceNoOngoingOperation(machinePo);
         // Attach passes null for both archive arguments, so ARCHIVE_DATA_DISK and
         // ARCHIVE_DATASTORE_PATH are set to null on the scheduled operation.
         scheduleDiskOperationOnMachine(machinePo, dataDiskPo,
               SVIConstants.SviOperation.attachUdd, null, null);
         // The event is sent only after the operation write; if that write throws, no event is
         // logged.
         logEvent(machinePo, dataDiskPo, EventType.VLSI_PERSISTENT_DISK_ATTACHED);
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.machine.find.error",
               null, machineId, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException(
               "inventory.machine-operation.attach.persistent.disk.unexpected.error", null, e);
      }
   }

   /**
    * Maps DAL failures on a disk lookup to REST exceptions: a missing disk yields not-found with
    * the disk id. All callers, including detach, listing and recreate, get the attach
    * unexpected-error key on other failures.
    */
   private DALPartialObject getDataDisk(final String id) {
      DALPartialObject dataDiskPo;
      try {
         dataDiskPo = this.persistentDiskOperationStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.persistent-disk.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException(
               "inventory.machine-operation.attach.persistent.disk.unexpected.error", null, e);
      }
      return dataDiskPo;
   }

   /**
    * Compares the DATA_DISK_TYPE attribute with the UNATTACHED enum name; an absent attribute
    * fails the equals and is treated as not unattached.
    */
   public void enforceDiskUnattached(final DALPartialObject dataDiskPo) {
      if (!DataDiskType.UNATTACHED.name().equals(dataDiskPo
            .get(PersistentDiskEntityDefinition.DATA_DISK_TYPE))) {
         throw new BadPayloadException("inventory.persistent-disk.not.unattached.error", null);
      }
   }

   /**
    * Throws on the first failed check, so the caller sees only the earliest reason, in this order:
    * pool being deleted, pool type, persistent disk spec, vCenter match, datacenter prefix, VSAN
    * compatibility, datastore reachability. The last two query vCenter and the directory, and they
    * run only after the attribute checks pass.
    */
   private void validatePoolForDiskOperation(final DALPartialObject dataDiskPo,
         final PoolInformation poolInformation) {
      if (poolInformation.getMarkedForDelete()) {
         throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
      }
      if (!isIcDedicatedPool(poolInformation)) {
         throw new BadPayloadException(
               "inventory.desktop-pool.operation.dedicated.instant.clone.only.supported.error",
               null);
      }
      if (!isPersistentDiskSupportedOnPool(poolInformation)) {
         throw new BadPayloadException("inventory.desktop-pool.persistent.disk.disabled.error",
               null);
      }
      // The disk's vCenter DN must equal the pool's VM vCenter DN, ignoring case.
      if (!dataDiskPo.<String> get(PersistentDiskEntityDefinition.DATA_DISK_VC_DN).equalsIgnoreCase(poolInformation.getVmVCDN())) {
         throw new BadPayloadException(
               "inventory.persistent-disk.desktop-pool.vcenter.mismatch.error", null);
      }
      // The pool's resource pool path must begin with the disk's datacenter path, ignoring case;
      // for example, datacenter "/DC1" matches "/dc1/host/Cluster/Resources" but not
      // "/DC2/host/Cluster/Resources".
      if (!StringUtils.startsWithIgnoreCase(poolInformation.getVmResourcePool(),
            dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DATACENTER_PATH))) {
         throw new BadPayloadException(
               "inventory.persistent-disk.desktop-pool.datacenter.mismatch.error", null);
      }
      try {
         if (!isVsanPolicyCompatible(poolInformation, dataDiskPo)) {
            throw new BadPayloadException(
                  "inventory.persistent-disk.desktop-pool.vsan.mismatch.error", null);
         }
         if (!isDatastoreAccessible(poolInformation, dataDiskPo)) {
            throw new BadPayloadException(
                  "inventory.persistent-disk.desktop-pool.vsan.mismatch.error", null);
         }
      } catch (VCUnexpectedFault | ADAMServerException | VCServerException e) {
         throw new UnexpectedServerException(
               "inventory.virtual-center.read.unexpected.error", null, e);
      }
   }

   /**
    * A pool qualifies only when its pool type reports both isNgvcProvisioned and isPersistent.
    */
   private boolean isIcDedicatedPool(final PoolInformation poolInfo) {
      return poolInfo.getPoolType().isNgvcProvisioned() && poolInfo.getPoolType().isPersistent();
   }

   /**
    * Requires a persistent disk spec whose disk usage equals "UserProfile" exactly, case included;
    * a pool with no spec fails.
    */
   private boolean isPersistentDiskSupportedOnPool(final PoolInformation poolInfo) {
      return poolInfo.getPersistentDiskSpec() != null
            && "UserProfile".equals(poolInfo.getPersistentDiskSpec().getDiskUsage());
   }

   /**
    * Only the disk privilege is checked at the start; DESKTOP_MANAGEMENT is also required later
    * for primary disks. The order is: disk fetch, archive path, machine lookup, forensic hold,
    * association, session, operation state, primary-disk handling, scheduling, event.
    */
   public void detachPersistentDisk(final String machineId,
         final MachinePersistentDiskDetachSpec detachSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId(
            "inventory.machine-operation.detach.persistent.disk.permission.error", null,
            detachSpec.getPersistentDiskId(), ResourceType.PERSISTENT_DISK,
            List.of(AdminPrivilege.UDD_MANAGEMENT));

      DALPartialObject dataDiskPo = getDataDisk(detachSpec.getPersistentDiskId());
      // The archive path is resolved before the machine is loaded, so a bad archive datastore or
      // path id fails the request even when the machine id is also wrong.
      String archiveDatastorePath = validateAndGetArchiveDatastorePath(dataDiskPo, detachSpec.getArchiveDatastoreId(), detachSpec.getArchiveDatastorePathId());

      try {
         DALPartialObject machinePo = this.machineOperationStore.getByObjectGUID(machineId);
         validateForensicHold(machinePo.getObjectId());
         validateMachineToDiskAssociation(machinePo, dataDiskPo);
         validateUserSession(machinePo.getObjectId());
         enforceNoOngoingOperation(machinePo);

         // A primary disk needs DESKTOP_MANAGEMENT on the disk resource on top of UDD_MANAGEMENT,
         // and it marks the machine for deletion before the detach is scheduled.
         if (DataDiskType.PRIMARY.name().equals(dataDiskPo
               .get(PersistentDiskEntityDefinition.DATA_DISK_TYPE))) {
            this.permissionHelper.enforcePrivilegesForResourceId(
                  "inventory.machine-operation.detach.persistent.disk.permission.error", null,
                  detachSpec.getPersistentDiskId(), ResourceType.PERSISTENT_DISK,
                  List.of(AdminPrivilege.DESKTOP_MANAGEMENT));
            // Marks the machine DELETING in its own write, before the separate scheduling write
            // below.
            performPrimaryDiskDetach(machinePo);
         }

         // Detach always sets the archive flag to TRUE. The path is null when no archive datastore
         // id was given.
         scheduleDiskOperationOnMachine(machinePo, dataDiskPo,
               SviOperation.detachUdd, Boolean.TRUE, archiveDatastorePath);
         logEvent(machinePo, dataDiskPo, EventType.VLSI_PERSISTENT_DISK_DETACHED);
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.machine.find.error",
               null, machineId, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException(
               "inventory.machine-operation.detach.persistent.disk.unexpected.error", null, e);
      }
   }

   /**
    * Rejects a machine that DesktopTracker reports as held, looked up by the machine's CN (its
    * object id).
    */
   private void validateForensicHold(final String machineCn) {
      if (DesktopTracker.getInstance().isMachineHeld(machineCn)) {
         throw new BadPayloadException("inventory.machine.held.error", null);
      }
   }

   /**
    * With a blank archive datastore id this returns null and ignores the path id. Otherwise it
    * loads the path info using the disk's vCenter id, giving not-found if there is none. If the
    * vCenter cache knows the datastore's datacenter, that datacenter must match the disk's; if the
    * cache returns none, the check is skipped and the path is accepted.
    */
   private String validateAndGetArchiveDatastorePath(final DALPartialObject dataDiskPo, final String archiveDatastoreId, final String archiveDatastorePathId) {
      if (isBlank(archiveDatastoreId)) {
         return null;
      }
      DatastorePathInfo datastorePathInfo = Optional
            .ofNullable(this.datastorePathService.getDatastorePathInfo(archiveDatastorePathId, archiveDatastoreId,
                                                                       dataDiskPo.get(PersistentDiskEntityDefinition.VIRTUAL_CENTER_ID)))
            .orElseThrow(() -> new EntityNotFoundException("inventory.machine.archive_datastore_path.not.found.error",
                                                           new Object[] { "archive_datastore_path_id" }, archiveDatastorePathId));
      // The vCenter CN is taken from the disk's vCenter DN, and a caching manager for that vCenter
      // is built on each call.
      String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DN));
      VcCachingManager vcCache = new VcCachingManager(vcCn);
      CachedDatacenter datacenter = vcCache.getDatacenterByDatastoreMoid(archiveDatastoreId);
      if (datacenter != null) {
         String archiveDatacenter = datacenter.getFullVcPath();
         // Full equality, ignoring case, unlike the prefix match in validatePoolForDiskOperation;
         // for example "/DC1" and "/dc1" match, but "/DC1/Sub" does not match "/DC1".
         if (!archiveDatacenter.equalsIgnoreCase(dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DATACENTER_PATH))) {
            throw new BadPayloadException("inventory.persistent-disk.archive.datastore.datacenter.mismatch.error", null);
         }
      }
      return datastorePathInfo.getPath();
   }

   /**
    * The disk's object id (its CN) must appear in the machine's VM_DATA_DISK_CNS; a null or empty
    * set means nothing is attached, so the detach is rejected.
    */
   private static void validateMachineToDiskAssociation(final DALPartialObject machinePo,
         final DALPartialObject dataDiskPo) {
      ChangeTrackingSet<String> machineDataDiskCns = machinePo.<ChangeTrackingSet<String>>get(
            MachineEntityDefinition.VM_DATA_DISK_CNS);
      if (CollectionUtils.isEmpty(machineDataDiskCns)
            || !machineDataDiskCns.contains(dataDiskPo.getObjectId())) {
         throw new BadPayloadException(
               "inventory.machine-operation.detach.persistent.disk.not.attached.error", null);
      }
   }

   /**
    * Checks the operation state again, then writes VM_STATE on a new partial object built from the
    * machine's object id, not on the object read earlier.
    */
   private void performPrimaryDiskDetach(final DALPartialObject machinePo) {
      enforceNoSecondaryDisks(machinePo);
      enforceNoOngoingOperation(machinePo);
      DALPartialObject deleteMachinePo = this.machineOperationStore
            .createPartialObject(machinePo.getObjectId());
      deleteMachinePo.set(MachineEntityDefinition.VM_STATE, VmState.DELETING);
      deleteMachinePo.write();
   }

   /**
    * A primary detach is blocked when VM_DATA_DISK_CNS holds more than one disk; for example
    * {diskA} passes but {diskA, diskB} fails. The one allowed entry is the disk being detached, as
    * validateMachineToDiskAssociation has already confirmed.
    */
   private static void enforceNoSecondaryDisks(final DALPartialObject machinePo) {
      ChangeTrackingSet<String> machineDataDiskCns = machinePo.<ChangeTrackingSet<String>>get(
            MachineEntityDefinition.VM_DATA_DISK_CNS);
      if (machineDataDiskCns.size() > 1) {
         throw new BadPayloadException(
               "inventory.machine-operation.detach.multiple.persistent.disks.error", null);
      }
   }

   /**
    * Looks up the VM by CN in DesktopTracker; any recorded last active session blocks the
    * operation.
    */
   private void validateUserSession(final String machineCn) {
      VmInformation vmInformation = DesktopTracker.getInstance().getVmInfoByCn(machineCn);
      if (vmInformation.getLastActiveSession() != null) {
         throw new BadPayloadException(
               "inventory.machine.session.existing.validation.error", null);
      }
   }

   /**
    * The parameter is replaced with a new partial object for the same machine, so the caller's
    * object is not changed. The pending operation gets a new operation GUID, the operation,
    * SCHEDULED state, FORCE_LOGOFF policy, the current time, the target disk's object id and the
    * archive settings, all saved in one write.
    */
   private void scheduleDiskOperationOnMachine(DALPartialObject machinePo,
         final DALPartialObject dataDiskPo, final SviOperation operation, final Boolean isArchiveDataDisk, final String archiveDatastorePath) {
      machinePo = this.machineOperationStore.createPartialObject(machinePo.getObjectId());
      // A new GUID on each call gives every scheduled operation its own id.
      machinePo.set(MachineEntityDefinition.OPERATION_ID, Utility.allocGUID());
      machinePo.set(MachineEntityDefinition.PENDING_SVI_OPERATION, operation);
      machinePo.set(MachineEntityDefinition.OPERATION_STATE,
            InventoryOperationState.SCHEDULED);
      machinePo.set(MachineEntityDefinition.PENDING_OPERATION_POLICY,
            InventoryOperationLogoffPolicy.FORCE_LOGOFF);
      machinePo.set(MachineEntityDefinition.SCHEDULED_TIME, new Date());
      machinePo.set(MachineEntityDefinition.DATA_DISK_ID, dataDiskPo.getObjectId());
      machinePo.set(MachineEntityDefinition.ARCHIVE_DATA_DISK, isArchiveDataDisk);
      machinePo.set(MachineEntityDefinition.ARCHIVE_DATASTORE_PATH, archiveDatastorePath);
      machinePo.write();
   }

   /**
    * A null state means no operation was recorded, and that passes; otherwise any state in
    * OUTSTANDING_OPERATION_STATES blocks a new operation.
    */
   private static void enforceNoOngoingOperation(final DALPartialObject machinePo) {
      InventoryOperationState state = machinePo.<InventoryOperationState> get(
            MachineEntityDefinition.OPERATION_STATE);
      if (state != null && OUTSTANDING_OPERATION_STATES.contains(state)) {
         throw new BadPayloadException("inventory.machine.operation.outstanding.error", null);
      }
   }

   /**
    * Map.of does not accept null values, so the machine display name, disk GUID and disk short
    * name must all be present to build the event.
    */
   private void logEvent(final DALPartialObject machinePo, final DALPartialObject dataDiskPo,
         EventType eventType) {
      this.restEventLogger
            .createAndSendEvent(
                  eventType,
                  Map.of(
                        EventAttribute.PROP_MACHINE_NAME,
                        machinePo.<String> get(MachineEntityDefinition.DISPLAY_NAME),
                        EventAttribute.PROP_USERDISKPATH_ID,
                        dataDiskPo.<String> get(
                              PersistentDiskEntityDefinition.OBJECT_GUID),
                        EventAttribute.PROP_USERDISKPATH_NAME,
                        InventoryUtil.getPersistentDiskShortname(dataDiskPo.<String> get(
                              PersistentDiskEntityDefinition.DATA_DISK_NAME))));
   }

   /**
    * Requires UDD_VIEW on the disk. It builds the candidate machines from tracked pools and works
    * out one incompatibility reason per pool. When filterIncompatibleMachines is true, rows with a
    * reason are dropped; when it is false, they stay with the reason set.
    */
   public List<PersistentDiskMachineAttachmentInfo> listAttachableMachines(final String persistentDiskId,
                                                                           final boolean filterIncompatibleMachines) {
      this.permissionHelper.enforcePrivilegesForResourceId(
            "inventory.persistent-disk.read.permission.error", null, persistentDiskId,
            ResourceType.PERSISTENT_DISK, List.of(AdminPrivilege.UDD_VIEW));

      DALPartialObject dataDiskPo = getDataDisk(persistentDiskId);
      Set<PoolInformation> icDedicatedPools = fetchIcDedicatedPools();
      Set<VmInformation> icDedicatedMachines = fetchAssignedMachines(icDedicatedPools);
      // One entry per pool, so the vCenter VSAN and datastore queries run once per pool and not
      // once per machine.
      Map<String, PersistentDiskMachineAttachmentIncompatibleReason> poolDnToIncompatibleReasonMap = buildPoolDnToIncompatibleReasonMap(
            icDedicatedPools, dataDiskPo);

      // Owner SID to user info cache shared across the stream, so each owner is resolved only once
      // per listing.
      Map<String, ADUserOrGroupInfo> sidToUserInfoMap = new HashMap<>();
      return icDedicatedMachines.stream()
            .map(vmInformation -> populateAttachmentInfo(vmInformation, sidToUserInfoMap,
                  poolDnToIncompatibleReasonMap))
            .filter(this.filterHelper
                  .createFilterFromContext(QueryContextHolder.getSearchFilterContext()))
            .filter(Predicate.not(attachmentInfo -> filterIncompatibleMachines
                      && attachmentInfo.getIncompatibleReason() != null))
            .sorted(this.sortingHelper
                  .createComparator(QueryContextHolder.getSortingContextHolder()))
            .collect(Collectors.toList());
   }

   /**
    * Keeps pools that pass the type and disk-spec checks and on whose admin folder the caller has
    * DESKTOP_VIEW; permission results are cached per folder DN for this call only.
    */
   private Set<PoolInformation> fetchIcDedicatedPools() {
      Map<String, Boolean> poolDnToHasPermissionMap = new HashMap<>();
      Set<PoolInformation> icDedicatedPools = DesktopTracker.getInstance().getAllPools().stream()
            .filter(this::isIcDedicatedPool)
            .filter(this::isPersistentDiskSupportedOnPool)
            .filter(poolInfo -> hasMachineViewOnPool(poolInfo, poolDnToHasPermissionMap))
            .collect(Collectors.toSet());
      return icDedicatedPools;
   }

   /**
    * Keyed by admin folder DN, so pools that share a folder trigger a single permission check.
    */
   private boolean hasMachineViewOnPool(PoolInformation poolInfo,
         final Map<String, Boolean> folderDnToHasPermissionMap) {
      return folderDnToHasPermissionMap.computeIfAbsent(poolInfo.getAdminFolderDN(),
            adminFolderDn -> this.permissionHelper.checkPrivilegesOnFolderDn(List.of(
                  AdminPrivilege.DESKTOP_VIEW), adminFolderDn));
   }

   /**
    * Takes each pool's read lock and collects its assigned VMs, releasing the lock in finally even
    * if the stream throws; a pool whose lock is not granted adds no machines.
    */
   private Set<VmInformation> fetchAssignedMachines(final Set<PoolInformation> icDedicatedPools) {
      Set<VmInformation> assignedIcDedicatedMachines = new HashSet<>();
      icDedicatedPools.forEach(poolInfo -> {
         // Empty default, so a pool whose read lock is refused adds nothing.
         Set<VmInformation> vmInfos = Set.of();
         if (poolInfo.lockForRead()) {
            try {
               vmInfos = poolInfo.getVms().stream()
                     .filter(MachineInformation::isAssigned)
                     .collect(Collectors.toSet());
            } finally {
               poolInfo.releaseReadLock();
            }
         }
         assignedIcDedicatedMachines.addAll(vmInfos);
      });
      return assignedIcDedicatedMachines;
   }

   /**
    * Keyed by normalized item DN, the same key populateAttachmentInfo uses through each machine's
    * pool info.
    */
   private Map<String, PersistentDiskMachineAttachmentIncompatibleReason> buildPoolDnToIncompatibleReasonMap(final Set<PoolInformation> poolInfos,
         final DALPartialObject dataDiskPo) {
      Map<String, PersistentDiskMachineAttachmentIncompatibleReason> map = new HashMap<>();
      for (PoolInformation poolInfo : poolInfos) {
         map.put(poolInfo.getNormalizedItemDn(), getIncompatibleReasonForPool(poolInfo, dataDiskPo));
      }
      return map;
   }

   /**
    * Checks in order and returns the first reason: vCenter mismatch, then VSAN mismatch, then
    * inaccessible datastore; null means compatible. Unlike validatePoolForDiskOperation, it does
    * not check pool deletion or the datacenter prefix.
    */
   private PersistentDiskMachineAttachmentIncompatibleReason getIncompatibleReasonForPool(
         final PoolInformation poolInfo, final DALPartialObject dataDiskPo) {
      String vcDn = dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DN);
      if (!vcDn.equalsIgnoreCase(poolInfo.getVmVCDN())) {
         return PersistentDiskMachineAttachmentIncompatibleReason.PERSISTENT_DISK_MACHINE_VC_MISMATCH;
      }
      try {
         if (!isVsanPolicyCompatible(poolInfo, dataDiskPo)) {
            return PersistentDiskMachineAttachmentIncompatibleReason.PERSISTENT_DISK_MACHINE_VSAN_MISMATCH;
         }
         if (!isDatastoreAccessible(poolInfo, dataDiskPo)) {
            return PersistentDiskMachineAttachmentIncompatibleReason.PERSISTENT_DISK_DATASTORE_INACCESSIBLE_TO_MACHINE;
         }
         return null;
      } catch (VCUnexpectedFault | ADAMServerException | VCServerException e) {
         throw new UnexpectedServerException(
               "inventory.virtual-center.read.unexpected.error", null, e);
      }
   }

   /**
    * The disk datastore's VSAN setting, found by vCenter CN and datastore name, must equal the
    * pool's useVSAN flag. Both true or both false is compatible; one true and one false is not.
    */
   private boolean isVsanPolicyCompatible(final PoolInformation poolInfo, final DALPartialObject dataDiskPo)
         throws VCUnexpectedFault {
      String vcDn = dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DN);
      String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
      boolean isVsanSupportedOnDiskDatastore = VSANCheckUtils.isVSANConfigured(vcCn,
            dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DATASTORE_NAME));
      boolean isVsanSupportedOnPool = poolInfo.isUseVSAN();
      return isVsanSupportedOnDiskDatastore == isVsanSupportedOnPool;
   }

   /**
    * Loads the VC by DN, resolves the cluster path from the pool's resource pool, and lists that
    * cluster's datastores with the "VIEW_COMPOSER" argument. It then checks, ignoring case,
    * whether the disk's datastore name is among them.
    */
   private boolean isDatastoreAccessible(final PoolInformation poolInfo, final DALPartialObject dataDiskPo)
         throws ADAMServerException, VCServerException, VCUnexpectedFault {
      String vcDn = dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DN);
      VC vc = ((VC) AdamVCManager.getInstance().getByDN(this.vdiContext, vcDn));
      VirtualCenter virtualCenter = new VirtualCenter();
      String clusterPath = virtualCenter.getClusterPath(this.vdiContext, vc, poolInfo.getVmResourcePool());
      List<InventoryDatastoreNode> datastoreNodes = virtualCenter.getDatastoreList(vc, clusterPath, "VIEW_COMPOSER");
      return datastoreNodes.stream().anyMatch(datastoreNode ->
            datastoreNode.getName().equalsIgnoreCase(dataDiskPo.get(PersistentDiskEntityDefinition.DATA_DISK_VC_DATASTORE_NAME)));
   }

   /**
    * Fills one row from the VM and its pool; the user display name comes through the SID cache,
    * and the reason is looked up by the pool's normalized DN.
    */
   private PersistentDiskMachineAttachmentInfo populateAttachmentInfo(final VmInformation vmInfo,
         final Map<String, ADUserOrGroupInfo> sidToInfoMap,
         final Map<String, PersistentDiskMachineAttachmentIncompatibleReason> poolDnToIncompatibleReasonMap) {
      PersistentDiskMachineAttachmentInfo persistentDiskMachineAttachmentInfo = new PersistentDiskMachineAttachmentInfo();
      persistentDiskMachineAttachmentInfo.setMachineId(vmInfo.getMachineObjectGUID());
      persistentDiskMachineAttachmentInfo.setMachineName(vmInfo.getName());
      PoolInformation poolInfo = vmInfo.getPoolInformation();
      persistentDiskMachineAttachmentInfo.setDesktopPoolId(poolInfo.getDesktopPoolObjectGUID());
      persistentDiskMachineAttachmentInfo.setDesktopPoolName(poolInfo.getDesktopPoolCN());
      persistentDiskMachineAttachmentInfo.setUserId(vmInfo.getOwnerSid());
      // The FSP helper is called only the first time a given SID appears in this listing.
      ADUserOrGroupInfo adUserOrGroupInfo = sidToInfoMap.computeIfAbsent(vmInfo.getOwnerSid(),
                                                                         this.fspHelper::getADUserOrGroupInfoFromLocalLDAP);
      persistentDiskMachineAttachmentInfo.setUserName(adUserOrGroupInfo.getDisplayName());
      persistentDiskMachineAttachmentInfo.setIncompatibleReason(
            poolDnToIncompatibleReasonMap.get(poolInfo.getNormalizedItemDn()));
      return persistentDiskMachineAttachmentInfo;
   }

   /**
    * Fails the whole request unless the caller has UDD_MANAGEMENT on at least one folder. It then
    * loads all data disks once to map each pool to the users of primary disks that were last in
    * that pool. The specs then share this map and a pool permission cache.
    */
   public List<BulkItemResponseInfo> recreateFromPersistentDisk(final List<MachinePersistentDiskRecreateSpec> recreateSpecs) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder(
            "inventory.machine-operation.recreate.permission.error", null,
            List.of(AdminPrivilege.UDD_MANAGEMENT));
      try {
         // Pool permission results are cached per pool id across all specs in the batch.
         Map<String, Boolean> poolIdToPermissionMap = new HashMap<>();
         List<DataDisk> dataDisks = AdamDataDiskManager.getInstance().getAll(this.vdiContext);
         // Users of primary disks, grouped by the normalized DN of the pool the disk last belonged to.
         Map<String, Set<String>> poolToDiskUserIdsMap = dataDisks.stream()
               .filter(dataDisk -> DataDiskType.PRIMARY == dataDisk.getDiskType() &&
                     dataDisk.getLastPoolDN() != null &&
                     dataDisk.getUserSID() != null)
               .collect(Collectors.groupingBy(
                     dataDisk -> Util.normaliseDN(dataDisk.getLastPoolDN()),
                     Collectors.mapping(DataDisk::getUserSID, Collectors.toSet())));
         // Specs run in list order, and each success adds to the shared map. For example, if two
         // specs target the same pool for the same user, the first creates a machine and the
         // second fails as a duplicate user.
         return recreateSpecs.stream().map(recreateSpec -> recreateFromPersistentDisk(recreateSpec,
               poolIdToPermissionMap, poolToDiskUserIdsMap)).collect(Collectors.toList());
      } catch (ADAMServerException e) {
         throw new UnexpectedServerException(
               "inventory.machine-operation.recreate.unexpected.error", null);
      }
   }

   /**
    * Every expected failure is returned as a BulkItemResponseInfo with a status, so one spec's
    * failure does not stop the rest. Checks run in this order: privileges, disk, pool, pool
    * validation, size, user, name. The machine is created only after all of them pass.
    */
   private BulkItemResponseInfo recreateFromPersistentDisk(
         final MachinePersistentDiskRecreateSpec recreateSpec,
         final Map<String, Boolean> poolIdToPermissionMap,
         final Map<String, Set<String>> poolToDiskUserIdsMap) {
      try {
         this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.machine-operation.recreate.permission.error", null,
               recreateSpec.getPersistentDiskId(), ResourceType.PERSISTENT_DISK,
               List.of(AdminPrivilege.UDD_MANAGEMENT));
         // The pool needs DESKTOP_MANAGEMENT or POOL_MANAGEMENT, cached per pool id;
         // Boolean.TRUE.equals treats a null cached value as denied.
         if (!Boolean.TRUE.equals(poolIdToPermissionMap.computeIfAbsent(
               recreateSpec.getDesktopPoolId(),
               poolId -> this.permissionHelper.checkAtLeastOnePrivilegeForResourceId(poolId,
                     ResourceType.DESKTOP_POOL,
                     List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT))))) {
            this.permissionHelper.handleInsufficientPermissionError(
                  "inventory.machine-operation.recreate.permission.error", null,
                  recreateSpec.getDesktopPoolId());
         }

         DALPartialObject dataDiskPo = getDataDisk(recreateSpec.getPersistentDiskId());
         enforceDiskUnattached(dataDiskPo);
         // An unknown pool GUID gives not-found with the pool id.
         PoolInformation poolInfo = DesktopTracker.getInstance()
               .getPoolInformationByObjectGuid(recreateSpec.getDesktopPoolId())
               .orElseThrow(() -> new EntityNotFoundException(
                     "inventory.desktop-pool.find.error", null, recreateSpec.getDesktopPoolId()));

         // Runs the same pool checks as attach first, then the recreate-only ones.
         validatePoolForDiskOperation(dataDiskPo, poolInfo);
         validateRecreatePoolSize(poolInfo);
         validateRecreateUserId(dataDiskPo, poolToDiskUserIdsMap, poolInfo);
         validateRecreateOnRequestPool(poolInfo, recreateSpec.getMachineName());

         // Reads the pool record by CN; createMachine adds the new machine's DN to it and writes
         // it back.
         DALPartialObject desktopPoolPo = this.desktopPoolMachineStore.get(poolInfo.getCn());
         String machineId = createMachine(dataDiskPo, poolInfo, recreateSpec.getMachineName(), desktopPoolPo);
         // Records the disk's user SID for this pool, so later specs in the same batch for that
         // user and pool fail as duplicates.
         poolToDiskUserIdsMap
               .computeIfAbsent(poolInfo.getNormalizedItemDn(), poolDn -> new HashSet<>())
               .add(dataDiskPo.get(PersistentDiskEntityDefinition.USER_SID));
         logRecreateEvent(recreateSpec, dataDiskPo, desktopPoolPo);
         return new BulkItemResponseInfo(machineId, recreateSpec.getPersistentDiskId(),
               HttpStatus.CREATED);
      } catch (BadPayloadException e) {
         return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
               recreateSpec.getPersistentDiskId(), HttpStatus.BAD_REQUEST);
      } catch (InsufficientPermissionException e) {
         return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), e.getResourceId(),
               recreateSpec.getPersistentDiskId(), HttpStatus.FORBIDDEN);
      } catch (EntityNotFoundException e) {
         return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), e.getResourceId(),
               recreateSpec.getPersistentDiskId(), HttpStatus.NOT_FOUND);
      } catch (UnexpectedServerException e) {
         return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
               recreateSpec.getPersistentDiskId(), HttpStatus.INTERNAL_SERVER_ERROR);
      } catch (ObjectAlreadyExists | DataLayerException e) {
         return new BulkItemResponseInfo("inventory.machine-operation.recreate.unexpected.error",
               null, null, recreateSpec.getPersistentDiskId(), HttpStatus.INTERNAL_SERVER_ERROR);
      }
   }

   /**
    * Only pools that are not on-request are size-limited: with a VM maximum of 10, 10 member DNs
    * are rejected and 9 are allowed.
    */
   private void validateRecreatePoolSize(final PoolInformation poolInfo) {
      if (!poolInfo.getPoolType().isOnRequest() &&
            poolInfo.getMemberDns().size() >= poolInfo.getVmMaximumCount()) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.max.pool.size.error", null);
      }
   }

   /**
    * Three rules apply: the disk must have a user SID; that user must not already have a primary
    * disk last in this pool, or have been added earlier in the batch; and the user must have no
    * assigned machine in the pool. computeIfAbsent leaves an empty set in the shared map for a
    * pool that had none.
    */
   private void validateRecreateUserId(final DALPartialObject dataDiskPo,
                                       final Map<String, Set<String>> poolDnToDiskUserIdsMap,
                                       final PoolInformation poolInfo) {
      String diskUserId =
            dataDiskPo.get(PersistentDiskEntityDefinition.USER_SID);
      if (diskUserId == null) {
         throw new BadPayloadException(
               "inventory.persistent-disk.user.not.associated.error", null);
      }
      if (poolDnToDiskUserIdsMap
            .computeIfAbsent(poolInfo.getNormalizedItemDn(), poolDn -> new HashSet<>())
            .contains(diskUserId)) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.user.duplicate.error", null);
      }
      if (!poolInfo.getAssignedMachinesForUser(diskUserId).isEmpty()) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.user.already.assigned.error", null);
      }
   }

   private void validateRecreateOnRequestPool(final PoolInformation poolInfo, final String machineName) {
      // A name is required exactly for on-request pools. On-request with a blank name, or not
      // on-request with a name given, makes both sides equal and raises the error.
      if (poolInfo.getPoolType().isOnRequest() == isBlank(machineName)) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.specified.name.set.unset.error",
               new Object[] { "machine_name" });
      }
      if (!poolInfo.getPoolType().isOnRequest()) {
         return;
      }
      // The limit counts UTF-8 bytes, not characters: 15 ASCII characters pass, but 8 two-byte
      // characters (16 bytes) fail.
      if (machineName.getBytes(StandardCharsets.UTF_8).length > 15) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.specified.name.max.error", null);
      }
      if (!this.virtualMachineHelper.validateOnRequestVmName(machineName)) {
         throw new BadPayloadException(
               "inventory.machine-operation.recreate.specified.name.invalid.error",
               new Object[] { "machine_name" });
      }
      // The duplicate-name check runs under the pool's read lock; if the lock is not granted, the
      // check is skipped.
      if (poolInfo.lockForRead()) {
         try {
            if (poolInfo.getVmNames().contains(machineName)) {
               throw new BadPayloadException(
                     "inventory.machine-operation.recreate.specified.name.duplicate.error", null);
            }
         } finally {
            poolInfo.releaseReadLock();
         }
      }
   }

   /**
    * Creates a machine record under a new CN GUID in CREATE operation state and PRE_PROVISIONED VM
    * state. It sets the disk id, the pool's CBRC cached disk types, the admin folder and the
    * disk's user SID. It then adds the new machine's DN to the pool's MACHINE_DNS and writes the
    * pool, returning the GUID from creation.
    */
   private String createMachine(final DALPartialObject dataDiskPo, final PoolInformation poolInfo,
                          final String machineName, final DALPartialObject desktopPoolPo) {
      String machineCn = Utility.allocGUID();
      DALPartialObject machinePo = this.machineOperationStore.createPartialObject(machineCn);
      if (!isBlank(machineName)) {
         machinePo.set(MachineEntityDefinition.DISPLAY_NAME, machineName);
         // The VM folder and name are joined with no separator added; for example "/DC1/vm/Pool/"
         // and "desk01" give "/DC1/vm/Pool/desk01".
         String vmPath = poolInfo.getVmFolder() + machineName;
         machinePo.set(MachineEntityDefinition.VMPATH, vmPath);
      }
      machinePo.set(MachineEntityDefinition.DATA_DISK_ID, dataDiskPo.getObjectId());
      machinePo.set(MachineEntityDefinition.OPERATION_STATE, InventoryOperationState.CREATE);
      machinePo.set(MachineEntityDefinition.VM_STATE, VmState.PRE_PROVISIONED);
      machinePo.set(MachineEntityDefinition.VM_CBRC_CACHED_DISK_TYPES,
                    poolInfo.getCbrcCachedDiskTypesAsList());
      machinePo.set(MachineEntityDefinition.MACHINE_FOLDER_DN,
                    poolInfo.getAdminFolderDN());
      machinePo.set(MachineEntityDefinition.MACHINE_SID_STRING,
                    dataDiskPo.<String> get(PersistentDiskEntityDefinition.USER_SID));
      // Defaults are filled by DesktopPoolMachineHelper after the attributes set above.
      DesktopPoolMachineHelper.fillDefaultVMAttributes(machinePo);
      String machineId = this.machineOperationStore.createAndGetObjectGUID(machinePo);

      // Starts a new set when the pool has no MACHINE_DNS yet.
      ChangeTrackingSet<String> poolMachines = Objects.requireNonNullElse(
            desktopPoolPo.<ChangeTrackingSet<String>>get(DesktopPoolEntityDefinition.MACHINE_DNS),
            new HashChangeTrackingSet<>());
      // The DN is built from the machine CN allocated above, not from the GUID returned by
      // creation.
      poolMachines.add(LocalLDAPObjectStoreFactories.VM.getDN(machineCn));
      desktopPoolPo.set(DesktopPoolEntityDefinition.MACHINE_DNS, poolMachines);
      // The pool is written after the machine record was created, in a separate write.
      desktopPoolPo.write();
      return machineId;
   }

   /**
    * Map.of rejects null values, so the disk id, disk short name and pool display name must all be
    * present to build the event.
    */
   private void logRecreateEvent(final MachinePersistentDiskRecreateSpec recreateSpec,
         final DALPartialObject dataDiskPo, final DALPartialObject desktopPoolPo) {
      this.restEventLogger.createAndSendEvent(EventType.VLSI_PERSISTENT_DISK_RECREATE_MACHINE,
            Map.of(EventAttribute.PROP_USERDISKPATH_ID, recreateSpec.getPersistentDiskId(),
                  EventAttribute.PROP_USERDISKPATH_NAME,
                  InventoryUtil.getPersistentDiskShortname(
                        dataDiskPo.<String> get(PersistentDiskEntityDefinition.DATA_DISK_NAME)),
                  EventAttribute.PROP_DESKTOP_DISPLAY,
                  desktopPoolPo.<String> get(DesktopPoolEntityDefinition.DISPLAY_NAME)));
   }
}
