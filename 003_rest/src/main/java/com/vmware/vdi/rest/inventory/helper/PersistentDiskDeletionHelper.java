/*
 * Handles a request to delete a persistent disk by marking it rather than removing it. After a
 * privilege check, it loads the disk record by object GUID and requires its type to be UNATTACHED.
 * It then writes DELETING as the new type and sends a persistent-disk-deleted event with the id
 * and a shortened name. Data-layer failures become REST exceptions: a missing disk becomes a
 * not-found error, and any other data-layer failure becomes an unexpected server error.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.DataDisk;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;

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
    public PersistentDiskDeletionHelper(
            DefaultDALContext defaultDALContext,
            RestEventLogger restEventLogger,
            PermissionHelper permissionHelper) {
        this.restEventLogger = restEventLogger;
        this.permissionHelper = permissionHelper;
        // Writes go through the object store of the create entity definition, bound to the DAL
        // context once at construction.
        this.persistentDiskWriteStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_CREATE_ENTITY.getObjectStore(defaultDALContext);
    }

    public void deletePersistentDisk(String id) {
        try {

            // The privilege check for disk management runs before the disk record is read or
            // changed.
            permissionHelper.enforcePrivilegesForResourceId("inventory.persistent-disk.delete.permission.error",
                    null,
                    id,
                    PermissionHelper.ResourceType.PERSISTENT_DISK,
                    List.of(AdminPrivilege.UDD_MANAGEMENT));


            DALObjectStore.DALPartialObject po = persistentDiskWriteStore.getByObjectGUID(id);

            // Any type other than UNATTACHED is rejected, including DELETING. Deleting the same
            // disk twice therefore fails here with a bad-payload error.
            if (!DataDisk.DataDiskType.UNATTACHED.name().equals(po.get(PersistentDiskEntityDefinition.DATA_DISK_TYPE))) {
                throw new BadPayloadException("inventory.persistent-disk.not.unattached.error", (String[]) null);
            }

            // The record is written before the event is sent. If the write fails with a
            // DataLayerException, no event goes out.
            po.set(PersistentDiskEntityDefinition.DATA_DISK_TYPE, DataDisk.DataDiskType.DELETING.name());
            po.write();

            handleEvents(id, (String) po.get(PersistentDiskEntityDefinition.DATA_DISK_NAME));

        } catch (ObjectNotFound e) {
            // ObjectNotFound is caught ahead of the general data-layer exception, so an unknown id
            // maps to a not-found error that carries the id.
            throw new EntityNotFoundException("inventory.persistent-disk.find.error", null, id);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("inventory.persistent-disk.delete.unexpected.error", (String[]) null);
        }
    }

    private void handleEvents(String id, String name) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_USERDISKPATH_ID, id);
        attrs.put(EventAttribute.PROP_USERDISKPATH_NAME, getPersistentDiskShortname(name));

        restEventLogger.createAndSendEvent(EventType.VLSI_PERSISTENT_DISK_DELETED, attrs);
    }

    /**
     * Strips the trailing 42 characters from names longer than that; shorter or null names
     * are returned unchanged.
     *
     * @param persistentDiskName
     * @return persistentDiskShortName
     */
    private String getPersistentDiskShortname(final String persistentDiskName) {
        String shortName;
        // For example, a 50-character name keeps its first 8 characters, while a name of exactly
        // 42 characters is returned whole.
        if (persistentDiskName != null && persistentDiskName.length() > 42) {
            shortName = persistentDiskName.substring(0, persistentDiskName.length() - 42);
        } else {
            shortName = persistentDiskName;
        }
        return shortName;
    }
}
