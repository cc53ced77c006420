/*
 * V1 agent restriction settings update: the base class, given the DAL context and event logger,
 * does the update and calls pre- and post-process hooks with the spec and the partial object. Both
 * hooks here are empty, so V1 adds nothing to the base update.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsUpdateSpec;

public class AgentRestrictionSettingsWriteOperationV1<U extends AgentRestrictionSettingsUpdateSpec, I extends AgentRestrictionSettingsInfo>
      extends AbstractAgentRestrictionSettingsWriteOperation<U, I> {

   public AgentRestrictionSettingsWriteOperationV1(final DefaultDALContext defaultDALContext,
         final RestEventLogger eventLogger) {
      super(defaultDALContext, eventLogger);
   }

   /**
    * Nothing is changed on the partial object at this hook in V1, so only fields the base class
    * handles reach the store.
    */
   @Override
   protected void preProcessForUpdateAgentRestrictionSettingsSettings(
         final U generalSettingsUpdateSpec, final DALObjectStore.DALPartialObject po) {
      // pre-process data for update
   }

   /**
    * Empty as well, so no further fields or side effects follow the base update in V1.
    */
   @Override
   protected void postProcessForUpdateAgentRestrictionSettings(
         final U generalSettingsUpdateSpec, final DALObjectStore.DALPartialObject po) {
      // post-process data for update

   }
}
