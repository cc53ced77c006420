/*
 * Serves four versions of the local user-or-group summary API, each backed by its own read
 * operation of the matching info type. The constructor builds all four from one shared set of
 * injected collaborators, so every version reads through the same DAL context, permission, filter
 * and sorting helpers. Version 1 offers only a list, while versions 2 to 4 offer a list and a get
 * by id. Each public method only forwards its arguments to the operation for its version, and the
 * service holds no other state.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.vmware.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperation;
import com.vmware.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV1;
import com.vmware.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV2;
import com.vmware.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV3;
import com.vmware.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV4;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV2;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV3;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV4;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service layer for retrieving local summary of users or groups.
 */
@Service
public class UserOrGroupLocalSummaryService {

   /**
    * The version 1 operation, the only one built without a VDIContext.
    */
   private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfo>
      userOrGroupLocalSummaryReadOperationV1;

   /**
    * Versions 2 to 4 take the same ten constructor arguments in the same order and differ only in
    * their class and result type.
    */
   private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV2>
      userOrGroupLocalSummaryReadOperationV2;

   private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV3>
      userOrGroupLocalSummaryReadOperationV3;

   private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV4>
      userOrGroupLocalSummaryReadOperationV4;

   /**
    * Because UnauthenticatedAccessUserService is a constructor parameter, Spring must create that
    * service before this one. A filter or sorting helper typed to the version 1 info is also
    * handed to the later versions.
    */
   @Autowired
   public UserOrGroupLocalSummaryService(DefaultDALContext context,
                                         PermissionHelper permissionHelper,
                                         FSPHelper fspHelper,
                                         FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
                                         SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
                                         UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
                                         HeldResourceHelper heldResourceHelper,
                                         VDIContext vdiContext,
                                         ADUserOrGroupService adUserOrGroupService,
                                         UnauthenticatedAccessUserService unauthenticatedAccessUserService) {

      userOrGroupLocalSummaryReadOperationV1 =
         new UserOrGroupLocalSummaryReadOperationV1<>(context, permissionHelper, fspHelper, filterHelper,
            sortingHelper, unauthenticatedAccessHelper, heldResourceHelper, adUserOrGroupService, unauthenticatedAccessUserService);

      // From version 2 on, the VDIContext is passed between the held-resource helper and the AD
      // user-or-group service.
      userOrGroupLocalSummaryReadOperationV2 =
         new UserOrGroupLocalSummaryReadOperationV2<>(context, permissionHelper, fspHelper, filterHelper,
            sortingHelper, unauthenticatedAccessHelper, heldResourceHelper, vdiContext,
            adUserOrGroupService, unauthenticatedAccessUserService);

      userOrGroupLocalSummaryReadOperationV3 =
         new UserOrGroupLocalSummaryReadOperationV3<>(context, permissionHelper, fspHelper, filterHelper,
                 sortingHelper, unauthenticatedAccessHelper, heldResourceHelper, vdiContext,
                 adUserOrGroupService, unauthenticatedAccessUserService);

      userOrGroupLocalSummaryReadOperationV4 =
         new UserOrGroupLocalSummaryReadOperationV4<>(context, permissionHelper, fspHelper, filterHelper,
                 sortingHelper, unauthenticatedAccessHelper, heldResourceHelper, vdiContext,
                 adUserOrGroupService, unauthenticatedAccessUserService);
   }

   /**
    * entitledOnly goes unchanged to the version 1 operation. Any narrowing to entitled entries
    * happens there, not here.
    */
   public List<UserOrGroupLocalSummaryInfo> listUserOrGroupLocalSummary(boolean entitledOnly) {
      return userOrGroupLocalSummaryReadOperationV1.listUserOrGroupLocalSummary(entitledOnly);
   }

   public List<UserOrGroupLocalSummaryInfoV2> listUserOrGroupLocalSummaryV2(boolean entitledOnly) {
      return userOrGroupLocalSummaryReadOperationV2.listUserOrGroupLocalSummary(entitledOnly);
   }

   /**
    * Looks up one entry by id, which version 1 does not offer.
    */
   public UserOrGroupLocalSummaryInfoV2 getUserOrGroupLocalSummaryV2(String id) {
      return userOrGroupLocalSummaryReadOperationV2.getUserOrGroupLocalSummary(id);
   }

   public List<UserOrGroupLocalSummaryInfoV3> listUserOrGroupLocalSummaryV3(boolean entitledOnly) {
      return userOrGroupLocalSummaryReadOperationV3.listUserOrGroupLocalSummary(entitledOnly);
   }

   public UserOrGroupLocalSummaryInfoV3 getUserOrGroupLocalSummaryV3(String id) {
      return userOrGroupLocalSummaryReadOperationV3.getUserOrGroupLocalSummary(id);
   }

   /**
    * The list and get methods for version 4 mirror those for versions 2 and 3 and differ only in
    * which operation they call.
    */
   public List<UserOrGroupLocalSummaryInfoV4> listUserOrGroupLocalSummaryV4(boolean entitledOnly) {
      return userOrGroupLocalSummaryReadOperationV4.listUserOrGroupLocalSummary(entitledOnly);
   }

   public UserOrGroupLocalSummaryInfoV4 getUserOrGroupLocalSummaryV4(String id) {
      return userOrGroupLocalSummaryReadOperationV4.getUserOrGroupLocalSummary(id);
   }
}
