/*
 * Maps a stored SAML authenticator record into the V3 info model by reusing the V2 reader and then
 * copying the WORKSPACE_ONE_MODE_ENABLED and FORCE_SAML_AUTH flags onto the result.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfoV3;

public class SAMLAuthenticatorReadOperationV3<T extends SAMLAuthenticatorInfoV3>
      extends SAMLAuthenticatorReadOperationV2<T> {

   /**
    * Constructor.
    * 
    * @param defaultDALContext {@link DefaultDALContext}
    * @param permissionHelper  {@link PermissionHelper}
    */
   public SAMLAuthenticatorReadOperationV3(DefaultDALContext defaultDALContext,
         PermissionHelper permissionHelper) {
      super(defaultDALContext, permissionHelper);
   }

   @Override
   protected T createModel() {
      // The cast is unchecked because T is erased at runtime. The object built here is always a
      // plain SAMLAuthenticatorInfoV3.
      return (T) new SAMLAuthenticatorInfoV3();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
      // The V2 mapping runs first, so every field that earlier versions fill is set before the two
      // V3 flags are copied unchanged from the partial object.
      super.postProcessInfo(info, po);
      info.setWorkspaceOneEnabled(po.get(SAMLAuthenticatorEntityDefinition.WORKSPACE_ONE_MODE_ENABLED));
      info.setForceSamlAuth(po.get(SAMLAuthenticatorEntityDefinition.FORCE_SAML_AUTH));
   }
}
