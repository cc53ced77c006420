// Stand-in for the host: brokering across the pods of a pod federation. Only this pod exists here:
// operations on sessions hosted by this pod act on the desktop tracker's sessions; a session of any
// other pod cannot be reached. Home sites are resolved from the global partition of the directory.
package com.solbevo.vdi.linkedmode;

import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.DesktopOperationUtil;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.linkedmode.data.Pod;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.sessionclientapi.DesktopOperationType;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.OperationFailedException;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.RemoteSession.SessionDisconnectReason;
import com.solbevo.vdi.sessionclientapi.SessionType;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each per-session operation first passes its id through localSession. That method requires a
 * current pod whose CN matches the id's pod, ignoring case, then looks up the tracker session by
 * its SCA id and turns it into a RemoteSession; a mismatch or a missing session raises
 * OperationFailedException before any session call is made. The operations then act through that
 * RemoteSession, or through DesktopOperationUtil with its server DN, and report OK, while
 * helpdeskOperation adds the tracked user name to the agent's answer. The query methods read
 * topology, the entitlement cache, the tracker and home-site entries on every call, and the
 * singleton itself holds no other state.
 */
public class LinkedModeBrokeringService {

   private static final String HOME_SITES = "OU=HomeSites," + DirectoryServer.GLOBAL_BASE_DN;
   private static final LinkedModeBrokeringService INSTANCE = new LinkedModeBrokeringService();

   public enum ReturnCode {
      OK
   }

   /** A session by the CN of the pod that hosts it and its SCA session id there. */
   public static class LinkedModeSessionId {
      private final String podId;
      private final String sessionId;

      public LinkedModeSessionId(String podId, String sessionId) {
         this.podId = podId;
         this.sessionId = sessionId;
      }

      public String getPodId() {
         return podId;
      }

      public String getSessionId() {
         return sessionId;
      }
   }

   /** The session counts of one pod. */
   public static class PodMonitorView {
      private final String podId;
      private final String podName;
      private final boolean localPod;
      private final Long brokeredSessionCount;
      private final Long hostedSessionCount;

      public PodMonitorView(String podId, String podName, boolean localPod, Long brokeredSessionCount, Long hostedSessionCount) {
         this.podId = podId;
         this.podName = podName;
         this.localPod = localPod;
         this.brokeredSessionCount = brokeredSessionCount;
         this.hostedSessionCount = hostedSessionCount;
      }

      public String getPodId() {
         return podId;
      }

      public String getPodName() {
         return podName;
      }

      public boolean isLocalPod() {
         return localPod;
      }

      public Long getBrokeredSessionCount() {
         return brokeredSessionCount;
      }

      public Long getHostedSessionCount() {
         return hostedSessionCount;
      }
   }

   public static LinkedModeBrokeringService getInstance() {
      return INSTANCE;
   }

   private static Pod localPod() {
      return new TopologyManager().getCurrentPod();
   }

   /** The session, when this pod hosts it; otherwise the operation fails as for an unreachable pod. */
   private static RemoteSession localSession(LinkedModeSessionId id) throws OperationFailedException {
      Pod pod = localPod();
      if (pod == null || id == null || !pod.getId().equalsIgnoreCase(id.getPodId())) {
         throw new OperationFailedException("pod " + (id == null ? null : id.getPodId()) + " cannot be reached");
      }
      SessionInformation session = DesktopTracker.getInstance().getSessionBySessionId(id.getSessionId());
      if (session == null) {
         throw new OperationFailedException("no session " + id.getSessionId() + " on pod " + id.getPodId());
      }
      return session.generateRemoteSession();
   }

   public ReturnCode disconnectSession(LinkedModeSessionId id, SessionDisconnectReason reason) throws OperationFailedException {
      localSession(id).disconnectSession(reason);
      return ReturnCode.OK;
   }

   public ReturnCode killSession(LinkedModeSessionId id, boolean forced) throws OperationFailedException {
      RemoteSession session = localSession(id);
      if (forced) {
         session.killSession();
      } else {
         session.logoutSession();
      }
      return ReturnCode.OK;
   }

   public ReturnCode sessionOperation(LinkedModeSessionId id, DesktopOperationType operation) throws OperationFailedException {
      DesktopOperationUtil.executeOperation(operation, localSession(id).getServerDn());
      return ReturnCode.OK;
   }

   public ReturnCode sendMessage(LinkedModeSessionId id, String message, ILinkedModeUtils.IconType iconType)
         throws OperationFailedException {
      localSession(id).sendMessage(message, iconType.name());
      return ReturnCode.OK;
   }

   /** As the hosting pod answers: the agent's answer with the end user's display name. */
   public Map<String, Object> helpdeskOperation(LinkedModeSessionId id, HelpdeskOperationCode code,
         HashMap<String, Object> params, int timeoutMs) throws OperationFailedException {
      RemoteSession session = localSession(id);
      Map<String, Object> result = session.helpdeskOperation(code, params, timeoutMs);
      SessionInformation info = DesktopTracker.getInstance().getSessionBySessionId(id.getSessionId());
      if (info != null && info.getUserName() != null) {
         result.put("PROP_HELPDESK_ENDUSER_DISPLAY_NAME", info.getUserName());
      }
      return result;
   }

   /**
    * The sessions of the pod federation, by hosting pod CN, as maps of the host's session fields.
    * Only this pod's sessions can be listed; each filter given (user SID, pod CNs, session id)
    * must match. Agent version, machine and pool come from the tracker's machine of the session;
    * its global application entitlements are those holding an application of its history that
    * its farm hosts.
    */
   public Map<String, Object> querySessions(String callerSid, String userSid, String hostingPodCn, String brokeringPodCn,
         Object unused1, Object unused2, String scaSessionId) {
      Map<String, Object> byPod = new HashMap<>();
      Pod pod = localPod();
      if (pod == null || hostingPodCn != null && !hostingPodCn.equalsIgnoreCase(pod.getId())
            || brokeringPodCn != null && !brokeringPodCn.equalsIgnoreCase(pod.getId())) {
         return byPod;
      }
      List<Map<String, Object>> sessions = new ArrayList<>();
      Entry podEntry = LdapUtil.getEntry("CN=" + pod.getId() + ",OU=Pod,OU=Properties," + DirectoryServer.GLOBAL_BASE_DN);
      String siteDn = podEntry == null ? null : podEntry.getAttributeValue("pae-SiteDN");
      Entry siteEntry = siteDn == null ? null : LdapUtil.getEntry(siteDn);
      Map<String, GlobalEntitlement> ges = com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache.getInstance().getGECache();
      for (SessionInformation s : DesktopTracker.getInstance().getCurrentSessionsList()) {
         if (userSid != null && !userSid.equalsIgnoreCase(s.getUserSID())
               || scaSessionId != null && !scaSessionId.equals(s.getScaSessionId())) {
            continue;
         }
         Map<String, Object> m = new HashMap<>();
         MachineInformation machine = DesktopTracker.getInstance().getMachineInfoByDn(s.generateRemoteSession().getServerDn());
         PoolInformation pool = machine == null ? null : machine.getPoolInformation();
         if (machine != null) {
            m.put("AGENTVERSION", machine.getCurrentState().getStatistics().get("AGENTVERSION"));
            m.put("MACHINENAME", machine.getName());
         }
         if (pool != null && pool.getPoolType() != null) {
            m.put("POOLTYPE", pool.getPoolType().name());
            m.put("DESKTOPNAME", pool.getDisplayName());
         }
         m.put("SCASESSIONID", s.getScaSessionId());
         m.put("SESSIONTYPE", s.getSessionType().name());
         m.put("PROTOCOL", s.getProtocol());
         m.put("STATE", s.getState().name());
         m.put("STARTTIME", Long.toString(s.getStartTime()));
         m.put("STARTTICK", Long.toString(s.getStartTick()));
         m.put("LASTCONNECTTICK", Long.toString(s.getLastConnectTick()));
         m.put("LASTDISCONNECTTICK", Long.toString(s.getLastDisconnectTick()));
         m.put("IDLEDURATION", Long.toString(s.getIdleDuration()));
         m.put("UNAUTHENTICATEDACCESS", Boolean.toString(s.isUnauthenticatedAccess()));
         m.put("USERSID", s.getUserSID());
         m.put("USERNAME", s.getUserName());
         m.put("DOMAINNAME", s.getDomainName());
         m.put("PODID", pod.getId());
         m.put("BROKERINGPODID", pod.getId());
         m.put("PODNAME", pod.getFriendlyName());
         m.put("BROKERINGPODNAME", pod.getFriendlyName());
         m.put("SITEID", TopologyManager.cnOf(siteDn));
         m.put("SITENAME", siteEntry == null ? null : siteEntry.getAttributeValue("pae-DisplayName"));
         m.put("SERVERDNSNAME", s.getServerDnsName());
         m.put("CLIENTNAME", s.getClientName());
         m.put("CLIENTADDRESS", s.getClientAddress());
         m.put("CLIENTTYPE", s.getClientType());
         m.put("CLIENTVERSION", s.getClientVersion());
         m.put("LOCATIONID", s.getLocationId());
         m.put("APPIDHISTORY", s.getAppIdHistory());
         List<String> appIds = FarmImp.splitAppHistory(s.getAppIdHistory());
         List<String> gaeCns = new ArrayList<>();
         for (GlobalEntitlement ge : ges.values()) {
            if (ge.getEntitlementType() == SessionType.APPLICATION && ge.getLocalDesktops().stream().anyMatch(dn ->
                  appIds.stream().anyMatch(id -> id.equalsIgnoreCase(TopologyManager.cnOf(dn))) && hostedBy(dn, s.getServerPoolDn()))) {
               gaeCns.add(TopologyManager.cnOf(ge.getDn()));
            }
            if (ge.getEntitlementType() == s.getSessionType()
                  && ge.getLocalDesktops().stream().anyMatch(dn -> dn.equalsIgnoreCase(s.getServerPoolDn()))) {
               m.put("ENTITLEMENTID", TopologyManager.cnOf(ge.getDn()));
               m.put("ENTITLEMENTNAME", ge.getFriendlyName());
            }
         }
         m.put("GLOBALAPPLICATIONENTITLEMENTS", gaeCns);
         sessions.add(m);
      }
      byPod.put(pod.getId(), sessions);
      return byPod;
   }

   /** Whether the application pool runs on that farm (its pae-Servers). */
   private static boolean hostedBy(String applicationDn, String farmDn) {
      Entry application = LdapUtil.getEntry(applicationDn);
      return application != null && farmDn != null && farmDn.equalsIgnoreCase(application.getAttributeValue("pae-Servers"));
   }

   /** The session counts of the pods: those of this pod. */
   public List<PodMonitorView> querySessionMonitoringDetails() {
      List<PodMonitorView> views = new ArrayList<>();
      Pod pod = localPod();
      if (pod != null) {
         long count = DesktopTracker.getInstance().getCurrentSessionsList().size();
         views.add(new PodMonitorView(pod.getId(), pod.getFriendlyName(), true, count, count));
      }
      return views;
   }

   /**
    * The home sites that apply to the user for the global entitlement (or for all when its id is
    * null): the user's own, else those of the user's groups; those for the entitlement before the
    * user's general ones. Their objectGUIDs.
    */
   public List<String> resolveAllHomeSitesByObjectGUID(String userSid, String globalEntitlementId) {
      SearchResultEntry user = AdAccounts.findBySid(userSid);
      Set<String> groupSids = user == null ? new LinkedHashSet<>() : AdAccounts.sidsOf(user);
      groupSids.remove(userSid);
      GlobalEntitlement ge = globalEntitlementId == null ? null
            : new GlobalEntitlementManager().getGlobalEntitlementByGUID(globalEntitlementId);
      List<SearchResultEntry> homeSites = LdapUtil.children(HOME_SITES, "pae-UserHomeSite");
      List<String> found = new ArrayList<>();
      for (String geDn : ge == null ? new String[] {null} : new String[] {ge.getDn(), null}) {
         for (Set<String> sids : List.of(Set.of(userSid), groupSids)) {
            for (SearchResultEntry hs : homeSites) {
               String hsGe = hs.getAttributeValue("pae-GlobalEntitlementDN");
               if (sids.contains(hs.getAttributeValue("pae-SIDString"))
                     && (geDn == null ? hsGe == null : geDn.equalsIgnoreCase(hsGe))) {
                  found.add(ObjectGuidTransform.toString(hs.getAttributeValueBytes("objectGUID")));
               }
            }
            if (!found.isEmpty()) {
               return found;
            }
         }
      }
      return found;
   }
}
