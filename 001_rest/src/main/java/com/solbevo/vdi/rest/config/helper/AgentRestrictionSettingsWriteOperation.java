package com.solbevo.vdi.rest.config.helper;

public interface AgentRestrictionSettingsWriteOperation<U, I> {

   /**
    * Method to update agent restriction settings.
    */
   void updateAgentRestrictionSettings(final U generalSettingsUpdateSpec,
         final I generalSettingsInfo);

}
