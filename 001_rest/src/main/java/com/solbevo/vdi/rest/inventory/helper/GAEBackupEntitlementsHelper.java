/*
 * Decides which global application entitlements may act as the backup of a given one, either
 * filtering a list of summaries or checking a single candidate against a pending update. A
 * candidate passes only if it is a different entitlement, is not already the backup of some other
 * primary, has no backup of its own, has no members, and matches the primary's display protocol,
 * multi-session and machine-selection settings. Every rule is a separate predicate joined with
 * short-circuit AND, so the member lookup through the entitlement manager only runs once the
 * cheaper field checks have passed.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV3;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GAEBackupEntitlementsHelper {

    /**
     * Built by this helper itself rather than injected, and used only for the member lookup in
     * isUserEntitlementValid.
     */
    private final GlobalEntitlementManager globalEntitlementManager = new GlobalEntitlementManager();

    @Autowired
    public GAEBackupEntitlementsHelper() {
    }

    /**
     * Returns the ids of the passing summaries in list order; an empty list yields an empty
     * result.
     */
    public List<String> getCompatibleBackupGAEs(GlobalApplicationEntitlementInfoV4 gaeInfo,
            List<GlobalApplicationEntitlementSummaryV5> gaeSummaryList) {
        return gaeSummaryList.stream()
                .filter(gaeSummary -> isValidBackupGAE(gaeInfo, gaeSummary))
                .map(GlobalApplicationEntitlementSummary::getId)
                .collect(Collectors.toList());
    }

    /**
     * Passes null as the update spec, so every comparison uses the primary's current values rather
     * than pending ones.
     */
    private boolean isValidBackupGAE(GlobalApplicationEntitlementInfoV4 gaeInfo, GlobalApplicationEntitlementSummaryV5 backupGAESummary) {
        return !isSameGE(gaeInfo, backupGAESummary)
                && (!isBackupGE(backupGAESummary) || isCurrentBackupGE(gaeInfo, backupGAESummary))
                && !isPrimaryGE(backupGAESummary) // Means that the candidate does not have a backup GAE of its own
                && isUserEntitlementValid(backupGAESummary)
                && isDisplayProtocolSettingsValid(gaeInfo, backupGAESummary, null)
                && isSupportedDisplayProtocolsValid(gaeInfo, backupGAESummary)
                && isMultiSessionModeValid(gaeInfo, backupGAESummary, null)
                && isMachineSelectionAllowedValid(gaeInfo, backupGAESummary, null);
    }

    /**
     * Info objects are passed where summaries are expected, so this overload reuses the summary
     * predicates. When an update spec is given, its default protocol and multi-session mode are
     * compared instead of the primary's stored ones.
     */
    public boolean isValidBackupGAE(GlobalApplicationEntitlementInfo gaeInfo, GlobalApplicationEntitlementInfo backupGAEInfo,
            GlobalApplicationEntitlementUpdateSpec updateSpec) {
        boolean isValidBackupGAE = !isSameGE(gaeInfo, backupGAEInfo)
                && (!isBackupGE(backupGAEInfo) || isCurrentBackupGE(gaeInfo, backupGAEInfo))
                && !isPrimaryGE(backupGAEInfo)
                && isUserEntitlementValid(backupGAEInfo)
                && isDisplayProtocolSettingsValid(gaeInfo, backupGAEInfo, updateSpec)
                && isSupportedDisplayProtocolsValid(gaeInfo, backupGAEInfo)
                && isMultiSessionModeValid(gaeInfo, backupGAEInfo, updateSpec);
        // The machine-selection rule applies only to V4 primaries. In that case the candidate must
        // also be V4 and the spec null or V3, or the casts throw.
        if (gaeInfo instanceof GlobalApplicationEntitlementInfoV4) { // V4 has the machine selection allowed field
            isValidBackupGAE = isValidBackupGAE
                    && isMachineSelectionAllowedValid((GlobalApplicationEntitlementInfoV4)gaeInfo, (GlobalApplicationEntitlementInfoV4)backupGAEInfo,
                    (GlobalApplicationEntitlementUpdateSpecV3)updateSpec);
        }
        return isValidBackupGAE;
    }

    private boolean isSameGE(GlobalApplicationEntitlementInfo gaeInfo, GlobalApplicationEntitlementSummary backupGAESummary) {
        return gaeInfo.getId().equals(backupGAESummary.getId());
    }

    private boolean isBackupGE(GlobalApplicationEntitlementSummary backupGAESummary) {
        return backupGAESummary.getPrimaryGaeId() != null;
    }

    /**
     * A primary without a backup id never matches, which forces the candidate to fail the backup
     * rule if it already serves another primary.
     */
    private boolean isCurrentBackupGE(GlobalApplicationEntitlementInfo gaeInfo, GlobalApplicationEntitlementSummary backupGAESummary) {
        return gaeInfo.getBackupGaeId() != null
                && backupGAESummary.getId().equals(gaeInfo.getBackupGaeId());
    }

    private boolean isPrimaryGE(GlobalApplicationEntitlementSummary backupGAESummary) {
        return backupGAESummary.getBackupGaeId() != null;
    }

    private boolean isDisplayProtocolSettingsValid(GlobalApplicationEntitlementInfo gaeInfo,
            GlobalApplicationEntitlementSummary backupGAESummary, GlobalApplicationEntitlementUpdateSpec updateSpec) {
        boolean allowUsersToChooseProtocol = backupGAESummary.isAllowUsersToChooseProtocol();

        // Matching default protocols are only required when either side forbids users choosing.
        // For example, if the candidate allows choosing but the primary does not, the defaults
        // must still be equal.
        if (allowUsersToChooseProtocol && gaeInfo.isAllowUsersToChooseProtocol()) {
            return true;
        }

        ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol = backupGAESummary.getDefaultDisplayProtocol();
        if (updateSpec != null) {
            return defaultDisplayProtocol.equals(updateSpec.getDefaultDisplayProtocol());
        } else {
            return defaultDisplayProtocol.equals(gaeInfo.getDefaultDisplayProtocol());
        }
    }

    private boolean isSupportedDisplayProtocolsValid(GlobalApplicationEntitlementInfo gaeInfo,
            GlobalApplicationEntitlementSummary backupGAESummary) {
        List<ApplicationPoolEnums.DisplayProtocol> geProtocols = gaeInfo.getSupportedDisplayProtocols();
        // Both lists are sorted in place so the comparison ignores order: [B, A] equals [A, B].
        // Duplicates still count, so [A, A] differs from [A].
        Collections.sort(geProtocols);
        List<ApplicationPoolEnums.DisplayProtocol> backupGeProtocols = backupGAESummary.getSupportedDisplayProtocols();
        Collections.sort(backupGeProtocols);
        return geProtocols.equals(backupGeProtocols);
    }

    private boolean isMultiSessionModeValid(GlobalApplicationEntitlementInfo gaeInfo,
            GlobalApplicationEntitlementSummary backupGAESummary, GlobalApplicationEntitlementUpdateSpec updateSpec) {
        if (updateSpec != null) {
            return updateSpec.getMultiSessionMode().equals(backupGAESummary.getMultiSessionMode());
        } else {
            return gaeInfo.getMultiSessionMode().equals(backupGAESummary.getMultiSessionMode());
        }
    }

    /**
     * Compares against a summary's machine-choice flag; the overload below does the same against a
     * full V4 info.
     */
    private boolean isMachineSelectionAllowedValid(GlobalApplicationEntitlementInfoV4 gaeInfo,
            GlobalApplicationEntitlementSummaryV5 backupGAESummary, GlobalApplicationEntitlementUpdateSpecV3 updateSpec) {
        if (updateSpec != null) {
            return updateSpec.isAllowUsersToChooseMachines() == backupGAESummary.isAllowUsersToChooseMachines();
        } else {
            return gaeInfo.isAllowUsersToChooseMachines() == backupGAESummary.isAllowUsersToChooseMachines();
        }
    }

    private boolean isMachineSelectionAllowedValid(GlobalApplicationEntitlementInfoV4 gaeInfo,
            GlobalApplicationEntitlementInfoV4 backupGAEInfo, GlobalApplicationEntitlementUpdateSpecV3 updateSpec) {
        if (updateSpec != null) {
            return updateSpec.isAllowUsersToChooseMachines() == backupGAEInfo.isAllowUsersToChooseMachines();
        } else {
            return gaeInfo.isAllowUsersToChooseMachines() == backupGAEInfo.isAllowUsersToChooseMachines();
        }
    }

    private boolean isUserEntitlementValid(GlobalApplicationEntitlementSummary backupGAESummary) {
        GlobalEntitlement globalEntitlement = this.globalEntitlementManager
                .getGlobalEntitlementByGUID(backupGAESummary.getId());
        // The lookup is by the candidate's id. Anything that is not an application entitlement,
        // including a null result, is treated as valid; an application entitlement is valid only
        // when it has no members.
        if (globalEntitlement instanceof GlobalApplicationEntitlement) {
            return globalEntitlement.getMembers().isEmpty();
        }
        return true;
    }
}
