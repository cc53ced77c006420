// Stand-in for the host: a session on a machine as the desktop tracker knows it. The sessions are
// read at start from the seed entries under OU=Sessions of the local partition (pae-Session*
// attributes) and then changed by the operations on them.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.desktoptracker.SessionEventData.SessionState;
import com.solbevo.vdi.sessionclientapi.DesktopSession;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a session's fields, starting as a connected desktop session. The state is volatile, so a
 * change made on one thread is seen by others; isInState also counts a CONNECTED session as being
 * in TYPE_CONNECT. generateRemoteSession builds a DesktopSession when the type is DESKTOP and a
 * plain RemoteSession otherwise, both given agentData.
 */
public class SessionInformation {
   String scaSessionId;
   String sessionSID;
   String userSID;
   String userName;
   String domainName;
   String groupSIDs;
   String protocol;
   SessionType sessionType = SessionType.DESKTOP;
   volatile SessionState state = SessionState.CONNECTED;
   String serverDn;
   String serverPoolDn;
   String serverDnsName;
   String folderDN;
   String appIdHistory;
   String brokerUserSID;
   String brokeringPodId;
   boolean unauthenticatedAccess;
   boolean foreverSession;
   long startTime;
   long startTick;
   long lastConnectTick;
   long lastDisconnectTick;
   long idleDuration;
   String clientName;
   String clientAddress;
   String clientType;
   String clientVersion;
   /** The agent's version, which the tracker reports in the machine's statistics. */
   String agentVersion;
   String locationId;
   String securityGatewayId;
   String securityGatewayIpAddress;
   String securityGatewayLocation;
   /** What the agent in the session answers to each helpdesk operation. */
   final Map<String, Object> agentData = new ConcurrentHashMap<>();

   public RemoteSession generateRemoteSession() {
      return sessionType == SessionType.DESKTOP
            ? new DesktopSession(scaSessionId, serverDn, serverPoolDn, protocol, sessionType, userSID, agentData)
            : new RemoteSession(scaSessionId, serverDn, serverPoolDn, protocol, sessionType, userSID, agentData);
   }

   public String getScaSessionId() {
      return scaSessionId;
   }

   public String getSessionSID() {
      return sessionSID;
   }

   public String getUserSID() {
      return userSID;
   }

   public String getUserName() {
      return userName;
   }

   public String getDomainName() {
      return domainName;
   }

   public String getGroupSIDs() {
      return groupSIDs;
   }

   public String getProtocol() {
      return protocol;
   }

   public SessionType getSessionType() {
      return sessionType;
   }

   public SessionState getState() {
      return state;
   }

   public boolean isInState(SessionState wanted) {
      return wanted == state || wanted == SessionState.TYPE_CONNECT && state == SessionState.CONNECTED;
   }

   public boolean isConnectedOrDisconnected() {
      return state == SessionState.CONNECTED || state == SessionState.DISCONNECTED;
   }

   public String getServerPoolDn() {
      return serverPoolDn;
   }

   public String getServerDnsName() {
      return serverDnsName;
   }

   public String getFolderDN() {
      return folderDN;
   }

   public String getAppIdHistory() {
      return appIdHistory;
   }

   public String getBrokerUserSID() {
      return brokerUserSID;
   }

   public String getBrokeringPodId() {
      return brokeringPodId;
   }

   public boolean isUnauthenticatedAccess() {
      return unauthenticatedAccess;
   }

   public boolean isForeverSession() {
      return foreverSession;
   }

   /** In seconds since the epoch; the ticks are in milliseconds. */
   public long getStartTime() {
      return startTime;
   }

   public long getStartTick() {
      return startTick;
   }

   public long getLastConnectTick() {
      return lastConnectTick;
   }

   public long getLastDisconnectTick() {
      return lastDisconnectTick;
   }

   public long getIdleDuration() {
      return idleDuration;
   }

   public String getClientName() {
      return clientName;
   }

   public String getClientAddress() {
      return clientAddress;
   }

   public String getClientType() {
      return clientType;
   }

   public String getClientVersion() {
      return clientVersion;
   }

   public String getLocationId() {
      return locationId;
   }

   public String getSecurityGatewayId() {
      return securityGatewayId;
   }

   public String getSecurityGatewayIpAddress() {
      return securityGatewayIpAddress;
   }

   public String getSecurityGatewayLocation() {
      return securityGatewayLocation;
   }
}
