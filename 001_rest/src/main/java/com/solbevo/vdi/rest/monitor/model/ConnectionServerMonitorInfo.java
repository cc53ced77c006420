/*
 * Describes one Connection Server's health for the monitor API: its ID, name, status, connection
 * counts, certificate, Windows service states, replication to peer servers, version details,
 * per-protocol session counts and session threshold. The four static nested classes define the
 * element types for the list fields and the details object. Validation annotations require a
 * non-blank id and non-negative counts. Every field is a reference type, so each one is null until
 * a setter runs.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.inventory.model.SessionEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfo {
    @Schema(
            description = "Unique ID of the Connection Server.",
            example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e"
    )
    @NotBlank
    @Getter
    @Setter
    private String id;

    @Schema(description = "Connection Server host name or IP address.", example = "cs1.example.com")
    @Getter
    @Setter
    private String name;

    @Schema(description = "Status of the Connection Server.", example = "OK")
    @Getter
    @Setter
    private ConnectionServerMonitorEnums.ConnectionServerStatus status;

    @Schema(description = "Number of connections to this Connection Server.", example = "1234")
    @Getter
    @Setter
    @Min(0)
    private Integer connectionCount;

    /**
     * Follows the same rule as connectionCount: negatives are rejected and null passes.
     */
    @Schema(description = "Number of connections tunneled through this Connection Server.", example = "1234")
    @Getter
    @Setter
    @Min(0)
    private Integer tunnelConnectionCount;

    /**
     * Only a setter is generated. The hand-written isDefaultCertificate below reads it as a boxed
     * Boolean, so three states are possible: true, false, and null when never set.
     */
    @Schema(description = "Indicates whether server has the default certificate.", example = "false")
    @Setter
    private Boolean defaultCertificate;

    /**
     * Typed as the base CertificateMonitorInfo, so it can also hold a CertificateMonitorInfoV2
     * with the extra certificate details.
     */
    @Schema(description = "Connection Server certificate information.")
    @Getter
    @Setter
    private CertificateMonitorInfo certificate;

    @Schema(description = "Connection Server related Windows services information.")
    @Getter
    @Setter
    private List<ConnectionServerMonitorServiceStatus> services;

    @Schema(
            description = "Connection Server replication status with respect to the Peer "
                    + "Connection Servers in the same cluster."
    )
    @Getter
    @Setter
    private List<ConnectionServerMonitorCSReplication> csReplications;

    @Schema(description = "Details about the Connection Server.")
    @Getter
    @Setter
    private ConnectionServerMonitorDetails details;

    @Schema(description = "PCoIP, RDP or BLAST protocol sessions details when clients "
            + "connect directly to the connection server.")
    @Getter
    @Setter
    private List<ConnectionServerSessionProtocolData> sessionProtocolData;

    @Schema(description = "The maximum number of connections allowed for the connection server through "
            + "the Horizon client. If all of the secure gateways (HTTP(S)/PCOIP/BLAST) are enabled, this "
            + "field denotes the maximum number of connections allowed for the connection server."
            + "If none of the secure gateways(HTTP(S)/PCOIP/BLAST) are enabled, sessionThreshold value will "
            + "not be set.",
            example = "2000")
    @Getter
    @Setter
    private Integer sessionThreshold;

    /**
     * Returns the boxed value as stored, so callers that unbox it must handle null.
     */
    public Boolean isDefaultCertificate() {
        return defaultCertificate;
    }

    @Schema(description = "Details of the Connection Server.")
    public static class ConnectionServerMonitorDetails {
        @Schema(description = "Connection Server version number.", example = "7.9.0")
        @Getter
        @Setter
        private String version;

        @Schema(description = "Connection Server build number.", example = "12345678.0.1")
        @Getter
        @Setter
        private String build;
    }

    @Schema(
            description = "Replication status with respect to Peer Connection Servers in the same cluster."
    )
    public static class ConnectionServerMonitorCSReplication {
        @Schema(description = "Connection Server host name or IP address.", example = "cs1.example.com")
        @Getter
        @Setter
        private String serverName;

        @Schema(description = "LDAP replication status.", example = "OK")
        @Getter
        @Setter
        private ConnectionServerMonitorEnums.ReplicationStatus status;
    }

    @Schema(description = "Status of Connection Server related Windows service.")
    public static class ConnectionServerMonitorServiceStatus {
        @Schema(description = "Service name of the Connection Server.", example = "BLAST_SECURE_GATEWAY")
        @Getter
        @Setter
        private ConnectionServerMonitorEnums.ServiceName serviceName;

        @Schema(description = "Status of the service.", example = "UP")
        @Getter
        @Setter
        private ConnectionServerMonitorEnums.ServiceStatus status;
    }

    @Schema(description = "Details of connected session count for each session protocol.")
    public static class ConnectionServerSessionProtocolData {
        @Schema(description = "Protocol used in launching the session.", example = "BLAST")
        @Getter
        @Setter
        private SessionEnums.SessionProtocol sessionProtocol;

        @Schema(description = "Number of active sessions launched using the protocol.", example = "341")
        @Getter
        @Setter
        private int sessionCount;
    }
}
