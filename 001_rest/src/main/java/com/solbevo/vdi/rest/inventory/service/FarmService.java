/*
 * Serves farm inventory requests: listing, reading, creating, updating and deleting farms in
 * several request and response versions, plus name checks, maintenance scheduling, image changes,
 * RDS server membership, installed application queries and App Volumes manager assignment. The
 * unversioned list and get query the farm read store directly and convert each result through
 * FarmHelper. The versioned list, get, create and update calls go to read and write operation
 * objects that the constructor builds once and the service keeps for its lifetime. Each versioned
 * update first calls the matching versioned get and passes that result to the write operation as
 * the current farm state. Most other operations enforce a privilege through PermissionHelper
 * before handing the work to a helper.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.FarmDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmInitHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmOperationsHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmRdsServerHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperation;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV10;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV8;
import com.solbevo.vdi.rest.inventory.helper.FarmReadOperationV9;
import com.solbevo.vdi.rest.inventory.helper.FarmValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV4;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV5;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV6;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV7;
import com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV8;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.InstalledApplicationsHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.solbevo.vdi.rest.inventory.model.AppVolumesApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.FarmCancelMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.FarmInfo;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV10;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV3;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV5;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV6;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV9;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpecV3;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationValidationInfo;
import com.solbevo.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.FarmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FarmService {

    private static final Logger LOGGER = Logger.getLogger(FarmService.class);

    /**
     * Used as the trace log message in getFarm for both the not-found and the general data layer
     * failure branches, so the two cases log the same text and differ only in the exception
     * thrown.
     */
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Farm";

    /**
     * Object store built from the farm read entity definition when the service is constructed.
     * Only listFarms and getFarm use it. Every versioned path goes through the read and write
     * operation objects instead.
     */
    private final DALObjectStore readFarmStore;
    private final FarmHelper farmHelper;
    private final FarmUtil farmUtil;
    private final InstalledApplicationsHelper installedApplicationsHelper;
    private final PermissionHelper permissionHelper;
    /**
     * The read operations are keyed by response version, and all share FarmReadOperationsContextV2
     * as their context type. Each field is bound once in the constructor, and the matching
     * listFarmsVn and getFarmVn methods delegate to it without adding checks of their own.
     */
    private final FarmReadOperation<FarmInfoV2, FarmReadOperationsContextV2> farmReadOperationV2;
    private final FarmReadOperation<FarmInfoV3, FarmReadOperationsContextV2> farmReadOperationV3;
    private final FarmReadOperation<FarmInfoV4, FarmReadOperationsContextV2> farmReadOperationV4;
    private final FarmReadOperation<FarmInfoV5, FarmReadOperationsContextV2> farmReadOperationV5;
    private final FarmReadOperation<FarmInfoV6, FarmReadOperationsContextV2> farmReadOperationV6;
    private final FarmReadOperation<FarmInfoV7, FarmReadOperationsContextV2> farmReadOperationV7;
    private final FarmReadOperation<FarmInfoV8, FarmReadOperationsContextV2> farmReadOperationV8;
    private final FarmReadOperation<FarmInfoV9, FarmReadOperationsContextV2> farmReadOperationV9;
    private final FarmReadOperation<FarmInfoV10, FarmReadOperationsContextV2> farmReadOperationV10;
    /**
     * The generic parameters of each write operation fix its create spec, update spec and the info
     * type used as the update baseline. The numbering drifts from V4 on: write V4 pairs with
     * FarmInfoV6, V5 with V7, V6 with V8, V7 with V9 and V8 with V10. Write V5 and V6 share
     * FarmUpdateSpecV5, and V7 and V8 share FarmUpdateSpecV6.
     */
    private final FarmWriteOperation<FarmCreateSpec, FarmUpdateSpec, FarmInfoV2> farmWriteOperationV1;
    private final FarmWriteOperation<FarmCreateSpecV2, FarmUpdateSpecV2, FarmInfoV3> farmWriteOperationV2;
    private final FarmWriteOperation<FarmCreateSpecV3, FarmUpdateSpecV3, FarmInfoV4> farmWriteOperationV3;
    private final FarmWriteOperation<FarmCreateSpecV4, FarmUpdateSpecV4, FarmInfoV6> farmWriteOperationV4;
    private final FarmWriteOperation<FarmCreateSpecV5, FarmUpdateSpecV5, FarmInfoV7> farmWriteOperationV5;
    private final FarmWriteOperation<FarmCreateSpecV6, FarmUpdateSpecV5, FarmInfoV8> farmWriteOperationV6;
    private final FarmWriteOperation<FarmCreateSpecV7, FarmUpdateSpecV6, FarmInfoV9> farmWriteOperationV7;
    private final FarmWriteOperation<FarmCreateSpecV8, FarmUpdateSpecV6, FarmInfoV10> farmWriteOperationV8;
    /**
     * The remaining helpers are held for the operations this service performs itself rather than
     * through the versioned operation objects: name checks, deletion, maintenance and image work,
     * and RDS server membership.
     */
    private final NameAvailabilityHelper nameAvailabilityHelper;
    private final FarmDeletionHelper farmDeletionHelper;
    private final FarmOperationsHelper farmOperationsHelper;
    private final FarmRdsServerHelper farmRdsServerHelper;

    /**
     * Creates a new {@code FarmService} object.
     * <p>
     * This constructor initializes the service with a set of helpers that facilitate operations on
     * RDS farms, including read and write operations for different versions of the API.
     * <p>
     * The constructor sets up two main types of operations (read and write) for different versions of 
     * RDS farm entities, ensuring compatibility with multiple API versions.
     *
     * @param context the DAL context for accessing the data store
     * @param farmHelper the helper for common farm operations
     * @param installedApplicationsHelper the helper for managing installed applications
     * @param farmUtil a utility class for RDS farm-related operations
     * @param permissionHelper the helper for managing user permissions
     * @param vdiContext the VDI context
     * @param dalFilterHelper the helper for constructing data layer filters
     * @param inventoryHelper the helper for general inventory operations
     * @param eventLogger the logger for recording RDS farm-related events
     * @param farmValidationHelper the helper for validating RDS farm data
     * @param farmInitHelper the helper for initializing RDS farm data
     * @param nameAvailabilityHelper the helper for checking name availability of RDS farms
     * @param licenseHelper the helper for managing licensing requirements for RDS farms
     * @param farmDeletionHelper the helper for handling RDS farm deletion operations
     * @param farmOperationsHelper the helper for handling various RDS farm operations
     * @param farmRdsServerHelper the helper for RDS server-specific operations
     * @param inventoryValidationHelper the helper for validating inventory data
     * @param applicationPoolUtil the utility for managing application pools
     * @param globalAssignmentHelper the helper for managing global assignments
     */
    @Autowired
    public FarmService(DefaultDALContext context, FarmHelper farmHelper,
            InstalledApplicationsHelper installedApplicationsHelper, FarmUtil farmUtil, PermissionHelper permissionHelper,
            VDIContext vdiContext, DalFilterHelper dalFilterHelper, InventoryHelper inventoryHelper, RestEventLogger eventLogger,
            FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, NameAvailabilityHelper nameAvailabilityHelper,
            LicenseHelper licenseHelper, FarmDeletionHelper farmDeletionHelper, FarmOperationsHelper farmOperationsHelper,
            FarmRdsServerHelper farmRdsServerHelper, InventoryValidationHelper inventoryValidationHelper,
            ApplicationPoolUtil applicationPoolUtil, GlobalAssignmentHelper globalAssignmentHelper) {
        // The read store is resolved once from the DAL context, so listFarms and getFarm reuse the
        // same store instance on every call.
        this.readFarmStore = FarmEntityDefinition.FARM_ENTITY_READ
                .getObjectStore(context);
        this.farmHelper = farmHelper;
        this.farmUtil = farmUtil;
        this.installedApplicationsHelper = installedApplicationsHelper;
        this.permissionHelper = permissionHelper;
        this.nameAvailabilityHelper = nameAvailabilityHelper;
        this.farmDeletionHelper = farmDeletionHelper;
        // Read operations V2 to V6 take the same six collaborators. V7 adds applicationPoolUtil,
        // and V8 to V10 also take farmOperationsHelper. Each operation gets the same helper
        // instances that the service itself holds.
        this.farmReadOperationV2 = new FarmReadOperationV2<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
        this.farmReadOperationV3 = new FarmReadOperationV3<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
        this.farmReadOperationV4 = new FarmReadOperationV4<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
        this.farmReadOperationV5 = new FarmReadOperationV5<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
        this.farmReadOperationV6 = new FarmReadOperationV6<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
        this.farmReadOperationV7 = new FarmReadOperationV7<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, applicationPoolUtil);
        this.farmReadOperationV8 = new FarmReadOperationV8<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, farmOperationsHelper, applicationPoolUtil);
        this.farmReadOperationV9 = new FarmReadOperationV9<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, farmOperationsHelper, applicationPoolUtil);
        this.farmReadOperationV10 = new FarmReadOperationV10<>(context, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, farmOperationsHelper, applicationPoolUtil);
        // Write operations V1 and V2 take ten collaborators. From V3 on, applicationPoolUtil and
        // globalAssignmentHelper are appended, so a new write version needs those two arguments in
        // the same trailing order.
        this.farmWriteOperationV1 = new FarmWriteOperationV1<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper);
        this.farmWriteOperationV2 = new FarmWriteOperationV2<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper);
        this.farmWriteOperationV3 = new FarmWriteOperationV3<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        this.farmWriteOperationV4 = new FarmWriteOperationV4<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        this.farmWriteOperationV5 = new FarmWriteOperationV5<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        this.farmWriteOperationV6 = new FarmWriteOperationV6<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        this.farmWriteOperationV7 = new FarmWriteOperationV7<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        this.farmWriteOperationV8 = new FarmWriteOperationV8<>(context, vdiContext, farmHelper, inventoryHelper, permissionHelper, eventLogger,
                farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil, globalAssignmentHelper);
        // Assigning these fields after the operations are built has no effect on them, because the
        // operations receive the constructor parameters directly and not these fields.
        this.farmOperationsHelper = farmOperationsHelper;
        this.farmRdsServerHelper = farmRdsServerHelper;
    }

    /**
     * Returns unversioned FarmInfo views of the farms the caller may see. The result is an empty
     * list when nothing matches the filter.
     */
    public List<FarmInfo> listFarms() {
        // Builds three equality filters on the server pool type: manual, automated LC and
        // automated IC. The Or on the next statements joins them, so an object whose pool type is
        // none of these three values is never returned.
        AttrFilter manualFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedICFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter farmFilter = AttrFilter.Or(manualFarmFilter, automatedFarmFilter, automatedICFarmFilter);
        // The privilege helper returns a new filter that replaces farmFilter. The query then runs
        // with whatever POOL_VIEW folder restriction the helper applies on FOLDER_DN, instead of
        // checking each farm after it is read.
        farmFilter = permissionHelper.addFolderPrivilegesToFilter("inventory.farm.read.permission.error",
                null, Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN,
                farmFilter);

        List<FarmInfo> results = new ArrayList<>();
        // try-with-resources closes the paged result even when getInfoFromPO throws partway
        // through iteration.
        try (DALPagedResult pagedResult = readFarmStore.filter(farmFilter)) {
            for (DALPartialObject po : pagedResult) {
                results.add(farmHelper.getInfoFromPO(po));
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Farms";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.farms.read.unexpected.error", null, e);
        }

        return results;
    }

    public FarmInfo getFarm(String id) {
        try {
            // The farm is fetched before the privilege check, so an unknown id fails with
            // EntityNotFoundException and does not reach the permission check.
            DALPartialObject po = readFarmStore.getByObjectGUID(id);
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.read.permission.error", null, id,
                    PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_VIEW));
            return farmHelper.getInfoFromPO(po);
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("inventory.farm.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new UnexpectedServerException("inventory.farm.find.error", null, e);
        }
    }

    public List<InstalledApplicationInfo> listInstalledApplications(String id) {
        // Only the name and the server pool type are read. The pool type feeds the existence
        // check, and the name builds the LDAP DN.
        DALPartialObject po = farmUtil.getFarmPO(id, AttrDefn.asList(
                FarmEntityDefinition.FARM_NAME, FarmEntityDefinition.FARM_SERVERPOOLTYPE));

        // The existence check runs before the privilege check and is given the pool type, so the
        // id must resolve to a farm and not just to any object in the store.
        farmUtil.validateFarmExists(id, po.get(FarmEntityDefinition.FARM_SERVERPOOLTYPE));

        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.installed.applications.read.permission.error",
                null, id, PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_VIEW));

        // The installed applications lookup gets the farm's LDAP DN, built from its name, together
        // with the App Volumes manager GUID that farmOperationsHelper resolves for the same id.
        return installedApplicationsHelper.listInstalledApplications(
                LocalLDAPObjectStoreFactories.FARM.getDN(po.get(FarmEntityDefinition.FARM_NAME)), farmOperationsHelper.getAppVolumesManagerGUID(id));
    }

    /**
     * The versioned list and get methods add no privilege check here, so any filtering or
     * enforcement for these versions happens inside the read operation.
     */
    public List<FarmInfoV2> listFarmsV2() {
        return farmReadOperationV2.listFarms();
    }

    public List<FarmInfoV3> listFarmsV3() {
        return farmReadOperationV3.listFarms();
    }

    public List<FarmInfoV4> listFarmsV4() {
        return farmReadOperationV4.listFarms();
    }

    public List<FarmInfoV5> listFarmsV5() {
        return farmReadOperationV5.listFarms();
    }

    public List<FarmInfoV7> listFarmsV7() {
        return farmReadOperationV7.listFarms();
    }

    public FarmInfoV2 getFarmV2(String id) {
        return farmReadOperationV2.getFarm(id);
    }

    public FarmInfoV3 getFarmV3(String id) {
        return farmReadOperationV3.getFarm(id);
    }

    public FarmInfoV4 getFarmV4(String id) {
        return farmReadOperationV4.getFarm(id);
    }

    public FarmInfoV5 getFarmV5(String id) {
        return farmReadOperationV5.getFarm(id);
    }

    public FarmInfoV7 getFarmV7(String id) {
        return farmReadOperationV7.getFarm(id);
    }

    /**
     * Only this unversioned create checks POOL_MANAGEMENT here, against the local access group
     * named in the spec. The later create versions pass the spec straight to their write
     * operation.
     */
    public String createFarm(FarmCreateSpec createSpec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.create.permission.error",
                null, createSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return farmWriteOperationV1.createFarm(createSpec);
    }

    public String createFarmV2(FarmCreateSpecV2 createSpec) {
        return farmWriteOperationV2.createFarm(createSpec);
    }

    public String createFarmV3(FarmCreateSpecV3 createSpec) {
        return farmWriteOperationV3.createFarm(createSpec);
    }

    /**
     * Endpoint V7 creates through write operation V5, the one whose info type is FarmInfoV7.
     * Endpoint and write operation numbers do not match here.
     */
    public String createFarmV7(FarmCreateSpecV5 createSpec) {
        return farmWriteOperationV5.createFarm(createSpec);
    }

    /**
     * The current farm is read through getFarmV2 first because write operation V1 takes FarmInfoV2
     * as its baseline. If that read throws, the update is never attempted.
     */
    public void updateFarm(String id, FarmUpdateSpec spec) {
        farmWriteOperationV1.updateFarm(id, spec, getFarmV2(id));
    }

    /**
     * Same pattern as the other updates: write V2 gets the FarmInfoV3 baseline from getFarmV3.
     */
    public void updateFarmV2(String id, FarmUpdateSpecV2 spec) {
        farmWriteOperationV2.updateFarm(id, spec, getFarmV3(id));
    }

    /**
     * Write V3 gets the FarmInfoV4 baseline from getFarmV4.
     */
    public void updateFarmV3(String id, FarmUpdateSpecV3 spec) {
        farmWriteOperationV3.updateFarm(id, spec, getFarmV4(id));
    }

    /**
     * Endpoint V7 updates through write operation V5, with the baseline read through getFarmV7.
     */
    public void updateFarmV7(String id, FarmUpdateSpecV5 spec) {
        farmWriteOperationV5.updateFarm(id, spec, getFarmV7(id));
    }

    /**
     * Deletion and any checks it needs are left entirely to FarmDeletionHelper. deleteFarmV6 calls
     * the same helper.
     */
    public void deleteFarm(String id) {
        farmDeletionHelper.deleteFarm(id);
    }

    public NameAvailabilityInfo checkFarmNameAvailability(String farmName) {
        // Requires POOL_VIEW on at least one folder of any kind, not on a specific farm, since the
        // name being checked belongs to no existing resource.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.resource.name.availability.check.permission.error",
                null, null, List.of(AdminPrivilege.POOL_VIEW));

        // The && short-circuits. If the tracker reports the name as taken, the RDS pool name
        // lookup is skipped and the result is false. The name counts as available only when both
        // checks return true.
        boolean available = checkNameUniquenessFromTracker(farmName) && checkNameUniquenessAcrossRDSPools(farmName);

        NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
        nameAvailabilityInfo.setAvailable(available);

        return nameAvailabilityInfo;
    }

    /**
     * Despite the parameter name, this receives the farm name being checked.
     */
    private boolean checkNameUniquenessFromTracker(String desktopPoolName) {
        return nameAvailabilityHelper.checkIfDesktopPoolOrFarmNameIsUniqueFromTracker(desktopPoolName);
    }

    /**
     * Looks the name up against the POOL_NAME attribute of the RDS pool name entity definition, so
     * a farm name that collides with an RDS pool name is reported unavailable.
     */
    private boolean checkNameUniquenessAcrossRDSPools(String desktopPoolName) {
        return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(
                DesktopPoolEntityDefinition.RDS_POOL_NAME_ENTITY,
                desktopPoolName, DesktopPoolEntityDefinition.POOL_NAME);
    }

    /**
     * Needs POOL_SVI_IMAGE_MANAGEMENT on this farm. Cancel, both later schedule versions, apply
     * image and promote image enforce the same privilege.
     */
    public void scheduleMaintenance(String farmId, FarmMaintenanceSpec farmMaintenanceSpec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.schedule.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
        farmOperationsHelper.scheduleMaintenance(farmId, farmMaintenanceSpec);
    }

    public void cancelScheduledMaintenance(String id, FarmCancelMaintenanceSpec farmCancelMaintenanceSpec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.cancel.permission.error", null,
                id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
        farmOperationsHelper.cancelScheduledMaintenance(id, farmCancelMaintenanceSpec);
    }

    /**
     * Adding and removing RDS servers both need POOL_MANAGEMENT on the farm. The helper's per-item
     * bulk results are returned unchanged.
     */
    public List<BulkItemResponseInfo> addRdsServers(String farmId, Set<String> rdsServerIds) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.rds.servers.add.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return farmRdsServerHelper.addRdsServers(farmId, rdsServerIds);
    }

    public List<BulkItemResponseInfo> removeRdsServers(String farmId, Set<String> rdsServerIds) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.rds.servers.remove.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return farmRdsServerHelper.removeRdsServers(farmId, rdsServerIds);
    }

    public List<InstalledApplicationValidationInfo> validateInstalledApplications(String id, Set<String> applicationExePaths) {
        try {
            // Here the privilege check runs before the farm is fetched, which is the reverse of
            // listInstalledApplications, so a caller without POOL_VIEW is refused before the
            // farm's existence is looked up.
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.installed.applications.validate.permission.error",
                    null, id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_VIEW));
            DALPartialObject po = farmUtil.getFarmPO(id, AttrDefn.asList(FarmEntityDefinition.FARM_NAME));

            // The set of executable paths is copied into a new ArrayList because the helper takes
            // a List. The list order follows the set's iteration order.
            return installedApplicationsHelper.validateInstalledApplications(id, LocalLDAPObjectStoreFactories.FARM.getDN(po.get(FarmEntityDefinition.FARM_NAME)),
                    new ArrayList<>(applicationExePaths));
        } catch (DataLayerException e) {
            String message = "Unexpected error occurred while validating installed applications on farm.";
            LOGGER.trace(message, e);
            throw new UnexpectedServerException("inventory.farm.installed.applications.validate.unexpected.error", null, e);

        }
    }

    public List<BulkItemResponseInfo> scheduleMaintenanceV2(String farmId, FarmMaintenanceSpecV2 farmMaintenanceSpec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.schedule.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
        // Maintenance V2 passes two null trailing arguments to the helper. V3 uses a separate
        // helper method that takes only the farm id and spec.
        return farmOperationsHelper.scheduleMaintenanceV2(farmId, farmMaintenanceSpec, null, null);
    }

    public List<BulkItemResponseInfo> scheduleMaintenanceV3(String farmId, FarmMaintenanceSpecV3 farmMaintenanceSpec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.schedule.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
        return farmOperationsHelper.scheduleMaintenanceV3(farmId, farmMaintenanceSpec);
    }

    /**
     * The pendingImage flag is passed through unchanged. Whether the image applies now or stays
     * pending is decided in farmOperationsHelper.
     */
    public List<BulkItemResponseInfo> applyImage(String id, Set<String> rdsServerIds, boolean pendingImage) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.apply.image.permission.error", null, id,
                PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
        return farmOperationsHelper.applyImage(id, rdsServerIds, pendingImage);
    }

    public void promotePendingImage(String id) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.promote.pending.image.permission.error", null, id,
                PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        farmOperationsHelper.promotePendingImage(id);
    }

    public List<AppVolumesApplicationInfo> listAppVolumesApplicationsOnFarm(String id) {
        // Unlike the other farm operations, this check needs only the global GLOBAL_CONFIG_VIEW
        // privilege and does not involve the farm id.
        permissionHelper.enforcePrivileges("config.app-volumes-manager.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        return farmOperationsHelper.listAppVolumesApplicationsOnFarm(id);
    }

    /**
     * Assigning and unassigning the App Volumes manager both need POOL_MANAGEMENT on the farm and
     * share the farm update permission error key.
     */
    public BulkItemResponseInfo updateFarmAppVolumesManagerInfo(String farmId, String appVolumesManagerId) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.update.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return farmOperationsHelper.updateFarmAppVolumesManagerInfo(farmId, appVolumesManagerId);
    }

    public BulkItemResponseInfo unassignFarmAppVolumesManagerInfo(String farmId) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.update.permission.error",
                null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return farmOperationsHelper.unassignFarmAppVolumesManagerInfo(farmId);
    }

    public List<FarmInfoV6> listFarmsV6() {
        return farmReadOperationV6.listFarms();
    }

    public FarmInfoV6 getFarmV6(String id) {
        return farmReadOperationV6.getFarm(id);
    }

    /**
     * Endpoint V6 updates through write operation V4, with the FarmInfoV6 baseline read through
     * getFarmV6.
     */
    public void updateFarmV6(String id, FarmUpdateSpecV4 updateSpec) {
        farmWriteOperationV4.updateFarm(id, updateSpec, getFarmV6(id));
    }

	/**
	 * Endpoint V6 creates through write operation V4, matching the update above.
	 */
	public String createFarmV6(FarmCreateSpecV4 createSpec) {
        return farmWriteOperationV4.createFarm(createSpec);
    }

    /**
     * Performs the same deletion as the unversioned deleteFarm.
     */
    public void deleteFarmV6(String id) {
        farmDeletionHelper.deleteFarm(id);
    }

    public List<FarmInfoV8> listFarmsV8() {
        return farmReadOperationV8.listFarms();
    }

    public FarmInfoV8 getFarmV8(String id) {
        return farmReadOperationV8.getFarm(id);
    }

    /**
     * V8 create uses write operation V6, and the V8 update below uses the same write operation with
     * the V8 read as baseline.
     */
    public String createFarmV8(FarmCreateSpecV6 spec) {
        return farmWriteOperationV6.createFarm(spec);
    }

    public void updateFarmV8(String id, FarmUpdateSpecV5 updateSpec) {
        // The current farm is read through getFarmV8 and passed as the baseline for write
        // operation V6, the same operation that createFarmV8 uses.
        farmWriteOperationV6.updateFarm(id, updateSpec, getFarmV8(id));
    }

    public List<FarmInfoV9> listFarmsV9() {
        return farmReadOperationV9.listFarms();
    }


    public List<FarmInfoV10> listFarmsV10() {
        return farmReadOperationV10.listFarms();
    }

    public FarmInfoV9 getFarmV9(String id) {
        return farmReadOperationV9.getFarm(id);
    }

    public FarmInfoV10 getFarmV10(String id) {
        return farmReadOperationV10.getFarm(id);
    }

    /**
     * Endpoint V9 creates through write operation V7, and endpoint V10 creates through write
     * operation V8.
     */
    public String createFarmV9(FarmCreateSpecV7 spec) {
        return farmWriteOperationV7.createFarm(spec);
    }

    public String createFarmV10(FarmCreateSpecV8 spec) {
        return farmWriteOperationV8.createFarm(spec);
    }

    /**
     * Endpoint V9 updates through write operation V7, with the FarmInfoV9 baseline read through
     * getFarmV9.
     */
    public void updateFarmV9(String id, FarmUpdateSpecV6 updateSpec) {
        farmWriteOperationV7.updateFarm(id, updateSpec, getFarmV9(id));
    }

}
