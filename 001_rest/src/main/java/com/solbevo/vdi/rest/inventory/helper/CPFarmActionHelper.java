package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Helper to handle operations on CP farm actions
 */

@Component
public class CPFarmActionHelper {

    private final static Logger LOGGER = Logger.getLogger(CPFarmActionHelper.class);

    private final RestEventLogger eventLogger;
    private final DALObjectStore readActionFarmStore;
    private final DALObjectStore farmUpdateStore;
    private final PermissionHelper permissionHelper;

    /**
     * Each OR filter sent to the store holds at most this many farm values, so for example 2500
     * CNs are queried in three batches of 1000, 1000 and 500.
     */
    private final static int BATCH_SIZE = 1000;

    @Autowired
    public CPFarmActionHelper(RestEventLogger eventLogger, DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        this.eventLogger = eventLogger;
        // Two stores are kept: this one is queried by object GUID to map request ids to CNs, while
        // the one below is queried by CN and supplies the attributes read and written during an
        // update.
        this.readActionFarmStore = CPFarmEntityDefinition.FARM_ACTION_READ_ENTITY.getObjectStore(defaultDALContext);
        this.farmUpdateStore = CPFarmEntityDefinition.FARM_ENTITY_FOR_ACTION.getObjectStore(defaultDALContext);
        this.permissionHelper = permissionHelper;
    }

    /**
     * Update the provisioning state of the provided ids for farms. Each of the updates can fail independent of one another
     * @param farmIds Set of ids of the farms to update
     * @param enableProvisioning Set the enable provisioning state for the farms
     * @return The list of responses for each update. Refer to each update to see if there is an error.
     */
    public List<BulkItemResponseInfo> updateProvisioning(Set<String> farmIds, boolean enableProvisioning) {
        // A coarse check that the caller holds pool management on at least one folder fails the
        // whole request up front; the per-farm check later turns a denial into a FORBIDDEN item
        // instead of an exception.
        this.permissionHelper
                .enforcePrivilegesOnAtleastOneFolder("inventory.farm.update.permission.error", null, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        return validateAndUpdateProvisioning(farmIds, enableProvisioning);
    }

    /**
     * Validate the farm ids and update the provisioning state
     * @param farmIds Set of ids of the farms to update
     * @param enableProvisioning Set the enable provisioning state for the farms
     * @return The list of responses for each update. Refer to each update to see if there is an error.
     */
    private List<BulkItemResponseInfo> validateAndUpdateProvisioning(Set<String> farmIds, boolean enableProvisioning) {

        // Ids with no matching farm are missing from this map, and a failed lookup batch also
        // leaves its ids out, so those ids are reported as NOT_FOUND below rather than failing the
        // call.
        Map<String, String> idToCNMap = getFarmIdToCNMap(farmIds);

        List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();

        farmIds.stream().forEach((id) -> {
            if (!idToCNMap.containsKey(id)) {
                BulkItemResponseInfo bulkItemResponseInfo = new BulkItemResponseInfo("inventory.farm.find.error", null, id, HttpStatus.NOT_FOUND);
                bulkItemResponseInfos.add(bulkItemResponseInfo);
            }
        });

        if (!idToCNMap.isEmpty()) {
            List<String> farmCNs = new ArrayList<>(idToCNMap.values());
            // From here on only the ids that resolved are processed, so every unknown id gets
            // exactly one NOT_FOUND item and no update item.
            farmIds = idToCNMap.keySet();

            // A CN that resolved in the first lookup can still be missing here if this second
            // query fails, in which case the farm object passed on is null.
            Map<String, DALObjectStore.DALPartialObject> farmPoMap = getFarmPoMap(farmCNs, this.farmUpdateStore, CPFarmEntityDefinition.FARM_CN);

            farmIds.stream().forEach((farmId) -> {
                BulkItemResponseInfo bulkItemResponseInfo = validateAndUpdateProvisioningForFarm(farmId, enableProvisioning, farmPoMap, idToCNMap);
                bulkItemResponseInfos.add(bulkItemResponseInfo);
            });
        }

        return bulkItemResponseInfos;
    }

    /**
     * Validate and update the provisioning state for the farmId
     * @param farmId the Id of the farm in url segment
     * @param enable Whether to update the provisioning state
     * @param farmPoMap Map of farm CN to Farm data.
     * @param idToCNMap Map of farm IDs to the corresponding farm CN.
     * @return A Successful response in case of success and validation errors in other cases
     */
    private BulkItemResponseInfo validateAndUpdateProvisioningForFarm(final String farmId, final boolean enable, Map<String, DALObjectStore.DALPartialObject> farmPoMap, Map<String, String> idToCNMap) {

        try {
            // Permission is checked per farm, and a denial is caught below and becomes a FORBIDDEN
            // item, so one denied farm does not stop the rest of the batch.
            this.permissionHelper.enforcePrivilegesForResourceId("inventory.farm.update.permission.error", null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            String farmCN = idToCNMap.get(farmId);
            DALObjectStore.DALPartialObject farmPO = farmPoMap.get(farmCN);

            FarmEnums.FarmType type = farmPO.get(CPFarmEntityDefinition.FARM_TYPE);

            // Provisioning can only be toggled on automated farms; any other type, including a
            // null type, gets BAD_REQUEST.
            if (type != FarmEnums.FarmType.AUTOMATED) {
                return new BulkItemResponseInfo("inventory.farm.enable.provisioning.automated.only.error", null, farmId, HttpStatus.BAD_REQUEST);
            }

            return updateProvisioningForValidatedFarm(farmId, enable, farmPO);
        } catch (InsufficientPermissionException | CloudAdminAccessException e) {
            return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), farmId, HttpStatus.FORBIDDEN);
        }
    }

    /**
     * Update the provisioning state for the farmId
     * @param farmId the Id of the farm in url segment
     * @param enable Whether to update the provisioning state
     * @param farmPO Farm PartialObject.
     * @return A Successful response in case of success and validation errors in other cases
     */
    private BulkItemResponseInfo updateProvisioningForValidatedFarm(final String farmId, final boolean enable, DALObjectStore.DALPartialObject farmPO) {
        String displayName = farmPO.get(CPFarmEntityDefinition.DISPLAY_NAME_UPDATE);
        boolean oldEnabled = (boolean) farmPO.get(CPFarmEntityDefinition.PROV_ENABLED);
        // XOR is true only when the requested value differs from the stored one, so a request that
        // would change nothing is answered with CONFLICT and is neither written nor logged as an
        // event.
        if (enable ^ oldEnabled) { // enabled state changes. Proceed with the update and return successful response
            // Only for enabling, we reset the provisioning error code, and time.
            if (enable) {
                farmPO.set(CPFarmEntityDefinition.LAST_PROVISIONING_ERROR, null);
                farmPO.set(CPFarmEntityDefinition.LAST_PROVISIONING_ERROR_TIME, 0L);
            }
            farmPO.set(CPFarmEntityDefinition.PROV_ENABLED, enable);
            // The event is sent only after the write, so a write that throws produces neither an
            // event nor an OK item.
            farmPO.write();

            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enableProvisioning", ChangeDescription.ChangeType.MODIFY, Objects.toString(enable)));
            handleFarmEvents(farmPO, farmId, displayName, changes);
            return new BulkItemResponseInfo(farmId, HttpStatus.OK);
        } else { // enabled state does not change. Handle farm conflict condition and return conflict response.
            return handleFarmProvisioningConflict(farmId, enable);
        }
    }

    /**
     * Update the enable state of the provided ids for farms. Each of the updates can fail independent of one another
     * @param farmIds Set of ids of the farms to update
     * @param isEnable Set the enable state for the farms
     * @return The list of responses for each update. Refer to each update to see if there is an error.
     */
    public List<BulkItemResponseInfo> updateFarmState(Set<String> farmIds, boolean isEnable) {
        // This mirrors the provisioning flow but requires the pool enable privilege, both here and
        // in the per-farm check.
        this.permissionHelper
                .enforcePrivilegesOnAtleastOneFolder("inventory.farm.enable.permission.error", null, Collections.singletonList(AdminPrivilege.POOL_ENABLE));

        return validateAndUpdateFarmState(farmIds, isEnable);
    }

    /**
     * Validate the farm ids and update the farm enable state
     * @param farmIds Set of ids of the farms to update
     * @param isEnable Set the enable state for the farm
     * @return The list of responses for each update. Refer to each update to see if there is an error.
     */
    private List<BulkItemResponseInfo> validateAndUpdateFarmState(Set<String> farmIds, boolean isEnable) {

        // The lookup and NOT_FOUND handling match validateAndUpdateProvisioning: unknown ids are
        // reported first, then each resolved id gets exactly one result.
        Map<String, String> idToCNMap = getFarmIdToCNMap(farmIds);

        List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();

        farmIds.stream().forEach((id) -> {
            if (!idToCNMap.containsKey(id)) {
                BulkItemResponseInfo bulkItemResponseInfo = new BulkItemResponseInfo("inventory.farm.find.error", null, id, HttpStatus.NOT_FOUND);
                bulkItemResponseInfos.add(bulkItemResponseInfo);
            }
        });

        if (!idToCNMap.isEmpty()) {
            List<String> farmCNs = new ArrayList<>(idToCNMap.values());
            farmIds = idToCNMap.keySet();

            Map<String, DALObjectStore.DALPartialObject> farmPoMap = getFarmPoMap(farmCNs, this.farmUpdateStore, CPFarmEntityDefinition.FARM_CN);

            farmIds.stream().forEach((farmId) -> {
                BulkItemResponseInfo bulkItemResponseInfo = validateAndUpdateFarmStateForFarm(farmId, isEnable, farmPoMap, idToCNMap);
                bulkItemResponseInfos.add(bulkItemResponseInfo);
            });
        }
        return bulkItemResponseInfos;
    }

    /**
     * Validate the enable state of farm
     * @param farmId The Id of the farm in the url segment
     * @param enable Whether to enable the farm
     * @param farmPoMap Map of farm CN to Farm data.
     * @param idToCNMap Map of farm IDs to the corresponding farm CN.
     * @return A Successful response in case of success and validation errors in other cases
     */
    private BulkItemResponseInfo validateAndUpdateFarmStateForFarm(final String farmId, final boolean enable, Map<String, DALObjectStore.DALPartialObject> farmPoMap, Map<String, String> idToCNMap) {
        try {
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.enable.permission.error", null, farmId, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_ENABLE));
            String farmCN = idToCNMap.get(farmId);
            // Unlike the provisioning path, there is no farm type check here, so enable and
            // disable apply to farms of every type.
            DALObjectStore.DALPartialObject farmPO = farmPoMap.get(farmCN);

            return updateFarmStateForValidatedFarm(farmId, enable, farmPO);
        } catch (InsufficientPermissionException | CloudAdminAccessException e) {
            return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), farmId, HttpStatus.FORBIDDEN);
        }
    }

    /**
     * Update the enabled state for the farmId
     * @param farmId the Id of the farm in url segment
     * @param enable Whether to update the enable state
     * @param farmPO Farm PartialObject.
     * @return A Successful response in case of success and validation errors in other cases
     */
    private BulkItemResponseInfo updateFarmStateForValidatedFarm(final String farmId, final boolean enable, DALObjectStore.DALPartialObject farmPO) {
        String displayName = farmPO.get(CPFarmEntityDefinition.DISPLAY_NAME_UPDATE);
        boolean oldEnabled = (boolean) farmPO.get(CPFarmEntityDefinition.FARM_ENABLED);
        // A request that equals the current state returns CONFLICT with no write and no event.
        if (enable ^ oldEnabled) { // enabled state changes. Proceed with the update and return successful response
            farmPO.set(CPFarmEntityDefinition.FARM_ENABLED, enable);
            farmPO.write();

            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enabled", ChangeDescription.ChangeType.MODIFY, Objects.toString(enable)));
            handleFarmEvents(farmPO, farmId, displayName, changes);
            return new BulkItemResponseInfo(farmId, HttpStatus.OK);
        } else { // enabled state does not change. Handle farm conflict condition and return conflict response.
            return handleFarmStateConflict(farmId, enable);
        }
    }

    /**
     * Get the farm CNs from the Ids
     * @param farmIds Set of farm IDs
     * @return Map with key as farm ID and value as farm CN
     */
    private Map<String, String> getFarmIdToCNMap(Set<String> farmIds) {
        // The store is queried by object GUID, so the keys of the returned map are the request ids
        // themselves; duplicate values cannot occur because the input is a set.
        Map<String, DALObjectStore.DALPartialObject> idToPoMap = getFarmPoMap(new ArrayList<>(farmIds), this.readActionFarmStore, CPFarmEntityDefinition.OBJECT_GUID);

        Map<String, String> idToCnMap = new HashMap<>();

        idToPoMap.entrySet().forEach((entry) -> {
            idToCnMap.put(entry.getKey(), entry.getValue().get(CPFarmEntityDefinition.FARM_CN));
        });

        return idToCnMap;
    }

    /**
     * Get DALPartialObject of the farm by the attribute values
     * @param farmCns List of farm CNs
     * @param objectStore farm objectStore
     * @param attrDefn The attribute type to select the records
     * @return Map with key as the corresponding attrDefn value and value as DALPartialObject for the respective farm
     */
    private Map<String, DALObjectStore.DALPartialObject> getFarmPoMap(List<String> farmCns, DALObjectStore objectStore, AttrDefn<String> attrDefn) {
        Map<String, DALObjectStore.DALPartialObject> farmPoMap = new HashMap<>();

        AtomicInteger counter = new AtomicInteger();

        // Splits the list into consecutive chunks by position, where index / BATCH_SIZE gives the
        // chunk number (index 999 is in chunk 0, index 1000 in chunk 1). The counter lives outside
        // the lambda because a lambda cannot change a local int. groupingBy gives no order across
        // chunks, but the results are merged into one map, so order does not matter.
        Collection<List<String>> result = farmCns
                .stream()
                .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE))
                .values();

        for (List<String> farmIds : result) {
            AttrFilter filter = InventoryUtil.buildOrAttrFilter(attrDefn, new HashSet<>(farmIds));

            // try-with-resources closes the paged result even when iteration fails.
            try (DALObjectStore.DALPagedResult pagedResult = objectStore.filter(filter)) {

                for (DALObjectStore.DALPartialObject po : pagedResult) {
                    // Keys are the value of the attribute that was queried, so callers look farms
                    // up by that same attribute.
                    farmPoMap.put(po.get(attrDefn), po);
                }
            } catch (Exception e) {
                // A failed batch is logged and skipped, so its farms are absent from the result,
                // not raised as an error; with an empty input no query runs and the map is empty.
                LOGGER.error("Failed to filter farm objects in getFarmPoMap", e);
            }
        }

        return farmPoMap;
    }

    /**
     * Handle farm enable state conflict and return response based on the argument
     * @param farmId Id of the farm for which to handle the conflict
     * @param enable Whether farm is to be enabled or disabled
     * @return Validation error message based on the boolean
     */
    private BulkItemResponseInfo handleFarmStateConflict(String farmId, boolean enable) {
        if (enable) {
            return new BulkItemResponseInfo("inventory.farm.enable.conflict.error", null, farmId, HttpStatus.CONFLICT);
        } else {
            return new BulkItemResponseInfo("inventory.farm.disable.conflict.error", null, farmId, HttpStatus.CONFLICT);
        }
    }

    /**
     * Handle farm enable provisioning state conflict and return response based on the argument
     * @param farmId Id of the farm for which to handle the conflict
     * @param enableProvisioning Whether farm provisioning should be enabled or disabled
     * @return Validation error message based on the boolean
     */
    private BulkItemResponseInfo handleFarmProvisioningConflict(String farmId, boolean enableProvisioning) {
        if (enableProvisioning) {
            return new BulkItemResponseInfo("inventory.farm.enable.provisioning.conflict.error", null, farmId, HttpStatus.CONFLICT);
        } else {
            return new BulkItemResponseInfo("inventory.farm.disable.provisioning.conflict.error", null, farmId, HttpStatus.CONFLICT);
        }
    }

    /**
     * Log event for updating the farm
     * @param farmPO Farm partial object.
     * @param farmId Farm ID from the url segment
     * @param displayName The farm display name
     * @param changes List of change descriptions
     */
    private void handleFarmEvents(DALObjectStore.DALPartialObject farmPO, String farmId, String displayName, List<ChangeDescription> changes) {
        // The REST id, the farm object id and a display name are always included; the name falls
        // back to the object id when no display name is set.
        Map<com.solbevo.vdi.events.enums.EventAttribute, String> attrs = new EnumMap<>(com.solbevo.vdi.events.enums.EventAttribute.class);
        attrs.put(EventAttribute.PROP_VIEW_API_FARM_ID, farmId);
        attrs.put(EventAttribute.PROP_FARM_ID, farmPO.getObjectId());
        attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, displayName == null ? farmPO.getObjectId() : displayName);

        this.eventLogger.createAndSendEventsWithCommonAttributes(com.solbevo.vdi.events.enums.EventType.VLSI_FARM_UPDATED, changes, attrs);
    }
}
