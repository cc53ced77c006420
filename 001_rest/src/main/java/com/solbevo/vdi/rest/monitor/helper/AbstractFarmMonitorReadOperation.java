/*
 * Builds farm health models from farm directory records, the farm health tracker store and RDS
 * server monitor data. Listing restricts the directory to five server pool types narrowed by
 * folder privileges, fetches all RDS server infos and application counts once, and fills a model
 * per farm. Single-farm lookup instead enforces privilege on that farm id and fetches only its
 * servers. Disabled farms are marked DISABLED; enabled ones get an application count, a status
 * derived from provisioning errors and their servers, and the subclass hook with the tracker and
 * directory objects.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.service.RDSServerMonitorService;
import com.solbevo.vdi.sessionclientapi.SDMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class AbstractFarmMonitorReadOperation<T extends FarmMonitorInfo> implements FarmMonitorReadOperation<T> {
    protected final static Logger LOGGER = Logger.getLogger(AbstractFarmMonitorReadOperation.class);

    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Farm";

    protected ApplicationPoolUtil applicationPoolUtil;
    private RDSServerMonitorService rdsServerMonitorService;
    protected final PermissionHelper permissionHelper;

    private final DALObjectStore farmLdapStore;
    private final DALObjectStore trackerStore;

    protected AbstractFarmMonitorReadOperation(DefaultDALContext context,
            ApplicationPoolUtil applicationPoolUtil,
            RDSServerMonitorService rdsServerMonitorService,
            PermissionHelper permissionHelper) {

        this.farmLdapStore = FarmMonitorEntityDefinition.FARM_LDAP_DEF.getObjectStore(context);
        this.trackerStore = FarmMonitorEntityDefinition.FARM_HEALTH_TRACKER_DEF.getObjectStore(context);
        this.applicationPoolUtil = applicationPoolUtil;
        this.rdsServerMonitorService = rdsServerMonitorService;
        this.permissionHelper = permissionHelper;
    }

    protected abstract T createModel();

    protected abstract void postProcessInfo(T farmMonitorInfo, DALObjectStore.DALPartialObject trackerPO, DALObjectStore.DALPartialObject ldapPO);

    /**
     * A null farm id selects the server list used for health metrics across all farms; otherwise
     * only that farm's servers are fetched.
     */
    private List<RDSServerMonitorInfo> getRDSServerList(String farmId) {
        List<RDSServerMonitorInfo> rdsServerMonitorInfoList;
        if (farmId == null) {
            rdsServerMonitorInfoList = rdsServerMonitorService.listRDSServerMonitorInfosForHealthMetrics();
        } else {
            rdsServerMonitorInfoList = rdsServerMonitorService.listRDSServerMonitorForFarm(farmId);
        }
        return rdsServerMonitorInfoList;
    }

    /**
     * Get Farm Monitor Info for all farms the caller may view
     *
     * @return ArrayList of FarmMonitorInfo
     */
    @Override
    public List<T> listFarmMonitorInfos() {
        List<T> farmMonitorInfoList = new ArrayList<>();

        AttrFilter farmFilter = getFarmFilter();

        // The returned filter replaces the type filter and limits results to farms in folders
        // where the caller holds POOL_VIEW.
        farmFilter = permissionHelper.addFolderPrivilegesToFilter("inventory.farm.read.permission.error", null,
                Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN,
                farmFilter);

        // The map is looked up with the lowercased farm name below; farms absent from it get an
        // application count of zero.
        Map<String, Integer> farmNameToAppCountMap = applicationPoolUtil.getServerDnToAppCountMap();

        // The RDS server list is fetched once for all farms, and computeAndSetFarmStatus picks out
        // each farm's servers by id. The paged result is closed by try-with-resources, and a
        // data-layer error becomes UnexpectedServerException.
        try (DALObjectStore.DALPagedResult pagedResult = farmLdapStore.filter(farmFilter)) {
            List<RDSServerMonitorInfo> rdsServerList = getRDSServerList(null);
            pagedResult.forEach(po -> {
                T farmMonitorInfo = createModel();
                populateFarmMonitorInfo(farmMonitorInfo, po, rdsServerList, farmNameToAppCountMap.getOrDefault(po.get(FarmEntityDefinition.FARM_NAME).toLowerCase(), 0));
                farmMonitorInfoList.add(farmMonitorInfo);
            });
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Farms";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("monitor.farm.read.unexpected.error", null, e);
        }
        return farmMonitorInfoList;
    }

    /**
     * Farms whose server pool type matches none of these five values are left out of the listing;
     * the single-farm lookup does not apply this filter.
     */
    private AttrFilter getFarmFilter() {
        AttrFilter manualFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedICFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedAWSFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AWS_FARM_SERVERPOOLTYPE.getValue());
        AttrFilter automatedCpFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_CP_FARM_SERVERPOOLTYPE.getValue());

        return AttrFilter.Or(manualFarmFilter, automatedFarmFilter, automatedICFarmFilter, automatedAWSFarmFilter,
                automatedCpFarmFilter);
    }

    /**
     * Get FarmMonitor Info for given Farm ID
     *
     * @param id - ID of the farm
     * @return FarmMonitorInfo
     */
    @Override
    public T getFarmMonitorInfo(String id) {
        T farmMonitorInfo = createModel();

        try {
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.read.permission.error", null, id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_VIEW));

            // A missing GUID raises ObjectNotFound, which is turned into EntityNotFoundException;
            // other data-layer errors become UnexpectedServerException.
            DALObjectStore.DALPartialObject ldapPO = farmLdapStore.getByObjectGUID(id);

            Map<String, Integer> farmNameToAppCountMap = applicationPoolUtil.getServerDnToAppCountMap();
            populateFarmMonitorInfo(farmMonitorInfo, ldapPO, getRDSServerList(id), farmNameToAppCountMap.getOrDefault(ldapPO.get(FarmEntityDefinition.FARM_NAME).toLowerCase(), 0));
            return farmMonitorInfo;
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.farm.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.farm.read.unexpected.error", null, e);
        }
    }

    /**
     * The farm type attribute is converted with Enum.valueOf, so a value that names no FarmType
     * constant throws IllegalArgumentException. A disabled farm only gets name, id, details and
     * DISABLED: no application count, no tracker lookup and no postProcessInfo call.
     */
    private T populateFarmMonitorInfo(T farmMonitorInfo,
            DALObjectStore.DALPartialObject ldapPO,
            List<RDSServerMonitorInfo> rdsServerList,
            int appCountFromLDAP) {
        farmMonitorInfo.setName(ldapPO.get(FarmEntityDefinition.FARM_NAME));
        farmMonitorInfo.setId(ldapPO.get(FarmEntityDefinition.OBJECT_GUID));

        FarmMonitorInfo.FarmMonitorDetails details = new FarmMonitorInfo.FarmMonitorDetails(
                FarmMonitorEnums.FarmType.valueOf(ldapPO.get(FarmEntityDefinition.FARM_TYPE).toString()),
                ldapPO.get(FarmMonitorEntityDefinition.FARM_SOURCE));
        farmMonitorInfo.setDetails(details);

        if (!isFarmEnabled(ldapPO)) {
            farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.DISABLED);
        } else {
            populateFarmMonitorTrackerInfo(farmMonitorInfo, ldapPO, rdsServerList, appCountFromLDAP);
        }
        return farmMonitorInfo;
    }

    private void populateFarmMonitorTrackerInfo(T farmMonitorInfo,
            DALObjectStore.DALPartialObject ldapPO,
            List<RDSServerMonitorInfo> rdsServerList,
            int appCountFromLDAP) {

        Integer appCountFromTrackerStore = null;
        // Tracker objects are keyed by the upper-cased directory object id; when none exists,
        // trackerPO stays null and is passed to postProcessInfo as null.
        DALObjectStore.DALPartialObject trackerPO = getTrackerStorePO(ldapPO.getObjectId().toUpperCase());
        if (trackerPO != null) {
            appCountFromTrackerStore = trackerPO.get(FarmMonitorEntityDefinition.APP_COUNT);
            if (appCountFromTrackerStore == null) {
                LOGGER.debug("Failed to get health information for Farm {} from TrackerStore", farmMonitorInfo.getId());
            }
        }
        if (appCountFromTrackerStore != null) {
            // The Integer is unboxed, so this is a numeric comparison; a mismatch is only logged,
            // and the directory-based count is what the model receives.
            if (appCountFromTrackerStore != appCountFromLDAP) {
                LOGGER.debug("AppCount from TrackerStore health does not match with the number of Applications associated with Farm");
            }
        }

        farmMonitorInfo.setApplicationCount(appCountFromLDAP);

        String provError = ldapPO.get(FarmEntityDefinition.VM_PROV_ERROR);
        int serverErrorThreshold = getServerErrorThreshold(ldapPO);

        if (isFarmEnabled(ldapPO)) {
            computeAndSetFarmStatus(farmMonitorInfo, serverErrorThreshold, provError, rdsServerList);
        } else {
            farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.DISABLED);
        }
        // Runs for enabled farms even when computeAndSetFarmStatus returned early or no tracker
        // object was found.
        postProcessInfo(farmMonitorInfo, trackerPO, ldapPO);
    }

    /**
     * Returns null only for ObjectNotFound, which is logged at trace level.
     */
    private DALObjectStore.DALPartialObject getTrackerStorePO(String cn) {
        DALObjectStore.DALPartialObject trackerPO = null;
        try {
            trackerPO = trackerStore.get(cn);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Object not found in tracker ", e);
            LOGGER.trace("Failed to get FarmHealth information from TrackerStore for farmCN:{} ", cn);

        }
        return trackerPO;
    }

    /**
     * The cast unboxes the attribute, so a record without the enabled attribute throws
     * NullPointerException.
     */
    private boolean isFarmEnabled(DALObjectStore.DALPartialObject ldapPO) {
        return (boolean) ldapPO.get(FarmEntityDefinition.FARM_ENABLED);
    }

    /**
     * Same unboxing as above: a missing threshold attribute throws NullPointerException.
     */
    private int getServerErrorThreshold(DALObjectStore.DALPartialObject ldapPO) {
        return (int) ldapPO.get(FarmEntityDefinition.FARMINFO_SERVER_ERROR_THRESHOLD);
    }

    private void computeAndSetFarmStatus(T farmMonitorInfo,
            int serverErrorThreshold,
            String provError,
            List<RDSServerMonitorInfo> rdsServerMonitorInfoList) {

        int warnRDSServerCount = 0;
        int errorRDSServerCount = 0;

        // OK is the default and stays when the farm has no matching servers; in that case
        // rdsServerCount is also left unset.
        farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.OK);

        // A non-blank provisioning error marks an automated farm ERROR at once, without counting
        // its servers.
        if (farmMonitorInfo.getDetails().getType().equals(FarmMonitorEnums.FarmType.AUTOMATED)
                && !RestStringUtils.isBlank(provError)) {
            farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.ERROR);
            return;
        }

        // Servers are matched to this farm by id, ignoring case; servers without a farm id are
        // skipped.
        List<RDSServerMonitorInfo> rdsServerMonitorList = rdsServerMonitorInfoList.stream()
                .filter(rds -> Objects.nonNull(rds.getFarmId()))
                .filter(rds -> rds.getFarmId().equalsIgnoreCase(farmMonitorInfo.getId()))
                .collect(Collectors.toList());

        if (rdsServerMonitorList == null || rdsServerMonitorList.isEmpty()) {
            return;
        }

        farmMonitorInfo.setRdsServerCount(rdsServerMonitorList.size());
        // Each server's disabled-load-index flag is compared with the first server's flag. For
        // example, with flags true, true, false, the third server sets loadIndexMismatch.
        boolean isLoadIndexUnknownForFirstServer = SDMessage.RDSH_LB_SETTINGS.DISABLE_INDEX.getValue() == rdsServerMonitorList.get(0).getLoadIndex() ? true : false;
        boolean loadIndexMismatch = false;
        for (RDSServerMonitorInfo rdsServerMonitorInfo : rdsServerMonitorList) {
            if (rdsServerMonitorInfo.getStatus().equals(RDSServerMonitorEnums.RDSServerStatus.WARNING)) {
                warnRDSServerCount++;
            } else if (rdsServerMonitorInfo.getStatus().equals(RDSServerMonitorEnums.RDSServerStatus.ERROR)) {
                errorRDSServerCount++;
            }
            boolean isLoadIndexUnknownForCurServer = SDMessage.RDSH_LB_SETTINGS.DISABLE_INDEX.getValue() == rdsServerMonitorInfo.getLoadIndex() ? true : false;
            if (!loadIndexMismatch && isLoadIndexUnknownForFirstServer != isLoadIndexUnknownForCurServer) {
                loadIndexMismatch = true;
            }
        }
        // Errors must exceed the threshold to reach ERROR. With threshold 1, two error servers
        // give ERROR, and one error server gives WARNING. With no errors or warnings, a load-index
        // mismatch alone still gives WARNING.
        if (errorRDSServerCount > serverErrorThreshold) {
            farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.ERROR);
        } else if (errorRDSServerCount > 0 || warnRDSServerCount > 0 || loadIndexMismatch) {
            farmMonitorInfo.setStatus(FarmMonitorEnums.FarmStatus.WARNING);
        }
    }
}
