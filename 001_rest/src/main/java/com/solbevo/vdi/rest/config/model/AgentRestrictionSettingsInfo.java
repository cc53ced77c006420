package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * This object represents the agent restrictions set on the pod and the message that 
 * connection server will show when it blocks a session.
 *
 */
public class AgentRestrictionSettingsInfo {
   /**
    * Each entry describes one restricted agent; the list is null when it is not set.
    */
   @Schema(description = "Information related to restricted Horizon Agents.")
   private List<RestrictedAgentInfo> restrictedAgentData;

   /**
    * Text that clients see when a session is refused because of the agent version.
    */
   @Schema(description = "The message to be displayed to Horizon clients when agent version of "
      + "requested session are blocked by the Connection Server.", example = "The system does not support this version of the Horizon Agent.")
   private String restrictedAgentMessage;

   /**
    * @return the restrictedAgentData
    */
   public List<RestrictedAgentInfo> getRestrictedAgentData() {
      return this.restrictedAgentData;
   }

   /**
    * @param restrictedAgentData the restrictedAgentData to set
    */
   public void setRestrictedAgentData(List<RestrictedAgentInfo> restrictedAgentData) {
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
