/*
 * Converts a partially loaded DAL desktop-pool object into a DesktopPoolInfo model, translates
 * data-layer errors into REST exceptions, and builds lists of field names for non-RDS and
 * automated pools. getInfoFromPartialObject fills identity and general settings, then branches on
 * pool type. RDS pools get only the client-restriction and multi-session flags. Other pools go
 * through populateSessionSettings and populateDisplayProtocolSettings, which call the timeout,
 * refresh-policy and graphics helpers in turn. Each of the three handle methods logs and then
 * always throws, so a call to one never returns normally, and the helper keeps no state beyond its
 * logger.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.SVIRefreshPolicy;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolPowerPolicy;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.MonitorResolution;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo.DesktopPoolDisplayProtocolSettings;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo.DesktopPoolSessionSettings;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo.DesktopPoolSettings;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Helper class for manipulating DesktopPool entities.
 */
@Component
public class DesktopPoolHelper {

    /**
     * Shared by the three handle methods: not-found and data-layer errors are logged at trace
     * level, and all other errors at error level.
     */
    private static final Logger LOGGER = Logger.getLogger(DesktopPoolHelper.class);

    /**
     * Convert desktop pool object to info/model.
     * @param po Partial DAL/LDAP object for the desktop pool
     * @return Desktop pool model/info object
     */
    public DesktopPoolInfo getInfoFromPartialObject(DALObjectStore.DALPartialObject po) {
        DesktopPoolInfo info = new DesktopPoolInfo();
        info.setId((String) po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
        info.setName((String) po.get(DesktopPoolEntityDefinition.POOL_NAME));
        info.setDisplayName((String) po.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME));
        info.setDescription((String) po.get(DesktopPoolEntityDefinition.POOL_DESCRIPTION));
        info.setEnabled((Boolean) po.get(DesktopPoolEntityDefinition.POOL_ENABLED));
        // These casts assume the partial object already holds converted enum values for type and
        // source, not raw strings; any other value type throws ClassCastException here.
        info.setType((DesktopPoolEnums.DesktopPoolType) po.get(DesktopPoolEntityDefinition.POOL_TYPE));
        info.setSource((DesktopPoolEnums.DesktopPoolSource) po.get(DesktopPoolEntityDefinition.POOL_SOURCE));

        DesktopPoolInfo.DesktopPoolSettings settings = new DesktopPoolInfo.DesktopPoolSettings();
        settings.setDeleteInProgress((Boolean) po.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS));
        settings.setCsRestrictionTags((List<String>) po.get(DesktopPoolEntityDefinition.CS_RESTRICTION_TAGS));
        settings.setCategoryFolderName((String) po.get(InventoryEntityDefinition.CATEGORY_FOLDER));
        settings.setShortcutLocations((List<String>) po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_READ));
        // Boolean.TRUE.equals turns a missing (null) attribute into false instead of failing on
        // unboxing; for non-RDS pools this flag is later overwritten with false.
        settings.setAllowMutilpleSessionsPerUser(Boolean.TRUE.equals(po.get(DesktopPoolEntityDefinition.MULTI_SESSION_RDS_POOLS_ALLOWED)));
        settings.setSessionType((DesktopPoolEnums.DesktopPoolSessionType) po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE));
        settings.setCloudManaged((Boolean) po.get(DesktopPoolEntityDefinition.CLOUD_MANAGED));
        settings.setCloudAssigned((Boolean) po.get(DesktopPoolEntityDefinition.CLOUD_ASSIGNED));
        info.setSettings(settings);

        // Calling equals on the constant means a null type takes the non-RDS branch instead of
        // throwing.
        if (DesktopPoolType.RDS.equals(info.getType())) {
            // Set fields that are specific to Rds pool here
            settings.setEnableClientRestrictions((Boolean) po.get(DesktopPoolEntityDefinition.CLIENT_RESTRICTIONS));
            // RDS session settings hold only the multi-session flag; power policy, timeouts and
            // display protocol settings are not filled for RDS pools.
            settings.setSessionSettings(new DesktopPoolInfo.DesktopPoolSessionSettings());
            settings.getSessionSettings().setAllowMultipleSessionsPerUser(
                    (Boolean) po.get(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED));
        }
        else {
            // Set to default settings
            // Client restriction flag is only supported by RDS Pools
            settings.setEnableClientRestrictions(false);
            // Multi-Session allowed is only supported by RDS Pools
            settings.setAllowMutilpleSessionsPerUser(false);
            // Set non-RDS pool's specific fields here
            populateSessionSettings(po, info, settings);
            // Unlike session settings, this step reads pool type and source straight from po
            // rather than from info.
            populateDisplayProtocolSettings(po, settings);
        }

        return info;
    }

    /**
     * Exception handler for DAL error in finding the desktop pool.
     * @param id Id of the desktop pool.
     * @param e Data layer exception object.
     */
    public void handleDesktopPoolEntityNotFound(String id, ObjectNotFound e) {
        // The message is only logged; the thrown EntityNotFoundException carries the message key
        // and the pool id, with the DAL exception as cause.
        String errorMessage = "Unable to find the Desktop Pool";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    }

    /**
     * Exception handler for DAL errors like Authentication error, server connect errors etc.
     * @param e Data layer exception object.
     */
    public void handleDataLayerException(DataLayerException e) {
        // The log is written at trace level, so the cause shows up only when tracing is on; the
        // caller gets the generic read-error key.
        String errorMessage = "Unexpected error occurred while fetching the desktop pool.";
        LOGGER.trace(errorMessage, e);
        // Throw a unexpected server exception.
        throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
    }

    /**
     * Exception handler for all other errors.
     * @param e Exception object.
     */
    public void handleException(Exception e) {
        // This handler logs at error level but throws with the same message key as the data-layer
        // handler, so a client cannot tell the two cases apart.
        String errorMessage = "Unable to read the requested desktop pool entity";
        LOGGER.error(errorMessage, e);
        throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
    }

    /**
     * List of fields to be ignored for non RDS desktop pool
     * @return modifiable list of field names
     */
    public static List<String> getListOfFieldsToBeIgnoredForNonRDSDesktopPool() {
        // List.of is immutable, so it is wrapped in a new ArrayList that callers, such as the
        // automated-pool variant, can append to. Dotted entries name a nested field in the form
        // parent.child.
        return new ArrayList<>(List.of(
            "allowRdsPoolMultiSessionPerUser",
            "displayMachineAlias",
            "allowMultipleUserAssignments",
            "automaticUserAssignment",
            "displayAssignedMachineName",
            "sessionSettings",
            "displayProtocolSettings",
            "displayProtocolSettings.allowUsersToChooseProtocol",
            "viewStorageAcceleratorSettings"
        ));
    }

    /**
     * List of fields to be ignored for automated desktop pool
     * @return modifiable list of field names
     */
    public static List<String> getListOfFieldsToBeIgnoredForAutomatedDesktopPool() {
        // Starts from a fresh copy of the nine non-RDS names and appends five more, giving
        // fourteen; each call returns a new list, so one caller's edits never reach another.
        List<String> ignoredFieldNames = getListOfFieldsToBeIgnoredForNonRDSDesktopPool();
        ignoredFieldNames.add("customizationSettings");
        ignoredFieldNames.add("nics");
        ignoredFieldNames.add("provisioningSettings");
        ignoredFieldNames.add("patternNamingSettings.maxNumberOfMachines");
        ignoredFieldNames.add("storageSettings.reclaimVmDiskSpace");
        return ignoredFieldNames;
    }

    /**
     * Builds session settings for non-RDS pools. It needs info's type and source to be set first,
     * because the power-policy choice reads them from info and not from po.
     */
    private void populateSessionSettings(DALObjectStore.DALPartialObject po, DesktopPoolInfo info,
            DesktopPoolSettings settings) {
        DesktopPoolInfo.DesktopPoolSessionSettings sessionSettings = new DesktopPoolInfo.DesktopPoolSessionSettings();

        // Only managed desktops read a stored power policy; every other pool reports
        // TAKE_NO_POWER_ACTION whatever po holds.
        if (DesktopPoolUtil.isManagedDesktop(info.getType(), info.getSource())) {
            sessionSettings.setPowerPolicy((DesktopPoolPowerPolicy) po.get(DesktopPoolEntityDefinition.POWER_POLICY));
        } else {
            sessionSettings.setPowerPolicy(DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
        }

        // update disconnected session settings
        populateDisconnectSessionSettings(po, sessionSettings);

        // Empty-session timeout and logoff-after-timeout are read only when the session type
        // supports app remoting; otherwise those fields stay unset.
        if (DesktopPoolUtil
                .isAppRemotingEnabled((DesktopPoolSessionType) po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            // update empty session Timeout settings
            populateEmptySessionSettings(po, sessionSettings);
            sessionSettings.setLogoffAfterTimeout((Boolean) po.get(DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT));
        }

        sessionSettings
                .setAllowUsersToResetMachines((Boolean) po.get(DesktopPoolEntityDefinition.USER_RESET_ALLOWED));
        sessionSettings
                .setAllowMultipleSessionsPerUser((Boolean) po.get(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED));
        sessionSettings.setDeleteOrRefreshMachineAfterLogoff(
                (DesktopPoolDeleteOrRefreshMachineAfterLogoff) po.get(DesktopPoolEntityDefinition.DELETE_POLICY));

        // Default to NEVER RefreshOSDiskAfterLogoff and update only if applicable
        sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
        // The refresh policy is read only for Composer or instant-clone sources; every other
        // source keeps the NEVER default set just before.
        if (DesktopPoolUtil.isComposerSource((DesktopPoolEnums.DesktopPoolSource) po.get(DesktopPoolEntityDefinition.POOL_SOURCE)) ||
            DesktopPoolUtil.isInstantCloneEngineSource(
                (DesktopPoolEnums.DesktopPoolSource) po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            populateRefreshOSDiskAfterLogoff(po, sessionSettings);
        }

        // The session settings are attached only after all their fields are filled.
        settings.setSessionSettings(sessionSettings);
    }

    private void populateDisplayProtocolSettings(DALObjectStore.DALPartialObject po, DesktopPoolSettings settings) {
        DesktopPoolDisplayProtocolSettings displayProtocolSettings = new DesktopPoolDisplayProtocolSettings();

        // HTML access is always reported as enabled; no stored attribute is consulted.
        displayProtocolSettings.setHtmlAccessEnabled(true);
        displayProtocolSettings.setSessionCollaborationEnabled((Boolean) po.get(DesktopPoolEntityDefinition.COLLABORATION_ENABLED));
        displayProtocolSettings.setDefaultDisplayProtocol((DisplayProtocol) po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT));
        displayProtocolSettings.setAllowUsersToChooseProtocol((Boolean) po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE));

        // ULTRA is dropped before conversion (List.remove takes out only the first match). Each
        // remaining name must equal a DisplayProtocol constant name exactly, because valueOf
        // throws IllegalArgumentException otherwise. When no list is stored, display protocols
        // stay unset.
        List<String> levels = (List<String>) po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL);
        if (levels != null) {
            levels.remove(DisplayProtocol.ULTRA.toString());
            List<DisplayProtocol> levelsFiltered = new ArrayList<>();
            for (String level: levels) {
                levelsFiltered.add(DisplayProtocol.valueOf(level));
            }
            displayProtocolSettings.setDisplayProtocols(levelsFiltered);
        }

        // A non-empty extra-config map takes precedence unless the graphics type is exactly 1. For
        // example, extra config together with graphics type 1 falls through to the
        // managed/unmanaged branch, where a managed pool then reports GRID vGPUs enabled.
        Map<String, String> vcExtraConfig = (Map<String, String>) po
                .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
        // VCExtraConfig is present and the VC graphics type is not 1
        if ((vcExtraConfig != null && !vcExtraConfig.isEmpty())
                && !Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {
            setForManagedPoollWithVCExtraConfig(po, displayProtocolSettings);
        } else {
            // For Managed Desktop and Non-Managed Desktop, the graphics data are different, so we return different values
            if (DesktopPoolUtil.isManagedDesktop((DesktopPoolType) po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                    (DesktopPoolSource) po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
                setForManagedPool(po, displayProtocolSettings);
            } else {
                // Unmanaged pools get fixed values: 3D off, no vGPU, and two monitors at WUXGA.
                displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.DISABLED);
                displayProtocolSettings.setGridVgpusEnabled(false);
                displayProtocolSettings.setMaxNumberOfMonitors(2);
                displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(MonitorResolution.WUXGA);
            }
        }

        settings.setDisplayProtocolSettings(displayProtocolSettings);
    }

    private void populateDisconnectSessionSettings(DALObjectStore.DALPartialObject po,
            DesktopPoolSessionSettings sessionSettings) {
        // The stored minutes encode the policy: -1 means immediately, 0 means never, and any other
        // value, for example 120, means AFTER with 120 minutes. The cast and intValue require the
        // attribute to be present.
        int autoLogoffTime = ((Integer) po.get(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN)).intValue();
        switch (autoLogoffTime) {
        case -1:
            sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.IMMEDIATELY);
            break;
        case 0:
            sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.NEVER);
            break;
        default:
            sessionSettings.setDisconnectedSessionTimeoutPolicy(DisconnectedSessionTimeoutPolicy.AFTER);
            sessionSettings.setDisconnectedSessionTimeoutMinutes(autoLogoffTime);
            break;
        }
    }

    private void populateEmptySessionSettings(DALObjectStore.DALPartialObject po,
            DesktopPoolSessionSettings sessionSettings) {
        // Uses the same encoding as the disconnect timeout, except that -1 maps to IMMEDIATE; for
        // example, 30 gives AFTER with 30 minutes.
        int emptySessionTimeoutTime = ((Integer) po.get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT)).intValue();
        switch (emptySessionTimeoutTime) {
        case -1:
            sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.IMMEDIATE);
            break;
        case 0:
            sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.NEVER);
            break;
        default:
            sessionSettings.setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy.AFTER);
            sessionSettings.setEmptySessionTimeoutMinutes(emptySessionTimeoutTime);
            break;
        }
    }

    private void populateRefreshOSDiskAfterLogoff(DALObjectStore.DALPartialObject po,
            DesktopPoolSessionSettings sessionSettings) {
        String sviRefreshPolicyString = ((String) po.get(DesktopPoolEntityDefinition.SVI_VM_REFRESH_POLICY));

        // A null or blank policy string is treated as NEVER, without parsing.
        if (RestStringUtils.isBlank(sviRefreshPolicyString)) {
            sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
        } else {
            // SVIRefreshPolicy parses the stored string. Only its type is used, plus its days or
            // usage when the type is Conditional.
            SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);

            switch (refreshPolicy.getType()) {
            case "Always":
                sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.ALWAYS);
                break;
            case "Conditional":
                // A conditional policy with days set becomes EVERY with that period in days.
                // Without days it is size-based and becomes AT_SIZE with the usage threshold.
                if (refreshPolicy.getDays() != null) {
                    sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.EVERY);
                    sessionSettings.setRefreshPeriodDaysForReplicaOsDisk(refreshPolicy.getDays());
                } else {
                    sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE);
                    sessionSettings.setRefreshThresholdPercentageForReplicaOsDisk(refreshPolicy.getUsage());
                }
                break;
            // Never and any unrecognised type both report NEVER.
            case "Never":
            default:
                sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
                break;
            }
        }
    }

    /**
     * Set display protocol settings, specifically 3D, for managed pool with vCenter Extra Config
     * @param po cached pool object
     * @param displayProtocolSettings display protocol settings to populate
     */
    private void setForManagedPoollWithVCExtraConfig(DALPartialObject po, DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        // Both casts unbox directly, so ENABLE_3D and VRAM_SIZE must be present as Boolean and
        // Long; VRAM is read even when 3D is off.
        boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
        long vramSize = (long) po.get(DesktopPoolEntityDefinition.VRAM_SIZE);

        if (enable3d) {
            displayProtocolSettings.setRenderer3d((Renderer3D) po.get(DesktopPoolEntityDefinition.RENDERER_3D));
            // Dividing by 1024 converts the stored kilobytes to megabytes, truncating; for
            // example, 131072 gives 128 MB.
            displayProtocolSettings.setVramSizeMb((int) (vramSize / 1024));
        } else {
            displayProtocolSettings.setRenderer3d(Renderer3D.DISABLED);
        }
        displayProtocolSettings.setGridVgpusEnabled(false);

        int maxMonitor = (int) po.get(DesktopPoolEntityDefinition.MAX_MONITOR);
        displayProtocolSettings.setMaxNumberOfMonitors(maxMonitor);

        Integer maxWidth = (Integer) po.get(DesktopPoolEntityDefinition.MAX_WIDTH);
        Integer maxHeight = (Integer) po.get(DesktopPoolEntityDefinition.MAX_HEIGHT);
        // The zero-monitor check also guards the division by maxMonitor below.
        if (maxWidth == null || maxHeight == null || maxMonitor == 0) {
            displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(MonitorResolution.WUXGA);
        } else {
            // get max performance number by dividing maxWidth by maxMonitor and maxHeight by 2
            int width = maxWidth / maxMonitor;
            // Width is split across the monitor count, while height is always halved. For example,
            // width 3840 with 2 monitors and height 2400 gives 1920x1200, which is WUXGA. Any pair
            // not in the lookup falls back to WUXGA.
            int height = maxHeight / 2;

            // now pass the result width and height into an ez method to get the MaxResolutionOfAnyOneMonitor
            displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(
                    convertResolutionDimensionToName(width + "x" + height));
        }
    }

    /**
     * Set display protocol settings, specifically 3D, for managed pool
     * @param po cached pool object
     * @param displayProtocolSettings display protocol settings to populate
     */
    private void setForManagedPool(DALPartialObject po, DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        // Managed pools without extra config always report MANAGE_BY_VSPHERE_CLIENT, and no VRAM,
        // monitor or resolution values are set here.
        displayProtocolSettings.setRenderer3d(Renderer3D.MANAGE_BY_VSPHERE_CLIENT);

        // Only the exact value 1 enables GRID vGPUs and reads the vGPU profile; an absent one does not.
        if (Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {
            displayProtocolSettings.setGridVgpusEnabled(true);
            displayProtocolSettings.setVgpuGridProfile((String) po
                    .get(DesktopPoolEntityDefinition.VGPU_PROFILE));
        } else {
            displayProtocolSettings.setGridVgpusEnabled(false);
        }
    }

    /**
     * Convert actual resolution dimension to MonitorResolution enum name
     * @param dimension resolution dimension in the format "widthxheight", e.g. "1920x1200"
     * @return MonitorResolution
     */
    private static MonitorResolution convertResolutionDimensionToName(String dimension) {
        // The match is an exact string comparison on "widthxheight", and only four dimensions have
        // names; for example, "1280x800" returns WUXGA.
        switch (dimension) {
            case "1920x1200":
                return MonitorResolution.WUXGA;
            case "1680x1050":
                return MonitorResolution.WSXGA_PLUS;
            case "2560x1600":
                return MonitorResolution.WQXGA;
            case "3840x2160":
                return MonitorResolution.UHD;
            default:
                return MonitorResolution.WUXGA; // should not get here but just in case anything does get unaccounted for... we will default back to WUXGA
        }
    }
}
