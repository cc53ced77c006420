/*
 * V1 agent restriction settings read: the base class, given the DAL context, does the read and
 * calls these hooks. Here the hooks only create a plain info object and leave it as read.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;

public class AgentRestrictionSettingsReadOperationV1<T extends AgentRestrictionSettingsInfo>
      extends AbstractAgentRestrictionSettingsReadOperation<T> {

   public AgentRestrictionSettingsReadOperationV1(
         final DefaultDALContext defaultDALContext) {
      super(defaultDALContext);
   }

   @Override
   protected T createModel() {
      // The cast is unchecked, so the model is always a plain AgentRestrictionSettingsInfo
      // whatever T is bound to.
      return (T) new AgentRestrictionSettingsInfo();
   }

   @Override
   protected void postProcessInfo(final AgentRestrictionSettingsInfo info,
         final DALObjectStore.DALPartialObject po) {
      // post processing
   }
}
