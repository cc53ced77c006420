/*
 * Request body for sending one message to one or more sessions, checked by Jakarta Bean
 * Validation. The session id list must be non-null and non-empty, the message type non-null and
 * the text non-blank. Each constraint reports a message key rather than literal text.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to send message to sessions.")
public class SessionSendMessageSpec {

   @Schema(description = "List of session ids to which message is to be sent", example = "[\"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]", required = true)
   @NotEmpty(message = "attr.inventory.session_ids.empty")
   private List<String> sessionIds;

   @Schema(description = "Type of message to be sent to session(s).", example = "INFO", required = true)
   @NotNull(message = "attr.inventory.message_type.null")
   private SessionEnums.SessionMessageType messageType;

   @Schema(description = "Message to be sent to session(s).", example = "Sample Info Message", required = true)
   @NotBlank(message = "attr.inventory.message.blank")
   private String message;

   public List<String> getSessionIds() {
      return sessionIds;
   }

   public void setSessionIds(List<String> sessionIds) {
      this.sessionIds = sessionIds;
   }

   public SessionEnums.SessionMessageType getMessageType() {
      return messageType;
   }

   /**
    * Despite its name, the parameter message sets messageType, not the message text.
    */
   public void setMessageType(SessionEnums.SessionMessageType message) {
      this.messageType = message;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }


}
