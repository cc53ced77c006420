/*
 * Spring service that serves the CP farm REST operations by routing each call to a versioned read
 * or write operation object, or to a helper. The constructor builds three read and three write
 * operation objects from the injected collaborators, so each API version has its own
 * implementation over the same DAL context, LDAP context and helpers. An update first reads the
 * current farm through the read path of the same version and passes that snapshot to the write
 * operation. Maintenance and image calls check a farm-scoped privilege before delegating, while
 * list, get, create, delete and the state toggles forward directly from this class.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.helper.CPFarmActionHelper;
import com.solbevo.vdi.rest.inventory.helper.CPFarmDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.CPFarmHelper;
import com.solbevo.vdi.rest.inventory.helper.CPFarmOperationsHelper;
import com.solbevo.vdi.rest.inventory.helper.CPFarmReadOperation;
import com.solbevo.vdi.rest.inventory.helper.CPFarmReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.CPFarmReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.CPFarmReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.CPFarmSpecValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.CPFarmWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.CPFarmWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.CPFarmWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.CPFarmWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.CPScriptHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV3;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmCancelMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CPFarmService {
    private final CPFarmDeletionHelper cpFarmDeletionHelper;
    /**
     * All three read operations share FarmReadOperationsContextV2 as their context type and differ
     * only in the info model they return.
     */
    private final CPFarmReadOperation<CPFarmInfo, FarmReadOperationsContextV2> farmReadOperation;
    private final CPFarmReadOperation<CPFarmInfoV2, FarmReadOperationsContextV2> farmReadOperationV2;
    private final CPFarmReadOperation<CPFarmInfoV3, FarmReadOperationsContextV2> farmReadOperationV3;
    private final CPFarmWriteOperation<CPFarmCreateSpec, CPFarmUpdateSpec, CPFarmInfo> farmWriteOperationV1;
    private final CPFarmWriteOperation<CPFarmCreateSpecV2, CPFarmUpdateSpecV2, CPFarmInfoV2> farmWriteOperationV2;
    /**
     * The V3 writer takes the V3 create spec but reuses the V2 update spec and V2 info model, so
     * this class has no separate V3 update entry point.
     */
    private final CPFarmWriteOperation<CPFarmCreateSpecV3, CPFarmUpdateSpecV2, CPFarmInfoV2> farmWriteOperationV3;
    private final PermissionHelper permissionHelper;
    private final CPFarmOperationsHelper cpFarmOperationsHelper;
    private final CPFarmActionHelper cpFarmActionHelper;
    
    /**
     * The operation objects are built with new rather than injected, so they are plain objects
     * owned by this service; collaborators that are not kept as fields live only inside those
     * objects.
     */
    @Autowired
    public CPFarmService(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper, InventoryHelper inventoryHelper, PermissionHelper permissionHelper,
         RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, CPFarmHelper cpFarmHelper, CPFarmDeletionHelper cpFarmDeletionHelper,
         CPFarmActionHelper cpFarmActionHelper, CPFarmSpecValidationHelper cpFarmSpecValidationHelper, CPFarmOperationsHelper cpFarmOperationsHelper,
         ApplicationPoolUtil applicationPoolUtil, CPScriptHelper cpScriptHelper, CapabilityValidationUtil capabilityValidationUtil) {
        farmWriteOperationV1 = new CPFarmWriteOperationV1<>(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper, cpFarmHelper, cpFarmSpecValidationHelper);
        farmWriteOperationV2 = new CPFarmWriteOperationV2<>(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper, cpFarmHelper, cpFarmSpecValidationHelper);
        // Only the V3 writer also receives capabilityValidationUtil, which is the one difference
        // in what the writers are given.
        farmWriteOperationV3 = new CPFarmWriteOperationV3<>(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper, cpFarmHelper, cpFarmSpecValidationHelper, capabilityValidationUtil);

        // The three readers get identical collaborators, so the class chosen here alone decides
        // the version of the returned model.
        farmReadOperation = new CPFarmReadOperationV1<>(defaultDALContext, vdiContext, dalFilterHelper, cpFarmHelper, permissionHelper, inventoryHelper, applicationPoolUtil, cpScriptHelper);
        farmReadOperationV2 = new CPFarmReadOperationV2<>(defaultDALContext, vdiContext, dalFilterHelper, cpFarmHelper, permissionHelper, inventoryHelper, applicationPoolUtil, cpScriptHelper);
        farmReadOperationV3 = new CPFarmReadOperationV3<>(defaultDALContext, vdiContext, dalFilterHelper, cpFarmHelper, permissionHelper, inventoryHelper, applicationPoolUtil, cpScriptHelper);
        this.cpFarmActionHelper = cpFarmActionHelper;
        this.cpFarmOperationsHelper = cpFarmOperationsHelper;
        this.permissionHelper = permissionHelper;
        this.cpFarmDeletionHelper = cpFarmDeletionHelper;
    }

    public List<CPFarmInfo> listFarms() {
        return farmReadOperation.listFarms();
    }

    public List<CPFarmInfoV2> listFarmsV2() {
        return farmReadOperationV2.listFarms();
    }

    public List<CPFarmInfoV3> listFarmsV3() {
        return farmReadOperationV3.listFarms();
    }
    /**
     * Besides serving callers directly, this V1 lookup supplies the current farm state that
     * updateFarm hands to the writer.
     */
    public CPFarmInfo getFarm(final String id) {
        return farmReadOperation.getFarm(id);
    }

    public CPFarmInfoV2 getFarmV2(final String id) {
        return farmReadOperationV2.getFarm(id);
    }

    public CPFarmInfoV3 getFarmV3(final String id) {
        return farmReadOperationV3.getFarm(id);
    }

    public String createCPFarm(final CPFarmCreateSpec cpFarmCreateSpec) {
        return farmWriteOperationV1.createCPFarm(cpFarmCreateSpec);
    }

    public String createCPFarmV2(final CPFarmCreateSpecV2 cpFarmCreateSpec) {
        return farmWriteOperationV2.createCPFarm(cpFarmCreateSpec);
    }

    public String createCPFarmV3(final CPFarmCreateSpecV3 cpFarmCreateSpec) {
        return farmWriteOperationV3.createCPFarm(cpFarmCreateSpec);
    }

    /**
     * The current farm is fetched before the write, so whatever that lookup does for an unknown id
     * happens before any change is attempted; the writer receives the id, the requested changes
     * and this existing state.
     */
    public void updateFarm(final String id, final CPFarmUpdateSpec createSpec) {
    	farmWriteOperationV1.updateCPFarm(id, createSpec, getFarm(id));
    }

    /**
     * V2 updates pair with the V2 read, so the snapshot passed to the writer is a CPFarmInfoV2,
     * which matches the V2 writer's info type.
     */
    public void updateFarmV2(final String id, final CPFarmUpdateSpecV2 createSpec) {
        farmWriteOperationV2.updateCPFarm(id, createSpec, getFarmV2(id));
    }

    public void deleteCPFarm(final String id) {
        cpFarmDeletionHelper.deleteCPFarm(id);
    }

    /**
     * The privilege check runs before the helper call, so a caller without
     * POOL_SVI_IMAGE_MANAGEMENT on this farm never reaches scheduling; the string is the error key
     * specific to this action, and null is passed for the argument between it and the id.
     */
    public List<BulkItemResponseInfo> scheduleMaintenance(final String id, final CPFarmMaintenanceSpec spec) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.schedule.permission.error", null,
                id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        // Returns one BulkItemResponseInfo list built by the helper, letting callers see outcomes
        // item by item rather than as a single result.
        return cpFarmOperationsHelper.scheduleMaintenance(id, spec);
    }

    public void cancelScheduledMaintenance(final String id, final FarmCancelMaintenanceSpec FarmCancelMaintenanceSpec) {
        // Cancelling requires the same image-management privilege as scheduling, but reports
        // failure under its own error key.
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.maintenance.cancel.permission.error", null,
                id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        cpFarmOperationsHelper.cancelScheduledMaintenance(id, FarmCancelMaintenanceSpec);
    }

    public void promotePendingImage(final String id) {
        // List.of and Collections.singletonList both give an immutable one-element list here, so
        // this check is equivalent to the others.
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.promote.pending.image.permission.error", null,
                id, PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        cpFarmOperationsHelper.promotePendingImage(id);
    }

    public List<BulkItemResponseInfo> applyImage(final String id, final Set<String> rdsServerIds, final boolean pendingImage) {
        // rdsServerIds and pendingImage are forwarded unchanged to the helper after the privilege
        // check, and this method adds no filtering of its own.
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.apply.image.permission.error", null,
                id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        return cpFarmOperationsHelper.applyImage(id, rdsServerIds, pendingImage);
    }

    /**
     * Enable and disable share updateFarmState and differ only in the boolean, and the helper
     * answers with a per-farm BulkItemResponseInfo list for the given set of ids.
     */
    public List<BulkItemResponseInfo> enableFarms(Set<String> farmIds){
        return cpFarmActionHelper.updateFarmState(farmIds, true);
    }
    public List<BulkItemResponseInfo> disableFarms(Set<String> farmIds){
        return cpFarmActionHelper.updateFarmState(farmIds, false);
    }
    /**
     * Provisioning toggles follow the same pattern through updateProvisioning, with true to enable
     * and false to disable.
     */
    public List<BulkItemResponseInfo> enableProvisioningFarms(Set<String> farmIds){
        return cpFarmActionHelper.updateProvisioning(farmIds, true);
    }
    public List<BulkItemResponseInfo> disableProvisioningFarms(Set<String> farmIds){
        return cpFarmActionHelper.updateProvisioning(farmIds, false);
    }
}
