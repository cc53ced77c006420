/*
 * Base read version for GSSAPI authenticators. It supplies a plain GSSAPIAuthenticatorInfo and
 * leaves both the pre-process and post-process hooks empty, so the inherited read flow maps only
 * the common fields.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.GSSAPIAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorInfo;

public class GSSAPIAuthenticatorReadOperationV1<T extends GSSAPIAuthenticatorInfo>
      extends AbstractGSSAPIAuthenticatorReadOperation<T> {
   /**
    * Built once in the constructor from the create-entity definition, using the same DAL context
    * that is passed to the superclass.
    */
   private final DALObjectStore writeStore;
   private static final Logger LOGGER = Logger.getLogger(GSSAPIAuthenticatorReadOperationV1.class);

   public GSSAPIAuthenticatorReadOperationV1(
         DefaultDALContext defaultDALContext,
         PermissionHelper permissionHelper) {
      super(defaultDALContext, permissionHelper);
      this.writeStore =
            GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_CREATE_ENTITY.getObjectStore(
                  defaultDALContext);
   }

   @Override
   protected T createModel() {
      // This is an unchecked cast, so a subclass with a richer T has to override it to return a
      // matching type.
      return (T) new GSSAPIAuthenticatorInfo();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
   }

   @Override
   protected void preProcessInfo(DALObjectStore.DALPartialObject po) {
   }
}
