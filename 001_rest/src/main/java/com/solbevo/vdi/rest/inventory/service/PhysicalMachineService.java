/*
 * Serves the REST layer's operations on registered physical machines. Every get and list call is
 * handed to a read helper for one API version, and updates go to a write helper. Deletion,
 * registration and golden-image marking are handled here. These check an admin privilege through
 * PermissionHelper first, and each successful registration or deletion sends an event. Deletion
 * asks DesktopTracker whether the machine is a golden image still used by a desktop pool.
 * isGoldenImage returns the image UUID through a shared field, so callers read that field under
 * the same lock. The bulk methods return one result per requested item instead of failing the
 * whole request.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.adamwrapper.ad.NextGenDqmAdImpl;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdComputer;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams;
import com.solbevo.vdi.adamwrapper.objects.QueryResult;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperation;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.PhysicalMachineWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.RegistrationHelper;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineBulkRegisterResponseInfo;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineEnums;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfo;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV2;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV3;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV4;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV5;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV6;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineRegisterInfo;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineRegisterSpec;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineRegisterSpecV2;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class PhysicalMachineService {

    /**
     * Message written to the debug log when a single delete fails with a data-layer error.
     */
    private static final String UNEXPECTED_DELETE_EXCEPTION = "Unable to delete the physical machine entity";
    private static final Logger LOG = Logger.getLogger(PhysicalMachineService.class);
    /**
     * Store of registered physical machines, used to look up one machine by GUID and to filter
     * many machines by GUID before deletion.
     */
    private final DALObjectStore pmObjectStore;
    /**
     * Store through which deletions are actually carried out, both by GUID and by object id.
     */
    private final DALObjectStore ldapObjectStore;
    private final RegistrationHelper registrationHelper;
    /**
     * Store that maps machine ids to entries carrying the LDAP CN, which is the key DesktopTracker
     * uses for machine lookups.
     */
    private final DALObjectStore machineObjectStore;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;
    private final RestEventLogger restEventLogger;
    private final PermissionHelper permissionHelper;
    /**
     * One reader per API version. Each public getPhysicalMachineVn or listPhysicalMachinesVn call
     * only forwards to the matching reader.
     */
    private final PhysicalMachineReadOperation<PhysicalMachineInfo> physicalMachineReadOperationV1;
    private final PhysicalMachineReadOperation<PhysicalMachineInfoV2> physicalMachineReadOperationV2;
    private final PhysicalMachineReadOperation<PhysicalMachineInfoV3> physicalMachineReadOperationV3;
    private final PhysicalMachineReadOperation<PhysicalMachineInfoV4> physicalMachineReadOperationV4;
    private final PhysicalMachineReadOperation<PhysicalMachineInfoV5> physicalMachineReadOperationV5;
    private final PhysicalMachineReadOperation<PhysicalMachineInfoV6> physicalMachineReadOperationV6;
    /**
     * Used only by updatePhysicalMachineV3, which hands it the current V5 view of the machine
     * together with the requested changes.
     */
    private final PhysicalMachineWriteOperation<PhysicalMachineUpdateSpec> physicalMachineWriteOperation;
    private final MachineHelper machineHelper;
    private final VDIContext vdiContext;
    /**
     * Shared tracker instance that supplies runtime machine details (managed or unmanaged,
     * golden-image key and UUID) and the set of desktop pools.
     */
    private final DesktopTracker desktopTracker = DesktopTracker.getInstance();

    /**
     * All object stores and versioned helpers are built from the same DAL context. The readers and
     * the writer get the same PermissionHelper that this class uses for its own privilege checks.
     */
    @Autowired
    public PhysicalMachineService(DefaultDALContext context, DalFilterHelper dalFilterHelper,
                                  RegistrationHelper registrationHelper,
                                  RestEventLogger restEventLogger,
                                  DesktopPoolMachineHelper desktopPoolMachineHelper,
                                  PermissionHelper permissionHelper,
                                  MachineHelper machineHelper,
                                  VDIContext vdiContext) {
        this.pmObjectStore = PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY.getObjectStore(context);
        this.ldapObjectStore = PhysicalMachineEntityDefinition.LDAP_REGISTERED_PM_ENTITY.getObjectStore(context);
        this.registrationHelper = registrationHelper;
        this.restEventLogger = restEventLogger;
        this.desktopPoolMachineHelper = desktopPoolMachineHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.physicalMachineReadOperationV1 = new PhysicalMachineReadOperationV1<>(context, dalFilterHelper,
                permissionHelper);
        this.physicalMachineReadOperationV2 = new PhysicalMachineReadOperationV2<>(context, dalFilterHelper,
                permissionHelper);
        this.physicalMachineReadOperationV3 = new PhysicalMachineReadOperationV3<>(context, dalFilterHelper,
                permissionHelper);
        this.physicalMachineReadOperationV4 = new PhysicalMachineReadOperationV4<>(context, dalFilterHelper,
                permissionHelper);
        this.physicalMachineReadOperationV5 = new PhysicalMachineReadOperationV5<>(context, dalFilterHelper,
                permissionHelper);
        // The field is declared with the generic write interface, but the instance is the V2
        // implementation, which also receives the event logger.
        this.physicalMachineWriteOperation = new PhysicalMachineWriteOperationV2<>(context, permissionHelper,
                restEventLogger);
        this.physicalMachineReadOperationV6 = new PhysicalMachineReadOperationV6<>(context, dalFilterHelper,
                permissionHelper);
        this.machineObjectStore = MachineEntityDefinition.MACHINE_ID_NAME_LDAP_ENTITY.getObjectStore(context);
        this.machineHelper = machineHelper;
    }

    /**
     * V1 single read. Lookup, mapping and any not-found handling happen inside the V1 reader.
     */
    public PhysicalMachineInfo getPhysicalMachine(String id) {
        return physicalMachineReadOperationV1.getPhysicalMachineInfo(id);
    }

    public List<PhysicalMachineInfo> listPhysicalMachines(Boolean inUse) {
        return physicalMachineReadOperationV1.listPhysicalMachines(inUse);
    }

    /**
     * Steps run in order: privilege check, load the stored entry, validate it, refuse if it is a
     * golden image still used by a pool, delete, then send the event. A failure at any step stops
     * the steps after it.
     */
    public void deletePhysicalMachine(String id) {
        // The privilege check runs before any lookup, so a caller without global config rights
        // fails without touching the store.
        permissionHelper.enforcePrivileges("inventory.physical-machine.delete.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        try {
            // findMachinePO turns a missing GUID into EntityNotFoundException. The returned entry
            // is kept so the machine name is still available for the event after deletion.
            DALObjectStore.DALPartialObject po = findMachinePO(id);
            desktopPoolMachineHelper.validatePMNoOsCheck(id, po);
            boolean goldenImage;
            String imageUuid;
            // isGoldenImage writes goldenImageUuid as a side effect. Holding this object's monitor
            // across the call and the read means no other thread can replace the UUID between the
            // two.
            synchronized (this) {
                goldenImage = isGoldenImage(id);
                imageUuid = goldenImageUuid;
            }
            if (goldenImage) {
                // If the image backs any pool, the delete is refused and the pool count becomes
                // the message argument. For example, two matching pools give args {2}.
                List<String> poolsInUse = findDesktopPoolsUsingGoldenImage(imageUuid);
                if (!poolsInUse.isEmpty()) {
                    LOG.info("Cannot delete golden image {} as it is being used by {} desktop pool(s)", id, poolsInUse.size());
                    throw new BadPayloadException("inventory.physical-machine.delete.golden-image.in-use.error",
                            new Object[]{poolsInUse.size()});
                }
            }
            ldapObjectStore.deleteByObjectGUID(id);

            // The name comes from the entry read before deletion, because the stored record is
            // gone by this point.
            sendEvent(EventType.VLSI_REGISTERED_PHYSICAL_MACHINE_DELETED, id, po.get(PhysicalMachineEntityDefinition.MACHINE_NAME));
        } catch (DataLayerException e) {
            // Data-layer failures keep their detail only in the debug log. The caller gets a
            // generic unexpected-error key with the cause attached.
            LOG.debug(UNEXPECTED_DELETE_EXCEPTION, e);
            throw new UnexpectedServerException("inventory.physical-machine.delete.unexpected.error", null, e);
        }
    }

    /**
     * Bulk variant of the delete, with the same checks applied per machine. A refusal or data
     * error on one machine is recorded and the loop moves on to the next.
     */
    public List<BulkItemResponseInfo> deletePhysicalMachines(Set<String> ids) {
        permissionHelper.enforcePrivileges("inventory.physical-machine.delete.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        // Every id starts out as NOT_FOUND. Ids that the filter below does not return keep this
        // result. For example, ids {a, b} with only a stored give a OK and b NOT_FOUND.
        Map<String, BulkItemResponseInfo> responseMap = ids.stream()
                .collect(Collectors.toMap(Function.identity(), id ->
                        new BulkItemResponseInfo("inventory.machine.find.error", null, id, HttpStatus.NOT_FOUND)));

        // One OR filter of GUID equality checks fetches all requested machines in a single query
        // instead of one query per id.
        AttrFilter idsFilter = AttrFilter.Or(ids.stream()
                .map(id -> AttrFilter.checkIsEquals(PhysicalMachineEntityDefinition.OBJECT_GUID, id))
                .toList());
        // try-with-resources closes the paged result after the loop.
        try (DALObjectStore.DALPagedResult result = pmObjectStore.filter(idsFilter)) {
            for (DALObjectStore.DALPartialObject po : result) {
                String id = po.get(PhysicalMachineEntityDefinition.OBJECT_GUID);
                try {
                    // Validation and the golden-image check run for each machine. The synchronized
                    // block below follows the same lock rule as in the single delete.
                    desktopPoolMachineHelper.validatePMNoOsCheck(id, po);
                    boolean goldenImage;
                    String imageUuid;
                    synchronized (this) {
                        goldenImage = isGoldenImage(id);
                        imageUuid = goldenImageUuid;
                    }
                    if (goldenImage) {
                        List<String> poolsInUse = findDesktopPoolsUsingGoldenImage(imageUuid);
                        if (!poolsInUse.isEmpty()) {
                            LOG.info("Cannot delete golden image {} as it is being used by {} " +
                                    "desktop pool(s)", id, poolsInUse.size());
                            throw new BadPayloadException("inventory.physical-machine.delete.golden-image.in-use.error",
                                    new Object[]{poolsInUse.size()});
                        }
                    }
                    // Unlike the single delete, this removes the entry by the object id of the
                    // fetched entry rather than by GUID.
                    ldapObjectStore.delete(po.getObjectId());
                    sendEvent(EventType.VLSI_REGISTERED_PHYSICAL_MACHINE_DELETED,
                            id,
                            po.get(PhysicalMachineEntityDefinition.MACHINE_NAME));
                    // Replaces the NOT_FOUND placeholder for this id with a success result.
                    responseMap.put(id, new BulkItemResponseInfo(id, HttpStatus.OK));
                } catch (BadPayloadException e) {
                    // A refusal, such as a golden image still in use, becomes a 400 result that
                    // keeps the exception's own error key and arguments.
                    responseMap.put(id, new BulkItemResponseInfo(e.getErrorKey(),
                            e.getArgs(), id, HttpStatus.BAD_REQUEST));
                } catch (DataLayerException e) {
                    // A data-layer failure becomes a 500 result with a generic key, and no log
                    // entry is written here.
                    responseMap.put(id, new BulkItemResponseInfo("inventory.physical-machine.delete.unexpected.error",
                            null, id, HttpStatus.INTERNAL_SERVER_ERROR));

                }
            }
        }
        // Results come out in the map's iteration order, not the order of the input ids.
        return new ArrayList<>(responseMap.values());
    }

    /**
     * Single registration. Errors from registrationHelper are not caught here and reach the caller
     * unchanged. The event is sent only once registration has returned.
     */
    public PhysicalMachineRegisterInfo registerPhysicalMachine(PhysicalMachineRegisterSpec machineRegisterSpec) {
        permissionHelper.enforcePrivileges("inventory.physical-machine.register.permission.error",
                null, List.of(AdminPrivilege.GLOBAL_DESKTOP_REGISTER));
        PhysicalMachineRegisterInfo registerInfo = registrationHelper.registerMachine(machineRegisterSpec.getDnsName(),
                machineRegisterSpec.getOperatingSystem(), machineRegisterSpec.getDescription());
        // The event carries the new id and the DNS name taken from the request.
        sendEvent(EventType.VLSI_MACHINE_REGISTERED, registerInfo.getId(), machineRegisterSpec.getDnsName());
        return registerInfo;
    }

    public PhysicalMachineInfoV2 getPhysicalMachineV2(String id) {
        return physicalMachineReadOperationV2.getPhysicalMachineInfo(id);
    }

    public List<PhysicalMachineInfoV2> listPhysicalMachinesV2(Boolean inUse) {
        return physicalMachineReadOperationV2.listPhysicalMachines(inUse);
    }

    /**
     * Builds the event attributes (machine id and name) in an EnumMap and passes them to the event
     * logger.
     */
    private void sendEvent(EventType eventType, String machineId, String machineName) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_MACHINE_ID, machineId);
        attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        restEventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Turns ObjectNotFound into EntityNotFoundException and any other data-layer error into
     * UnexpectedServerException, logging both at debug level.
     */
    private DALObjectStore.DALPartialObject findMachinePO(String id) {
        DALObjectStore.DALPartialObject po;
        try {
            po = pmObjectStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOG.debug("Unable to find the specified machine.", e);
            throw new EntityNotFoundException("inventory.machine.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOG.debug("An unexpected exception occurred while fetching the specified machine.", e);
            throw new UnexpectedServerException("inventory.physical-machine.read.unexpected.error", null, e);
        }
        return po;
    }

    /**
     * Scratch value written by isGoldenImage whenever the machine is unmanaged. It is only
     * meaningful when read under this object's lock right after that call.
     */
    private String goldenImageUuid;

    /**
     * Returns true only when the tracker reports an unmanaged machine whose golden-image public
     * key is non-null and non-empty. Any exception along the way is logged and treated as false.
     */
    public synchronized boolean isGoldenImage(String id) {
        try {
            // Resolves the id to its entry through a batch helper, using a one-element list.
            Map<String, DALObjectStore.DALPartialObject> machineIdPOMap = machineHelper
                    .getPartialObjectsMap(
                            new ArrayList<>(List.of(id)), machineObjectStore);
            // An unknown id leaves po null, so the next line throws. The catch below then turns
            // that into false.
            DALObjectStore.DALPartialObject po = machineIdPOMap.get(id);
            MachineInformation machineInformation = desktopTracker.getMachineInfoByCn(po.get(MachineEntityDefinition.LDAP_ATTR_CN));
            // Managed machines, and CNs the tracker does not know, return false here before
            // goldenImageUuid is set.
            if (!(machineInformation instanceof UnManagedMachineInformation unmanagedInfo)) {
                return false;
            }
            // Check golden image PK
            String goldenImageKey = unmanagedInfo.getGoldenImagePublicKey();
            // The UUID is stored even when the key turns out to be empty. Callers only use it when
            // this method returns true.
            this.goldenImageUuid = unmanagedInfo.getGoldenImageUuid();
            return goldenImageKey != null && !goldenImageKey.isEmpty();
        } catch (Exception e) {
            // Log and return false if any error occurs
            LOG.info("Could not determine if machine is golden image", e);
            return false;
        }
    }

    /**
     * Finds all desktop pools that use a specific golden image.
     *
     * @param goldenImageUuid the UUID of the golden image to check
     * @return A list of desktop pool IDs that use this golden image or empty list if none found or no defined goldenImageUuid
     */
    public List<String> findDesktopPoolsUsingGoldenImage(String goldenImageUuid) {
        // A null or empty UUID cannot match any pool, so no pool scan is done.
        if (goldenImageUuid == null || goldenImageUuid.isEmpty()) {
            LOG.info("goldenImageUuid is null or empty");
            return Collections.emptyList();
        }
        Set<PoolInformation> allPools = desktopTracker.getAllPools();
        if (allPools == null) {
            LOG.info("desktopTracker.getAllPools() returned null");
            return Collections.emptyList();
        }
        // An exception from one pool does not stop the scan. A pool whose match check throws
        // counts as not matching, and a pool whose GUID lookup throws is dropped by the null
        // filter. For example, three pools where one matches and one throws give a list of one
        // GUID.
        return allPools.stream()
                .filter(pool -> {
                    try {
                        return pool.isGoldenImagePool(goldenImageUuid);
                    } catch (Exception e) {
                        LOG.info("Exception in isGoldenImagePool: {}", e.getMessage(), e);
                        return false;
                    }
                })
                .map(pool -> {
                    try {
                        return pool.getDesktopPoolObjectGUID();
                    } catch (Exception e) {
                        LOG.info("Exception in getDesktopPoolObjectGUID: {}", e.getMessage(), e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .toList();
    }


    /**
     * V3 list, handled entirely by the V3 reader.
     */
    public List<PhysicalMachineInfoV3> listPhysicalMachinesV3(Boolean inUse) {
        return physicalMachineReadOperationV3.listPhysicalMachines(inUse);
    }

    public PhysicalMachineInfoV3 getPhysicalMachineV3(String id) {
        return physicalMachineReadOperationV3.getPhysicalMachineInfo(id);
    }

    /**
     * Marks unmanaged machines as golden images and returns one result per requested id, in the
     * set's iteration order. This needs desktop management rights rather than global config
     * rights.
     */
    public List<BulkItemResponseInfo> setGoldenImage(Set<String> machineIds) {
        permissionHelper.enforcePrivileges("inventory.machine-operation.set-golden-image.permission.error", null, List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

        List<BulkItemResponseInfo> responses = new ArrayList<>();
        // One batch lookup covers all ids. Ids missing from the returned map are reported as
        // NOT_FOUND below.
        Map<String, DALObjectStore.DALPartialObject> machineIdPOMap = machineHelper
                .getPartialObjectsMap(
                        new ArrayList<>(machineIds), machineObjectStore);

        for (String machineId : machineIds) {
            DALObjectStore.DALPartialObject po = machineIdPOMap.get(machineId);
            if (po == null) {
                responses.add(
                        new BulkItemResponseInfo("inventory.physical-machine.set-golden-image.machine.find.error",
                                null,
                                machineId,
                                HttpStatus.NOT_FOUND));
                LOG.debug("Machine {} not found", machineId);
                continue;
            }

            try {
                // The tracker lookup is by CN. A null result also fails the type check below and
                // is reported as BAD_REQUEST.
                MachineInformation info = desktopTracker.getMachineInfoByCn(po.get(MachineEntityDefinition.LDAP_ATTR_CN));
                // Check if it's an UnmanagedMachineInformation
                if (!(info instanceof UnManagedMachineInformation)) {
                    responses.add(
                            new BulkItemResponseInfo(
                                    "inventory.physical-machine.set-golden-image.error",
                                    null,
                                    machineId,
                                    HttpStatus.BAD_REQUEST));
                    continue;
                }

                // Set as golden image
                if (info.setAsGoldenImage(null)) {
                    responses.add(
                            new BulkItemResponseInfo(machineId, HttpStatus.OK));
                } else {
                    // A false result is raised as an exception so that it gets the same 500 result
                    // and log entry as any other failure.
                    throw new Exception("Machine not set as golden image.");
                }

            } catch (Exception e) {
                // Any failure, including one from the tracker lookup, is logged at error level and
                // recorded for this id only.
                LOG.error("Unexpected error while setting golden image for machine {}: {}", machineId, e.getMessage(), e);

                responses.add(
                        new BulkItemResponseInfo(
                                "inventory.physical-machine.set-golden-image.unexpected.error",
                                null,
                                machineId,
                                HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    public List<PhysicalMachineInfoV4> listPhysicalMachinesV4(Boolean inUse) {
        return physicalMachineReadOperationV4.listPhysicalMachines(inUse);
    }

    public PhysicalMachineInfoV4 getPhysicalMachineV4(String id) {
        return physicalMachineReadOperationV4.getPhysicalMachineInfo(id);
    }

    /**
     * V5 read and list. The V5 single read is also the current-state input for
     * updatePhysicalMachineV3.
     */
    public List<PhysicalMachineInfoV5> listPhysicalMachinesV5(Boolean inUse) {
        return physicalMachineReadOperationV5.listPhysicalMachines(inUse);
    }

    public PhysicalMachineInfoV5 getPhysicalMachineV5(String id) {
        return physicalMachineReadOperationV5.getPhysicalMachineInfo(id);
    }

    /**
     * V6 read and list, handled entirely by the V6 reader.
     */
    public List<PhysicalMachineInfoV6> listPhysicalMachinesV6(Boolean inUse) {
        return physicalMachineReadOperationV6.listPhysicalMachines(inUse);
    }

    public PhysicalMachineInfoV6 getPhysicalMachineV6(String id) {
        return physicalMachineReadOperationV6.getPhysicalMachineInfo(id);
    }

    /**
     * Loads the V5 view first, so a failure in that read stops the update before the writer runs.
     */
    public void updatePhysicalMachineV3(String id, PhysicalMachineUpdateSpec updateSpec) {
        physicalMachineWriteOperation.updatePhysicalMachine(id, updateSpec, getPhysicalMachineV5(id));
    }

    /**
     * Registers physical machines with the server.
     *
     * @param specs the specifications of the machines to register
     * @return one response per spec, holding the id and pairing token of the registered machine or the error
     */
    public List<PhysicalMachineBulkRegisterResponseInfo> registerPhysicalMachinesV2(List<PhysicalMachineRegisterSpecV2> specs) {
        // The same privilege as single registration is checked once for the whole batch.
        permissionHelper.enforcePrivileges("inventory.physical-machine.register.permission.error",
                null, List.of(AdminPrivilege.GLOBAL_DESKTOP_REGISTER));

        // Filled once, by one directory query, with the computers for all SID-based specs. It is
        // then shared by every spec's registration.
        Map<String, AdComputer> computers = new HashMap<>();
        boolean adQuerySuccess = fetchAdComputers(computers, specs);

        // The stream keeps the input order, so the nth response belongs to the nth spec.
        return specs.stream()
                .map(spec -> prepareRegisterResponse(spec, computers, adQuerySuccess))
                .toList();
    }

    /**
     * Returns false only when the directory query fails with an error code other than 1. On
     * success, results holds the found computers keyed by id.
     */
    private boolean fetchAdComputers(Map<String, AdComputer> results, List<PhysicalMachineRegisterSpecV2> specs) {
        // Only COMPUTER_SID specs are queried. Using a set means a SID that appears twice is
        // queried once.
        Set<String> computerSids = specs.stream()
                .filter(spec -> spec.getMethod() == PhysicalMachineEnums.PhysicalMachineRegistrationMethod.COMPUTER_SID)
                .map(PhysicalMachineRegisterSpecV2::getComputerSid)
                .collect(Collectors.toSet());

        // When no spec uses a SID, no query is made and the result counts as a success.
        if (computerSids.isEmpty()) {
            return true;
        }

        // The domain DNS name for each SID becomes a search location. SIDs whose domain cannot be
        // resolved add no location.
        Set<String> locations = computerSids.stream()
                .map(sid -> NextGenDqmAdImpl.getInstance().getDomainInfoByUserSid(sid))
                .filter(Objects::nonNull)
                .map(DomainInfo::getDnsName)
                .collect(Collectors.toSet());

        DirectoryQueryParams params = new DirectoryQueryParams();
        params.setMatchComputers(true);
        params.setSidsToMatch(computerSids);
        params.setLocations(locations);
        // The result cap equals the number of distinct SIDs. For example, three specs sharing two
        // SIDs give a cap of 2.
        params.setMaxPrincipalsToReturn(computerSids.size());

        try {
            QueryResult<AdComputer> result = DirectoryQueryManager.Factory.getInstance().queryComputers(params, vdiContext);
            // Entries are stored under each computer's id. Registration looks them up in this map.
            result.getResults().forEach(computer -> results.put(computer.getId(), computer));
            return true;
        } catch (DirectoryQueryException e) {
            // error code 1 counts as a successful query
            if (e.getErrorCode() == 1) {
                // The map is left as filled so far, and SID specs still go on to register against
                // it.
                return true;
            }
            // Any other error code is logged at debug level and makes every SID-based spec fail in
            // prepareRegisterResponse.
            LOG.debug("Failed to query AD computers: {}", e.getMessage(), e);
            return false;
        }
    }

    private PhysicalMachineBulkRegisterResponseInfo prepareRegisterResponse(PhysicalMachineRegisterSpecV2 spec,
                                                                            Map<String, AdComputer> computers,
                                                                            boolean adQuerySuccess) {
        PhysicalMachineEnums.PhysicalMachineRegistrationMethod method = spec.getMethod();
        // The key identifies this spec in its response, whether the response is a success or an
        // error.
        String key = method.getKey(spec);

        // When the shared directory query failed, each SID spec gets a 500 result without any
        // registration attempt. Other methods still register normally.
        if (!adQuerySuccess && method == PhysicalMachineEnums.PhysicalMachineRegistrationMethod.COMPUTER_SID) {
            return PhysicalMachineBulkRegisterResponseInfo.error(
                    "external.ad-computer.read.unexpected.error",
                    null,
                    key,
                    HttpStatus.INTERNAL_SERVER_ERROR.value());
        }

        try {
            // Only manual specs are validated here, before registration.
            if (method == PhysicalMachineEnums.PhysicalMachineRegistrationMethod.MANUAL) {
                InventoryUtil.validateSpec(spec);
            }
            // The chosen method does the registration, using the shared computer map where it
            // needs one. The event is sent only after this returns.
            PhysicalMachineRegisterInfo registerInfo = method.register(registrationHelper, spec, computers);
            sendEvent(EventType.VLSI_MACHINE_REGISTERED, registerInfo.getId(), method.getEventDisplayName(spec, registerInfo));
            LOG.info("Registered physical machine: {} with ID: {}", key, registerInfo.getId());
            return PhysicalMachineBulkRegisterResponseInfo.success(registerInfo.getId(), registerInfo.getPairingToken(), key, HttpStatus.OK.value());
        } catch (BadPayloadException e) {
            // Each known exception type becomes its own status (400, 409, 404 or 500) and keeps
            // its error key and arguments. Data-layer errors are the exception: they get a generic
            // key instead.
            return PhysicalMachineBulkRegisterResponseInfo.error(e.getErrorKey(), e.getArgs(), key, HttpStatus.BAD_REQUEST.value());
        } catch (EntityAlreadyExistsException e) {
            return PhysicalMachineBulkRegisterResponseInfo.error(e.getErrorKey(), e.getArgs(), key, HttpStatus.CONFLICT.value());
        } catch (EntityNotFoundException e) {
            return PhysicalMachineBulkRegisterResponseInfo.error(e.getErrorKey(), e.getArgs(), key, HttpStatus.NOT_FOUND.value());
        } catch (DataLayerException e) {
            LOG.debug("Unexpected error while registering physical machine: {}", e.getMessage(), e);
            return PhysicalMachineBulkRegisterResponseInfo.error("inventory.physical-machine.register.unexpected.error", null, key, HttpStatus.INTERNAL_SERVER_ERROR.value());
        } catch (UnexpectedServerException e) {
            return PhysicalMachineBulkRegisterResponseInfo.error(e.getErrorKey(), e.getArgs(), key, HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }
}
