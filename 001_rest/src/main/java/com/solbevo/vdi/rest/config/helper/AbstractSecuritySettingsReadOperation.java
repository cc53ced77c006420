/*
 * Builds the security settings view for REST readers. After checking the global config view
 * privilege, it maps the stored security settings record into a model made by the subclass. It
 * then derives a reported message security status from the mapped mode and stored status. The
 * cluster public key is added in PEM form with its id when one can be read. The subclass's
 * postProcessInfo runs last and receives both the filled model and the raw record.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.KeyInfo;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.sharedkeypairman.KeyPairInfo;
import com.solbevo.vdi.sharedkeypairman.KeyPairKeyVaultHandler;
import com.solbevo.vdi.sharedkeypairman.KeyPairLdapHandler;
import com.solbevo.vdi.sharedkeypairman.KeyPairService;
import com.solbevo.vdi.sharedkeypairman.KeyPairServiceFactory;

import java.io.StringWriter;
import java.util.List;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public abstract class AbstractSecuritySettingsReadOperation<T extends SettingsInfo.SecuritySettings>
        implements SecuritySettingsReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractSecuritySettingsReadOperation.class);

    private final PermissionHelper permissionHelper;
    private final DALObjectStore readSecuritySettingsStore;

    protected AbstractSecuritySettingsReadOperation(final DefaultDALContext dalContext, final PermissionHelper permissionHelper) {
        this.readSecuritySettingsStore = SettingsEntityDefinition.SECURITY_SETTINGS_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
    }

    /**
     * Must return a new empty model, which is filled in place and returned to the caller.
     */
    protected abstract T createModel();

    protected abstract void postProcessInfo(T securitySettings, DALObjectStore.DALPartialObject po);

    /**
     * Get the security settings.
     */
    @Override
    public T getSecuritySettings() {
        enforceGetSettingsPermission();

        T securitySettingsInfo = createModel();

        DALObjectStore.DALPartialObject po = readSecuritySettingsStore.get(null);
        MappingUtils.read(securitySettingsInfo, SettingsEntityDefinition.SECURITY_SETTINGS_ENTITY, po);
        // Status derivation must follow the mapping because it reads both the mapped mode and the
        // stored status.
        populateSecurityStatus(securitySettingsInfo);

        KeyInfo clusterKey = getPublicKey();
        // When no key can be read, the two key fields are left unset by this method and the read
        // still succeeds.
        if (clusterKey != null) {
            securitySettingsInfo.setClusterPublicKey(clusterKey.getKey());
            securitySettingsInfo.setClusterPublicKeyId(clusterKey.getKeyId());
        }

        postProcessInfo(securitySettingsInfo, po);
        return securitySettingsInfo;
    }

    /**
     * Maps mode and status to the reported status. Mode ENHANCED with status NOTSET gives
     * PREPARING_ENHANCED. Status ENHANCED with any other mode gives LEAVING_ENHANCED. Status
     * NOTSET with any other mode copies the mode's name into the status enum. Any other
     * combination, such as ENHANCED with ENHANCED, keeps the stored status.
     */
    private void populateSecurityStatus(T securitySettings) {
        boolean modeEnhanced = SettingsEnums.MessageSecurityMode.ENHANCED.equals(securitySettings.getMessageSecurityMode());
        boolean statusNotset = SettingsEnums.MessageSecurityStatus.NOTSET.equals(securitySettings.getMessageSecurityStatus());
        boolean statusEnhanced = SettingsEnums.MessageSecurityStatus.ENHANCED.equals(securitySettings.getMessageSecurityStatus());

        if (modeEnhanced && statusNotset) {
            securitySettings.setMessageSecurityStatus(SettingsEnums.MessageSecurityStatus.PREPARING_ENHANCED);
        } else if (!modeEnhanced && statusEnhanced) {
            securitySettings.setMessageSecurityStatus(SettingsEnums.MessageSecurityStatus.LEAVING_ENHANCED);
        } else if (!modeEnhanced && statusNotset) {
            // Needs a non-null mode whose name also exists in MessageSecurityStatus, since valueOf
            // throws IllegalArgumentException for an unknown name.
            securitySettings.setMessageSecurityStatus(SettingsEnums.MessageSecurityStatus.valueOf(securitySettings.getMessageSecurityMode().toString()));
        }
    }

    private void enforceGetSettingsPermission() {
        permissionHelper.enforcePrivileges("config.settings.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private KeyInfo getPublicKey() {
        StringWriter pemStrWriter = new StringWriter();
        try (JcaPEMWriter pemWriter = new JcaPEMWriter(pemStrWriter)) {
            final KeyPairService<KeyPairLdapHandler, KeyPairKeyVaultHandler> keyPairService =
                    KeyPairServiceFactory.getKeyPairService("ssoPwdEncSvc");
            if (keyPairService != null) {
                KeyPairInfo kpInfo = keyPairService.getActiveKeyPairInfo();
                if (kpInfo != null) {
                    pemWriter.writeObject(kpInfo.getPublicKey());
                    // JcaPEMWriter buffers its output, so it is flushed before the StringWriter
                    // contents are read.
                    pemWriter.flush();
                    pemWriter.close();
                    KeyInfo keyInfo = new KeyInfo();
                    keyInfo.setKey(pemStrWriter.toString());
                    keyInfo.setKeyId(kpInfo.getId());
                    return keyInfo;
                } else {
                    // This exception is caught by the handler below, so a missing active key pair
                    // is logged and yields null instead of reaching the caller.
                    throw new UnexpectedServerException("config.settings.security.read.key.unexpected.error",
                            (Object[]) null);
                }
            }
        } catch (Exception e) {
            // Any failure here, including PEM writing errors, is logged as a warning, and
            // getSecuritySettings continues without the key.
            LOGGER.warn("Caught exception while reading cluster public key.", e);
        }
        return null;
    }
}
