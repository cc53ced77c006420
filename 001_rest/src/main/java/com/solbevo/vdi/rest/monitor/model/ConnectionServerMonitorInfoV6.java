/*
 * Adds to the V5 model one flag that tells whether the described connection server is the one the
 * current administrator's session is attached to.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfoV6 extends ConnectionServerMonitorInfoV5 {

    /**
     * As a primitive boolean the flag defaults to false, so a server never passed through the
     * setter reads as not local.
     */
    @Schema(description = "Indicates whether this Connection Server is the one the logged in administrator is currently connected to (the local Connection Server). This can be used by clients to enable navigation links, such as the link to Settings - Certificate Management, only for the local Connection Server.", example = "true")
    private boolean localConnectionServer;

    public boolean isLocalConnectionServer() {
        return localConnectionServer;
    }

    public void setLocalConnectionServer(boolean localConnectionServer) {
        this.localConnectionServer = localConnectionServer;
    }
}
