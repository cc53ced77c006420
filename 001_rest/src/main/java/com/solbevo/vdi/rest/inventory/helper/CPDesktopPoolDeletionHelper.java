/*
 * Deletes a desktop pool through the data layer after a chain of checks. The public entry loads
 * the application-side pool object by GUID and, for non-RDS pools, the server-side object with the
 * same object id. It then optionally rejects pools with sessions, rejects pools whose farm still
 * backs an application pool, and records any global entitlement link before removing anything.
 * Automated pools are flagged as deleting and their machines are either marked for disk deletion
 * or removed from the inventory, while RDS pools lose only their application-side object. Global
 * assignment cleanup and a removal event follow, and data-layer failures become REST exceptions.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolDeleteSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no per-request fields: every value a deletion needs lives in local variables, and the
 * stores and collaborators are fixed in the constructor.
 */
@Component
public class CPDesktopPoolDeletionHelper {

    private static final Logger LOG = Logger.getLogger(CPDesktopPoolDeletionHelper.class);

    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while deleting desktop pool.";

    /**
     * Server-side pool objects, read by the object id taken from the application-side object.
     */
    private final DALObjectStore desktopPoolDeleteObjectStore;

    /**
     * Application-side pool objects, the lookup point for the pool GUID given by callers.
     */
    private final DALObjectStore desktopPoolApplicationDeleteObjectStore;

    /**
     * Machine objects; the same store is used both to mark VMs for disk deletion and to remove
     * machine entries.
     */
    private final DALObjectStore vmObjectStore;

    private final DefaultDALContext defaultDALContext;
    private final RestEventLogger restEventLogger;
    private final SessionService sessionService;
    private final GlobalAssignmentHelper globalAssignmentHelper;

    private final InventoryHelper inventoryHelper;

    @Autowired
    public CPDesktopPoolDeletionHelper(final DefaultDALContext defaultDALContext,
                                       final RestEventLogger restEventLogger,
                                       final SessionService sessionService,
                                       final GlobalAssignmentHelper globalAssignmentHelper,
                                       final InventoryHelper inventoryHelper) {
        this.inventoryHelper = inventoryHelper;
        this.defaultDALContext = defaultDALContext;
        this.restEventLogger = restEventLogger;
        this.sessionService = sessionService;

        // Each store is built once from its entity definition against the shared context, and
        // later calls reuse it.
        this.desktopPoolApplicationDeleteObjectStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_DELETE_ENTITY.getObjectStore(defaultDALContext);
        this.desktopPoolDeleteObjectStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_DELETE_ENTITY.getObjectStore(defaultDALContext);

        this.vmObjectStore = VirtualMachineEntityDefinition.VM_DELETE_ENTITY.getObjectStore(defaultDALContext);

        this.globalAssignmentHelper = globalAssignmentHelper;
    }


    /**
     * Deletes the pool with the given GUID. poolType decides the path: RDS skips the server-side
     * object and the farm check, while AUTOMATED goes through machine handling. The caller chooses
     * whether active or disconnected sessions block the delete.
     */
    public void deleteDesktopPool(final String id, DesktopPoolDeleteSpec deleteSpec, final DesktopPoolEnums.DesktopPoolType poolType,
                                  boolean enforceAssociatedSessionCheck) {
        String gdeDN = null;
        DALObjectStore.DALPartialObject serverPO = null;
        DALObjectStore.DALPartialObject appPO = null;

        try {
            // A missing GUID raises ObjectNotFound, which is reported as EntityNotFoundException
            // below.
            appPO = desktopPoolApplicationDeleteObjectStore.getByObjectGUID(id);
            if (poolType != DesktopPoolEnums.DesktopPoolType.RDS) {
                serverPO = desktopPoolDeleteObjectStore.get(appPO.getObjectId());
                // Non-RDS pools must pass the inventory helper's check on the stored pool type;
                // otherwise the request is rejected before anything is changed.
                if (!inventoryHelper.isNutanixDesktop(serverPO.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                    throw new BadPayloadException("inventory.unsupported.operation.for.resource.type", null);
                }
            }
            // A missing spec becomes a new one with deleteFromDisk false, so by default machines
            // leave the inventory but stay on disk.
            if (deleteSpec == null) {
                deleteSpec = Optional.ofNullable(deleteSpec).orElse(new DesktopPoolDeleteSpec());
                deleteSpec.setDeleteFromDisk(false);
            }

            if (enforceAssociatedSessionCheck) {
                enforceNoSessionAssociated(appPO.getObjectId(), id, poolType);
            }

            // serverPO is only loaded for non-RDS pools, so RDS pools skip the farm check.
            if (serverPO != null) {
                enforceNoApplicationPoolAssociated(serverPO);
            }
            // Read before any object is deleted; null means the pool has no global entitlement or
            // pod federation is not initialized.
            gdeDN = getGDEDN(appPO.getObjectId());

            // Boolean.TRUE.equals treats a null flag as false.
            boolean deleteFromDisk = Boolean.TRUE.equals(deleteSpec.getDeleteFromDisk());
            // Only AUTOMATED and RDS types have a deletion path; any other type matches neither
            // branch, and no pool object is removed there.
            performDesktopPoolDeletion(deleteFromDisk, serverPO, appPO, poolType);

            if (gdeDN != null) { //meaning this DE is part of a gde
                // The entitlement DN is rebuilt from the pool's object id in the same way getGDEDN
                // built it for the lookup.
                deleteGlobalReferencesForDesktopPool(gdeDN, LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(appPO.getObjectId()));
            }

            // The success event is sent last, only after deletion and global cleanup have returned
            // without an exception.
            handleDesktopPoolEventsForDelete(id, appPO);
        } catch (DataLayerException e) {
            // Data-layer failures are logged at debug level only; the client receives a generic
            // error key with no arguments.
            LOG.debug(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("inventory.desktop-pool.delete.unexpected.error", (Object[]) null);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id);
        }
    }

    /**
     * Adds a cloud-admin access check for cloud-managed pools, then runs the same deletion as
     * deleteDesktopPool.
     */
    public void deleteDesktopPoolV2(final String id, DesktopPoolDeleteSpec deleteSpec, final Boolean isCloudManaged,
                                    final DesktopPoolEnums.DesktopPoolType poolType, boolean enforceAssociatedSessionCheck) {
        try {
            validateForCloudManagedDesktopPool(isCloudManaged);
        } catch (DataLayerException e) {
            LOG.debug(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("inventory.desktop-pool.delete.unexpected.error", (Object[]) null);
        }
        deleteDesktopPool(id, deleteSpec, poolType, enforceAssociatedSessionCheck);
    }

    private void validateForCloudManagedDesktopPool(boolean isCloudManaged)   {

        // Pools that are not cloud-managed skip the access check entirely.
        if (isCloudManaged) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * Rejects the deletion while any application pool still references this pool's farm.
     */
    private void enforceNoApplicationPoolAssociated(DALObjectStore.DALPartialObject serverPO) {
        // The pool's farm DN is derived from the server-side object id. Any application pool whose
        // DESKTOP_FARM_DN matches it, compared case-insensitively, blocks the delete.
        String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(serverPO.getObjectId());
        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, farmDn);
        // A fresh application store is created on each call with no extra attribute definitions,
        // since only a count is needed.
        DALObjectStore applicationPoolObjectStore = LocalLDAPObjectStoreFactories.APPLICATION.createObjectStore(defaultDALContext, Collections.emptyList());
        if (applicationPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.desktop-pool.delete.application-pool.in.use.error", null);
        }
    }

    /**
     * desktopCN is the pool's object id, which the desktop tracker uses; desktopPoolId is the
     * GUID, which the session service filter uses.
     */
    private void enforceNoSessionAssociated(String desktopCN, String desktopPoolId, DesktopPoolEnums.DesktopPoolType poolType) {
        boolean hasSession;
        if (poolType != DesktopPoolEnums.DesktopPoolType.RDS) {
            final PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
            final Set<MachineInformation> machineInfos = poolInfo.getMachines();
            // Disconnected sessions count as well as active ones: a single machine with 0 active
            // and 1 disconnected session is enough to block deletion.
            hasSession = machineInfos.stream().anyMatch(info -> info.getActiveSessions() > 0 || info.getDisconnectedSessions() > 0);
        } else {
            //Check for RDS pool
            hasSession = !sessionService.listSessionInfo(true, constructEqualsFilter("desktopPoolId", desktopPoolId)).isEmpty();
        }
        if (hasSession) {
            // Reported as a payload error, unlike the application pool check, which raises an
            // in-use error.
            throw new BadPayloadException("inventory.desktop-pool.delete.sessions.error", (Object[]) null);
        }
    }

    /**
     * Builds a single-field equality filter in the REST filter model that the session service
     * accepts.
     */
    private Filter.EqualsFilter constructEqualsFilter(final String key, final Object value) {
        final Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
        equalsFilter.setName(key);
        equalsFilter.setValue(value);
        return equalsFilter;
    }

    private void handleDesktopPoolEventsForDelete(String id, DALObjectStore.DALPartialObject po) {
        // Event attributes come from the pool GUID and the display name on the application-side
        // object read at the start.
        Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, CPDesktopPoolEntityDefinition.DISPLAY_NAME);

        // Create and send the removal event.
        restEventLogger.createAndSendEvent(EventType.ADMIN_REMOVE_DESKTOP_SUCCEEDED, attrs);

    }

    /**
     * Dispatches on pool type; serverPO is null for RDS, and only the automated path receives it.
     */
    private void performDesktopPoolDeletion(boolean deleteFromDisk, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, DesktopPoolEnums.DesktopPoolType type) {
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
            deleteAutomatedDesktopPool(deleteFromDisk, serverPO, appPO);
        } else if (DesktopPoolEnums.DesktopPoolType.RDS == type) {
            deleteRDSDesktopPool(appPO);
        }
    }

    /**
     * Deletes an automated desktop pool. Its machines are either marked for deletion from disk
     * or removed from the inventory only; the pool objects themselves are removed right away
     * only when the pool has no machines.
     */
    private void deleteAutomatedDesktopPool(boolean deleteFromDisk, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO)  {
        // Machine DNs stored on the server-side object; an absent attribute is treated as a pool
        // with no machines.
        Collection<String> machineDns = serverPO.get(CPDesktopPoolEntityDefinition.MACHINE_DNS);
        machineDns = Optional.ofNullable(machineDns).orElse(new ArrayList<>());

        // Flags are written before any machine is touched, so the pool already records its
        // deleting type even if machine handling stops part way.
        updateDesktopFlags(serverPO, appPO, deleteFromDisk);

        if (deleteFromDisk) {
            try {
                // ObjectNotFound thrown inside the lambda ends forEach, so machines after a
                // missing VM are not marked. Pool deletion still continues after the catch.
                machineDns.forEach(this::deleteVMFromDisk);
            } catch (ObjectNotFound e) {
                LOG.debug("VM deletion failed "
                        + "because VM object not found for machine. This could happen if cleanup "
                        + "operations are going on in the pool. Ignoring failure and continuing with pool deletion.");
            }
        } else {
            List<String> vmPaths = new ArrayList<>();
            // Inventory-only removal handles each machine on its own: a missing one is logged and
            // skipped, and the loop goes on.
            machineDns.forEach(machineDn -> handleMachinePOs(machineDn, vmPaths));
        }

        // Pool objects are removed here only when there were no machines; otherwise they remain,
        // flagged with their deleting type.
        if (machineDns.isEmpty()) {
            commitDesktopPoolDelete(serverPO, appPO);
        }
    }

    private void updateDesktopFlags(DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, boolean deleteFromDisk) {
        // Provisioning is switched off on the server-side object, and the disabled flag is set to
        // false.
        serverPO.set(CPDesktopPoolEntityDefinition.POOL_DISABLED, false);
        serverPO.set(CPDesktopPoolEntityDefinition.ENABLE_PROVISIONING, false);

        // Deleting type 2 marks deletion from disk and 1 marks inventory-only removal; both
        // objects receive the same value.
        int deletingType = deleteFromDisk ? 2 : 1;
        appPO.set(CPDesktopPoolEntityDefinition.DELETING_TYPE, deletingType);
        serverPO.set(CPDesktopPoolEntityDefinition.DELETING_TYPE, deletingType);

        // The server-side object is written before the application-side one.
        serverPO.write();
        appPO.write();
    }

    private void deleteVMFromDisk(String machineDn) {
        // The machine DN is converted to a VM object id; the VM is then put into the DELETING
        // state with its SID string cleared.
        DALObjectStore.DALPartialObject vmPo = vmObjectStore.get(LocalLDAPObjectStoreFactories.VM.getObjectId(machineDn));
        vmPo.set(VirtualMachineEntityDefinition.STATE, VM.VmState.DELETING);
        vmPo.set(VirtualMachineEntityDefinition.SID_STRING, null);
        vmPo.write();
    }

    private void handleMachinePOs(String machineDn, List<String> vmPaths) {
        try {
            // Here the machine DN is resolved through the PM factory, not the VM factory used for
            // disk deletion.
            DALObjectStore.DALPartialObject vmPo = vmObjectStore.get(LocalLDAPObjectStoreFactories.PM.getObjectId(machineDn));
            // The VM path is collected before the machine object is deleted.
            vmPaths.add(vmPo.get(VirtualMachineEntityDefinition.VMPATH));
            vmPo.delete();
        } catch (ObjectNotFound e) {
            LOG.warn("Could not find machine with dn: " + machineDn);
        }
    }

    private void commitDesktopPoolDelete(DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // The application-side object is deleted before the server-side one.
        appPO.delete();
        serverPO.delete();
    }

    private void deleteGlobalReferencesForDesktopPool(String gdeDN, String desktopPoolDN) {
        // Removes the assignment that ties this pool's entitlement DN to the global entitlement.
        globalAssignmentHelper.deleteGlobalAssignmentForGEAndPool(gdeDN, desktopPoolDN);
    }

    private String getGDEDN(String desktopPoolCN) {
        String gdeDN = null;
        // Without pod federation, global assignments are not consulted and null is returned.
        if (FederationUtil.isPodFederationInitialized()) {
            DALObjectStore.DALPartialObject globalAssignment = globalAssignmentHelper.getGlobalAssignmentPOForOUApplicationDN(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(desktopPoolCN));
            if (globalAssignment != null) {
                // A found assignment supplies the global entitlement DN; when none is found, the
                // result stays null.
                gdeDN = globalAssignment.get(GlobalAssignmentEntityDefinition.GE_DN);
            }
        }
        return gdeDN;
    }

    /**
     * This method attempts to delete an RDS Desktop pool. Deletion of RDS Pool doesn't delete any VM
     * on console
     * Only Removes the associated desktop pool
     */
    private void deleteRDSDesktopPool(DALObjectStore.DALPartialObject appPO) {
        // No server-side object or machine is involved, which matches the null serverPO for RDS
        // pools.
        appPO.delete();
    }
}
