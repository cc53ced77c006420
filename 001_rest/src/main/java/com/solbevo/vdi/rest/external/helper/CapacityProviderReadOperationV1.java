/*
 * Version 1 of the capacity provider read operation: the base class does the privilege check,
 * lookup and field copying, and this class supplies only the model object and a post-processing
 * step that does nothing.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.CapacityProviderInfo;

/**
 * Implementation class for CapacityProviderReadOperation for version 1
 */
public class CapacityProviderReadOperationV1<T extends CapacityProviderInfo> extends AbstractCapacityProviderReadOperation<T> {
   public CapacityProviderReadOperationV1(final VDIContext vdiContext,
                                          final PermissionHelper permissionHelper) {
      super(vdiContext, permissionHelper);
   }

   @Override
   protected T createModel() {
      // Builds a plain CapacityProviderInfo, so version 1 responses hold only the fields the base
      // class fills; the cast to T is unchecked.
      return (T) new CapacityProviderInfo();
   }

   // For version 1.0, no post processing of data required.
   @Override
   protected void postProcessInfo(final T info, final CapacityProvider cs) {
   }
}
