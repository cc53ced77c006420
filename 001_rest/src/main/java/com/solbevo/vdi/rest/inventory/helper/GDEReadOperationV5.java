/*
 * Adds a PCoIP Ultra flag and user, group and member-pod counts to global desktop entitlement
 * reads, using the V5 summary and info models over the version-4 reader. The Ultra flag is set on
 * both views when the entitlement's supported protocols include ULTRA. Summary counts come from
 * the linked-mode GlobalEntitlement found by DN, or, when the manager has none, from a scan of the
 * global assignments under that DN. Both paths end in populateMemberPods, which maps pod CNs to
 * pod object GUIDs through the inherited pod store.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GDEReadOperationV5<S extends GlobalDesktopEntitlementSummaryV5, I extends GlobalDesktopEntitlementInfoV5, C extends GDEReadOperationContextV2> extends GDEReadOperationV4<S, I, C> {

    public GDEReadOperationV5(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper,
            GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper,
            VDIContext vdiContext, InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<S> getSummaryModelClass() {
        // The unchecked cast holds only while S is exactly this summary class; a narrower S needs
        // overrides of this method and of createSummaryModel.
        return (Class<S>) GlobalDesktopEntitlementSummaryV5.class;
    }

    @Override
    protected S createSummaryModel() {
        return (S) new GlobalDesktopEntitlementSummaryV5();
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gdePo, C context) {
        // The parent fills the summary first, so the flag and counts set below are laid on top.
        super.postProcessSummary(summary, gdePo, context);

        // Set PCoIP ultra protocol enabled flag
        summary.setPcoipUltraProtocolEnabled(gdePo.get(GlobalDesktopEntitlementEntityDefinition.SUPPORTED_PROTOCOLS).contains(InventoryEnums.DisplayProtocol.ULTRA));

        // The DN comes from the GLOBAL_ENTITLEMENT factory and keys both the manager lookup and
        // the fallback assignment query.
        String gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(gdePo.getObjectId());
        if (!populateUserOrGroupCount(gdeDN, summary)) {
            // This runs only when the manager knows no entitlement for the DN; try-with-resources
            // closes the paged result even if the loop throws.
            try (DALObjectStore.DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gdeDN)) {
                Set<String> podSet = new HashSet<>();
                // One group SID, two user SIDs and two member-less assignments on the same pod
                // give groupCount +1, userCount +2 and one pod. The counters grow from the
                // summary's current values.
                for (DALObjectStore.DALPartialObject po : results) {
                    String entitledUserSID = globalAssignmentHelper.getMember(po);
                    if (!RestStringUtils.isBlank(entitledUserSID)) {
                        if (fspHelper.isGroup(entitledUserSID)) {
                            summary.setGroupCount(summary.getGroupCount() + 1);
                        } else {
                            summary.setUserCount(summary.getUserCount() + 1);
                        }
                    } else {
                        String podCN = globalAssignmentHelper.getPodCn(po);
                        // A member-less assignment without a pod CN is skipped, so no null CN
                        // reaches the pod store lookup.
                        if (podCN != null)
                            podSet.add(podCN);
                    }
                }
                populateMemberPods(podSet, summary);
            }
        }
    }

    /**
     * Each CN becomes the pod's AD object GUID; the list order follows the collection's iteration
     * order, which is unspecified for a HashSet.
     */
    private void populateMemberPods(Collection<String> podSet, S summary) {
        List<String> memberPods = podSet.stream()
                .map(podCN -> podStore.get(podCN)
                        .get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                .collect(Collectors.toList());
        summary.setMemberPods(memberPods);
    }

    private boolean populateUserOrGroupCount(String gdeDN, S summary) {
        GlobalEntitlementManager gem = new GlobalEntitlementManager();
        // A null result makes the method return false, and the caller falls back to the assignment
        // scan.
        GlobalEntitlement gde = gem.getGlobalEntitlementByDn(gdeDN);
        if (gde != null) {
            // Members are told apart as users or groups, as in the assignment scan.
            int groupCount = (int) gde.getMembers().stream().filter(fspHelper::isGroup).count();
            // Users are members minus groups: 6 members with 1 group give userCount 5 and
            // groupCount 1.
            summary.setUserCount(gde.getMembers().size() - groupCount);
            Collection<String> podSet = gde.getAssignedPods();
            populateMemberPods(podSet, summary);
            summary.setGroupCount(groupCount);
            // When a primary entitlement is set, the user count is forced to 0; the group count
            // and member pods stay as computed.
            if (gde.getPrimaryGE() != null) {
                summary.setUserCount(0);
            }
            return true;
        }
        return false;
    }
    
	@Override
	protected I createInfoModel() {
		return (I) new GlobalDesktopEntitlementInfoV5();
	}
	
	@Override
	protected void postProcessInfo(I gdeInfo, DALObjectStore.DALPartialObject gdePo, C context) {
		super.postProcessInfo(gdeInfo, gdePo, context);		
		// The same protocol test as the summary, so both views agree on the Ultra flag for one
		// entitlement.
		gdeInfo.setPcoipUltraProtocolEnabled(gdePo.get(GlobalDesktopEntitlementEntityDefinition.SUPPORTED_PROTOCOLS).contains(InventoryEnums.DisplayProtocol.ULTRA));
	}
}
