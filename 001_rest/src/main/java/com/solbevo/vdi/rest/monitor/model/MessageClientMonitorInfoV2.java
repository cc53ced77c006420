/*
 * Extends the message client health model with one flag that shows whether the client has been
 * marked for deletion.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Health information about message client.")
public class MessageClientMonitorInfoV2 extends MessageClientMonitorInfo {
    /**
     * A primitive boolean, so it reads false unless the setter sets it.
     */
    @Schema(description = "Indicates whether the message client is triggered for deletion.", example = "true")
    private boolean markedForDelete;

    public boolean isMarkedForDelete() {
        return markedForDelete;
    }

    public void setMarkedForDelete(boolean markedForDelete) {
        this.markedForDelete = markedForDelete;
    }
}
