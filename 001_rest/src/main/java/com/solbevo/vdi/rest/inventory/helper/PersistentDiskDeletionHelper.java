/*
 * Marks a persistent disk for deletion instead of removing its record. deletePersistentDisk
 * enforces the UDD management privilege, loads the disk by object GUID, requires its type to be
 * UNATTACHED, then rewrites the type as DELETING and sends a deleted event with the id and a
 * shortened name. Data-layer errors become REST exceptions: a missing disk becomes
 * EntityNotFoundException and anything else becomes UnexpectedServerException.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.adamwrapper.objects.DataDisk.DataDiskType.DELETING;
import static com.solbevo.vdi.adamwrapper.objects.DataDisk.DataDiskType.UNATTACHED;
import static com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition.PERSISTENT_DISK_CREATE_ENTITY;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PersistentDiskDeletionHelper {

   private final RestEventLogger restEventLogger;
   protected final PermissionHelper permissionHelper;
   private final DALObjectStore persistentDiskWriteStore;

   @Autowired
   public PersistentDiskDeletionHelper(DefaultDALContext defaultDALContext,
         RestEventLogger restEventLogger, PermissionHelper permissionHelper) {
      this.restEventLogger = restEventLogger;
      this.permissionHelper = permissionHelper;
      // The write store is resolved once at construction and reused for every deletion.
      this.persistentDiskWriteStore = PERSISTENT_DISK_CREATE_ENTITY
            .getObjectStore(defaultDALContext);
   }

   public void deletePersistentDisk(String id) {
      try {

         // The privilege check runs before any disk data is read, so an unauthorised caller gets
         // no information about whether the id exists.
         permissionHelper.enforcePrivilegesForResourceId("inventory.persistent-disk.delete.permission.error",
               null, id, PermissionHelper.ResourceType.PERSISTENT_DISK,
               List.of(AdminPrivilege.UDD_MANAGEMENT));

         // An unknown GUID raises ObjectNotFound, which is caught before the generic data-layer
         // handler and reported with the id.
         DALPartialObject po = persistentDiskWriteStore.getByObjectGUID(id);

         // The stored type is compared as its enum name string; a disk already DELETING, attached,
         // or with no type is rejected.
         if (!UNATTACHED.name().equals(po.get(PersistentDiskEntityDefinition.DATA_DISK_TYPE))) {
            throw new BadPayloadException("inventory.persistent-disk.not.unattached.error", null);
         }

         // Setting DELETING and writing it before the event means the event is sent only after the
         // state change has been persisted.
         po.set(PersistentDiskEntityDefinition.DATA_DISK_TYPE, DELETING.name());
         po.write();

         // The name is read from the same partial object, after the write.
         handleEvents(id, po.get(PersistentDiskEntityDefinition.DATA_DISK_NAME));
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.persistent-disk.find.error", null, id);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.persistent-disk.delete.unexpected.error",
               null);
      }
   }

   /**
    * Builds the event attributes in an EnumMap keyed by EventAttribute and sends a
    * VLSI_PERSISTENT_DISK_DELETED event.
    */
   private void handleEvents(String id, String name) {
      // Log event
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

      attrs.put(EventAttribute.PROP_USERDISKPATH_ID, id);
      attrs.put(EventAttribute.PROP_USERDISKPATH_NAME, getPersistentDiskShortname(name));

      restEventLogger.createAndSendEvent(EventType.VLSI_PERSISTENT_DISK_DELETED, attrs);
   }

   private String getPersistentDiskShortname(String persistentDiskName) {
      String shortName;
      // Names longer than 42 characters lose their trailing 42-character suffix
      if (persistentDiskName != null && persistentDiskName.length() > 42) {
         // For example, a 50-character name keeps only its first 8 characters; a name of 42
         // characters or fewer, or null, is returned unchanged.
         shortName =
               persistentDiskName.substring(0, persistentDiskName.length() - 42);
      } else {
         shortName = persistentDiskName;
      }
      return shortName;
   }
}
