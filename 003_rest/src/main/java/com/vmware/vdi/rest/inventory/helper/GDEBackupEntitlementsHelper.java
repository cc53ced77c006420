package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalEntitlementManager;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementSummary;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV5;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV3;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV4;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that decides which global desktop entitlements may serve as the backup of a given
 * one; every check must hold for a candidate to qualify.
 */
@Component
public class GDEBackupEntitlementsHelper {

    /**
     * Created directly rather than injected, so every lookup in validateUserEntitlement goes
     * through this private instance.
     */
    private final GlobalEntitlementManager globalEntitlementManager = new GlobalEntitlementManager();

    @Autowired
    public GDEBackupEntitlementsHelper() {
    }

    /**
     * Fetches the compatible backup GlobalDesktopEntitlements for a GDE
     */
    public List<String> getCompatibleBackupGDEs(GlobalDesktopEntitlementInfoV5 gdeInfo,
            List<GlobalDesktopEntitlementSummaryV5> gdeSummaryList) {
        // Keeps the order of the summary list; an empty list yields an empty result, and the GDE
        // itself is dropped by isSameGE.
        return gdeSummaryList
                .stream()
                .filter(gdeSummary -> isValidBackupGDE(gdeInfo, gdeSummary))
                .map(GlobalDesktopEntitlementSummary::getId)
                .collect(Collectors.toList());
    }

    /**
     * Validates the backup GDE Summary for a GDE Info
     */
    private boolean isValidBackupGDE(GlobalDesktopEntitlementInfoV5 gdeInfo,
            GlobalDesktopEntitlementSummaryV5 backupGDESummary) {
        // Checks run left to right and stop at the first false, so the directory lookup in
        // validateUserEntitlement only runs for candidates that are not the GDE itself and are not
        // a backup or primary elsewhere.
        return !isSameGE(gdeInfo, backupGDESummary) &&
                (!isBackupGE(backupGDESummary) || isCurrentBackupGE(gdeInfo, backupGDESummary)) &&
                !isPrimaryGE(backupGDESummary) &&
                validateUserEntitlement(backupGDESummary) &&
                validateUserAssigment(gdeInfo, backupGDESummary) &&
                validateDisplayProtocolSettings(gdeInfo, backupGDESummary, null) &&
                validateSupportedDisplayProtocols(gdeInfo, backupGDESummary) &&
                validateLogoffSettings(gdeInfo, backupGDESummary) &&
                validateSessionCollaboration(gdeInfo, backupGDESummary, null) &&
                validateAllowMultipleSessionsSettings(gdeInfo, backupGDESummary, null) &&
                validateCloudManaged(gdeInfo, backupGDESummary, null) &&
                validateMachineSelection(gdeInfo.getAllowUsersToChooseMachines(),
                        backupGDESummary.getAllowUsersToChooseMachines(), null) &&
                validatePCOIPUltraEnabled(gdeInfo.isPcoipUltraProtocolEnabled(),
                        backupGDESummary.isPcoipUltraProtocolEnabled(), null
                );
    }

    /**
     * Validates the backup GDE Summary for an updated GDE Info
     */
    public boolean isValidBackupGDE(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementUpdateSpec updateSpec,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Same rules as the V5 overload, but settings the update spec carries are compared from
        // the spec instead of the stored GDE info.
        boolean isValidBackupGDE = !isSameGE(gdeInfo, backupGDESummary) &&
                (!isBackupGE(backupGDESummary) || isCurrentBackupGE(gdeInfo, backupGDESummary)) &&
                !isPrimaryGE(backupGDESummary) &&
                validateUserEntitlement(backupGDESummary) &&
                validateUserAssigment(gdeInfo, backupGDESummary) &&
                validateDisplayProtocolSettings(gdeInfo, backupGDESummary, updateSpec) &&
                validateSupportedDisplayProtocols(gdeInfo, backupGDESummary) &&
                validateLogoffSettings(gdeInfo, backupGDESummary) &&
                validateSessionCollaboration(gdeInfo, backupGDESummary, updateSpec) &&
                validateAllowMultipleSessionsSettings(gdeInfo, backupGDESummary, updateSpec) &&
                validateCloudManaged(gdeInfo, backupGDESummary, updateSpec);
        // Machine selection only exists from V4 models on; the backup summary is cast to the same
        // version as the info, so both must come from the same model version or a
        // ClassCastException follows.
        if (gdeInfo instanceof GlobalDesktopEntitlementInfoV4) {
            isValidBackupGDE = isValidBackupGDE && validateMachineSelection(
                    ((GlobalDesktopEntitlementInfoV4) gdeInfo).getAllowUsersToChooseMachines(),
                    ((GlobalDesktopEntitlementInfoV4) backupGDESummary).getAllowUsersToChooseMachines(), updateSpec);
            // Ultra protocol setting only exists from V5 on, so it is checked only inside the V4
            // branch.
            if (gdeInfo instanceof GlobalDesktopEntitlementInfoV5) {
                isValidBackupGDE = isValidBackupGDE && validatePCOIPUltraEnabled(
                        ((GlobalDesktopEntitlementInfoV5) gdeInfo).isPcoipUltraProtocolEnabled(),
                        ((GlobalDesktopEntitlementInfoV5) backupGDESummary).isPcoipUltraProtocolEnabled(), updateSpec);
            }
        }
        return isValidBackupGDE;
    }

    /**
     * Checks if the GDEs are the same
     */
    private boolean isSameGE(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Throws NullPointerException if the GDE info has no id.
        return gdeInfo.getId().equals(backupGDESummary.getId());
    }

    /**
     * Checks if the new backup GDE is already a backup for some GDE
     */
    private boolean isBackupGE(GlobalDesktopEntitlementSummary backupGDESummary) {
        // A non-null primary id means the candidate already backs up some GDE.
        return backupGDESummary.getPrimaryGdeId() != null;
    }

    /**
     * Checks if the new backup GDE is already backup of the current GDE
     */
    private boolean isCurrentBackupGE(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Lets a GDE keep its present backup in the list even though that backup already has a
        // primary id.
        return gdeInfo.getBackupGdeId() != null &&
                backupGDESummary.getId().equals(gdeInfo.getBackupGdeId());
    }

    /**
     * Checks if the new backup GDE already has a backup GDE of its own
     */
    private boolean isPrimaryGE(GlobalDesktopEntitlementSummary backupGDESummary) {
        // A GDE that has its own backup cannot become a backup, which keeps backup chains one
        // level deep.
        return backupGDESummary.getBackupGdeId() != null;
    }

    /**
     * Validates that neither the GDE nor the backup GDE is dedicated
     */
    private boolean validateUserAssigment(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Only floating entitlements qualify; a dedicated GDE on either side fails the check.
        return !gdeInfo.isDedicated() && !backupGDESummary.isDedicated();
    }

    /**
     * Validates the display protocol settings of the primary and backup GDEs
     */
    private boolean validateDisplayProtocolSettings(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary,
            GlobalDesktopEntitlementUpdateSpec updateSpec) {
        // When both GDEs let users choose the protocol, the default protocols need not match.
        boolean allowUsersToChooseProtocol = backupGDESummary.isAllowUsersToChooseProtocol();
        // Both sides must allow a user choice; if only one does, the defaults still have to match.
        if (allowUsersToChooseProtocol && gdeInfo.isAllowUsersToChooseProtocol()) {
            return true;
        }
        // Otherwise, check if the default display protocols match
        InventoryEnums.DisplayProtocol defaultDisplayProtocol = backupGDESummary.getDefaultDisplayProtocol();
        // With an update spec, the pending default protocol is compared, not the stored one.
        if (updateSpec != null) {
            // Throws NullPointerException if the backup summary has no default protocol.
            return defaultDisplayProtocol.equals(updateSpec.getDefaultDisplayProtocol());
        }
        return defaultDisplayProtocol.equals(gdeInfo.getDefaultDisplayProtocol());
    }

    /**
     * Validates the supported display protocols of the primary and backup GDEs
     */
    private boolean validateSupportedDisplayProtocols(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Check if the list of supported display protocols match
        List<InventoryEnums.DisplayProtocol> geProtocols = gdeInfo.getSupportedDisplayProtocols();
        // Sorts the caller's lists in place, so the GDE info and the summary keep the sorted order
        // afterwards; sorting makes the compare order-independent, e.g. [PCOIP, BLAST] equals
        // [BLAST, PCOIP].
        Collections.sort(geProtocols);
        List<InventoryEnums.DisplayProtocol> backupGeProtocols = backupGDESummary.getSupportedDisplayProtocols();
        Collections.sort(backupGeProtocols);
        // Duplicates count, so a list holding a protocol twice does not equal one holding it once.
        return geProtocols.equals(backupGeProtocols);
    }

    /**
     * Validates the logoff settings of the primary and backup GDEs
     */
    private boolean validateLogoffSettings(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary) {
        // Resetting machines must be allowed on both or on neither.
        return gdeInfo.isAllowUsersToResetMachines() == backupGDESummary.isAllowUsersToResetMachines();
    }

    /**
     * Validates the session collaboration settings of the primary and backup GDEs
     */
    private boolean validateSessionCollaboration(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary, GlobalDesktopEntitlementUpdateSpec updateSpec) {
        // With an update spec, the pending value is compared against the backup.
        if (updateSpec != null) {
            // If the spec getter returns a boxed Boolean, == compares it with the primitive after
            // unboxing and a null value throws NullPointerException.
            return updateSpec.getSessionCollaborationEnabled() == backupGDESummary.isSessionCollaborationEnabled();
        }
        return gdeInfo.isSessionCollaborationEnabled() == backupGDESummary.isSessionCollaborationEnabled();
    }

    /**
     * Validates the allow multiple session settings of the primary and backup GDEs
     */
    private boolean validateAllowMultipleSessionsSettings(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary, GlobalDesktopEntitlementUpdateSpec updateSpec) {
        // With an update spec, the pending value is compared against the backup.
        if (updateSpec != null) {
            return updateSpec.getAllowMultipleSessionsPerUser() == backupGDESummary.isAllowMultipleSessionsPerUser();
        }
        return gdeInfo.isAllowMultipleSessionsPerUser() == backupGDESummary.isAllowMultipleSessionsPerUser();
    }

    /**
     * Validates the Cloud Managed setting of the primary and backup GDEs
     */
    private boolean validateCloudManaged(GlobalDesktopEntitlementInfo gdeInfo,
            GlobalDesktopEntitlementSummary backupGDESummary, GlobalDesktopEntitlementUpdateSpec updateSpec) {
        // With an update spec, the pending value is compared against the backup.
        if (updateSpec != null) {
            return updateSpec.getCloudManaged() == backupGDESummary.isCloudManaged();
        }
        return gdeInfo.isCloudManaged() == backupGDESummary.isCloudManaged();
    }

    /**
     * Validates the Allow User To Choose Machines setting of the primary and backup GDEs
     */
    private <U extends GlobalDesktopEntitlementUpdateSpec> boolean validateMachineSelection(
            Boolean gdeAllowUsersToChooseMachines, Boolean backupGDEAllowUsersToChooseMachines, U updateSpec) {
        // A non-null spec must be a V3 update spec or this cast throws ClassCastException.
        if (updateSpec != null) {
            // A null value in the spec throws NullPointerException here.
            return ((GlobalDesktopEntitlementUpdateSpecV3) updateSpec).getAllowUsersToChooseMachines()
                    .equals(backupGDEAllowUsersToChooseMachines);
        }
        // The summary leaves this null for dedicated GDEs, but validateUserAssigment has already
        // rejected those before this runs.
        return gdeAllowUsersToChooseMachines.equals(backupGDEAllowUsersToChooseMachines);
    }

    /**
     * Validates if the new backup GDE is not already assigned to any users
     */
    private boolean validateUserEntitlement(GlobalDesktopEntitlementSummary backupGDESummary) {
        // Looks up the stored entitlement by the summary id to see its current members.
        GlobalEntitlement globalEntitlement =
                globalEntitlementManager.getGlobalEntitlementByGUID(backupGDESummary.getId());
        // Ids that resolve to nothing or to a non-desktop entitlement pass.
        if (globalEntitlement instanceof GlobalDesktopEntitlement) {
            // A candidate with any member already entitled is refused as a backup.
            return globalEntitlement.getMembers().isEmpty();
        }
        return true;
    }

    /**
     * Validates the PCOIP ultra enabled settings of the primary and backup GDEs
     */
    private <U extends GlobalDesktopEntitlementUpdateSpec> boolean validatePCOIPUltraEnabled(
            Boolean gdePcoipUltraProtocolEnabled, Boolean backupGDEPcoipUltraProtocolEnabled, U updateSpec) {
        // A non-null spec must be a V4 update spec or this cast throws ClassCastException.
        if (updateSpec != null) {
            return ((GlobalDesktopEntitlementUpdateSpecV4) updateSpec).getPcoipUltraProtocolEnabled()
                    .equals(backupGDEPcoipUltraProtocolEnabled);
        }
        return gdePcoipUltraProtocolEnabled.equals(backupGDEPcoipUltraProtocolEnabled);
    }
}
