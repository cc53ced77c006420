/*
 * Extends the V4 read operation so summaries and infos come out as V5 models. Both gain a flag
 * that is true when the stored supported-protocol list contains ULTRA. Summaries also gain
 * assignment statistics from the entitlement's global assignments. Each assignment that names a
 * member adds to the group or user count. Each assignment without one adds its pod, resolved to
 * the pod's directory object GUID.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV5;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GDEReadOperationV5 <S extends GlobalDesktopEntitlementSummaryV5,
        I extends GlobalDesktopEntitlementInfoV5, C extends GDEReadOperationContextV2>
        extends GDEReadOperationV4<S, I, C> {


    public GDEReadOperationV5(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper,
                              FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
                              PermissionHelper permissionHelper, VDIContext vdiContext,
                              InventoryHelper inventoryHelper) {
        super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper,
                permissionHelper, vdiContext, inventoryHelper);
    }

    @Override
    protected Class<S> getSummaryModelClass() {
        return (Class<S>) GlobalDesktopEntitlementSummaryV5.class;
    }

    @Override
    protected S createSummaryModel() {
        return (S) new GlobalDesktopEntitlementSummaryV5();
    }

    @Override
    protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gdePo, C context) {
        super.postProcessSummary(summary, gdePo, context);
        // The stored attribute is cast to a list of display-protocol values, so the flag depends
        // on that attribute holding such a list.
        summary.setPcoipUltraProtocolEnabled(
                ((List<InventoryEnums.DisplayProtocol>) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SUPPORTED_PROTOCOLS))
                        .contains(InventoryEnums.DisplayProtocol.ULTRA));
        // Assignments are looked up by the entitlement's directory name, built from the partial
        // object's id.
        String gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(gdePo.getObjectId());
        // The try-with-resources block closes the paged result even if a lookup inside the loop
        // throws.
        try (DALObjectStore.DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gdeDN)) {
            Set<String> podSet = new HashSet<>();
            for (DALObjectStore.DALPartialObject po : results) {
                // Group or user within a POD
                String entitledUserSID = globalAssignmentHelper.getMember(po);
                // A blank member means the assignment row is for a pod rather than for a user or
                // group.
                if (!RestStringUtils.isBlank(entitledUserSID)) {
                    if (fspHelper.isGroup(entitledUserSID)) {
                        // Counts add to whatever the summary already holds. For a user row, a
                        // group row and two rows for one pod, userCount and groupCount each grow
                        // by one.
                        summary.setGroupCount(summary.getGroupCount() + 1);
                    } else {
                        summary.setUserCount(summary.getUserCount() + 1);
                    }
                } else {
                    // POD
                    String podCN = globalAssignmentHelper.getPodCn(po);
                    // A set is used so a pod named by several assignments appears only once. The
                    // two rows for one pod give one entry.
                    podSet.add(podCN);
                }
            }
            // Each pod CN is resolved through the inherited pod store to its GUID attribute. The
            // list order follows the hash set and is not sorted.
            List<String> memberPods = podSet.stream()
                    .map(podCN -> (String) podStore.get(podCN).get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                    .collect(Collectors.toList());
            summary.setMemberPods(memberPods);
        }
    }

    @Override
    protected I createInfoModel() {
        return (I) new GlobalDesktopEntitlementInfoV5();
    }

    @Override
    protected void postProcessInfo(I gdeInfo, DALObjectStore.DALPartialObject gdePo, C context) {
        super.postProcessInfo(gdeInfo, gdePo, context);
        // The info model gets only the ULTRA flag, not the user, group and pod statistics computed
        // for summaries.
        gdeInfo.setPcoipUltraProtocolEnabled(
                ((List<InventoryEnums.DisplayProtocol>) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SUPPORTED_PROTOCOLS))
                        .contains(InventoryEnums.DisplayProtocol.ULTRA));
    }
}
