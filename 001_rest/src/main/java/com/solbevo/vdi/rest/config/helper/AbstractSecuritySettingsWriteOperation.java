/*
 * Applies an update to the security settings record, after checking that the caller holds the
 * global configuration management privilege. updateSecuritySettings fetches the record as one
 * partial object. It runs the subclass pre-processing hook, sets the re-auth flag, checks and sets
 * the message security mode, and adds the data recovery password when one is sent. It then runs
 * the post-processing hook, writes the record once and passes old and new settings to the subclass
 * event hook. A rejected mode change or an undecodable password throws before the record's write
 * call, and data layer failures become a generic server error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.DataRecoveryPasswordData;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;

import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public abstract class AbstractSecuritySettingsWriteOperation<U extends SettingsUpdateSpec.SecuritySettingsUpdateSpec, I extends SettingsInfoV2.SecuritySettingsV2> implements SecuritySettingsWriteOperation<U, I> {

    private static final Logger          LOGGER                      = Logger.getLogger(AbstractSecuritySettingsWriteOperation.class);
    /**
     * Passed as the message argument of every rejected message security mode change.
     */
    private static final String          MESSAGE_SECURITY_MODE_STRING                  = "message_security_mode";

    protected final PermissionHelper     permissionHelper;
    protected final DALObjectStore       globalSettingsStore;
    protected final RestEventLogger      eventLogger;
    /**
     * Holds the security settings entity, read with a null key in updateSecuritySettings and
     * written back through the same partial object.
     */
    protected final DALObjectStore       writeSecuritySettingsStore;
    protected final KeyAgreementService  keyAgreementService;

    protected AbstractSecuritySettingsWriteOperation(
        final DefaultDALContext dalContext,
        final PermissionHelper permissionHelper,
        final RestEventLogger eventLogger,
        final KeyAgreementService keyAgreementService) {

        this.globalSettingsStore = SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY
                .getObjectStore(dalContext);
        this.writeSecuritySettingsStore = SettingsEntityDefinition.WRITE_SECURITY_SETTINGS_ENTITY
                .getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.keyAgreementService = keyAgreementService;
    }

    /**
     * Meant to be overriden by subclasses to do any pre-processing of
     * input fields and setting any specific fields.
     * 
     *
     * @param securitySettings the new values
     * @param securitySettingsPO the partial object representing the security settings database entity
     */
    protected abstract void preProcessForUpdateSecuritySettings(final U securitySettings, final DALObjectStore.DALPartialObject securitySettingsPO);

    /**
     * Meant to be overriden by subclasses to do any post-processing of
     * input fields and setting any specific fields.
     * 
     *
     * @param securitySettings the new values
     * @param securitySettingsPO the partial object representing the security settings database entity
     */
    protected abstract void postProcessForUpdateSecuritySettings(final U securitySettings, final DALObjectStore.DALPartialObject securitySettingsPO);

    /**
     * Generates the appropriate event to represent the update and sends it to the event processing engine.
     * 
     *
     *
     * @param eventLogger the event logger
     * @param currentSettings the current settings
     * @param newSettings the new settings
     */
    protected abstract void sendSecuritySettingsUpdateEvent(
        RestEventLogger eventLogger,
        I currentSettings,
        U newSettings);

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSecuritySettings(
        final U securitySettings,
        final I oldSettings) {

        // Runs before any read, so a caller without GLOBAL_CONFIG_MANAGEMENT gets the permission
        // error and no record is touched.
        enforceUpdateSettingsPermission();

        try {
            // Every change below, including those made by the hooks, builds up on this partial
            // object until write() is called.
            final DALObjectStore.DALPartialObject securitySettingsPO = this.writeSecuritySettingsStore.get(null);
            // The pre-processing hook runs before the common fields are set, so if it sets one of
            // those fields the value set after it wins.
            this.preProcessForUpdateSecuritySettings(securitySettings, securitySettingsPO);
            securitySettingsPO.set(SettingsEntityDefinition.REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION,
                    securitySettings.isReAuthSecureTunnelAfterInterruption());

            // This check can throw BadPayloadException; because it runs before write(), this
            // method then persists none of the fields set above.
            populateMessageSecurityMode(securitySettings, oldSettings, securitySettingsPO);
            populateDataRecoveryPassword(securitySettings,securitySettingsPO);

            this.postProcessForUpdateSecuritySettings(securitySettings, securitySettingsPO);
            // A single write persists the re-auth flag, mode, recovery data and any hook changes
            // together.
            securitySettingsPO.write();

            // The event is sent only after a successful write; a DataLayerException from write()
            // skips it.
            this.sendSecuritySettingsUpdateEvent(
                    this.eventLogger,
                    oldSettings,
                    securitySettings);
        } catch (DataLayerException e) {
            // The cause is logged only at debug level, and the client receives the generic message
            // key without it.
            LOGGER.debug(e);
            throw new UnexpectedServerException("config.settings.update.unexpected.error", null, null);
        }
    }

    private void populateDataRecoveryPassword(
        final U securitySettings,
        final DALObjectStore.DALPartialObject securitySettingsPO) {
        final char[] dataRecoveryPasswordHash = securitySettings.getDataRecoveryPasswordHash();
        // A null or empty hash leaves the stored recovery data as it is; a non-empty one replaces
        // the whole DataRecoveryPasswordData value.
        if (dataRecoveryPasswordHash != null && dataRecoveryPasswordHash.length > 0) {
            final DataRecoveryPasswordData data = new DataRecoveryPasswordData();
            // to decode the data recovery PWD hash
            try (final DestroyableString reEncryptedData = this.keyAgreementService.unpackSensitiveData(
                AuthenticationUtil.getKeyDerivationContext(),
                dataRecoveryPasswordHash,
                null,
                true)) {
                // The unpacked characters are read as hex, two characters per byte. For example
                // "0aff" becomes the bytes 0x0a and 0xff, while an odd length or a non-hex
                // character raises DecoderException.
                data.setRecoveryPasswordSHA(Hex.decodeHex(reEncryptedData.getChars()));
            } catch (final DecoderException e) {
                throw new BadPayloadException("config.settings.security.update.data_recovery_password_hash.decode.error", null, e);
            } catch (final SecurityManagerException e) {
                // Only the message is logged, and the thrown BadPayloadException carries no cause.
                AbstractSecuritySettingsWriteOperation.LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
                throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
            }

            // A missing hint is stored as an empty string, so any recovery data this method stores
            // always has a hint.
            if (securitySettings.getDataRecoveryPasswordHint() != null) {
                data.setRecoveryPasswordHint(securitySettings.getDataRecoveryPasswordHint());
            } else {
                data.setRecoveryPasswordHint("");
            }

            securitySettingsPO.set(SettingsEntityDefinition.DATA_RECOVERY_PASSWORD_DATA, data);
        }
    }

    private void populateMessageSecurityMode(
        final U securitySettings,
        final I oldSettings,
        final DALObjectStore.DALPartialObject securitySettingsPO) {
        // Modes are compared with equals on the constant, so a null old or new mode counts as
        // neither ENHANCED nor ENABLED.
        final boolean currentModeEnhanced = SettingsEnums.MessageSecurityMode.ENHANCED.equals(oldSettings.getMessageSecurityMode());
        boolean updatedModeEnhanced = SettingsEnums.MessageSecurityMode.ENHANCED.equals(securitySettings.getMessageSecurityMode());
        final boolean updatedModeEnabled = SettingsEnums.MessageSecurityMode.ENABLED.equals(securitySettings.getMessageSecurityMode());
        final boolean currentModeEnabled = SettingsEnums.MessageSecurityMode.ENABLED.equals(oldSettings.getMessageSecurityMode());
        // The disallow flag comes from the old settings; the update spec cannot change it here.
        boolean disallowEnhancedSecMode = oldSettings.getdisallowEnhancedSecurityMode();
        // Switching on ENHANCED is allowed only when the flag is false. When allowed, this branch
        // keeps the stored message security status, because only the final else removes it.
        if (!currentModeEnhanced && updatedModeEnhanced) {
            if (disallowEnhancedSecMode) {
                throw new BadPayloadException("config.settings.security.update.message_security_mode.error",
                        MESSAGE_SECURITY_MODE_STRING);
            }
        } else if (currentModeEnhanced && !updatedModeEnhanced) {
            // Once ENHANCED, any other new mode, null included, is rejected; ENHANCED to ENHANCED
            // falls through to the final else.
            throw new BadPayloadException("config.settings.security.update.message_security_mode.error", MESSAGE_SECURITY_MODE_STRING);
        } else if (currentModeEnabled && !updatedModeEnabled && disallowEnhancedSecMode) {
            // With the disallow flag set, leaving ENABLED is rejected. For example, old ENABLED
            // with the flag true and any other new mode throws, while ENABLED to ENABLED reaches
            // the else.
            throw new BadPayloadException("config.settings.security.update.message_security_mode.error", MESSAGE_SECURITY_MODE_STRING);
        } else {
            // All remaining transitions, including an unchanged mode, clear the stored message
            // security status.
            securitySettingsPO.remove(SettingsEntityDefinition.STORED_MESSAGE_SECURITY_STATUS);
        }
        // The requested mode is set on every path that does not throw, even when it matches the
        // old mode.
        securitySettingsPO.set(SettingsEntityDefinition.MESSAGE_SECURITY_MODE, securitySettings.getMessageSecurityMode());
    }

    private void enforceUpdateSettingsPermission() {
        this.permissionHelper.enforcePrivileges("config.settings.update.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }
}
