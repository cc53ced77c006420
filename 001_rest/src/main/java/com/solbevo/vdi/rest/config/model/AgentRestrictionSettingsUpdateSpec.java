package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

/**
 * This object represents the update spec payload for agent restrictions applied on pod
 *
 */
public class AgentRestrictionSettingsUpdateSpec {
   @Schema(description = "Information related to restricted Horizon Agents.")
   @Valid
   private List<RestrictedAgentUpdateSpec> restrictedAgentData;

   /**
    * This message is not validated, so null or blank values are passed through as given.
    */
   @Schema(description = "The message to be displayed to Horizon clients when agent version of "
         + "requested session are blocked by the Connection Server.", example = "The system does not support this version of the Horizon Agent.")
   private String restrictedAgentMessage;

   /**
    * @return the restrictedAgentData
    */
   public List<RestrictedAgentUpdateSpec> getRestrictedAgentData() {
      return this.restrictedAgentData;
   }

   /**
    * @param restrictedAgentData the restrictedAgentData to set
    */
   public void setRestrictedAgentData(List<RestrictedAgentUpdateSpec> restrictedAgentData) {
      this.restrictedAgentData = restrictedAgentData;
   }

   /**
    * @return the restrictedAgentMessage
    */
   public String getRestrictedAgentMessage() {
      return this.restrictedAgentMessage;
   }

   /**
    * @param restrictedAgentMessage the restrictedAgentMessage to set
    */
   public void setRestrictedAgentMessage(String restrictedAgentMessage) {
      this.restrictedAgentMessage = restrictedAgentMessage;
   }
}
