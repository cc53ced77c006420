package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialCreateSpec;

public class SecondaryCredentialWriteOperationV1<C extends SecondaryCredentialCreateSpec>
      extends AbstractSecondaryCredentialWriteOperation<C> {

   /**
    * Constructor.
    * 
    * @param permissionHelper {@link PermissionHelper}
    * @param eventLogger {@link RestEventLogger}
    * @param defaultDALContext {@link DefaultDALContext}
    * @param keyAgreementService {@link KeyAgreementService}
    */
   public SecondaryCredentialWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger,
         DefaultDALContext defaultDALContext, KeyAgreementService keyAgreementService) {
      super(permissionHelper, eventLogger, defaultDALContext, keyAgreementService);
   }

   @Override
   protected void preprocessForCreate(C createSpec) {
      // No action required for V1.
   }
}
