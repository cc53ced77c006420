/*
 * V1 URL redirection reader that leaves all reading to the abstract base and only supplies the
 * model object to fill.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.config.model.URLRedirectionInfo;

public class URLRedirectionReadOperationV1<T extends URLRedirectionInfo>
              extends AbstractURLRedirectionReadOperation<T> {

   public URLRedirectionReadOperationV1(DefaultDALContext dalContext,
                                        PermissionHelper permissionHelper) {
      super(dalContext, permissionHelper);
   }

   /**
    * Unchecked cast under erasure; it holds only while T is URLRedirectionInfo itself.
    */
   @Override
   T createModel() {
      return (T) new URLRedirectionInfo();
   }
}
