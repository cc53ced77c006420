/*
 * Provides the version-two write operation for capacity providers. It reuses all of version one's
 * wiring and, on create, adds a post-processing step that copies the provider id and provider key
 * from the create spec onto the stored CapacityProvider object.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.CapacityProviderCreateSpecV2;
import com.solbevo.vdi.rest.external.model.CapacityProviderUpdateSpecV2;

/**
 * Version 2 also stores the provider credentials given on create.
 */
public class CapacityProviderWriteOperationV2<C extends CapacityProviderCreateSpecV2, U extends CapacityProviderUpdateSpecV2>
      extends CapacityProviderWriteOperationV1<C, U> {

   /**
    * The key agreement service and the other dependencies go to the version-one parent. This class
    * adds no fields.
    */
   public CapacityProviderWriteOperationV2(final VDIContext vdiContext,
                                           final PermissionHelper permissionHelper,
                                           final RestEventLogger eventLogger,
                                           final KeyAgreementService keyAgreementService) {
      super(vdiContext, permissionHelper, eventLogger, keyAgreementService);
   }

   /**
    * This hook runs with the incoming create spec and the CapacityProvider object being created.
    * Only create is extended here; no update hook is overridden in this class.
    */
   @Override
   protected void postProcessForCreate(C createSpec, CapacityProvider cs) {
      // Each value goes through the inherited getCredential before being stored, so the provider
      // id and key are stored in whatever form that method returns, not as raw spec strings.
      cs.setProviderId(getCredential(createSpec.getProviderId()));
      // The key is handled independently of the id, by the same getCredential call on its own spec
      // value.
      cs.setProviderKey(getCredential(createSpec.getProviderKey()));
   }
}
