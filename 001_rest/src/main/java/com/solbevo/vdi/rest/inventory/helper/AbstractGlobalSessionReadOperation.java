package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo.ClientData;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo.SecurityGatewayData;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.ClientType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SecurityGatewayLocation;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionState;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionType;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.sessionclientapi.FarmImp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Base class for global session read operations.
 *
 * @param <T> Model class for global session
 */
public abstract class AbstractGlobalSessionReadOperation<T extends GlobalSessionInfo, S extends GlobalSessionReadOperationContextV1> implements GlobalSessionReadOperation<T> {

   private static final Logger LOG = Logger.getLogger(AbstractGlobalSessionReadOperation.class);

   protected static final long MILLISECOND_FACTOR = 1000;
   protected static final String UNEXPECTED_EXCEPTION_MESSAGE = "An error occurred while querying global sessions.";

   // keys of the sessionMap
   protected static final String SCA_SESSION_ID = "SCASESSIONID";
   protected static final String TYPE = "SESSIONTYPE";
   protected static final String PROTOCOL = "PROTOCOL";
   protected static final String STATE = "STATE";
   protected static final String START_TIME = "STARTTIME";
   protected static final String START_TICK = "STARTTICK";
   protected static final String LAST_CONNECT_TICK = "LASTCONNECTTICK";
   protected static final String LAST_DISCONNECT_TICK = "LASTDISCONNECTTICK";
   protected static final String IDLE_DURATION = "IDLEDURATION";
   protected static final String UNAUTHENTICATED_ACCESS = "UNAUTHENTICATEDACCESS";
   protected static final String USER_SID = "USERSID";
   protected static final String BROKER_USER_SID = "BROKERUSERSID";
   protected static final String POD_CN = "PODID";
   protected static final String POD_NAME = "PODNAME";
   protected static final String BROKERING_POD_CN = "BROKERINGPODID";
   protected static final String SITE_CN = "SITEID";
   protected static final String ENTITLEMENT_CN = "ENTITLEMENTID";
   protected static final String GLOBAL_APPLICATION_ENTITLEMENT_CNS = "GLOBALAPPLICATIONENTITLEMENTS";
   protected static final String AGENT_VERSION = "AGENTVERSION";
   protected static final String APP_ID_HISTORY = "APPIDHISTORY";
   protected static final String POOL_TYPE = "POOLTYPE";
   protected static final String DESKTOP_NAME = "DESKTOPNAME";
   protected static final String SERVER_DNS_NAME = "SERVERDNSNAME";
   protected static final String FOREVER_SESSION = "FOREVERSESSION";
   protected static final String CLIENT_LOCATION_ID = "LOCATIONID";
   protected static final String CLIENT_TYPE = "CLIENTTYPE";
   protected static final String CLIENT_NAME = "CLIENTNAME";
   protected static final String CLIENT_ADDRESS = "CLIENTADDRESS";
   protected static final String CLIENT_VERSION = "CLIENTVERSION";
   protected static final String SECURITY_GATEWAY_ID = "SECURITYGATEWAYID";
   protected static final String SECURITY_GATEWAY_IP_ADDRESS = "SECURITYGATEWAYIPADDRESS";
   protected static final String SECURITY_GATEWAY_LOCATION = "SECURITYGATEWAYLOCATION";

   protected final GlobalSessionHelper globalSessionHelper;
   protected final InventoryHelper inventoryHelper;
   protected final PermissionHelper permissionHelper;
   protected final SettingsHelper settingsHelper;
   protected final FilterHelper<T> filterHelper;

   protected AbstractGlobalSessionReadOperation(GlobalSessionHelper globalSessionHelper,
                                                InventoryHelper inventoryHelper,
                                                PermissionHelper permissionHelper,
                                                SettingsHelper settingsHelper,
                                                FilterHelper<T> filterHelper) {
      this.globalSessionHelper = globalSessionHelper;
      this.inventoryHelper = inventoryHelper;
      this.permissionHelper = permissionHelper;
      this.settingsHelper = settingsHelper;
      this.filterHelper = filterHelper;
   }

   /** Creates a model*/
   protected abstract T createModel();

   /** Populates version specific fields. */
   protected abstract void populateAPIVersionSpecificFields(T globalSessionInfo,
                                                                Map<String, Object> sessionMap,
                                                                Map<String, MachineInformation> dnToMachineInformationMap,
                                                                S context);

   /** Creates the context of the operation. */
   protected S createContext(GlobalSessionOperationType globalSessionOperationType) {
      // This cast is unchecked. A subclass whose context type S is a subtype of
      // GlobalSessionReadOperationContextV1 must override this method. Otherwise the wrong type
      // only fails later, when it is used as S.
      S context = (S) new GlobalSessionReadOperationContextV1();
      loadContext(context, globalSessionOperationType);
      return context;
   }

   /** Loads the context of the operation. */
   protected void loadContext(S context, GlobalSessionOperationType globalSessionOperationType) {
      try {
         // The context is loaded once per request. The pod, site and folder maps and the permitted
         // folder sets are then reused for every session, instead of being queried per session.
         context.setLocalPodCn(FederationUtil.getLMVLocalPodGuid());
         context.setGlobalServerInDesktopMode(settingsHelper.getEnableServerInSingleUserMode());
         // populate pod info
         globalSessionHelper.populatePodIdAndCnMaps(context.getPodIdToCnMap(), context.getPodCnToIdMap());
         // populate site info
         context.setSiteCnToIdMap(globalSessionHelper.getSiteCnToIdMap());

         context.setGlobalFolderDnToIdMap(inventoryHelper.prepareAdamGlobalFolderDnToIdMap());
         context.setPermittedGlobalFolderDNs(permissionHelper.getPermittedGlobalFolderDNs(globalSessionOperationType.getGlobalPrivileges()));
         context.setPermittedLocalFolderDNs(permissionHelper.getPermittedFolderDNs(globalSessionOperationType.getLocalPrivileges()));
      } catch (ADAMServerException | DataLayerException e) {
         LOG.trace(UNEXPECTED_EXCEPTION_MESSAGE, e);
         throw new UnexpectedServerException("inventory.global-session.read.unexpected.error", null, e);
      }
   }

   /**
    * Queries global sessions by operation type.
    */
   @Override
   public List<T> queryGlobalSessionsForOperationType(String userId, String hostingPodId, String brokeringPodId, GlobalSessionOperationType globalSessionOperationType, Set<String> sessionIdsToQuery) {
      S context = createContext(globalSessionOperationType);

      // The context must be created first, because pod ID validation resolves IDs through its pod
      // ID to CN map.
      globalSessionHelper.validateUserId(userId);
      // this method will throw an exception if the pod ID is not found
      String hostingPodCn = globalSessionHelper.validatePodIdAndGetCn(hostingPodId, context.getPodIdToCnMap());
      String brokeringPodCn = globalSessionHelper.validatePodIdAndGetCn(brokeringPodId, context.getPodIdToCnMap());

      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }
      List<String> scaSessionIds = new ArrayList<>();
      extractSessionIdFromFilter(baseFilter, scaSessionIds);

      // Only the first internal session ID found outside any OR in the filter is passed to the brokering service
      // to narrow the query. The full filter is still applied to the built models at the end, so
      // other conditions, and any further IDs, are checked in memory.
      Map<String, Object> allSessionsMap = getSessionMapFromLinkedModeBrokeringService(userId, hostingPodCn, brokeringPodCn, scaSessionIds.isEmpty() ? null : scaSessionIds.get(0));
      // A null or empty answer returns an empty list directly, without applying the filter.
      if (allSessionsMap == null || allSessionsMap.isEmpty()) {
         LOG.trace("VIPA returns empty list for user:: {}, pod :: {}, brokering pod :: {}.", userId, hostingPodId, brokeringPodId);
         return Collections.emptyList();
      }
      DesktopTracker desktopTracker = DesktopTracker.getInstance();

      Map<String, MachineInformation> dnToMachineInformationMap = new HashMap<>();
      // This map is shared by every session in the request. Sessions on the same machine DN then
      // look up the desktop tracker only once. A DN whose lookup returns null is not stored by
      // computeIfAbsent, so it is looked up again for each such session.
      List<T> globalSessionInfos = allSessionsMap.values().stream()
                                                          .map(sessionsForPod -> (List<Map<String, Object>>) sessionsForPod)
                                                          .filter(sessionListForPod -> !sessionListForPod.isEmpty())
                                                          .flatMap(Collection::stream)
                                                          .filter(sessionMapForOneSession -> !sessionMapForOneSession.isEmpty())
                                                          .map(sessionMapForOneSession -> prepareGlobalSessionInfoFromMap(context, sessionMapForOneSession, globalSessionOperationType,
                                                                                                                                       desktopTracker, dnToMachineInformationMap, sessionIdsToQuery))
                                                          .filter(Objects::nonNull)
                                                          .collect(Collectors.toList());
      // A null filter keeps every built session.
      return filter(globalSessionInfos, baseFilter);
   }

   /** Filters global session infos based on the provided base filter. */
   private List<T> filter(List<T> globalSessionInfos, BaseFilter baseFilter) {
      // With no filter, every session is kept.
      Predicate<T> filter = globalSessionInfo -> true;

      if(baseFilter != null) {
         filter = filterHelper.createFilter(baseFilter);
      }
      return globalSessionInfos.stream().filter(filter).collect(Collectors.toList());
   }

   /** Gets a map of pod CN to vector of sessions from Linked Mode Brokering Service. */
   private static Map<String, Object> getSessionMapFromLinkedModeBrokeringService(String userId,
                                                                                  String hostingPodCn,
                                                                                  String brokeringPodCn,
                                                                                  String scaSessionId) {
      String authenticatedUserId = getIdOfAuthenticatedUser();
      try {
         // Any exception from the brokering service, checked or unchecked, is wrapped in the same
         // unexpected-server error.
         return LinkedModeBrokeringService.getInstance().querySessions(authenticatedUserId, userId, hostingPodCn, brokeringPodCn, null, null, scaSessionId);
      } catch (Exception e) {
         LOG.trace(UNEXPECTED_EXCEPTION_MESSAGE, e);
         throw new UnexpectedServerException("inventory.global-session.read.unexpected.error", null, e);
      }
   }

   /** Gets the user ID from the authentication. */
   private static String getIdOfAuthenticatedUser() {
      // A request without an authenticated principal SID fails here, before the brokering service
      // is called.
      return AuthenticationUtil.getPrincipalUserSID().orElseThrow(() -> new UnexpectedServerException("inventory.authenticated.user.read.unexpected.error", (Object[])null));
   }

   /** Prepares global session info from session map. */
   private T prepareGlobalSessionInfoFromMap(S context,
                                                 Map<String, Object> sessionMap,
                                                 GlobalSessionOperationType globalSessionOperationType,
                                                 DesktopTracker desktopTracker,
                                                 Map<String, MachineInformation> dnToMachineInformationMap,
                                                 Set<String> sessionIdsToQuery) {
      T globalSessionInfo = createModel();

      // populate ID
      populateId(globalSessionInfo, sessionMap);
      // filter by ID
      if (sessionIdsToQuery != null && sessionIdsToQuery.stream().noneMatch(globalSessionInfo.getId()::equalsIgnoreCase)) {
         return null;
      }

      // Operations other than QUERY fill only the fields that the permission check and the caller
      // need. Order matters. Common data must come before entitlement data, which reads the
      // session type. Pod data must come before local data. Pod, entitlement and local data must come
      // before setHasPermissionForOperation, which reads isResourcedRemotely and the folder DNs.
      if (GlobalSessionOperationType.QUERY != globalSessionOperationType) {
         populateCommonData(globalSessionInfo, sessionMap);
         populatePodData(globalSessionInfo, sessionMap, context.getPodCnToIdMap(), context.getLocalPodCn());
         populateGlobalEntitlementData(globalSessionInfo, sessionMap, context.getGlobalFolderDnToIdMap());
         populateLocalData(globalSessionInfo, desktopTracker, dnToMachineInformationMap, context.isGlobalServerInDesktopMode());
         populatePoolTypeAndSourceData(globalSessionInfo, sessionMap);
         setHasPermissionForOperation(globalSessionInfo, context);
         return globalSessionInfo;
      }
      // populate common data
      populateCommonData(globalSessionInfo, sessionMap);
      // populate user data
      populateUserData(globalSessionInfo, sessionMap);
      // populate time metrics
      populateTimeMetrics(globalSessionInfo, sessionMap);
      // populate client data
      populateClientData(globalSessionInfo, sessionMap);
      // populate security gateway data
      populateSecurityGatewayData(globalSessionInfo, sessionMap);
      // populate pod data
      populatePodData(globalSessionInfo, sessionMap, context.getPodCnToIdMap(), context.getLocalPodCn());
      // populate site data
      populateSiteData(globalSessionInfo, sessionMap, context.getSiteCnToIdMap());
      // populate global entitlement data
      populateGlobalEntitlementData(globalSessionInfo, sessionMap, context.getGlobalFolderDnToIdMap());
      // populate local data(pool, machine, access group IDs, local inventory folder DNs)
      populateLocalData(globalSessionInfo, desktopTracker, dnToMachineInformationMap, context.isGlobalServerInDesktopMode());
      // populate agent version and application names
      populateNamesAndVersionData(globalSessionInfo, sessionMap);
      // populate pool type and source data
      populatePoolTypeAndSourceData(globalSessionInfo, sessionMap);
      // populate api version specific fields
      populateAPIVersionSpecificFields(globalSessionInfo, sessionMap, dnToMachineInformationMap, context);
      // if logged in user has permission
      setHasPermissionForOperation(globalSessionInfo, context);
      return globalSessionInfo;
   }

   /** Populates the ID from the session map. */
   private void populateId(T globalSessionInfo, Map<String, Object> sessionMap) {
      String scaSessionId = (String) sessionMap.get(SCA_SESSION_ID);
      globalSessionInfo.setScaSessionId(scaSessionId);
      // The API ID is derived from the SCA session ID rather than exposed directly. The
      // internalSessionId filter instead carries the Base64 form of the raw SCA ID.
      String id = RestStringUtils.generateUUIDString(scaSessionId);
      globalSessionInfo.setId(id);
   }

   /** Populates the common data from the session map. */
   private void populateCommonData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String sessionType = (String) sessionMap.get(TYPE);
      globalSessionInfo.setSessionType(SessionType.getValueOf(sessionType));
      String sessionStateFromMap = (String) sessionMap.get(STATE);
      SessionState sessionState = SessionState.getValueOf(sessionStateFromMap);
      globalSessionInfo.setSessionState(sessionState);
      String sessionProtocol = (String) sessionMap.get(PROTOCOL);
      // A disconnected session gets no protocol. The field stays unset even when the map has a
      // value for it.
      if (!isSessionDisconnected(sessionState)) {
         globalSessionInfo.setSessionProtocol(SessionProtocol.getValueOf(sessionProtocol));
      }
   }

   /** Checks if session is disconnected. */
   private static boolean isSessionDisconnected(SessionState sessionState) {
      return SessionState.DISCONNECTED == sessionState;
   }

   /** Populates user data from session map. */
   private void populateUserData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String userId = (String) sessionMap.get(USER_SID);
      String brokerUserId = (String) sessionMap.get(BROKER_USER_SID);
      // Boolean.parseBoolean treats a missing or non-"true" value as false, case-insensitively.
      boolean unauthenticated = Boolean.parseBoolean((String) sessionMap.get(UNAUTHENTICATED_ACCESS));
      if (!RestStringUtils.isBlank(userId)) {
         globalSessionInfo.setUserId(userId.toUpperCase());
      }
      if (!RestStringUtils.isBlank(brokerUserId)) {
         globalSessionInfo.setBrokerUserId(brokerUserId.toUpperCase());
         // For unauthenticated access, the broker user SID replaces any user SID set above. Both
         // are upper-cased, so comparisons elsewhere see one case.
         if (Boolean.TRUE.equals(unauthenticated)) {
            globalSessionInfo.setUserId(brokerUserId.toUpperCase());
         }
      }
      globalSessionInfo.setUnauthenticated(unauthenticated);
   }

   /** Populates time metrics from the session map. */
   private void populateTimeMetrics(T globalSessionInfo, Map<String, Object> sessionMap) {

      long startTimeInSeconds = InventoryUtil.parseStringToLong((String) sessionMap.get(START_TIME));
      long startTickInMs = InventoryUtil.parseStringToLong((String) sessionMap.get(START_TICK));
      long lastConnectTickInMs = InventoryUtil.parseStringToLong((String) sessionMap.get(LAST_CONNECT_TICK));
      long lastDisconnectTickInMs = InventoryUtil.parseStringToLong((String) sessionMap.get(LAST_DISCONNECT_TICK));
      String idleDurationString = (String)  sessionMap.get(IDLE_DURATION);

      // A zero start time leaves the start time, disconnected time and last duration unset. The
      // ticks are milliseconds and are combined with the start time only once it is in
      // milliseconds.
      if (startTimeInSeconds != 0) {
         // The map holds seconds. For example, 120 becomes 120000 ms.
         long startTimeInMs = startTimeInSeconds * MILLISECOND_FACTOR;
         globalSessionInfo.setStartTime(startTimeInMs);
         globalSessionInfo.setDisconnectedTime(InventoryUtil.getLastDisconnectTimeInMs(startTimeInMs,
                                                                                       startTickInMs,
                                                                                       lastDisconnectTickInMs));
         globalSessionInfo.setLastSessionDurationMs(InventoryUtil.getLastSessionDurationInMs(startTimeInMs,
                                                                                                 startTickInMs,
                                                                                                 lastConnectTickInMs,
                                                                                                 lastDisconnectTickInMs));
      }
      // Idle duration is reported only for connected sessions with a non-blank value.
      if (SessionState.CONNECTED == globalSessionInfo.getSessionState() && !RestStringUtils.isBlank(idleDurationString)) {
         globalSessionInfo.setIdleDuration(InventoryUtil.parseStringToLong(idleDurationString));
      }
   }

   /** Populates client data from the session map. */
   private void populateClientData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String clientType = (String) sessionMap.get(CLIENT_TYPE);
      String clientLocationId = (String) sessionMap.get(CLIENT_LOCATION_ID);
      String clientName = (String) sessionMap.get(CLIENT_NAME);
      String clientAddress = (String) sessionMap.get(CLIENT_ADDRESS);
      String clientVersion = (String) sessionMap.get(CLIENT_VERSION);

      final ClientData clientData = new ClientData();
      // The type is set even when the map has no client type; the enum's getValueOf decides the
      // result for null.
      clientData.setType(ClientType.getValueOf(clientType));
      if (!RestStringUtils.isBlank(clientLocationId)) {
         clientData.setLocationId(clientLocationId);
      }
      if (!RestStringUtils.isBlank(clientName)) {
         clientData.setName(clientName);
      }
      if (!RestStringUtils.isBlank(clientAddress)) {
         clientData.setAddress(clientAddress);
      }
      if (!RestStringUtils.isBlank(clientVersion)) {
         clientData.setVersion(InventoryUtil.getClientVersionFromVersionString(clientVersion));
      }
      globalSessionInfo.setClientData(clientData);
   }

   /** Populates security gateway data from the session map. */
   private void populateSecurityGatewayData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String securityGatewayId = (String) sessionMap.get(SECURITY_GATEWAY_ID);
      String securityGatewayIpAddress = (String) sessionMap.get(SECURITY_GATEWAY_IP_ADDRESS);
      String securityGatewayLocation = (String) sessionMap.get(SECURITY_GATEWAY_LOCATION);

      SecurityGatewayData securityGatewayData = new SecurityGatewayData();
      if (!RestStringUtils.isBlank(securityGatewayId)) {
         securityGatewayData.setDomainName(securityGatewayId);
      }
      if (!RestStringUtils.isBlank(securityGatewayIpAddress)) {
         securityGatewayData.setAddress(securityGatewayIpAddress);
      }
      // The location is always set, whatever getValueOf yields for a missing value.
      securityGatewayData.setLocation(SecurityGatewayLocation.getValueOf(securityGatewayLocation));

      globalSessionInfo.setSecurityGatewayData(securityGatewayData);
   }

   /** Populates pod data from the session map. */
   private void populatePodData(T globalSessionInfo, Map<String, Object> sessionMap, Map<String, String> podCnToIdMap, String localPodCn) {
      String hostingPodCn = (String) sessionMap.get(POD_CN);
      String brokeringPodCn = (String) sessionMap.get(BROKERING_POD_CN);
      String hostingPodName = (String) sessionMap.get(POD_NAME);
      // set both pod CN and ID
      globalSessionInfo.setHostingPodCN(hostingPodCn);
      // A hosting pod CN unknown to the map gives a null pod ID, while the CN is still recorded.
      globalSessionInfo.setPodId(podCnToIdMap.get(hostingPodCn));
      // The CN comparison ignores case. A hosting pod CN missing from the map counts as remote.
      globalSessionInfo.setResourcedRemotely(!localPodCn.equalsIgnoreCase(hostingPodCn));
      globalSessionInfo.setHostingPodName(hostingPodName);
      // With no brokering pod CN, the brokering CN, ID and remote flag all stay unset.
      if (!RestStringUtils.isBlank(brokeringPodCn)) {
         globalSessionInfo.setBrokeringPodCN(brokeringPodCn);
         globalSessionInfo.setBrokeringPodId(podCnToIdMap.get(brokeringPodCn));
         globalSessionInfo.setBrokeredRemotely(!localPodCn.equalsIgnoreCase(brokeringPodCn));
      }
   }

   /** Populates site data from the session map. */
   private void populateSiteData(T globalSessionInfo, Map<String, Object> sessionMap, Map<String, String> siteCnToIdMap) {
      String siteCn = (String) sessionMap.get(SITE_CN);
      if (!RestStringUtils.isBlank(siteCn)) {
         // set site ID
         globalSessionInfo.setSiteId(siteCnToIdMap.get(siteCn));
      }
   }

   /** Populates global entitlement data from the session map. */
   private void populateGlobalEntitlementData(T globalSessionInfo, Map<String, Object> sessionMap, Map<String, String> globalFolderDnToIdMap) {
      String globalEntitlementCn = (String) sessionMap.get(ENTITLEMENT_CN);
      List<String> globalApplicationEntitlementCns = (List<String>) sessionMap.get(GLOBAL_APPLICATION_ENTITLEMENT_CNS);

      // With neither a desktop CN nor application CNs, the entitlement IDs, global folder DNs and
      // federated group IDs all stay unset.
      if (RestStringUtils.isBlank(globalEntitlementCn) && CollectionUtils.isEmpty(globalApplicationEntitlementCns)) {
         return;
      }
      List<GlobalEntitlement> globalEntitlements = Collections.emptyList();
      // desktop session
      if (SessionType.DESKTOP == globalSessionInfo.getSessionType() && !RestStringUtils.isBlank(globalEntitlementCn)) {
         globalEntitlements = getGlobalDesktopEntitlement(globalEntitlementCn);
         populateGlobalDesktopEntitlementId(globalSessionInfo, globalEntitlements);
      // app or shared session
      } else if (!CollectionUtils.isEmpty(globalApplicationEntitlementCns)) {
         globalEntitlements = getGlobalApplicationEntitlements(globalApplicationEntitlementCns);
         populateGlobalApplicationEntitlementIds(globalSessionInfo, globalEntitlements);
      }
      // When no CN resolves to an entitlement, the folder and group data stay unset.
      if (globalEntitlements.isEmpty()) {
         return;
      }
      // populate both folder DNs and group IDs
      populateGlobalFolderDNs(globalSessionInfo, globalEntitlements);
      // This must follow populateGlobalFolderDNs, because it reads the DNs set there.
      populateFederatedAccessGroupIds(globalSessionInfo, globalFolderDnToIdMap);
   }

   /** Gets global desktop entitlement based on global entitlement CN. */
   private List<GlobalEntitlement> getGlobalDesktopEntitlement(String globalEntitlementCn) {
      Optional<GlobalEntitlement> globalEntitlement = globalSessionHelper.getGlobalEntitlementByCn(globalEntitlementCn);
      if (globalEntitlement.isEmpty()) {
         return Collections.emptyList();
      }
      return List.of(globalEntitlement.get());
   }

   /** Populates global desktop entitlement ID. */
   private void populateGlobalDesktopEntitlementId(T globalSessionInfo, List<GlobalEntitlement> globalEntitlements) {
      if (globalEntitlements.isEmpty()) {
         return;
      }
      // A desktop session carries at most one entitlement, built from the single CN above.
      String globalDesktopEntitlementId = globalEntitlements.get(0).getObjectGUID();
      globalSessionInfo.setGlobalDesktopEntitlementId(globalDesktopEntitlementId);
   }

   /** Gets the list of global application entitlements based on the list of global entitlement CNs. */
   private List<GlobalEntitlement> getGlobalApplicationEntitlements(List<String> globalApplicationEntitlementCns) {
      // Blank and repeated CNs are dropped before lookup, so each CN is queried once. CNs that
      // resolve to nothing are skipped silently.
      return globalApplicationEntitlementCns.stream()
                                            .filter(geCn -> !RestStringUtils.isBlank(geCn))
                                            .distinct()
                                            .map(globalSessionHelper::getGlobalEntitlementByCn)
                                            .filter(Optional::isPresent)
                                            .map(Optional::get)
                                            .collect(Collectors.toList());
   }

   /** Populates global application entitlement ID list*/
   private void populateGlobalApplicationEntitlementIds(T globalSessionInfo, List<GlobalEntitlement> globalEntitlements) {
      // A set, so two entitlements with the same GUID yield one ID.
      Set<String> globalApplicationEntitlementIds = globalEntitlements.stream()
                                                                      .map(GlobalEntitlement::getObjectGUID)
                                                                      .collect(Collectors.toSet());
      globalSessionInfo.setGlobalApplicationEntitlementIds(globalApplicationEntitlementIds);
   }

   /** Populates global folder DNs. */
   private void populateGlobalFolderDNs(T globalSessionInfo, List<GlobalEntitlement> globalEntitlements) {
      Set<String> globalFolderDNs = globalEntitlements.stream()
                                                      .map(GlobalEntitlement::getAdminFolderDN)
                                                      .distinct()
                                                      .map(folderDN -> Objects.requireNonNullElse(folderDN, "OU=Groups,DC=vdiglobal,DC=horizon,DC=internal"))
                                                      .collect(Collectors.toSet());
      globalSessionInfo.setGlobalFolderDNs(globalFolderDNs);
   }

   /** Populates group IDs. */
   private void populateFederatedAccessGroupIds(T globalSessionInfo, Map<String, String> globalFolderDnToIdMap) {
      // Folder DNs missing from the map are dropped, so the group ID set can be smaller than the
      // folder set.
      Set<String> federatedAccessGroupIds = globalSessionInfo.getGlobalFolderDNs()
                                                             .stream()
                                                             .map(globalFolderDnToIdMap::get)
                                                             .filter(Objects::nonNull)
                                                             .collect(Collectors.toSet());
      globalSessionInfo.setFederatedAccessGroupIds(federatedAccessGroupIds);
   }

   /** Populates local information */
   private void populateLocalData(T globalSessionInfo, DesktopTracker desktopTracker,
                                                           Map<String, MachineInformation> dnToMachineInformationMap,
                                                           boolean globalServerInDesktopMode) {
      // session is resourced remotely, here we don't populate those pool, machine, access group IDs as well as local folder DN, since they don't exist in current pod inventory.
      if (globalSessionInfo.isResourcedRemotely()) {
         // Machine, pool, farm and access group data exist only in this pod's inventory. For
         // remote sessions, the local folder DN also stays null.
         return;
      }
      String scaSessionId = globalSessionInfo.getScaSessionId();
      String machineDN = FarmImp.getMachineDNFromSessionId(scaSessionId);

      if (machineDN == null) {
         // When the session ID yields no machine DN, the session is placed under the local root
         // folder. Only users permitted there, or via global folders, then pass the permission
         // check.
         globalSessionInfo.setLocalFolderDN("OU=Groups,DC=vdi,DC=horizon,DC=internal");
         return;
      }
      globalSessionInfo.setMachineDN(machineDN);

      // get pool and machine information from tracker
      MachineInformation machineInformation = dnToMachineInformationMap.computeIfAbsent(machineDN, desktopTracker::getMachineInfoByDn);
      // Same fallback as above for a machine unknown to the tracker. The machine DN is still
      // recorded.
      if (machineInformation == null) {
         globalSessionInfo.setLocalFolderDN("OU=Groups,DC=vdi,DC=horizon,DC=internal");
         return;
      }
      String localFolderDN = Objects.requireNonNullElse(machineInformation.getPoolFolderDN(), "OU=Groups,DC=vdi,DC=horizon,DC=internal");
      globalSessionInfo.setLocalFolderDN(localFolderDN);
      // The machine and access group IDs are set before the pool check below, so they are filled
      // even when pool data is missing.
      populateMachineRdsServerAccessGroupId(globalSessionInfo, machineInformation, globalServerInDesktopMode);

      PoolInformation poolInformation = machineInformation.getPoolInformation();
      if (poolInformation == null) {
         return;
      }
      if (SessionType.APPLICATION == globalSessionInfo.getSessionType()) {
         populateDesktopPoolFarmIdForAppSession(globalSessionInfo, poolInformation);
      } else {
         populateDesktopPoolFarmIdForDesktopSession(globalSessionInfo, poolInformation);
      }
   }

   /** Populates machine and RDS server ID, and local access group ID. */
   private void populateMachineRdsServerAccessGroupId(T globalSessionInfo,
                                                      MachineInformation machineInformation,
                                                      boolean globalServerInDesktopMode) {
      String machineObjectGuid = machineInformation.getMachineObjectGUID();
      PoolInformation poolInformation = machineInformation.getPoolInformation();
      String rdsServerId = null;
      String machineId = null;
      String accessGroupObjectGuid = null;
      // Evaluating RDS host VM within a farm and a single-user host VM within a desktop pool.
      if (poolInformation != null) {
         // A farm means an RDS host, whose GUID goes to the RDS server ID. Otherwise it is a
         // single-user machine. Exactly one of the two is set.
         if (poolInformation.isFarm()) {
            rdsServerId = machineObjectGuid;
         } else {
            machineId = machineObjectGuid;
         }
         accessGroupObjectGuid = poolInformation.getAccessGroupObjectGUID();
      // Unmanaged machine without pool info: the OS version decides between RDS server and machine, and no access group ID is set.
      } else if (machineInformation instanceof UnManagedMachineInformation pm) {
         if (InventoryUtil.checkMultiUserOsVersion(pm, globalServerInDesktopMode)) {
            rdsServerId = machineObjectGuid;
         } else {
            machineId = machineObjectGuid;
         }
      }
      globalSessionInfo.setMachineId(machineId);
      globalSessionInfo.setRdsServerId(rdsServerId);
      globalSessionInfo.setLocalAccessGroupId(accessGroupObjectGuid);
   }

   /** Populates desktop pool and farm ID for app session. */
   private void populateDesktopPoolFarmIdForAppSession(T globalSessionInfo, PoolInformation poolInformation) {
      String normalizedItemDn = poolInformation.getNormalizedItemDn();
      String serverGroupObjectGUID = poolInformation.getServerGroupObjectGUID();
      String desktopPoolObjectGUID = poolInformation.getDesktopPoolObjectGUID();
      String desktopPoolId = null;
      String farmId = null;
      // pool normalized DN won't be null if the pool exists, for app sessions, we don't show desktop pool detail even if the app session is hosted by farm.
      if (!RestStringUtils.isBlank(normalizedItemDn)) {
         if (poolInformation.isFarm()) {
            farmId = serverGroupObjectGUID;
         } else {
            desktopPoolId = desktopPoolObjectGUID;
         }
      }
      globalSessionInfo.setDesktopPoolId(desktopPoolId);
      globalSessionInfo.setFarmId(farmId);
   }

   /** Populates desktop pool and farm ID for desktop session. */
   private void populateDesktopPoolFarmIdForDesktopSession(T globalSessionInfo, PoolInformation poolInformation) {
      String normalizedItemDn = poolInformation.getNormalizedItemDn();
      String serverGroupObjectGUID = poolInformation.getServerGroupObjectGUID();
      String desktopPoolObjectGUID = poolInformation.getDesktopPoolObjectGUID();
      String desktopPoolId = null;
      String farmId = null;
      // pool normalized DN won't be null if the pool exists, for desktop sessions, we show pool ID even if the desktop session is hosted by farm.
      if (!RestStringUtils.isBlank(normalizedItemDn)) {
         if (poolInformation.isFarm()) {
            desktopPoolId = desktopPoolObjectGUID;
            farmId = serverGroupObjectGUID;
         } else {
            desktopPoolId = desktopPoolObjectGUID;
         }
      }
      globalSessionInfo.setDesktopPoolId(desktopPoolId);
      globalSessionInfo.setFarmId(farmId);
   }

   /** Populates agent version, application names, desktop name, dns name, and forever session display flag. */
   private void populateNamesAndVersionData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String agentVersion = (String) sessionMap.get(AGENT_VERSION);
      String appIdHistory = (String) sessionMap.get(APP_ID_HISTORY);
      String desktopName = (String) sessionMap.get(DESKTOP_NAME);
      String serverDnsName = (String) sessionMap.get(SERVER_DNS_NAME);
      Boolean foreverSession = (Boolean) sessionMap.get(FOREVER_SESSION);

      if (!RestStringUtils.isBlank(agentVersion)) {
         globalSessionInfo.setAgentVersion(agentVersion);
      }
      // get application names
      if (!RestStringUtils.isBlank(appIdHistory)) {
         // Set.copyOf drops repeated application names. It throws on a null element or a null
         // list.
         Set<String> applicationNames = Set.copyOf(FarmImp.splitAppHistory(appIdHistory));
         globalSessionInfo.setApplicationNames(applicationNames);
      }
      if (!RestStringUtils.isBlank(desktopName)) {
         globalSessionInfo.setDesktopPoolOrFarmName(desktopName);
      }
      if (!RestStringUtils.isBlank(serverDnsName)) {
         globalSessionInfo.setMachineOrRdsServerDnsName(serverDnsName);
      }
      // Set even when absent, so the flag may be null.
      globalSessionInfo.setForeverSession(foreverSession);
   }

   /** Populates pool type and source. */
   private void populatePoolTypeAndSourceData(T globalSessionInfo, Map<String, Object> sessionMap) {
      String poolTypeString = (String) sessionMap.get(POOL_TYPE);
      if (!RestStringUtils.isBlank(poolTypeString)) {
         // PoolType.valueOf needs an exact constant name and throws IllegalArgumentException on
         // any other value.
         PoolType poolType = PoolType.valueOf(poolTypeString);
         DesktopPoolEnums.DesktopPoolType desktopPoolOrFarmType = InventoryUtil.getDesktopPoolType(poolType);
         DesktopPoolEnums.DesktopPoolSource desktopPoolOrFarmSource = InventoryUtil.getDesktopPoolSource(poolType);
         globalSessionInfo.setPoolType(poolType);
         globalSessionInfo.setDesktopPoolOrFarmType(desktopPoolOrFarmType);
         globalSessionInfo.setDesktopPoolOrFarmSource(desktopPoolOrFarmSource);
      }
   }

   /** Sets flag for logged in user has permission to proceed with operation for a session. */
   private void setHasPermissionForOperation(T globalSessionInfo, S context) {
   // GIVEN: global session info, permitted folders for a certain operation.
   // WHEN: checking whether logged in user has permission to proceed for a session.
   // THEN: logged in user has permission if the logged in user has global roles sharing permitted folders with the session, or local roles over local folder associated with the base session.
      boolean hasPermission = true;
      // Global session info
      Set<String> sessionGlobalFolderDNs = globalSessionInfo.getGlobalFolderDNs();
      String sessionLocalFolderDN = globalSessionInfo.getLocalFolderDN();
      // Logged in user
      Set<String> permittedGlobalFolderDNs = context.getPermittedGlobalFolderDNs();
      Set<String> permittedLocalFolderDNs = context.getPermittedLocalFolderDNs();

      // 1. Skip for global root folder, current session is global one with folder DN pointing to global root folder, then permission is granted at global scope.
      // 2. Skip for local root folder, current session is base, and permission is granted at local scope.
      boolean skipForGlobalRootFolder = hasPermissionForFolder(permittedGlobalFolderDNs, "OU=Groups,DC=vdiglobal,DC=horizon,DC=internal")
         && !CollectionUtils.isEmpty(sessionGlobalFolderDNs);
      // The local root folder grants access to local sessions only, and only when no global folder
      // matches. Remote sessions never use it.
      boolean skipForLocalRootFolder = hasPermissionForFolder(permittedLocalFolderDNs, "OU=Groups,DC=vdi,DC=horizon,DC=internal");
      if (!skipForGlobalRootFolder) {
         // Session has global folders, then logged in user must have permission via global roles.
         boolean hasPermissionForGlobalFolders = hasPermissionForGlobalFolders(permittedGlobalFolderDNs, sessionGlobalFolderDNs);
         // For global session, permission is granted via global roles.
         if (globalSessionInfo.isResourcedRemotely()) {
            // A remote session has no local folder, so only global roles can grant access.
            hasPermission = hasPermissionForGlobalFolders;
         // For base session.
         } else {
            boolean hasPermissionForLocalFolder = hasPermissionForFolder(permittedLocalFolderDNs, sessionLocalFolderDN);
            // 3. Base session without global scope, as local roles can be only applied to inventory from the same pod, so it must be base session. Check permission based on local roles.
            // 4. Base session with global scope and logged in user doesn't have global roles over global folders, but has local roles over local folder.
            if (!skipForLocalRootFolder && !hasPermissionForGlobalFolders) {
               hasPermission = hasPermissionForLocalFolder;
            }
         }
      }
      globalSessionInfo.setHasPermissionForGlobalSessionOperation(hasPermission);
   }

   /** Checks if logged in user has permission at any one of the session global folders. */
   private static boolean hasPermissionForGlobalFolders(Set<String> permittedGlobalFolderDNs,
                                                        Set<String> sessionGlobalFolderDNs) {
      // True when any permitted global folder matches any session global folder, ignoring case.
      return !CollectionUtils.isEmpty(sessionGlobalFolderDNs) && permittedGlobalFolderDNs.stream()
                                     .anyMatch(globalFolderDN -> hasPermissionForFolder(sessionGlobalFolderDNs, globalFolderDN));
   }

   /** Checks if logged in user has permission for the folder. */
   private static boolean hasPermissionForFolder(Set<String> permittedFolderDNs, String folderDN) {
      // Case-insensitive membership test. A null folder DN never matches.
      return permittedFolderDNs.stream()
                               .anyMatch(folderDN::equalsIgnoreCase);
   }

   /**
    * Extracts session IDs from the filter.
    */
   private void extractSessionIdFromFilter(BaseFilter baseFilter, List<String> scaSessionIds) {
      // This walks AND filters recursively and collects every internalSessionId equality, in tree
      // order. IDs under an OR are not collected, since an OR may also match sessions with other
      // IDs. The name must match exactly, case included. The value is Base64-decoded
      // back to the raw SCA session ID.
      if (baseFilter instanceof EqualsFilter) {
         if (((EqualsFilter) baseFilter).getName().equals("internalSessionId")) {
            scaSessionIds.add(Base64.decode((String) ((EqualsFilter) baseFilter).getValue()));
         }
      } else if (baseFilter instanceof AndFilter) {
         ((AndFilter) baseFilter).getFilters().forEach(filter -> extractSessionIdFromFilter(filter, scaSessionIds));
      }
   }

}
