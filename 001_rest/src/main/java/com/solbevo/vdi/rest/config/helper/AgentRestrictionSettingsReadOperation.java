package com.solbevo.vdi.rest.config.helper;

/**
 * Version-specific read of agent restriction settings.
 */
public interface AgentRestrictionSettingsReadOperation<T> {

   /**
    * Method to get agent restriction settings
    */
   public T getAgentRestrictionSettings();
}
