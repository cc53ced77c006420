/*
 * Models one session seen across the pod federation as a mutable bean. Fields without JsonIgnore
 * are serialized into API responses, while fields marked JsonIgnore travel on the same object for
 * server-side work and never reach JSON. The class-level FilterMask lists the filter kinds a query
 * may combine, and each Filterable field narrows what may be applied to it; here every such field,
 * nested ones included, allows Equals only. Sortable marks the seven fields a listing may order
 * by. Two nested beans group the client and security gateway details, and no getter or setter
 * validates or copies its argument.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

/**
 * Global session as the pod federation reports it. Fields marked JsonIgnore are kept for the
 * permission checks and session operations and are not returned.
 */
@Schema(description = "Information related to Global Session.")
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class,
        Filter.BetweenFilter.class })
public class GlobalSessionInfo {

    // Allows Equals only, even though the class mask also admits NotEquals, Contains, StartsWith
    // and Between; those wider kinds apply only where a field declares them.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Unique ID representing this session.")
    private String id;

    // Holds a SID, not a user name, so an Equals filter on this field takes a SID value.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "SID of the user logged into the session.")
    private String userId;

    // Can differ from userId, because the user who was brokered the session and the user logged
    // into it are recorded separately; both hold SIDs.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "SID of the user who was brokered the session.")
    private String brokerUserId;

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

    // A single filterable id, unlike globalApplicationEntitlementIds below, which is a set and
    // carries no Filterable mark.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Id of the global desktop entitlement used to launch the session.")
    private String globalDesktopEntitlementId;

    // A Set, so each entitlement id appears at most once; it is null until its setter runs.
    @Schema(description = "Ids of the global application entitlements used to launch applications in the session.")
    private Set<String> globalApplicationEntitlementIds;

    // podId names the pod that provided the resource and brokeringPodId the pod that brokered the
    // session; when they differ, resourcedRemotely and brokeredRemotely show it as flags.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Id of the pod that provided the resource for the session.")
    private String podId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Id of the pod that brokered the session.")
    private String brokeringPodId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Id of the site of the hosting pod.")
    private String siteId;

    // One local access group for the desktop pool or farm, in contrast to federatedAccessGroupIds,
    // which is a set for the global entitlements and is not filterable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Id of the local access group of the desktop pool or farm.")
    private String localAccessGroupId;

    @Schema(description = "Ids of the federated access groups of the global entitlements.")
    private Set<String> federatedAccessGroupIds;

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

    // Milliseconds since the epoch, like disconnectedTime. It is boxed so an unknown time is null
    // rather than 0, which would read as the start of 1970.
    @Sortable
    @Schema(description = "Session start time in milliseconds since the epoch.")
    private Long startTime;

    @Schema(description = "Time of the last disconnect in milliseconds since the epoch.")
    private Long disconnectedTime;

    @Schema(description = "Duration of the last connection in milliseconds.")
    private Long lastSessionDurationMs;

    // Measured in seconds, not milliseconds: 90 here is the same span as a lastSessionDurationMs
    // of 90000, so convert one of them before comparing.
    @Schema(description = "Idle time of the session in seconds.")
    private Long idleDuration;

    // Primitive, so an unset flag serializes as false rather than being absent; SessionInfo uses
    // Boolean for the same flag.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Indicates whether the session was brokered by a remote pod.")
    private boolean brokeredRemotely;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Indicates whether the session runs on a machine of a remote pod.")
    private boolean resourcedRemotely;

    // Boxed, unlike the two remote flags above, so it can be null when not reported.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Indicates whether the session is an unauthenticated access session.")
    private Boolean unauthenticated;

    // A Set, so each application name appears at most once; SessionInfo holds the same data as a
    // List.
    @Schema(description = "Names of the applications launched in the session.")
    private Set<String> applicationNames;

    @Schema(description = "Client data of the session.")
    private ClientData clientData;

    @Schema(description = "Security gateway data of the session.")
    private SecurityGatewayData securityGatewayData;

    // Sortable and filterable. It holds the pool's display name or the farm's name, and
    // desktopPoolOrFarmType and desktopPoolOrFarmSource describe that same pool or farm.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Display name of the desktop pool or name of the farm for the session.")
    private String desktopPoolOrFarmName;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Type of the desktop pool or farm for the session.")
    private DesktopPoolEnums.DesktopPoolType desktopPoolOrFarmType;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Source of the desktop pool or farm for the session.")
    private DesktopPoolEnums.DesktopPoolSource desktopPoolOrFarmSource;

    // One field covers either a machine or an RDS server, so an Equals filter on it needs no
    // knowledge of which kind hosts the session.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "DNS name of the machine or RDS server running the session.")
    private String machineOrRdsServerDnsName;

    // Boxed, so null means not reported, which is different from false.
    @Schema(description = "Indicates whether the session never times out.")
    private Boolean foreverSession;

    // Every field from here to the nested classes is JsonIgnore, and its getter carries the same
    // mark, so the value stays on the bean for server-side use and is left out of the response.
    @JsonIgnore
    private String scaSessionId;

    // The hosting pod's CN and name are kept apart from podId, which is the id that gets
    // serialized.
    @JsonIgnore
    private String hostingPodCN;

    @JsonIgnore
    private String hostingPodName;

    @JsonIgnore
    private String brokeringPodCN;

    // Distinguished names stay out of JSON; localFolderDN holds one value, while globalFolderDNs
    // is a set of any size.
    @JsonIgnore
    private String machineDN;

    @JsonIgnore
    private String localFolderDN;

    @JsonIgnore
    private Set<String> globalFolderDNs;

    // The desktop tracker's own pool type, which is separate from the API enum
    // desktopPoolOrFarmType that is returned.
    @JsonIgnore
    private PoolType poolType;

    // Primitive and false on a new instance, so a session counts as lacking this permission until
    // setHasPermissionForGlobalSessionOperation(true) is called.
    @JsonIgnore
    private boolean hasPermissionForGlobalSessionOperation;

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

    public String getGlobalDesktopEntitlementId() {
        return globalDesktopEntitlementId;
    }

    public void setGlobalDesktopEntitlementId(String globalDesktopEntitlementId) {
        this.globalDesktopEntitlementId = globalDesktopEntitlementId;
    }

    // Returns the stored set itself, so any change the caller makes shows up in this bean.
    public Set<String> getGlobalApplicationEntitlementIds() {
        return globalApplicationEntitlementIds;
    }

    // Stores the caller's reference as it is; later changes to that set are visible here.
    public void setGlobalApplicationEntitlementIds(Set<String> globalApplicationEntitlementIds) {
        this.globalApplicationEntitlementIds = globalApplicationEntitlementIds;
    }

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public String getBrokeringPodId() {
        return brokeringPodId;
    }

    public void setBrokeringPodId(String brokeringPodId) {
        this.brokeringPodId = brokeringPodId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getLocalAccessGroupId() {
        return localAccessGroupId;
    }

    public void setLocalAccessGroupId(String localAccessGroupId) {
        this.localAccessGroupId = localAccessGroupId;
    }

    public Set<String> getFederatedAccessGroupIds() {
        return federatedAccessGroupIds;
    }

    public void setFederatedAccessGroupIds(Set<String> federatedAccessGroupIds) {
        this.federatedAccessGroupIds = federatedAccessGroupIds;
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

    // Null when no start time was set, and unboxing a null here throws NullPointerException, so
    // check it before doing arithmetic.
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

    // Uses the is prefix on a primitive boolean, so Jackson names the property brokeredRemotely.
    public boolean isBrokeredRemotely() {
        return brokeredRemotely;
    }

    public void setBrokeredRemotely(boolean brokeredRemotely) {
        this.brokeredRemotely = brokeredRemotely;
    }

    public boolean isResourcedRemotely() {
        return resourcedRemotely;
    }

    public void setResourcedRemotely(boolean resourcedRemotely) {
        this.resourcedRemotely = resourcedRemotely;
    }

    public Boolean getUnauthenticated() {
        return unauthenticated;
    }

    public void setUnauthenticated(Boolean unauthenticated) {
        this.unauthenticated = unauthenticated;
    }

    public Set<String> getApplicationNames() {
        return applicationNames;
    }

    public void setApplicationNames(Set<String> applicationNames) {
        this.applicationNames = applicationNames;
    }

    // Returns the nested bean or null; there is no default instance, so check for null before
    // reading client fields.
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

    public String getDesktopPoolOrFarmName() {
        return desktopPoolOrFarmName;
    }

    public void setDesktopPoolOrFarmName(String desktopPoolOrFarmName) {
        this.desktopPoolOrFarmName = desktopPoolOrFarmName;
    }

    public DesktopPoolEnums.DesktopPoolType getDesktopPoolOrFarmType() {
        return desktopPoolOrFarmType;
    }

    public void setDesktopPoolOrFarmType(DesktopPoolEnums.DesktopPoolType desktopPoolOrFarmType) {
        this.desktopPoolOrFarmType = desktopPoolOrFarmType;
    }

    public DesktopPoolEnums.DesktopPoolSource getDesktopPoolOrFarmSource() {
        return desktopPoolOrFarmSource;
    }

    public void setDesktopPoolOrFarmSource(DesktopPoolEnums.DesktopPoolSource desktopPoolOrFarmSource) {
        this.desktopPoolOrFarmSource = desktopPoolOrFarmSource;
    }

    public String getMachineOrRdsServerDnsName() {
        return machineOrRdsServerDnsName;
    }

    public void setMachineOrRdsServerDnsName(String machineOrRdsServerDnsName) {
        this.machineOrRdsServerDnsName = machineOrRdsServerDnsName;
    }

    public Boolean getForeverSession() {
        return foreverSession;
    }

    public void setForeverSession(Boolean foreverSession) {
        this.foreverSession = foreverSession;
    }

    // The mark sits on both the getter and the field; Jackson then ignores the whole property,
    // setter included, for both writing and reading JSON.
    @JsonIgnore
    public String getScaSessionId() {
        return scaSessionId;
    }

    public void setScaSessionId(String scaSessionId) {
        this.scaSessionId = scaSessionId;
    }

    @JsonIgnore
    public String getHostingPodCN() {
        return hostingPodCN;
    }

    public void setHostingPodCN(String hostingPodCN) {
        this.hostingPodCN = hostingPodCN;
    }

    @JsonIgnore
    public String getHostingPodName() {
        return hostingPodName;
    }

    public void setHostingPodName(String hostingPodName) {
        this.hostingPodName = hostingPodName;
    }

    @JsonIgnore
    public String getBrokeringPodCN() {
        return brokeringPodCN;
    }

    public void setBrokeringPodCN(String brokeringPodCN) {
        this.brokeringPodCN = brokeringPodCN;
    }

    @JsonIgnore
    public String getMachineDN() {
        return machineDN;
    }

    public void setMachineDN(String machineDN) {
        this.machineDN = machineDN;
    }

    @JsonIgnore
    public String getLocalFolderDN() {
        return localFolderDN;
    }

    public void setLocalFolderDN(String localFolderDN) {
        this.localFolderDN = localFolderDN;
    }

    @JsonIgnore
    public Set<String> getGlobalFolderDNs() {
        return globalFolderDNs;
    }

    public void setGlobalFolderDNs(Set<String> globalFolderDNs) {
        this.globalFolderDNs = globalFolderDNs;
    }

    @JsonIgnore
    public PoolType getPoolType() {
        return poolType;
    }

    public void setPoolType(PoolType poolType) {
        this.poolType = poolType;
    }

    // The name has neither a get nor an is prefix, so Jackson would not detect it as a getter by
    // name; the JsonIgnore makes the exclusion explicit anyway.
    @JsonIgnore
    public boolean hasPermissionForGlobalSessionOperation() {
        return hasPermissionForGlobalSessionOperation;
    }

    public void setHasPermissionForGlobalSessionOperation(boolean hasPermissionForGlobalSessionOperation) {
        this.hasPermissionForGlobalSessionOperation = hasPermissionForGlobalSessionOperation;
    }

    // A static nested bean, so it can be built without an outer session; only type is Filterable,
    // again with Equals only.
    @Schema(description = "Client data of the session.")
    public static class ClientData {

        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        @Schema(description = "Type of client.")
        private SessionEnums.ClientType type;

        /**
         * A plain string with no format check; the address is kept exactly as given.
         */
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

        public void setVersion(String version) {
            this.version = version;
        }
    }

    // Static nested bean for the gateway details, with location as its one filterable member.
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
         * Stores the enum value without a check; passing null clears the location.
         */
        public void setLocation(SessionEnums.SecurityGatewayLocation location) {
            this.location = location;
        }
    }
}
