/*
 * Builds REST session models from the in-memory machine state that the desktop tracker holds.
 * listSessionInfos creates one context per call, holding federation flags, the
 * local-pool-to-global-entitlement map, a snapshot of the global entitlement cache and per-call
 * memo caches. It then walks the connected or disconnected sessions of every machine that has a
 * current state and builds one model per session through the subclass factory. Every session gets
 * identity, state, machine data and a privilege verdict. Non-READ operations stop there and attach
 * a remote session handle. READ operations also fill user ids, timings, gateway and client data,
 * sensitive pool, farm and machine ids when the privilege check passed, and finally the subclass's
 * version-specific fields.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionOperationType.READ;
import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.checkMultiUserOsVersion;

import com.solbevo.vdi.adamwrapper.ad.EntraIdFspUtil;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.MachineState;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.ClientType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SecurityGatewayLocation;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionOperationType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionState;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionType;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Subclasses supply the concrete model through createModel and fill version-specific fields
 * through populateAPIVersionSpecificFields. All shared population and permission logic stays here
 * and runs in a fixed order per session.
 */
public abstract class AbstractSessionReadOperation<T extends SessionInfo, S extends SessionReadOperationContextV1>
      implements SessionReadOperation<T> {

    private static final Logger LOG = Logger.getLogger(AbstractSessionReadOperation.class);

    /**
     * Scales the session start time before it is stored, so a raw start time of 1000 becomes
     * 1000000 in the model; the derived disconnect time and last session duration are computed
     * from this scaled value.
     */
    protected static final long MILLISECOND_FACTOR = 1000;

    /**
     * Key looked up in the machine state's statistics map to read the agent version; a missing key
     * or a missing map yields a null agent version.
     */
    private static final String AGENTVERSION = "AGENTVERSION";

    /**
     * MessageFormat pattern whose {0} is filled with an activity, giving for example "An error
     * occurred while querying sessions.".
     */
    protected static final String UNEXPECTED_EXCEPTION_MESSAGE = "An error occurred while {0}.";

    private final SettingsHelper settingsHelper;
    private final PermissionHelper permissionHelper;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    /**
     * Obtained once at construction; each context takes its own snapshot from it, so one listing
     * call reads a single consistent view of global entitlements.
     */
    private final GlobalEntitlementCache geCache;

    protected AbstractSessionReadOperation(
          final SettingsHelper settingsHelper,
          final PermissionHelper permissionHelper,
          final GlobalAssignmentHelper globalAssignmentHelper) {
        this.settingsHelper = settingsHelper;
        this.permissionHelper = permissionHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.geCache = GlobalEntitlementCache.getInstance();
    }

    /**
     * Called once for every connected or disconnected session, before the id filter runs, so a
     * model is created even for sessions that are then dropped.
     */
    protected abstract T createModel();

    /**
     * Populate the fields specific to API version
     */
    protected abstract void populateAPIVersionSpecificFields(
          final T sessionInfo,
          final S ctx,
          final SessionInformation sessionInformation,
          final MachineInformation machineInformation);

    /**
     * The base always instantiates SessionReadOperationContextV1 and the cast to S is unchecked,
     * so a subclass whose context type is a subtype should override this to create its own type
     * and then call loadContext.
     */
    protected S createContext() {
        S context = (S) new SessionReadOperationContextV1();
        loadContext(context);
        return context;
    }

    /**
     * Fills the context before any session is built. The federation flag is set first because it
     * decides whether the pool-to-entitlement map is loaded at all. A DataLayerException is logged
     * at trace level and rethrown as UnexpectedServerException with the message key, so callers
     * see no partial context.
     */
    protected void loadContext(S ctx) {
        try {
            ctx.setLmvInitialized(FederationUtil.isPodFederationInitialized());
            ctx.setLocalPodLMVGuid(FederationUtil.getLMVLocalPodGuid());
            ctx.setGlobalServerInDesktopMode(settingsHelper.getEnableServerInSingleUserMode());

            // Without pod federation the local-pool map is not loaded and keeps the context's
            // default value.
            if (ctx.isLmvInitialized()) {
                ctx.setLocalPoolCnToGeCnMap(globalAssignmentHelper.getLocalPoolCnToGeCnMap());
            }

            // Taken once per call so every session's global-folder lookup in getSessionGAGs sees
            // the same entitlement data.
            ctx.setGeCacheSnapshot(geCache.getGECache());

        } catch (DataLayerException e) {
            final String errorMessage = MessageFormat.format(UNEXPECTED_EXCEPTION_MESSAGE, "querying sessions");
            LOG.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.session.read.unexpected.error", null, e);
        }
    }

    /**
     * A null ids list returns every session; a non-null list keeps only sessions whose derived id
     * matches one entry ignoring case, and an empty list therefore returns nothing. One context
     * and one operation type serve the whole call, which is what lets the context caches be keyed
     * as they are.
     */
    @Override
    public List<T> listSessionInfos(
          final List<String> ids,
          final SessionOperationType sessionOperationType,
          final boolean skipPrivilegeCheck) {
        final S context = createContext();
        final Collection<MachineInformation> machines = DesktopTracker.getInstance().getAllMachines();
        // Machines without a current state are skipped before their sessions are read, and
        // machines that yield no sessions add nothing to the flattened result.
        final List<T> sessions = machines.stream()
              .filter(m -> m.getCurrentState() != null)
              .map(m -> getSessionInfoListFromMachine(ids, sessionOperationType, m, context, skipPrivilegeCheck))
              .filter(o -> !o.isEmpty())
              .flatMap(Collection::stream)
              .collect(Collectors.toList());

        return sessions;
    }

    private List<T> getSessionInfoListFromMachine(
          final List<String> ids,
          final SessionOperationType sessionOperationType,
          final MachineInformation machineInformation,
          final S context,
          final boolean skipPrivilegeCheck) {
        MachineState machineState = machineInformation.getCurrentState();

        // Only connected or disconnected sessions are turned into models; sessions filtered out by
        // id come back as null and are removed here.
        return machineState.getSessions().stream()
              .filter(SessionInformation::isConnectedOrDisconnected)
              .map(
                    sessionInformation -> buildSessionInfo(
                          ids,
                          sessionOperationType,
                          sessionInformation,
                          machineInformation,
                          context,
                          skipPrivilegeCheck))
              .filter(Objects::nonNull)
              .collect(Collectors.toList());
    }

    /**
     * Fills the model in a fixed order: identity first so the id filter can return early, then
     * state, user, pool, machine and agent data, then the privilege verdict. Non-READ operations
     * return at that point with a remote session. READ operations continue with user ids, timings,
     * gateway and client data, privileged enrichment and finally the version-specific fields.
     */
    private T buildSessionInfo(
          final List<String> ids,
          final SessionOperationType sessionOperationType,
          final SessionInformation sessionInformation,
          final MachineInformation machineInformation,
          final S context,
          final boolean skipPrivilegeCheck) {
        T sessionInfo = createModel();
        String scaSessionId = sessionInformation.getScaSessionId();
        // The public id is derived from the session's sca id, and the ids filter below compares
        // against this derived value, not against the raw sca id.
        String id = RestStringUtils.generateUUIDString(scaSessionId);

        sessionInfo.setId(id);
        sessionInfo.setScaSessionId(scaSessionId);

        // Shortcut: If a list of sessionIds is provided and the current session is not
        // in that list, skip.
        if (ids != null && ids.stream().noneMatch(sessionInfo.getId()::equalsIgnoreCase)) {
            // Returning null here discards the model; the stream in getSessionInfoListFromMachine
            // drops nulls.
            return null;
        }

        String sessionState = sessionInformation.getState().toString();
        String sessionType = sessionInformation.getSessionType().toString();
        sessionInfo.setSessionType(SessionType.getValueOf(sessionType));

        SessionState state = SessionState.getValueOf(sessionState);
        sessionInfo.setSessionState(state);

        // Protocol is left unset for disconnected sessions and for states that SessionState does
        // not map.
        if (state != null && state != SessionState.DISCONNECTED) {
            sessionInfo.setSessionProtocol(SessionProtocol.getValueOf(sessionInformation.getProtocol()));
        }

        sessionInfo.setUserName(sessionInformation.getUserName());
        sessionInfo.setLmvInitialized(context.isLmvInitialized());
        sessionInfo.setLocalPodLMVGuid(context.getLocalPodLMVGuid());

        PoolInformation poolInfo = machineInformation.getPoolInformation();
        PoolType poolType = Optional.ofNullable(poolInfo).map(PoolInformation::getPoolType).orElse(null);
        sessionInfo.setPoolType(poolType);

        // Populate Machine data
        sessionInfo.setMachineName(machineInformation.getName());
        sessionInfo.setMachineCn(machineInformation.getCn());
        sessionInfo.setMachineDn(machineInformation.getNormalizedItemDn());

        sessionInfo.setDomainName(sessionInformation.getDomainName());
        final String appNames = sessionInformation.getAppIdHistory();
        sessionInfo.setApplicationNames(FarmImp.splitAppHistory(appNames));

        // The statistics map may be absent; the Optional chain turns both a null map and a missing
        // key into a null agent version.
        Map<String, String> statisticsMap = machineInformation.getCurrentState().getStatistics();
        String agentVersion =
              Optional.ofNullable(statisticsMap).map(statsMap -> statsMap.get(AGENTVERSION)).orElse(null);
        sessionInfo.setAgentVersion(agentVersion);

        // The verdict is computed for every operation type before the READ branch, so non-READ
        // callers also receive privilegeCheckPassed and folderDN.
        setPrivilegeCheckPassed(sessionOperationType, context, skipPrivilegeCheck, sessionInfo, poolInfo);

        // Non-READ operations get only the remote session handle; user ids, timings, gateway and
        // client data and the privileged ids are never filled for them.
        if (READ != sessionOperationType) {
            final RemoteSession remoteSession = sessionInformation.generateRemoteSession();
            sessionInfo.setRemoteSession(remoteSession);
            return sessionInfo;
        }

        // The remaining fields are only populated for read operations
        final String userSid = sessionInformation.getUserSID();
        final String brokerUserSid = sessionInformation.getBrokerUserSID();
        final boolean unauthenticated = sessionInformation.isUnauthenticatedAccess();
        final String brokeringPodCN = sessionInformation.getBrokeringPodId();

        // SIDs are stored upper-cased, which also makes them the keys used by the SID translation
        // cache.
        if (!RestStringUtils.isBlank(userSid)) {
            sessionInfo.setUserId(userSid.toUpperCase());
        }

        if (!RestStringUtils.isBlank(brokerUserSid)) {
            sessionInfo.setBrokerUserId(brokerUserSid.toUpperCase());
        }

        sessionInfo.setUnauthenticated(unauthenticated);

        // If anonymous user, User SID = Broker User SID
        if (unauthenticated) {
            // Anonymous sessions report the broker user SID as the user id, overwriting the user
            // SID set above; the result is null when the broker SID was blank.
            sessionInfo.setUserId(sessionInfo.getBrokerUserId());
        } else {
            // Authenticated user SIDs pass through the per-call translation cache, so each
            // distinct SID is translated at most once per listing.
            sessionInfo.setUserId(translateSidCached(context, sessionInfo.getUserId()));
        }

        if (!RestStringUtils.isBlank(brokeringPodCN)) {
            sessionInfo.setBrokeringPodCN(brokeringPodCN);
        }

        // Order matters: enrichSessionInfo reads privilegeCheckPassed and brokeringPodCN set
        // earlier, and the version-specific fields run last so they see every base field already
        // in place.
        populateTimeMetrics(sessionInfo, sessionInformation);
        populateSecurityGatewayData(sessionInfo, sessionInformation);
        populateClientData(sessionInfo, sessionInformation);
        enrichSessionInfo(sessionInfo, machineInformation, poolInfo, context.isGlobalServerInDesktopMode());
        populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machineInformation);

        return sessionInfo;
    }

    /**
     * Resolves the pool's admin folder DN, which is null when there is no pool data, records the
     * permission verdict for it, and stores the folder DN whether or not the check passed.
     */
    private void setPrivilegeCheckPassed(
          final SessionOperationType sessionOperationType,
          final S context,
          final boolean skipPrivilegeCheck,
          final T sessionInfo,
          final PoolInformation poolInfo) {
        String folderDN = null;
        if (poolInfo != null) {
            folderDN = poolInfo.getAdminFolderDN();
        }
        sessionInfo.setPrivilegeCheckPassed(
              checkPermissionOnLocalSession(
                    sessionInfo,
                    poolInfo,
                    folderDN,
                    sessionOperationType,
                    context.getLocalPoolCnToGeCnMap(),
                    skipPrivilegeCheck,
                    context));
        // Populate available information even if user doesn't have permission
        sessionInfo.setFolderDN(folderDN);
    }

    /**
     * Decides access in stages. It passes when the check is skipped or when the local privileges
     * are held on the session's folder. It fails when the operation has no global privileges.
     * Otherwise it passes only if one of the session's global entitlement admin folders is among
     * the folders the caller may use globally.
     */
    private boolean checkPermissionOnLocalSession(
          final T sessionInfo,
          final PoolInformation poolInfo,
          final String DN,
          final SessionOperationType sessionOperationType,
          final Map<String, String> localPoolCnToGeCnMapping,
          final boolean skipPrivilegeCheck,
          final S context) {

        if (skipPrivilegeCheck) {
            return true;
        }

        // The cache key combines operation type and lower-cased folder DN, so DNs differing only
        // in case share a decision; for example READ on "OU=Pool,DC=x" becomes
        // "READ|ou=pool,dc=x", and a null DN becomes "READ|".
        final String folderKey = (DN == null) ? "" : DN.toLowerCase(Locale.ROOT);
        final String cacheKey = sessionOperationType.name() + "|" + folderKey;

        // A boxed Boolean lets null mean not yet decided, so both true and false results are
        // cached and each folder is checked once per call.
        Boolean folderAllowed = context.getFolderDecisionCache().get(cacheKey);
        if (folderAllowed == null) {
            folderAllowed =
                  permissionHelper.checkPrivilegesOnFolderDn(sessionOperationType.getLocalPrivileges(), DN);
            context.getFolderDecisionCache().put(cacheKey, folderAllowed);
        }

        if (Boolean.TRUE.equals(folderAllowed)) {
            return true;
        }

        if (sessionOperationType.getGlobalPrivileges().isEmpty()) {
            return false;
        }

        final List<String> sessionGAGDNs = getSessionGAGs(sessionInfo, poolInfo, localPoolCnToGeCnMapping, context);
        final Set<String> permittedGlobalFolderDNs = getPermittedGlobalFolderDNs(sessionOperationType, context);
        return permissionHelper.checkPrivilegeForAtLeastOneFolder(sessionGAGDNs, permittedGlobalFolderDNs);
    }

    /**
     * The result is cached in the context without keying by operation type; this holds because one
     * listing call uses a single operation type. No global privileges means an empty set, and no
     * lookup is made.
     */
    private Set<String> getPermittedGlobalFolderDNs(
          final SessionOperationType sessionOperationType,
          final S context) {
        final List<AdminPrivilege> globalPrivileges = sessionOperationType.getGlobalPrivileges();
        if (globalPrivileges == null || globalPrivileges.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> permitted = context.getPermittedGlobalFolderDNs();
        if (permitted == null) {
            permitted = permissionHelper.getPermittedGlobalFolderDNs(globalPrivileges);
            context.setPermittedGlobalFolderDNs(permitted);
        }
        return permitted;
    }

    /**
     * Maps the session to the admin folder DNs of its global entitlements: application or pool CNs
     * go through the local-to-global CN map, then through the entitlement snapshot. For example,
     * app names A and B that both map to entitlement G collapse to one lookup, yielding G's single
     * admin folder DN.
     */
    private List<String> getSessionGAGs(
          final T sessionInfo,
          final PoolInformation poolInfo,
          final Map<String, String> localPoolCnToGeCnMapping,
          final S context) {
        final List<String> poolNames;
        // Application sessions are matched to global entitlements by their application names.
        // Every other session type is matched by the single desktop pool CN, when pool data exists.
        if (SessionType.APPLICATION == sessionInfo.getSessionType()) {
            poolNames = sessionInfo.getApplicationNames();
        } else {
            poolNames = poolInfo == null
                  ? Collections.emptyList()
                  : Collections.singletonList(poolInfo.getDesktopPoolCN());
        }

        // No names means no global folders, so checkPrivilegeForAtLeastOneFolder receives an empty
        // list.
        if (poolNames.isEmpty()) {
            return Collections.emptyList();
        }

        Map<String, GlobalEntitlement> globalEntitlementCache = context.getGeCacheSnapshot();

        // Names without a matching entitlement in the snapshot are dropped, and duplicate
        // entitlements or folders appear only once.
        return poolNames.stream()
              .map(localPoolCnToGeCnMapping::get)
              .distinct()
              .map(globalEntitlementCache::get)
              .filter(Objects::nonNull)
              .map(GlobalEntitlement::getAdminFolderDN)
              .distinct()
              .collect(Collectors.toList());
    }

    /**
     * A start time of zero marks it as missing, and then start time, disconnect time and last
     * session duration all stay unset. Otherwise the scaled start time anchors the tick-based
     * derivations in InventoryUtil. Idle duration is reported only for connected sessions.
     */
    private void populateTimeMetrics(final T sessionInfo, final SessionInformation sessionInformation) {
        final long idleDuration = sessionInformation.getIdleDuration();
        final long startTime = sessionInformation.getStartTime();
        final long startTick = sessionInformation.getStartTick();
        final long lastConnectTick = sessionInformation.getLastConnectTick();
        final long lastDisconnectTick = sessionInformation.getLastDisconnectTick();

        // Tolerate missing start time
        if (startTime != 0) {
            sessionInfo.setStartTime(startTime * MILLISECOND_FACTOR);

            sessionInfo.setDisconnectedTime(
                  InventoryUtil.getLastDisconnectTimeInMs(
                        sessionInfo.getStartTime(),
                        startTick,
                        lastDisconnectTick));
            sessionInfo.setLastSessionDurationMs(
                  InventoryUtil.getLastSessionDurationInMs(
                        sessionInfo.getStartTime(),
                        startTick,
                        lastConnectTick,
                        lastDisconnectTick));
        }

        if (sessionInfo.getSessionState() == SessionState.CONNECTED) {
            sessionInfo.setIdleDuration(idleDuration);
        }
    }

    /**
     * The gateway object is always attached, even when every source value is blank; blank values
     * simply leave the matching field unset.
     */
    private void populateSecurityGatewayData(final T sessionInfo, final SessionInformation sessionInformation) {
        final String secureGwId = sessionInformation.getSecurityGatewayId();
        final String secureGwIpAddr = sessionInformation.getSecurityGatewayIpAddress();
        final String secureGwLocation = sessionInformation.getSecurityGatewayLocation();
        SessionInfo.SecurityGatewayData sgwData = new SessionInfo.SecurityGatewayData();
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
     * Builds client data the same way, leaving blank values unset, and always attaches the object
     * to the model.
     */
    private void populateClientData(final T sessionInfo, final SessionInformation sessionInformation) {
        final String clientAddress = sessionInformation.getClientAddress();
        final String clientLocation = sessionInformation.getLocationId();
        final String clientName = sessionInformation.getClientName();
        final String clientType = sessionInformation.getClientType();
        final String clientVersion = sessionInformation.getClientVersion();
        SessionInfo.ClientData clientData = new SessionInfo.ClientData();

        if (!RestStringUtils.isBlank(clientAddress)) {
            clientData.setAddress(clientAddress);
        }

        if (!RestStringUtils.isBlank(clientLocation)) {
            clientData.setLocationId(clientLocation);
        }

        if (!RestStringUtils.isBlank(clientName)) {
            clientData.setName(clientName);
        }

        // Type is mapped unconditionally, so a blank or null client type is passed to
        // ClientType.getValueOf as is.
        clientData.setType(ClientType.getValueOf(clientType));

        if (!RestStringUtils.isBlank(clientVersion)) {
            clientData.setVersion(InventoryUtil.getClientVersionFromVersionString(clientVersion));
        }

        sessionInfo.setClientData(clientData);
    }

    /**
     * Enrich the base session info model with additional information regarding the
     * machine, pool and farm.
     *
     * @param sessionInfo                 The base session to be enriched.
     * @param machineInformation          DesktopTracker bean containing information
     *                                    related to the machine running the session.
     * @param poolInfo                    DesktopTracker bean containing information
     *                                    related to the pool that the session is in.
     * @param isGlobalServerInDesktopMode true if the global config
     *                                    enableServerInSingleUserMode is enabled
     */
    private void enrichSessionInfo(
          final T sessionInfo,
          final MachineInformation machineInformation,
          final PoolInformation poolInfo,
          final boolean isGlobalServerInDesktopMode) {

        // Enrich the base session info object with additional sensitive information if
        // privilege check is passed.
        if (!sessionInfo.isPrivilegeCheckPassed()) {
            return;
        }

        // Runs only for sessions whose privilege check passed, so unprivileged sessions never
        // receive machine or RDS server ids.
        populateMachineAndRdsServerId(sessionInfo, machineInformation, poolInfo, isGlobalServerInDesktopMode);

        String serverGroupObjectGUID = null;
        String desktopPoolObjectGUID = null;
        String normalizedItemDn = null;

        // Add desktopPoolId and farmId using machine OU, poolType and desktop/app
        // session type
        if (poolInfo != null) {
            serverGroupObjectGUID = poolInfo.getServerGroupObjectGUID();
            desktopPoolObjectGUID = poolInfo.getDesktopPoolObjectGUID();
            normalizedItemDn = poolInfo.getNormalizedItemDn();
            sessionInfo.setAccessGroupId(poolInfo.getAccessGroupObjectGUID());
        }
        PoolType poolType = Optional.ofNullable(poolInfo).map(PoolInformation::getPoolType).orElse(null);

        SessionType sessionType = sessionInfo.getSessionType();
        // Only application and desktop sessions receive pool or farm ids; other session types
        // leave both untouched.
        if (sessionType == SessionType.APPLICATION) {
            populateDesktopPoolAndFarmIdForAppSession(
                  sessionInfo,
                  poolType,
                  serverGroupObjectGUID,
                  desktopPoolObjectGUID,
                  normalizedItemDn);
        } else if (sessionType == SessionType.DESKTOP) {
            populateDesktopPoolAndFarmIdForDesktopSession(
                  sessionInfo,
                  poolType,
                  serverGroupObjectGUID,
                  desktopPoolObjectGUID,
                  normalizedItemDn);
        }

        // Run last so it reads the brokeringPodCN and local pod GUID stored earlier in
        // buildSessionInfo.
        populateBrokeredOrResourcedRemotely(sessionInfo);
    }

    /**
     * Puts the machine GUID into exactly one of machineId or rdsServerId, or into neither. With
     * pool data, a multi-session pool type selects the RDS server id. Without pool data, only an
     * unmanaged machine qualifies, and a multi-user OS check selects between the two. Both fields
     * are always written, so the unused one is set to null.
     */
    private void populateMachineAndRdsServerId(
          final T sessionInfo,
          final MachineInformation machineInformation,
          final PoolInformation poolInfo,
          final boolean isGlobalServerInDesktopMode) {

        PoolType poolType = Optional.ofNullable(poolInfo).map(PoolInformation::getPoolType).orElse(null);
        String rdsServerId = null;
        String machineId = null;
        String machineObjectGUID = machineInformation.getMachineObjectGUID();

        if (poolInfo != null) {
            if (poolType != null && poolType.areMultipleSessionsSupported()) {
                rdsServerId = machineObjectGUID;
            } else {
                machineId = machineObjectGUID;
            }
        } else if (machineInformation instanceof UnManagedMachineInformation unManagedMachine) {
            if (checkMultiUserOsVersion(unManagedMachine, isGlobalServerInDesktopMode)) {
                rdsServerId = machineObjectGUID;
            } else {
                machineId = machineObjectGUID;
            }
        }

        sessionInfo.setMachineId(machineId);
        sessionInfo.setRdsServerId(rdsServerId);
    }

    /**
     * Application sessions expose a farm id for multi-session pool types and a desktop pool id
     * otherwise, and only when the pool's normalized DN is not blank.
     */
    private void populateDesktopPoolAndFarmIdForAppSession(
          final T sessionInfo,
          final PoolType poolType,
          final String serverGroupObjectGUID,
          final String desktopPoolObjectGUID,
          final String normalizedItemDn) {
        if (poolType != null && poolType.areMultipleSessionsSupported()) {
            // Multi-session pool types: Populate farmId and not desktopPoolId.
            sessionInfo.setDesktopPoolId(null); // Do not expose desktop
            // pool id for the application sessions.
            sessionInfo.setFarmId(RestStringUtils.isBlank(normalizedItemDn) ? null : serverGroupObjectGUID);
        } else {
            // Else, Populate desktopPoolId and not farmId.
            sessionInfo.setDesktopPoolId(RestStringUtils.isBlank(normalizedItemDn) ? null : desktopPoolObjectGUID);
            sessionInfo.setFarmId(null);
        }
    }

    /**
     * For the listed farm-style pool types, both desktop pool and farm ids are set when the pool's
     * normalized DN is not blank and both are null otherwise. Other pool types, including a null
     * type, get only the desktop pool id, regardless of the DN.
     */
    private void populateDesktopPoolAndFarmIdForDesktopSession(
          final T sessionInfo,
          final PoolType poolType,
          final String serverGroupObjectGUID,
          final String desktopPoolObjectGUID,
          final String normalizedItemDn) {

        if (poolType == PoolType.FREE_UNMANAGED_WTS_TYPE || poolType == PoolType.AUTO_INSTANT_WTS_LC_TYPE
              || poolType == PoolType.AUTO_WTS_LC_TYPE
              || poolType == PoolType.AUTO_AWS_CORE_WORKSPACE_WTS_TYPE
              || poolType == PoolType.LINKED_CLONE_FARM_PROVISIONED
              || poolType == PoolType.FULL_CLONE_FARM_PROVISIONED) {
            if (RestStringUtils.isBlank(normalizedItemDn)) {
                sessionInfo.setFarmId(null);
                sessionInfo.setDesktopPoolId(null);
            } else {
                sessionInfo.setDesktopPoolId(desktopPoolObjectGUID);
            }
            sessionInfo.setFarmId(RestStringUtils.isBlank(normalizedItemDn) ? null : serverGroupObjectGUID);

        } else {
            // Else, Populate desktopPoolId and not farmId.
            sessionInfo.setDesktopPoolId(desktopPoolObjectGUID);
        }
        // This clearing happens only on the privileged path, because enrichSessionInfo returns
        // before reaching here when the check failed.
        sessionInfo.setApplicationNames(null); // Do not expose applicationIds for the
        // desktop sessions.
    }

    /**
     * Brokered remotely is null when no brokering pod is known and true when the brokering pod CN
     * differs from the local pod GUID, ignoring case. Resourced remotely is always set to false
     * here.
     */
    private void populateBrokeredOrResourcedRemotely(final T sessionInfo) {
        final String brokeringPodCN = sessionInfo.getBrokeringPodCN();
        final String localPodLMVGuid = sessionInfo.getLocalPodLMVGuid();

        Boolean brokeredRemotely = null;
        if (!RestStringUtils.isBlank(brokeringPodCN)) {
            brokeredRemotely = !localPodLMVGuid.equalsIgnoreCase(brokeringPodCN);
        }
        sessionInfo.setBrokeredRemotely(brokeredRemotely);
        sessionInfo.setResourcedRemotely(false);
    }

    /**
     * Memoizes SID translation in the per-call context keyed by the upper-cased SID; a null SID
     * bypasses the cache and stays null.
     */
    private String translateSidCached(final S context, final String userId) {
        if (userId == null) {
            return null;
        }
        return context.getSidTranslationCache()
              .computeIfAbsent(userId, EntraIdFspUtil.getInstance()::translateSid);
    }

}
