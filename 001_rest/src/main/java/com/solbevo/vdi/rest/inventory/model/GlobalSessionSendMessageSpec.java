/*
 * Request body for sending one message of a given type to a list of global sessions. Jakarta Bean
 * Validation constraints sit on all three fields, and the accessors are plain.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to send message to global sessions.")
public class GlobalSessionSendMessageSpec {

    /**
     * NotBlank rejects null, empty and whitespace-only text, reporting the message key given here.
     */
    @Schema(description = "Message to be sent to sessions.", example = "Sample Info Message", required = true)
    @NotBlank(message = "attr.inventory.message.blank")
    private String message;

    /**
     * Only NotNull applies, so any SessionMessageType constant passes.
     */
    @Schema(description = "Type of message to be sent to sessions.", example = "INFO", required = true)
    @NotNull(message = "attr.inventory.message_type.null")
    private SessionEnums.SessionMessageType messageType;

    @Schema(description = "Sessions to which message is to be sent.", required = true)
    @NotEmpty(message = "attr.inventory.global_session_action_specs.empty")
    private List<GlobalSessionActionSpec> globalSessionActionSpecs;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SessionEnums.SessionMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(SessionEnums.SessionMessageType messageType) {
        this.messageType = messageType;
    }

    public List<GlobalSessionActionSpec> getGlobalSessionActionSpecs() {
        return globalSessionActionSpecs;
    }

    public void setGlobalSessionActionSpecs(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        this.globalSessionActionSpecs = globalSessionActionSpecs;
    }
}
