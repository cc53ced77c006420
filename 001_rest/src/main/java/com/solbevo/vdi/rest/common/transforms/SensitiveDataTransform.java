/*
 * Handles a write-only sensitive attribute: reads always return null, and writes unpack the
 * incoming characters through the KeyAgreementService bean and store the resulting cipher string.
 * The isPassword flag is true unless the two-argument constructor sets it, and is passed through
 * to the unpacking call.
 */
package com.solbevo.vdi.rest.common.transforms;

import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

public class SensitiveDataTransform extends AbstractSingleAttrTransform<char[], String> {
   private static final Logger LOG = Logger.getLogger(SensitiveDataTransform.class);
   private final boolean isPassword;

   public SensitiveDataTransform(AttrDefn<String> storedAttr) {
      super(storedAttr);
      this.isPassword = true;
   }

   public SensitiveDataTransform(AttrDefn<String> storedAttr, boolean isPassword) {
      super(storedAttr);
      this.isPassword = isPassword;
   }

   @Override
   protected char[] get(String storedValue) {
      // Stored sensitive values are never handed back to callers.
      return null;
   }

   @Override
   protected String update(char[] newValue, String storedValue) {
      // A null input yields null without calling the key agreement service.
      if (newValue == null) {
         return null;
      }

      // re-encrypt sensitive data for storage
      try (DestroyableString reEncryptedData = unpackSensitiveData(newValue)) {
         return reEncryptedData.getCipherString();
      } catch (SecurityManagerException e) {
         // Only the exception message is logged, at debug; the caller sees a BadPayloadException
         // with the decrypt error key and no arguments.
         LOG.debug("Error unpacking sensitive data : {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
      }
   }

   private DestroyableString unpackSensitiveData(char[] newValue) throws SecurityManagerException {
      // The bean is looked up from the application context on every call.
      KeyAgreementService keyAgreementService =
            ApplicationContextProvider.getApplicationContext().getBean(KeyAgreementService.class);

      return keyAgreementService.unpackSensitiveDataForLDAP(newValue, isPassword);
   }

}
