/*
 * Models one session on the local pod as a mutable bean that the session API returns.
 * SessionReadOperationV1 creates it through createModel, and SessionReadOperationV2 substitutes
 * SessionInfoV2, which must extend this class to meet the type bounds. Fields marked JsonIgnore,
 * together with their getters, carry server-side data on the same object and never reach JSON. The
 * FilterMask allows And, Or, Equals, NotEquals and Contains, which is narrower than the global
 * session model, and every Filterable field here accepts Equals only.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Local session as the desktop tracker reports it. Fields marked JsonIgnore are kept for the
 * permission checks and session operations and are not returned.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfo {

   // One of the six sortable fields, along with userId, sessionType, sessionState, sessionProtocol
   // and startTime.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Unique ID representing this session.")
   private String id;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "SID of the user logged into the session.")
   private String userId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "SID of the user who was brokered the session.")
   private String brokerUserId;

   // A single access group id, whereas the global model splits this into a local group and a set
   // of federated groups.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Id of the access group of the desktop pool or farm.")
   private String accessGroupId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Id of the desktop pool the session belongs to.")
   private String desktopPoolId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Id of the farm the session belongs to.")
   private String farmId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Id of the machine running the session.")
   private String machineId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Id of the RDS server running the session.")
   private String rdsServerId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Version of the agent running on the machine.")
   private String agentVersion;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Type of the session.")
   private SessionEnums.SessionType sessionType;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "State of the session.")
   private SessionEnums.SessionState sessionState;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Protocol of the session.")
   private SessionEnums.SessionProtocol sessionProtocol;

   // Milliseconds since the epoch; null means unknown, and unboxing it without a check throws
   // NullPointerException.
   @Sortable
   @Schema(description = "Session start time in milliseconds since the epoch.")
   private Long startTime;

   @Schema(description = "Time of the last disconnect in milliseconds since the epoch.")
   private Long disconnectedTime;

   @Schema(description = "Duration of the last connection in milliseconds.")
   private Long lastSessionDurationMs;

   // Measured in seconds, unlike the millisecond fields: 120 here is two minutes, the same span as
   // a lastSessionDurationMs of 120000.
   @Schema(description = "Idle time of the session in seconds.")
   private Long idleDuration;

   // A boxed Boolean, so unlike in GlobalSessionInfo this flag can be null as well as true or
   // false.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates whether the session was brokered by a remote pod.")
   private Boolean brokeredRemotely;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates whether the session runs on a machine of a remote pod.")
   private Boolean resourcedRemotely;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates whether the session is an unauthenticated access session.")
   private Boolean unauthenticated;

   // A List, so names keep their order and may repeat, unlike the Set used in GlobalSessionInfo.
   @Schema(description = "Names of the applications launched in the session.")
   private List<String> applicationNames;

   @Schema(description = "Client data of the session.")
   private ClientData clientData;

   @Schema(description = "Security gateway data of the session.")
   private SecurityGatewayData securityGatewayData;

   // Every field from here to the nested classes is JsonIgnore, and so is its getter, which keeps
   // it out of the response.
   @JsonIgnore
   private String scaSessionId;

   // User and domain names are held only on the server side; the identity that is returned is the
   // SID in userId.
   @JsonIgnore
   private String userName;

   @JsonIgnore
   private String domainName;

   // Three machine identifiers are kept hidden here; only machineId is returned.
   @JsonIgnore
   private String machineName;

   @JsonIgnore
   private String machineCn;

   @JsonIgnore
   private String machineDn;

   @JsonIgnore
   private String folderDN;

   @JsonIgnore
   private String brokeringPodCN;

   @JsonIgnore
   private String localPodLMVGuid;

   // Primitive, so it is false on a new instance until setLmvInitialized(true) is called.
   @JsonIgnore
   private boolean lmvInitialized;

   @JsonIgnore
   private PoolType poolType;

   // Holds the session client API object itself; being JsonIgnore, it is never serialized into the
   // response.
   @JsonIgnore
   private RemoteSession remoteSession;

   // False on a new instance, so a session counts as not having passed until
   // setPrivilegeCheckPassed(true) is called.
   @JsonIgnore
   private boolean privilegeCheckPassed;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getBrokerUserId() {
      return brokerUserId;
   }

   public void setBrokerUserId(String brokerUserId) {
      this.brokerUserId = brokerUserId;
   }

   public String getAccessGroupId() {
      return accessGroupId;
   }

   public void setAccessGroupId(String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   public String getDesktopPoolId() {
      return desktopPoolId;
   }

   public void setDesktopPoolId(String desktopPoolId) {
      this.desktopPoolId = desktopPoolId;
   }

   public String getFarmId() {
      return farmId;
   }

   public void setFarmId(String farmId) {
      this.farmId = farmId;
   }

   public String getMachineId() {
      return machineId;
   }

   public void setMachineId(String machineId) {
      this.machineId = machineId;
   }

   public String getRdsServerId() {
      return rdsServerId;
   }

   public void setRdsServerId(String rdsServerId) {
      this.rdsServerId = rdsServerId;
   }

   public String getAgentVersion() {
      return agentVersion;
   }

   public void setAgentVersion(String agentVersion) {
      this.agentVersion = agentVersion;
   }

   public SessionEnums.SessionType getSessionType() {
      return sessionType;
   }

   public void setSessionType(SessionEnums.SessionType sessionType) {
      this.sessionType = sessionType;
   }

   public SessionEnums.SessionState getSessionState() {
      return sessionState;
   }

   public void setSessionState(SessionEnums.SessionState sessionState) {
      this.sessionState = sessionState;
   }

   public SessionEnums.SessionProtocol getSessionProtocol() {
      return sessionProtocol;
   }

   public void setSessionProtocol(SessionEnums.SessionProtocol sessionProtocol) {
      this.sessionProtocol = sessionProtocol;
   }

   public Long getStartTime() {
      return startTime;
   }

   public void setStartTime(Long startTime) {
      this.startTime = startTime;
   }

   public Long getDisconnectedTime() {
      return disconnectedTime;
   }

   public void setDisconnectedTime(Long disconnectedTime) {
      this.disconnectedTime = disconnectedTime;
   }

   public Long getLastSessionDurationMs() {
      return lastSessionDurationMs;
   }

   public void setLastSessionDurationMs(Long lastSessionDurationMs) {
      this.lastSessionDurationMs = lastSessionDurationMs;
   }

   public Long getIdleDuration() {
      return idleDuration;
   }

   public void setIdleDuration(Long idleDuration) {
      this.idleDuration = idleDuration;
   }

   // Returns a boxed value, so a caller that tests it in a condition must guard against null or
   // unboxing throws.
   public Boolean getBrokeredRemotely() {
      return brokeredRemotely;
   }

   public void setBrokeredRemotely(Boolean brokeredRemotely) {
      this.brokeredRemotely = brokeredRemotely;
   }

   public Boolean getResourcedRemotely() {
      return resourcedRemotely;
   }

   public void setResourcedRemotely(Boolean resourcedRemotely) {
      this.resourcedRemotely = resourcedRemotely;
   }

   public Boolean getUnauthenticated() {
      return unauthenticated;
   }

   public void setUnauthenticated(Boolean unauthenticated) {
      this.unauthenticated = unauthenticated;
   }

   // Returns the stored list itself, so changes the caller makes alter this bean.
   public List<String> getApplicationNames() {
      return applicationNames;
   }

   public void setApplicationNames(List<String> applicationNames) {
      this.applicationNames = applicationNames;
   }

   public ClientData getClientData() {
      return clientData;
   }

   public void setClientData(ClientData clientData) {
      this.clientData = clientData;
   }

   public SecurityGatewayData getSecurityGatewayData() {
      return securityGatewayData;
   }

   public void setSecurityGatewayData(SecurityGatewayData securityGatewayData) {
      this.securityGatewayData = securityGatewayData;
   }

   // With JsonIgnore on both the getter and the field, Jackson drops the whole property, setter
   // included, when writing or reading JSON.
   @JsonIgnore
   public String getScaSessionId() {
      return scaSessionId;
   }

   public void setScaSessionId(String scaSessionId) {
      this.scaSessionId = scaSessionId;
   }

   @JsonIgnore
   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   @JsonIgnore
   public String getDomainName() {
      return domainName;
   }

   public void setDomainName(String domainName) {
      this.domainName = domainName;
   }

   @JsonIgnore
   public String getMachineName() {
      return machineName;
   }

   public void setMachineName(String machineName) {
      this.machineName = machineName;
   }

   @JsonIgnore
   public String getMachineCn() {
      return machineCn;
   }

   public void setMachineCn(String machineCn) {
      this.machineCn = machineCn;
   }

   @JsonIgnore
   public String getMachineDn() {
      return machineDn;
   }

   public void setMachineDn(String machineDn) {
      this.machineDn = machineDn;
   }

   @JsonIgnore
   public String getFolderDN() {
      return folderDN;
   }

   public void setFolderDN(String folderDN) {
      this.folderDN = folderDN;
   }

   @JsonIgnore
   public String getBrokeringPodCN() {
      return brokeringPodCN;
   }

   public void setBrokeringPodCN(String brokeringPodCN) {
      this.brokeringPodCN = brokeringPodCN;
   }

   @JsonIgnore
   public String getLocalPodLMVGuid() {
      return localPodLMVGuid;
   }

   public void setLocalPodLMVGuid(String localPodLMVGuid) {
      this.localPodLMVGuid = localPodLMVGuid;
   }

   @JsonIgnore
   public boolean isLmvInitialized() {
      return lmvInitialized;
   }

   public void setLmvInitialized(boolean lmvInitialized) {
      this.lmvInitialized = lmvInitialized;
   }

   @JsonIgnore
   public PoolType getPoolType() {
      return poolType;
   }

   public void setPoolType(PoolType poolType) {
      this.poolType = poolType;
   }

   @JsonIgnore
   public RemoteSession getRemoteSession() {
      return remoteSession;
   }

   public void setRemoteSession(RemoteSession remoteSession) {
      this.remoteSession = remoteSession;
   }

   // A getter with the is prefix, kept out of JSON by the annotation.
   @JsonIgnore
   public boolean isPrivilegeCheckPassed() {
      return privilegeCheckPassed;
   }

   public void setPrivilegeCheckPassed(boolean privilegeCheckPassed) {
      this.privilegeCheckPassed = privilegeCheckPassed;
   }

   // Same shape as the nested class in GlobalSessionInfo but a separate type, so an instance of
   // one cannot be assigned to the other.
   @Schema(description = "Client data of the session.")
   public static class ClientData {

      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = "Type of client.")
      private SessionEnums.ClientType type;

      @Schema(description = "IP address of the client.")
      private String address;

      @Schema(description = "Name of the client machine.")
      private String name;

      @Schema(description = "Location id of the client.")
      private String locationId;

      @Schema(description = "Version of the client.")
      private String version;

      public SessionEnums.ClientType getType() {
         return type;
      }

      public void setType(SessionEnums.ClientType type) {
         this.type = type;
      }

      public String getAddress() {
         return address;
      }

      public void setAddress(String address) {
         this.address = address;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public String getLocationId() {
         return locationId;
      }

      public void setLocationId(String locationId) {
         this.locationId = locationId;
      }

      public String getVersion() {
         return version;
      }

      /**
       * Stores the version string as given, with no format check.
       */
      public void setVersion(String version) {
         this.version = version;
      }
   }

   // Location is the only filterable member, and it allows Equals only.
   @Schema(description = "Security gateway data of the session.")
   public static class SecurityGatewayData {

      @Schema(description = "IP address of the security gateway.")
      private String address;

      @Schema(description = "Domain name of the security gateway.")
      private String domainName;

      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = "Location of the security gateway.")
      private SessionEnums.SecurityGatewayLocation location;

      public String getAddress() {
         return address;
      }

      public void setAddress(String address) {
         this.address = address;
      }

      public String getDomainName() {
         return domainName;
      }

      public void setDomainName(String domainName) {
         this.domainName = domainName;
      }

      public SessionEnums.SecurityGatewayLocation getLocation() {
         return location;
      }

      /**
       * Stores the enum as given; passing null leaves the gateway location unset.
       */
      public void setLocation(SessionEnums.SecurityGatewayLocation location) {
         this.location = location;
      }
   }
}
