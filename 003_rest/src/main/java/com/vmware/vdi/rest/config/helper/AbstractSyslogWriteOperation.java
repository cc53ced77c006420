/*
 * Validates a syslog configuration update and saves it to the one stored syslog entity.
 * updateSyslog checks the privilege first and then loads the entity. It fills in a missing UNC
 * password from the stored value, validates the file section and then the UDP section, maps the
 * spec onto the partial object, writes it and sends a configuration-updated event. The validation
 * steps also set fields on the partial object (the UNC password and the UDP enabled flag), so
 * those values go out in the same write. Any exception thrown during validation means po.write()
 * is never reached.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.commonutils.NetworkAddressUtil;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.entity.SyslogEntityDefinition;
import com.vmware.vdi.rest.config.model.SyslogUpdateSpec;

import java.net.URISyntaxException;
import java.util.List;

/**
 * @see SyslogWriteOperation
 * @param <T> {@link SyslogUpdateSpec}
 */
public abstract class AbstractSyslogWriteOperation<T extends SyslogUpdateSpec> implements SyslogWriteOperation<T> {

   private static final Logger       LOGGER                   = Logger.getLogger(AbstractSyslogWriteOperation.class);

   /**
    * Object store for the syslog entity, resolved once from the DAL context; every update reads
    * and writes through it.
    */
   private final DALObjectStore      writeStore;
   private final PermissionHelper    permissionHelper;
   private final RestEventLogger     restEventLogger;
   private final KeyAgreementService keyAgreementService;

   protected AbstractSyslogWriteOperation(
            DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
      writeStore = SyslogEntityDefinition.SYSLOG_ENTITY.getObjectStore(dalContext);
      this.permissionHelper = permissionHelper;
      this.restEventLogger = restEventLogger;
      this.keyAgreementService = keyAgreementService;
   }

   /**
    * Subclass hook that receives the update spec together with the loaded partial object.
    */
   protected abstract void postProcess(T updateSpec, DALObjectStore.DALPartialObject po);

   @Override
   public void updateSyslog(T updateSpec) {
      // The privilege check runs before anything is read, so a caller without
      // GLOBAL_CONFIG_MANAGEMENT fails before the entity is touched.
      this.permissionHelper.enforcePrivileges("config.syslog.update.permission.error", null,
               List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      // Syslog settings are one entity, so it is fetched with a null id.
      DALObjectStore.DALPartialObject po = this.writeStore.get(null);

      // Must run before validateFileData, which rejects a UNC username that has no password.
      checkForPassword(updateSpec, po);

      validateFileData(updateSpec, po);
      validateUdpData(updateSpec, po);

      // Mapping runs after validation, onto the same po that already carries UDPDATA_UDPENABLED
      // and possibly FILEDATA_UNCPASSWORD.
      MappingUtils.write(updateSpec, SyslogEntityDefinition.SYSLOG_ENTITY, po);

      po.write();

      this.restEventLogger.createAndSendEvent(EventType.SYSLOG_CONFIGURATION_UPDATED, null);
   }

   /*
    * If the password is not provided by the user but a UNC user name is, fall back to the
    * password stored in the entity.
    *
    */
   private void checkForPassword(T updateSpec, DALObjectStore.DALPartialObject po) {
      // Applies only when file data has a username but a null password. If the stored value is
      // absent or not a String, the exception is swallowed and the password stays null.
      // validateFileData then rejects the request with the unc_password-unset error.
      if(updateSpec.getFileData() != null && updateSpec.getFileData().getUncUsername() != null
               && updateSpec.getFileData().getUncPassword() == null) {
         try {
            // The stored password is held as a String, but the spec setter takes a char[].
            char[] password = ((String) po.get(SyslogEntityDefinition.FILEDATA_UNCPASSWORD_STORED)).toCharArray();
            SyslogUpdateSpec.SyslogFileData data = updateSpec.getFileData();
            data.setUncPassword(password);
            updateSpec.setFileData(data);
         } catch (Exception ex) {
            //IGNORE, No UNC Update
         }
      }
   }

   private void validateFileData(SyslogUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject po) {

      if (updateSpec.getFileData() != null) {

         // uncPassword must be set if uncUsername is set
         if ((updateSpec.getFileData().getUncUsername() != null)
                  && (updateSpec.getFileData().getUncPassword() == null)) {
            throw new BadPayloadException("config.syslog.update.unc_username.set.unc_password.unset.error",
                     null);
         }

         // Set here means not blank according to RestStringUtils.isBlank, so an empty path counts
         // as unset.
         final boolean isUncPathSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncPath());
         final boolean isUncUserNameSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncUsername());

         String decryptedPassword = null;
         // The password in the spec is unpacked through the key agreement service into a
         // DestroyableString, which try-with-resources closes. It is then decrypted to text only
         // for the blank check below. The value stored on po is the password exactly as received
         // in the spec.
         if (updateSpec.getFileData().getUncPassword() != null) {
            try (DestroyableString encryptedPassword = this.keyAgreementService
                     .unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(),
                              updateSpec.getFileData().getUncPassword(), null, false)) {
               decryptedPassword = SecurityManagerUtil.decryptAsText(encryptedPassword);
               po.set(SyslogEntityDefinition.FILEDATA_UNCPASSWORD, updateSpec.getFileData().getUncPassword());
            } catch (SecurityManagerException e) {
               LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
               // swallow original exception to prevent leaking sensitive
               // information
               throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
            }
         }

         // A password that decrypts to blank text counts as unset.
         final boolean isUncPasswordSet = !RestStringUtils.isBlank(decryptedPassword);

         final boolean isUncDomainSet = !RestStringUtils.isBlank(updateSpec.getFileData().getUncDomain());

         // If any of username, password or domain is set, then path, username and password must
         // all be set. For example, a domain alone fails, and path plus username plus password
         // without a domain passes. A path alone passes, because none of the three trigger fields
         // is set.
         if (isUncUserNameSet || isUncPasswordSet || isUncDomainSet) {
            if (!(isUncPathSet && isUncUserNameSet && isUncPasswordSet)) {
               throw new BadPayloadException("config.syslog.update.unc_path.unc_username.unc_password.set.error",
                        null);
            }
         }

      }
   }

   private void validateUdpData(SyslogUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject po) {

      // A null list turns UDP off. An empty list is rejected, and a non-empty list turns UDP on
      // before each address is checked.
      if (updateSpec.getSyslogServerAddresses() != null) {
         if (updateSpec.getSyslogServerAddresses().isEmpty()) {
            throw new BadPayloadException("config.syslog.update.server_addresses.blank.error",
                     null);
         } else {
            po.set(SyslogEntityDefinition.UDPDATA_UDPENABLED, true);
         }

         for (String syslogServerAddresses : updateSpec.getSyslogServerAddresses()) {
            try {
               NetworkAddressUtil.getURIWithoutScheme(syslogServerAddresses, "dummy");
               if (!syslogServerAddresses.contains(":")) {
                  throw new BadPayloadException("config.syslog.server_addresses.missing.port.error", null);
               }
            }
            catch (URISyntaxException use) {
               throw new BadPayloadException("config.syslog.server_address.invalid.error", null);
            }
         }
      }
      else {
         // Leaving the addresses out of the update disables UDP forwarding rather than keeping the
         // stored flag.
         po.set(SyslogEntityDefinition.UDPDATA_UDPENABLED, false);
      }
   }
}
