/*
 * Backs desktop pool REST commands that deal with user profile disks. It turns the storage
 * settings of create and update payloads into a list holding one SVIPersistentDiskSpec string,
 * rejects payload combinations those paths do not accept, and sets the access group on every data
 * disk attached to a set of machines. The two object stores are built once in the constructor from
 * the injected DAL context and are shared by every call.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV2;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class providing functions for managing persistent disk related tasks for REST commands
 */
@Component
public class PersistentDiskHelper {

    private static final Logger LOG = Logger.getLogger(PersistentDiskHelper.class);
    /**
     * Data disk store; it receives the access group writes, one partial object per disk id.
     */
    private final DALObjectStore uddObjectStore;
    /**
     * Machine store; it is only read here, to get each VM's set of attached data disk ids.
     */
    private final DALObjectStore machineUpdateObjectStore;

    @Autowired
    public PersistentDiskHelper(DefaultDALContext defaultDALContext) {
        this.uddObjectStore = PersistentDiskEntityDefinition.DATA_DISK_ENTITY.getObjectStore(defaultDALContext);
        this.machineUpdateObjectStore = MachineEntityDefinition.MACHINE_VM_DISK_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * A null collection does nothing. For each machine, the VM object is looked up from its DN and
     * each listed disk gets accessGroupDn written as it is, null included. ObjectNotFound covers
     * both building and writing a disk's partial object, so a missing disk is logged and skipped
     * while the remaining disks and machines continue.
     */
    public void updatePersistentDiskFolder(String accessGroupDn, Collection<String> machineDns) {
        if (machineDns != null) {
            for (String machineDn : machineDns) {
                final DALObjectStore.DALPartialObject machinePO = machineUpdateObjectStore.get(LocalLDAPObjectStoreFactories.VM.getObjectId(machineDn));
                final Set<String> uddIds = machinePO.get(MachineEntityDefinition.VM_DATA_DISK_CNS);
                // A machine with no data disks is skipped and later machines in the collection
                // are still processed.
                if (uddIds == null) {
                    continue;
                }
                for (String uddId : uddIds) {
                    try {
                        DALObjectStore.DALPartialObject po = uddObjectStore.createPartialObject(uddId);
                        po.set(PersistentDiskEntityDefinition.ACCESS_GROUP_DN, accessGroupDn);

                        po.write();
                    } catch (ObjectNotFound e) {
                        LOG.error("Failed to update access group of persistent disk");
                    }
                }
            }
        }
    }

    /**
     * The argument is dereferenced at once, so null settings throw here, whereas the create
     * validator treats null settings as "no profile disk". With redirection off, the empty list
     * means no disk spec is stored. With it on, the single entry combines usage "UserProfile", the
     * drive letter as mount point and the size in MB.
     */
    public List<String> getPersistentDiskCreateSpec(DesktopPoolCreateSpecV3.DesktopPoolStorageSettingsV2 persistentDiskSettings) {
        if (!persistentDiskSettings.isRedirectWindowsProfile()) {
            return Collections.emptyList();
        }

        final SVIPersistentDiskSpec spec = new SVIPersistentDiskSpec();

        spec.setMountPoint(persistentDiskSettings.getPersistentDiskDriveLetter());
        spec.setDiskUsage("UserProfile");
        spec.setDiskSize(persistentDiskSettings.getPersistentDiskSizeMb());
        return List.of(spec.getADAMStringRepresentation());
    }

    /**
     * Checks apply only when storage settings exist and profile redirection is on. The source
     * check runs first, so any non-instant-clone source fails with the unsupported pool type key.
     * By the second check the source is already INSTANT_CLONE, so only the assignment decides:
     * FLOATING throws the floating key and any other value passes.
     */
    public void validatePersistentDiskCreateSpec(DesktopPoolCreateSpecV3 desktopPoolCreateSpec) {
        if (desktopPoolCreateSpec.getStorageSettings() != null
                && desktopPoolCreateSpec.getStorageSettings().isRedirectWindowsProfile()) {
            if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE != desktopPoolCreateSpec.getSource()) {
                throw new BadPayloadException("inventory.persistent-disk.unsupported.pool.type.error", null);
            }

            if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == desktopPoolCreateSpec.getSource()
                    && desktopPoolCreateSpec.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING) {
                throw new BadPayloadException("inventory.persistent_disk_settings.floating.instant.clone.set.error", null);
            }
        }
    }

    /**
     * Unlike the create path, the redirect flag is not checked, and one spec string is always
     * returned. Usage is always "UserProfile"; drive letter and size are set only when the payload
     * carries them. For example, a payload with only a size yields a spec with no mount point.
     */
    public List<String> getPersistentDiskUpdateSpec(DesktopPoolUpdateSpecV2.DesktopPoolStorageSettingsV2 persistentDiskSettings) {
        final SVIPersistentDiskSpec spec = new SVIPersistentDiskSpec();

        spec.setDiskUsage("UserProfile");

        if (persistentDiskSettings.getPersistentDiskDriveLetter() != null) {
            spec.setMountPoint(persistentDiskSettings.getPersistentDiskDriveLetter());
        }

        if (persistentDiskSettings.getPersistentDiskSizeMb() != null) {
            spec.setDiskSize(persistentDiskSettings.getPersistentDiskSizeMb());
        }
        return List.of(spec.getADAMStringRepresentation());
    }

    /**
     * Only an explicit true fails; null or false passes. The second argument names the offending
     * payload field.
     */
    public void validatePersistentDiskUpdateSpec(DesktopPoolUpdateSpecV2 desktopPoolUpdateSpec) {
        if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getAllowMultipleUserAssignments())) {
            throw new BadPayloadException("inventory.persistent-disk.pool.set.multi.user.assignment.error", "allow_multiple_user_assignments");
        }
    }
}
