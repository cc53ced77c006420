/*
 * Supplies the version-one read behaviour for sites on top of AbstractSiteReadOperation. It builds
 * a plain SiteInfo as the model and leaves the post-processing hook empty, so only what the base
 * class reads ends up in the result.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.federation.model.SiteInfo;
import com.vmware.vdi.rest.federation.service.HomeSiteService;

public class SiteReadOperationV1<T extends SiteInfo> extends AbstractSiteReadOperation<T> {

   public SiteReadOperationV1(DefaultDALContext ctx,
                              HomeSiteService homeSiteService,
                              PermissionHelper permissionHelper) {
      super(ctx, homeSiteService, permissionHelper);
   }

   @Override
   protected T createModel() {
      // The unchecked cast holds only when T is SiteInfo itself; subclasses with a narrower T
      // override this method, as SiteReadOperationV2 does.
      return (T) new SiteInfo();
   }

   /**
    * Empty because the V1 model has no extra attributes; SiteReadOperationV2 still calls it
    * through super before it adds its own field.
    */
   @Override
   protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po) {
      // do nothing
   }
}
