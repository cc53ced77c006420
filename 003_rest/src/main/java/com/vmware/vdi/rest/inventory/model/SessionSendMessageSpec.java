/*
 * Request body that carries a list of session ids, a message type and the message text to send to
 * those sessions. Every field has a Jakarta Bean Validation constraint whose message key names the
 * failing attribute. The accessors only read and write the fields, so the constraints take effect
 * only when a validator runs on the object.
 */
package com.vmware.vdi.rest.inventory.model;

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

   public void setMessageType(SessionEnums.SessionMessageType messageType) {
      this.messageType = messageType;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }
}
