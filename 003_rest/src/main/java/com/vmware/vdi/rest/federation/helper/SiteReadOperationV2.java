/*
 * Extends the version-one site read so that the model is a SiteInfoV2 that also carries the site
 * URL. The V2 model is created here. After the inherited post-processing runs, the URL attribute
 * is copied from the stored partial object into that model.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.SiteInfoV2;
import com.vmware.vdi.rest.federation.service.HomeSiteService;

public class SiteReadOperationV2<T extends SiteInfoV2> extends SiteReadOperationV1<T> {

   public SiteReadOperationV2(DefaultDALContext ctx,
                              HomeSiteService homeSiteService,
                              PermissionHelper permissionHelper) {
      super(ctx, homeSiteService, permissionHelper);
   }

   @Override
   protected T createModel() {
      return (T) new SiteInfoV2();
   }

   @Override
   protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po) {
      // Runs the V1 hook first so that any processing added there still applies before the V2
      // field is set.
      super.postProcessInfo(info, po);
      populateSiteUrl(info, po);
   }

   public void populateSiteUrl(final T info, final DALObjectStore.DALPartialObject po) {
      // Reads the value stored under AD_SITEINFO_URL, which is the attribute SiteWriteOperationV2
      // writes on both create and update.
      info.setSiteUrl((String) po.get(SiteEntityDefinition.AD_SITEINFO_URL));
   }
}
