/*
 * Extends the V1 permission read so each permission also gets a display name and a user-or-group
 * flag for its AD account, found by the account's SID. The superclass post-processing runs first.
 * Only after that does this code read the SID and the local access group id from the info object.
 * Lookups are cached per SID in an instance map, so one operation object asks the directory once
 * for each distinct SID that resolves.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.PermissionInfoV2;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;

import java.util.HashMap;
import java.util.Map;

public class PermissionsReadOperationV2<T extends PermissionInfoV2> extends PermissionsReadOperationV1<T> {
   private static final Logger LOGGER = Logger.getLogger(PermissionsReadOperationV2.class);

   private final FSPHelper fspHelper;
   /**
    * Cache keyed by SID. computeIfAbsent records nothing when the lookup returns null, so a SID
    * that fails to resolve is looked up again for its next permission.
    */
   private final Map<String, ADUserOrGroupInfo> adUserOrGroupInfoMap = new HashMap<>();

   public PermissionsReadOperationV2(VDIContext vdiContext, PermissionHelper permissionHelper,
                                     LocalAccessGroupHelper localAccessGroupHelper,
                                     FederationAccessGroupHelper federationAccessGroupHelper,
                                     FSPHelper fspHelper, FilterHelper filterHelper, SortingHelper sortingHelper) {
      super(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, filterHelper, sortingHelper);
      this.fspHelper = fspHelper;
   }

   @Override
   protected T getPermissionInfoObject() {
      return (T) new PermissionInfoV2();
   }

   @Override
   protected void postProcessInfo(T info, AdminPermission adminPermission, PermissionsReadOperationContext context) {
      super.postProcessInfo(info, adminPermission, context);

      String adUserOrGroupId = info.getAdUserOrGroupId();
      // The directory used is decided by the first permission seen for a SID. Later permissions
      // with the same SID reuse that cached result even if their own access group would pick the
      // other directory.
      ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupInfoMap.computeIfAbsent(adUserOrGroupId, value ->
              getADUserOrGroupInfo(adUserOrGroupId, info));

      // An unresolved SID still yields a usable row. It is shown as a group whose display name is
      // the raw SID.
      if (adUserOrGroupInfo == null) {
         LOGGER.warn("Unable to resolve AD user or group info for SID: {}", adUserOrGroupId);
         info.setGroup(true); // Setting group to true, as we cannot determine if it's a user or group
         info.setDisplayName(adUserOrGroupId);
      } else {
         info.setGroup(adUserOrGroupInfo.isGroup());
         info.setDisplayName(adUserOrGroupInfo.getDisplayName());
      }
   }

   private ADUserOrGroupInfo getADUserOrGroupInfo(String userOrGroupSID, T info) {
      // A non-blank local access group id sends the lookup to the local LDAP. A null or blank one
      // sends it to the global LDAP.
      if (!RestStringUtils.isBlank(info.getLocalAccessGroupId())) {
        return fspHelper.getADUserOrGroupInfoFromLocalLDAP(userOrGroupSID);
      } else {
        return fspHelper.getADUserOrGroupInfoFromGlobalLDAP(userOrGroupSID);
      }
   }
}
