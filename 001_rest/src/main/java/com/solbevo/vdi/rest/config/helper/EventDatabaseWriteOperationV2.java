/*
 * Writes event database settings for the second API version, taking the authentication mode from
 * the request. For Windows modes, it stores the mode name, resets the old Windows service if the
 * Windows type changes, and sets up the `wsdbconfig` service through `WsAdminClient` with retry.
 * If setup throws, or the service is not running afterwards, it restores the previous service
 * configuration and then throws `BadPayloadException`. Errors during cleanup and rollback are only
 * logged, so the caller sees the original setup error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.dbwrapper.iwa.ServiceOpResult;
import com.solbevo.vdi.dbwrapper.iwa.WsAdminClient;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfoV2;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpecV2;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;

public class EventDatabaseWriteOperationV2<T extends EventDatabaseUpdateSpecV2, I extends EventDatabaseInfoV2>
      extends EventDatabaseWriteOperationV1<T, I> {

   private static final Logger LOGGER = Logger.getLogger(EventDatabaseWriteOperationV2.class);

   public EventDatabaseWriteOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                                        RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
      super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
   }

   @Override
   protected DatabaseAuthMode getDatabaseAuthModeForConfig(T updateSpec) {
      // Turns the request's mode string into the enum; `configureWindowsAuth` later reads it back
      // from the built `dbConfig`.
      return DatabaseAuthMode.parse(updateSpec.getDatabaseAuthMode());
   }

   @Override
   protected void configureWindowsAuth(EventDatabaseInfoV2 info, EventsDatabase dbConfig, DALObjectStore.DALPartialObject dbPo,
                                       String ssoEncryptedPassword, DatabaseAuthMode prevDBAuthMode) {
      // The mode is read from the built configuration rather than the spec, so it reflects what
      // `getDatabaseAuthModeForConfig` produced.
      DatabaseAuthMode newMode = dbConfig.getDatabaseAuthMode();
      // For non-Windows modes the method returns before writing anything, so `DATABASE_AUTH_MODE`
      // is set here only for Windows modes.
      if (!DatabaseAuthMode.isWindowsAuth(newMode)) {
         return;
      }

      // Persist the new authentication mode
      dbPo.set(EventDBEntityDefinition.DATABASE_AUTH_MODE, newMode.name());

      // When switching between two different Windows authentication types, reset the previous service
      // configuration first.
      cleanupPreviousWindowsAuthService(prevDBAuthMode, newMode);

      // Configure the wsdbconfig service according to the chosen Windows authentication mode.
      ServiceOpResult serviceOpResult;
      try {
         // The password in `dbConfig` is decrypted and re-encrypted with the SSO key before it is
         // handed to the service client.
         serviceOpResult = WsAdminClient.ensureServiceForConfigWithRetry(
                 dbConfig.getUsername(),
                 SecurityManagerUtil.encryptText(SecurityManagerUtil.decryptAsText(dbConfig.getPassword()),
                         SecurityManagerUtil.SSO, true),
                 newMode);
      } catch (MessageHandlerException e) {
         LOGGER.warn("Failed to configure wsdbconfig service for " + newMode + ": " + e.getMessage());
         // Rollback happens before the throw, so the service is back on the previous account when
         // the request fails.
         rollbackToPreviousConfig(info, ssoEncryptedPassword, prevDBAuthMode);
         throw new BadPayloadException("config.event-database.connection.authentication.error", (Object[]) null);
      }

      // Service must be running after configuration.
      if (serviceOpResult == null || !serviceOpResult.isRunning()) {
         LOGGER.warn("wsdbconfig service is not running after configuration for " + newMode);
         rollbackToPreviousConfig(info, ssoEncryptedPassword, prevDBAuthMode);
         throw new BadPayloadException("config.event-database.connection.start.service.error", (Object[]) null);
      }
   }

   /**
    * If the previous Windows authentication mode is different from the requested one, reset the wsdbconfig service to
    * LocalSystem first.
    */
   private void cleanupPreviousWindowsAuthService(DatabaseAuthMode prevDBAuthMode, DatabaseAuthMode newMode) {
      // A reset is needed only when moving from one Windows type to a different one. For example,
      // `DOMAIN_USER_AUTH` to `MANAGED_SA_AUTH` resets, while `MANAGED_SA_AUTH` to
      // `MANAGED_SA_AUTH`, or any move from SQL auth, does not.
      if (prevDBAuthMode == null
              || !DatabaseAuthMode.isWindowsAuth(prevDBAuthMode)
              || prevDBAuthMode == newMode) {
         return;
      }
      LOGGER.info("Switching Windows auth type from " + prevDBAuthMode + " to " + newMode
              + "; resetting old service to LocalSystem first");
      try {
         // A failed reset is logged only, and configuration of the new mode still goes ahead.
         WsAdminClient.resetServiceToLocalSystemDisabled();
      } catch (MessageHandlerException e) {
         LOGGER.warn("Failed to reset old Windows auth service before switching: " + e.getMessage());
      }
   }

   /**
    * Roll back the wsdbconfig service to the configuration that was in place before this update attempt.
    * A gMSA account is restored without a password. Restoring DOMAIN_USER_AUTH requires the previous SSO-encrypted
    * password; without it, and for other or unknown modes, the service is reset to LocalSystem / Disabled.
    */
   private void rollbackToPreviousConfig(EventDatabaseInfoV2 info, String ssoEncryptedPassword, DatabaseAuthMode prevDBAuthMode) {
      try {
         if (prevDBAuthMode == null) {
            LOGGER.info("Previous auth mode is unknown; resetting service to Local System / Disabled");
            WsAdminClient.resetServiceToLocalSystemDisabled();
            return;
         }
         // `MANAGED_SA_AUTH` and `DOMAIN_USER_AUTH` get their account restored; every other
         // previous mode falls to the LocalSystem reset.
         switch (prevDBAuthMode) {
            case MANAGED_SA_AUTH:
               LOGGER.info("Rolling back service to previous gMSA account: " + info.getUsername());
               // A managed service account is restored with a null password.
               WsAdminClient.ensureServiceForConfig(info.getUsername(), null, prevDBAuthMode);
               break;
            case DOMAIN_USER_AUTH:
               // An empty password is treated like a missing one, because the domain account
               // cannot be restored without it.
               if (ssoEncryptedPassword == null || ssoEncryptedPassword.isEmpty()) {
                  LOGGER.warn("Cannot restore previous domain-user service config (password unavailable); resetting to Local System / Disabled");
                  WsAdminClient.resetServiceToLocalSystemDisabled();
               } else {
                  LOGGER.info("Rolling back service to previous domain-user account: " + info.getUsername());
                  WsAdminClient.ensureServiceForConfig(info.getUsername(), ssoEncryptedPassword, prevDBAuthMode);
               }
               break;
            default:
               LOGGER.info("Previous auth mode was " + prevDBAuthMode + "; resetting service to Local System / Disabled");
               WsAdminClient.resetServiceToLocalSystemDisabled();
               break;
         }
      } catch (MessageHandlerException e) {
         LOGGER.warn("Failed to roll back wsdbconfig service to previous configuration ("
                 + prevDBAuthMode + "): " + e.getMessage());
      } catch (IllegalArgumentException e) {
         LOGGER.warn("Failed to parse previous auth mode during rollback: " + e.getMessage());
         try {
            WsAdminClient.resetServiceToLocalSystemDisabled();
         } catch (MessageHandlerException resetEx) {
            LOGGER.warn("Failed to reset service to Local System during rollback: " + resetEx.getMessage());
         }
      }
   }

   @Override
   protected void postProcess(T updateSpec, DALObjectStore.DALPartialObject dbPo, DALObjectStore.DALPartialObject eventsNewForDaysPo) {
   }
}
