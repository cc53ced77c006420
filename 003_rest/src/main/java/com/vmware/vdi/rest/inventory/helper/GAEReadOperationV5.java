/*
 * Builds V5 global application entitlement summaries on top of V4. After the parent fills a
 * summary, the code walks every global assignment of the entitlement. Assignments with a member
 * SID are counted as users or groups. Memberless assignments are collected as pod CNs and turned
 * into pod object GUIDs through podStore. Finally, the entitlement's publisher, version and
 * executable path are copied into the summary's application data.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GAEReadOperationContextV2;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The type bounds raise the summary type to V5 so postProcessSummary can set member pods and
 * application data.
 */
public class GAEReadOperationV5<S extends GlobalApplicationEntitlementSummaryV5, T extends GlobalApplicationEntitlementInfoV4, C extends GAEReadOperationContextV2>
extends GAEReadOperationV4<S, T, C> {
   public GAEReadOperationV5(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper,
                             FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper, VDIContext vdiContext,
                             InventoryHelper inventoryHelper) {
      super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper,
            permissionHelper, vdiContext, inventoryHelper);
   }

   @Override
   protected Class<S> getSummaryModelClass() {
      // The cast is unchecked. A subclass that binds S to a narrower type must override this and
      // createSummaryModel, or callers will receive the V5 class.
      return (Class<S>) GlobalApplicationEntitlementSummaryV5.class;
   }

   @Override
   protected S createSummaryModel() {
      return (S) new GlobalApplicationEntitlementSummaryV5();
   }

   @Override
   protected void postProcessSummary(S summary, DALPartialObject gaePo, C context) {
      super.postProcessSummary(summary, gaePo, context);
      // Converts the partial object's id into the entitlement's DN, which the assignment lookup is
      // keyed on.
      String gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(gaePo.getObjectId());
      // Try-with-resources closes the paged result even if counting or the pod lookup throws.
      try (DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gaeDN)){
         // The set removes duplicate pods, so three assignments naming the same pod produce one
         // member-pod entry.
         HashSet<String> podSet = new HashSet<>();
         for(DALPartialObject po : results) {
            String entitledUserSID = globalAssignmentHelper.getMember(po);
            if(!RestStringUtils.isBlank(entitledUserSID)) {
               if(fspHelper.isGroup(entitledUserSID)) {
                  // Counts are added to the values already on the summary, so any counts the
                  // parent set are incremented rather than replaced.
                  summary.setGroupCount(summary.getGroupCount() + 1);
               }
               else {
                  summary.setUserCount(summary.getUserCount() + 1);
               }
            }
            else {
               // an assignment without a member refers to a pod
               String podCN = globalAssignmentHelper.getPodCn(po);
               podSet.add(podCN);
            }
         }
         // Each distinct pod CN is mapped to that pod's AD object GUID. The result follows HashSet
         // iteration order, which has no defined sequence.
         List<String> memberPodsList = podSet.stream().map(podCN ->
                        (String)podStore.get(podCN).get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                                             .collect(Collectors.toList());
         summary.setMemberPods(memberPodsList);
         // A new ApplicationData object is built here, replacing any application data already on
         // the summary.
         GlobalApplicationEntitlementInfo.ApplicationData data = new GlobalApplicationEntitlementInfo.ApplicationData();
         data.setPublisher((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER));
         data.setVersion((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_VERSION));
         data.setExecutablePath((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH));
         summary.setApplicationData(data);
      }
   }
}
