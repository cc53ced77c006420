/*
 * Validates a syslog settings update and applies it to the single stored syslog object. The caller
 * needs the global configuration management privilege. updateSyslog loads the stored object first.
 * It then runs three checks in order: filling in a missing UNC password, validating the UNC file
 * settings and validating the UDP server list. These checks both validate input and set fields on
 * the loaded object. Only after all three pass does it copy the spec onto the object, write it and
 * send a configuration-updated event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SyslogEntityDefinition;
import com.solbevo.vdi.rest.config.model.SyslogUpdateSpec;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public abstract class AbstractSyslogWriteOperation<T extends SyslogUpdateSpec> implements SyslogWriteOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractSyslogWriteOperation.class);

    private final DALObjectStore writeStore;
    private final PermissionHelper permissionHelper;

    private final RestEventLogger restEventLogger;


    private final KeyAgreementService keyAgreementService;

    protected AbstractSyslogWriteOperation(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {

        // One store for the syslog entity serves every update; it is resolved once from the DAL
        // context given to the constructor.
        this.writeStore = SyslogEntityDefinition.SYSLOG_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.keyAgreementService = keyAgreementService;
    }

    protected abstract void postProcess(T updateSpec, DALObjectStore.DALPartialObject po);

    @Override
    public void updateSyslog(T updateSpec) {
        permissionHelper.enforcePrivileges(
                "config.syslog.update.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT)
        );

        // The syslog configuration is read with a null key, so every update works on that one
        // object rather than on a per-request record.
        DALObjectStore.DALPartialObject po = writeStore.get(null);

        // This must run before validateFileData, which rejects a username without a password;
        // filling in the stored password lets a client resend the username without resending the
        // secret.
        checkForPassword(updateSpec, po);
        validateFileData(updateSpec, po);
        validateUdpData(updateSpec, po);

        MappingUtils.write(updateSpec, SyslogEntityDefinition.SYSLOG_ENTITY, po);

        po.write();

        restEventLogger.createAndSendEvent(EventType.SYSLOG_CONFIGURATION_UPDATED, null);
    }


    /**
     * Runs only when a UNC username is given with no password; it copies the stored password into
     * the spec. Any exception, such as a missing stored value, is swallowed and the password stays
     * null. In that case validateFileData rejects the request.
     */
    private void checkForPassword(T updateSpec, DALObjectStore.DALPartialObject po) {
        if (updateSpec.getFileData() != null
                && updateSpec.getFileData().getUncUsername()!=null && updateSpec.getFileData().getUncPassword()==null) {
            try {
                String storedPassword = po.get(SyslogEntityDefinition.FILEDATA_UNCPASSWORD_STORED);
                char[] password = storedPassword.toCharArray();
                SyslogUpdateSpec.SyslogFileData data = updateSpec.getFileData();
                data.setUncPassword(password);
                updateSpec.setFileData(data);
            } catch (Exception e) {
                //nothing to do
            }
        }
    }

    private void validateFileData(SyslogUpdateSpec updateSpec, DALObjectStore.DALPartialObject po) {
        if (updateSpec.getFileData() != null) {
            if (updateSpec.getFileData().getUncUsername() != null && updateSpec.getFileData().getUncPassword() == null) {
                throw new BadPayloadException("config.syslog.update.unc_username.set.unc_password.unset.error", null);
            }

            boolean isUncPathSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncPath());
            boolean isUncUserNameSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncUsername());
            char[] decryptedPassword = null;

            // The password, whether sent by the client or copied from storage, is unpacked through
            // the key agreement service. The plain characters are set on po. An unpacking failure
            // is logged only at debug level and reported as a bad payload.
            if (updateSpec.getFileData().getUncPassword() != null) {
                try (DestroyableString encryptedPassword =
                             keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), updateSpec.getFileData().getUncPassword(), null, false);
                ) {
                    decryptedPassword = encryptedPassword.getChars();
                    po.set(SyslogEntityDefinition.FILEDATA_UNCPASSWORD,decryptedPassword);
                } catch (SecurityManagerException e) {
                    LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
                    throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
                }
            }

            // An empty decrypted array counts as unset, the same as a null password.
            boolean isUncPasswordSet = !ArrayUtils.isEmpty(decryptedPassword);
            boolean isUncDomainSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncDomain());

            // If any of username, password or domain is set, then path, username and password must
            // all be set. For example, a domain alone fails, and so does a username and password
            // with a blank path; all four blank passes.
            if ((isUncUserNameSet || isUncPasswordSet || isUncDomainSet)
                    && !(isUncPathSet && isUncUserNameSet && isUncPasswordSet)) {
                throw new BadPayloadException("config.syslog.update.unc_path.unc_username.unc_password.set.error", null);
            }
        }
    }

    /**
     * A null server list means UDP forwarding is turned off. An empty list is rejected. A
     * non-empty list turns UDP on, and each address must parse and contain a port separator.
     */
    private void validateUdpData(SyslogUpdateSpec updateSpec, DALObjectStore.DALPartialObject po) {
        if (updateSpec.getSyslogServerAddresses() != null) {
            if (updateSpec.getSyslogServerAddresses().isEmpty()) {
                throw new BadPayloadException("config.syslog.update.server_addresses.blank.error", null);
            }

            po.set(SyslogEntityDefinition.UDPDATA_UDPENABLED, true);

            for (String syslogServerAddresses : updateSpec.getSyslogServerAddresses()) {
                try {
                    // Only the parse failure matters here; the returned URI is discarded, and a
                    // URISyntaxException becomes the invalid-address error.
                    NetworkAddressUtil.getURIWithoutScheme(syslogServerAddresses, "dummy");
                    // The port check is only the presence of a colon: "host:514" passes and "host"
                    // fails with the missing-port error.
                    if (!syslogServerAddresses.contains(":")) {
                        throw new BadPayloadException("config.syslog.server_addresses.missing.port.error", null);
                    }
                } catch (URISyntaxException use) {
                    throw new BadPayloadException("config.syslog.server_address.invalid.error", null);
                }
            }
        } else {
            po.set(SyslogEntityDefinition.UDPDATA_UDPENABLED, false);
        }
    }
}
