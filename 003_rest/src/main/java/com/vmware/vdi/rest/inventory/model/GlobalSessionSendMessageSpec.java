/*
 * Request body for sending one message to sessions that may sit on several pods. It carries the
 * text, its type and a list of GlobalSessionActionSpec entries, each pairing one pod ID with the
 * session IDs on that pod. The annotations require non-blank text, a non-null type and at least
 * one entry.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionMessageType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * Specification to be used for sending message to sessions.
 */
@Schema(description = "Information required to send message to global sessions.")
public class GlobalSessionSendMessageSpec {

    /**
     * Message to be sent to sessions.
     */
    @Schema(description = "Message to be sent to sessions.", example = "Sample Info Message", required = true)
    @NotBlank(message = "attr.inventory.message.blank")
    private String message;

    /**
     * Type of message to be sent to sessions.
     */
    @Schema(description = "Type of message to be sent to sessions.", example = "INFO", required = true)
    @NotNull(message = "attr.inventory.message_type.null")
    private SessionMessageType messageType;

    /**
     * Sessions to which message is to be sent.
     */
    @Schema(description = "Sessions to which message is to be sent.", required = true)
    @NotEmpty(message = "attr.inventory.global_session_action_specs.empty")
    private List<GlobalSessionActionSpec> globalSessionActionSpecs;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SessionMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(SessionMessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * Sessions are grouped by hosting pod, since each entry holds one podId. For example, sessions
     * A and B on pod P1 and session C on pod P2 need two entries: (P1, {A, B}) and (P2, {C}).
     */
    public List<GlobalSessionActionSpec> getGlobalSessionActionSpecs() {
        return globalSessionActionSpecs;
    }

    public void setGlobalSessionActionSpecs(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        this.globalSessionActionSpecs = globalSessionActionSpecs;
    }

}
