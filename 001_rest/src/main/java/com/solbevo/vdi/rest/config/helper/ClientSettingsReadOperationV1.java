/*
 * Gives the base client settings read operation plain ClientSettingsInfo and ClientPolicyInfo
 * models and leaves both post-processing hooks empty, so reads return only what the base class
 * fills in.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;

public class ClientSettingsReadOperationV1<T extends ClientSettingsInfo, P extends ClientSettingsInfo.ClientPolicyInfo>
      extends AbstractClientSettingsReadOperation<T, P> {

   public ClientSettingsReadOperationV1(DefaultDALContext defaultDALContext) {
      super(defaultDALContext);
   }

   /**
    * The cast to T is unchecked, so a subclass that narrows T must override this method, as
    * ClientSettingsReadOperationV2 does.
    */
   @Override
   protected T createModel() {
      return (T) new ClientSettingsInfo<ClientSettingsInfo.ClientPolicyInfo>();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

   }

   @Override
   protected void postProcessClientPolicyInfo(P policy, SettingsEntityDefinition.ClientDesiredConfigData data) {

   }

   @Override
   protected P createClientPolicyInfoModel() {
      return (P) new ClientSettingsInfo.ClientPolicyInfo();
   }

}
