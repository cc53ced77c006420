/*
 * Deletes a CP farm after a per-farm permission check and two in-use checks, one against desktop
 * entitlements and one against application pools, then sends a farm-deleted event. Manual farms
 * are removed from the farm store, and their RDS servers' admin folder DN is cleared through the
 * farm helper. Automated farms with no RDS servers are deleted at once; otherwise the farm is
 * disabled and marked for deletion, and each server's machine is set to DELETING. Each step builds
 * its own object store from a local LDAP factory with only the attributes it reads or writes,
 * except the farm read store, which is made once in the constructor.
 */
package com.solbevo.vdi.rest.inventory.helper;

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
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A helper class to encapsulate the business logic for CP farm deletion
 */
@Component
public class CPFarmDeletionHelper {
    private static final Logger LOG = Logger.getLogger(CPFarmDeletionHelper.class);
    /**
     * Only written to the trace log; the caller gets an error key with no message arguments.
     */
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while deleting farm.";
    private final DALObjectStore farmReadObjectStore;
    private final DefaultDALContext defaultDALContext;
    private final FarmHelper farmHelper;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;

    @Autowired
    public CPFarmDeletionHelper(DefaultDALContext defaultDALContext, FarmHelper farmHelper, PermissionHelper permissionHelper, RestEventLogger restEventLogger) {
        this.defaultDALContext = defaultDALContext;
        this.farmHelper = farmHelper;
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        // Has to come after defaultDALContext is assigned, because getObjectStore reads that
        // field.
        this.farmReadObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.FARM, CPFarmEntityDefinition.deleteReadAttrDefns);
    }

    /**
     * Delete a farm with the specified id.
     *
     * @param id The unique identifier of the farm.
     */
    public void deleteCPFarm(String id) {
        try {
            // Runs before the farm is read, so a caller without POOL_MANAGEMENT on this farm is
            // rejected before any lookup or in-use check.
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.delete.permission.error", null, id, PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_MANAGEMENT));

            var farmPartialObject = this.farmReadObjectStore.getByObjectGUID(id);
            // enforce no entitlements
            enforceNoRdsPoolAssociated(farmPartialObject);

            // enforce no app pools
            enforceNoApplicationPoolAssociated(farmPartialObject);

            // The event below is sent only if deletion returns without an exception.
            deleteFarm(farmPartialObject);
            String farmDisplayName = farmPartialObject.get(CPFarmEntityDefinition.FARM_DISPLAY_NAME);
            handleEvent(id, farmDisplayName);
        } catch (EntityNotFoundException e) {
            // The comparison ignores case. A not-found error for this farm is rethrown with the
            // farm error key, while one naming another resource, such as a missing machine from
            // deleteVMFromDisk, passes through unchanged.
            if (id.equalsIgnoreCase(e.getResourceId())) {
                throw new EntityNotFoundException("inventory.farm.find.error", null, id);
            } else {
                throw e;
            }
        } catch (DataLayerException e) {
            // Any data layer failure, including one raised during the in-use checks or the
            // deletion, becomes a generic unexpected-error response.
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("inventory.farm.delete.unexpected.error", null);
        }
    }

    /**
     * A generic function to return LDAPObjectStore
     */
    private DALObjectStore getObjectStore(LDAPObjectStoreFactories.LDAPObjectStoreFactory ldapObjectStoreFactory, Collection<AttrDefn<?>> attrDefns) {
        return ldapObjectStoreFactory.createObjectStore(this.defaultDALContext, attrDefns);
    }

    /**
     * Ensure that there are no app pools associated to the provided farm.
     *
     * @param farmPartialObject the farm partial object to which the app pools are associated.
     * @throws EntityInUseException if the farm is used by an app pool.
     */
    public void enforceNoApplicationPoolAssociated(DALObjectStore.DALPartialObject farmPartialObject) {
        // Turns the farm's object id into its DN and counts application pools whose desktop farm
        // DN matches it, ignoring case. No attributes are loaded because only the count is used,
        // and any count above zero blocks deletion.
        String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPartialObject.getObjectId());
        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, farmDn);
        DALObjectStore applicationPoolObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.APPLICATION, Collections.emptyList());

        if (applicationPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.farm.delete.application-pool.in.use.error", null);
        }
    }

    private void deleteFarm(DALObjectStore.DALPartialObject farmPartialObject) {
        // Only MANUAL and AUTOMATED are handled. Any other value, including null, throws
        // IllegalStateException, which deleteCPFarm does not catch.
        FarmEnums.FarmType farmType = farmPartialObject.get(CPFarmEntityDefinition.FARM_TYPE);
        if (farmType == FarmEnums.FarmType.MANUAL) {
            deleteManualFarm(farmPartialObject);
        } else if (farmType == FarmEnums.FarmType.AUTOMATED) {
            deleteAutomatedFarm(farmPartialObject);
        } else {
            throw new IllegalStateException("Unexpected value: " + farmType);
        }
    }

    private void deleteAutomatedFarm(DALObjectStore.DALPartialObject farmPartialObject) {
        // With no RDS servers the farm object is deleted at once. Otherwise it is not deleted
        // here: it is disabled and marked, and each server's machine is flagged DELETING.
        Set<String> rdsServerIds = getRdsServerIdsFromFarmPartialObject(farmPartialObject);
        if (rdsServerIds.isEmpty()) {
            farmPartialObject.delete();
        } else {
            prepareFarmPartialObjectForDeletion(farmPartialObject);
            rdsServerIds.forEach(this::deleteVMFromDisk);
        }
    }

    /**
     * Disables the farm and its provisioning and sets its deleting type,
     * clearing a scheduled maintenance operation if one is set.
     *
     * @param farmPartialObject Farm partial object to be deleted later.
     */
    private void prepareFarmPartialObjectForDeletion(DALObjectStore.DALPartialObject farmPartialObject) {
        // A separate store limited to deleteModifyAttrDefns, so the farm is reloaded by object id
        // and the write touches only those attributes.
        DALObjectStore farmDeleteObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.FARM,
                CPFarmEntityDefinition.deleteModifyAttrDefns);

        DALObjectStore.DALPartialObject farmDeletePartialObject = farmDeleteObjectStore.get(farmPartialObject.getObjectId());
        farmDeletePartialObject.set(CPFarmEntityDefinition.PROV_ENABLED, Boolean.FALSE);
        farmDeletePartialObject.set(CPFarmEntityDefinition.FARM_ENABLED, Boolean.FALSE);
        farmDeletePartialObject.set(CPFarmEntityDefinition.DELETING_TYPE, 2);
        // The operation type is cleared only when it holds one of the two scheduled-maintenance
        // operations; any other operation value is left as it is.
        if (isMaintenanceOperationFlagSet(farmPartialObject)) {
            farmDeletePartialObject.set(CPFarmEntityDefinition.OPERATION_TYPE, null);
        }
        farmDeletePartialObject.write();
    }

    /**
     * Update state attribute of machine to DELETING
     *
     * @param machineId the ID of the machine.
     */
    public void deleteVMFromDisk(String machineId) {
        DALObjectStore.DALPartialObject virtualMachinePartialObject = getVirtualMachinePartialObject(machineId);
        // The state change and the cleared SID string are stored by the same write.
        virtualMachinePartialObject.set(VirtualMachineEntityDefinition.STATE, VM.VmState.DELETING);
        virtualMachinePartialObject.set(VirtualMachineEntityDefinition.SID_STRING, null);
        virtualMachinePartialObject.write();
    }

    /**
     * Obtain the virtual machine partial object for the given ID. If the machine is not found an EntityNotFoundException is thrown.
     *
     * @param vmObjectGuid the ID of the virtual machine.
     * @return the virtual machine partial object.
     */
    private DALObjectStore.DALPartialObject getVirtualMachinePartialObject(String vmObjectGuid) {
        try {
            // The store loads only STATE and SID_STRING, which are the two attributes
            // deleteVMFromDisk sets.
            DALObjectStore virtualMachineObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.VM,
                    AttrDefn.asList(VirtualMachineEntityDefinition.STATE, VirtualMachineEntityDefinition.SID_STRING));
            return virtualMachineObjectStore.getByObjectGUID(vmObjectGuid);
        } catch (ObjectNotFound e) {
            LOG.trace("Machine with ID was not found.", e);
            // The resource id here is the machine id, so deleteCPFarm rethrows this error
            // unchanged rather than replacing it with the farm error.
            throw new EntityNotFoundException("inventory.machine.find.error", null, vmObjectGuid);
        }
    }

    private static boolean isMaintenanceOperationFlagSet(DALObjectStore.DALPartialObject farmPartialObject) {
        // Compares by identity against the two maintenance operations; an unset or different
        // operation gives false.
        return FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE == farmPartialObject.get(CPFarmEntityDefinition.OPERATION_TYPE) ||
                FarmEnums.FarmOperation.CANCEL_SCHEDULED_MAINTENANCE == farmPartialObject.get(CPFarmEntityDefinition.OPERATION_TYPE);
    }

    private void handleEvent(String id, String farmDisplayName) {
         // The pod id is the cluster GUID from DesktopTracker, sent along with the farm id and
         // display name.
         this.restEventLogger.createAndSendEvent(EventType.VLSI_FARM_DELETED,
                Map.of(EventAttribute.PROP_FARM_ID, id,
                        EventAttribute.PROP_POD_ID, DesktopTracker.getInstance().getClusterGuid(),
                        EventAttribute.PROP_FARM_DISPLAY_NAME, farmDisplayName));
    }

    private static Set<String> getRdsServerIdsFromFarmPartialObject(DALObjectStore.DALPartialObject farmPartialObject) {
        Set<String> rdsServerIds = farmPartialObject.get(CPFarmEntityDefinition.FARM_RDS_SERVER_ID);
        // The server id attribute may be absent, so null is turned into an empty set for the
        // isEmpty check and the forEach in callers.
        return Objects.requireNonNullElse(rdsServerIds, Collections.emptySet());
    }

    private void enforceNoRdsPoolAssociated(DALObjectStore.DALPartialObject farmPartialObject) {
        String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPartialObject.getObjectId());
        // Counts desktop entitlements whose stored pool DN matches this farm's DN, ignoring case.
        // Any match blocks deletion with a desktop-pool in-use error.
        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, farmDn);
        DALObjectStore rdsPoolObjectStore = getObjectStore(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, Collections.emptyList());

        if (rdsPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.farm.delete.desktop-pool.in.use.error", null);
        }
    }

    private void deleteManualFarm(DALObjectStore.DALPartialObject farmPartialObject) {
        // Server ids are read before the farm is deleted. The folder update afterwards receives
        // them even when the set is empty, with a null DN.
        Set<String> rdsServerIds = getRdsServerIdsFromFarmPartialObject(farmPartialObject);
        this.farmReadObjectStore.delete(farmPartialObject.getObjectId());
        this.farmHelper.updateAllRDSServerAdminFolderDn(rdsServerIds, null);
    }
}
