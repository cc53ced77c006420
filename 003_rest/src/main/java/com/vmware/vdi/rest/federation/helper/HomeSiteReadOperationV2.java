/*
 * Reads home sites in the V2 shape by filling in the hooks of AbstractHomeSiteReadOperation. It
 * builds HomeSiteInfoV2 and HomeSiteResolutionInfoV2 models and then enriches them. For a home
 * site it adds AD user or group details, the redirection flag and the site name. For a resolution
 * it adds the entitlement name, copies the V1 resolution data into V2 entries and names each
 * entry's site and group. Every lookup catches any exception, logs it at trace level and leaves
 * the field unset, so a missing site or entitlement never fails the request.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfo;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.HomeSiteInfoV2;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionInfoV2;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HomeSiteReadOperationV2<T extends HomeSiteInfoV2, S extends HomeSiteResolutionSpec, U extends HomeSiteResolutionInfoV2> extends
      AbstractHomeSiteReadOperation<T, S, U> {

   public HomeSiteReadOperationV2(DefaultDALContext defaultDALContext,
                                  DalFilterHelper dalFilterHelper,
                                  HomeSiteHelper homeSiteHelper,
                                  PermissionHelper permissionHelper,
                                  FilterHelper<T> filterHelper,
                                  SortingHelper<T> sortingHelper,
                                  RestEventLogger restEventLogger,
                                  final ADUserOrGroupService adService) {
      super(defaultDALContext, dalFilterHelper, homeSiteHelper, permissionHelper, filterHelper, sortingHelper,
            restEventLogger, adService);
   }

   /**
    * The cast is unchecked, so the returned object is always exactly HomeSiteInfoV2, even when T
    * names a subclass.
    */
   @SuppressWarnings("unchecked")
   @Override
   protected T createModel() {
      return (T) new HomeSiteInfoV2();
   }

   /**
    * Unchecked in the same way; the result is always a plain HomeSiteResolutionInfoV2.
    */
   @SuppressWarnings("unchecked")
   @Override
   protected U createModelForResolve() {
      return (U) new HomeSiteResolutionInfoV2();
   }

   // Retrieve user or group domain , email properties from AD
   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
      fetchUserOrGroupInfo(info);
      // The stored attribute is cast directly, so when the attribute is absent the info holds null
      // rather than false.
      info.setUseHomesiteForRedirection((Boolean) po.get(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION));
      // The name is set only when the lookup returns non-null; a failed lookup leaves any existing
      // site name in place.
      Optional.ofNullable(getSiteNameById(info.getSiteId())).ifPresent(siteName -> info.setSiteName(siteName));

   }

   @Override
   protected void postProcessInfoForResolve(final U info) {
      // Fetch GAE name if the GAE id is present, else GDE name; a name that cannot be fetched is not set
      if (info.getGlobalApplicationEntitlementId() != null) {
         final String gaeName = getGAEName(info.getGlobalApplicationEntitlementId());
         if(gaeName != null) {
            info.setGlobalApplicationEntitlementName(gaeName);
         }
      } else {
         final String gdeName = getGDEName(info.getGlobalDesktopEntitlementId());
         if(gdeName != null) {
            info.setGlobalDesktopEntitlementName(gdeName);
         }
      }
      // Runs after the entitlement name is set, and fills both resolutionDataV2 and the names
      // inside it.
      setHomeSiteResolutionData(info);

   }

   /**
    * Builds the V2 list first, because the loop below reads it back from the info.
    */
   private void setHomeSiteResolutionData(U info) {
      setHomeSiteResolutionDataV2(info);
      // Each entry gets two independent lookups, so a missing group name still leaves the site
      // name set, and the reverse also holds.
      final List<HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2> data = info.getResolutionDataV2();
      for (HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2 resolutionData : data) {
         Optional.ofNullable(getSiteNameById(resolutionData.getSiteId())).ifPresent(siteName -> resolutionData.setSiteName(siteName));
         Optional.ofNullable(getGroupNameById(resolutionData.getGroupId())).ifPresent(groupName -> resolutionData.setGroupName(groupName));
      }
   }

   /**
    * Converts each V1 resolution entry into a V2 entry with the same type, site id, resolved flag
    * and id, keeping the original order.
    */
   private void setHomeSiteResolutionDataV2(U info) {
      List<HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2> datas = new ArrayList<>();
      for(HomeSiteResolutionInfo.HomeSiteResolutionData oldData : info.getResolutionData()) {
         HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2 data =  new HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2();
         data.setType(oldData.getType());
         data.setSiteId(oldData.getSiteId());
         data.setResolved(oldData.isResolved());
         data.setId(oldData.getId());
         // The group id is copied only when present, so a V2 entry without a group keeps its
         // default.
         if(oldData.getGroupId() != null) {
            data.setGroupId(oldData.getGroupId());
         }
         datas.add(data);
      }

      info.setResolutionDataV2(datas);
   }

   /**
    * Any failure, including a null partial object for an unknown id, ends in the catch and returns
    * null.
    */
   private String getSiteNameById(String siteId) {
      try {
         String siteName = (String) homeSiteHelper.getSitePartialObject(siteId).get(SiteEntityDefinition.AD_SITEINFO_NAME);
         return siteName;
      } catch (Exception e) {
         LOG.trace("Could not read Site name", e);
      }
      return null;
   }

   /**
    * Resolves a display name through the helper; the id may identify either a user or a group, and
    * any exception returns null.
    */
   private String getGroupNameById(String groupId) {
      try {
         String userOrGroupName = homeSiteHelper.getUserDisplayName(groupId);
         return userOrGroupName;
      } catch (Exception e) {
         LOG.trace("Could not fetch user or group name", e);
      }
      return null;
   }

   /**
    * Returns the global desktop entitlement name, or null when the lookup throws for any reason.
    */
   private String getGDEName(String id) {
      try {
         String gdeName = (String) homeSiteHelper.getGlobalDesktopEntitlementPartialObject(id).get(GlobalDesktopEntitlementEntityDefinition.NAME);
         return gdeName;
      } catch (Exception e) {
         LOG.trace("Could not fetch gde name", e);
      }
      return null;
   }

   /**
    * Returns the global application entitlement name, or null when the lookup throws.
    */
   private String getGAEName(String id) {
      try {
         String gaeName = (String) homeSiteHelper.getGlobalApplicationEntitlementPartialObject(id).get(GlobalApplicationEntitlementEntityDefinition.NAME);
         return gaeName;
      } catch (Exception e) {
         LOG.trace("Could not fetch gae name", e);
      }
      return null;
   }


   /**
    * A null AD result throws at the first setter and leaves every field unset; a failure after
    * some setters have run keeps the values already set.
    */
   private void fetchUserOrGroupInfo(T homeSiteInfo) {
      try {
         final ADUserOrGroupInfo info = adUserOrGroupService.getADUserOrGroupInfo(homeSiteInfo.getAdUserOrGroupId());
         homeSiteInfo.setGroup(info.isGroup());
         homeSiteInfo.setDomain(info.getDomain());
         homeSiteInfo.setEmail(info.getEmail());
         homeSiteInfo.setUserName(info.getName());
         homeSiteInfo.setDescription(info.getDescription());
      } catch (Exception e) {
         // log exception but does not cause the endpoints to fail
         LOG.trace("Could not read user or group information", e);
      }
   }
}
