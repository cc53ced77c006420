/*
 * Version 1 home site writer whose create and update post-processing hooks do nothing, leaving all
 * write behaviour to AbstractHomeSiteWriteOperation.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.vmware.vdi.rest.federation.model.HomeSiteInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteUpdateSpecV2;

public class HomeSiteWriteOperationV1<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpec, I extends HomeSiteInfo>
      extends AbstractHomeSiteWriteOperation<T, C, I> {



   public HomeSiteWriteOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger, HomeSiteHelper homeSiteHelper) {
      super(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);
   }

   /**
    * Left empty, so a subclass that calls super here, as HomeSiteWriteOperationV2 does, inherits
    * no extra writes.
    */
   @Override
   protected void postprocessForUpdate(T updateSpec, DALObjectStore.DALPartialObject dbPo) {
      //No Op
   }

   /**
    * Also empty, so callers of super add nothing at creation.
    */
   @Override
   protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
      //No Op
   }
}
