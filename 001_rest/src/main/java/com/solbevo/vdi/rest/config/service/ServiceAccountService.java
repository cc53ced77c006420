package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dbwrapper.iwa.ServiceAccountValidationResult;
import com.solbevo.vdi.dbwrapper.iwa.WsAdminClient;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.ServiceAccountValidateSpec;
import com.solbevo.vdi.rest.config.model.ServiceAccountValidationInfo;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceAccountService {

   private static final Logger LOGGER = Logger.getLogger(ServiceAccountService.class);
   private final KeyAgreementService keyAgreementService;
   private final DefaultDALContext dalContext;

   @Autowired
   public ServiceAccountService(KeyAgreementService keyAgreementService, DefaultDALContext dalContext) {
      this.keyAgreementService = keyAgreementService;
      this.dalContext = dalContext;
   }

   /**
    * Trims the input, then splits it at the first backslash. It returns null for null or blank
    * input, for input with no backslash, and for a backslash at the very start or end. For "
    * CORP\svc1 " the backslash is at index 4 of the trimmed text, which gives {"CORP", "svc1"}.
    * "A\B\C" gives {"A", "B\C"}, and "CORP \ svc1" gives {"CORP", "svc1"} because each side is
    * trimmed again.
    */
   private String[] parseDomainAndUsername(String qualifiedName) {
      if (qualifiedName == null || qualifiedName.isBlank()) {
         return null;
      }
      String trimmed = qualifiedName.trim();
      int backslashIndex = trimmed.indexOf('\\');
      if (backslashIndex > 0 && backslashIndex < trimmed.length() - 1) {
         String domain = trimmed.substring(0, backslashIndex).trim();
         String username = trimmed.substring(backslashIndex + 1).trim();
         if (!domain.isEmpty() && !username.isEmpty()) {
            return new String[]{domain, username};
         }
      }
      return null;
   }

   /**
    * Reads the DATABASE_PASSWORD field of the first EVENTDB_ENTITY instance and ignores any
    * others. Any exception is logged at debug level and swallowed. No record, a null value and an
    * empty value all return an empty array, so callers must test the length, not null.
    */
   private char[] getStoredPasswordFromLDAP() {
      try {
         DALObjectStore dbObjectStore = EventDBEntityDefinition.EVENTDB_ENTITY.getObjectStore(dalContext);
         try (var dbInstances = dbObjectStore.list()) {
            if (dbInstances.hasMore()) {
               DALObjectStore.DALPartialObject dbPo = (DALObjectStore.DALPartialObject) dbInstances.next(1).get(0);
               String password = dbPo.get(EventDBEntityDefinition.DATABASE_PASSWORD);
               if (password != null && !password.isEmpty()) {
                  LOGGER.debug("Retrieved stored password from LDAP for service account validation");
                  return password.toCharArray();
               }
            }
         }
      } catch (Exception e) {
         LOGGER.debug("Could not retrieve stored password from LDAP: {}", new Object[]{e.getMessage()});
      }
      return new char[0];
   }

   private boolean isPasswordNullOrEmpty(char[] password) {
      return password == null || password.length == 0;
   }

   /**
    * Every outcome, including an unparseable name, ends in the returned info object. The selection
    * is made before the try, so the finally block always has something to wipe.
    */
   public ServiceAccountValidationInfo validateServiceAccount(ServiceAccountValidateSpec spec) {
      ServiceAccountValidationInfo info = new ServiceAccountValidationInfo();
      String[] domainAndUsername = parseDomainAndUsername(spec.getAccountName());
      if (domainAndUsername == null) {
         setFailure(info, "common.service-account.format.invalid.error");
         return info;
      }
      String domain = domainAndUsername[0];
      String username = domainAndUsername[1];
      PasswordSelection selection = selectPasswordForValidation(spec);
      try {
         String ssoEncryptedPassword = buildSsoEncryptedPassword(selection.password, selection.passwordFromLdap);
         ServiceAccountValidationResult result = WsAdminClient.validateServiceAccount(username, domain, ssoEncryptedPassword, spec.isGmsa());
         applyResult(info, result);
      } catch (MessageHandlerException e) {
         setFailure(info, "common.service-account.validation.communication.error");
      } catch (Exception e) {
         setFailure(info, "common.service-account.validation.process.error");
      } finally {
         // Runs on success and on every failure path, so the stored copy is zeroed even when
         // validation throws.
         wipePasswordIfNeeded(selection);
      }
      return info;
   }

   /**
    * The flag decides two things: whether the password is unpacked before encoding, and whether it
    * is wiped afterwards.
    */
   private static final class PasswordSelection {
      private final char[] password;
      private final boolean passwordFromLdap;

      private PasswordSelection(char[] password, boolean passwordFromLdap) {
         this.password = password;
         this.passwordFromLdap = passwordFromLdap;
      }
   }

   /**
    * A gMSA request uses only the supplied password, or null when that is null or empty, and never
    * falls back to the stored one. For other accounts, an empty supplied password is replaced by
    * the stored value if that value is non-empty; otherwise null is used. The supplied array is
    * returned as is, not copied.
    */
   private PasswordSelection selectPasswordForValidation(ServiceAccountValidateSpec spec) {
      char[] providedPassword = spec.getPassword();
      if (spec.isGmsa()) {
         return new PasswordSelection(isPasswordNullOrEmpty(providedPassword) ? null : providedPassword, false);
      }
      if (isPasswordNullOrEmpty(providedPassword)) {
         char[] storedPassword = getStoredPasswordFromLDAP();
         if (!isPasswordNullOrEmpty(storedPassword)) {
            LOGGER.debug("Using stored password from LDAP for non-gMSA account validation");
            return new PasswordSelection(storedPassword, true);
         }
         return new PasswordSelection(null, false);
      }
      return new PasswordSelection(providedPassword, false);
   }

   /**
    * A stored password is turned into a String without unpacking. A supplied password is unpacked
    * through the key agreement service, decrypted as text and re-encrypted with the SSO setting,
    * and the DestroyableString is closed afterwards. A SecurityManagerException raised here
    * becomes the process error.
    */
   private String buildSsoEncryptedPassword(char[] passwordToValidate, boolean passwordFromLdap) throws SecurityManagerException {
      if (passwordToValidate == null) {
         return null;
      }
      if (passwordFromLdap) {
         return new String(passwordToValidate);
      }
      try (DestroyableString decryptedPassword = keyAgreementService.unpackSensitiveData(
              AuthenticationUtil.getKeyDerivationContext(),
              passwordToValidate,
              null,
              false)) {
         if (decryptedPassword == null) {
            return null;
         }
         return SecurityManagerUtil.encryptText(
            SecurityManagerUtil.decryptAsText(decryptedPassword),
            SecurityManagerUtil.SSO,
            true);
      }
   }

   /**
    * The error message is copied even when the result is valid. The account type is set only when
    * it is present.
    */
   private void applyResult(ServiceAccountValidationInfo info, ServiceAccountValidationResult result) {
      info.setValid(result.valid());
      info.setResolvedName(result.resolvedName());
      if (result.accountType() != null) {
         info.setAccountType(result.accountType().name());
      }
      info.setErrorMessage(result.errorMessage());
   }

   private void setFailure(ServiceAccountValidationInfo info, String errorKey) {
      info.setValid(false);
      info.setErrorMessage(errorKey);
   }

   /**
    * Only the array fetched from the stored record is zeroed; a supplied password belongs to the
    * request spec and is left untouched.
    */
   private void wipePasswordIfNeeded(PasswordSelection selection) {
      if (selection.passwordFromLdap && selection.password != null) {
         Arrays.fill(selection.password, '\0');
      }
   }
}
