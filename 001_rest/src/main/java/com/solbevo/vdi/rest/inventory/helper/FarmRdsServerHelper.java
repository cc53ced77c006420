/*
 * Adds RDS servers to a farm or removes them from it as bulk requests, and returns a list of
 * per-id BulkItemResponseInfo results. Both public methods load the farm and check it. They then
 * sort the requested ids into invalid ones, which get an error response at once, and valid ones,
 * which go into an id-to-object map, and then rewrite the farm's stored set of server DNs. After
 * the write, valid servers get the farm's access group on add or a null group on remove, and
 * automated farms have the removed servers' VMs deleted from disk. One event is sent per valid
 * server, and data layer failures surface as UnexpectedServerException.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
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
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Contains helper methods to handle Farm RDS server
 */
@Component
public class FarmRdsServerHelper
{
    private final static Logger LOGGER = Logger.getLogger(FarmRdsServerHelper.class);

    /**
     * Messages for trace logs only; the errors returned to clients use the separate message keys
     * passed to the exceptions and responses.
     */
    private final static String UNEXPECTED_ERROR_ADD_RDS_SERVER = "Unexpected error occurred while adding RDS servers to farm.";
    private final static String UNEXPECTED_ERROR_REMOVE_RDS_SERVER = "Unexpected error occurred while removing RDS servers from farm.";
    private final static String FARM_NOT_FOUND = " Unable to find farm for requested id.";
    private final RestEventLogger eventLogger;
    private final FarmValidationHelper farmValidationHelper;
    private final FarmHelper farmHelper;
    private final FarmDeletionHelper farmDeletionHelper;
    /**
     * Opened on the farm entity definition and used to read and write the farm's stored RDS server
     * DN set, access group DN and display name.
     */
    private final DALObjectStore farmManageRdsServerStore;
    /**
     * Covers all RDS server records; each request reloads the full id-to-object map from it
     * through farmValidationHelper.
     */
    private final DALObjectStore rdsServerStore;

    @Autowired
    public FarmRdsServerHelper(
        DefaultDALContext dalContext,
        RestEventLogger eventLogger,
        FarmValidationHelper farmValidationHelper,
        FarmHelper farmHelper,
        FarmDeletionHelper farmDeletionHelper)
    {
        this.farmManageRdsServerStore = FarmEntityDefinition.FARM_MANAGE_RDS_SERVERS.getObjectStore(dalContext);
        this.rdsServerStore = RDSServerEntityDefinition.ALL_RDSSERVER_INFO_ENTITY.getObjectStore(
            dalContext);
        this.eventLogger = eventLogger;
        this.farmValidationHelper = farmValidationHelper;
        this.farmHelper = farmHelper;
        this.farmDeletionHelper = farmDeletionHelper;
    }

    /**
     * Farm checks run before any id is looked at, so a farm being deleted or a non-manual farm
     * fails the whole request by exception rather than through per-id responses. Example: ids {a,
     * b, c} with a rejected as not found, b rejected as in use and c valid give NOT_FOUND for a,
     * BAD_REQUEST for b, and NO_CONTENT for c once the farm write succeeds.
     */
    public List<BulkItemResponseInfo> addRdsServers(String farmId, Set<String> rdsServerIds)
    {
        try
        {
            DALPartialObject farmPo = getFarmPo(farmId);
            validateFarm(farmPo);

            ArrayList<BulkItemResponseInfo> responses = new ArrayList<>();
            Map<String, DALPartialObject> validRdsServersPoMap = getValidRdsServersMapForAddRdsServer(rdsServerIds, responses);

            // With no valid server nothing is written and no event is sent; responses then hold
            // only the per-id errors, or nothing for an empty request.
            if (validRdsServersPoMap.isEmpty())
            {
                return responses;
            }

            updateFarmWithRdsServer(farmPo, validRdsServersPoMap, responses, true);
            // Copies the farm's access group DN onto each added server; per-server failures are
            // only logged, so they never change the responses.
            updateRdsServerAccessGroupWithFarmAccessGroup(farmPo, validRdsServersPoMap);

            String farmDisplayName = farmPo.get(FarmEntityDefinition.DISPLAY_NAME_UPDATE);
            // One event per valid server, each carrying the farm id and display name.
            handleEvents(farmId, farmDisplayName, validRdsServersPoMap, EventType.VLSI_FARM_RDSSERVER_ADDED);

            return responses;
        }
        catch (DataLayerException exp)
        {
            LOGGER.trace(UNEXPECTED_ERROR_ADD_RDS_SERVER, exp);
            throw new UnexpectedServerException("inventory.farm.rds-servers.add.unexpected.error", null, exp);
        }
    }

    /**
     * Unlike adding, the farm need not be manual: only a delete in progress blocks removal, and
     * automated farms also have the removed servers' VMs deleted. A server counts as part of the
     * farm when its DN is in the farm's stored DN set or the desktop tracker places it in this
     * farm.
     */
    public List<BulkItemResponseInfo> removeRdsServers(String farmId, Set<String> rdsServerIds)
    {
        try
        {
            DALPartialObject farmPo = getFarmPo(farmId);
            farmValidationHelper.checkIfDeleteInProgress(farmPo);

            // May be null when the farm has no stored DNs; the membership check then relies on the
            // desktop tracker alone.
            Set<String> existingRdsServerDns = farmPo.get(FarmEntityDefinition.FARM_RDS_SERVER_DNS_STORED);

            ArrayList<BulkItemResponseInfo> responses = new ArrayList<>();
            Map<String, DALPartialObject> validRdsServersPoMap = getValidRdsServersMapForRemoveRdsServer(rdsServerIds, responses, existingRdsServerDns, farmId);

            // All RDS server are invalid or none in
            // request list, so send reponse.
            if (validRdsServersPoMap.isEmpty())
            {
                return responses;
            }

            updateFarmWithRdsServer(farmPo, validRdsServersPoMap, responses, false);
            // Passes a null access group DN for each removed server, in place of the farm's group
            // that is set on add.
            updateRdsServerAccessGroup(validRdsServersPoMap, null);
            // Passes the map's keys, so VM deletion works on request ids, not DNs.
            deleteRdsServerIfAutomatedFarm(farmPo, validRdsServersPoMap.keySet());

            String farmDisplayName = farmPo.get(FarmEntityDefinition.DISPLAY_NAME_UPDATE);
            handleEvents(farmId, farmDisplayName, validRdsServersPoMap, EventType.VLSI_FARM_RDSSERVER_REMOVED);

            return responses;
        }
        catch (DataLayerException exp)
        {
            LOGGER.trace(UNEXPECTED_ERROR_REMOVE_RDS_SERVER, exp);
            throw new UnexpectedServerException("inventory.farm.rds-servers.remove.unexpected.error", null, exp);
        }
    }

    /**
     * Maps ObjectNotFound to EntityNotFoundException keyed by the farm id, so callers see a
     * not-found error instead of a data layer failure.
     */
    private DALPartialObject getFarmPo(String farmId)
    {
        try
        {
            return farmManageRdsServerStore.getByObjectGUID(farmId);
        }
        catch (ObjectNotFound exp)
        {
            LOGGER.trace(FARM_NOT_FOUND, exp);
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, exp);
        }
    }

    /**
     * Checked in this order, so a farm being deleted is reported before a non-manual one.
     */
    private void validateFarm(DALPartialObject farmPo)
    {
        farmValidationHelper.checkIfDeleteInProgress(farmPo);
        farmValidationHelper.enforceManualFarm(farmPo);
    }

    private Map<String, DALPartialObject> getValidRdsServersMapForRemoveRdsServer(Set<String> rdsServerIds,
        List<BulkItemResponseInfo> responses, Set<String> existingRdsServerDns, String farmId)
    {
        // The full server map is fetched once per request and reused for every id rather than
        // looked up per id.
        Map<String, DALPartialObject> rdsServerIdPoMap = farmValidationHelper.getRdsServerIdPoMap(
            rdsServerStore);

        HashMap<String, DALPartialObject> validRdsServersMap = new HashMap<>();
        rdsServerIds.forEach(
            id -> populateResponseForInvalidIdForRemoveRdsServer(id, responses, validRdsServersMap, rdsServerIdPoMap,
                existingRdsServerDns, farmId)
        );

        return validRdsServersMap;
    }

    /**
     * Each id ends in one of three places: a NOT_FOUND response if unknown, the valid map if it
     * belongs to this farm, or a BAD_REQUEST unassigned response otherwise.
     */
    private void populateResponseForInvalidIdForRemoveRdsServer(String rdsServerId,
        List<BulkItemResponseInfo> responses, HashMap<String, DALPartialObject> validRdsServersMap,
        Map<String, DALPartialObject> rdsServerIdPoMap, Set<String> existingRdsServerDns, String farmId)
    {
        // Invalid RDS server id
        if (!rdsServerIdPoMap.containsKey(rdsServerId))
        {
            responses.add(new BulkItemResponseInfo("inventory.rds-server.find.error", null, rdsServerId,
                HttpStatus.NOT_FOUND));
        }
        // Valid RDS server id
        else
        {
            // check if validRdsServerId present in existing RdsServer farm dns,
            // only if present add id to valid list else add it to response.
            if (checkIfRdsServerPartOfFarm(rdsServerIdPoMap, rdsServerId, existingRdsServerDns, farmId))
            {
                validRdsServersMap.put(rdsServerId, rdsServerIdPoMap.get(rdsServerId));
            }
            else
            {
                responses.add(new BulkItemResponseInfo("inventory.rds-server.farm.unassigned.error",
                    null, rdsServerId, HttpStatus.BAD_REQUEST));
            }
        }
    }

    /**
     * Checks the stored DN set first and asks the desktop tracker only when the set is null or
     * lacks the DN; the DN is derived from the server object's id through the PM factory.
     */
    private boolean checkIfRdsServerPartOfFarm(Map<String, DALPartialObject> rdsServerIdPoMap,
        String rdsServerId, Set<String> existingRdsServerDns, String farmId)
    {
        DALPartialObject po = rdsServerIdPoMap.get(rdsServerId);
        String dn = LocalLDAPObjectStoreFactories.PM.getDN(po.getObjectId());
        if (existingRdsServerDns != null && existingRdsServerDns.contains(dn))
            return true;

        return isRdsServerPartOfFarmInTracker(dn, farmId);
    }

    /**
     * This method check for farm id in desktop tracker
     * @param rdsServerDn
     * @param farmId
     * @return true if Rds server is part of farm else false
     */
    private boolean isRdsServerPartOfFarmInTracker(String rdsServerDn, String farmId)
    {
        MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDn);

        if (machineInfo == null)
            return false;

        PoolInformation poolInformation = machineInfo.getPoolInformation();

        // Example: a server whose tracked pool has a server group GUID equal to farmId counts as a
        // member; missing machine info, missing pool info or a different GUID gives false.
        return (poolInformation != null && farmId.equals(poolInformation.getServerGroupObjectGUID()));
    }

    private Map<String, DALPartialObject> getValidRdsServersMapForAddRdsServer(Set<String> rdsServerIds,
        List<BulkItemResponseInfo> responses)
    {
        Map<String, DALPartialObject> rdsServerMap = farmValidationHelper.getRdsServerIdPoMap(
            rdsServerStore);

        HashMap<String, DALPartialObject> validRdsServersMap = new HashMap<>();
        rdsServerIds.forEach(
            id -> populateResponseForValidAndInvalidRdsServerForAddRdsServer(id, responses, validRdsServersMap, rdsServerMap)
        );

        return validRdsServersMap;
    }

    /**
     * validateRdsServer signals problems by exception; only its two handled kinds become per-id
     * responses, and any other exception escapes and ends the whole request.
     */
    private void populateResponseForValidAndInvalidRdsServerForAddRdsServer(String rdsServerId,
        List<BulkItemResponseInfo> responses, Map<String, DALPartialObject> validRdsServersMap,
        Map<String, DALPartialObject> allRdsServersMap)
    {
        // Validate provided RDS server
        try
        {
            farmValidationHelper.validateRdsServer(rdsServerId, allRdsServersMap);
            // Reached only when validation threw nothing, so only validated ids enter the map.
            validRdsServersMap.put(rdsServerId, allRdsServersMap.get(rdsServerId));
        }
        // Invalid RDS server
        catch (EntityInUseException exp)
        {
            responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.BAD_REQUEST, exp));
        }
        catch (EntityNotFoundException exp)
        {
            responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.NOT_FOUND, exp));
        }
    }

    /**
     * Builds the new full DN set and hands it to the overload that writes it. Example for add:
     * stored {dnA} plus valid {dnB} gives {dnA, dnB}; for remove: stored {dnA, dnB} minus {dnB}
     * gives {dnA}.
     */
    private void updateFarmWithRdsServer(DALPartialObject farmPo,
        Map<String, DALPartialObject> validRdsServersMap, List<BulkItemResponseInfo> responses, boolean isAddRdsServer)
    {
        // Add valid RDS server
        Set<String> allRdsServers = farmPo.get(FarmEntityDefinition.FARM_RDS_SERVER_DNS_STORED);
        // Because these are set operations, adding a DN already stored leaves the set unchanged,
        // and removing one not stored does nothing.
        Set<String> rdsServerDns = populateRdsServerDn(validRdsServersMap);

        if (isAddRdsServer)
        {
            // Add new RDS server to existing list
            if(allRdsServers == null)
            {
                allRdsServers = rdsServerDns;
            }
            else
            {
                allRdsServers.addAll(rdsServerDns);
            }
        }
        // unlink rds server from farm
        else{
            // no farm rds servers dns present. Send empty set to LDAP
            if(allRdsServers == null)
            {
                // A null stored set becomes an empty set, so the write still has a value to store.
                allRdsServers = new HashSet<>();
            }
            // Remove specified RDS servers from existing list.
            else
            {
                allRdsServers.removeAll(rdsServerDns);
            }
        }

        updateFarmWithRdsServer(farmPo, allRdsServers, validRdsServersMap, responses, isAddRdsServer);
    }

    /**
     * When adding, any write failure is caught and turned into an INTERNAL_SERVER_ERROR response
     * for every valid id, so callers still get one response per id and the steps that follow still
     * run. When removing, a write failure is thrown so the steps that follow do not run.
     */
    private void updateFarmWithRdsServer(DALPartialObject farmPo, Set<String> rdsServerToBeUpdated, Map<String,
            DALPartialObject> validRdsServersMap, List<BulkItemResponseInfo> responses, boolean isAddRdsServer)
    {
        try
        {
            // The whole set replaces the stored attribute, and NO_CONTENT responses are added only
            // after write returns.
            farmPo.set(FarmEntityDefinition.FARM_RDS_SERVER_DNS_STORED, rdsServerToBeUpdated);
            farmPo.write();
            validRdsServersMap.keySet()
                .forEach(id -> responses.add(new BulkItemResponseInfo(id, HttpStatus.NO_CONTENT)));
        }
        catch (Exception exp)
        {
            String errorMessage = isAddRdsServer ? "Unable to add RDS server to farm." : "Unable to remove RDS server from farm.";
            String errorKey = isAddRdsServer ? "inventory.farm.rds-servers.add.unexpected.error" : "inventory.farm.rds-servers.remove.unexpected.error";

            LOGGER.trace(errorMessage, exp);
            if (!isAddRdsServer)
            {
                throw new UnexpectedServerException(errorKey, null, exp);
            }
            validRdsServersMap.keySet().forEach(
                id -> responses.add(new BulkItemResponseInfo(errorKey, null, id,
                    HttpStatus.INTERNAL_SERVER_ERROR))
            );
        }
    }

    /**
     * Set semantics drop duplicate DNs, and the order of the map is not kept.
     */
    private HashSet<String> populateRdsServerDn(
        Map<String, DALPartialObject> validRdsServersMap)
    {
        HashSet<String> rdsServerDns = new HashSet<>();
        validRdsServersMap.forEach(
            (id, po) -> rdsServerDns.add(LocalLDAPObjectStoreFactories.PM.getDN(po.getObjectId()))
        );
        return rdsServerDns;
    }

    private void updateRdsServerAccessGroupWithFarmAccessGroup(DALPartialObject farmPo,
        Map<String, DALPartialObject> rdsServerMap)
    {
        String accessGroupDn = farmPo.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN);
        updateRdsServerAccessGroup(rdsServerMap, accessGroupDn);
    }

    /**
     * Each server is updated on its own; a failure is trace-logged and the loop goes on, so
     * responses already built stay as they are.
     */
    private void updateRdsServerAccessGroup(Map<String, DALPartialObject> rdsServerMap,
        String accessGroupDn)
    {
        rdsServerMap.forEach(
            (id, po) -> {
                try
                {
                    farmHelper.setRDSServerAdminFolderDN(po, accessGroupDn);
                }
                catch (Exception exp)
                {
                    LOGGER.trace(
                        "Exception occurred during updating access group for RDS servers " + id + ".", exp);
                }
            }
        );
    }

    /**
     * Skipped for non-automated farms; for automated ones each VM deletion failure is only logged,
     * so the remaining ids are still tried.
     */
    private void deleteRdsServerIfAutomatedFarm(DALPartialObject farmPo, Set<String> rdsServersToBeDeleted)
    {
        if (farmValidationHelper.checkIfAutomatedFarm(farmPo))
        {
            rdsServersToBeDeleted.forEach(id -> {
                try
                {
                    farmDeletionHelper.deleteVMFromDisk(id);
                }
                catch (Exception exp)
                {
                    LOGGER.trace("Exception occurred during deleting VM from disk for RDS server " + id + ".", exp);
                }
            });
        }
    }

    /**
     * Sets the farm-level attributes once and shares one map across every server's event.
     */
    private void handleEvents(String farmId, String farmName, Map<String, DALPartialObject> rdsServerMap,
        EventType eventType)
    {
        EnumMap<EventAttribute, String> eventAttributeMap = new EnumMap<>(
            EventAttribute.class);
        eventAttributeMap.put(EventAttribute.PROP_FARM_ID, farmId);
        eventAttributeMap.put(EventAttribute.PROP_FARM_DISPLAY_NAME, farmName);

        rdsServerMap.forEach(
            (id, po) ->
                sendEventForRdsServer(id, po.get(RDSServerEntityDefinition.RDSSERVER_NAME), eventType,
                    eventAttributeMap)
        );
    }

    /**
     * Overwrites the server id and name in the shared map before each send, so every event carries
     * the current server's values along with the farm's.
     */
    private void sendEventForRdsServer(String id, String rdsServerName, EventType eventType,
        Map<EventAttribute, String> eventAttributeMap)
    {
        eventAttributeMap.put(EventAttribute.PROP_RDSSERVER_ID, id);
        eventAttributeMap.put(EventAttribute.PROP_RDSSERVER_DISPLAY_NAME, rdsServerName);
        eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }
}
