// Stand-in for the host: the desktop tracker, which knows the pools and machines of this pod and the
// sessions on them. Pools (OU=Server Groups) and machines (OU=Servers) are read from the local
// partition of the directory stand-in on each use; each session entry under OU=Sessions (objectClass
// pae-Session: the seed's, or one added later as an agent reports a new session) is read once and
// then held in memory, where the session operations change them. A machine or pool that a session
// names and the directory lacks is tracked from the session's own data.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.sessionclientapi.SessionCounters;
import com.solbevo.vdi.sessionclientapi.SessionType;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.util.json.JSONArray;
import com.unboundid.util.json.JSONBoolean;
import com.unboundid.util.json.JSONException;
import com.unboundid.util.json.JSONObject;
import com.unboundid.util.json.JSONValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class DesktopTracker {

   static final String POOLS = "OU=Server Groups," + DirectoryServer.LOCAL_BASE_DN;
   static final String MACHINES = "OU=Servers," + DirectoryServer.LOCAL_BASE_DN;
   static final String SESSIONS = "OU=Sessions," + DirectoryServer.LOCAL_BASE_DN;
   static final String ROOT_FOLDER = "OU=Groups," + DirectoryServer.LOCAL_BASE_DN;

   private static DesktopTracker instance;

   private final List<SessionInformation> sessions = new CopyOnWriteArrayList<>();
   private final Map<String, PoolInformation> pools = new ConcurrentHashMap<>();
   private final Map<String, MachineInformation> machines = new ConcurrentHashMap<>();
   private final Set<String> heldMachineDns = ConcurrentHashMap.newKeySet();
   private final Set<String> heldUserSids = ConcurrentHashMap.newKeySet();
   private final Set<String> loadedSessionDns = ConcurrentHashMap.newKeySet();
   private final SessionCounters counters = new SessionCounters();

   public static synchronized DesktopTracker getInstance() {
      if (instance == null) {
         instance = new DesktopTracker();
         instance.refresh();
      }
      return instance;
   }

   /**
    * The machines' power operations belong to vCenter; what the tracker sees of them here is that
    * the machine's sessions end, and that a rebuilt machine is customized again.
    */
   public static IVMControlProvider getDefaultControlProvider() {
      return new IVMControlProvider() {
         private VmInformation vm(String dn) {
            VmInformation vm = getInstance().getVmInfoByDn(dn);
            if (vm == null) {
               throw new IllegalArgumentException("no virtual machine " + dn);
            }
            return vm;
         }

         private void endSessions(String dn) {
            for (SessionInformation s : vm(dn).getCurrentState().getSessions()) {
               getInstance().endSession(s.getScaSessionId());
            }
         }

         @Override
         public void restartVm(String dn, boolean force) {
            endSessions(dn);
         }

         @Override
         public void resetVm(String dn, boolean force) {
            endSessions(dn);
         }

         @Override
         public void shutdownVm(String dn, boolean force) {
            endSessions(dn);
            vm(dn).poweredOn = false;
         }

         @Override
         public void rebuildVm(String dn, boolean force) {
            endSessions(dn);
            vm(dn).vmState = VmInformation.VmState.CUSTOMIZING;
         }

         @Override
         public void resyncVm(String dn, boolean force) {
            vm(dn);
         }
      };
   }

   // ---- pools and machines

   /** Reads pools and machines from the directory and hangs the sessions on their machines. */
   private synchronized void refresh() {
      loadSessions();
      Set<String> seenPools = new HashSet<>();
      for (SearchResultEntry e : LdapUtil.children(POOLS, "*")) {
         if (e.hasObjectClass("pae-ServerPool") || e.hasObjectClass("pae-Farm")) {
            seenPools.add(key(e.getDN()));
            readPool(pools.computeIfAbsent(key(e.getDN()), k -> new PoolInformation()), e);
         }
      }
      Set<String> seenMachines = new HashSet<>();
      for (SearchResultEntry e : LdapUtil.children(MACHINES, "*")) {
         if (!e.hasObjectClass("pae-Server") && !e.hasObjectClass("pae-VM")) {
            continue;
         }
         seenMachines.add(key(e.getDN()));
         MachineInformation m = machines.get(key(e.getDN()));
         boolean vm = e.hasObjectClass("pae-VM") || e.getAttributeValue("pae-VmState") != null;
         if (m == null || (m instanceof VmInformation) != vm) {
            m = vm ? new VmInformation() : new UnManagedMachineInformation();
            machines.put(key(e.getDN()), m);
         }
         readMachine(m, e);
      }
      for (SessionInformation s : sessions) {
         seenPools.add(key(s.serverPoolDn));
         seenMachines.add(key(s.serverDn));
         PoolInformation pool = pools.computeIfAbsent(key(s.serverPoolDn), k -> sessionPool(s));
         machines.computeIfAbsent(key(s.serverDn), k -> sessionMachine(s, pool));
      }
      pools.keySet().retainAll(seenPools);
      machines.keySet().retainAll(seenMachines);
      pools.values().forEach(p -> p.members.clear());
      for (MachineInformation m : machines.values()) {
         m.poolInformation = m.serverPoolDn == null ? null : pools.get(key(m.serverPoolDn));
         if (m.poolInformation != null) {
            m.poolInformation.members.add(m);
            m.poolFolderDN = m.poolInformation.getAdminFolderDN();
         }
         m.currentState.getSessions().clear();
      }
      for (SessionInformation s : sessions) {
         MachineInformation m = machines.get(key(s.serverDn));
         m.currentState.getSessions().add(s);
         if (s.agentVersion != null) {
            m.currentState.getStatistics().put("AGENTVERSION", s.agentVersion);
            m.agentInfo.putIfAbsent("AGENTVERSION", s.agentVersion);
         }
         s.folderDN = m.poolFolderDN;
      }
      for (MachineInformation m : machines.values()) {
         m.assigned = m.ownerSids != null && !m.ownerSids.isEmpty();
      }
      // after the pools are read, so that each session's pool says whether it is a full VM
      counters.record(sessions);
   }

   private static String key(String dn) {
      return dn == null ? "" : dn.toLowerCase();
   }

   private static String guid(Entry e) {
      return ObjectGuidTransform.toString(e.getAttributeValueBytes("objectGUID"));
   }

   private static void readPool(PoolInformation p, Entry e) {
      p.cn = e.getAttributeValue("cn");
      p.normalizedItemDn = e.getDN();
      p.displayName = e.getAttributeValue("pae-DisplayName");
      p.desktopPoolObjectGUID = guid(e);
      p.serverGroupObjectGUID = guid(e);
      p.vmDatastores = valuesOf(e, "pae-VmDatastore");
      Integer code = e.getAttributeValueAsInteger("pae-ServerPoolType");
      p.poolType = code == null ? (e.hasObjectClass("pae-Farm") ? PoolType.FREE_UNMANAGED_WTS_TYPE : null) : PoolType.fromCode(code);
      p.disabled = "1".equals(e.getAttributeValue("pae-Disabled")) || "true".equalsIgnoreCase(e.getAttributeValue("pae-Disabled"));
      String folder = e.getAttributeValue("pae-AdminFolderDN");
      p.adminFolderDN = folder == null ? ROOT_FOLDER : folder;
      p.vmVCDN = e.getAttributeValue("pae-VCDN");
      Integer max = e.getAttributeValueAsInteger("pae-VmMaximumCount");
      p.vmMaximumCount = max == null ? 0 : max;
      Integer supported = e.getAttributeValueAsInteger("pae-SupportedSessionType");
      p.supportedSessionType = supported == null ? 0 : supported;
   }

   private static void readMachine(MachineInformation m, Entry e) {
      m.cn = e.getAttributeValue("cn");
      m.normalizedItemDn = e.getDN();
      m.name = e.getAttributeValue("pae-DisplayName") == null ? m.cn : e.getAttributeValue("pae-DisplayName");
      m.machineObjectGUID = guid(e);
      m.ipHostNumber = e.getAttributeValue("ipHostNumber");
      m.serverPoolDn = e.getAttributeValue("pae-MemberDNOf");
      m.description = e.getAttributeValue("description");
      String[] owners = e.getAttributeValues("pae-SIDString");
      m.ownerSids = owners == null ? null : new HashSet<>(List.of(owners));
      m.ownerSid = owners == null ? null : owners[0];
      m.disabledByAdmin = "1".equals(e.getAttributeValue("pae-Disabled"));
      m.alive = !"0".equals(e.getAttributeValue("pae-AgentAlive"));
      m.acceptingConnections = m.alive && !Boolean.TRUE.equals(m.disabledByAdmin);
      if (m instanceof VmInformation vm) {
         vm.vmState = VmInformation.stringToState(e.getAttributeValue("pae-VmState") == null ? "READY" : e.getAttributeValue("pae-VmState"));
         vm.vmPath = e.getAttributeValue("pae-VMPath");
         vm.moid = e.getAttributeValue("pae-MOID");
         vm.poweredOn = !"0".equals(e.getAttributeValue("pae-PoweredOn"));
      }
      for (String version : valuesOf(e, "pae-AgentVersionInfo")) {
         int eq = version.indexOf('=');
         if (eq > 0) {
            m.agentInfo.put(version.substring(0, eq), version.substring(eq + 1));
         }
      }
      m.capabilities.addAll(valuesOf(e, "pae-AgentCapability"));
   }

   private static List<String> valuesOf(Entry e, String attribute) {
      String[] values = e.getAttributeValues(attribute);
      return values == null ? List.of() : List.of(values);
   }

   /** A pool known only from a session that names it. */
   private static PoolInformation sessionPool(SessionInformation s) {
      PoolInformation p = new PoolInformation();
      p.normalizedItemDn = s.serverPoolDn;
      p.cn = TopologyManager.cnOf(s.serverPoolDn);
      p.displayName = p.cn;
      p.adminFolderDN = ROOT_FOLDER;
      p.vmDatastores = List.of();
      p.poolType = s.sessionType == SessionType.APPLICATION ? PoolType.FREE_UNMANAGED_WTS_TYPE : PoolType.AUTO_INSTANT_LC_TYPE;
      return p;
   }

   /** A machine known only from a session on it. */
   private static MachineInformation sessionMachine(SessionInformation s, PoolInformation pool) {
      MachineInformation m = pool.getPoolType().isVcManaged() ? new VmInformation() : new UnManagedMachineInformation();
      if (m instanceof VmInformation vm) {
         vm.vmState = VmInformation.VmState.READY;
         vm.poweredOn = true;
      }
      m.normalizedItemDn = s.serverDn;
      m.machineObjectGUID = ObjectGuidTransform.toString(DirectoryServer.guidFor(s.serverDn));
      m.cn = TopologyManager.cnOf(s.serverDn);
      m.name = s.serverDnsName == null ? m.cn : s.serverDnsName;
      m.serverPoolDn = s.serverPoolDn;
      m.alive = true;
      m.acceptingConnections = true;
      m.disabledByAdmin = false;
      return m;
   }

   public Collection<MachineInformation> getAllMachines() {
      refresh();
      return new ArrayList<>(machines.values());
   }

   public Set<PoolInformation> getAllPools() {
      refresh();
      return new HashSet<>(pools.values());
   }

   public MachineInformation getMachineInfoByDn(String dn) {
      refresh();
      return machines.get(key(dn));
   }

   public MachineInformation getMachineInfoByNormalisedDn(String dn) {
      return getMachineInfoByDn(dn);
   }

   public MachineInformation getMachineInfoByCn(String cn) {
      return getAllMachines().stream().filter(m -> m.getCn() != null && m.getCn().equalsIgnoreCase(cn)).findFirst().orElse(null);
   }

   public VmInformation getVmInfoByDn(String dn) {
      return getMachineInfoByDn(dn) instanceof VmInformation vm ? vm : null;
   }

   public VmInformation getVmInfoByCn(String cn) {
      return getMachineInfoByCn(cn) instanceof VmInformation vm ? vm : null;
   }

   public boolean isDuplicateMachineName(String name) {
      return getAllMachines().stream().anyMatch(m -> m.getName() != null && m.getName().equalsIgnoreCase(name));
   }

   public PoolInformation getPoolInformation(String dn) {
      refresh();
      return pools.get(key(dn));
   }

   public PoolInformation getPoolInformationByCn(String cn) {
      return getAllPools().stream().filter(p -> p.getCn() != null && p.getCn().equalsIgnoreCase(cn)).findFirst().orElse(null);
   }

   public Optional<PoolInformation> getPoolInformationByObjectGuid(String guid) {
      return getAllPools().stream().filter(p -> guid != null && guid.equalsIgnoreCase(p.getDesktopPoolObjectGUID())).findFirst();
   }

   public List<PoolInformation> getPoolInformationsByObjectGuid(Set<String> guids) {
      return getAllPools().stream().filter(p -> p.getDesktopPoolObjectGUID() != null
            && guids.stream().anyMatch(p.getDesktopPoolObjectGUID()::equalsIgnoreCase)).collect(Collectors.toList());
   }

   /** The farm (a pool of multi-session machines) with that objectGUID. */
   public Optional<PoolInformation> getPoolInformationByServerObjectGuid(String guid) {
      return getPoolInformationByObjectGuid(guid).filter(PoolInformation::isFarm);
   }

   /** This pod's id: the pae-GUID of its LMV properties, else the objectGUID of the local partition's root. */
   public String getClusterGuid() {
      Entry lmv = LdapUtil.getEntry("CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN);
      String id = lmv == null ? null : lmv.getAttributeValue("pae-GUID");
      return id != null ? id : guid(LdapUtil.getEntry(DirectoryServer.LOCAL_BASE_DN));
   }

   // ---- held machines and users (kept for forensics)

   public boolean isMachineHeld(String cn) {
      MachineInformation m = getMachineInfoByCn(cn);
      return m != null && heldMachineDns.contains(key(m.getNormalizedItemDn()));
   }

   public Set<String> getHeldVmDns() {
      refresh();
      return machines.values().stream().filter(m -> heldMachineDns.contains(key(m.getNormalizedItemDn())))
            .map(MachineInformation::getNormalizedItemDn).collect(Collectors.toSet());
   }

   public boolean isUserOrGroupHeld(String sid) {
      return heldUserSids.contains(sid);
   }

   void hold(VmInformation vm, String userSids) {
      heldMachineDns.add(key(vm.getNormalizedItemDn()));
      if (userSids != null) {
         heldUserSids.addAll(List.of(userSids.split(",")));
      }
   }

   void release(VmInformation vm) {
      heldMachineDns.remove(key(vm.getNormalizedItemDn()));
   }

   // ---- sessions

   private void loadSessions() {
      for (SearchResultEntry e : LdapUtil.children(SESSIONS, "pae-Session")) {
         if (!loadedSessionDns.add(key(e.getDN()))) {
            continue;
         }
         SessionInformation s = new SessionInformation();
         s.scaSessionId = e.getAttributeValue("pae-SessionId");
         s.sessionSID = e.getAttributeValue("pae-SessionSID");
         s.serverDn = e.getAttributeValue("pae-ServerDN");
         s.serverPoolDn = e.getAttributeValue("pae-ServerPoolDN");
         s.serverDnsName = e.getAttributeValue("pae-ServerDNSName");
         s.userSID = e.getAttributeValue("pae-SIDString");
         s.userName = e.getAttributeValue("pae-UserName");
         s.domainName = e.getAttributeValue("pae-DomainName");
         s.groupSIDs = e.getAttributeValue("pae-GroupSIDs");
         s.protocol = e.getAttributeValue("pae-Protocol");
         s.sessionType = SessionType.valueOf(e.getAttributeValue("pae-SessionType"));
         s.state = SessionEventData.SessionState.valueOf(e.getAttributeValue("pae-SessionState"));
         s.appIdHistory = e.getAttributeValue("pae-AppIdHistory");
         s.clientName = e.getAttributeValue("pae-ClientName");
         s.clientAddress = e.getAttributeValue("pae-ClientAddress");
         s.clientType = e.getAttributeValue("pae-ClientType");
         s.clientVersion = e.getAttributeValue("pae-ClientVersion");
         s.agentVersion = e.getAttributeValue("pae-AgentVersion");
         s.locationId = e.getAttributeValue("pae-ClientLocation");
         Long start = e.getAttributeValueAsLong("pae-StartTime");
         s.startTick = start == null ? System.currentTimeMillis() : start;
         s.startTime = s.startTick / 1000;
         s.lastConnectTick = s.startTick;
         if (s.state == SessionEventData.SessionState.DISCONNECTED) {
            Long disconnected = e.getAttributeValueAsLong("pae-LastDisconnectTime");
            s.lastDisconnectTick = disconnected == null ? s.startTick : disconnected;
         }
         Long idle = e.getAttributeValueAsLong("pae-IdleDuration");
         s.idleDuration = idle == null ? 0 : idle;
         for (String data : valuesOf(e, "pae-AgentData")) {
            int space = data.indexOf(' ');
            try {
               s.agentData.put(data.substring(0, space), plain(new JSONObject(data.substring(space + 1))));
            } catch (JSONException ex) {
               throw new IllegalStateException("bad pae-AgentData of " + e.getDN() + ": " + ex.getMessage(), ex);
            }
         }
         if ("TRUE".equalsIgnoreCase(e.getAttributeValue("pae-LogoffBlocked"))) {
            s.agentData.put("LOGOFF_BLOCKED", Boolean.TRUE);
         }
         sessions.add(s);
      }
   }

   /** A JSON value as plain maps, lists, strings (numbers too) and booleans. */
   private static Object plain(JSONValue value) {
      if (value instanceof JSONObject o) {
         Map<String, Object> map = new LinkedHashMap<>();
         o.getFields().forEach((k, v) -> map.put(k, plain(v)));
         return map;
      }
      if (value instanceof JSONArray a) {
         List<Object> list = new CopyOnWriteArrayList<>();
         a.getValues().forEach(v -> list.add(plain(v)));
         return list;
      }
      if (value instanceof JSONBoolean b) {
         return b.booleanValue();
      }
      return value instanceof com.unboundid.util.json.JSONString str ? str.stringValue() : value.toString();
   }

   public SessionInformation getSessionBySessionId(String scaSessionId) {
      return sessions.stream().filter(s -> s.scaSessionId.equals(scaSessionId)).findFirst().orElse(null);
   }

   public void disconnectSession(String scaSessionId) {
      SessionInformation s = getSessionBySessionId(scaSessionId);
      if (s != null) {
         s.state = SessionEventData.SessionState.DISCONNECTED;
         s.lastDisconnectTick = System.currentTimeMillis();
         counters.record(sessions);
      }
   }

   public void endSession(String scaSessionId) {
      sessions.removeIf(s -> s.scaSessionId.equals(scaSessionId));
      counters.record(sessions);
   }

   public List<SessionInformation> getCurrentSessionsList() {
      refresh();
      return new ArrayList<>(sessions);
   }

   /**
    * The ids of the sessions of each of these users, of that kind, on pools whose folder is one of
    * folderDns (or below one of them).
    */
   public Map<String, List<String>> getCurrentSessionIDsByFilter(Collection<String> userSids, Set<String> folderDns,
         SessionType type, boolean includeDisconnected) {
      refresh();
      Map<String, List<String>> ids = new LinkedHashMap<>();
      for (SessionInformation s : sessions) {
         if (!userSids.contains(s.userSID) || type != null && s.sessionType != type
               || !includeDisconnected && s.state == SessionEventData.SessionState.DISCONNECTED) {
            continue;
         }
         String folder = s.folderDN == null ? ROOT_FOLDER : s.folderDN;
         if (folderDns == null || folderDns.stream().anyMatch(f -> key(folder).endsWith(key(f)))) {
            ids.computeIfAbsent(s.userSID, k -> new ArrayList<>()).add(s.scaSessionId);
         }
      }
      return ids;
   }

   public SessionCounters getSessionCounters() {
      refresh();
      counters.record(sessions);
      return counters;
   }

   public void resetSessionCounters() {
      counters.reset(sessions);
   }

   public void resetNUList() {
      counters.resetNamedUsers(sessions);
   }

   /** Whether the session's pool is managed by vCenter (for the counters). */
   public static boolean isFullVm(SessionInformation s) {
      PoolInformation pool = getInstance().pools.get(key(s.serverPoolDn));
      return pool != null && pool.getPoolType() != null && pool.getPoolType().isVcManaged();
   }
}
