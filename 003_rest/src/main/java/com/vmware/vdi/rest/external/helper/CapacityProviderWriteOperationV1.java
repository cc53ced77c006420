package com.vmware.vdi.rest.external.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.model.CapacityProviderCreateSpec;

/**
 * Implementation class for CapacityProviderWriteOperation for version 1
 */
public class CapacityProviderWriteOperationV1<C extends CapacityProviderCreateSpec> extends AbstractCapacityProviderWriteOperation<C> {
   /**
    * Version 1 write operation. It uses the base validation, persistence and event flow unchanged,
    * with no extra step before create.
    */
   public CapacityProviderWriteOperationV1(final VDIContext vdiContext,
                                           final PermissionHelper permissionHelper,
                                           final RestEventLogger eventLogger) {
      super(vdiContext, permissionHelper, eventLogger);
   }

   /**
    * For version 1.0, no post processing of data required
    *
    * @param createSpec capacity provider create spec
    */
   @Override
   protected void postProcessForCreate(C createSpec) {
   }
}
