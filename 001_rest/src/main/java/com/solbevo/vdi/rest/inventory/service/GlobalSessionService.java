/*
 * Provides the global-session inventory service: it answers session queries in five response
 * shapes and runs bulk disconnect, logoff, reset, restart and send-message actions across pods.
 * Every public entry point except the single-session lookup first checks that the caller holds at
 * least one privilege of the operation type on some folder, then runs the federation check.
 * Queries go through one of five read operations built in the constructor, then are filtered per
 * session on its own permission flag and sorted with a comparator taken from the request's sorting
 * context. The select-all action variants turn a query on the newest read operation into per-pod
 * action specs before passing them to the action helper.
 */
package com.solbevo.vdi.rest.inventory.service;

import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.DISCONNECT;
import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.LOGOFF;
import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.QUERY;
import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.RESET;
import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.RESTART;
import static com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.SEND_MESSAGE;

import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionActionHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperation;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.GlobalSessionReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionActionSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionSendMessageSpec;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalSessionService {
   /**
    * Receives the bulk action calls; this class only adds privilege and federation checks in front
    * of it.
    */
   private final GlobalSessionActionHelper globalSessionActionHelper;
   private final GlobalSessionReadOperation<GlobalSessionInfo> globalSessionReadOperationV1;
   private final GlobalSessionReadOperation<GlobalSessionInfoV2> globalSessionReadOperationV2;
   private final GlobalSessionReadOperation<GlobalSessionInfoV3> globalSessionReadOperationV3;
   private final GlobalSessionReadOperation<GlobalSessionInfoV4> globalSessionReadOperationV4;

   private final GlobalSessionReadOperation<GlobalSessionInfoV5> globalSessionReadOperationV5;

   /**
    * Points at one of the versioned read operations; only the select-all action builder uses it,
    * so changing it changes which sessions a select-all action targets.
    */
   private final GlobalSessionReadOperation<? extends GlobalSessionInfo> latestGlobalSessionReadOperation;

   private final PermissionHelper permissionHelper;
   /**
    * Typed on the base GlobalSessionInfo, so one comparator can sort the results of every version;
    * sorted accepts it because each versioned info type is a subtype.
    */
   private final SortingHelper<GlobalSessionInfo> sortingHelper;

   /**
    * The read operations are not injected: each is created here from the same helpers, including
    * one FilterHelper typed on GlobalSessionInfoV4 that all five versions share.
    */
   @Autowired
   public GlobalSessionService(GlobalSessionActionHelper globalSessionActionHelper,
                               GlobalSessionHelper globalSessionHelper, InventoryHelper inventoryHelper,
                               PermissionHelper permissionHelper, SettingsHelper settingsHelper,
                               SortingHelper<GlobalSessionInfo> sortingHelper, FilterHelper<GlobalSessionInfoV4> filterHelper) {
      this.globalSessionActionHelper = globalSessionActionHelper;
      this.permissionHelper = permissionHelper;
      this.sortingHelper = sortingHelper;

      this.globalSessionReadOperationV1 = new GlobalSessionReadOperationV1<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
      this.globalSessionReadOperationV2 = new GlobalSessionReadOperationV2<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
      this.globalSessionReadOperationV3 = new GlobalSessionReadOperationV3<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
      this.globalSessionReadOperationV4 = new GlobalSessionReadOperationV4<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
      this.globalSessionReadOperationV5 = new GlobalSessionReadOperationV5<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);

      this.latestGlobalSessionReadOperation = globalSessionReadOperationV5; // if there is a new version, change this
   }

   /**
    * Returns sessions in the first response shape; unlike the V2 to V5 queries it has no switch,
    * so the per-session permission filter and sorting always apply.
    */
   public List<GlobalSessionInfo> queryGlobalSessions(String userId, String podId, String brokeringPodId) {
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      Comparator<GlobalSessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

      // Passing null as the last argument asks for sessions without restricting them to particular
      // session ids, in contrast to the lookup by session id below.
      return globalSessionReadOperationV1.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
            .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation).sorted(sorter)
            .collect(Collectors.toList());
   }

   /**
    * Defaults to filtering by per-session permission and sorting.
    */
   public List<GlobalSessionInfoV2> queryGlobalSessionsV2(String userId, String podId, String brokeringPodId) {
      return queryGlobalSessionsV2(userId, podId, brokeringPodId, true);
   }

   /**
    * When checkPrivilegeOnFolder is false, the list comes back exactly as the read operation
    * produced it, with no per-session permission filter and no sorting, although the comparator is
    * still built.
    */
   public List<GlobalSessionInfoV2> queryGlobalSessionsV2(String userId, String podId, String brokeringPodId, boolean checkPrivilegeOnFolder) {
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      Comparator<GlobalSessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
      if(!checkPrivilegeOnFolder) {
         return globalSessionReadOperationV2.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null);
      }
      return globalSessionReadOperationV2.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
            .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation).sorted(sorter)
            .collect(Collectors.toList());
   }

   /**
    * Looks up one session for a given operation type; it skips the folder privilege check and
    * relies on the permission flag of the found session instead.
    */
   public GlobalSessionInfo getGlobalSessionInfoByOperationType(String podId, String sessionId, GlobalSessionOperationType globalSessionOperationType) {
      FederationUtil.enforcePodFederationInitialized();

      // Reads with no user or brokering pod filter and only this session id; null entries are
      // dropped and the first remaining match is taken, so any further matches are ignored.
      Optional<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperationV1.queryGlobalSessionsForOperationType(null, podId, null, globalSessionOperationType, Collections.singleton(sessionId))
            .stream().filter(Objects::nonNull).findFirst();

      // An empty result, including one where every entry was null, is reported as not found with
      // the session id as the message argument.
      if (globalSessionInfos.isEmpty()) {
         throw new EntityNotFoundException("inventory.session.find.error", null, sessionId);
      }

      // A session that exists but whose permission flag is false yields a permission error naming
      // the session rather than a not-found error.
      if (!globalSessionInfos.get().hasPermissionForGlobalSessionOperation()) {
         throw new InsufficientPermissionException("helpdesk.session.read.permission.error", null, sessionId);
      }

      return globalSessionInfos.get();
   }

   /**
    * Acts on the caller-supplied specs as given; no per-session permission filter is applied here,
    * unlike the select-all overload.
    */
   public List<BulkGlobalSessionActionResponseInfo> disconnectGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
      enforcePrivilegeBasedOnOperationType(DISCONNECT, "inventory.global-session.disconnect.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.disconnectGlobalSessions(globalSessionActionSpecs);
   }

   /**
    * Select-all form: targets every session the query finds for these filters that carries the
    * permission flag.
    */
   public List<BulkGlobalSessionActionResponseInfo> disconnectGlobalSessions(String userId, String podId, String brokeringPodId) {
      enforcePrivilegeBasedOnOperationType(DISCONNECT, "inventory.global-session.disconnect.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.disconnectGlobalSessions(buildActionSpecsForSelectAll(userId, podId, brokeringPodId));
   }

   /**
    * The forced flag is passed unchanged to the action helper.
    */
   public List<BulkGlobalSessionActionResponseInfo> logOffGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs, boolean forced) {
      enforcePrivilegeBasedOnOperationType(LOGOFF, "inventory.global-session.logoff.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.logOffGlobalSessions(globalSessionActionSpecs, forced);
   }

   /**
    * Same target set as the select-all disconnect, built from the same query.
    */
   public List<BulkGlobalSessionActionResponseInfo> logOffGlobalSessions(String userId, String podId, String brokeringPodId, boolean forced) {
      enforcePrivilegeBasedOnOperationType(LOGOFF, "inventory.global-session.logoff.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.logOffGlobalSessions(buildActionSpecsForSelectAll(userId, podId, brokeringPodId), forced);
   }

   /**
    * Only a list-based form exists for reset; there is no select-all overload.
    */
   public List<BulkGlobalSessionActionResponseInfo> resetGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
      enforcePrivilegeBasedOnOperationType(RESET, "inventory.global-session.reset.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.resetGlobalSessions(globalSessionActionSpecs);
   }

   /**
    * Restart likewise accepts only explicit specs.
    */
   public List<BulkGlobalSessionActionResponseInfo> restartGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
      enforcePrivilegeBasedOnOperationType(RESTART, "inventory.global-session.restart.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.restartGlobalSessions(globalSessionActionSpecs);
   }

   /**
    * The spec carries both the message and its target action specs.
    */
   public List<BulkGlobalSessionActionResponseInfo> sendMessageToGlobalSessions(GlobalSessionSendMessageSpec globalSessionSendMessageSpec) {
      enforcePrivilegeBasedOnOperationType(SEND_MESSAGE, "inventory.global-session.message.send.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      return globalSessionActionHelper.sendMessageToGlobalSessions(globalSessionSendMessageSpec);
   }

   /**
    * Select-all form: any target specs already on the passed spec are replaced before sending.
    */
   public List<BulkGlobalSessionActionResponseInfo> sendMessageToGlobalSessions(String userId, String podId, String brokeringPodId,
                                                                                GlobalSessionSendMessageSpec globalSessionSendMessageSpec) {
      enforcePrivilegeBasedOnOperationType(SEND_MESSAGE, "inventory.global-session.message.send.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      // Mutates the caller's spec object in place.
      globalSessionSendMessageSpec.setGlobalSessionActionSpecs(buildActionSpecsForSelectAll(userId, podId, brokeringPodId));

      return globalSessionActionHelper.sendMessageToGlobalSessions(globalSessionSendMessageSpec);
   }

   /**
    * Groups the permitted sessions by pod into one spec per pod; for sessions (p1,a), (p1,b),
    * (p2,c) it yields two specs, p1 with ids {a,b} and p2 with {c}.
    */
   private List<GlobalSessionActionSpec> buildActionSpecsForSelectAll(String userId, String podId, String brokeringPodId) {
      // Sessions are read with the QUERY operation type whichever action follows, and grouped ids
      // go into a set, so a repeated id within a pod is kept once.
      return latestGlobalSessionReadOperation.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
            .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
            .collect(Collectors.groupingBy(GlobalSessionInfo::getPodId,
                  Collectors.mapping(GlobalSessionInfo::getId, Collectors.toSet())))
            .entrySet().stream()
            .map(e -> {
               // Spec order follows the iteration of the map built by groupingBy, which is not
               // sorted by pod id; a session whose pod id is null makes groupingBy throw a
               // NullPointerException.
               GlobalSessionActionSpec spec = new GlobalSessionActionSpec();
               spec.setPodId(e.getKey());
               spec.setIds(e.getValue());
               return spec;
            }).toList();
   }

   /**
    * Throws with the given message key unless the caller has at least one privilege of this
    * operation type on at least one folder.
    */
   private void enforcePrivilegeBasedOnOperationType(GlobalSessionOperationType globalSessionOperationType, String errorKey) {
      // One matching privilege on any folder is enough; finer per-session checks happen later
      // through each session's permission flag.
      if (permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(globalSessionOperationType.getAllPrivileges())) {
         return;
      }

      // The error event is recorded before the exception is thrown, so it is created only on the
      // failing path.
      permissionHelper.createInsufficientPermissionErrorEvent();
      throw new InsufficientPermissionException(errorKey, null);
   }

   
   /**
    * Defaults to filtering and sorting, as the V2 overload does.
    */
   public List<GlobalSessionInfoV3> queryGlobalSessionsV3(String userId, String podId, String brokeringPodId) {
      return queryGlobalSessionsV3(userId, podId, brokeringPodId, true);
   }

   /**
    * Same flow as the V2 query, with the third read operation.
    */
   public List<GlobalSessionInfoV3> queryGlobalSessionsV3(String userId, String podId, String brokeringPodId, boolean checkPrivilegeOnFolder) {
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      Comparator<GlobalSessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
      // With the flag off the raw read result is returned unfiltered and unsorted.
      if (!checkPrivilegeOnFolder) {
         return globalSessionReadOperationV3.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null);
      }
      // Stream.toList returns an unmodifiable list, so callers cannot add to or sort this result
      // in place, unlike the list collected in the V1 and V2 queries.
      return globalSessionReadOperationV3.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
              .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation).sorted(sorter).toList();
   }

   
   /**
    * Defaults to filtering and sorting.
    */
   public List<GlobalSessionInfoV4> queryGlobalSessionsV4(String userId, String podId, String brokeringPodId) {
      return queryGlobalSessionsV4(userId, podId, brokeringPodId, true);
   }

   /**
    * Same flow as the V3 query, using the fourth read operation.
    */
   public List<GlobalSessionInfoV4> queryGlobalSessionsV4(String userId, String podId, String brokeringPodId, boolean checkPrivilegeOnFolder) {
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      Comparator<GlobalSessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
      if (!checkPrivilegeOnFolder) {
         return globalSessionReadOperationV4.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null);
      }
      return globalSessionReadOperationV4.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
              .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation).sorted(sorter).toList();
   }

   /**
    * Defaults to filtering and sorting.
    */
   public List<GlobalSessionInfoV5> queryGlobalSessionsV5(String userId, String podId, String brokeringPodId) {
      return queryGlobalSessionsV5(userId, podId, brokeringPodId, true);
   }

   /**
    * Same flow with the fifth read operation, the one the select-all actions also read through the
    * latest read operation field.
    */
   public List<GlobalSessionInfoV5> queryGlobalSessionsV5(String userId, String podId, String brokeringPodId, boolean checkPrivilegeOnFolder) {
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      FederationUtil.enforcePodFederationInitialized();

      Comparator<GlobalSessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
      if (!checkPrivilegeOnFolder) {
         return globalSessionReadOperationV5.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null);
      }
      // The filtered, sorted result is unmodifiable, as with the V3 and V4 queries.
      return globalSessionReadOperationV5.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
              .stream().filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation).sorted(sorter).toList();
   }
}
