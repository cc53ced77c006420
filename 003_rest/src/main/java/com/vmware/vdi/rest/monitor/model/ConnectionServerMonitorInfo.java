/*
 * Carries the monitoring snapshot of one Connection Server as a plain mutable bean: setters fill
 * it, getters read it, and there is no other logic. Swagger @Schema annotations document each
 * property for the OpenAPI description. Jakarta validation constraints mark the id as required and
 * the counts as non-negative when a validator runs. Four nested static classes model the version
 * details, the replication status for each peer, the status of each Windows service and the
 * session count for each protocol, which the outer lists hold.
 */
package com.vmware.vdi.rest.monitor.model;

import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.vmware.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ConnectionServerStatus;
import com.vmware.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ReplicationStatus;
import com.vmware.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceName;
import com.vmware.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = """
      Monitoring information related to Connection Server.""")
public class ConnectionServerMonitorInfo {

   @Schema(description = "Unique ID of the Connection Server.",
            example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   @NotBlank
   private String id;

   @Schema(description = "Connection Server host name or IP address.",
            example = "cs1.example.com")
    private String name;

   /**
    * Enum-typed, so only ConnectionServerStatus constants can be stored; the field stays null
    * until setStatus is called.
    */
   @Schema(description = "Status of the Connection Server.", example = "OK")
    private ConnectionServerStatus status;

   @Schema(description = "Number of connections to this Connection Server.",
            example = "1234")
   @Min(0)
    private Integer connectionCount;

   @Schema(description = "Number of connections tunneled through this Connection Server.",
            example = "1234")
   @Min(0)
    private Integer tunnelConnectionCount;

   /**
    * Boxed Boolean, so it has three states: true, false, or null when never set.
    */
   @Schema(description = """
      Indicates whether server has the default certificate.""",
            example = "false")
    private Boolean defaultCertificate;

   @Schema(description = "Connection Server certificate information.")
    private CertificateMonitorInfo certificate;

   @Schema(description = "Connection Server related Windows services information.")
    private List<ConnectionServerMonitorServiceStatus> services;

   /**
    * One entry per peer server, each pairing a server name with that peer's replication status.
    */
   @Schema(description = "Connection Server replication status with respect to the Peer Connection Servers in the same cluster.")
    private List<ConnectionServerMonitorCSReplication> csReplications;

   /**
    * No default instance is created, so getDetails returns null until setDetails is called and
    * callers must check before reading version or build.
    */
   @Schema(description = "Details about the Connection Server.")
    private ConnectionServerMonitorDetails details;

   /**
    * One entry per protocol with its session count; null when no data was set.
    */
   @Schema(description = """
      PCoIP, RDP or BLAST protocol sessions details when clients connect directly to the connection server.""")
   private List<ConnectionServerSessionProtocolData> sessionProtocolData;

   @Schema(description = """
      The maximum number of connections allowed for the connection server through the Horizon client.\
       If all of the secure gateways (HTTP(S)/PCOIP/BLAST) are enabled, this field denotes the maximum number of connections allowed for the connection server.\
      If none of the secure gateways(HTTP(S)/PCOIP/BLAST) are enabled, sessionThreshold value will not be set.""",
            example = "2000")
   private Integer sessionThreshold;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public ConnectionServerStatus getStatus() {
      return status;
   }

   public void setStatus(ConnectionServerStatus status) {
      this.status = status;
   }

   public Integer getConnectionCount() {
      return connectionCount;
   }

   public void setConnectionCount(Integer connectionCount) {
      this.connectionCount = connectionCount;
   }

   public Integer getTunnelConnectionCount() {
      return tunnelConnectionCount;
   }

   public void setTunnelConnectionCount(Integer tunnelConnectionCount) {
      this.tunnelConnectionCount = tunnelConnectionCount;
   }

   /**
    * Returns the boxed value, which may be null; unboxing it in a boolean expression would throw
    * NullPointerException.
    */
   public Boolean isDefaultCertificate() {
      return defaultCertificate;
   }

   public void setDefaultCertificate(Boolean defaultCertificate) {
      this.defaultCertificate = defaultCertificate;
   }

   public List<ConnectionServerMonitorServiceStatus> getServices() {
      return services;
   }

   /**
    * Stores the caller's list itself and getServices hands back that same list, so later changes
    * to it through either reference show up in this object.
    */
   public void setServices(List<ConnectionServerMonitorServiceStatus> services) {
      this.services = services;
   }

   public ConnectionServerMonitorDetails getDetails() {
      return details;
   }

   public void setDetails(ConnectionServerMonitorDetails details) {
      this.details = details;
   }

   public CertificateMonitorInfo getCertificate() {
      return certificate;
   }

   public void setCertificate(CertificateMonitorInfo certificate) {
      this.certificate = certificate;
   }

   public List<ConnectionServerMonitorCSReplication> getCsReplications() {
      return csReplications;
   }

   /**
    * No copy is made; the given list becomes the stored list.
    */
   public void setCsReplications(List<ConnectionServerMonitorCSReplication> csReplications) {
      this.csReplications = csReplications;
   }

   public List<ConnectionServerSessionProtocolData> getSessionProtocolData() {
      return sessionProtocolData;
   }

   public void setSessionProtocolData(List<ConnectionServerSessionProtocolData> sessionProtocolData) {
      this.sessionProtocolData = sessionProtocolData;
   }

   public Integer getSessionThreshold() {
      return sessionThreshold;
   }

   public void setSessionThreshold(Integer sessionThreshold) {
      this.sessionThreshold = sessionThreshold;
   }

   /**
    * Version and build are free-form strings, so a value like 12345678.0.1 is never parsed or
    * compared numerically.
    */
   @Schema(description = "Details of the Connection Server.")
    public static class ConnectionServerMonitorDetails {

      @Schema(description = "Connection Server version number.", example = "7.9.0")
        private String version;

      @Schema(description = "Connection Server build number.",
               example = "12345678.0.1")
        private String build;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }
    }

   @Schema(description = """
      Replication status with respect to Peer Connection Servers in the same cluster.""")
    public static class ConnectionServerMonitorCSReplication {

      @Schema(description = "Connection Server host name or IP address.",
               example = "cs1.example.com")
        private String serverName;

      /**
       * Uses ReplicationStatus rather than the server-level ConnectionServerStatus, so each peer
       * link carries its own status value.
       */
      @Schema(description = "LDAP replication status.", example = "OK")
        private ReplicationStatus status;

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public ReplicationStatus getStatus() {
            return status;
        }

        public void setStatus(ReplicationStatus status) {
            this.status = status;
        }
    }

   /**
    * Pairs one service name with its status; the outer services list holds one such entry per
    * service.
    */
   @Schema(description = "Status of Connection Server related Windows service.")
    public static class ConnectionServerMonitorServiceStatus {

      @Schema(description = "Service name of the Connection Server.",
               example = "BLAST_SECURE_GATEWAY")
        private ServiceName serviceName;

      @Schema(description = "Status of the service.", example = "UP")
        private ServiceStatus status;

        public ServiceName getServiceName() {
            return serviceName;
        }

        public void setServiceName(ServiceName serviceName) {
            this.serviceName = serviceName;
        }

        public ServiceStatus getStatus() {
            return status;
        }

        public void setStatus(ServiceStatus status) {
            this.status = status;
        }
    }

   @Schema(description = """
      Details of connected session count for each session protocol.""")
   public static class ConnectionServerSessionProtocolData {

      @Schema(description = "Protocol used in launching the session.", example = "BLAST")
      private SessionProtocol sessionProtocol;

      @Schema(description = "Number of active sessions launched using the protocol.", example = "341")
      private int sessionCount;

      public SessionProtocol getSessionProtocol() {
         return sessionProtocol;
      }

      public void setSessionProtocol(SessionProtocol sessionProtocol) {
         this.sessionProtocol = sessionProtocol;
      }

      public int getSessionCount() {
         return sessionCount;
      }

      public void setSessionCount(int sessionCount) {
         this.sessionCount = sessionCount;
      }
   }
}
