/*
 * V1 URL redirection writer. Its constructor hands the DAL context, permission helper, event
 * logger, desktop and application pool services and both global entitlement services to the
 * abstract base. Both post-processing hooks stay empty, so V1 adds nothing to the base create and
 * update steps.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.model.URLRedirectionCreateSpec;
import com.vmware.vdi.rest.config.model.URLRedirectionInfo;
import com.vmware.vdi.rest.config.model.URLRedirectionUpdateSpec;
import com.vmware.vdi.rest.inventory.service.ApplicationPoolService;
import com.vmware.vdi.rest.inventory.service.DesktopPoolService;
import com.vmware.vdi.rest.inventory.service.GlobalApplicationEntitlementService;
import com.vmware.vdi.rest.inventory.service.GlobalDesktopEntitlementService;

public class URLRedirectionWriteOperationV1<C extends URLRedirectionCreateSpec, S extends URLRedirectionInfo, U extends URLRedirectionUpdateSpec>
              extends AbstractURLRedirectionWriteOperation<C, S, U> {

   /**
    * All seven dependencies go straight to the base constructor in this order; the class keeps no
    * state of its own.
    */
   public URLRedirectionWriteOperationV1(DefaultDALContext defaultDALContext,
                                         PermissionHelper permissionHelper,
                                         RestEventLogger restEventLogger,
                                         DesktopPoolService desktopPoolService,
                                         ApplicationPoolService applicationPoolService,
                                         GlobalDesktopEntitlementService gdeService,
                                         GlobalApplicationEntitlementService gaeService) {
      super(defaultDALContext, permissionHelper,
         restEventLogger, desktopPoolService,
         applicationPoolService,
         gdeService, gaeService);
   }

   /**
    * Empty hook: the partial object built from the create spec is left as the base made it.
    */
   @Override
   protected void postprocessForCreate(C spec, DALObjectStore.DALPartialObject partialObject) {
      // No post-processing required for V1
   }

   /**
    * Empty hook: neither the old info nor the update spec changes the partial object here.
    */
   @Override
   protected void postprocessForUpdate(S oldInfo, U updateSpec, DALObjectStore.DALPartialObject partialObject) {
      // No post-processing required for V1
   }
}
