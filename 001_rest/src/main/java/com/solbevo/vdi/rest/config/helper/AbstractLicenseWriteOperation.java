/*
 * Implements the write side of license configuration behind the REST layer: switching the license
 * mode, installing a subscription data key, applying subscription license payloads in bulk, and
 * setting or validating a license key. Each public entry point first enforces an admin privilege,
 * and the mode and subscription operations then also check a feature flag held in common config.
 * Secret values arrive wrapped by the key agreement service, are unpacked into a
 * DestroyableString, decrypted to text, passed to the license helper or the WinAuth license
 * utilities, and then an audit event is sent. Checked failures become REST exceptions carrying
 * message keys, except in the bulk path, which records a result for each item.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.common.winauth.license.InvalidClusterGuidException;
import com.solbevo.vdi.common.winauth.license.InvalidStateException;
import com.solbevo.vdi.common.winauth.license.KeyNotFoundException;
import com.solbevo.vdi.common.winauth.license.KeyUnwrapException;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResultCode;
import com.solbevo.vdi.common.winauth.license.LicenseModeUtils.LicenseMode;
import com.solbevo.vdi.common.winauth.license.SignatureVerificationException;
import com.solbevo.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.LicenseEnums;
import com.solbevo.vdi.rest.config.model.LicenseKeySpec;
import com.solbevo.vdi.rest.config.model.LicenseModeSpec;
import com.solbevo.vdi.rest.config.model.LicenseValidateInfo;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseSpec;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;

import org.springframework.http.HttpStatus;

/**
 * Subclasses fix the four spec types and supply the hook that runs after each subscription license
 * is applied, and they may override how audit events are sent.
 */
public abstract class AbstractLicenseWriteOperation<T extends LicenseModeSpec, S extends SubscriptionLicenseDataKeySpec, U extends SubscriptionLicenseSpec, V extends LicenseKeySpec> implements LicenseWriteOperation<T, S, U, V> {

    private static final Logger LOGGER = Logger.getLogger(AbstractLicenseWriteOperation.class);
    /**
     * Name of the common-config attribute that switches the subscription license operations on or
     * off.
     */
    private static final String SUBSCRIPTION_LICENSE_FEATURE_ENABLED_ATTRIBUTE = "pae-subscriptionLicenseFeatureEnabled";
    /**
     * When the attribute is absent, the feature counts as enabled.
     */
    private static final boolean DEFAULT_VALUE_SUBSCRIPTION_LICENSE_FEATURE_ENABLED = true;

    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;

    private final LicenseHelper licenseHelper;
    private final KeyAgreementService keyAgreementService;
    private final VDIContext vdiContext;

    protected AbstractLicenseWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger, LicenseHelper licenseHelper, KeyAgreementService keyAgreementService, VDIContext vdiContext) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.licenseHelper = licenseHelper;
        this.keyAgreementService = keyAgreementService;
        this.vdiContext = vdiContext;
    }

    @Override
    public void setLicenseMode(T licenseModeSpec) {
        permissionHelper.enforcePrivileges("config.license.update.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        enforceSubscriptionLicenseFeatureEnabled();

        try {

            LicenseMode toMode = newMode(licenseModeSpec.getLicenseMode());
            licenseHelper.switchMode(toMode);
            // The empty Map.of() is copied into a HashMap because Map.of() is immutable and the
            // mode attribute must be added next.
            Map<EventAttribute, String> attrs = new HashMap<>(Map.of());
            attrs.put(EventAttribute.PROP_LICENSE_MODE, licenseModeSpec.getLicenseMode().toString());
            handleEvent(EventType.VLSI_SET_LICENSE_MODE, attrs);
        } catch (DataLayerException | WinAuthException e) {
            LOGGER.trace("Unable to update License Mode", e);
            throw new UnexpectedServerException("config.license.update.unexpected.error", null);
        } catch (InvalidStateException e) {
            throw new com.solbevo.vdi.rest.federation.exception.InvalidStateException("config.license.update.mode.invalid.error",new Object[]{licenseModeSpec.getLicenseMode()});
        }
    }

    /**
     * Maps the REST enum to the licensing enum one to one: DEFAULT, SUBSCRIPTION and
     * PERPETUAL_ONLY map to their namesakes. Any other value, including null (the == checks all
     * fail), yields null.
     */
    public LicenseMode newMode(LicenseEnums.Mode mode) {
        if (mode == LicenseEnums.Mode.DEFAULT) {
            return LicenseMode.DEFAULT;
        } else if (mode == LicenseEnums.Mode.SUBSCRIPTION) {
            return LicenseMode.SUBSCRIPTION;
        } else if (mode == LicenseEnums.Mode.PERPETUAL_ONLY) {
            return LicenseMode.PERPETUAL_ONLY;
        } else {
            return null;
        }
    }

    @Override
    public void addSubscriptionLicenseDataKey(S dataKey) {
        enforceSubscriptionLicensePrivilege();
        enforceSubscriptionLicenseFeatureEnabled();

        // Try-with-resources closes the DestroyableString when the block exits, whether it
        // succeeds or throws.
        try (DestroyableString reEncryptDataKey = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), dataKey.getDataKey().toCharArray(), null, false, false)) {
            String decryptedDataKey = SecurityManagerUtil.decryptAsText(reEncryptDataKey);
            addKey(Base64.decode(decryptedDataKey));
            Map<EventAttribute, String> attrs = Map.of();
            // The event is sent only after addKey returns, so a key that is rejected leaves no
            // audit entry. It carries no attributes.
            handleEvent(EventType.VLSI_SET_SUBSCRIPTION_LICENSE_DATA_KEY, attrs);

        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        } catch (DataLayerException | KeyUnwrapException | WinAuthException e) {
            LOGGER.trace("Unable to add data key", e);
            throw new UnexpectedServerException("config.license.update.unexpected.error", null);
        } catch (DataFormatException e) {
            throw new BadPayloadException("config.license.subscription.data.key.invalid.error", null);
        }
    }

    /**
     * Declares the checked exceptions of addKeyBlob so the caller can map each one to a different
     * REST error.
     */
    private void addKey(String dataKey) throws WinAuthException, DataFormatException, KeyUnwrapException {
        licenseHelper.addKeyBlob(dataKey);
    }

    @Override
    public List<BulkItemResponseInfo> setSubscriptionLicenses(List<U> payloads) {
        enforceSubscriptionLicensePrivilege();
        enforceSubscriptionLicenseFeatureEnabled();
        boolean originator = CloudAdminUtils.isCloudAdminSession();
        return payloads.stream().map(p -> setSubscriptionLicense(p, originator)).collect(Collectors.toList());
    }

    /**
     * Returns a result for the item instead of throwing for licensing failures. OK means success.
     * A malformed payload or a wrong cluster GUID gives 400. A mode conflict gives 409 with
     * SUBSCRIPTION as the argument. Server-side, signature or key lookup failures give 500. Each
     * result echoes the encrypted payload, not the decrypted one.
     */
    private BulkItemResponseInfo setSubscriptionLicense(U payload, boolean originator) {
        BulkItemResponseInfo bulkItemResponseInfo;
        try (DestroyableString reEncryptPayload = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), payload.getPayload().toCharArray(), null, false, false)) {
            String decryptedPayload = SecurityManagerUtil.decryptAsText(reEncryptPayload);
            licenseHelper.updateSubscriptionLicense(decryptedPayload, originator);
            Map<EventAttribute, String> attrs = Map.of();
            handleEvent(EventType.VLSI_SET_SUBSCRIPTION_LICENSE_DATA, attrs);

            // Success is recorded before the subclass hook runs; the hook is skipped for every
            // failed item.
            bulkItemResponseInfo = new BulkItemResponseInfo(null, payload.getPayload(), HttpStatus.OK);
            postProcessForSubscriptionLicenseSet(payload);

        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        } catch (WinAuthException | DataLayerException | KeyUnwrapException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.update.unexpected.error", null, payload.getPayload(), HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (DataFormatException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.subscription.payload.invalid.error", null, payload.getPayload(), HttpStatus.BAD_REQUEST);
        } catch (InvalidClusterGuidException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.subscription.cluster.guid.invalid.error", null, payload.getPayload(), HttpStatus.BAD_REQUEST);
        } catch (InvalidStateException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.update.mode.invalid.error", new Object[]{LicenseEnums.Mode.SUBSCRIPTION}, payload.getPayload(), HttpStatus.CONFLICT);
        } catch (SignatureVerificationException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.subscription.signature.invalid.error", null, payload.getPayload(), HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (KeyNotFoundException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.license.subscription.key.find.unexpected.error", null, payload.getPayload(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return bulkItemResponseInfo;
    }

    /**
     * Uses the same permission error key as the mode update, but checks the subscription-specific
     * privilege.
     */
    private void enforceSubscriptionLicensePrivilege() {
        permissionHelper.enforcePrivileges("config.license.update.permission.error", null, null,
                List.of(AdminPrivilege.SUBSCRIPTION_LICENSE_ADD));
    }

    /**
     * Protected so subclasses can change how audit events are sent; every successful write in this
     * class goes through here.
     */
    protected void handleEvent(EventType eventType, Map<EventAttribute, String> attrs) {
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    private void enforceSubscriptionLicenseFeatureEnabled() {
        // Reads the flag through the shared config cache on every call, so a changed setting
        // applies to the next request without a restart.
        boolean enabled = CommonConfigCache.getInstance()
                .getBoolNVP(
                        SUBSCRIPTION_LICENSE_FEATURE_ENABLED_ATTRIBUTE,
                        DEFAULT_VALUE_SUBSCRIPTION_LICENSE_FEATURE_ENABLED);

        if (!enabled) {
            throwSubscriptionLicenseFeatureDisabledFault();
        }
    }

    private void throwSubscriptionLicenseFeatureDisabledFault() {
        LOGGER.trace("Subscription License Feature is Disabled");
        // Reported as a bad payload, so the client gets a request error rather than a server
        // fault.
        throw new BadPayloadException("config.license.mode.update.feature.disabled.error", null);
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It receives the
     * original spec, not the decrypted text.
     */
    abstract void postProcessForSubscriptionLicenseSet(U payload);

    @Override
    public void setLicenseKey(V licenseKeySpec) {
        permissionHelper.enforcePrivileges("config.license.update.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        try (DestroyableString reEncryptLicenseKey = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                licenseKeySpec.getLicenseKey().toCharArray(), null, false, false)) {
            String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);
            LicenseCheckResultCode licenseState = WinAuthLicenseUtils.checkLicenseForSet(decryptedLicenseKey);
            if (licenseState != LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {
                // Turns the non-success result code into a client-facing message key; for example,
                // an expired serial gives the expired-key message.
                String errorCode = getErrorKey(licenseState);
                LOGGER.debug("License not valid");
                throw new BadPayloadException(errorCode, null);
            }
            // Writes the checked key to the directory under the context's base DN.
            WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(), decryptedLicenseKey);
            // The uppercased NetBIOS name identifies this broker in the ADD_LICENSE audit event.
            String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
            handleEvent(EventType.ADMIN_ADD_LICENSE, attrs);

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

    @Override
    public LicenseValidateInfo validateLicenseKey(String licenseKey) {
        permissionHelper.enforcePrivileges("config.license.validate.permission.error", null, null, List.of(
                AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        try (DestroyableString reEncryptLicenseKey = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                licenseKey.toCharArray(), null, false, false)) {
            String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);
            LicenseCheckResult result = WinAuthLicenseUtils.checkLicense(decryptedLicenseKey);
            LicenseCheckResultCode licenseState = result.getResultCode();
            if (licenseState != LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {
                String errorCode = getErrorKey(licenseState);
                LOGGER.debug("License not valid");
                throw new BadPayloadException(errorCode, null);
            }
            LicenseValidateInfo info = new LicenseValidateInfo();
            // Converts between the two mode enums by constant name, so it relies on the licensing
            // mode names being known to LicenseEnums.Mode.getValueOf.
            LicenseEnums.Mode mode = LicenseEnums.Mode.getValueOf(result.getLicenseMode().name());
            info.setLicenseMode(mode);
            Date expirationDate = result.getExpirationDate();
            // Expiry is optional: when the check gives no date, expirationTime stays unset.
            // Otherwise the epoch milliseconds are converted by the license helper.
            if (expirationDate != null) {
                info.setExpirationTime(licenseHelper.getExpirationTime(expirationDate.getTime()));
            }
            return info;
        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        } catch (WinAuthException e) {
            LOGGER.debug("Failed to validate the license key", e.getMessage());
            throw new BadPayloadException("config.license.validate.unexpected.error", null);
        }
    }

    /**
     * Maps a failed check code to a message key. NONE_FOUND, NONE_MATCHING and INVALID_SERIAL
     * share the invalid-key message. Any code not listed, including SUCCESS, falls to the
     * unknown-error message. A null code throws NullPointerException, as a Java switch does.
     */
    public static String getErrorKey(LicenseCheckResultCode code) {
        switch (code) {
            case LICENSECHECK_VMLICENSE_LOAD_FAILURE -> {
                return "config.licenses.license_key.load.error";
            }
            case LICENSECHECK_RESULT_NONE_FOUND, LICENSECHECK_RESULT_NONE_MATCHING, LICENSECHECK_RESULT_INVALID_SERIAL -> {
                return "config.licenses.license_key.invalid.error";
            }
            case LICENSECHECK_RESULT_EXPIRED_SERIAL -> {
                return "config.licenses.license_key.expired.error";
            }
            default -> {
                return "config.licenses.license_key.unknown.error";
            }
        }
    }

}
