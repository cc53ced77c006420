/*
 * Version 3 license write operation that replaces the license key set with a flow tied to
 * perpetual-license consent. The key arrives packed: it is unpacked through the key agreement
 * service, decrypted, checked for setting, and then checked again for its mode and expiration. A
 * perpetual key (not subscription, no expiration date) needs explicit consent from the caller and
 * is stored together with the local connection server's version. Any other key is stored without a
 * version. The flow ends by logging an add-license admin event, and known failures are turned into
 * BadPayloadException error keys.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.common.winauth.license.InvalidStateException;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResultCode;
import com.solbevo.vdi.common.winauth.license.LicenseModeUtils;
import com.solbevo.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.LicenseKeySpecV3;
import com.solbevo.vdi.rest.config.model.LicenseModeSpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseSpec;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LicenseWriteOperationV3<T extends LicenseModeSpec, S extends SubscriptionLicenseDataKeySpec, U extends SubscriptionLicenseSpec, V extends LicenseKeySpecV3>
        extends AbstractLicenseWriteOperation<T, S, U, V> {

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(LicenseWriteOperationV3.class);

    /**
     * Kept here because setLicenseKey enforces privileges itself before doing any work.
     */
    private final PermissionHelper permissionHelper;

    private final KeyAgreementService keyAgreementService;

    private final VDIContext vdiContext;
    /**
     * Connection-server-info store for this context, used only to read the local server's version
     * number for perpetual keys.
     */
    private final DALObjectStore readLocalCSStore;

    public LicenseWriteOperationV3(PermissionHelper permissionHelper, RestEventLogger eventLogger, LicenseHelper licenseHelper, KeyAgreementService keyAgreementService,
            VDIContext vdiContext, DefaultDALContext context) {
        super(permissionHelper, eventLogger, licenseHelper, keyAgreementService, vdiContext);
        this.permissionHelper = permissionHelper;
        this.keyAgreementService = keyAgreementService;
        this.vdiContext = vdiContext;
        this.readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(context);
    }

    @Override
    protected void postProcessForSubscriptionLicenseSet(U payload) {
        // Do Nothing
    }

    @Override
    public void setLicenseKey(V licenseKeySpec) {
        // Runs first, so a caller without GLOBAL_CONFIG_MANAGEMENT is rejected before any
        // unpacking or decryption.
        permissionHelper.enforcePrivileges("config.license.update.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        // Try-with-resources closes the unpacked DestroyableString on every exit, including the
        // BadPayloadException paths thrown inside the block.
        try (DestroyableString reEncryptLicenseKey = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                licenseKeySpec.getLicenseKey().toCharArray(), null, false, false)) {
            String decryptedLicenseKey = SecurityManagerUtil.decryptAsText(reEncryptLicenseKey);

            // Any result other than success is turned into an error key by getErrorKey and
            // rejected, so the key is never stored or checked a second time.
            LicenseCheckResultCode licenseState = WinAuthLicenseUtils.checkLicenseForSet(decryptedLicenseKey);
            if (licenseState != LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS) {

                String errorCode = getErrorKey(licenseState);
                LOGGER.debug("License not valid");
                throw new BadPayloadException(errorCode, null);

            }

            // A second check gives the license mode and expiration date used to choose between the
            // perpetual and the plain storage path.
            LicenseCheckResult result = WinAuthLicenseUtils.checkLicense(decryptedLicenseKey);
            LicenseModeUtils.LicenseMode mode = result.getLicenseMode();
            // If the Perpetual license is used, check if the consent flag is set to true and fetch CS current version
            // If the consent is not set to true, return error
            if (mode != LicenseModeUtils.LicenseMode.SUBSCRIPTION && result.getExpirationDate() == null) {
                // A Boolean consent that is null or false counts as no consent and rejects the
                // request.
                if ((licenseKeySpec.getConsent() == null) || (!licenseKeySpec.getConsent())) {
                    LOGGER.debug("Perpetual key consent not provided");
                    throw new BadPayloadException("config.licenses.license_key.no.consent.error", null);
                }

                String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();
                DALObjectStore.DALPartialObject partialObject = this.readLocalCSStore.get(localCSInternalId,
                        AttrDefn.asList(new AttrDefn[]{ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER}));
                String csVersionBuild = partialObject.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
                // The version is cut at the first '-' the same way LicenseReadOperationV3 does it,
                // so a later read compares a matching value: "8.12.0-12345" is stored as "8.12.0".
                String[] versionTokens = csVersionBuild.split("-");
                String csVersion = versionTokens[0];
                // This overload stores the version with the key; the else branch uses the overload
                // without a version for subscription keys or keys with an expiration date.
                WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(), decryptedLicenseKey, csVersion);
            } else {
                WinAuthLicenseUtils.setLicenseKey(vdiContext.getDirContext(), vdiContext.getBaseDN(), decryptedLicenseKey);
            }

            // The broker name attribute of the event is the NetBIOS computer name in upper case.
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
}
