/*
 * Extends the V1 home site writer with the use-home-site-for-redirection flag. On both create and
 * update it refuses to enable the flag when the target site has no stored URL, and otherwise
 * writes the flag onto the home site object. It also adds the flag to the fields diffed for update
 * events.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.HomeSiteCreateSpecV2;
import com.vmware.vdi.rest.federation.model.HomeSiteInfoV2;
import com.vmware.vdi.rest.federation.model.HomeSiteUpdateSpecV2;

import java.util.List;

public class HomeSiteWriteOperationV2<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpecV2, I extends HomeSiteInfoV2>
      extends HomeSiteWriteOperationV1<T, C, I> {

   private final HomeSiteHelper homeSiteHelper;
   public HomeSiteWriteOperationV2(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
                                   RestEventLogger restEventLogger, HomeSiteHelper homeSiteHelper) {
      super(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);
      this.homeSiteHelper = homeSiteHelper;
   }

   @Override
   protected void postprocessForUpdate(T updateSpec, final DALObjectStore.DALPartialObject dbPo) {
      super.postprocessForUpdate(updateSpec, dbPo);
      // The site is loaded even when the flag is absent from the spec, so a site lookup failure
      // affects every update.
      DALObjectStore.DALPartialObject sitepo = homeSiteHelper.getSitePartialObject(updateSpec.getSiteId());
      // A null flag means the update leaves the stored value unchanged.
      if (updateSpec.getUseHomesiteForRedirection() != null) {
         // Only enabling is checked: for example, true with no site URL throws
         // BadPayloadException, while false is written whatever the URL is.
         if ((sitepo.get(SiteEntityDefinition.AD_SITEINFO_URL) == null) && updateSpec.getUseHomesiteForRedirection()) {
            throw new BadPayloadException("federation.home-site.site.url.blank.error", null);
         }
         dbPo.set(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION, updateSpec.getUseHomesiteForRedirection());
      }


   }

   @Override
   protected void postProcessForCreate(final C createSpec, final DALObjectStore.DALPartialObject po) {
      super.postProcessForCreate(createSpec,po);
      final DALObjectStore.DALPartialObject sitepo = homeSiteHelper.getSitePartialObject(createSpec.getSiteId());
      // Same URL rule as for update, but the flag is always written at creation.
      if((sitepo.get(SiteEntityDefinition.AD_SITEINFO_URL) == null) && (createSpec.isUseHomesiteForRedirection())) {
         throw new BadPayloadException("federation.home-site.site.url.blank.error", null);
      }
      po.set(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION, createSpec.isUseHomesiteForRedirection());
   }

   @Override
   protected List<String> getListOfAttributes(){
      final List<String> fieldNames = super.getListOfAttributes();
      fieldNames.add("useHomesiteForRedirection");
      return fieldNames;
   }
}
