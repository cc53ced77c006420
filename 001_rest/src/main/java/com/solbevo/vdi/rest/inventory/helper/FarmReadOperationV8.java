/*
 * Builds the V8 farm read model on top of the V7 reader: it creates FarmInfoV8 instances and,
 * after the parent fills the common fields, adds the source, RDS server count, session limits and
 * AWS settings. For non-automated farms the session limit is first set from the stored per-server
 * maximum and then, when the desktop tracker holds the farm's machines, replaced by a total summed
 * over those machines. Where isAWSFarmSource holds, the capacity provider's driver supplies
 * credentials for an SDK handler that looks up directory, bundle and image names. Automated farms
 * get the stored per-server maximum and provisioning status data.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.Driver;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.util.Optional;
import java.util.Set;

public class FarmReadOperationV8<T extends FarmInfoV8, S extends FarmReadOperationsContextV2> extends FarmReadOperationV7<T, S> {
    private static final Logger LOGGER = Logger.getLogger(FarmReadOperationV8.class);

    public FarmReadOperationV8(
        DefaultDALContext defaultDALContext,
        VDIContext vdiContext,
        DalFilterHelper dalFilterHelper,
        FarmHelper farmHelper,
        PermissionHelper permissionHelper,
        InventoryHelper inventoryHelper,
        FarmOperationsHelper farmOperationsHelper,
        ApplicationPoolUtil applicationPoolUtil) {
        super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, applicationPoolUtil);
    }

    @Override
    protected Class<T> getModelClass() {
        // The cast is unchecked, so it matches only while T is FarmInfoV8 itself; a narrower T
        // needs its own override here and in createModel.
        return (Class<T>) FarmInfoV8.class;
    }

    @Override
    protected T createModel() {
        return (T) new FarmInfoV8();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
        // The parent runs first, so any field set below replaces what it wrote.
        super.postProcessInfo(info, po, poolInfo, context);
        info.setSource(po.get(FarmEntityDefinition.FARM_SOURCE));

        // Integer.MAX_VALUE stands for no limit; initMaxSessions and the check further down
        // compare this against an int, so a null here would throw on unboxing.
        Integer maxSessionPerRdsServer = po.get(FarmEntityDefinition.RDS_MAX_SESSIONS);
        info.setMaxNumberOfRdsServers(po.get(FarmEntityDefinition.RDS_SERVER_COUNTS));
        if (info.getType() != FarmEnums.FarmType.AUTOMATED) {
            initMaxSessions(info, maxSessionPerRdsServer);
            DesktopTracker tracker = DesktopTracker.getInstance();
            // The tracker is keyed by the farm's DN, derived from the object id.
            PoolInformation pool = tracker.getPoolInformation(LocalLDAPObjectStoreFactories.FARM.getDN(po.getObjectId()));
            Set<MachineInformation> allMachines = null;
            // If the pool is unknown or lockForRead returns false, allMachines stays null and the
            // values from initMaxSessions are kept.
            if (pool != null && pool.lockForRead()) {
                try {
                    allMachines = pool.getMachines();
                } finally {
                    pool.releaseReadLock();
                }
            }
            if (null != allMachines && !allMachines.isEmpty()) {
                // Runs after initMaxSessions, so live machine data overrides the stored limit when
                // there is any.
                populateMaxSessionsUsingRDSServerInfo(info, allMachines);
            }

        }

        if (isAWSFarmSource(po)) {
            info.getAutomatedFarmSettings().setCapacityProviderId(po.get(FarmEntityDefinition.CAPACITY_PROVIDER_ID));
            populateAwsCoreFarmSettings(info, po);
        }
        if (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED) {
            // The unlimited marker is reported to callers as null, not as Integer.MAX_VALUE.
            info.setMaxSessionsPerRdsServer(maxSessionPerRdsServer != Integer.MAX_VALUE ? maxSessionPerRdsServer : null);
            info.getAutomatedFarmSettings().setProvisioningStatusData(po.get(FarmEntityDefinition.PROVISIONING_STATUS_DATA_READ_V4));
        }
    }

    /**
     * Sums each machine's limit, preferring the admin-set string over the reported value; for
     * example, an admin value of "10" plus a reported 20 gives LIMITED with 30. A non-numeric
     * admin string makes parseInt throw NumberFormatException.
     */
    private void populateMaxSessionsUsingRDSServerInfo(T farmInfo, Set<MachineInformation> allMachines) {
        int maxSessions = 0;
        for (MachineInformation machine : allMachines) {
            String maxSessionByAdmin = machine.getMaximumSessions();
            int rdsServerMaxSessionCount;

            if (null != maxSessionByAdmin) {
                rdsServerMaxSessionCount = Integer.parseInt(maxSessionByAdmin);
            } else {
                rdsServerMaxSessionCount = machine.getMaxSessions();
            }

            // Integer.MAX_VALUE marks a server without a session limit
            if (Integer.MAX_VALUE == rdsServerMaxSessionCount) {
                // Returning early leaves maxSessions as initMaxSessions set it, and the partial
                // sum is dropped.
                farmInfo.setMaxSessionType(RDSServerEnums.MaxSessionType.UNLIMITED);
                return;
            }
            maxSessions += rdsServerMaxSessionCount;
        }
        farmInfo.setMaxSessionType(RDSServerEnums.MaxSessionType.LIMITED);
        farmInfo.setMaxSessions(maxSessions);
    }

    private void initMaxSessions(T farmInfo, Integer maxSessions) {
        // For example, 50 gives LIMITED with maxSessions 50, while Integer.MAX_VALUE gives
        // UNLIMITED with maxSessions null.
        RDSServerEnums.MaxSessionType sessionsType = maxSessions == Integer.MAX_VALUE ? RDSServerEnums.MaxSessionType.UNLIMITED : RDSServerEnums.MaxSessionType.LIMITED;
        farmInfo.setMaxSessionType(sessionsType);
        farmInfo.setMaxSessions(RDSServerEnums.MaxSessionType.LIMITED == sessionsType ? maxSessions : null);
    }

    private void populateAwsCoreFarmSettings(T info, DALObjectStore.DALPartialObject po) {
        // A new settings object is built on every read and attached to the automated settings
        // returned by the parent.
        FarmInfoV8.AwsCoreFarmSettings awsCoreDesktopSettings = new FarmInfoV8.AwsCoreFarmSettings();
        populateAwsCoreFarmSettings(awsCoreDesktopSettings, po);
        info.getAutomatedFarmSettings().setAwsCoreFarmSettings(awsCoreDesktopSettings);
    }

    protected void populateAwsCoreFarmSettings(FarmInfoV8.AwsCoreFarmSettings awsCoreDesktopSettings, DALObjectStore.DALPartialObject po) {
        String capServerDn = po.get(FarmEntityDefinition.CAPACITY_PROVIDER_DN);
        // The driver registered under the capacity provider DN supplies the region and provider
        // credentials for the SDK handler.
        Driver driver = PoolManager.GetPoolManager().getDriver(capServerDn);

        AwsSdkHandler handler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(driver.getRegion(), driver.getProviderId(), driver.getProviderKey()));

        String bundleId = po.get(FarmEntityDefinition.BUNDLE);
        String directoryId = po.get(FarmEntityDefinition.DIRECTORY);
        awsCoreDesktopSettings.setBundleId(bundleId);
        awsCoreDesktopSettings.setDirectoryId(directoryId);

        // Each lookup may return null; the matching name is then left unset, while the IDs above
        // are still filled in.
        Optional.ofNullable(handler.getDirectoryById(directoryId))
            .ifPresent(awsDirectory -> awsCoreDesktopSettings.setDirectoryName(awsDirectory.directoryName));

        Optional.ofNullable(handler.getBundleById(bundleId))
            .ifPresent(awsBundle -> {
                awsCoreDesktopSettings.setBundleName(awsBundle.name);
                awsCoreDesktopSettings.setImageId(awsBundle.imageId);
                // The image is looked up only once a bundle is found, because its ID comes from
                // that bundle.
                Optional.ofNullable(handler.getImageById(awsBundle.imageId))
                    .ifPresent(awsImage -> awsCoreDesktopSettings.setImageName(awsImage.name()));
            });

        awsCoreDesktopSettings.setRunningMode(po.get(FarmEntityDefinition.WORKSPACE_RUNNING_MODE));
    }
}
