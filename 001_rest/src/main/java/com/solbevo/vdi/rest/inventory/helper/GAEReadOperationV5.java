/*
 * Builds summaries of global application entitlements with the V5 model, adding user, group and
 * member-pod counts plus publisher, version and executable path to what the version-4 reader
 * fills. postProcessSummary lets the parent fill the summary first. It then asks the linked-mode
 * GlobalEntitlementManager for the entitlement by DN, and scans the global assignments under that
 * DN only when the manager returns nothing. Both paths end in populateMemberPods, which turns pod
 * CNs into pod object GUIDs through the inherited pod store. Application data is set last,
 * whichever path was taken.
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
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GAEReadOperationV5<S extends GlobalApplicationEntitlementSummaryV5, T extends GlobalApplicationEntitlementInfoV4, C extends GAEReadOperationContextV2> extends GAEReadOperationV4<S, T, C> {

    public GAEReadOperationV5(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper,
                               GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper, VDIContext vdiContext, InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<S> getSummaryModelClass() {
        // The unchecked cast is only correct while S is exactly this model; a narrower S needs its
        // own override of this method and of createSummaryModel.
        return (Class<S>) GlobalApplicationEntitlementSummaryV5.class;
    }
    
    @Override
    protected S createSummaryModel() {
        return (S) new GlobalApplicationEntitlementSummaryV5();
    }


    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gaePo, C context) {
        // The parent runs first, so the counts and application data set below are laid on top of
        // what it filled.
        super.postProcessSummary(summary, gaePo, context);

        // The same DN is the key for both the entitlement lookup and the fallback assignment
        // query.
        String gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(gaePo.getObjectId());
        if (!populateUserOrGroupCount(gaeDN, summary))
        {
            // This path runs only when the manager has no entitlement for the DN;
            // try-with-resources closes the paged result even if counting throws.
            try (DALObjectStore.DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gaeDN)) {
                Set<String> podSet = new HashSet<>();
                // Each assignment either names a member SID, counted as a group or a user, or
                // names none and gives its pod CN. For example, one group SID, two user SIDs and
                // two blank members on the same pod give groupCount +1, userCount +2 and one pod,
                // since the set drops the repeated CN.
                for (DALObjectStore.DALPartialObject po : results) {
                    String entitledUserSID = globalAssignmentHelper.getMember(po);
                    if (!RestStringUtils.isBlank(entitledUserSID)) {
                        if (fspHelper.isGroup(entitledUserSID)) {
                            // Counts grow from whatever value the summary already holds; they are
                            // not reset here first.
                            summary.setGroupCount(summary.getGroupCount() + 1);
                        } else {
                            summary.setUserCount(summary.getUserCount() + 1);
                        }
                    } else {
                        String podCN = globalAssignmentHelper.getPodCn(po);
                        podSet.add(podCN);
                    }
                }
                populateMemberPods(podSet, summary);
            }
        }

        // Application data is built from three attributes of the entitlement object itself, apart
        // from either counting path.
        GlobalApplicationEntitlementInfo.ApplicationData data = new  GlobalApplicationEntitlementInfo.ApplicationData();
        data.setPublisher(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER));
        data.setVersion(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_VERSION));
        data.setExecutablePath(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH));

        summary.setApplicationData(data);
    }

    private void populateMemberPods(Collection<String> podSet, S summary) {
        // Each pod CN is looked up in the pod store and replaced by its AD object GUID; the list
        // keeps the collection's iteration order, which for a HashSet is unspecified.
        List<String> memberPods = podSet.stream()
                .map(podCN -> podStore.get(podCN)
                        .get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                .collect(Collectors.toList());
        summary.setMemberPods(memberPods);
    }

    private boolean populateUserOrGroupCount(String gdeDN, S summary)
    {
        GlobalEntitlementManager gem = new GlobalEntitlementManager();
        // A null result makes the method return false, which sends the caller to the assignment
        // scan.
        GlobalEntitlement gde = gem.getGlobalEntitlementByDn(gdeDN);
        if(gde!=null)
        {
            int groupCount = (int) gde.getMembers().stream().filter(fspHelper::isGroup).count();
            // Users are members minus groups: 5 members of which 2 are groups give userCount 3 and
            // groupCount 2.
            summary.setUserCount(gde.getMembers().size() - groupCount);
            Collection<String> podSet = gde.getAssignedPods();
            populateMemberPods(podSet, summary);
            // Members are told apart as users or groups, as in the assignment scan.
            summary.setGroupCount(groupCount);
            // When a primary entitlement is set, the user count is forced to 0 while the group
            // count and member pods are kept.
            if(gde.getPrimaryGE()!=null)
            {
                summary.setUserCount(0);
            }
            return true;
        }
        return false;
    }
}
