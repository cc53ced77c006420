/*
 * V2 summary reader that adds persistent disk ids to user or group summaries. loadContext reads
 * every data disk once and groups disk GUIDs by owner SID. For each disk it also records whether
 * the caller holds UDD_VIEW on that disk's admin folder. postProcessSidToInfoMap then adds a bare
 * summary for each disk-owning SID not yet listed. postProcessInfo gives each summary only the
 * disks the caller may view, and does so only when the persistent disk feature is on. Both
 * post-processing methods read maps that loadContext stores in the shared context, so loadContext
 * has to run first on that context.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.DataDisk;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV2;
import com.vmware.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class UserOrGroupLocalSummaryReadOperationV2<T extends UserOrGroupLocalSummaryInfoV2>
              extends UserOrGroupLocalSummaryReadOperationV1<T> {
   /**
    * Kept here for the per-folder privilege checks in hasUddViewOnDisk.
    */
   private final PermissionHelper permissionHelper;
   /**
    * LDAP context handed to the data disk manager when all disks are listed.
    */
   private final VDIContext vdiContext;

   public UserOrGroupLocalSummaryReadOperationV2(DefaultDALContext dalContext,
                                                 PermissionHelper permissionHelper,
                                                 FSPHelper fspHelper,
                                                 FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
                                                 SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
                                                 UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
                                                 HeldResourceHelper heldResourceHelper,
                                                 VDIContext vdiContext,
                                                 ADUserOrGroupService adUserOrGroupService,
                                                 UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
      super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper,
         unauthenticatedAccessUserHelper, heldResourceHelper, adUserOrGroupService,
         unauthenticatedAccessUserService);
      this.permissionHelper = permissionHelper;
      this.vdiContext = vdiContext;
   }

   @Override
   void postProcessInfo(T userOrGroupLocalSummaryInfo,
      UserOrGroupLocalSummaryReadOperationContext context) {
      super.postProcessInfo(userOrGroupLocalSummaryInfo, context);
      // This feature flag is captured in loadContext; when it is off, persistent disk ids are not
      // set at all.
      if (context.isPersistentDiskFeatureEnabled()) {
         Set<String> persistentDiskIds =
            context.getSidToPersistentDiskIdsMap().get(userOrGroupLocalSummaryInfo.getId());
         // Null means the SID owns no disk, and the field is left as createModel produced it.
         if (persistentDiskIds != null) {
            // Keeps a disk only if its permission entry is true. For example, SID S1 with disks A
            // and B, where the caller may view A's folder but not B's, gets {A}. Every id here
            // comes from the same disk list as the permission map, so the lookup finds an entry.
            userOrGroupLocalSummaryInfo.setPersistentDiskIds(
               persistentDiskIds.stream()
                  .filter(persistentDiskId -> context.getPersistentDiskIdToHasPermissionMap()
                     .get(persistentDiskId))
                  .collect(Collectors.toSet()));
         }
      }
   }

   @Override
   void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context,
      Map<String, T> sidToInfoMap) {
      super.postProcessSidToInfoMap(context, sidToInfoMap);
      // Runs whether or not the feature is on. computeIfAbsent keeps any summary already present
      // and adds a bare one, with only the id set, for disk owners not yet listed.
      context.getSidToPersistentDiskIdsMap().keySet()
         .forEach(userSid -> sidToInfoMap.computeIfAbsent(userSid, sid -> {
            T summary = createModel();
            summary.setId(sid);
            return summary;
         }));
   }

   @Override
   void loadContext(UserOrGroupLocalSummaryReadOperationContext context) {
      super.loadContext(context);

      // An ADAM failure here aborts the whole load as an UnexpectedServerException.
      List<DataDisk> dataDisks = fetchAllDataDisks();

      // One cache shared by all disks, so each distinct admin folder DN is checked once per load.
      Map<String, Boolean> folderDnToHasPermissionMap = new HashMap<>();

      // Disks with a blank user SID are dropped here, so unassigned disks appear in no summary.
      // For example, disks A (S1), B (S1) and C (blank) give {S1: {A, B}}.
      Map<String, Set<String>> sidToPersistentDiskIdsMap = dataDisks.stream()
         .filter(dataDisk -> !RestStringUtils.isBlank(dataDisk.getUserSID())).collect(
            Collectors.groupingBy(DataDisk::getUserSID,
               Collectors.mapping(DataDisk::getObjectGuid, Collectors.toSet())));

      // Covers every disk, assigned or not. Collectors.toMap throws IllegalStateException if two
      // disks share an object GUID.
      Map<String, Boolean> persistentDiskIdToHasPermissionMap = dataDisks.stream().collect(
         Collectors.toMap(DataDisk::getObjectGuid,
            dataDisk -> hasUddViewOnDisk(dataDisk, folderDnToHasPermissionMap)));

      context.setSidToPersistentDiskIdsMap(sidToPersistentDiskIdsMap);
      context.setPersistentDiskIdToHasPermissionMap(persistentDiskIdToHasPermissionMap);
      // Read from the common config cache on each load, not fixed when the object is built.
      context.setPersistentDiskFeatureEnabled(
         CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled());
   }

   private List<DataDisk> fetchAllDataDisks() {
      try {
         return AdamDataDiskManager.getInstance().getAll(vdiContext);
      } catch (ADAMServerException e) {
         // Wraps the ADAM error in a server exception carrying a message key, with the original as
         // the cause.
         throw new UnexpectedServerException(
            "config.user.or.group.local.summary.list.unexpected.error", null, e);
      }
   }

   private boolean hasUddViewOnDisk(DataDisk dataDisk,
      Map<String, Boolean> folderDnToHasPermissionMap) {
      // computeIfAbsent calls the permission helper only for a folder DN not yet in the map, so
      // disks in the same folder share one UDD_VIEW check.
      return folderDnToHasPermissionMap.computeIfAbsent(dataDisk.getAdminFolderDN(),
         folderDn -> permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.UDD_VIEW),
            folderDn));
   }

   /**
    * Supplies the V2 model; the unchecked cast holds only while T is UserOrGroupLocalSummaryInfoV2
    * itself.
    */
   @Override
   T createModel() {
      return (T) new UserOrGroupLocalSummaryInfoV2();
   }
}
