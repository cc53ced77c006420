/*
 * V1 reader for local user or group summaries. The three hooks it overrides are all empty:
 * post-processing of the SID-to-summary map, post-processing of each summary, and context loading.
 * createModel supplies a plain UserOrGroupLocalSummaryInfo. V2, V3 and V4 extend this class, and
 * each of their overrides calls super first, so anything added here would run ahead of their
 * additions.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.vmware.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV1<T extends UserOrGroupLocalSummaryInfo>
              extends AbstractUserOrGroupLocalSummaryReadOperation<T> {

   /**
    * Filter and sorting helpers are typed on the base info class, so every subclass model T is
    * filtered and sorted as a UserOrGroupLocalSummaryInfo.
    */
   public UserOrGroupLocalSummaryReadOperationV1(DefaultDALContext dalContext,
                                                 PermissionHelper permissionHelper,
                                                 FSPHelper fspHelper,
                                                 FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
                                                 SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
                                                 UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
                                                 HeldResourceHelper heldResourceHelper,
                                                 ADUserOrGroupService adUserOrGroupService,
                                                 UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
      super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
         heldResourceHelper, adUserOrGroupService, unauthenticatedAccessUserService);
   }

   @Override
   void postProcessSidToInfoMap(
      UserOrGroupLocalSummaryReadOperationContext context, Map<String, T> sidToInfoMap) {
      // No post-processing in V1 API
   }

   @Override
   void postProcessInfo(T t, UserOrGroupLocalSummaryReadOperationContext context) {
      // No post-processing in V1 API
   }

   /**
    * V1 adds no data to the context. V2 and later versions load their own data after calling this
    * through super.
    */
   @Override
   void loadContext(UserOrGroupLocalSummaryReadOperationContext context) {
      // Do nothing in a base implementation
   }

   /**
    * Unchecked cast, correct only while T is UserOrGroupLocalSummaryInfo itself; each later
    * version overrides this with its own model type.
    */
   @Override
   T createModel() {
      return (T) new UserOrGroupLocalSummaryInfo();
   }
}
