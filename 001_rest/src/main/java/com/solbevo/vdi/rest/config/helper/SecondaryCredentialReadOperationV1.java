/*
 * Base read operation for secondary credentials. It has the abstract reader build plain
 * SecondaryCredentialInfo objects and adds no extra mapping after they are filled.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialInfo;
import com.solbevo.vdi.rest.external.service.ADUtilService;

public class SecondaryCredentialReadOperationV1<T extends SecondaryCredentialInfo>
      extends AbstractSecondaryCredentialReadOperation<T> {

   /**
    * Constructor.
    * 
    * @param defaultDALContext {@link DefaultDALContext}
    * @param permissionHelper {@link PermissionHelper}
    * @param adUtilService {@link ADUtilService}
    */
   public SecondaryCredentialReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
         ADUtilService adUtilService) {
      super(defaultDALContext, permissionHelper, adUtilService);
   }

   @Override
   @SuppressWarnings("unchecked")
   protected T createModel() {
      // The cast is unchecked because T is erased at runtime, which is why the warning is
      // suppressed. The object built is always the base SecondaryCredentialInfo.
      return (T) new SecondaryCredentialInfo();
   }

   @Override
   protected void postProcessInfo(T info) {
      // NO-OP
   }
}
