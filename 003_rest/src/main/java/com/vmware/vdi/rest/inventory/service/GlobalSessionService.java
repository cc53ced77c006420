/*
 * Serves the global-session REST operations. The query and bulk-action methods first require at
 * least one privilege for their operation type and then call enforcePodFederationInitialized.
 * Queries read sessions through a versioned read operation, keep only sessions whose own
 * permission flag is set, and sort them with a comparator built from the request's sorting
 * context. Actions are passed unchanged to GlobalSessionActionHelper. The single-session lookup
 * skips the folder-wide privilege gate and instead checks the flag on the session it finds.
 */
package com.vmware.vdi.rest.inventory.service;

import static com.vmware.vdi.rest.federation.util.FederationUtil.enforcePodFederationInitialized;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.DISCONNECT;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.LOGOFF;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.QUERY;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.RESET;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.RESTART;
import static com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType.SEND_MESSAGE;

import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalSessionActionHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalSessionHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalSessionReadOperation;
import com.vmware.vdi.rest.inventory.helper.GlobalSessionReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.GlobalSessionReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.InventoryHelper;
import com.vmware.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionActionSpec;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.vmware.vdi.rest.inventory.model.GlobalSessionSendMessageSpec;
import com.vmware.vdi.rest.inventory.model.SessionEnums.GlobalSessionOperationType;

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

   private final GlobalSessionActionHelper globalSessionActionHelper;
   /**
    * V1 reader producing GlobalSessionInfo; both the list query and the single-session lookup use
    * it.
    */
   private final GlobalSessionReadOperation<GlobalSessionInfo> globalSessionReadOperationV1;
   /**
    * V2 reader; only queryGlobalSessionsV2 uses it.
    */
   private final GlobalSessionReadOperation<GlobalSessionInfoV2> globalSessionReadOperationV2;
   private final PermissionHelper permissionHelper;
   /**
    * Typed for GlobalSessionInfo, yet it also sorts V2 results, which compiles because sorted
    * needs a comparator of a supertype of GlobalSessionInfoV2.
    */
   private final SortingHelper<GlobalSessionInfo> sortingHelper;

   @Autowired
   public GlobalSessionService(
         GlobalSessionActionHelper globalSessionActionHelper,
         GlobalSessionHelper globalSessionHelper, InventoryHelper inventoryHelper, PermissionHelper permissionHelper, SettingsHelper settingsHelper,
         SortingHelper<GlobalSessionInfo> sortingHelper, FilterHelper<GlobalSessionInfoV2> filterHelper) {

      this.globalSessionActionHelper = globalSessionActionHelper;
      this.permissionHelper = permissionHelper;
      this.sortingHelper = sortingHelper;
      // The two readers are built here rather than injected, and each gets the same helper
      // instances; filterHelper is typed for GlobalSessionInfoV2 but goes to the V1 reader as
      // well.
      this.globalSessionReadOperationV1 = new GlobalSessionReadOperationV1<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
      this.globalSessionReadOperationV2 = new GlobalSessionReadOperationV2<>(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);

   }

    public List<GlobalSessionInfo> queryGlobalSessions(String userId, String podId,
                                                       String brokeringPodId) {

      // The privilege gate runs before the federation check, so a caller holding none of the QUERY
      // privileges gets this permission error before federation is looked at.
      enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
      enforcePodFederationInitialized();

      // Sort order comes from the current request's sorting context, read through
      // QueryContextHolder.
      Comparator<GlobalSessionInfo> sorter =
            this.sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

      // Passes QUERY as the operation type and null where the single lookup passes a set of
      // session ids. Sessions whose hasPermissionForGlobalSessionOperation is false are dropped
      // before sorting, so the result can be shorter than what the reader returned.
      return globalSessionReadOperationV1.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
            .stream()
            .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
            .sorted(sorter)
            .collect(Collectors.toList());

   }

    public List<GlobalSessionInfoV2> queryGlobalSessionsV2(String userId, String podId,
                                                       String brokeringPodId) {

        enforcePrivilegeBasedOnOperationType(QUERY, "inventory.global-session.query.permission.error");
        enforcePodFederationInitialized();

        Comparator<GlobalSessionInfo> sorter =
                this.sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        // Same pipeline as the V1 query but over GlobalSessionInfoV2; the filter and comparator
        // written for GlobalSessionInfo apply because V2 elements are subtypes of it.
        return globalSessionReadOperationV2.queryGlobalSessionsForOperationType(userId, podId, brokeringPodId, QUERY, null)
                .stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .sorted(sorter)
                .collect(Collectors.toList());

    }

    /**
     * Looks up one session by pod and id for a given operation type, passing null for user and
     * brokering pod and a one-element id set. Nulls in the reader's result are skipped and the
     * first remaining entry is taken, so if several come back only the first counts. The
     * permission decision rests on that session's own flag rather than on a folder-wide privilege
     * check.
     */
    public GlobalSessionInfo getGlobalSessionInfoByOperationType(String podId, String sessionId,
                                                                 GlobalSessionOperationType globalSessionOperationType) {

      enforcePodFederationInitialized();
      Optional<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperationV1.queryGlobalSessionsForOperationType(null, podId,
            null, globalSessionOperationType, Collections.singleton(sessionId))
            .stream()
            .filter(Objects::nonNull)
            .findFirst();

      // Nothing non-null came back: reported as not found, with the session id as the message
      // argument.
      if (globalSessionInfos.isEmpty()) {
         throw new EntityNotFoundException("inventory.session.find.error", null, sessionId);
      }

      // Found but not permitted. The helpdesk read error key is used whatever operation type was
      // requested.
      if (!globalSessionInfos.get().hasPermissionForGlobalSessionOperation()) {
         throw new InsufficientPermissionException("helpdesk.session.read.permission.error", null,
               sessionId);
      }

      return globalSessionInfos.get();

   }

   /**
    * The action methods share one shape: a privilege gate for their own operation type, the
    * federation check, then delegation. The per-session outcomes come back from the helper as
    * BulkGlobalSessionActionResponseInfo entries.
    */
   public List<BulkGlobalSessionActionResponseInfo> disconnectGlobalSessions(
         List<GlobalSessionActionSpec> globalSessionActionSpecs) {

      enforcePrivilegeBasedOnOperationType(DISCONNECT, "inventory.global-session.disconnect.permission.error");
      enforcePodFederationInitialized();

      return globalSessionActionHelper.disconnectGlobalSessions(globalSessionActionSpecs);
   }

   public List<BulkGlobalSessionActionResponseInfo> logOffGlobalSessions(
         List<GlobalSessionActionSpec> globalSessionActionSpecs, boolean forced) {

      enforcePrivilegeBasedOnOperationType(LOGOFF, "inventory.global-session.logoff.permission.error");
      enforcePodFederationInitialized();

      // forced is passed through to the helper unchanged.
      return globalSessionActionHelper.logOffGlobalSessions(globalSessionActionSpecs, forced);
   }

   public List<BulkGlobalSessionActionResponseInfo> resetGlobalSessions(
         List<GlobalSessionActionSpec> globalSessionActionSpecs) {

      enforcePrivilegeBasedOnOperationType(RESET, "inventory.global-session.reset.permission.error");
      enforcePodFederationInitialized();

      return globalSessionActionHelper.resetGlobalSessions(globalSessionActionSpecs);
   }

   public List<BulkGlobalSessionActionResponseInfo> restartGlobalSessions(
         List<GlobalSessionActionSpec> globalSessionActionSpecs) {

      enforcePrivilegeBasedOnOperationType(RESTART, "inventory.global-session.restart.permission.error");
      enforcePodFederationInitialized();

      return globalSessionActionHelper.restartGlobalSessions(globalSessionActionSpecs);
   }

   public List<BulkGlobalSessionActionResponseInfo> sendMessageToGlobalSessions(
         GlobalSessionSendMessageSpec globalSessionSendMessageSpec) {

      enforcePrivilegeBasedOnOperationType(SEND_MESSAGE, "inventory.global-session.message.send.permission.error");
      enforcePodFederationInitialized();

      return globalSessionActionHelper.sendMessageToGlobalSessions(globalSessionSendMessageSpec);
   }

   /**
    * Passes if the caller holds any one of the operation type's privileges on any folder; holding
    * a single one of several RESET privileges, for example, is enough. Otherwise an
    * insufficient-permission event is recorded first and then the exception carrying errorKey is
    * thrown, so the event is logged even though the call fails.
    */
   private void enforcePrivilegeBasedOnOperationType(
         GlobalSessionOperationType globalSessionOperationType, String errorKey) {

      if (permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
            globalSessionOperationType.getAllPrivileges())) {
         return;
      }

      permissionHelper.createInsufficientPermissionErrorEvent();
      throw new InsufficientPermissionException(errorKey, null);
   }

}
