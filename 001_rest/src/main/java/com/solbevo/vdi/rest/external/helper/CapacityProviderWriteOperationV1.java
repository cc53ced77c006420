/*
 * Version 1 of the capacity provider write operation: the base class does all add, remove and
 * update work, and both post-processing hooks are empty, so nothing beyond the base behaviour is
 * applied to a create or update spec.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.CapacityProviderCreateSpec;
import com.solbevo.vdi.rest.external.model.CapacityProviderUpdateSpecV2;

/**
 * Implementation class for CapacityProviderWriteOperation for version 1
 */
public class CapacityProviderWriteOperationV1<C extends CapacityProviderCreateSpec, U extends CapacityProviderUpdateSpecV2> extends AbstractCapacityProviderWriteOperation<C, U> {
   /**
    * Forwards the same collaborators to the base class unchanged; this class keeps no state of its
    * own.
    */
   public CapacityProviderWriteOperationV1(final VDIContext vdiContext,
                                           final PermissionHelper permissionHelper,
                                           final RestEventLogger eventLogger,
                                           final KeyAgreementService keyAgreementService) {
      super(vdiContext, permissionHelper, eventLogger, keyAgreementService);
   }

   /**
    * For version 1.0, no post processing of data required
    *
    * @param createSpec capacity provider create spec
    */
   @Override
   protected void postProcessForCreate(C createSpec, CapacityProvider cs) {
   }

   /**
    * Empty update hook, so an update carries no version-specific changes.
    */
   @Override
   protected void postProcessForUpdate(U updateSpec, CapacityProvider cs) {
   }
}
