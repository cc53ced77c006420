/*
 * Describes a message client with its id, its MessageClientType and a deletion flag, through plain
 * getters and setters and no validation.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about message client.")
public class MessageClientInfo {
    /**
     * The example id begins with the client type; nothing in this class enforces that prefix.
     */
    @Schema(description = "Unique ID representing the message client.", example = "EDGE-665b09dd-92cc-4da5-8521-1c9a4361493b")
    private String id;

    @Schema(
            description = "The message client type, which should be a member of MessageClientType.",
            example = "EDGE")
    private MessageClientType clientType;

    /**
     * Primitive boolean, so it reads false whenever it was never set or was missing from the
     * request.
     */
    @Schema(
            description = "Indicates whether the message client is triggered for deletion.",
            example = "true")
    private boolean markedForDelete;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MessageClientType getClientType() {
        return this.clientType;
    }

    public void setClientType(MessageClientType clientType) {
        this.clientType = clientType;
    }

    public boolean isMarkedForDelete() {
        return this.markedForDelete;
    }

    public void setMarkedForDelete(boolean markedForDelete) {
        this.markedForDelete = markedForDelete;
    }
}
