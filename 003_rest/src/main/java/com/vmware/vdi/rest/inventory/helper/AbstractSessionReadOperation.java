package com.vmware.vdi.rest.inventory.helper;

import static com.vmware.vdi.rest.common.utils.RestStringUtils.isBlank;

import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.MachineState;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.PoolType;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.linkedmode.data.GlobalEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalEntitlementCache;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.vmware.vdi.rest.inventory.model.SessionEnums.ClientType;
import com.vmware.vdi.rest.inventory.model.SessionEnums.SecurityGatewayLocation;
import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionOperationType;
import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionState;
import com.vmware.vdi.rest.inventory.model.SessionEnums.SessionType;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.model.SessionInfo.ClientData;
import com.vmware.vdi.rest.inventory.model.SessionInfo.SecurityGatewayData;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;
import com.vmware.vdi.sessionclientapi.FarmImp;
import com.vmware.vdi.sessionclientapi.RemoteSession;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 *
 * Holds common functionality that is used when building a remote session to be transferred to the REST layer.
 * Contains methods that load context which is used in calculations, build remote sessions from backend data
 * and finally enrich those remote sessions with more information from backend.
 */
public abstract class AbstractSessionReadOperation<T extends SessionInfo, S extends SessionReadOperationContextV1>
   implements SessionReadOperation<T> {
   private static final Logger LOG = Logger.getLogger(AbstractSessionReadOperation.class);

   protected static final long MILLISECOND_FACTOR = 1000L;
   private static final String AGENTVERSION = "AGENTVERSION";
   protected static final String UNEXPECTED_EXCEPTION_MESSAGE = "An error occurred while {0}.";

   private final SettingsHelper settingsHelper;
   private final PermissionHelper permissionHelper;
   private final GlobalAssignmentHelper globalAssignmentHelper;
   private final GlobalEntitlementCache geCache;

   protected AbstractSessionReadOperation(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
         GlobalAssignmentHelper globalAssignmentHelper) {
      this.settingsHelper = settingsHelper;
      this.permissionHelper = permissionHelper;
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.geCache = GlobalEntitlementCache.getInstance();
   }

   /**
    * Create an instance of model.
    * @return an instance of model.
    */
   protected abstract T createModel();

   /**
    * Populates fields specific to the API version.
    *
    * @param sessionInfo Model into which the API version specific fields should be populated.
    * @param ctx Context required for populating some of the fields.
    * @param sessionInformation Backend remote session information.
    * @param machineInformation Backend machine information.
    */
   protected abstract void populateAPIVersionSpecificFields(T sessionInfo, S ctx,
         SessionInformation sessionInformation, MachineInformation machineInformation);

   protected S createContext() {
      // This unchecked cast is only valid when S is SessionReadOperationContextV1 itself.
      // Subclasses with a richer context must override this method.
      S context = (S) new SessionReadOperationContextV1();
      loadContext(context);
      return context;
   }

   protected void loadContext(S context) {
      try {
         context.setLmvInitialized(FederationUtil.isPodFederationInitialized());

         context.setLocalPodLMVGuid(FederationUtil.getLMVLocalPodGuid());

         context.setGlobalServerInDesktopMode(settingsHelper.getEnableServerInSingleUserMode());

         // The local pool to GE map is only loaded in a federated setup. Otherwise the context map
         // stays as the context class leaves it, and getSessionGAGs reads from it.
         if (context.isLmvInitialized()) {
            // Build map of local pools to GEs required for calculating permissions.
            context.setLocalPoolCnToGeCnMap(globalAssignmentHelper.getLocalPoolCnToGeCnMap());
         }
      } catch (DataLayerException e) {
         // The log only goes to trace. The exception thrown below carries just a message key, with
         // the cause attached.
         final String errorMessage = MessageFormat.format(UNEXPECTED_EXCEPTION_MESSAGE, "querying sessions");
         LOG.trace(errorMessage, e);

         throw new UnexpectedServerException("inventory.session.read.unexpected.error", null, e);
      }
   }

   @Override
   public List<T> listSessionInfos(List<String> ids, SessionOperationType sessionOperationType,
         boolean skipPrivilegeCheck) {
      // One context is built per call and shared by every session, so the federation state and
      // settings are read only once.
      final S context = createContext();

      final Collection<MachineInformation> machines = DesktopTracker.getInstance().getAllMachines();

      // Machines with no current state are dropped here. getSessionInfoListFromMachine reads the
      // state without a null check.
      return machines.stream()
            // Filter out machine information that doesn't have a current state.
            .filter(machineInformation -> machineInformation.getCurrentState() != null)
            // Build model from each of the remote sessions.
            .map(machineInformation -> getSessionInfoListFromMachine(ids, sessionOperationType, machineInformation,
                  context, skipPrivilegeCheck))
            // Filter out empty results.
            .filter(sessionInfos -> !sessionInfos.isEmpty())
            // Flatten results to include sessions from each machine which had remote sessions.
            .flatMap(List::stream)
            .collect(Collectors.toList());
   }

   private List<T> getSessionInfoListFromMachine(List<String> ids, SessionOperationType sessionOperationType,
         MachineInformation machineInformation, S context, boolean skipPrivilegeCheck) {
      final MachineState machineState = machineInformation.getCurrentState();

      // Only connected and disconnected sessions are listed. A null from buildSessionInfo means
      // the session did not match the requested IDs.
      return machineState.getSessions().stream()
            // filter to include only connected and disconnected sessions
            .filter(SessionInformation::isConnectedOrDisconnected)
            // Transform the stream of remote sessions to a stream of SessionInfo
            // Calls buildSessionInfo with arguments to populate data to generate SessionInfo.
            .map(sessionInformation -> buildSessionInfo(ids, sessionOperationType, sessionInformation,
                  machineInformation, context, skipPrivilegeCheck))
            // filter the list to not contain the null values
            .filter(Objects::nonNull)
            // Transform the stream into a list
            .collect(Collectors.toList());
   }

   private T buildSessionInfo(List<String> ids, SessionOperationType sessionOperationType,
         SessionInformation sessionInformation, MachineInformation machineInformation, S context,
         boolean skipPrivilegeCheck) {
      final T sessionInfo = createModel();

      final String scaSessionId = sessionInformation.getScaSessionId();
      final String id = RestStringUtils.generateUUIDString(scaSessionId);
      sessionInfo.setId(id);
      sessionInfo.setScaSessionId(scaSessionId);

      // The ID filter runs on the UUID derived from the SCA session ID, compared
      // case-insensitively. It happens before any further backend lookups, so sessions that don't
      // match cost little. A null ids list means every session is included.
      if (ids != null && ids.stream().noneMatch(sessionInfo.getId()::equalsIgnoreCase)) {
         return null;
      }

      final String sessionState = sessionInformation.getState().toString();
      final String sessionType = sessionInformation.getSessionType().toString();
      sessionInfo.setSessionType(SessionType.getValueOf(sessionType));
      final SessionState state = SessionState.getValueOf(sessionState);
      sessionInfo.setSessionState(state);

      // A disconnected session has no active protocol. An unrecognised state (null) is skipped as
      // well.
      if (state != null && state != SessionState.DISCONNECTED) {
         sessionInfo.setSessionProtocol(SessionProtocol.getValueOf(sessionInformation.getProtocol()));
      }

      sessionInfo.setUserName(sessionInformation.getUserName());

      sessionInfo.setLmvInitialized(context.isLmvInitialized());
      sessionInfo.setLocalPodLMVGuid(context.getLocalPodLMVGuid());

      final PoolInformation poolInfo = machineInformation.getPoolInformation();
      // A machine may have no pool information, so the pool type is null then.
      final PoolType poolType = Optional.ofNullable(poolInfo)
            .map(PoolInformation::getPoolType)
            .orElse(null);

      sessionInfo.setPoolType(poolType);

      sessionInfo.setMachineName(machineInformation.getName());
      sessionInfo.setMachineCn(machineInformation.getCn());
      sessionInfo.setMachineDn(machineInformation.getNormalizedItemDn());
      sessionInfo.setDomainName(sessionInformation.getDomainName());

      final String appNames = sessionInformation.getAppIdHistory();
      sessionInfo.setApplicationNames(FarmImp.splitAppHistory(appNames));

      // Sets permissions of the current user who accessed the API.
      setPrivilegeCheckPassed(sessionOperationType, context, skipPrivilegeCheck, sessionInfo, poolInfo);

      // Populate remote session object from backend required for some operations.
      if (SessionOperationType.READ != sessionOperationType) {
         final RemoteSession remoteSession = sessionInformation.generateRemoteSession();
         sessionInfo.setRemoteSession(remoteSession);
         // If remote session is required just return it, additional information need not be populated.
         return sessionInfo;
      }

      // Fetch all the other details from backend required to generate the SessionInfo.
      final String userSid = sessionInformation.getUserSID();
      final String brokerUserSid = sessionInformation.getBrokerUserSID();
      final boolean unauthenticated = sessionInformation.isUnauthenticatedAccess();
      final String brokeringPodCN = sessionInformation.getBrokeringPodId();

      if (!RestStringUtils.isBlank(userSid)) {
         sessionInfo.setUserId(userSid.toUpperCase());
      }

      if (!RestStringUtils.isBlank(brokerUserSid)) {
         sessionInfo.setBrokerUserId(brokerUserSid.toUpperCase());
      }

      // The statistics map is untyped and may be null. The agent version is read from it by key
      // and cast to String.
      final Map statisticsMap = machineInformation.getCurrentState().getStatistics();
      String agentVersion = (String) Optional.ofNullable(statisticsMap)
            .map(statsMap -> statsMap.get(AGENTVERSION)).orElse(null);

      sessionInfo.setAgentVersion(agentVersion);
      sessionInfo.setUnauthenticated(unauthenticated);

      // For unauthenticated access, the broker user SID replaces the user ID set just above. It is
      // null if the broker SID was blank.
      if (unauthenticated) {
         sessionInfo.setUserId(sessionInfo.getBrokerUserId());
      }
      if (!RestStringUtils.isBlank(brokeringPodCN)) {
         sessionInfo.setBrokeringPodCN(brokeringPodCN);
      }

      populateTimeMetrics(sessionInfo, sessionInformation);
      populateSecurityGatewayData(sessionInfo, sessionInformation);
      populateClientData(sessionInfo, sessionInformation);
      // Enrichment depends on the privilege flag set earlier, so setPrivilegeCheckPassed must run
      // before this call.
      enrichSessionInfo(sessionInfo, machineInformation, poolInfo, context.isGlobalServerInDesktopMode());

      // Calls additional methods to populate fields that are API version specific.
      populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machineInformation);

      return sessionInfo;
   }

   /**
    * Check if current user access is authorized depending on the result of checking the
    * permissions of the user on:
    * 1. local session,
    * 2. Global Application Assignment/GE if local session permission check doesn't pass or
    * 3. Global Desktop Assignment/GE if local session and app permission check doesn't pass.
    */
   private void setPrivilegeCheckPassed(SessionOperationType sessionOperationType, S context, boolean skipPrivilegeCheck,
         T sessionInfo, PoolInformation poolInfo) {
      String folderDN = null;

      if (poolInfo != null) {
         folderDN = poolInfo.getAdminFolderDN();
      }

      // sets admin folder information to get appropriate privileges for policy checks.
      sessionInfo.setPrivilegeCheckPassed(checkPermissionOnLocalSession(sessionInfo, poolInfo, folderDN,
            sessionOperationType, context.getLocalPoolCnToGeCnMap(), skipPrivilegeCheck));

      sessionInfo.setFolderDN(folderDN);
   }

   /**
    * Fine-grained authorization policy.
    * 1. Permissions on the local session from the DesktopTracker.
    * 2. Permissions on the GE where the session was started from.
    * @param poolInfo Pool information from backend.
    * @param folderDn Local pool folder DN.
    * @param sessionOperationType Operation type for which permission is being checked.
    * @return True if the user has permissions as per the policy and false otherwise.
    */
   private boolean checkPermissionOnLocalSession(T sessionInfo, PoolInformation poolInfo, String folderDn,
         SessionOperationType sessionOperationType, Map<String, String> localPoolCnToGeCnMap, boolean skipPrivilegeCheck) {
      /* If session list is requested through a non-authenticated interface, permission check should
      *  be skipped.*/
      if (skipPrivilegeCheck) {
         // Used for lists requested through a non-authenticated interface. Every session is then
         // marked as passed and fully enriched.
         return true;
      }

      // Check permission on the local pool recorded in the session tracker.
      if (permissionHelper.checkPrivilegesOnFolderDn(sessionOperationType.getLocalPrivileges(), folderDn)) {
         return true;
      }

      List<String> sessionGAGDNs = getSessionGAGs(sessionInfo, poolInfo, localPoolCnToGeCnMap);

      return permissionHelper.checkPrivilegeForAtLeastOneFolder(sessionGAGDNs,
            sessionOperationType.getGlobalPrivileges());
   }

   /**
    * Computes the Global Entitlement admin folder DNs through which the session was launched.
    */
   private List<String> getSessionGAGs(T sessionInfo, PoolInformation poolInfo,
         Map<String, String> localPoolCnToGeCnMap) {
      // Application sessions match global entitlements by application name. All other types use
      // the single desktop pool CN, or none when poolInfo is null.
      List<String> poolNames;

      if (SessionType.APPLICATION == sessionInfo.getSessionType()) {
         poolNames = sessionInfo.getApplicationNames();
      } else if (poolInfo != null) {
         poolNames = Collections.singletonList(poolInfo.getDesktopPoolCN());
      } else {
         poolNames = Collections.emptyList();
      }

      // A session with no application names in its history matches no global entitlement, so the
      // global privilege check gets an empty folder list.
      if (poolNames.isEmpty()) {
         return Collections.emptyList();
      }

      // The GE cache is read fresh on each call to pick up the latest global entitlement data.
      final Map<String, GlobalEntitlement> globalEntitlementCache = geCache.getGECache();

      /* Look for the pool names in the cache. If the pool is a part of a Global Entitlement, then
       * this method returns a list of the respective Global Entitlement folder DNs. */
      return poolNames.stream()
            .map(localPoolCnToGeCnMap::get)
            .distinct()
            .map(globalEntitlementCache::get)
            .filter(Objects::nonNull)
            .map(GlobalEntitlement::getAdminFolderDN)
            .distinct()
            .collect(Collectors.toList());
   }

   /**
    * Computes and sets idle time, last session duration and last disconnect time.
    */
   private void populateTimeMetrics(T sessionInfo, SessionInformation sessionInformation) {
      final long idleDuration = sessionInformation.getIdleDuration();

      final long startTime = sessionInformation.getStartTime();
      final long startTick = sessionInformation.getStartTick();
      final long lastConnectTick = sessionInformation.getLastConnectTick();
      final long lastDisconnectTick = sessionInformation.getLastDisconnectTick();

      // A start time of 0 means it is unknown, so start time, disconnect time and last duration
      // all stay unset. The backend stores seconds; for example, 1700000000 becomes 1700000000000
      // ms. The helpers below take that millisecond value plus the tick counters.
      if (startTime != 0L) {
         sessionInfo.setStartTime(startTime * MILLISECOND_FACTOR);

         sessionInfo.setDisconnectedTime(InventoryUtil.getLastDisconnectTimeInMs(sessionInfo.getStartTime(), startTick,
               lastDisconnectTick));
         sessionInfo.setLastSessionDurationMs(InventoryUtil.getLastSessionDurationInMs(sessionInfo.getStartTime(),
               startTick, lastConnectTick, lastDisconnectTick));
      }

      // idle time is required only if the session is in connected state.
      if (sessionInfo.getSessionState() == SessionState.CONNECTED) {
         sessionInfo.setIdleDuration(idleDuration);
      }
   }

   /**
    * Populates the addresses of the security gateway.
    */
   private void populateSecurityGatewayData(T sessionInfo, SessionInformation sessionInformation) {
      final String secureGwId = sessionInformation.getSecurityGatewayId();
      final String secureGwIpAddr = sessionInformation.getSecurityGatewayIpAddress();
      final String secureGwLocation = sessionInformation.getSecurityGatewayLocation();

      final SecurityGatewayData sgwData = new SecurityGatewayData();

      if (!RestStringUtils.isBlank(secureGwIpAddr)) {
         sgwData.setAddress(secureGwIpAddr);
      }
      if (!RestStringUtils.isBlank(secureGwId)) {
         sgwData.setDomainName(secureGwId);
      }
      if (!RestStringUtils.isBlank(secureGwLocation)) {
         sgwData.setLocation(SecurityGatewayLocation.getValueOf(secureGwLocation));
      }

      sessionInfo.setSecurityGatewayData(sgwData);
   }

   /**
    * Populates information about the client.
    */
   private void populateClientData(T sessionInfo, SessionInformation sessionInformation) {
      final String clientAddress = sessionInformation.getClientAddress();
      final String clientLocation = sessionInformation.getLocationId();
      final String clientName = sessionInformation.getClientName();
      final String clientType = sessionInformation.getClientType();
      final String clientVersion = sessionInformation.getClientVersion();

      ClientData clientData = new ClientData();

      if (!RestStringUtils.isBlank(clientAddress)) {
         clientData.setAddress(clientAddress);
      }
      if (!RestStringUtils.isBlank(clientLocation)) {
         clientData.setLocationId(clientLocation);
      }
      if (!RestStringUtils.isBlank(clientName)) {
         clientData.setName(clientName);
      }
      // The client type is set even when blank. getValueOf decides the result for unknown or empty
      // input.
      clientData.setType(ClientType.getValueOf(clientType));
      if (!RestStringUtils.isBlank(clientVersion)) {
         clientData.setVersion(InventoryUtil.getClientVersionFromVersionString(clientVersion));
      }

      sessionInfo.setClientData(clientData);
   }

   /**
    * Enriches the response model with data retrieved either from the machine tracker, pool tracker or
    * system configuration.
    */
   private void enrichSessionInfo(T sessionInfo, MachineInformation machineInformation, PoolInformation poolInfo,
         boolean isGlobalServerInDesktopMode) {
      // Skip enrich data for sessions which are privilege check failed.
      if (!sessionInfo.isPrivilegeCheckPassed()) {
         return;
      }

      populateMachineAndRdsServerId(sessionInfo, machineInformation, poolInfo, isGlobalServerInDesktopMode);

      String serverGroupObjectGUID = null;
      String desktopPoolObjectGUID = null;
      String normalizedItemDn = null;

      if (poolInfo != null) {
         serverGroupObjectGUID = poolInfo.getServerGroupObjectGUID();
         desktopPoolObjectGUID = poolInfo.getDesktopPoolObjectGUID();
         normalizedItemDn = poolInfo.getNormalizedItemDn();
         sessionInfo.setAccessGroupId(poolInfo.getAccessGroupObjectGUID());
      }

      final PoolType poolType = Optional.ofNullable(poolInfo)
            .map(PoolInformation::getPoolType)
            .orElse(null);

      final SessionType sessionType = sessionInfo.getSessionType();
      if (sessionType == SessionType.APPLICATION) {
         populateDesktopPoolAndFarmIdForAppSession(sessionInfo, poolType, serverGroupObjectGUID, desktopPoolObjectGUID,
               normalizedItemDn);
      } else if (sessionType == SessionType.DESKTOP) {
         populateDesktopPoolAndFarmIdForDesktopSession(sessionInfo, poolType, serverGroupObjectGUID,
               desktopPoolObjectGUID, normalizedItemDn);
      }

      populateBrokeredOrResourcedRemotely(sessionInfo);
   }

   /**
    * Populates machine ID and RDS server ID.
    */
   private void populateMachineAndRdsServerId(T sessionInfo, MachineInformation machineInformation,
         PoolInformation poolInfo, boolean isGlobalServerInDesktopMode) {
      final PoolType poolType = Optional.ofNullable(poolInfo)
            .map(PoolInformation::getPoolType)
            .orElse(null);

      String rdsServerId = null;
      String machineId = null;
      final String machineObjectGUID = machineInformation.getMachineObjectGUID();

      // A pool type that supports multiple sessions means an RDS host, so its GUID goes in
      // rdsServerId. Otherwise the GUID is the machine ID. With pool information present but no
      // pool type, it is treated as a single-session machine.
      if (poolInfo != null) {
         if (poolType != null && poolType.areMultipleSessionsSupported()) {
            rdsServerId = machineObjectGUID;
         } else {
            machineId = machineObjectGUID;
         }
      } else if (machineInformation instanceof UnManagedMachineInformation) {
         final UnManagedMachineInformation unManagedInfo = (UnManagedMachineInformation) machineInformation;

         if (InventoryUtil.checkMultiUserOsVersion(unManagedInfo, isGlobalServerInDesktopMode)) {
            rdsServerId = machineObjectGUID;
         } else {
            machineId = machineObjectGUID;
         }
      }

      sessionInfo.setMachineId(machineId);
      sessionInfo.setRdsServerId(rdsServerId);
   }

   /**
    * Populates farm ID and desktop pool ID for application session
    */
   private void populateDesktopPoolAndFarmIdForAppSession(T sessionInfo, PoolType poolType,
         String serverGroupObjectGUID, String desktopPoolObjectGUID, String normalizedItemDn) {
      // An app session on a multi-session pool belongs to a farm and has no desktop pool. On any
      // other pool it has a desktop pool and no farm. In both cases the ID is kept only when the
      // pool has a normalized DN.
      if (poolType != null && poolType.areMultipleSessionsSupported()) {
         sessionInfo.setDesktopPoolId(null);
         sessionInfo.setFarmId(isBlank(normalizedItemDn) ? null : serverGroupObjectGUID);
      } else {
         sessionInfo.setDesktopPoolId(isBlank(normalizedItemDn) ? null : desktopPoolObjectGUID);
         sessionInfo.setFarmId(null);
      }
   }

   /**
    * Populates farm ID and desktop pool ID for desktop session
    */
   private void populateDesktopPoolAndFarmIdForDesktopSession(T sessionInfo, PoolType poolType,
         String serverGroupObjectGUID, String desktopPoolObjectGUID, String normalizedItemDn) {
      if (poolType == PoolType.FREE_UNMANAGED_WTS_TYPE || poolType == PoolType.AUTO_INSTANT_WTS_LC_TYPE
            || poolType == PoolType.AUTO_WTS_LC_TYPE) {
         /*
          * If the machine which has this streaming desktop session has a farm (a pool type that
          * supports multiple sessions) associated with it then that farm has to be set as the farm
          * of the session, and the desktop pool ID of the first desktop session established to
          * stream desktop from that farm has to be set as the desktop pool ID of the session.
          */
         if (isBlank(normalizedItemDn)) {
            sessionInfo.setFarmId(null);
            sessionInfo.setDesktopPoolId(null);
         } else {
            sessionInfo.setDesktopPoolId(desktopPoolObjectGUID);
         }

         // The null-DN case already cleared the farm ID above. This line sets it again, so it
         // decides the final farm ID for these pool types.
         sessionInfo.setFarmId(isBlank(normalizedItemDn) ? null : serverGroupObjectGUID);
      } else {
         sessionInfo.setDesktopPoolId(desktopPoolObjectGUID);
      }

      // A desktop session never reports application names, even though buildSessionInfo filled
      // them in earlier from the app history.
      sessionInfo.setApplicationNames(null);
   }

   /**
    * Populates brokered remotely or resourced remotely fields. Resourced remotely is set as false.
    */
   private void populateBrokeredOrResourcedRemotely(T sessionInfo) {
      final String brokeringPodCN = sessionInfo.getBrokeringPodCN();
      final String localPodLMVGuid = sessionInfo.getLocalPodLMVGuid();

      Boolean brokeredRemotely = null;

      // Left as null, not false, when no brokering pod is recorded, so "unknown" stays distinct
      // from "brokered locally". It assumes the local pod GUID is non-null whenever a brokering
      // pod CN exists. Otherwise equalsIgnoreCase throws a NullPointerException.
      if (!RestStringUtils.isBlank(brokeringPodCN)) {
         // Brokered Remotely = true if brokeringPodCN != localPodLMVGuid
         brokeredRemotely = !localPodLMVGuid.equalsIgnoreCase(brokeringPodCN);
      }

      sessionInfo.setBrokeredRemotely(brokeredRemotely);
      sessionInfo.setResourcedRemotely(false);
   }
}
