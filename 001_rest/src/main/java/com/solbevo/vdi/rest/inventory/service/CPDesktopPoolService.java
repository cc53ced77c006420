/*
 * Spring service that routes desktop pool REST calls by API version to read and write operation
 * objects it builds once in its constructor, and sends deletions and image operations to shared
 * helpers. Reads go straight to the matching read operation. Updates first load the current pool
 * through a read operation and hand it, with the spec, to the write operation. Deletions look up
 * the pool to get its type, then check POOL_MANAGEMENT before calling the deletion helper. Image
 * operations check POOL_SVI_IMAGE_MANAGEMENT before delegating, and the only state is the final
 * references set in the constructor.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolOperationsHelper;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolReadOperation;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.CPDesktopPoolWriteOperationV4;
import com.solbevo.vdi.rest.inventory.helper.CPResourceValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.CPScriptHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolInitHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryValidationHelper;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCloudStatesUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolDeleteSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;

import jakarta.validation.Valid;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, so one instance is injected wherever it is needed, and every call
 * shares the operation objects built below.
 */
@Service
public class CPDesktopPoolService {

    /**
     * Each write field fixes the create spec, update spec and info types for one API version, so a
     * caller of a V2 method can only pass V2 specs to the V2 operation.
     */
    private final CPDesktopPoolWriteOperation<CPDesktopPoolCreateSpec, CPDesktopPoolUpdateSpec, CPDesktopPoolInfo> cpDesktopPoolWriteOperationV1;
    private final CPDesktopPoolWriteOperation<CPDesktopPoolCreateSpecV2, CPDesktopPoolUpdateSpecV2, CPDesktopPoolInfoV2> cpDesktopPoolWriteOperationV2;

    private final CPDesktopPoolWriteOperation<CPDesktopPoolCreateSpecV3, CPDesktopPoolUpdateSpecV3, CPDesktopPoolInfoV3> cpDesktopPoolWriteOperationV3;
    /**
     * Its create and update spec types are V4, while its third type argument is the V3 info type.
     */
    private final CPDesktopPoolWriteOperation<CPDesktopPoolCreateSpecV4, CPDesktopPoolUpdateSpecV4, CPDesktopPoolInfoV3> cpDesktopPoolWriteOperationV4;
    /**
     * Each read field fixes the info type it returns; all four share
     * DesktopPoolReadOperationsContextV3 as their context type.
     */
    private final CPDesktopPoolReadOperation<CPDesktopPoolInfo, DesktopPoolReadOperationsContextV3> cpDesktopPoolReadOperationV1;

    private final CPDesktopPoolReadOperation<CPDesktopPoolInfoV2, DesktopPoolReadOperationsContextV3> cpDesktopPoolReadOperationV2;

    private final CPDesktopPoolReadOperation<CPDesktopPoolInfoV3, DesktopPoolReadOperationsContextV3> cpDesktopPoolReadOperationV3;

    private final CPDesktopPoolReadOperation<CPDesktopPoolInfoV4, DesktopPoolReadOperationsContextV3> cpDesktopPoolReadOperationV4;

    /**
     * Used directly here only for the delete and image privilege checks; it is also passed into
     * every read and write operation.
     */
    private final PermissionHelper permissionHelper;
    private final CPDesktopPoolDeletionHelper cpDesktopPoolDeletionHelper;
    /**
     * Handles the push, cancel and promote image calls once their privilege check has passed.
     */
    private final CPDesktopPoolOperationsHelper cpDesktopPoolOperationsHelper;

    /**
     * Spring supplies every argument; most are not kept as fields but passed into the versioned
     * operations built below.
     */
    @Autowired
    public CPDesktopPoolService(DefaultDALContext defaultDALContext, VDIContext vdiContext,
                                RestEventLogger eventLogger,
                                PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
                                DesktopPoolMachineHelper desktopPoolMachineHelper,
                                DesktopPoolValidationHelper desktopPoolValidationHelper,
                                InventoryValidationHelper inventoryValidationHelper,
                                CPResourceValidationHelper cpResourceValidationHelper,
                                DalFilterHelper dalFilterHelper,
                                CPScriptHelper cpScriptHelper,
                                CPDesktopPoolDeletionHelper cpDesktopPoolDeletionHelper,
                                DesktopPoolInitHelper desktopPoolInitHelper,
                                DesktopPoolHelper desktopPoolHelper,
                                SettingsHelper settingsHelper,
                                CPDesktopPoolOperationsHelper cpDesktopPoolOperationsHelper,
                                GlobalAssignmentHelper globalAssignmentHelper, ApplicationPoolUtil applicationPoolUtil,
                                CapabilityValidationUtil capabilityValidationUtil) {

        // Only these two helpers and the operations helper are stored as fields; the rest live
        // only inside the operation objects.
        this.permissionHelper = permissionHelper;
        this.cpDesktopPoolDeletionHelper = cpDesktopPoolDeletionHelper;
        // Operations are made with new rather than injected, so each version gets exactly the
        // helper set its constructor asks for.
        cpDesktopPoolWriteOperationV1 = new CPDesktopPoolWriteOperationV1<>(defaultDALContext,
                eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper,
                desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper,
                desktopPoolInitHelper, desktopPoolHelper, vdiContext);
        // V2 and V3 write operations take the same arguments, adding settingsHelper and
        // globalAssignmentHelper to the V1 set.
        cpDesktopPoolWriteOperationV2 = new CPDesktopPoolWriteOperationV2<>(defaultDALContext,
                eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper,
                desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper,
                desktopPoolInitHelper, settingsHelper, globalAssignmentHelper, desktopPoolHelper, vdiContext);
        cpDesktopPoolWriteOperationV3 = new CPDesktopPoolWriteOperationV3<>(defaultDALContext,
                eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper,
                desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper,
                desktopPoolInitHelper, settingsHelper, globalAssignmentHelper, desktopPoolHelper, vdiContext);
        // V4 takes the V3 argument set plus capabilityValidationUtil at the end.
        cpDesktopPoolWriteOperationV4 = new CPDesktopPoolWriteOperationV4<>(defaultDALContext,
                eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper,
                desktopPoolValidationHelper, inventoryValidationHelper,  cpResourceValidationHelper,
                desktopPoolInitHelper, settingsHelper, globalAssignmentHelper, desktopPoolHelper, vdiContext,
                capabilityValidationUtil);

        // The V1 read operation is the only one built without applicationPoolUtil.
        cpDesktopPoolReadOperationV1 = new CPDesktopPoolReadOperationV1<>( defaultDALContext, vdiContext,
                dalFilterHelper, permissionHelper, inventoryHelper, cpScriptHelper, globalAssignmentHelper);
        // V2, V3 and V4 read operations all receive the same eight arguments.
        cpDesktopPoolReadOperationV2 = new CPDesktopPoolReadOperationV2<>( defaultDALContext, vdiContext,
                dalFilterHelper, permissionHelper, inventoryHelper, cpScriptHelper, globalAssignmentHelper, applicationPoolUtil);
        cpDesktopPoolReadOperationV3 = new CPDesktopPoolReadOperationV3<>( defaultDALContext, vdiContext,
                dalFilterHelper, permissionHelper, inventoryHelper, cpScriptHelper, globalAssignmentHelper, applicationPoolUtil);
        cpDesktopPoolReadOperationV4 = new CPDesktopPoolReadOperationV4<>( defaultDALContext, vdiContext,
                    dalFilterHelper, permissionHelper, inventoryHelper, cpScriptHelper, globalAssignmentHelper, applicationPoolUtil);

        this.cpDesktopPoolOperationsHelper = cpDesktopPoolOperationsHelper;
    }

    /**
     * Lists desktop pools.
     *
     * @return a List of Desktop pools.
     */
    public List<CPDesktopPoolInfo> listCPDesktopPools() {
        return cpDesktopPoolReadOperationV1.listDesktopPools();
    }

    /**
     * Paged and filtered listing exists only for V1 and V4; controls and filter are passed on
     * unchanged.
     */
    public List<CPDesktopPoolInfo> listCPDesktopPools(DALPagedResultControls controls, Filter.BaseFilter filter) {
        return cpDesktopPoolReadOperationV1.listDesktopPools(controls, filter);
    }

    /**
     * Gets a desktop pool.
     *
     * @param id Id of the desktop pool.
     * @return Desktop Pool details with the provided id.
     */
    public CPDesktopPoolInfo getCPDesktopPool(String id) {
        // The V1 update and delete methods below call this method to load the existing pool.
        return cpDesktopPoolReadOperationV1.getDesktopPool(id);
    }

    /**
     * Updates a desktop pool.
     *
     * @param id         Id of the desktop pool.
     * @param updateSpec Specification for desktop pool update.
     */
    public void updateCPDesktopPool(String id, CPDesktopPoolUpdateSpec updateSpec) {
        // The current pool is read before writing so the write operation gets both the requested
        // changes and the existing state.
        final CPDesktopPoolInfo existingDesktopPool = getCPDesktopPool(id);
        cpDesktopPoolWriteOperationV1.updateDesktopPool(id, updateSpec, existingDesktopPool);
    }

    /**
     * Creates a desktop pool.
     *
     * @param createSpec Specification for desktop pool creation.
     * @return Id of the created desktop pool.
     */
    public String createCPDesktopPool(CPDesktopPoolCreateSpec createSpec) {
        // Returns whatever id the V1 write operation produces.
        return cpDesktopPoolWriteOperationV1.createDesktopPool(createSpec);
    }

    /**
     * Deletes a pool through the V1 path, taking its type from a V1 read before the privilege
     * check and deletion run.
     */
    public void deleteCPDesktopPool(String id, DesktopPoolDeleteSpec deleteSpec, boolean enforceAssociatedSessionCheck) {
        // This read happens before the privilege check in deleteDesktopPool, so it runs for
        // callers who may then fail that check.
        final CPDesktopPoolInfo existingDesktopPool = getCPDesktopPool(id);
        deleteDesktopPool(id, deleteSpec, existingDesktopPool.getType(), enforceAssociatedSessionCheck);
    }

    /**
     * Same flow as the V1 delete, but reads through V2 so the cloud-managed flag can also go to
     * the deletion helper.
     */
    public void deleteCPDesktopPoolV2(String id, DesktopPoolDeleteSpec deleteSpec, boolean enforceAssociatedSessionCheck) {
        final CPDesktopPoolInfoV2 existingDesktopPool = getCPDesktopPoolV2(id);
        // isCloudManaged is passed into a boxed Boolean parameter, so no unboxing happens in this
        // class.
        deleteDesktopPoolV2(id, deleteSpec, existingDesktopPool.isCloudManaged(), existingDesktopPool.getType(), enforceAssociatedSessionCheck);
    }

    /**
     * Privilege check first, then deletion; if the check throws, the deletion helper is never
     * called.
     */
    private void deleteDesktopPool(String id, DesktopPoolDeleteSpec deleteSpec, DesktopPoolEnums.DesktopPoolType type, boolean enforceAssociatedSessionCheck) {

        // Requires POOL_MANAGEMENT on this specific pool id; List.of gives an immutable
        // one-element privilege list.
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error", null, id,
                PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT));

        // The enforceAssociatedSessionCheck flag is not read here and is only passed on to the
        // helper.
        cpDesktopPoolDeletionHelper.deleteDesktopPool(id, deleteSpec, type, enforceAssociatedSessionCheck);
    }

    /**
     * Differs from deleteDesktopPool only in forwarding isCloudManaged and calling the helper's V2
     * method.
     */
    private void deleteDesktopPoolV2(String id, DesktopPoolDeleteSpec deleteSpec, Boolean isCloudManaged,
                                     DesktopPoolEnums.DesktopPoolType type, boolean enforceAssociatedSessionCheck) {

        // Uses the same message key and privilege as the V1 delete.
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error", null, id,
                PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT));

        cpDesktopPoolDeletionHelper.deleteDesktopPoolV2(id, deleteSpec, isCloudManaged, type, enforceAssociatedSessionCheck);
    }

    /**
     * Schedules an image push for one pool and returns the helper's list of per-item bulk results.
     */
    public List<BulkItemResponseInfo> schedulePushImage(String id, @Valid CPDesktopPoolPushImageSpec pushImageSpec) {

        // Image operations need POOL_SVI_IMAGE_MANAGEMENT rather than the POOL_MANAGEMENT used for
        // deletion.
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", null,
                id, PermissionHelper.ResourceType.DESKTOP_POOL,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        // Reached only if the privilege check above did not throw.
        return cpDesktopPoolOperationsHelper.schedulePushImage(id, pushImageSpec);
    }

    /**
     * Same check and message key as schedulePushImage; only the spec type differs.
     */
    public List<BulkItemResponseInfo> schedulePushImageV2(String id, @Valid CPDesktopPoolPushImageSpecV2 pushImageSpec) {

        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", null,
                id, PermissionHelper.ResourceType.DESKTOP_POOL,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        // The helper method has the same name as in the V1 call but is given the V2 spec type.
        return cpDesktopPoolOperationsHelper.schedulePushImage(id, pushImageSpec);
    }

    /**
     * Cancels a scheduled image push under the same privilege as scheduling one.
     */
    public void cancelScheduledPushImage(String id) {
        // The two literals join at compile time into one message key, identical to writing it as a
        // single string.
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool." +
        "push.image.cancel.permission.error", null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        cpDesktopPoolOperationsHelper.cancelScheduledPushImage(id);
    }

    /**
     * Promotes the pending image of one pool under the same privilege as the other image
     * operations.
     */
    public void promotePendingImage(String id) {
        // Split literals also join here into a single constant key.
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool" +
                ".promote.pending.image.permission.error", null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
                Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

        cpDesktopPoolOperationsHelper.promotePendingImage(id);
    }

    /**
     * Unpaged listing; only the V1 and V4 list methods also have a paged overload.
     */
    public List<CPDesktopPoolInfoV2> listCPDesktopPoolsV2() {
        return cpDesktopPoolReadOperationV2.listDesktopPools();
    }

    public List<CPDesktopPoolInfoV3> listCPDesktopPoolsV3() {
        return cpDesktopPoolReadOperationV3.listDesktopPools();
    }

    public List<CPDesktopPoolInfoV4> listCPDesktopPoolsV4() {
        return cpDesktopPoolReadOperationV4.listDesktopPools();
    }

    /**
     * Same as the V1 paged listing but returns V4 info objects.
     */
    public List<CPDesktopPoolInfoV4> listCPDesktopPoolsV4(DALPagedResultControls controls, Filter.BaseFilter filter) {
        return cpDesktopPoolReadOperationV4.listDesktopPools(controls, filter);
    }

    /**
     * Gets a desktop pool.
     *
     * @param id Id of the desktop pool.
     * @return Desktop Pool details with the provided id.
     */
    public CPDesktopPoolInfoV2 getCPDesktopPoolV2(String id) {
        // updateCPDesktopPoolV2 and deleteCPDesktopPoolV2 use this method to load the existing
        // pool.
        return cpDesktopPoolReadOperationV2.getDesktopPool(id);
    }

    public CPDesktopPoolInfoV3 getCPDesktopPoolV3(String id) {
        return cpDesktopPoolReadOperationV3.getDesktopPool(id);
    }

    /**
     * Used by both the V4 update and the cloud-states update.
     */
    public CPDesktopPoolInfoV4 getCPDesktopPoolV4(String id) {
        return cpDesktopPoolReadOperationV4.getDesktopPool(id);
    }

    /**
     * Updates a desktop pool.
     *
     * @param id         Id of the desktop pool.
     * @param updateSpec Specification for desktop pool update.
     */
    public void updateCPDesktopPoolV2(String id, CPDesktopPoolUpdateSpecV2 updateSpec) {
        // Loads the current pool through the V2 read operation so the V2 write operation receives
        // matching V2 info.
        CPDesktopPoolInfoV2 existingDesktopPool = getCPDesktopPoolV2(id);
        cpDesktopPoolWriteOperationV2.updateDesktopPool(id, updateSpec, existingDesktopPool);
    }

    /**
     * Same read-then-write order as the V1 and V2 updates, using the V3 read and write operations.
     */
    public void updateCPDesktopPoolV3(String id, CPDesktopPoolUpdateSpecV3 spec) {
        CPDesktopPoolInfoV3 existingDesktopPool = getCPDesktopPoolV3(id);
        cpDesktopPoolWriteOperationV3.updateDesktopPool(id, spec, existingDesktopPool);
    }

    /**
     * The existing pool is read as V4 info and passed to the V4 write operation.
     */
    public void updateCPDesktopPoolV4(String id, CPDesktopPoolUpdateSpecV4 spec) {
        CPDesktopPoolInfoV4 existingDesktopPool = getCPDesktopPoolV4(id);
        cpDesktopPoolWriteOperationV4.updateDesktopPool(id, spec, existingDesktopPool);
    }

    /**
     * Updates the cloud states of a desktop pool.
     *
     * @param id         Id of the desktop pool.
     * @param updateSpec CP Desktop Pool Spec for cloud states update.
     */
    public void updateCPDesktopPoolCloudStatesV2(String id, CPDesktopPoolCloudStatesUpdateSpecV2 updateSpec) {
        // Despite V2 in the method and spec names, this reads through the V4 read operation and
        // writes through the V4 write operation.
        CPDesktopPoolInfoV4 existingDesktopPool = getCPDesktopPoolV4(id);
        // Unlike the version updates, this calls updateDesktopPoolCloudStates, passing the cloud
        // states spec along with the current V4 info.
        cpDesktopPoolWriteOperationV4.updateDesktopPoolCloudStates(id, updateSpec, existingDesktopPool);
    }

    /**
     * Creates a desktop pool.
     *
     * @param createSpec Specification for desktop pool creation.
     * @return Id of the created desktop pool.
     */
    public String createCPDesktopPoolV2(CPDesktopPoolCreateSpecV2 createSpec) {
        // Returns the id from the V2 write operation; unlike update, nothing is read first because
        // no pool exists yet.
        return cpDesktopPoolWriteOperationV2.createDesktopPool(createSpec);
    }

    /**
     * Each create method picks its write operation by spec type, V3 here.
     */
    public String createCPDesktopPoolV3(CPDesktopPoolCreateSpecV3 spec) {
        return cpDesktopPoolWriteOperationV3.createDesktopPool(spec);
    }

    /**
     * V4 create goes to the write operation that was also given capabilityValidationUtil.
     */
    public String createCPDesktopPoolV4(CPDesktopPoolCreateSpecV4 spec) {
        return cpDesktopPoolWriteOperationV4.createDesktopPool(spec);
    }

}
