/*
 * Base version of the SAML authenticator write operation, filling in the hooks of
 * AbstractSAMLAuthenticatorWriteOperation. Its only real work is checking an update spec against
 * the authenticator type already stored in the info. The type is taken from the info, not from the
 * update spec, so the rules for DYNAMIC or STATIC follow the stored type. The create and
 * post-update hooks do nothing here. The dollar-property list starts empty so later versions can
 * append to it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorUpdateSpec;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;

import java.util.ArrayList;
import java.util.List;

public class SAMLAuthenticatorWriteOperationV1<C extends SAMLAuthenticatorCreateSpec, U extends SAMLAuthenticatorUpdateSpec, I extends SAMLAuthenticatorInfo>
      extends AbstractSAMLAuthenticatorWriteOperation<C, U, I> {

   /**
    * Second argument of every validation error here. It names the attribute that decides which
    * rules apply.
    */
   private static final String AUTHENTICATOR_TYPE = "authenticator_type";

   /**
    * Constructor.
    * 
    * @param permissionHelper {@link PermissionHelper}
    * @param eventLogger      {@link RestEventLogger}
    * @param defaultDALContext {@link DefaultDALContext}
    * @param connectionServerService {@link ConnectionServerService}.
    */
   public SAMLAuthenticatorWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger,
         DefaultDALContext defaultDALContext, ConnectionServerService connectionServerService) {
      super(permissionHelper, eventLogger, defaultDALContext, connectionServerService);
   }

   @Override
   protected void preProcessForCreate(C spec) {
      // No impl currently required for V1.
   }

   @Override
   protected void postProcessForCreate(C spec, DALObjectStore.DALPartialObject po) {
      // No impl currently required for V1.
   }

   @Override
   protected void preProcessForUpdate(U updateSpec, I info) {
      validateUpdateSpec(updateSpec, info);
   }

   @Override
   protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {
      // No impl currently required for V1.
   }

   /**
    * A new mutable list is returned on each call because V2 calls super and adds to the result. A
    * shared list would collect names across calls, and an immutable one would throw on add.
    */
   @Override
   protected List<String> getDollarProperties() {
      return new ArrayList<String>();
   }

   /**
    * Both checks always run, but each does nothing unless the stored type matches. A type that is
    * neither DYNAMIC nor STATIC therefore passes with no checks. The first rule that fails throws,
    * and no later rule is evaluated.
    */
   private void validateUpdateSpec(U updateSpec, I info) {
      validateDynamicSAMLAuthenticatorSpec(info.getAuthenticatorType(), updateSpec.getMetadataUrl(),
            updateSpec.getStaticMetadata());
      validateStaticSAMLAuthenticatorSpec(info.getAuthenticatorType(), updateSpec.getMetadataUrl(), updateSpec.getAdministratorUrl(),
            updateSpec.getStaticMetadata(), updateSpec.getCertificate(), updateSpec.getCertificateType());
   }

   /**
    * For a DYNAMIC authenticator the metadata URL must be present and static metadata must be
    * absent. Example: a null metadataUrl throws metadata_url.unset.error with arguments
    * metadata_url, authenticator_type, DYNAMIC, before static metadata is looked at.
    */
   private void validateDynamicSAMLAuthenticatorSpec(SAMLAuthenticatorEnums.SAMLAuthenticatorType type, String metaDataURL,
            String staticMetaData) {
      if (type == SAMLAuthenticatorEnums.SAMLAuthenticatorType.DYNAMIC) {
         if (metaDataURL == null) {
            throw new BadPayloadException("config.saml-authenticator.metadata_url.unset.error",
                  new Object[]{"metadata_url", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.DYNAMIC});
         }

         if (staticMetaData != null) {
            throw new BadPayloadException("config.saml-authenticator.static_metadata.set.error",
                  new Object[]{"static_metadata", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.DYNAMIC});
         }
      }
   }

   /**
    * For a STATIC authenticator, static metadata is required, and the metadata URL, administrator
    * URL, certificate and certificate type must all be null. The checks run in that order except
    * that static metadata is tested third. Example: a spec with both metadataUrl and certificate
    * set fails only with metadata_url.set.error.
    */
   private void validateStaticSAMLAuthenticatorSpec(SAMLAuthenticatorEnums.SAMLAuthenticatorType type, String metaDataURL, // NOSONAR
         String administratorURL, String staticMetaData, String certificate, CertificateEnums.CertificateType certificateType) {
      if (type == SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC) {
         if (metaDataURL != null) {
            throw new BadPayloadException("config.saml-authenticator.metadata_url.set.error",
                  new Object[]{"metadata_url", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC});
         }

         if (administratorURL != null) {
            throw new BadPayloadException("config.saml-authenticator.administrator_url.set.error",
                  new Object[]{"administrator_url", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC});
         }

         if (staticMetaData == null) {
            throw new BadPayloadException("config.saml-authenticator.static_metadata.unset.error",
                  new Object[]{"static_metadata", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC});
         }

         if (certificate != null) {
            throw new BadPayloadException("config.saml-authenticator.certificate.set.error",
                  new Object[]{"certificate", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC});
         }

         if (certificateType != null) {
            throw new BadPayloadException("config.saml-authenticator.certificate_type.set.error",
                  new Object[]{"certificate_type", AUTHENTICATOR_TYPE, SAMLAuthenticatorEnums.SAMLAuthenticatorType.STATIC});
         }
      }
   }
}
