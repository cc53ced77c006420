/*
 * Decides which global desktop entitlements may act as the backup of a given entitlement.
 * getCompatibleBackupGDEs runs each candidate summary through the private V5 isValidBackupGDE,
 * which always compares against the stored values of the entitlement. The public isValidBackupGDE
 * also takes an update spec; when one is given, its pending values replace the stored ones in
 * several comparisons. Both chains join the same rules with short-circuit &&, so the first failing
 * rule skips the rest, including the manager lookup done in validateUserEntitlement. A candidate
 * passes only if it differs from the entitlement, is not a primary, is either no one's backup or
 * already this entitlement's backup, has no members, and its assignment, protocol and session
 * settings match.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummary;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GDEBackupEntitlementsHelper {

    /**
     * Built in the constructor rather than injected; only validateUserEntitlement uses it, to look
     * a candidate up by its id.
     */
    private final GlobalEntitlementManager globalEntitlementManager;

    /**
     * Spring calls this no-argument constructor, and the manager is then created here with new.
     */
    @Autowired
    public GDEBackupEntitlementsHelper() {
        this.globalEntitlementManager = new GlobalEntitlementManager();
    }

    /**
     * Get the list of the variation of global desktop entitlements which can be considered as backup
     * global desktop entitlement for current global desktop entitlement.
     *
     * @param gdeInfo        - The desktop entitlement for which a backup needs to be generated
     * @param gdeSummaryList - list of global desktop entitlement which are used for backup GDE generation
     * @return returns list of global desktop entitlement IDs
     */

    public List<String> getCompatibleBackupGDEs(GlobalDesktopEntitlementInfoV5 gdeInfo, List<GlobalDesktopEntitlementSummaryV5> gdeSummaryList) {
        // Keeps the order of the input list. For example, with summaries A, B and C where A has
        // the id of gdeInfo, A is dropped and the result holds the ids of whichever of B and C
        // pass. An empty list gives an empty result.
        final List<String> backupGDEIds = gdeSummaryList.stream()
                .filter(gdeSummary -> isValidBackupGDE(gdeInfo, gdeSummary)).map(GlobalDesktopEntitlementSummary::getId)
                .collect(Collectors.toList());
        return backupGDEIds;
    }

    /**
     * Passes a null update spec to every rule, so all comparisons use gdeInfo. Machine selection
     * and PCoIP Ultra are always checked here because both arguments are V5 types.
     */
    private boolean isValidBackupGDE(GlobalDesktopEntitlementInfoV5 gdeInfo, GlobalDesktopEntitlementSummaryV5 backupGDESummary) {
        // Example for the backup clause: a candidate whose primary id is set is already some
        // entitlement's backup. It passes only when its id equals gdeInfo's backup id, so an
        // entitlement can be re-validated against the backup it already has.
        final boolean isValidBackupGDE =
                !isSameGE(gdeInfo, backupGDESummary) && (!isBackupGE(backupGDESummary) || isCurrentBackupGE(gdeInfo, backupGDESummary)) && !isPrimaryGE(backupGDESummary)
                        && validateUserEntitlement(backupGDESummary) && validateUserAssigment(gdeInfo, backupGDESummary)
                        && validateDisplayProtocolSettings(gdeInfo, backupGDESummary, null)
                        && validateSupportedDisplayProtocols(gdeInfo, backupGDESummary)
                        && validateLogoffSettings(gdeInfo, backupGDESummary)
                        && validateSessionCollaboration(gdeInfo, backupGDESummary, null)
                        && validateAllowMultipleSessionsSettings(gdeInfo, backupGDESummary, null)
                        && validateCloudManaged(gdeInfo, backupGDESummary, null)
                        && validateMachineSelection(gdeInfo.getAllowUsersToChooseMachines(),
                                backupGDESummary.getAllowUsersToChooseMachines(), null)
                        && validatePCOIPUltraEnabled(gdeInfo.isPcoipUltraProtocolEnabled(),
                                backupGDESummary.isPcoipUltraProtocolEnabled(), null);
        return isValidBackupGDE;
    }

    /**
     * updateSpec may be null, in which case stored values are compared exactly as in the private
     * variant. The machine-selection and PCoIP Ultra rules are added only according to the runtime
     * type of gdeInfo.
     */
    public boolean isValidBackupGDE(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementUpdateSpec updateSpec, GlobalDesktopEntitlementSummary backupGDESummary) {
        boolean isValidBackupGDE =
                !isSameGE(gdeInfo, backupGDESummary) && (!isBackupGE(backupGDESummary) || isCurrentBackupGE(gdeInfo, backupGDESummary)) && !isPrimaryGE(backupGDESummary)
                        && validateUserEntitlement(backupGDESummary) && validateUserAssigment(gdeInfo, backupGDESummary)
                        && validateDisplayProtocolSettings(gdeInfo, backupGDESummary, updateSpec)
                        && validateSupportedDisplayProtocols(gdeInfo, backupGDESummary)
                        && validateLogoffSettings(gdeInfo, backupGDESummary)
                        && validateSessionCollaboration(gdeInfo, backupGDESummary, updateSpec)
                        && validateAllowMultipleSessionsSettings(gdeInfo, backupGDESummary, updateSpec)
                        && validateCloudManaged(gdeInfo, backupGDESummary, updateSpec);
        // The candidate summary is cast to the same info type as gdeInfo, so the caller must pass
        // an object of that type or the cast throws ClassCastException. The updateSpec must
        // likewise be a V3 spec when non-null.
        if (gdeInfo instanceof GlobalDesktopEntitlementInfoV4) {
            isValidBackupGDE = isValidBackupGDE && validateMachineSelection(((GlobalDesktopEntitlementInfoV4) gdeInfo).getAllowUsersToChooseMachines(),
                    ((GlobalDesktopEntitlementInfoV4) backupGDESummary).getAllowUsersToChooseMachines(), updateSpec);
            // This branch is reached only when gdeInfo also passed the V4 test above. A non-null
            // spec must then be a V4 spec.
            if (gdeInfo instanceof GlobalDesktopEntitlementInfoV5) {
                isValidBackupGDE = isValidBackupGDE
                        && validatePCOIPUltraEnabled(((GlobalDesktopEntitlementInfoV5) gdeInfo).isPcoipUltraProtocolEnabled(),
                                ((GlobalDesktopEntitlementInfoV5) backupGDESummary).isPcoipUltraProtocolEnabled(), updateSpec);
            }
        }
        return isValidBackupGDE;
    }

    /**
     * Compares ids with equals, so gdeInfo must carry a non-null id.
     */
    private boolean isSameGE(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary) {
        return gdeInfo.getId().equals(backupGDESummary.getId());
    }

    /**
     * A set primary id means the candidate is already serving as someone's backup.
     */
    private boolean isBackupGE(GlobalDesktopEntitlementSummary backupGDESummary) {
        return backupGDESummary.getPrimaryGdeId() != null;
    }

    /**
     * True only when gdeInfo already names this candidate as its backup. With no backup id set on
     * gdeInfo it is false.
     */
    private boolean isCurrentBackupGE(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary) {
        return gdeInfo.getBackupGdeId() != null && backupGDESummary.getId().equals(gdeInfo.getBackupGdeId());
    }

    /**
     * A candidate that has its own backup is a primary and so cannot itself be a backup.
     */
    private boolean isPrimaryGE(GlobalDesktopEntitlementSummary backupGDESummary) {
        return backupGDESummary.getBackupGdeId() != null;
    }

    private boolean validateUserAssigment(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary) {
        // Dedicated assignment users is not supported by backup GDE.
        return !gdeInfo.isDedicated() && !backupGDESummary.isDedicated();
    }

    /**
     * Example: the candidate lets users choose but gdeInfo does not, so the default protocols are
     * compared, taken from the spec when one is given. equals is called on the candidate's
     * default, which therefore must be non-null.
     */
    private boolean validateDisplayProtocolSettings(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary, GlobalDesktopEntitlementUpdateSpec updateSpec) {
        final boolean allowUsersToChooseProtocol = backupGDESummary.isAllowUsersToChooseProtocol();
        // unless both ge and backup ge let users choose the protocol, the default display protocols must match
        if (allowUsersToChooseProtocol && gdeInfo.isAllowUsersToChooseProtocol()) {
            return true;
        } else {
            final InventoryEnums.DisplayProtocol defaultDisplayProtocol = backupGDESummary.getDefaultDisplayProtocol();
            if (updateSpec != null) {
                return defaultDisplayProtocol.equals(updateSpec.getDefaultDisplayProtocol());
            } else {
                return defaultDisplayProtocol.equals(gdeInfo.getDefaultDisplayProtocol());
            }
        }
    }

    /**
     * Sorts both lists in place, so the lists held by the two models are reordered as a side
     * effect. The comparison ignores order but counts duplicates: [A, B] matches [B, A], but [A,
     * A, B] does not match [A, B].
     */
    private boolean validateSupportedDisplayProtocols(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary) {
        final List<InventoryEnums.DisplayProtocol> geProtocols = gdeInfo.getSupportedDisplayProtocols();
        Collections.sort(geProtocols);
        final List<InventoryEnums.DisplayProtocol> backupGeProtocols = backupGDESummary.getSupportedDisplayProtocols();
        Collections.sort(backupGeProtocols);
        return geProtocols.equals(backupGeProtocols);
    }

    /**
     * Despite the method name, the value compared is the reset-machines flag.
     */
    private boolean validateLogoffSettings(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary) {
        return gdeInfo.isAllowUsersToResetMachines() == backupGDESummary.isAllowUsersToResetMachines();
    }

    /**
     * With a spec, the pending collaboration value replaces the stored one. The candidate side
     * always comes from the summary.
     */
    private boolean validateSessionCollaboration(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary,
                                                 GlobalDesktopEntitlementUpdateSpec updateSpec) {
        if (updateSpec != null) {
            return (updateSpec.getSessionCollaborationEnabled() == backupGDESummary.isSessionCollaborationEnabled());
        } else {
            return gdeInfo.isSessionCollaborationEnabled() == backupGDESummary.isSessionCollaborationEnabled();
        }
    }

    /**
     * Same pattern as session collaboration: spec value if present, otherwise the stored flag.
     */
    private boolean validateAllowMultipleSessionsSettings(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary,
                                                          GlobalDesktopEntitlementUpdateSpec updateSpec) {
        if (updateSpec != null) {
            return (updateSpec.getAllowMultipleSessionsPerUser() == backupGDESummary.isAllowMultipleSessionsPerUser());
        } else {
            return gdeInfo.isAllowMultipleSessionsPerUser() == backupGDESummary.isAllowMultipleSessionsPerUser();
        }
    }

    /**
     * Same pattern, applied to the cloud-managed flag.
     */
    private boolean validateCloudManaged(GlobalDesktopEntitlementInfo gdeInfo, GlobalDesktopEntitlementSummary backupGDESummary, GlobalDesktopEntitlementUpdateSpec updateSpec) {
        if (updateSpec != null) {
            return (updateSpec.getCloudManaged() == backupGDESummary.isCloudManaged());
        } else {
            return gdeInfo.isCloudManaged() == backupGDESummary.isCloudManaged();
        }
    }

    /**
     * A non-null spec is cast to the V3 spec, and its value must be non-null since equals is
     * called on it. Without a spec, the entitlement's own value must be non-null.
     */
    private <U extends GlobalDesktopEntitlementUpdateSpec> boolean validateMachineSelection(Boolean gdeAllowUsersToChooseMachines,
                                                                                            Boolean backupGDEAllowUsersToChooseMachines, U updateSpec) {
        if (updateSpec != null) {
            return ((GlobalDesktopEntitlementUpdateSpecV3) updateSpec).getAllowUsersToChooseMachines().equals(backupGDEAllowUsersToChooseMachines);
        } else {
            return gdeAllowUsersToChooseMachines.equals(backupGDEAllowUsersToChooseMachines);
        }
    }

    /**
     * Lookup is by the candidate's id. A null or non-desktop result fails the instanceof test and
     * passes. A desktop entitlement passes only when its member list is empty.
     */
    private boolean validateUserEntitlement(GlobalDesktopEntitlementSummary backupGDESummary) {
        final GlobalEntitlement globalEntitlement = globalEntitlementManager.getGlobalEntitlementByGUID(backupGDESummary.getId());
        return (globalEntitlement instanceof GlobalDesktopEntitlement ? globalEntitlement.getMembers().isEmpty() : true);
    }

    /**
     * A non-null spec is cast to the V4 spec. Whichever value equals is called on must be
     * non-null.
     */
    private <U extends GlobalDesktopEntitlementUpdateSpec> boolean validatePCOIPUltraEnabled(Boolean gdePcoipUltraProtocolEnabled,
                                                                                             Boolean backupGDEPcoipUltraProtocolEnabled, U updateSpec) {
        if (updateSpec != null) {
            return ((GlobalDesktopEntitlementUpdateSpecV4) updateSpec).getPcoipUltraProtocolEnabled()
                    .equals(backupGDEPcoipUltraProtocolEnabled);
        } else {
            return gdePcoipUltraProtocolEnabled.equals(backupGDEPcoipUltraProtocolEnabled);
        }
    }
}
