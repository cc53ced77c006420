/*
 * Extends the V1 write operation with the require-encrypted-assertions setting. The value is
 * written to the stored object on create and on update, it must be present in an update spec, and
 * its name is added to the dollar-property list. Each override calls super first, so V1's
 * validation and handling come before the V2 step.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorCreateSpecV2;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfoV2;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorUpdateSpecV2;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;

import java.util.List;

public class SAMLAuthenticatorWriteOperationV2<C extends SAMLAuthenticatorCreateSpecV2, U extends SAMLAuthenticatorUpdateSpecV2, I extends SAMLAuthenticatorInfoV2>
      extends SAMLAuthenticatorWriteOperationV1<C, U, I> {
   /**
    * Constructor.
    * 
    * @param permissionHelper
    *           {@link PermissionHelper}
    * @param eventLogger
    *           {@link RestEventLogger}
    * @param defaultDALContext
    *           {@link DefaultDALContext}
    * @param connectionServerService
    *           {@link ConnectionServerService}
    */
   public SAMLAuthenticatorWriteOperationV2(PermissionHelper permissionHelper, RestEventLogger eventLogger,
         DefaultDALContext defaultDALContext, ConnectionServerService connectionServerService) {
      super(permissionHelper, eventLogger, defaultDALContext, connectionServerService);
   }

   @Override
   protected void postProcessForCreate(C spec, DALObjectStore.DALPartialObject po) {
      super.postProcessForCreate(spec, po);
      // Create stores the spec's value as given, with none of the null check that update applies.
      po.set(SAMLAuthenticatorEntityDefinition.REQUIRE_ENCRYPTED_ASSERTIONS, spec.isRequireEncryptedAssertions());
   }

   @Override
   protected void preProcessForUpdate(U updateSpec, I info) {
      super.preProcessForUpdate(updateSpec, info);
      // This runs after V1's type checks, so a payload with both a type violation and a missing
      // flag reports the type error. A null flag is rejected, so every update has to state the
      // value.
      if (updateSpec.isRequireEncryptedAssertions() == null) {
         throw new BadPayloadException("attr.config.saml-authenticator.require_encrypted_assertions.null",
                                       new Object[]{"require_encrypted_assertions"});
      }
   }

   @Override
   protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {
      super.postProcessForUpdate(updateSpec, po);
      po.set(SAMLAuthenticatorEntityDefinition.REQUIRE_ENCRYPTED_ASSERTIONS, updateSpec.isRequireEncryptedAssertions());
   }

   @Override
   protected List<String> getDollarProperties() {
      List<String> fieldNames = super.getDollarProperties();
      // Appends to the fresh list V1 returns, giving [requireEncryptedAssertions] for V2.
      fieldNames.add("requireEncryptedAssertions");
      return fieldNames;
   }
}
