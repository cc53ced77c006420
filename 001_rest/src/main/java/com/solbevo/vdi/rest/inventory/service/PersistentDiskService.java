/*
 * Exposes persistent disk operations as a Spring service that first runs a feature check and then
 * hands each request to one of four collaborators. Reads go to a version-one read operation, and
 * create and update go to a version-one write operation. Deletion goes to a dedicated deletion
 * helper, and attachable-machine lookups go to the machine helper. The read and write operations
 * are built in the constructor from injected dependencies, while the two helpers are injected
 * directly. Update is the one method that combines collaborators: it loads the current disk
 * through the read path and passes it to the write path.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.external.service.VirtualDiskService;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.MachinePersistentDiskHelper;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskReadOperation;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskWriteOperationV1;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskCreateSpec;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskInfo;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskMachineAttachmentInfo;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersistentDiskService {

    /**
     * Typed by the write-operation interface with its create spec, update spec and info types
     * fixed, so only the constructor refers to the V1 implementation.
     */
    private final PersistentDiskWriteOperation<PersistentDiskCreateSpec, PersistentDiskUpdateSpec, PersistentDiskInfo> persistentDiskWriteOperationV1;
    /**
     * Typed by the read-operation interface; both getPersistentDisk and the current-state lookup
     * inside updatePersistentDisk go through this instance.
     */
    private final PersistentDiskReadOperation<PersistentDiskInfo> persistentDiskReadOperationV1;
    private final MachinePersistentDiskHelper machinePersistentDiskHelper;
    private final PersistentDiskDeletionHelper persistentDiskDeletionHelper;

    /**
     * Most parameters are not stored; they only feed the two V1 operations built below.
     * machinePersistentDiskHelper is both kept as a field and handed to the write operation, so
     * writes and attachable-machine listing share one helper instance.
     */
    @Autowired
    public PersistentDiskService(final DefaultDALContext dalContext,
                                 final VDIContext vdiContext,
                                 final PermissionHelper permissionHelper,
                                 final VirtualDiskService virtualDiskService,
                                 final RestEventLogger eventLogger,
                                 final InventoryHelper inventoryHelper,
                                 final DesktopPoolService desktopPoolService,
                                 final ADUserOrGroupService adUserOrGroupService,
                                 final ADUtilService adUtilService,
                                 final MachinePersistentDiskHelper machinePersistentDiskHelper,
                                 final PersistentDiskDeletionHelper persistentDiskDeletionHelper,
                                 final DalFilterHelper dalFilterHelper) {
        this.machinePersistentDiskHelper = machinePersistentDiskHelper;
        this.persistentDiskDeletionHelper = persistentDiskDeletionHelper;

        this.persistentDiskWriteOperationV1 = new PersistentDiskWriteOperationV1<>(dalContext,
                                                                                   vdiContext,
                                                                                   permissionHelper,
                                                                                   virtualDiskService,
                                                                                   eventLogger,
                                                                                   inventoryHelper,
                                                                                   desktopPoolService,
                                                                                   adUserOrGroupService,
                                                                                   adUtilService,
                                                                                   machinePersistentDiskHelper);

        // The read operation gets a smaller set of dependencies than the write operation, and it
        // takes vdiContext before dalContext, the reverse of the order used above.
        this.persistentDiskReadOperationV1 = new PersistentDiskReadOperationV1<>(vdiContext,
                                                                                 dalContext,
                                                                                 permissionHelper,
                                                                                 inventoryHelper,
                                                                                 dalFilterHelper);
    }

    /**
     * Every public method calls the feature check before touching any collaborator, so the check
     * must stay first if a new operation is added here.
     */
    public PersistentDiskInfo getPersistentDisk(final String id) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        return this.persistentDiskReadOperationV1.getPersistentDisk(id);
    }

    public List<PersistentDiskInfo> listPersistentDisks() {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        return this.persistentDiskReadOperationV1.listPersistentDisks();
    }

    public String createPersistentDisk(final PersistentDiskCreateSpec spec) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        return this.persistentDiskWriteOperationV1.createPersistentDisk(spec);
    }

    /**
     * The write operation receives the id, the requested changes and the current disk as the read
     * path returns it.
     */
    public void updatePersistentDisk(final String id,
                                     final PersistentDiskUpdateSpec updateSpec) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        // getPersistentDisk runs the feature check a second time and does a full read before the
        // write operation is called, so the update always starts from freshly loaded state rather
        // than from anything cached in this service.
        this.persistentDiskWriteOperationV1.updatePersistentDisk(id, updateSpec, this.getPersistentDisk(id));
    }

    /**
     * Deletion bypasses the write operation and goes through the separately injected deletion
     * helper.
     */
    public void deletePersistentDisk(final String id) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        this.persistentDiskDeletionHelper.deletePersistentDisk(id);
    }

    /**
     * filterIncompatibleMachines is passed through unchanged; what counts as incompatible is
     * decided by the machine helper.
     */
    public List<PersistentDiskMachineAttachmentInfo> listAttachableMachines(final String persistentDiskId,
                                                                            final boolean filterIncompatibleMachines) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();
        return this.machinePersistentDiskHelper.listAttachableMachines(persistentDiskId, filterIncompatibleMachines);
    }
}
