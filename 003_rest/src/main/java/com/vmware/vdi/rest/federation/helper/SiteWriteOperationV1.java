/*
 * Gives the version-one site create and update behaviour by filling the four hooks of
 * AbstractSiteWriteOperation with no-ops, so only what the abstract base does is applied. Each
 * hook receives the request spec and the partial object being written. SiteWriteOperationV2
 * overrides these hooks to check the site URL and to store it.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.model.SiteCreateSpec;
import com.vmware.vdi.rest.federation.model.SiteInfo;
import com.vmware.vdi.rest.federation.model.SiteUpdateSpec;
import com.vmware.vdi.rest.federation.service.HomeSiteService;

public class SiteWriteOperationV1<C extends SiteCreateSpec, U extends SiteUpdateSpec, I extends SiteInfo> extends AbstractSiteWriteOperation<C, U, I> {

   public SiteWriteOperationV1(final DefaultDALContext ctx,
                               final HomeSiteService homeSiteService,
                               final PermissionHelper permissionHelper,
                               final RestEventLogger eventLogger) {
      super(ctx, homeSiteService, permissionHelper, eventLogger);
   }


   /**
    * Nothing is checked before an update in V1; V2 validates the site URL here.
    */
   @Override
   protected void preProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po) {
      // do nothing
   }

   /**
    * No extra attributes are written after an update; V2 calls this through super before it sets
    * the URL.
    */
   @Override
   protected void postProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po) {
      // do nothing
   }

   /**
    * Nothing is checked before a create in V1; V2 validates the site URL here.
    */
   @Override
   protected void preProcessForCreateSite(final C spec, final DALObjectStore.DALPartialObject po) {
      // do nothing
   }

   /**
    * No extra attributes are written after a create; V2 stores the site URL here.
    */
   @Override
   protected void postProcessForCreateSite(final C spec, final DALObjectStore.DALPartialObject po) {
      // do nothing
   }

}
