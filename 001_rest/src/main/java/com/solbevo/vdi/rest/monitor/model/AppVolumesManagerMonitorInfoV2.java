/*
 * Extends the App Volumes Manager monitor model with a per-Connection-Server list whose entries
 * also record whether the manager's thumbprint was accepted and its certificate data. A field
 * named connectionServers is marked @JsonIgnore, so JSON carries only connectionServersV2.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class AppVolumesManagerMonitorInfoV2 extends AppVolumesManagerMonitorInfo {
    @JsonIgnore
    private List<AppVolumesManagerMonitorConnectionServer> connectionServers;

    @Schema(description = "Information about the App volumes Manager connections from each of the connection servers.")
    @Getter
    @Setter
    private List<AppVolumesManagerMonitorConnectionServerV2> connectionServersV2;

    @Schema(description = "Information about connection to App Volumes Manager from Connection Server.")
    @Getter
    @Setter
    public static class AppVolumesManagerMonitorConnectionServerV2 extends AppVolumesManagerMonitorConnectionServer {
        @Schema(description = "Indicates if the thumbprints of the App Volumes Manager was accepted.", example = "true")
        private boolean thumbprintAccepted;

        @Schema(description = "The certificate data.")
        private CertificateMonitorInfo certificate;
    }
}
