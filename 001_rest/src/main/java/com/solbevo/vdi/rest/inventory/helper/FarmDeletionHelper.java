/*
 * Deletes a farm for the REST inventory API. deleteFarm first checks the caller's pool-management
 * privilege and reads the farm by GUID. It then refuses the delete if any desktop entitlement or
 * application pool still references the farm's DN, deletes according to the farm type, and sends a
 * farm-deleted event. Manual farms are removed at once. Automated farms with RDS servers or an
 * AWS_CORE source are instead disabled and flagged, and each server VM is set to DELETING. Every
 * store except the farm read store is built per call from the shared DAL context.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SVIOperationFlags;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FarmDeletionHelper {

    private static final Logger LOG = Logger.getLogger(FarmDeletionHelper.class);
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while deleting farm.";

    /**
     * Built once in the constructor with FarmEntityDefinition.deleteReadAttrDefns. It serves both
     * the farm lookup and the manual-farm delete.
     */
    private final DALObjectStore farmReadObjectStore;
    private final DefaultDALContext defaultDALContext;
    private final FarmHelper farmHelper;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;
    private final VDIContext vdiContext;

    @Autowired
    public FarmDeletionHelper(final DefaultDALContext defaultDALContext,
        final FarmHelper farmHelper, final PermissionHelper permissionHelper, final RestEventLogger restEventLogger,
        final VDIContext vdiContext) {
        this.defaultDALContext = defaultDALContext;
        this.farmHelper = farmHelper;
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.vdiContext = vdiContext;
        // Assigned last because getObjectStore reads defaultDALContext, which must already be set.
        this.farmReadObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.FARM, FarmEntityDefinition.deleteReadAttrDefns);
    }

    public void deleteFarm(final String id) {
        try {
            // Runs before any store access, so a caller without POOL_MANAGEMENT on this farm id
            // fails here and nothing is read or changed.
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.delete.permission.error", null, id,
                PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_MANAGEMENT));

            final DALObjectStore.DALPartialObject farmPartialObject = farmReadObjectStore.getByObjectGUID(id);
            // Captured before deletion because the event sent after the entry is gone still needs
            // the name.
            final String farmDisplayName = farmPartialObject.get(FarmEntityDefinition.FARM_DISPLAY_NAME);

            // Both checks run before anything is modified, so an EntityInUseException leaves the
            // farm untouched. Passing false counts every application pool that points at this
            // farm, not only AVM ones.
            enforceNoRdsPoolAssociated(farmPartialObject);
            enforceNoApplicationPoolAssociated(farmPartialObject, false);

            deleteFarm(farmPartialObject);

            handleEvent(id, farmDisplayName);
        } catch (final EntityNotFoundException e) {
            // A not-found for the farm's own id is rethrown with the farm lookup message. A
            // not-found for another id, such as a server VM from getVirtualMachinePartialObject,
            // propagates unchanged. The comparison ignores case.
            if (id.equalsIgnoreCase(e.getResourceId())) {
                throw new EntityNotFoundException("inventory.farm.find.error", null, id);
            } else {
                throw e;
            }
        } catch (final DataLayerException e) {
            // Logged only at trace level; the client receives a generic message key instead of the
            // data-layer detail.
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("inventory.farm.delete.unexpected.error", null);
        }
    }

    private void enforceNoRdsPoolAssociated(final DALObjectStore.DALPartialObject farmPartialObject) {
        // Entitlement entries store the pool DN. A desktop pool backed by this farm is found by
        // matching the farm DN case-insensitively. The store is created with no attributes because
        // only a count is needed.
        final String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPartialObject.getObjectId());
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
            farmDn);
        final DALObjectStore rdsPoolObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, Collections.emptyList());

        if (rdsPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.farm.delete.desktop-pool.in.use.error", null);
        }
    }

    /**
     * Public so other callers can run the same check. With checkAVMApplicationPool true, only
     * pools whose AVM app GUID is non-null are counted. Example: a farm with two application
     * pools, one having an AVM GUID, gives count 2 with false and 1 with true; both throw. If
     * neither pool had a GUID, true gives 0 and passes.
     */
    public void enforceNoApplicationPoolAssociated(final DALObjectStore.DALPartialObject farmPartialObject, final boolean checkAVMApplicationPool) {
        final String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPartialObject.getObjectId());
        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, farmDn);
        if (checkAVMApplicationPool) {
            attrFilter = AttrFilter.And(attrFilter, AttrFilter.NotEquals(ApplicationPoolEntityDefinition.AVM_APP_GUID, null));
        }
        final DALObjectStore applicationPoolObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.APPLICATION, Collections.emptyList());

        if (applicationPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.farm.delete.application-pool.in.use.error", null);
        }
    }

    /**
     * Any other type, including null, raises IllegalStateException, which deleteFarm's catch
     * blocks do not handle.
     */
    private void deleteFarm(final DALObjectStore.DALPartialObject farmPartialObject) {
        final FarmEnums.FarmType farmType = farmPartialObject.get(FarmEntityDefinition.FARM_TYPE);
        if (farmType == FarmEnums.FarmType.MANUAL) {
            deleteManualFarm(farmPartialObject);
        } else if (farmType == FarmEnums.FarmType.AUTOMATED) {
            deleteAutomatedFarm(farmPartialObject);
        } else {
            throw new IllegalStateException("Unexpected value: " + farmType);
        }
    }

    private void deleteManualFarm(final DALObjectStore.DALPartialObject farmPartialObject) {
        final Set<String> rdsServerIds = getRdsServerIdsFromFarmPartialObject(farmPartialObject);
        // Server ids are read before the delete. After the entry is removed, each server's admin
        // folder DN is set to null.
        farmReadObjectStore.delete(farmPartialObject.getObjectId());
        farmHelper.updateAllRDSServerAdminFolderDn(rdsServerIds, null);
    }

    private void deleteAutomatedFarm(final DALObjectStore.DALPartialObject farmPartialObject) {
        final Set<String> rdsServerIds = getRdsServerIdsFromFarmPartialObject(farmPartialObject);

        // With servers or an AWS_CORE source, the farm entry is kept and only updated, and each
        // server VM is marked DELETING. Otherwise the VC folder is removed first and then the
        // entry is deleted. If the VC call throws, the entry stays.
        if (!rdsServerIds.isEmpty() || farmPartialObject.get(FarmEntityDefinition.FARM_SOURCE) == FarmEnums.FarmSource.AWS_CORE) {
            prepareFarmPartialObjectForDeletion(farmPartialObject);
            rdsServerIds.forEach(this::deleteVMFromDisk);
        } else {
            deleteFarmFolderFromVc(farmPartialObject);
            farmPartialObject.delete();
        }
    }

    private static Set<String> getRdsServerIdsFromFarmPartialObject(final DALObjectStore.DALPartialObject farmPartialObject) {
        final Set<String> rdsServerIds = farmPartialObject.get(FarmEntityDefinition.FARM_RDS_SERVER_ID);

        // A missing attribute means no servers. The empty set lets callers test isEmpty and
        // iterate without null checks.
        return Objects.requireNonNullElse(rdsServerIds, Collections.emptySet());
    }

    private void deleteFarmFolderFromVc(final DALObjectStore.DALPartialObject farmPartialObject) {
        final String vcCn = getVcCnFromFarmPartialObject(farmPartialObject);

        // A fresh VirtualCenter is made per call. The VC record is looked up by the CN taken from
        // the farm's VC DN, which is null when the farm has no VC DN.
        final IVirtualCenter iVirtualCenter = new VirtualCenter();
        final VC adamVC = VirtualCenterUtil.getAdamVC(vdiContext, vcCn);

        iVirtualCenter.deleteVmFolder(adamVC, farmPartialObject.get(FarmEntityDefinition.VM_FOLDER_PATH));
    }

    private static String getVcCnFromFarmPartialObject(final DALObjectStore.DALPartialObject farmPartialObject) {
        final String vcDn = farmPartialObject.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);

        // Converts the stored DN to an object id through the VIRTUAL_CENTER factory. A null DN
        // yields null instead of an exception.
        return Optional.ofNullable(vcDn).map(LocalLDAPObjectStoreFactories.VIRTUAL_CENTER::getObjectId).orElse(null);
    }

    private void prepareFarmPartialObjectForDeletion(final DALObjectStore.DALPartialObject farmPartialObject) {
        // Writes go through a second store built with deleteModifyAttrDefns, re-reading the farm
        // by object id.
        final DALObjectStore farmWriteObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.FARM, FarmEntityDefinition.deleteModifyAttrDefns);
        final DALObjectStore.DALPartialObject farmWritePartialObject = farmWriteObjectStore.get(farmPartialObject.getObjectId());
        farmWritePartialObject.set(FarmEntityDefinition.VM_PROV_ENABLED, Boolean.FALSE);
        farmWritePartialObject.set(FarmEntityDefinition.FARM_ENABLED, Boolean.FALSE);
        farmWritePartialObject.set(FarmEntityDefinition.DELETING_TYPE, 2);
        // The instant-clone operation is cleared only when a recurring or cancelled scheduled
        // maintenance is pending. The check reads the original read object; any other value is
        // left as is.
        if (isMaintenanceOperationFlagSet(farmPartialObject)) {
            farmWritePartialObject.set(FarmEntityDefinition.IC_OPERATION_TYPE, null);
        }
        // All changes are committed in one write. This happens before the VM loop, so a missing VM
        // afterwards leaves the farm disabled and flagged.
        farmWritePartialObject.write();
    }

    private static boolean isMaintenanceOperationFlagSet(final DALObjectStore.DALPartialObject farmPartialObject) {
        return FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE == farmPartialObject.get(FarmEntityDefinition.IC_OPERATION_TYPE)
            || FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE == farmPartialObject.get(FarmEntityDefinition.IC_OPERATION_TYPE);
    }

    /**
     * Public and applied to each server id. It builds fresh flags, reads the VM by GUID, sets its
     * deletion fields and writes them back. A missing VM raises EntityNotFoundException with the
     * machine id, which deleteFarm rethrows unchanged.
     */
    public void deleteVMFromDisk(final String machineId) {
        final SVIOperationFlags sviOperationFlags = prepareSviOperationFlags();
        final DALObjectStore.DALPartialObject virtualMachinePartialObject = getVirtualMachinePartialObject(machineId);
        prepareVirtualMachinePartialObjectForDeletion(virtualMachinePartialObject, sviOperationFlags);
        virtualMachinePartialObject.write();
    }

    private static SVIOperationFlags prepareSviOperationFlags() {
        // Neither data disks nor the OS disk are archived, and no archive datastore path is given.
        final SVIOperationFlags sviOperationFlags = new SVIOperationFlags();
        sviOperationFlags.setArchiveDataDisks(Boolean.FALSE);
        sviOperationFlags.setArchiveOSdisk(Boolean.FALSE);
        sviOperationFlags.setArchiveDatastorePath(null);

        return sviOperationFlags;
    }

    private DALObjectStore.DALPartialObject getVirtualMachinePartialObject(final String vmObjectGuid) {
        try {
            // Requests exactly the three attributes that
            // prepareVirtualMachinePartialObjectForDeletion sets.
            final DALObjectStore virtualMachineObjectStore  = getObjectStore(LocalLDAPObjectStoreFactories.VM,
                    AttrDefn.asList(VirtualMachineEntityDefinition.STATE, VirtualMachineEntityDefinition.SID_STRING, VirtualMachineEntityDefinition.SVI_OPERATION_FLAGS));
            return virtualMachineObjectStore.getByObjectGUID(vmObjectGuid);
        } catch (final ObjectNotFound e) {
            final String errorMessage = "Machine with ID was not found.";
            LOG.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.machine.find.error", null, vmObjectGuid);
        }
    }

    /**
     * Every store shares the injected defaultDALContext; only the factory and the attribute list
     * vary.
     */
    private DALObjectStore getObjectStore(final LDAPObjectStoreFactories.LDAPObjectStoreFactory ldapObjectStoreFactory,
        final Collection<AttrDefn<?>> attrDefns) {
        return ldapObjectStoreFactory.createObjectStore(defaultDALContext, attrDefns);
    }

    private static void prepareVirtualMachinePartialObjectForDeletion(final DALObjectStore.DALPartialObject virtualMachinePartialObject, final SVIOperationFlags sviOperationFlags) {
        virtualMachinePartialObject.set(VirtualMachineEntityDefinition.STATE, VM.VmState.DELETING);
        // The SID is cleared as part of the change to DELETING.
        virtualMachinePartialObject.set(VirtualMachineEntityDefinition.SID_STRING, null);
        // The flags are stored in their ADAM string form, not as an object.
        virtualMachinePartialObject.set(VirtualMachineEntityDefinition.SVI_OPERATION_FLAGS, sviOperationFlags.getADAMStringRepresentation());
    }

    private void handleEvent(final String id, final String farmDisplayName) {
        // Map.of rejects null values, so the display name and cluster GUID must be non-null.
        // Otherwise the event fails after the deletion has already been done.
        restEventLogger.createAndSendEvent(EventType.VLSI_FARM_DELETED,
            Map.of(
                EventAttribute.PROP_FARM_ID, id,
                EventAttribute.PROP_POD_ID, DesktopTracker.getInstance().getClusterGuid(),
                EventAttribute.PROP_FARM_DISPLAY_NAME, farmDisplayName
            ));
    }
}
