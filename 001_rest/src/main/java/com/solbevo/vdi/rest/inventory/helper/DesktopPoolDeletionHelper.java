/*
 * Deletes a desktop pool's stored records and handles the machines that belong to it, using
 * data-layer object stores built from one shared context. deleteDesktopPool loads the
 * application-side record by GUID and, for non-RDS pools, the server-side record with the same
 * object id. It then validates or defaults the delete_from_disk choice and checks cloud-admin
 * access, live sessions, linked application pools and held machines, in that order. Next it picks
 * a deletion routine by pool type, removes global assignment references and sends a success event.
 * Data-layer failures become a generic server error, and ObjectNotFound becomes a not-found error
 * for the given id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition.DESKTOP_FARM_DN;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DELETING_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_DELETE_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DESKTOP_POOL_DELETE_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.DISPLAY_NAME;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.ENABLE_PROVISIONING;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MACHINE_DNS;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_DISABLED;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.VM_FOLDER_PATH;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.VIRTUAL_CENTER_DN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_FOLDER_DN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_SID_STRING;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.PM_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SID_STRING;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.STATE;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SVI_OPERATION_FLAGS;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.VMPATH;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.VM_DELETE_ENTITY;
import static com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType.RDS;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SVIOperationFlags;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.objects.VM.VmState;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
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
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolDeleteSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Class which provides desktop pool deletion methods.
 */
@Component
public class DesktopPoolDeletionHelper {

    private static final Logger LOG = Logger.getLogger(DesktopPoolDeletionHelper.class);

    /**
     * Field name passed as an argument to the bad-payload errors raised for invalid
     * delete_from_disk values.
     */
    private static final String DELETE_FROM_DISK = "delete_from_disk";
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while deleting desktop pool.";

    private final DALObjectStore desktopPoolDeleteObjectStore;
    private final DALObjectStore desktopPoolApplicationDeleteObjectStore;
    private final DALObjectStore pmObjectStore;
    private final DALObjectStore vmObjectStore;
    private final DefaultDALContext defaultDALContext;
    private final RestEventLogger restEventLogger;
    private final VDIContext vdiContext;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final SessionService sessionService;

    @Autowired
    public DesktopPoolDeletionHelper(DefaultDALContext defaultDALContext, RestEventLogger restEventLogger,
                                     VDIContext vdiContext, GlobalAssignmentHelper globalAssignmentHelper,
                                     SessionService sessionService) {
        this.defaultDALContext = defaultDALContext;
        this.restEventLogger = restEventLogger;
        this.vdiContext = vdiContext;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.sessionService = sessionService;

        // The four stores are derived once from the injected context, so every read and write in
        // this helper goes through the same data-layer context.
        desktopPoolApplicationDeleteObjectStore = DESKTOP_POOL_APPLICATION_DELETE_ENTITY.getObjectStore(defaultDALContext);
        desktopPoolDeleteObjectStore = DESKTOP_POOL_DELETE_ENTITY.getObjectStore(defaultDALContext);
        pmObjectStore = PM_ENTITY.getObjectStore(defaultDALContext);
        vmObjectStore = VM_DELETE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * True only for non-RDS instant-clone pools where at least one machine DN of the pool is in
     * the tracker's held-VM set. For example, machines {a, b} with held {b} gives true, and held
     * {} or a null machine list gives false.
     */
    private boolean isDesktopPoolHavingHeldMachines(DALObjectStore.DALPartialObject serverPO, DesktopPoolType poolType,
                                                    DesktopPoolSource source) {
        if (RDS != poolType && DesktopPoolSource.INSTANT_CLONE == source) {
            ChangeTrackingSet<String> machineDNs = serverPO.get(MACHINE_DNS);
            Set<String> heldVms = DesktopTracker.getInstance().getHeldVmDns();
            return machineDNs != null && !heldVms.isEmpty() && !Collections.disjoint(machineDNs, heldVms);
        }
        return false;
    }

    /**
     * Deletes the desktop pool. Also handles the machines which refer to this pool.
     *
     * @param id         desktop pool id
     * @param deleteSpec DesktopPoolDeleteSpec
     */
    public void deleteDesktopPool(String id, DesktopPoolDeleteSpec deleteSpec, DesktopPoolSource source,
                                  Boolean isCloudManaged, DesktopPoolType poolType,
                                  boolean enforceAssociatedSessionCheck) {
        // gdeDN stays null unless pod federation is initialised and a global assignment exists for
        // this pool; only then are global references removed.
        String gdeDN = null;
        DALObjectStore.DALPartialObject serverPO = null;
        DALObjectStore.DALPartialObject appPO = null;

        try {
            // If ObjectNotFound is thrown anywhere inside this try block, the caller gets
            // EntityNotFoundException carrying the id rather than a server error.
            appPO = desktopPoolApplicationDeleteObjectStore.getByObjectGUID(id);
            // Input param validation:
            // app pool id validation
            if (poolType != DesktopPoolType.RDS) {
                // RDS pools get no server record, so serverPO stays null. The application-pool and
                // held-machine checks below are then skipped, and deletion touches only appPO.
                serverPO = desktopPoolDeleteObjectStore.get(appPO.getObjectId());
            }

            // DeleteSpec validation
            // if specs does not have delete_from_disk param set to appropriate value
            if (deleteSpec != null && deleteSpec.getDeleteFromDisk() != null) {

                // An explicit flag is only checked and never changed, so a rejected combination
                // fails before any record is modified.
                validateDesktopPoolDeleteSpec(deleteSpec.getDeleteFromDisk(), source, poolType);

            } else {

                // A null spec or a null flag is filled in with the source and type default. A
                // caller's spec object with a null flag is mutated in place.
                deleteSpec = Optional.ofNullable(deleteSpec).orElse(new DesktopPoolDeleteSpec());
                initDesktopPoolDeleteSpec(deleteSpec, source, poolType);
            }

            // Cloud managed desktop pools need cloud admin access
            validateForCloudManagedDesktopPool(isCloudManaged);

            // validate for active sessions
            if (enforceAssociatedSessionCheck) {
                // The tracker is queried by the pool's object id (CN), while the session service
                // for RDS pools is filtered by the request id.
                enforceNoSessionAssociated(appPO.getObjectId(), id, poolType);
            }

            if (serverPO != null) {
                // Fail if application pools are associated with the desktop pool.
                enforceNoApplicationPoolAssociated(serverPO);

                // Held machines block deletion even after all other checks have passed.
                if (isDesktopPoolHavingHeldMachines(serverPO, poolType, source)) {
                    throw new BadPayloadException("inventory.desktop-pool.delete.hold.machines.error", (Object[]) null);
                }
            }
            // The global assignment DN is looked up before performDesktopPoolDeletion removes the
            // pool records.
            gdeDN = getGDEDN(appPO.getObjectId());

            // deleteSpec and its flag are non-null here, because either validation ran on a
            // non-null value or the defaulting branch set it.
            performDesktopPoolDeletion(deleteSpec.getDeleteFromDisk(), serverPO, appPO, source, poolType);

            if (gdeDN != null) {
                deleteGlobalReferencesForDesktopPool(gdeDN,
                        LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(appPO.getObjectId()));
            }

            // Desktop pool delete success event log
            handleDesktopPoolEventsForDelete(id, appPO);
        } catch (DataLayerException e) {
            // The cause is logged only at trace level; the caller sees a generic unexpected-error
            // key with no arguments.
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("inventory.desktop-pool.delete.unexpected.error", (Object[]) null);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id);
        }
    }

    /**
     * Rules for an explicit flag, by source. INSTANT_CLONE needs true for non-RDS and false for
     * RDS, so an automated instant-clone pool with false is rejected. RDS and UNMANAGED sources
     * reject true. VIRTUAL_CENTER and AWS_CORE accept either value. Any other source is rejected
     * as unsupported.
     */
    private void validateDesktopPoolDeleteSpec(boolean deleteFromDisk, DesktopPoolSource source,
                                               DesktopPoolType poolType) {

        switch (source) {
            case INSTANT_CLONE:
                if (!deleteFromDisk && RDS != poolType) {
                    throw new BadPayloadException("inventory.desktop-pool.delete_from_disk.instant.clone.false.error",
                            DELETE_FROM_DISK, false);
                }
                if (deleteFromDisk && RDS == poolType) {
                    throw new BadPayloadException("inventory.desktop-pool.delete_from_disk.rds.true.error",
                            DELETE_FROM_DISK, true);
                }
                break;
            case RDS:
            case UNMANAGED:
                if (deleteFromDisk) {
                    throw new BadPayloadException("inventory.desktop-pool.delete_from_disk.unmanaged.rds.true.error",
                            DELETE_FROM_DISK, true);
                }
                break;
            case VIRTUAL_CENTER:
            case AWS_CORE:
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.source.unsupported.error", "source");
        }
    }

    /**
     * Defaults follow the same rules as validation, so a defaulted spec always passes them. Only
     * instant-clone, non-RDS pools default to deleting from disk, and every other supported source
     * defaults to false.
     */
    private void initDesktopPoolDeleteSpec(DesktopPoolDeleteSpec deleteSpec, DesktopPoolSource source,
                                           DesktopPoolType type) {
        switch (source) {
            case INSTANT_CLONE:
                deleteSpec.setDeleteFromDisk(RDS != type);
                break;
            case RDS:
            case UNMANAGED:
            case VIRTUAL_CENTER:
            case AWS_CORE:
                deleteSpec.setDeleteFromDisk(false);
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.source.unsupported.error", "source");
        }
    }

    /**
     * AUTOMATED pools always take the managed path, and MANUAL pools take it only when the source
     * is VIRTUAL_CENTER. RDS removes only the application record. Other types delete nothing, yet
     * the caller still removes global references and sends the success event.
     */
    private void performDesktopPoolDeletion(boolean deleteFromDisk, DALObjectStore.DALPartialObject serverPO,
                                            DALObjectStore.DALPartialObject appPO, DesktopPoolSource source,
                                            DesktopPoolType type) {
        switch (type) {
            case AUTOMATED:
                deleteManagedDesktopPool(deleteFromDisk, serverPO, appPO, source);
                break;
            case MANUAL:
                if (DesktopPoolSource.VIRTUAL_CENTER == source) {
                    deleteManagedDesktopPool(deleteFromDisk, serverPO, appPO, source);
                } else {
                    deleteUnmanagedDesktopPool(serverPO, appPO);
                }
                break;
            case RDS:
                deleteRDSDesktopPool(appPO);
                break;
            default:
                // Nothing to delete for other pool types
        }
    }

    /**
     * Managed pools with machines are only marked here: flags are written and VMs are marked or
     * unlinked, and the pool records remain. The pool records are removed in this call only when
     * the pool has no machines.
     */
    private void deleteManagedDesktopPool(boolean deleteFromDisk, DALObjectStore.DALPartialObject serverPO,
                                          DALObjectStore.DALPartialObject appPO, DesktopPoolSource source) {
        Collection<String> machineDns = serverPO.get(MACHINE_DNS);
        // A missing machine list is treated as empty, so such a pool is committed for deletion
        // straight away.
        machineDns = Optional.ofNullable(machineDns).orElse(new ArrayList<>());

        // Update the deleting type flags to indicate the reason of pool delete.
        updateDesktopFlags(serverPO, appPO, deleteFromDisk);

        if (deleteFromDisk) {
            try {
                // The first ObjectNotFound ends the forEach at that machine, so later machines in
                // the list are not marked in this call; the failure is logged and pool deletion
                // continues.
                machineDns.forEach(this::deleteVMFromDisk);
            } catch (ObjectNotFound e) {
                LOG.debug("VM deletion failed because VM object not found for machine. This could happen if cleanup operations are going on in the pool. Ignoring failure and continuing with pool deletion.");
            }

            // The desktop pool folder is not deleted here for instant clone pools.
            if (DesktopPoolSource.INSTANT_CLONE != source && machineDns.isEmpty()) {
                // The VM folder is removed from vCenter only for a non-instant-clone pool that has
                // no machines.
                deleteDesktopPoolFolderFromVC(serverPO);
            }

        } else {
            // When keeping VMs, each VM record's path is collected before that record is deleted,
            // so vCenter can be told which VMs to clear.
            List<String> vmPaths = new ArrayList<>();
            machineDns.forEach(machineDn -> handleVirtualMachinePOs(machineDn, vmPaths));

            // If user chose not to delete the VMs, clear the machine ids of the VMs in vCenter
            if (DesktopPoolSource.VIRTUAL_CENTER == source || DesktopPoolSource.INSTANT_CLONE == source) {
                clearMachineIdsFromVC(serverPO, vmPaths);
            }
        }

        // For example, a pool with 3 machines keeps both records with the deleting type set, while
        // a pool with 0 machines has both records deleted here.
        if (machineDns.isEmpty()) {
            commitDesktopPoolDelete(serverPO, appPO);
        }
    }

    /**
     * RDS pools have only the application-side record, so that is all that is removed.
     */
    private void deleteRDSDesktopPool(DALObjectStore.DALPartialObject appPO) {
        appPO.delete();
    }

    /**
     * Pool records are deleted first, then each physical machine listed on the server record is
     * stripped of its pool-related attributes.
     */
    private void deleteUnmanagedDesktopPool(DALObjectStore.DALPartialObject serverPO,
                                            DALObjectStore.DALPartialObject appPO) {
        commitDesktopPoolDelete(serverPO, appPO);
        clearDesktopPoolFlagsFromPhysicalMachines(serverPO.get(MACHINE_DNS));
    }

    /**
     * Event attributes come from the request id and the display name stored on the application
     * record.
     */
    private void handleDesktopPoolEventsForDelete(String id, DALObjectStore.DALPartialObject po) {
        Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, DISPLAY_NAME);

        restEventLogger.createAndSendEvent(EventType.ADMIN_REMOVE_DESKTOP_SUCCEEDED, attrs);
    }

    /**
     * Counts application pools whose desktop-farm DN equals this pool's farm DN, built from the
     * server record's object id and matched case-insensitively. Any count above zero blocks
     * deletion.
     */
    private void enforceNoApplicationPoolAssociated(DALObjectStore.DALPartialObject serverPO) {
        String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(serverPO.getObjectId());

        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DESKTOP_FARM_DN, farmDn);
        DALObjectStore applicationPoolObjectStore = LocalLDAPObjectStoreFactories.APPLICATION
                .createObjectStore(defaultDALContext, Collections.emptyList());
        if (applicationPoolObjectStore.countWithFilter(attrFilter) > 0) {
            throw new EntityInUseException("inventory.desktop-pool.delete.application-pool.in.use.error", null);
        }
    }

    /**
     * Only cloud-managed pools require cloud admin access; other pools skip this check.
     */
    private void validateForCloudManagedDesktopPool(boolean isCloudManaged) {
        if (isCloudManaged) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * For non-RDS pools, any tracked machine with at least one active or disconnected session
     * blocks deletion; for example, 0 active and 1 disconnected is enough. RDS pools instead ask
     * the session service for sessions whose desktopPoolId equals the request id.
     */
    private void enforceNoSessionAssociated(String desktopCN, String desktopPoolId,
                                            DesktopPoolType poolType) {
        boolean hasSession;

        if (poolType != RDS) {
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
            Set<MachineInformation> machineInfos = poolInfo.getMachines();
            hasSession = machineInfos.stream()
                    .anyMatch(info -> info.getActiveSessions() > 0 || info.getDisconnectedSessions() > 0);
        } else {
            hasSession = !sessionService.listSessionInfo(true, constructEqualsFilter("desktopPoolId", desktopPoolId))
                    .isEmpty();
        }

        if (hasSession) {
            throw new BadPayloadException("inventory.desktop-pool.delete.sessions.error", (Object[]) null);
        }
    }

    /**
     * A null or empty machine list leaves every machine untouched.
     */
    private void clearDesktopPoolFlagsFromPhysicalMachines(Collection<String> machineDns) {
        if (CollectionUtils.isEmpty(machineDns)) {
            return;
        }
        machineDns.forEach(this::removeDesktopPoolFlagsFromMachine);
    }

    /**
     * The SID, alias and folder DN are cleared and persisted in a single write per machine.
     */
    private void removeDesktopPoolFlagsFromMachine(String machineDn) {
        DALObjectStore.DALPartialObject machinePO = pmObjectStore.get(LocalLDAPObjectStoreFactories.PM.getObjectId(machineDn));
        machinePO.set(MACHINE_SID_STRING, null);
        machinePO.set(ATTR_LDAP_MACHINE_ALIAS, null);
        machinePO.set(MACHINE_FOLDER_DN, null);
        machinePO.write();
    }

    /**
     * The server record is written before the application record, and both carry the same deleting
     * type.
     */
    private void updateDesktopFlags(DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO,
                                    boolean deleteFromDisk) {
        serverPO.set(POOL_DISABLED, false);
        serverPO.set(ENABLE_PROVISIONING, false);

        // 2: delete the machines from disk, 1: delete the desktop pool only
        int deletingType = deleteFromDisk
                ? 2
                : 1;
        appPO.set(DELETING_TYPE, deletingType);
        serverPO.set(DELETING_TYPE, deletingType);

        serverPO.write();
        appPO.write();
    }

    /**
     * The vCenter is resolved from the pool's stored vCenter DN, and the folder removed is the one
     * stored in the pool's VM folder path.
     */
    private void deleteDesktopPoolFolderFromVC(DALObjectStore.DALPartialObject serverPO) {
        IVirtualCenter iVirtualCenter = new VirtualCenter();
        VC adamVC = getAdamVC(serverPO);

        iVirtualCenter.deleteVmFolder(adamVC, serverPO.get(VM_FOLDER_PATH));
    }

    private void deleteGlobalReferencesForDesktopPool(String gdeDN, String desktopPoolDN) {
        globalAssignmentHelper.deleteGlobalAssignmentForGEAndPool(gdeDN, desktopPoolDN);
    }

    /**
     * Clears machine ids only for the VM paths collected from VM records that were found; machines
     * without a VM record are not included.
     */
    private void clearMachineIdsFromVC(DALObjectStore.DALPartialObject serverPO, List<String> vmPaths) {
        IVirtualCenter iVirtualCenter = new VirtualCenter();
        VC adamVC = getAdamVC(serverPO);

        iVirtualCenter.clearVmMachineIds(adamVC, vmPaths);
    }

    /**
     * Converts the stored vCenter DN to its object id; a missing DN yields null, which is passed
     * on to getAdamVC unchanged.
     */
    private static String getVcCnFromDesktopPoolPartialObject(DALObjectStore.DALPartialObject serverPO) {
        String vcDn = serverPO.get(VIRTUAL_CENTER_DN);

        return Optional.ofNullable(vcDn)
                .map(LocalLDAPObjectStoreFactories.VIRTUAL_CENTER::getObjectId)
                .orElse(null);
    }

    /**
     * Public lookup that returns the global entitlement DN assigned to the pool's entitlement DN.
     * It returns null when pod federation is not initialised or when no assignment exists.
     */
    public String getGDEDN(String desktopPoolCN) {
        String gdeDN = null;

        if (FederationUtil.isPodFederationInitialized()) {
            DALObjectStore.DALPartialObject globalAssignment =
                globalAssignmentHelper.getGlobalAssignmentPOForOUApplicationDN(LocalLDAPObjectStoreFactories
                        .DESKTOP_ENTITLEMENT.getDN(desktopPoolCN));
            if (globalAssignment != null) {
                gdeDN = globalAssignment.get(GlobalAssignmentEntityDefinition.GE_DN);
            }
        }
        return gdeDN;
    }

    /**
     * Rather than deleting the VM record, this sets its state to DELETING, clears its SID, and
     * stores operation flags that archive neither the data disks nor the OS disk and give no
     * archive path.
     */
    private void deleteVMFromDisk(String machineDn) {
        DALObjectStore.DALPartialObject vmPo = vmObjectStore.get(LocalLDAPObjectStoreFactories.VM.getObjectId(machineDn));
        SVIOperationFlags sviOperationFlags = new SVIOperationFlags();
        sviOperationFlags.setArchiveDataDisks(false);
        sviOperationFlags.setArchiveOSdisk(false);
        sviOperationFlags.setArchiveDatastorePath(null);
        vmPo.set(STATE, VmState.DELETING);
        vmPo.set(SID_STRING, null);
        vmPo.set(SVI_OPERATION_FLAGS, sviOperationFlags.getADAMStringRepresentation());
        vmPo.write();
    }

    /**
     * A missing VM record is logged as a warning and skipped, so its path is not added and the
     * remaining machines are still processed.
     */
    private void handleVirtualMachinePOs(String machineDn, List<String> vmPaths) {
        try {
            DALObjectStore.DALPartialObject vmPo = vmObjectStore.get(LocalLDAPObjectStoreFactories.PM.getObjectId(machineDn));
            vmPaths.add(vmPo.get(VMPATH));
            vmPo.delete();
        } catch (ObjectNotFound e) {
            LOG.warn("Could not find machine with dn: " + machineDn);
        }
    }

    private VC getAdamVC(DALObjectStore.DALPartialObject serverPO) {
        String vcCn = getVcCnFromDesktopPoolPartialObject(serverPO);

        return VirtualCenterUtil.getAdamVC(vdiContext, vcCn);
    }

    /**
     * The application record is deleted before the server record.
     */
    private void commitDesktopPoolDelete(DALObjectStore.DALPartialObject serverPO,
                                         DALObjectStore.DALPartialObject appPO) {
        appPO.delete();
        serverPO.delete();
    }

    /**
     * Builds a name and value equality filter for the session service query.
     */
    private Filter.EqualsFilter constructEqualsFilter(String key, Object value) {
        Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
        equalsFilter.setName(key);
        equalsFilter.setValue(value);

        return equalsFilter;
    }
}
