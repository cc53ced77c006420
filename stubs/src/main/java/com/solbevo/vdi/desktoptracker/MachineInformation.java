// Stand-in for the host: a machine as the desktop tracker knows it (see DesktopTracker), its agent's report and sessions.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.messagesecurity.MessageSecurityHandler;
import com.solbevo.vdi.commonobjects.AgentAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MachineInformation extends InformationBase {
   /** What the agent reported: versions and builds by name. */
   final Map<String, String> agentInfo = new java.util.HashMap<>();
   final Set<String> capabilities = new java.util.HashSet<>();
   boolean alive;
   RDS_DRAIN_MODE_STATE rdsDrainModeState;
   boolean acceptingConnections;
   boolean assigned;
   Set<String> ownerSids;
   String ownerSid;
   String machineObjectGUID;
   String poolFolderDN;
   PoolInformation poolInformation;
   int errorCode;
   MachineState currentState = new MachineState();
   String name;
   String ipHostNumber;
   Map<String, String> sidMachineAlias;
   Map<String, String> sidUserDisplayName;
   AgentAddress ipHostNumberCached;
   String identity;
   Map<String, String> agentUpgradeInfoMap = new java.util.HashMap<>();
   Map<String, String> agentUpgradeStatusMap = new java.util.HashMap<>();
   MessageSecurityHandler.MSSecMode msMode;
   String osVersionNumber;
   List<String> jmsSslThumbprints;
   String uemEnrolmentStatus;
   String uemEnrolmentLastErrorCode;
   String adminFolderDn;
   Boolean disabledByAdmin;
   int maxSessions;
   String managingDriver;
   String maximumSessions;
   String serverPoolDn;
   String goldenImagePublicKey;
   String description;
   int loadIndex;

   public boolean isAssigned() {
      return assigned;
   }

   public Set<String> getOwnerSids() {
      return ownerSids;
   }

   public String getOwnerSid() {
      return ownerSid;
   }

   public String getMachineObjectGUID() {
      return machineObjectGUID;
   }

   public String getPoolFolderDN() {
      return poolFolderDN;
   }

   public PoolInformation getPoolInformation() {
      return poolInformation;
   }

   /** The session of this machine that last connected, or null. */
   public SessionInformation getLastActiveSession() {
      return currentState.getSessions().stream()
            .max(java.util.Comparator.comparingLong(SessionInformation::getLastConnectTick)).orElse(null);
   }

   public int getErrorCode() {
      return errorCode;
   }

   public MachineState getCurrentState() {
      return currentState;
   }

   public String getName() {
      return name;
   }

   public String getIpHostNumber() {
      return ipHostNumber;
   }

   public Map<String, String> getSidMachineAlias() {
      return sidMachineAlias;
   }

   public Map<String, String> getSidUserDisplayName() {
      return sidUserDisplayName;
   }

   public AgentAddress getIpHostNumberCached() {
      return ipHostNumberCached;
   }

   public String getIdentity() {
      return identity;
   }

   public Map<String, String> getAgentUpgradeInfoMap() {
      return agentUpgradeInfoMap;
   }

   public boolean isNewVersionAvailableForAgentType(String agentType) {
      return agentInfo.containsKey(agentType + ".NEWVERSION");
   }

   public String getAgentVersion(String key) {
      return agentInfo.get(key);
   }

   public String getAgentBuild(String key) {
      return agentInfo.get(key);
   }

   /** The version of that agent with its build, as "version-build", or null when not reported. */
   public String formatAgentVersionInfo(String agentType) {
      String version = agentInfo.get("AGENTVERSION");
      String build = agentInfo.get("AGENTBUILDNUM");
      return version == null ? null : build == null ? version : version + "-" + build;
   }

   public Map<String, String> getAgentUpgradeStatusMap() {
      return agentUpgradeStatusMap;
   }

   public MessageSecurityHandler.MSSecMode getMsMode() {
      return msMode;
   }

   public String getOsVersionNumber() {
      return osVersionNumber;
   }

   public List<String> getJmsSslThumbprints() {
      return jmsSslThumbprints;
   }

   public boolean hasAgentCapabilities() {
      return !capabilities.isEmpty();
   }

   public boolean supportsCapability(String capability) {
      return capabilities.contains(capability);
   }

   public String getUemEnrolmentStatus() {
      return uemEnrolmentStatus;
   }

   public String getUemEnrolmentLastErrorCode() {
      return uemEnrolmentLastErrorCode;
   }

   public String getAdminFolderDn() {
      return adminFolderDn;
   }

   public Boolean isDisabledByAdmin() {
      return disabledByAdmin;
   }

   public int getBrokeredSessions() {
      return currentState.getSessions().size();
   }

   public int getMaxSessions() {
      return maxSessions;
   }

   public String getManagingDriver() {
      return managingDriver;
   }

   public String getMaximumSessions() {
      return maximumSessions;
   }

   public String getServerPoolDn() {
      return serverPoolDn;
   }

   public int getActiveSessions() {
      return (int) currentState.getSessions().stream().filter(s -> s.isInState(SessionEventData.SessionState.CONNECTED)).count();
   }

   public int getDisconnectedSessions() {
      return (int) currentState.getSessions().stream().filter(s -> s.isInState(SessionEventData.SessionState.DISCONNECTED)).count();
   }

   /** Marks the machine as a golden image under that public key (null clears the mark). */
   public boolean setAsGoldenImage(String publicKey) {
      goldenImagePublicKey = publicKey;
      return true;
   }

   public String getMachineDescription() {
      return description;
   }

   public String getGoldenImagePublicKey() {
      return goldenImagePublicKey;
   }

   public int getLoadIndex() {
      return loadIndex;
   }


   public enum RDS_DRAIN_MODE_STATE {
      DRAIN, DRAINUNTILRESTART
   }

   public boolean isAlive() {
      return alive;
   }

   public RDS_DRAIN_MODE_STATE getRdsDrainModeState() {
      return rdsDrainModeState;
   }

   public boolean isAcceptingConnections() {
      return acceptingConnections;
   }

   /** Agents that report no version are blocked (Linux agents are not checked). */
   public boolean isBlockedAgentVersion(boolean linux) {
      return !linux && alive && agentInfo.get("AGENTVERSION") == null;
   }
   List<String> trustedDomains;

   public List<String> getTrustedDomains() {
      return trustedDomains;
   }
}
