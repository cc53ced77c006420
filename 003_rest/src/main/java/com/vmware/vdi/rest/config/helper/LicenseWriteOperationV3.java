/*
 * Installs a license key sent through the REST API, as the version 3 form of the shared license
 * write operation. setLicenseKey first enforces the global configuration privilege, then unpacks
 * the key from its key-agreement envelope, decrypts it to text and checks whether it may be set. A
 * subscription key, or any key with an expiration date, is stored directly. Any other valid key is
 * treated as perpetual: it needs explicit consent and is stored together with the local Connection
 * Server's version. A stored key raises an add-license admin event, and the caught failures become
 * a BadPayloadException carrying a message key.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.common.winauth.WinAuthException;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.common.winauth.license.InvalidStateException;
import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.common.winauth.license.LicenseCheckResultCode;
import com.vmware.vdi.common.winauth.license.LicenseModeUtils;
import com.vmware.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.model.LicenseKeySpecV3;
import com.vmware.vdi.rest.config.model.LicenseModeSpec;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseSpec;
import com.vmware.vdi.rest.config.util.ConnectionServerUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameters and dependencies go straight to the base operation; this subclass supplies
 * the version 3 key-setting logic and an empty subscription hook.
 */
public class LicenseWriteOperationV3<T extends LicenseModeSpec, S extends SubscriptionLicenseDataKeySpec, U extends SubscriptionLicenseSpec, V extends LicenseKeySpecV3>
      extends AbstractLicenseWriteOperation<T, S, U, V> {

   private static final Logger LOGGER = Logger.getLogger(LicenseWriteOperationV3.class);

   private final PermissionHelper permissionHelper;
   private final KeyAgreementService keyAgreementService;
   private final VDIContext vdiContext;
   /**
    * Store over the Connection Server info entries, built once from the DAL context; it is read
    * only when a perpetual key is stored, to get the local server's version.
    */
   private final DALObjectStore readLocalCSStore;

   public LicenseWriteOperationV3(final PermissionHelper permissionHelper, final RestEventLogger eventLogger,
         final LicenseHelper licenseHelper, final KeyAgreementService keyAgreementService,
         final VDIContext vdiContext, final DefaultDALContext context) {
      super(permissionHelper, eventLogger, licenseHelper, keyAgreementService, vdiContext);
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
      this.vdiContext = vdiContext;
      this.readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY
            .getObjectStore(context);
   }

   @Override
   protected void postProcessForSubscriptionLicenseSet(final U payload) {
      // Nothing to do for v3
   }

   @Override
   public void setLicenseKey(final V licenseKeySpec) {
      // This check runs before anything else, ahead of unpacking or decrypting the key.
      permissionHelper.enforcePrivileges("config.license.update.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      // The try-with-resources closes the unpacked DestroyableString on exit, whether the key is
      // stored or an exception is thrown.
      try (DestroyableString reEncryptLicenseKey = keyAgreementService.unpackSensitiveData(AuthenticationUtil
            .getKeyDerivationContext(), licenseKeySpec.getLicenseKey().toCharArray(), null, false)) {

         String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);
         // Any result other than success is mapped to a message key by getErrorKey in the else
         // branch and rejected as a bad payload.
         LicenseCheckResultCode licenseState = WinAuthLicenseUtils.checkLicenseForSet(decryptedLicenseKey);
         if (licenseState == LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {
            /**
             * If the license is a valid license, we need to check for if it is a
             * perpetual license and there is a valid consent given to apply this
             * license. If there is no such consent, then we need to throw
             * BadPayloadException
             */
            LicenseCheckResult result = WinAuthLicenseUtils.checkLicense(decryptedLicenseKey);
            LicenseModeUtils.LicenseMode mode = result.getLicenseMode();

            // If it is not a Perpetual license
            if (mode == LicenseModeUtils.LicenseMode.SUBSCRIPTION || result.getExpirationDate() != null) {
               WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(),
                     decryptedLicenseKey);
            } else {
               // Check for the consent
               if (licenseKeySpec.getConsent() == null || !licenseKeySpec.getConsent()) {
                  LOGGER.debug("Perpetual key consent not provided");
                  throw new BadPayloadException("config.licenses.license_key.no.consent.error", null);
               }

               // Internal id of the local CS
               final String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();

               // read the local CS's version; its numeric part goes with the perpetual key
               DALObjectStore.DALPartialObject partialObject = readLocalCSStore.get(localCSInternalId,
                     AttrDefn.asList(new AttrDefn[] { ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER }));
               // The version string is split on hyphens and only the first token is kept. For
               // example, 8.10.0-123456 becomes 8.10.0, and a value with no hyphen is used whole.
               final String csVersionBuild = (String) partialObject
                     .get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
               final String[] versionTokens = csVersionBuild.split("-");
               String csVersion = versionTokens[0];

               WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(),
                     decryptedLicenseKey, csVersion);
            }

            // The event records the local NetBIOS name, upper-cased, as the broker name.
            String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
            handleEvent(EventType.ADMIN_ADD_LICENSE, attrs);
         } else {
            String errorCode = getErrorKey(licenseState);
            LOGGER.debug("License not valid");
            throw new BadPayloadException(errorCode, null);
         }
      } catch (InvalidStateException e) {
         LOGGER.debug("Failed to set the license key", e.getMessage());
         throw new BadPayloadException("config.license.license_key.invalid.state.error", null);
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      } catch (WinAuthException e) {
         LOGGER.debug("Failed to set the license key", e.getMessage());
         throw new BadPayloadException("config.license.update.unexpected.error", null);
      }
   }
}
