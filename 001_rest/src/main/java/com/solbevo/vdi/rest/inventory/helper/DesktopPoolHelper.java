/*
 * Converts a partial data-layer record of a desktop pool into a DesktopPoolInfo REST model, and
 * turns data-layer failures into REST exceptions. getInfoFromPartialObject copies the top-level
 * fields and the common settings, then branches on pool type. RDS pools get only client
 * restrictions and a multi-session flag. Other pools go through populateSessionSettings and
 * populateDisplayProtocolSettings, whose private helpers translate stored codes (timeout minutes,
 * refresh policy strings, monitor sizes) into model enums. The static methods supply field names
 * to ignore for non-RDS and automated pools, the automated list extending the non-RDS one.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.SVIRefreshPolicy;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Helper class to build desktop pool info from a partial object of desktop pool
 * */
@Component
public class DesktopPoolHelper {

    /**
     * Shared by the three handle methods, which log expected lookup and data-layer failures at
     * trace level and any other failure at error level.
     */
    private static final Logger LOGGER = Logger.getLogger(DesktopPoolHelper.class);

    /**
     * Builds a new model from one partial object; the non-RDS path unboxes several attributes to
     * primitives (timeouts, 3D flag, VRAM size, monitor count), so those attributes must be
     * present in po or the cast throws NullPointerException.
     */
    public DesktopPoolInfo getInfoFromPartialObject(DALObjectStore.DALPartialObject po) {
        DesktopPoolInfo info = new DesktopPoolInfo();

        info.setId(po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
        info.setName(po.get(DesktopPoolEntityDefinition.POOL_NAME));
        info.setDisplayName(po.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME));
        info.setDescription(po.get(DesktopPoolEntityDefinition.POOL_DESCRIPTION));
        info.setEnabled(po.get(DesktopPoolEntityDefinition.POOL_ENABLED));
        info.setType(po.get(DesktopPoolEntityDefinition.POOL_TYPE));
        info.setSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE));

        // Settings

        DesktopPoolInfo.DesktopPoolSettings settings = new DesktopPoolInfo.DesktopPoolSettings();
        settings.setDeleteInProgress(po.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS));
        settings.setCsRestrictionTags(po.get(DesktopPoolEntityDefinition.CS_RESTRICTION_TAGS));
        settings.setCategoryFolderName(po.get(InventoryEntityDefinition.CATEGORY_FOLDER));
        settings.setShortcutLocations(po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_READ));
        // Boolean.TRUE.equals turns a missing (null) flag into false instead of failing on
        // unboxing.
        settings.setAllowMutilpleSessionsPerUser(Boolean.TRUE.equals(po.get(DesktopPoolEntityDefinition.MULTI_SESSION_RDS_POOLS_ALLOWED)));
        settings.setSessionType(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE));
        settings.setCloudManaged(po.get(DesktopPoolEntityDefinition.CLOUD_MANAGED));
        settings.setCloudAssigned(po.get(DesktopPoolEntityDefinition.CLOUD_ASSIGNED));

        // The settings object is attached before the type branch; the branch keeps mutating this
        // same instance, so its later changes still appear in info.
        info.setSettings(settings);

        // A null or any non-RDS type fails this check and takes the else branch.
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(info.getType())) {

            settings.setEnableClientRestrictions(po.get(DesktopPoolEntityDefinition.CLIENT_RESTRICTIONS));

            // Session settings
            settings.setSessionSettings(new DesktopPoolInfo.DesktopPoolSessionSettings());
            // For RDS pools the session settings carry only the multi-session flag; power policy,
            // timeouts and refresh settings stay unset.
            settings.getSessionSettings()
                    .setAllowMultipleSessionsPerUser(po.get(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED));
        } else {
            // Enable client restrictions is not valid field for other pools
            settings.setEnableClientRestrictions(false);

            // The root level multiple sessions flag is only set for RDS
            // Desktop pool
            settings.setAllowMutilpleSessionsPerUser(false);

            // Must run after the top-level fields are set, because populateSessionSettings reads
            // the pool type and source back from info.
            populateSessionSettings(po, info, settings);

            populateDisplayProtocolSettings(po, settings);
        }

        return info;
    }

    /**
     * Never returns normally: it always throws, mapping ObjectNotFound to EntityNotFoundException
     * carrying the requested id and the original cause.
     */
    public void handleDesktopPoolEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Unable to find the Desktop Pool";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    }

    /**
     * Always throws; the data-layer cause is kept on the UnexpectedServerException and logged only
     * at trace level.
     */
    public void handleDataLayerException(DataLayerException e) {
        String errorMessage = "Unexpected error occurred while fetching the desktop pool.";
        LOGGER.trace(errorMessage, e);
        throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
    }

    /**
     * Catch-all counterpart to handleDataLayerException; same message key, but the failure is
     * logged at error level before being rethrown.
     */
    public void handleException(Exception e) {
        String errorMessage = "Unable to read the requested desktop pool entity";
        LOGGER.error(errorMessage, e);
        throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
    }

    /**
     * Returns the list of field names to be ignored for Non-RDS desktop pool type.
     */
    public static List<String> getListOfFieldsToBeIgnoredForNonRDSDesktopPool() {

        // Wrapped in a new ArrayList because List.of is immutable, and
        // getListOfFieldsToBeIgnoredForAutomatedDesktopPool appends to the returned list.
        return new ArrayList<>(List.of("allowRdsPoolMultiSessionPerUser",
                "displayMachineAlias",
                "allowMultipleUserAssignments",
                "automaticUserAssignment",
                "displayAssignedMachineName",
                "sessionSettings",
                "displayProtocolSettings",
                "displayProtocolSettings.allowUsersToChooseProtocol",
                "viewStorageAcceleratorSettings"));
    }

    /**
     * Returns the nine non-RDS names plus five automated-pool names, fourteen entries in all, in a
     * fresh list on each call.
     */
    public static List<String> getListOfFieldsToBeIgnoredForAutomatedDesktopPool() {
        List<String> ignoredFieldNames = getListOfFieldsToBeIgnoredForNonRDSDesktopPool();
        ignoredFieldNames.add("customizationSettings");
        ignoredFieldNames.add("nics");
        ignoredFieldNames.add("provisioningSettings");
        ignoredFieldNames.add("patternNamingSettings.maxNumberOfMachines");
        ignoredFieldNames.add("storageSettings.reclaimVmDiskSpace");
        return ignoredFieldNames;
    }
    /**
     * Populate the DesktopPoolSettings fields for non-RDS desktop pool
     */
    private void populateSessionSettings(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo info,
            DesktopPoolInfo.DesktopPoolSettings settings
    ) {
        // Populate session settings
        DesktopPoolInfo.DesktopPoolSessionSettings sessionSettings = new DesktopPoolInfo.DesktopPoolSessionSettings();

        // Only managed desktops read the stored power policy; every other pool reports
        // TAKE_NO_POWER_ACTION regardless of what is stored.
        if (DesktopPoolUtil.isManagedDesktop(info.getType(), info.getSource())) {
            sessionSettings.setPowerPolicy(po.get(DesktopPoolEntityDefinition.POWER_POLICY));
        } else {
            sessionSettings.setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
        }

        // Always filled, because the disconnected-session timeout applies to every non-RDS pool.
        populateDisconnectSessionSettings(po, sessionSettings);

        // Empty-session timeout and logoff-after-timeout are read only when the supported session
        // type allows app remoting; otherwise those fields stay unset.
        if (DesktopPoolUtil.isAppRemotingEnabled(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {

            populateEmptySessionSettings(po, sessionSettings);

            sessionSettings.setLogoffAfterTimeout(po.get(DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT));
        }

        sessionSettings.setAllowUsersToResetMachines(po.get(DesktopPoolEntityDefinition.USER_RESET_ALLOWED));
        sessionSettings.setAllowMultipleSessionsPerUser(po.get(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED));

        sessionSettings.setDeleteOrRefreshMachineAfterLogoff(
                po.get(DesktopPoolEntityDefinition.DELETE_POLICY));

        // Default, overridden below for composer and instant clone pools
        sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER);

        // Only composer and instant-clone sources replace the NEVER default with the stored
        // refresh policy.
        if (DesktopPoolUtil.isComposerSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE)) ||
                DesktopPoolUtil.isInstantCloneEngineSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            populateRefreshOSDiskAfterLogoff(po, sessionSettings);
        }

        settings.setSessionSettings(sessionSettings);
    }


    /**
     * Populate the DisplayProtocolSettings fields for non-RDS desktop pool
     */
    private void populateDisplayProtocolSettings(DALObjectStore.DALPartialObject po, DesktopPoolInfo.DesktopPoolSettings settings) {
        // Display protocol settings
        DesktopPoolInfo.DesktopPoolDisplayProtocolSettings displayProtocolSettings =
                new DesktopPoolInfo.DesktopPoolDisplayProtocolSettings();

        // html settings
        displayProtocolSettings.setHtmlAccessEnabled(true);

        displayProtocolSettings.setSessionCollaborationEnabled(po.get(DesktopPoolEntityDefinition.COLLABORATION_ENABLED));
        displayProtocolSettings.setDefaultDisplayProtocol(po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT));
        displayProtocolSettings.setAllowUsersToChooseProtocol(po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE));

        @SuppressWarnings("unchecked")
        List<String> levels = po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL);
        // A missing protocol list leaves displayProtocols unset rather than empty.
        if (levels != null) {
            // Ultra is left out of the returned protocols, therefore, remove it.
            levels.remove(InventoryEnums.DisplayProtocol.ULTRA.toString());

            List<InventoryEnums.DisplayProtocol> levelsFiltered = new ArrayList<>();

            for (String level : levels) {
                // valueOf requires each stored string to match a DisplayProtocol constant name
                // exactly and throws IllegalArgumentException otherwise.
                levelsFiltered.add(InventoryEnums.DisplayProtocol.valueOf(level));
            }
            displayProtocolSettings.setDisplayProtocols(levelsFiltered);
        }

        @SuppressWarnings("unchecked")
        Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);

        // Scenario 1 needs a non-empty extra-config map and a graphics type other than 1; for
        // example, extra config with graphics type 1 skips it and falls through to the
        // managed-pool check.
        if (vcExtraConfig != null && !vcExtraConfig.isEmpty() && !Integer.valueOf(1).equals(po.get(
                DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) { // Scenario 1: Pool with vCenter extra config
            setForManagedPoollWithVCExtraConfig(po, displayProtocolSettings);
        } else if (DesktopPoolUtil.isManagedDesktop(
                po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) { // Scenario 2: Managed pool

            setForManagedPool(po, displayProtocolSettings);

        } else { // Scenario 3: Others
            // Fallback for unmanaged pools without usable extra config: 3D off, no vGPU, two
            // monitors at WUXGA.
            displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.DISABLED);
            displayProtocolSettings.setGridVgpusEnabled(false);
            // Renderer settings
            displayProtocolSettings.setMaxNumberOfMonitors(2);
            displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution.WUXGA);

        }

        settings.setDisplayProtocolSettings(displayProtocolSettings);
    }

    /**
     * Populate DisconnectSessionSettings object.
     */
    private void populateDisconnectSessionSettings(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo.DesktopPoolSessionSettings sessionSettings
    ) {
        // The stored minute value encodes the policy: -1 means log off immediately, 0 means never,
        // and any other value, e.g. 30, gives AFTER with 30 minutes; minutes are set only in that
        // last case.
        int autoLogoffTime = (int) po.get(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN);

        switch (autoLogoffTime) {
            case -1:
                sessionSettings.setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy.IMMEDIATELY);
                break;

            case 0:
                sessionSettings.setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER);
                break;

            default:  // length of time in minutes
                sessionSettings.setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER);
                sessionSettings.setDisconnectedSessionTimeoutMinutes(autoLogoffTime);
                break;
        }
    }

    /**
     * Populate EmptySessionSettings object.
     */
    private void populateEmptySessionSettings(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo.DesktopPoolSessionSettings sessionSettings
    ) {
        // Same encoding as the disconnected timeout: -1 gives IMMEDIATE, 0 gives NEVER, and any
        // other value, e.g. 15, gives AFTER with 15 minutes.
        int emptySessionTimeoutTime = (int) po.get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT);

        switch (emptySessionTimeoutTime) {
            case -1:
                sessionSettings.setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE);
                break;

            case 0:
                sessionSettings.setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy.NEVER);
                break;

            default:  // length of time in minutes
                sessionSettings.setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy.AFTER);
                sessionSettings.setEmptySessionTimeoutMinutes(emptySessionTimeoutTime);
                break;
        }
    }

    /**
     * Populate RefreshOSDiskAfterLogoff in SessionSettings
     */
    private void populateRefreshOSDiskAfterLogoff(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo.DesktopPoolSessionSettings sessionSettings
    ) {
        String sviRefreshPolicyString = po.get(DesktopPoolEntityDefinition.SVI_VM_REFRESH_POLICY);
        // A blank stored policy keeps the NEVER result without building an SVIRefreshPolicy.
        if (RestStringUtils.isBlank(sviRefreshPolicyString)) {
            sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
        } else {
            SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
            // Any type other than Always or Conditional, including unknown strings, maps to NEVER
            // through the shared default.
            switch (refreshPolicy.getRefreshPolicyType()) {
                case "Always":
                    sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.ALWAYS);
                    break;

                case "Conditional": {
                    // Conditional policies are either usage-based or day-based: with no day count
                    // the usage percentage is stored as AT_SIZE, otherwise the day count is stored
                    // as EVERY.
                    if (refreshPolicy.getRefreshPolicyDays() == null) { // policy set to disk usage
                        sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE);
                        sessionSettings.setRefreshThresholdPercentageForReplicaOsDisk(refreshPolicy.getRefreshPolicyUsage());
                    } else { // policy set to days
                        sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY);
                        sessionSettings.setRefreshPeriodDaysForReplicaOsDisk(refreshPolicy.getRefreshPolicyDays());
                    }
                    break;
                }
                case "Never":
                default:
                    sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
                    break;
            }
        }
    }

    /**
     * Model of graphics settings changes for scenario 1: Pools with vCenter extra config
     */
    private void setForManagedPoollWithVCExtraConfig(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo.DesktopPoolDisplayProtocolSettings displayProtocolSettings
    ) {

        // Both values are unboxed before the enable3d test, so VRAM_SIZE must be present even when
        // 3D is disabled.
        boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
        long vramSize = (long) po.get(DesktopPoolEntityDefinition.VRAM_SIZE);
        if (enable3d) {
            displayProtocolSettings.setRenderer3d(
                    po.get(DesktopPoolEntityDefinition.RENDERER_3D));
            // Integer division by 1024 truncates, e.g. 131072 gives 128 and 1500 gives 1.
            displayProtocolSettings.setVramSizeMb((int) (vramSize / 1024));
        } else {
            displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.DISABLED);
        }
        displayProtocolSettings.setGridVgpusEnabled(false);

        // Renderer settings
        int maxMonitor = (int) po.get(DesktopPoolEntityDefinition.MAX_MONITOR);
        displayProtocolSettings.setMaxNumberOfMonitors(maxMonitor);

        Integer maxWidth = po.get(DesktopPoolEntityDefinition.MAX_WIDTH);
        Integer maxHeight = po.get(DesktopPoolEntityDefinition.MAX_HEIGHT);

        // per-monitor width is the max width divided by the monitor count
        if ((maxWidth == null) || (maxHeight == null) || (maxMonitor == 0)) {
            displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution.WUXGA);
        } else {
            // For example, a stored width of 3840 with 2 monitors and a height of 2400 gives
            // 1920x1200, which maps to WUXGA; the height is halved whatever the monitor count.
            int width = maxWidth / maxMonitor;
            int height = maxHeight / 2; // per-monitor height is half of the stored height
            displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(
                    convertResolutionDimensionToName(String.valueOf(width) + "x" + String.valueOf(height)));
        }
    }

    /**
     * Model of graphics settings changes for scenario 2: Managed pool
     */
    private void setForManagedPool(
            DALObjectStore.DALPartialObject po,
            DesktopPoolInfo.DesktopPoolDisplayProtocolSettings displayProtocolSettings
    ) {
        displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT);
        // Graphics type 1 enables GRID vGPU; any other value, including null, disables it.
        if (Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {
            displayProtocolSettings.setGridVgpusEnabled(true);
            // Uses the compute profile's vGPU profile when the compute profile exists and that
            // getter returns non-null, otherwise the VGPU_PROFILE attribute; orElse reads that
            // attribute on every call.
            displayProtocolSettings.setVgpuGridProfile(
                    Optional.ofNullable(po.get(DesktopPoolEntityDefinition.COMPUTE_PROFILE))
                            .map(ComputeProfileEntity::getVgpuGridProfile)
                            .orElse(po.get(
                                    DesktopPoolEntityDefinition.VGPU_PROFILE
                            ))
            );
        } else {
            displayProtocolSettings.setGridVgpusEnabled(false);
        }
    }

    /**
     * Exact string match only: a dimension not listed, e.g. "1280x800", falls back to WUXGA just
     * like the explicit 1920x1200 case.
     */
    private static DesktopPoolEnums.MonitorResolution convertResolutionDimensionToName(String dimension) {
        return switch (dimension) {
            case "1920x1200" -> DesktopPoolEnums.MonitorResolution.WUXGA;
            case "1680x1050" -> DesktopPoolEnums.MonitorResolution.WSXGA_PLUS;
            case "2560x1600" -> DesktopPoolEnums.MonitorResolution.WQXGA;
            case "3840x2160" -> DesktopPoolEnums.MonitorResolution.UHD;
            default -> DesktopPoolEnums.MonitorResolution.WUXGA;
        };
    }


}
