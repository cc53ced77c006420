/*
 * Creates and updates persistent disk records in the data layer, with permission checks,
 * validation and event logging around each write. Create checks the caller's rights on the target
 * access group and looks up the backing virtual disk. It then builds a new partial object, fills
 * it through subclass hooks and base fields, stores it and sends a created event. Update resolves
 * the disk by GUID and requires it to be unattached. It re-checks rights when the access group or
 * user changes, then writes the new fields and sends an updated event built from a diff.
 * Subclasses supply four hooks that run at fixed points inside these two flows.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.VirtualDiskInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.external.service.VirtualDiskService;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskCreateSpec;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskEnums;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskInfo;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * A template for persistent disk writes. Each hook sees the same partial object that the base
 * class fills, so a pre hook's values for base attributes are overwritten, while a post hook runs
 * last and can override them.
 */
public abstract class AbstractPersistentDiskWriteOperation<C extends PersistentDiskCreateSpec, U extends PersistentDiskUpdateSpec, I extends PersistentDiskInfo>
      implements PersistentDiskWriteOperation<C, U, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractPersistentDiskWriteOperation.class);

   protected final PermissionHelper permissionHelper;
   protected final VDIContext vdiContext;
   private final VirtualDiskService virtualDiskService;
   /**
    * The three stores come from the same DAL context, one per entity definition: create for new
    * disks, info for reads by GUID, update for writes.
    */
   private final DALObjectStore createPersistentDiskStore;
   private final RestEventLogger eventLogger;
   protected final InventoryHelper inventoryHelper;
   private final ADUserOrGroupService adUserOrGroupService;
   private final ADUtilService adUtilService;
   private final DALObjectStore readStore;
   private final DALObjectStore updateStore;
   private final MachinePersistentDiskHelper machinePersistentDiskHelper;

   protected AbstractPersistentDiskWriteOperation(DefaultDALContext dalContext, VDIContext vdiContext,
                                                  PermissionHelper permissionHelper,
                                                  VirtualDiskService virtualDiskService,
                                                  RestEventLogger eventLogger, InventoryHelper inventoryHelper,
                                                  ADUserOrGroupService adUserOrGroupService,
                                                  ADUtilService adUtilService,
                                                  MachinePersistentDiskHelper machinePersistentDiskHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.virtualDiskService = virtualDiskService;
      this.eventLogger = eventLogger;
      this.inventoryHelper = inventoryHelper;
      this.adUserOrGroupService = adUserOrGroupService;
      this.adUtilService = adUtilService;
      this.machinePersistentDiskHelper = machinePersistentDiskHelper;
      this.createPersistentDiskStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_CREATE_ENTITY.getObjectStore(
            dalContext);
      this.readStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_INFO_ENTITY.getObjectStore(dalContext);
      this.updateStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_UPDATE_ENTITY.getObjectStore(dalContext);
   }

   /**
    * Runs before initCreatePo, validateSpec and setCreateAttributes, so it runs even when user
    * validation later rejects the request; nothing is stored until createAndGetObjectGUID.
    */
   protected abstract void preprocessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

   /**
    * Runs after every base attribute is set and immediately before the object is created, so
    * values written here are the ones stored.
    */
   protected abstract void postprocessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

   /**
    * Runs before the access group DN and user id are set on the object, so those two values
    * written here are replaced.
    */
   protected abstract void preprocessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po);

   /**
    * Runs just before po.write(), after the base fields are set.
    */
   protected abstract void postprocessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po);

   @Override
   public String createPersistentDisk(C createSpec) {
      try {
         // Checked first, against the access group named in the spec, so a caller without
         // UDD_MANAGEMENT there fails before any virtual disk lookup.
         permissionHelper.enforcePrivilegesForResourceId(
               "inventory.persistent-disk.create.permission.error", null,
               createSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
               Collections.singletonList(AdminPrivilege.UDD_MANAGEMENT));

         VirtualDiskInfo virtualDiskInfo = getVirtualDiskInfo(createSpec.getVirtualDiskId(),
               createSpec.getVcenterId(), createSpec.getDatastoreId());
         // A virtual disk with any non-null incompatible reason is reported as not found under the
         // requested virtual disk id.
         if (!validateVirtualDisk(virtualDiskInfo)) {
            throw new EntityNotFoundException(
                  "inventory.virtual-disk.find.error", null, createSpec.getVirtualDiskId());
         }
         // The random UUID only keys the partial object; the id returned to the caller comes from
         // createAndGetObjectGUID.
         DALObjectStore.DALPartialObject po = createPersistentDiskStore.createPartialObject(
               UUID.randomUUID().toString());
         preprocessForCreate(createSpec, po);
         initCreatePo(createSpec, po, virtualDiskInfo);
         // Validation happens before anything is stored, so a group id in place of a user stops
         // the create with no record written.
         validateSpec(createSpec);
         setCreateAttributes(createSpec, po);
         postprocessForCreate(createSpec, po);
         String id = createPersistentDiskStore.createAndGetObjectGUID(po);
         // This class never sets DATA_DISK_NAME, so the event name is whatever the create hooks
         // put on the object.
         handleEvents(id, po.get(PersistentDiskEntityDefinition.DATA_DISK_NAME));
         return id;
      } catch (DataLayerException e) {
         String errorMessage = "Unexpected error occurred during persistent disk create operation.";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.persistent-disk.create.unexpected.error", null, e);
      }
   }

   /**
    * A new disk is stamped with the current time in milliseconds as its last attached time and
    * marked UNATTACHED. updateLocalFSP is called even when the user id is null.
    */
   private void setCreateAttributes(C createSpec, DALObjectStore.DALPartialObject po) {
      po.set(PersistentDiskEntityDefinition.USER_ID, createSpec.getUserId());
      po.set(PersistentDiskEntityDefinition.LAST_ATTACHED_TIME, System.currentTimeMillis());
      po.set(PersistentDiskEntityDefinition.DATA_DISK_TYPE,
            PersistentDiskEnums.PersistentDiskUsage.UNATTACHED.name());
      adUtilService.updateLocalFSP(createSpec.getUserId());
   }

   private VirtualDiskInfo getVirtualDiskInfo(String virtualDiskId, String vcId, String datastoreId) {
      return virtualDiskService.getVirtualDisk(virtualDiskId, vcId, datastoreId);
   }

   private void initCreatePo(C createSpec, DALObjectStore.DALPartialObject po,
                             VirtualDiskInfo virtualDiskInfo) {
      // The spec carries the access group GUID, but the stored attribute is its DN.
      po.set(PersistentDiskEntityDefinition.ACCESS_GROUP_DN,
            inventoryHelper.getAccessGroupDnFromGuid(createSpec.getAccessGroupId()));
      po.set(PersistentDiskEntityDefinition.VIRTUAL_CENTER_ID, createSpec.getVcenterId());
      po.set(PersistentDiskEntityDefinition.DATA_DISK_VC_DATACENTER_PATH,
            virtualDiskInfo.getDatacenterName());
      po.set(PersistentDiskEntityDefinition.VC_DATASTORE_PATH, virtualDiskInfo.getPath());
   }

   private void validateSpec(C createSpec) {
      validateUser(createSpec.getUserId());
   }

   /**
    * A null user id means no user is assigned and passes. Any other id is looked up, and a group
    * is rejected with BadPayloadException.
    */
   private void validateUser(String userId) {
      if (userId == null) {
         return;
      }
      ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userId);
      if (adUserOrGroupInfo.isGroup()) {
         throw new BadPayloadException("inventory.persistent-disk.create.group.error", null);
      }
   }

   /**
    * Only a null incompatible reason counts as a usable disk.
    */
   private boolean validateVirtualDisk(VirtualDiskInfo virtualDiskInfo) {
      return virtualDiskInfo.getIncompatibleReason() == null;
   }

   /**
    * The event carries the new GUID and the short form of the disk name from InventoryUtil.
    */
   private void handleEvents(String id, String name) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_USERDISKPATH_ID, id);
      attrs.put(EventAttribute.PROP_USERDISKPATH_NAME, InventoryUtil.getPersistentDiskShortname(name));
      eventLogger.createAndSendEvent(EventType.VLSI_PERSISTENT_DISK_CREATED, attrs);
   }

   @Override
   public void updatePersistentDisk(String id, U updateSpec, I info) {
      try {
         // Here the caller needs UDD_MANAGEMENT on the disk itself, identified by its GUID.
         permissionHelper.enforcePrivilegesForResourceId("inventory.persistent-disk.update.permission.error",
               null, id, PermissionHelper.ResourceType.PERSISTENT_DISK,
               List.of(AdminPrivilege.UDD_MANAGEMENT));
         // The read store maps the GUID to the internal object id, and the update store loads the
         // writable object by that id. ObjectNotFound from either lookup becomes
         // EntityNotFoundException.
         DALObjectStore.DALPartialObject oldPo = readStore.getByObjectGUID(id);
         DALObjectStore.DALPartialObject po = updateStore.get(oldPo.getObjectId());
         // Throws if the stored disk is attached, before any field is changed.
         machinePersistentDiskHelper.enforceDiskUnattached(oldPo);
         // The comparison uses the access group in the caller-supplied info, not the stored
         // record. For example, info "A" and spec "B" also require privilege on B, while "A" and
         // "A" skip this check.
         if (!info.getAccessGroupId().equals(updateSpec.getAccessGroupId())) {
            permissionHelper.enforcePrivilegesForResourceId("inventory.persistent-disk.update.permission.error",
                  null, updateSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                  Collections.singletonList(AdminPrivilege.UDD_MANAGEMENT));
         }
         // The user is revalidated only when it changes. As on create, a null user id in the
         // update spec means no user is assigned and is skipped by the validation.
         if (!Objects.equals(updateSpec.getUserId(), info.getUserId())) {
            validateUser(updateSpec.getUserId());
         }
         preprocessForUpdate(updateSpec, po);
         // The access group DN and user id are written on every update, even when unchanged.
         po.set(PersistentDiskEntityDefinition.ACCESS_GROUP_DN,
               inventoryHelper.getAccessGroupDnFromGuid(updateSpec.getAccessGroupId()));
         po.set(PersistentDiskEntityDefinition.USER_ID, updateSpec.getUserId());
         adUtilService.updateLocalFSP(updateSpec.getUserId());
         postprocessForUpdate(updateSpec, po);
         // The event is sent only after the write succeeds, so a failed write sends no event.
         po.write();
         handleEventsForUpdate(id, info, updateSpec);
      } catch (ObjectNotFound objectNotFound) {
         throw new EntityNotFoundException("inventory.persistent-disk.find.error", null, id);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.persistent-disk.update.unexpected.error", null);
      }
   }

   /**
    * The name comes from the old info. Only fields listed by getFieldNames are diffed, so a user
    * change alone adds no diff entry.
    */
   private void handleEventsForUpdate(String id, I oldInfo, U updateSpec) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_USERDISKPATH_ID, id);
      attrs.put(EventAttribute.PROP_USERDISKPATH_NAME,
            InventoryUtil.getPersistentDiskShortname(oldInfo.getName()));
      List<String> fieldNames = getFieldNames();
      DiffResult<?> diffResult = DiffUtils.diff(oldInfo, updateSpec,
            PersistentDiskEntityDefinition.PERSISTENT_DISK_UPDATE_ENTITY, null, fieldNames, null);
      eventLogger.createAndSendEvents(EventType.VLSI_PERSISTENT_DISK_UPDATED, attrs, diffResult);
   }

   private List<String> getFieldNames() {
      // Returns a new mutable list on each call, holding only accessGroupId.
      return new ArrayList<>(List.of("accessGroupId"));
   }
}
