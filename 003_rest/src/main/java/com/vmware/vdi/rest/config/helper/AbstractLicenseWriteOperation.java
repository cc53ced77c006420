/*
 * Handles the write side of license configuration for the REST layer: it switches license mode,
 * adds a subscription data key, applies a batch of subscription licenses, sets a license key and
 * validates one. Each public operation first enforces an admin privilege through PermissionHelper,
 * and the subscription operations also check a feature flag from the supported feature map. Packed
 * sensitive input is unwrapped by KeyAgreementService into a DestroyableString inside
 * try-with-resources, decrypted to text, and handed to LicenseHelper or WinAuthLicenseUtils.
 * Successful changes emit an event through handleEvent, and library exceptions become REST
 * exceptions or per-item bulk responses carrying message keys.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.ceip.ArtemisClient;
import com.vmware.vdi.ceip.IRecordList;
import com.vmware.vdi.ceip.collector.VACOperationalDataCollector;
import com.vmware.vdi.common.winauth.WinAuthException;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.common.winauth.license.InvalidClusterGuidException;
import com.vmware.vdi.common.winauth.license.InvalidStateException;
import com.vmware.vdi.common.winauth.license.KeyNotFoundException;
import com.vmware.vdi.common.winauth.license.KeyUnwrapException;
import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.common.winauth.license.LicenseCheckResultCode;
import com.vmware.vdi.common.winauth.license.LicenseModeUtils;
import com.vmware.vdi.common.winauth.license.SignatureVerificationException;
import com.vmware.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.vmware.vdi.commonutils.Base64;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.model.LicenseEnums;
import com.vmware.vdi.rest.config.model.LicenseKeySpec;
import com.vmware.vdi.rest.config.model.LicenseModeSpec;
import com.vmware.vdi.rest.config.model.LicenseValidateInfo;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseSpec;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

/**
 * T, S, U and V are the request models for mode, data key, subscription license and license key; a
 * subclass supplies them and implements the post-processing hook for subscription licenses.
 */
public abstract class AbstractLicenseWriteOperation<T extends LicenseModeSpec, S extends SubscriptionLicenseDataKeySpec,
                                                    U extends SubscriptionLicenseSpec, V extends LicenseKeySpec> implements LicenseWriteOperation<T, S, U, V> {

   private static final Logger LOGGER = Logger.getLogger(AbstractLicenseWriteOperation.class);

   /**
    * Key read from the supported feature map by enforceSubscriptionLicenseFeatureEnabled; a blank
    * or missing value leaves the feature on.
    */
   private static final String      SUBSCRIPTION_LICENSE_FEATURE_ENABLED_ATTRIBUTE         = "pae-subscriptionLicenseFeatureEnabled";
   private static final boolean     DEFAULT_VALUE_SUBSCRIPTION_LICENSE_FEATURE_ENABLED     = true;

   /**
    * Collaborators passed in through the constructor; they are final and never reassigned, so one
    * instance serves every call with the same dependencies.
    */
   private final RestEventLogger eventLogger;
   private final PermissionHelper permissionHelper;
   private final LicenseHelper licenseHelper;
   private final KeyAgreementService keyAgreementService;
   private final VDIContext vdiContext;

   protected AbstractLicenseWriteOperation(PermissionHelper permissionHelper,RestEventLogger eventLogger, LicenseHelper licenseHelper,
                                           KeyAgreementService keyAgreementService, VDIContext vdiContext) {
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.licenseHelper = licenseHelper;
      this.keyAgreementService = keyAgreementService;
      this.vdiContext = vdiContext;
   }

   @Override
   public void setLicenseMode(final T licenseModeSpec) {
      // Mode changes need GLOBAL_CONFIG_MANAGEMENT, and the privilege is checked before the
      // feature flag, so a caller without the privilege gets the permission error even when the
      // feature is off.
      permissionHelper.enforcePrivileges(
         "config.license.update.permission.error",
         null,
         null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT)
      );
      enforceSubscriptionLicenseFeatureEnabled();

      try {
        // newMode returns null for any value outside its three cases, and that null is passed to
        // switchMode as is.
        final LicenseModeUtils.LicenseMode toMode = newMode(licenseModeSpec.getLicenseMode());
        licenseHelper.switchMode(toMode);

        // Copied into a HashMap because Map.of() is immutable and put on it would throw
        // UnsupportedOperationException.
        Map<EventAttribute, String> attrs = new HashMap<EventAttribute, String>(Map.of());
        attrs.put(EventAttribute.PROP_LICENSE_MODE, licenseModeSpec.getLicenseMode().toString());
        // The event is only sent after switchMode returns, so a failed switch emits no event.
        handleEvent(EventType.VLSI_SET_LICENSE_MODE, attrs);
      } catch (DataLayerException | WinAuthException e) {
         LOGGER.trace("Unable to update License Mode", e);
         throw new UnexpectedServerException("config.license.update.unexpected.error", null);
      } catch (InvalidStateException e) {
         // The library's InvalidStateException is translated into the federation exception type,
         // with the requested mode as the message argument.
         throw new com.vmware.vdi.rest.federation.exception.InvalidStateException(
            "config.license.update.mode.invalid.error",
            new Object[]{licenseModeSpec.getLicenseMode()}
         );
      }
   }

   /**
    * Maps the three API modes one to one onto library modes; any other value, including null,
    * falls through every comparison and returns null.
    */
   public LicenseModeUtils.LicenseMode newMode(final LicenseEnums.Mode mode) {
      if (mode == LicenseEnums.Mode.DEFAULT) {
         return LicenseModeUtils.LicenseMode.DEFAULT;
      } else if (mode == LicenseEnums.Mode.SUBSCRIPTION) {
         return LicenseModeUtils.LicenseMode.SUBSCRIPTION;
      } else if (mode == LicenseEnums.Mode.PERPETUAL_ONLY) {
         return LicenseModeUtils.LicenseMode.PERPETUAL_ONLY;
      }

      return null;
   }

   @Override
   public void addSubscriptionLicenseDataKey(S dataKey) {

      // Adding a data key needs SUBSCRIPTION_LICENSE_ADD rather than GLOBAL_CONFIG_MANAGEMENT.
      enforceSubscriptionLicensePrivilege();
      enforceSubscriptionLicenseFeatureEnabled();

      // The packed key is unwrapped with the request's key derivation context, and
      // try-with-resources closes the DestroyableString on every exit path, including the
      // exceptions caught below.
      try (DestroyableString reEncryptDataKey = keyAgreementService
              .unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                      dataKey.getDataKey().toCharArray(), null, false)) {

         String decryptedDataKey = SecurityManagerUtil.decryptAsText(reEncryptDataKey);

         // The decrypted text is Base64 and is decoded before being stored as a key blob.
         addKey(Base64.decode(decryptedDataKey));

         Map<EventAttribute, String> attrs = Map.of();
         handleEvent(EventType.VLSI_SET_SUBSCRIPTION_LICENSE_DATA_KEY, attrs);
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      } catch (DataLayerException | KeyUnwrapException | WinAuthException e) {
         LOGGER.trace("Unable to add data key", e);
         throw new UnexpectedServerException("config.license.update.unexpected.error", null);
      } catch (DataFormatException e) {
         throw new BadPayloadException(
            "config.license.subscription.data.key.invalid.error",
            null
         );
      }
   }

   /**
    * Thin delegate to LicenseHelper; its checked exceptions reach the caller's catch blocks
    * unchanged.
    */
   private void addKey(String dataKey) throws WinAuthException, DataFormatException, KeyUnwrapException {
      licenseHelper.addKeyBlob(dataKey);
   }

   @Override
   public List<BulkItemResponseInfo> setSubscriptionLicenses(List<U> payloads) {

      enforceSubscriptionLicensePrivilege();
      enforceSubscriptionLicenseFeatureEnabled();
      // The cloud-admin check runs once per batch, and its result is passed to every item as the
      // originator flag.
      boolean originator = CloudAdminUtils.isCloudAdminSession();

      // Items run one after another, and the result list matches the input order one to one. An
      // exception that setSubscriptionLicense rethrows, such as a decrypt failure, aborts the rest
      // of the batch, and items already applied stay applied.
      return payloads.stream()
         .map(p -> setSubscriptionLicense(p, originator))
         .collect(Collectors.toList());
   }

   private BulkItemResponseInfo setSubscriptionLicense(U payload, boolean originator) {
      BulkItemResponseInfo bulkItemResponseInfo;

      try (DestroyableString reEncryptPayload = keyAgreementService
              .unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                      payload.getPayload().toCharArray(), null, false)) {

         String decryptedPayload = SecurityManagerUtil.decryptAsText(reEncryptPayload);

         licenseHelper.updateSubscriptionLicense(decryptedPayload, originator);

         Map<EventAttribute, String> attrs = Map.of();
         handleEvent(EventType.VLSI_SET_SUBSCRIPTION_LICENSE_DATA, attrs);

         // The response echoes the packed payload as received, never the decrypted text, with
         // status 200.
         bulkItemResponseInfo = new BulkItemResponseInfo(null, payload.getPayload(), HttpStatus.OK);

         // The subclass hook runs only after the update and the event succeed; an exception it
         // throws escapes unless it is one of the types caught below.
         postProcessForSubscriptionLicenseSet(payload);

      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      } catch (WinAuthException | DataLayerException | KeyUnwrapException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.update.unexpected.error",
                 null,
                 payload.getPayload(),
                 HttpStatus.INTERNAL_SERVER_ERROR
         );
      } catch (DataFormatException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.subscription.payload.invalid.error",
                 null,
                 payload.getPayload(),
                 HttpStatus.BAD_REQUEST
         );
      } catch (InvalidClusterGuidException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.subscription.cluster.guid.invalid.error",
                 null,
                 payload.getPayload(),
                 HttpStatus.BAD_REQUEST
         );
      } catch (InvalidStateException e) {
         // A mode conflict is reported as 409, with SUBSCRIPTION as the message argument, since
         // applying a subscription license requires that mode.
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.update.mode.invalid.error",
                 new Object[]{LicenseEnums.Mode.SUBSCRIPTION},
                 payload.getPayload(),
                 HttpStatus.CONFLICT
         );
      } catch (SignatureVerificationException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.subscription.signature.invalid.error",
                 null,
                 payload.getPayload(),
                 HttpStatus.INTERNAL_SERVER_ERROR
         );
      } catch (KeyNotFoundException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo(
                 "config.license.subscription.key.find.unexpected.error",
                 null,
                 payload.getPayload(),
                 HttpStatus.INTERNAL_SERVER_ERROR
         );
      }

      // Operational data is collected and sent after every item that returns a result, whether it
      // succeeded or failed, but not after an item that throws.
      IRecordList recs = VACOperationalDataCollector.collect();
      ArtemisClient.sendData(recs, "hze8_opd");

      return bulkItemResponseInfo;
   }

   /**
    * Shared by addSubscriptionLicenseDataKey and setSubscriptionLicenses so both check the same
    * privilege with the same error key.
    */
   private void enforceSubscriptionLicensePrivilege() {
      permissionHelper.enforcePrivileges(
         "config.license.update.permission.error",
         null,
         null,
         List.of(AdminPrivilege.SUBSCRIPTION_LICENSE_ADD)
      );
   }

   /**
    * Every event in this class passes through this method, and it is protected so a subclass can
    * change how events are sent.
    */
   protected void handleEvent(EventType eventType, Map<EventAttribute, String> attrs) {
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Validates whether the subscription licensing feature is enabled. A missing or blank
    * feature flag leaves the feature enabled.
    */
   private void enforceSubscriptionLicenseFeatureEnabled() {
      Map<String, String> featureMap = Utility.getSupportedFeatureMap();
      if (featureMap == null || StringUtils.isBlank(featureMap.get(SUBSCRIPTION_LICENSE_FEATURE_ENABLED_ATTRIBUTE))) {
         return;
      }
      // Reads the same key again; the check above has already ensured the value is not blank.
      String featureFlag = featureMap.get(SUBSCRIPTION_LICENSE_FEATURE_ENABLED_ATTRIBUTE);

      if (!isEnabled(featureFlag)) {
         throwSubscriptionLicenseFeatureDisabledFault();
      }
   }

   /**
    * A disabled feature is reported as a bad-payload error, not a permission error.
    */
   private void throwSubscriptionLicenseFeatureDisabledFault() {
      LOGGER.trace("Subscription License Feature is Disabled");
      throw new BadPayloadException(
         "config.license.mode.update.feature.disabled.error",
         null
      );
   }

   /**
    * Only a value that parses to the integer 1 counts as enabled: "1" and "01" pass; "0", "2",
    * "true" and " 1" (parseInt does not trim) all return false.
    */
   private boolean isEnabled(String featureFlag) {
      try {
         return (Integer.parseInt(featureFlag) == 1);
      } catch (NumberFormatException e) {
         return false;
      }
   }

   /**
    * Hook for subclasses to run their own processing right after a subscription license is set.
    */
   abstract void postProcessForSubscriptionLicenseSet(U payload);

   @Override
   public void setLicenseKey(V licenseKeySpec) {
      // Setting a license key does not check the subscription feature flag; only the privilege is
      // enforced.
      permissionHelper.enforcePrivileges(
         "config.license.update.permission.error",
         null,
         null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT)
      );

      try (DestroyableString reEncryptLicenseKey = keyAgreementService
              .unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                      licenseKeySpec.getLicenseKey().toCharArray(), null, false)) {

         String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);

         // The key is checked before anything is written. A non-success code is turned into a
         // message key, and the BadPayloadException thrown is none of the types caught below, so
         // it propagates while the DestroyableString is still closed.
         final LicenseCheckResultCode licenseState = WinAuthLicenseUtils.checkLicenseForSet(decryptedLicenseKey);
         if (licenseState != LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {
            String errorCode = getErrorKey(licenseState);
            LOGGER.debug("License not valid");
            throw new BadPayloadException(errorCode, null);
         }

         // Stores the key through the directory context and base DN held by the VDIContext.
         WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(), decryptedLicenseKey);

         // The NetBIOS name is upper-cased and logged as the broker name on the add-license event.
         String computerName = WinAuthUtils.getNetBIOSComputerName();
         computerName = computerName.toUpperCase();

         Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
         handleEvent(EventType.ADMIN_ADD_LICENSE, attrs);
      } catch (InvalidStateException e) {
         LOGGER.debug("Failed to set the license key", e.getMessage());
         throw new BadPayloadException(
            "config.license.license_key.invalid.state.error",
            null
         );
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      } catch (WinAuthException e) {
         LOGGER.debug("Failed to set the license key", e.getMessage());
         throw new BadPayloadException(
            "config.license.update.unexpected.error", null);
      }
   }

   @Override
   public LicenseValidateInfo validateLicenseKey(String licenseKey) {
      // Validation checks the same privilege under its own message key and stores nothing.
      permissionHelper.enforcePrivileges(
         "config.license.validate.permission.error",
         null,
         null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT)
      );

      try (DestroyableString reEncryptLicenseKey = keyAgreementService
              .unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                      licenseKey.toCharArray(), null, false)) {

         String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);

         // checkLicense returns a full result with mode and expiration, unlike checkLicenseForSet,
         // which returns only a code.
         final LicenseCheckResult result = WinAuthLicenseUtils.checkLicense(decryptedLicenseKey);
         final LicenseCheckResultCode licenseState = result.getResultCode();

         if (licenseState != LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {
            String errorCode = getErrorKey(licenseState);
            LOGGER.debug("License not valid");
            throw new BadPayloadException(errorCode, null);
         }

         LicenseValidateInfo info = new LicenseValidateInfo();

         // The library mode is converted by enum name through getValueOf, so both enums must share
         // constant names for the mapping to succeed.
         final LicenseEnums.Mode mode = LicenseEnums.Mode.getValueOf(result.getLicenseMode().name());
         info.setLicenseMode(mode);

         final Date expirationDate = result.getExpirationDate();
         // The expiration date is optional; when it is null, the info object keeps no expiration
         // time, and when present its epoch milliseconds are converted by LicenseHelper.
         if (expirationDate != null) {
            info.setExpirationTime(licenseHelper.getExpirationTime(expirationDate.getTime()));
         }

         return info;
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      } catch (WinAuthException e) {
         LOGGER.debug("Failed to validate the license key", e.getMessage());
         throw new BadPayloadException(
            "config.license.validate.unexpected.error",
            null
         );
      }
   }

   /**
    * Maps check codes to message keys: EXPIRED_SERIAL gives the expired key, INVALID_SERIAL and
    * NONE_FOUND share the invalid key, VMLICENSE_LOAD_FAILURE gives the load key, and any other
    * code, SUCCESS included, gives the unknown key. A null code throws NullPointerException at the
    * switch.
    */
   public static String getErrorKey(LicenseCheckResultCode code) {
      switch (code) {
         case LICENSECHECK_RESULT_EXPIRED_SERIAL:
            return "config.licenses.license_key.expired.error";
         case LICENSECHECK_RESULT_INVALID_SERIAL:
         case LICENSECHECK_RESULT_NONE_FOUND:
            return "config.licenses.license_key.invalid.error";
         case LICENSECHECK_VMLICENSE_LOAD_FAILURE:
            return "config.licenses.license_key.load.error";
         default:
            return "config.licenses.license_key.unknown.error";
      }
   }
}
