/*
 * Reads Connection Server records for the REST layer and checks whether every Connection Server is
 * ready for a given LDAP partition-migration step. The list and get paths check a read privilege,
 * then query the DAL store, and build each result through getInfo, which calls the subclass hooks
 * createModel and postProcessInfo around a generic attribute mapping. validateMigrationStatus
 * first rules out unreachable LDAP schema masters. It then walks the local servers from
 * ViewMonitor and, when pods are federated, the remote pod endpoints from the LmvHealth tracker.
 * Those walks share two accumulator lists and a GlobalLdapExportFlags object, which
 * postProcessMigrationStatusInfo reads last to set the status and, in some cases, change the
 * global export start flag.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.coreadmin.monitor.CBMonitor;
import com.solbevo.vdi.coreadmin.monitor.PodMonitor;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.linkedmode.data.Pod;
import com.solbevo.vdi.linkedmode.data.PodEndpoint;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.helper.LdapMigrationHelper.GlobalLdapExportFlags;
import com.solbevo.vdi.rest.config.helper.LdapMigrationHelper.PrecheckResult;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.OnRampInfo;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums.LdapMigrationPrecheck;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo.ConnectionServerErrorInfo;
import com.solbevo.vdi.rest.config.util.OnRampUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerLdapSchemaMasterInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums;
import com.solbevo.vdi.rest.monitor.service.ConnectionServerMonitorService;
import com.solbevo.vdi.servercommon.onramp.OnRampKeyManager;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Subclasses choose the concrete model type T and supply the three hooks that getInfo calls, in
 * this order: createModel, then getDALEntityDefinition for the mapping, then postProcessInfo.
 */
public abstract class AbstractConnectionServerReadOperation<T extends ConnectionServerInfo> implements ConnectionServerReadOperation<T> {

   private static final Logger LOGGER = Logger.getLogger(AbstractConnectionServerReadOperation.class);

   /**
    * The first two messages go only to debug logs, while the third becomes the single failed-check
    * text for a server with no usable monitor or tracker data.
    */
   private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the Connection Server(s).";
   private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find Connection Server.";
   private static final String CS_NOT_UPGRADED_OR_TRACKER_DATA_NOT_AVAILABLE = "Connection Server is either not upgraded or it is not reachable.";
   /**
    * The field is protected so subclasses can make their own privilege checks with the same
    * helper.
    */
   protected final PermissionHelper permissionHelper;
   /**
    * Backs both listing and single lookup; it is resolved once in the constructor from the shared
    * DAL context.
    */
   private final DALObjectStore csReadStore;
   /**
    * Holds the single on-ramp configuration object that getOnRampInfo reads.
    */
   private final DALObjectStore onRampConfigStore;
   private final LdapMigrationHelper ldapMigrationStatusHelper;
   private final ConnectionServerMonitorService connectionServerMonitorService;

   protected AbstractConnectionServerReadOperation(DefaultDALContext defaultDALContext,
                                                   PermissionHelper permissionHelper,
                                                   LdapMigrationHelper ldapMigrationStatusHelper,
                                                   ConnectionServerMonitorService connectionServerMonitorService) {
      this.permissionHelper = permissionHelper;
      this.ldapMigrationStatusHelper = ldapMigrationStatusHelper;
      this.connectionServerMonitorService= connectionServerMonitorService;
      this.csReadStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
      this.onRampConfigStore = ConnectionServerEntityDefinition.ON_RAMP_ENTITY.getObjectStore(defaultDALContext);
   }


   @Override
   public List<T> listConnectionServers() {
      enforceReadPrivilege();
      return listConnectionServersWithoutPrivilegeCheck();
   }

   /**
    * Runs the same query as listConnectionServers but without the privilege check, so a subclass
    * can call it after doing its own check.
    */
   protected List<T> listConnectionServersWithoutPrivilegeCheck() {
      // Keeps only records in which neither CS_TYPE nor GATEWAY_TYPE equals 1. A record where
      // either attribute is 1 is left out of the list.
      AttrFilter filter = AttrFilter.And(AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE, 1),
              AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE, 1));
      // try-with-resources closes the paged result even if mapping a row throws. A
      // DataLayerException raised while filtering or paging becomes one generic server error, and
      // the rows collected so far are thrown away.
      try (DALObjectStore.DALPagedResult pos = csReadStore.filter(filter)) {
         List<T> result = new ArrayList<>();
         for (DALObjectStore.DALPartialObject po : pos) {
            result.add(getInfo(po));
         }
         return result;

      } catch (DataLayerException e) {
         // The cause is logged only at debug level, and the REST error carries just the message
         // key.
         LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
         throw new UnexpectedServerException("config.connection-server.read.unexpected.error", null);
      }
   }

   @Override
   public T getConnectionServer(String id) {
      enforceReadPrivilege();
      // A missing id surfaces as EntityNotFoundException from findConnectionServer, so getInfo
      // runs only on a found object.
      DALObjectStore.DALPartialObject po = findConnectionServer(id);
      return getInfo(po);
   }

   private DALObjectStore.DALPartialObject findConnectionServer(String id) {
      try {
         // ObjectNotFound is caught first, so an unknown GUID gives a not-found error that carries
         // the id, and every other data-layer failure gives the generic read error.
         return csReadStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, e);
         throw new EntityNotFoundException("config.connection-server.find.error", null, id, e);
      } catch (DataLayerException e) {
         LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
         throw new UnexpectedServerException("config.connection-server.read.unexpected.error", null, e);
      }
   }

   @Override
   public OnRampInfo getOnRampInfo() {
      CloudAdminUtils.enforceCloudAdminAccess();
      permissionHelper.enforcePrivileges("config.connection-server.read.permission.error",
              null,
              List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      OnRampInfo info = new OnRampInfo();
      try {
         // Passing null reads the single on-ramp configuration entry rather than one chosen by id.
         DALObjectStore.DALPartialObject po = onRampConfigStore.get(null);
         // The value is unboxed to boolean. A missing flag throws NullPointerException here, and
         // the catch below turns it into the same server error as any other failure.
         boolean isOnRampEnabled = (boolean) po.get(ConnectionServerEntityDefinition.ON_RAMP_ENABLED);
         info.setEnabled(isOnRampEnabled);
         // Public key details are read from the key manager only when on-ramp is enabled, so a
         // disabled result carries just the flag.
         if (isOnRampEnabled) {
            Map<String, String> publicKeyInfoMap = OnRampKeyManager.getPublicKeyInfoMap();
            info.setPublicKeyInfo(OnRampUtil.getPublicKeyInfo(publicKeyInfoMap));
         }
         return info;
      } catch (Exception e) {
         // Every exception in the block, including from the key manager or the key-info
         // conversion, is reported under this single message key, and the cause is not passed on.
         throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
      }
   }

   /**
    * Must return a new, empty model on each call, because getInfo fills one instance per store
    * row.
    */
   protected abstract T createModel();

   /**
    * Runs after the generic attribute mapping, so values it sets replace the mapped ones.
    */
   protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po);

   protected abstract DALEntityDefinition getDALEntityDefinition();

   /**
    * The caller needs any one of these four privileges. Having none fails with the read-permission
    * error key.
    */
   private void enforceReadPrivilege() {
      permissionHelper.enforceAtLeastOnePrivilege("config.connection-server.read.permission.error",
              null,
              null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                      AdminPrivilege.INVENTORY_ADMINISTRATOR_VIEW,
                      AdminPrivilege.POOL_VIEW,
                      AdminPrivilege.CLOUD_OPS_MANAGEMENT));
   }

   /**
    * Example: for each row, a new T is created, filled from the row using the subclass entity
    * definition, and then adjusted by postProcessInfo before it is returned.
    */
   private T getInfo(DALObjectStore.DALPartialObject po) {
      T info = createModel();
      MappingUtils.read(info, getDALEntityDefinition(), po);
      postProcessInfo(info, po);
      return info;
   }

   private PartitionMigrationStatusInfo createMigrationStatusModel() {
      return new PartitionMigrationStatusInfo();
   }

   @Override
   public PartitionMigrationStatusInfo validateMigrationStatus(LdapMigrationPrecheck precheckEnum) {
      PartitionMigrationStatusInfo statusInfo = createMigrationStatusModel();
      permissionHelper.enforcePrivileges("config.connection-server.ldap-status.read.permission.error", null, null, List.of(AdminPrivilege.ADMINISTRATOR));

      // Schema master status is fetched before the federation check, so it is read even for a
      // request that is about to be rejected.
      List<ConnectionServerLdapSchemaMasterInfo> schemaMasterInfos = connectionServerMonitorService.listConnectionServerSchemaMasterMonitors();

      boolean isCPAEnabled = FederationUtil.isPodFederationInitialized();

      // The four global-partition steps make sense only with pod federation. Without it they are
      // rejected as a bad request before any server is examined.
      if (!isCPAEnabled && (precheckEnum == LdapMigrationPrecheck.PREPARE_GLOBAL_DATA ||
              precheckEnum == LdapMigrationPrecheck.MIGRATE_GLOBAL_PARTITION ||
              precheckEnum == LdapMigrationPrecheck.NEW_GLOBAL_PARTITION_INUSE ||
              precheckEnum == LdapMigrationPrecheck.GLOBAL_PARTITION_REVERT)) {
         throw new BadPayloadException("config.connection-server.ldap-status.cpa-not-enabled.error", null);
      }

      boolean isLocalDown = false;
      boolean isGlobalDown = false;

      // Only NOT_REACHABLE entries count, and each entry raises the flag for its own LDAP type.
      // Entries of any other type or status are ignored.
      for (ConnectionServerLdapSchemaMasterInfo fsmoInfos : schemaMasterInfos) {
         if (fsmoInfos.getStatus() == ConnectionServerMonitorEnums.SchemaMasterStatus.NOT_REACHABLE) {
            if (fsmoInfos.getLdapType() == ConnectionServerMonitorEnums.LdapType.LOCAL_LDAP) {
               isLocalDown = true;
            }
            if (fsmoInfos.getLdapType() == ConnectionServerMonitorEnums.LdapType.GLOBAL_LDAP) {
               isGlobalDown = true;
            }
         }
      }

      // An unreachable schema master ends the check with NOT_READY and a description only. No
      // per-server lists are filled, and the export flag is not changed.
      if (isLocalDown || isGlobalDown) {
         statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.NOT_READY);
         if (isLocalDown && isGlobalDown) {
            statusInfo.setDescription("Local and Global LDAP schema masters are not reachable.");
         } else if (isLocalDown) {
            statusInfo.setDescription("Local LDAP schema master is not reachable.");
         } else {
            statusInfo.setDescription("Global LDAP schema master is not reachable.");
         }
         return statusInfo;
      }

      // nonReadyServers collects servers that failed an expected-set bit check or had missing or
      // offline data. alreadyProgressedServers collects servers that failed only expected-unset
      // checks.
      List<ConnectionServerErrorInfo> nonReadyServers = new ArrayList<>();
      List<ConnectionServerErrorInfo> alreadyProgressedServers = new ArrayList<>();
      boolean hasExpectedSetFailures = false;
      // This one instance is shared by every local and remote server check, and each of them can
      // only raise its flags.
      LdapMigrationHelper.GlobalLdapExportFlags exportFlags = new LdapMigrationHelper.GlobalLdapExportFlags();

      try {
         // Any exception from the ViewMonitor, topology or tracker calls below is wrapped in one
         // server error, so no partial status is returned.
         ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();

         // 1. Validate only local connection servers

         List<String> localCsIdentities = viewMonitor.getCBMonitorIdentities();
         // The compound |= runs the check for every server even after an earlier failure, so all
         // failing servers are collected while the flag stays true.
         for (String csId : localCsIdentities) {
            hasExpectedSetFailures |= processLocalConnectionServer(csId, viewMonitor, precheckEnum, isCPAEnabled, nonReadyServers, alreadyProgressedServers, exportFlags);
         }

         // 2. Optionally validate remote (CPA) connection servers
         if (isCPAEnabled && !isLocalPartitionPrecheck(precheckEnum)) {
               // Remote pods are checked only with federation on and for steps that are not
               // local-partition steps. The current flag is passed in, and the method returns it
               // ORed with the remote results.
               hasExpectedSetFailures = collectRemoteCsFailedChecks(precheckEnum, nonReadyServers, alreadyProgressedServers, isCPAEnabled, hasExpectedSetFailures, exportFlags);
         }

      } catch (Exception e) {
         LOGGER.debug("Error while validating LDAP migration status", e);
         throw new UnexpectedServerException("config.connection-server.ldap-status.read.unexpected.error", null, e);
      }

      // The outcome depends only on the two lists, the expected-set flag and the export flags
      // gathered above.
      postProcessMigrationStatusInfo(statusInfo, nonReadyServers, alreadyProgressedServers, isCPAEnabled, precheckEnum, hasExpectedSetFailures, exportFlags);
      return statusInfo;
   }

   /**
    * These four steps concern only this pod's local partition, so remote pod data is not consulted
    * for them.
    */
   private static boolean isLocalPartitionPrecheck(LdapMigrationPrecheck precheckEnum) {
      return precheckEnum == LdapMigrationPrecheck.PREPARE_LOCAL_DATA ||
              precheckEnum == LdapMigrationPrecheck.CREATE_LOCAL_PARTITION ||
              precheckEnum == LdapMigrationPrecheck.MIGRATE_LOCAL_PARTITION ||
              precheckEnum == LdapMigrationPrecheck.NEW_LOCAL_PARTITION_INUSE;
   }

   /**
    * The result is compared against Boolean.TRUE by the caller, so a null answer counts as not
    * started.
    */
   private Boolean checkIfGlobalLdapExportStarted(Integer ldapData) {
      // bit 14 of the migration data marks the global LDAP export as started
      return ldapMigrationStatusHelper.isBitExpected(ldapData, true, 14);
   }

   /**
    * Processes a local connection server and collects failures.
    * Returns true if there were expected-set failures, false otherwise.
    */
   private boolean processLocalConnectionServer(String csId, ViewMonitor viewMonitor, PartitionMigrationEnums.LdapMigrationPrecheck precheckEnum, boolean isCPAEnabled, List<ConnectionServerErrorInfo> nonReadyServers, List<ConnectionServerErrorInfo> alreadyProgressedServers, LdapMigrationHelper.GlobalLdapExportFlags exportFlags) {
      // The checks run in a fixed order, and each failure stops further checks for this server: no
      // monitor, then not alive, then missing migration data, then the bit prechecks.
      CBMonitor cbMonitor = viewMonitor.getCBMonitor(csId);
      ConnectionServerErrorInfo errorInfo = new ConnectionServerErrorInfo();

      // A missing monitor is reported like missing data and always counts as an expected-set
      // failure.
      if (cbMonitor == null) {
         handleMissingDataForCs(nonReadyServers, errorInfo, csId, null);
         return true;
      }

      String csName = cbMonitor.getName();
      if (!cbMonitor.isAlive()) {
         // The server's own name is preferred in the report, and its id is used only when the
         // monitor has no name.
         handleServerNotOnline(nonReadyServers, errorInfo, csName != null ? csName : csId);
         return true;
      }

      Integer localPartitionMigrationData = cbMonitor.getBrokerPartitionMigrationData();
      // A value of -1 is treated the same as null, meaning no migration data was reported, so no
      // prechecks run on it.
      if (localPartitionMigrationData == null || localPartitionMigrationData == -1) {
         // The report is labelled with csId, and csName appears only in the debug log line.
         handleMissingDataForCs(nonReadyServers, errorInfo, csId, csName);
         return true;
      }

      // Perform prechecks
      PrecheckResult precheckResult = ldapMigrationStatusHelper.performPrechecks(precheckEnum, localPartitionMigrationData, false, isCPAEnabled);

      // The false argument marks this data as coming from a local server, in contrast to the true
      // passed for remote tracker data.
      return recordPrecheckFailures(precheckResult, errorInfo, csName, localPartitionMigrationData, nonReadyServers, alreadyProgressedServers, exportFlags);
   }

   /**
    * Records precheck failures into the appropriate list.
    * Returns true if there are any failures in the expected-set category, false otherwise.
    */
   private boolean recordPrecheckFailures(PrecheckResult precheckResult, ConnectionServerErrorInfo errorInfo, String csName, Integer migrationData,
                                          List<ConnectionServerErrorInfo> nonReadyServers, List<ConnectionServerErrorInfo> alreadyProgressedServers,
                                          GlobalLdapExportFlags exportFlags) {
      // With no result or no failure, nothing is recorded and the export flags stay as they are.
      if (precheckResult == null || !precheckResult.hasAnyFailure()) {
         return false;
      }

      // Expected-set failures take priority. For example, if a server fails two expected-set
      // checks and one expected-unset check, only those two are listed, and the server goes into
      // nonReadyServers.
      boolean hasExpectedSetFailure = !precheckResult.expectedSetFailures().isEmpty();
      errorInfo.setConnectionServerName(csName);
      // The failure list is copied, so the report does not share a list with the precheck result.
      errorInfo.setFailedChecks(new ArrayList<>(hasExpectedSetFailure
              ? precheckResult.expectedSetFailures()
              : precheckResult.expectedUnsetFailures()));

      if (hasExpectedSetFailure) {
         nonReadyServers.add(errorInfo);
      } else {
         alreadyProgressedServers.add(errorInfo);
      }

      // This runs for every failing server in either category. Once a flag is set it stays set,
      // so any failing server whose name matches, or does not match, can raise it.
      updateExportFlagsForCs(exportFlags, csName, migrationData);
      return hasExpectedSetFailure;
   }

   private void updateExportFlagsForCs(GlobalLdapExportFlags exportFlags, String csName, Integer migrationData) {
      // A server whose name equals this host's NetBIOS computer name counts as the current server,
      // and every other name counts as another server. A null name always counts as another
      // server.
      if (Objects.equals(csName, WinAuthUtils.getNetBIOSComputerName())){
         // The OR keeps the flag true once any matching server has shown the export bit, so the
         // order in which servers are checked does not matter.
         exportFlags.setStartedForCurrentCs(exportFlags.isStartedForCurrentCs() || Boolean.TRUE.equals(checkIfGlobalLdapExportStarted(migrationData)));
      } else {
         exportFlags.setStartedForOtherCs(exportFlags.isStartedForOtherCs() || Boolean.TRUE.equals(checkIfGlobalLdapExportStarted(migrationData)));
      }
   }

   /**
    * The record is labelled with the csId argument, which is the pod id on the remote paths. The
    * name argument appears only in the log.
    */
   private void handleMissingDataForCs(List<ConnectionServerErrorInfo> nonReadyServers, ConnectionServerErrorInfo errorInfo, String csId, String csName) {
      LOGGER.debug("CBMonitor not found for connection-server/pod with id/name: " + csId + "/" + csName);
      errorInfo.setConnectionServerName(csId);
      errorInfo.setFailedChecks(Collections.singletonList(CS_NOT_UPGRADED_OR_TRACKER_DATA_NOT_AVAILABLE));
      nonReadyServers.add(errorInfo);
   }

   private void handleServerNotOnline(List<ConnectionServerErrorInfo> nonReadyServers, ConnectionServerErrorInfo errorInfo, String csName) {
      LOGGER.debug("Connection server not reachable/online during partition-migration precheck: " + csName);
      errorInfo.setConnectionServerName(csName);
      // The failure text comes from the migration helper rather than a local constant.
      errorInfo.setFailedChecks(Collections.singletonList(ldapMigrationStatusHelper.buildServerNotOnlineFailure()));
      nonReadyServers.add(errorInfo);
   }

   private void postProcessMigrationStatusInfo(PartitionMigrationStatusInfo statusInfo,
                                               List<ConnectionServerErrorInfo> nonReadyServers,
                                               List<ConnectionServerErrorInfo> alreadyProgressedServers,
                                               boolean isCPAEnabled,
                                               LdapMigrationPrecheck precheckEnum,
                                               boolean hasExpectedSetFailures,
                                               GlobalLdapExportFlags exportFlags) {
      // Three outcomes follow: no failures at all, only already-progressed failures, or at least
      // one expected-set failure.
      if (nonReadyServers.isEmpty() && alreadyProgressedServers.isEmpty()) {
         // With no failures and federation off, the PREPARE and PREPARE_LOCAL_DATA steps need no
         // action. Any other step, or any step with federation on, is READY.
         if (!isCPAEnabled && (precheckEnum == LdapMigrationPrecheck.PREPARE || precheckEnum == LdapMigrationPrecheck.PREPARE_LOCAL_DATA)) {
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY_NO_ACTION);

         } else {
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY);

            if (precheckEnum == LdapMigrationPrecheck.PREPARE_GLOBAL_DATA) {
               // When the global data preparation step is fully ready, the export start flag is
               // set before the status is returned.
               ldapMigrationStatusHelper.updateExportFlag(PartitionMigrationEnums.GlobalLdapExportAction.EXPORT_START, true);
            }
         }
      } else if (!hasExpectedSetFailures) {
         // Only already-progressed failures exist at this point. For the global data preparation
         // step, the export flags decide the status, and no server list is attached.
         if (precheckEnum == LdapMigrationPrecheck.PREPARE_GLOBAL_DATA) {
            // Examples: started only on this server gives READY. Started on this server and
            // another gives NOT_READY and clears the start flag. Started only elsewhere, or
            // nowhere, gives READY_NO_ACTION.
            if (exportFlags.isStartedForCurrentCs() && !exportFlags.isStartedForOtherCs()) {
               statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY);
            } else {
               if (exportFlags.isStartedForCurrentCs() && exportFlags.isStartedForOtherCs()) {
                  /* Export reported as started on this and on another Connection Server:
                     not ready, and the export start flag is cleared. */
                  statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.NOT_READY);
                  ldapMigrationStatusHelper.updateExportFlag(PartitionMigrationEnums.GlobalLdapExportAction.EXPORT_START, false);
               } else {
                  statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY_NO_ACTION);
               }
            }
         } else {
            // For other steps, failing only expected-unset checks means the step is already done.
            // The status is READY_NO_ACTION, and the already-progressed servers are reported
            // through the non-ready field.
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY_NO_ACTION);
            statusInfo.setNonReadyConnectionServers(alreadyProgressedServers);
         }
      } else {
         // Any expected-set failure makes the step not ready. Only nonReadyServers is reported,
         // and already-progressed servers are left out of the response.
         statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.NOT_READY);
         statusInfo.setNonReadyConnectionServers(nonReadyServers);
      }
   }

   /**
    * Checks the connection servers of remote (CPA) pods through tracker data and aggregates failed checks.
    * Returns true if expected-set failures were already recorded or were observed in remote pods.
    */
   @SuppressWarnings("deprecation")
   private boolean collectRemoteCsFailedChecks(PartitionMigrationEnums.LdapMigrationPrecheck precheckEnum, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> nonReadyServers, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> alreadyProgressedServers, boolean isCPAEnabled, boolean hasExpectedSetFailures, LdapMigrationHelper.GlobalLdapExportFlags exportFlags) {
      // Pods are compared by id, so the current pod is skipped because its servers were already
      // checked through ViewMonitor.
      TopologyManager tm = new TopologyManager();
      List<Pod> podList = tm.getAllPods();
      Pod currentPod = tm.getCurrentPod();
      for (Pod pod : podList) {
         if (!pod.getId().equals(currentPod.getId())) {
            // The compound |= makes sure every remote pod is processed even after an earlier pod
            // has failed.
            hasExpectedSetFailures |= processRemotePod(pod, precheckEnum, nonReadyServers, alreadyProgressedServers, isCPAEnabled, exportFlags);
         }
      }
      return hasExpectedSetFailures;
   }

   private boolean processRemotePod(Pod pod, LdapMigrationPrecheck precheckEnum, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> nonReadyServers, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> alreadyProgressedServers, boolean isCPAEnabled, GlobalLdapExportFlags exportFlags) {
      String podId = pod.getId();
      // The LmvHealth tracker is looked up once per pod and reused for every endpoint of that pod.
      TrackerInstance lmvTracker = TrackerManager.getInstance().getTrackerInstance("LmvHealth");
      TrackerObject podTracker = lmvTracker.getTrackerObject(podId);
      // Without a tracker object for the pod, a single missing-data record labelled with the pod
      // id stands for the whole pod, and its endpoints are not checked.
      if (podTracker == null) {
         LOGGER.debug("Tracker object with id/name not found for pod: " + podId + "/" + pod.getFriendlyName());
         handleMissingDataForCs(nonReadyServers, new ConnectionServerErrorInfo(), podId, pod.getFriendlyName());
         return true;
      }
      boolean hasExpectedSetFailures = false;
      // Each endpoint is checked in turn, and the pod fails if any one of them has an expected-set
      // failure.
      for (PodEndpoint endpoint : pod.getEndpoints()) {
         hasExpectedSetFailures |= processRemoteEndpoint(pod, endpoint, lmvTracker, precheckEnum, nonReadyServers, alreadyProgressedServers, isCPAEnabled, exportFlags);
      }
      return hasExpectedSetFailures;
   }

   private boolean processRemoteEndpoint(Pod pod, PodEndpoint endpoint, TrackerInstance lmvTracker, LdapMigrationPrecheck precheckEnum, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> nonReadyServers, List<PartitionMigrationStatusInfo.ConnectionServerErrorInfo> alreadyProgressedServers, boolean isCPAEnabled, GlobalLdapExportFlags exportFlags) {
      String podId = pod.getId();

      TrackerObject tObject = lmvTracker.getTrackerObject(endpoint.getId());
      ConnectionServerErrorInfo errorInfo = new ConnectionServerErrorInfo();
      // Because handleMissingDataForCs labels records with its id argument, a missing endpoint is
      // reported under the pod id. Several such endpoints in one pod produce records with the same
      // name.
      if (tObject == null) {
         LOGGER.debug("Tracker object with podId/serverName " + endpoint.getId() + "/" + endpoint.getCn() + " not found in tracker for pod: " + podId);
         handleMissingDataForCs(nonReadyServers, errorInfo, podId, endpoint.getCn());
         return true;
      }

      String endpointState = tObject.getString(PodMonitor.TrackerAttributes.ATTR_ENDPOINT_STATE.toString());
      // Only the OFFLINE state stops the check here. Any other state, including a missing one,
      // goes on to the migration-data checks.
      if (PodMonitor.EndpointState.OFFLINE.name().equals(endpointState)) {
         handleServerNotOnline(nonReadyServers, errorInfo, endpoint.getCn());
         return true;
      }

      // The attribute name is the one CBMonitor defines for broker partition migration data, read
      // here from the remote endpoint's tracker entry.
      String partitionMigrationAttr = CBMonitor.TrackerAttributes.ATTR_BROKER_PARTITION_MIGRATION_DATA.toString();
      Integer globalValue = tObject.getInteger(partitionMigrationAttr);
      // As on the local path, null and -1 both mean no data, and the server is reported as missing
      // data.
      if (globalValue == null || globalValue == -1) {
         handleMissingDataForCs(nonReadyServers, errorInfo, podId, endpoint.getCn());
         return true;
      }

      PrecheckResult precheckResult = ldapMigrationStatusHelper.performPrechecks(precheckEnum, globalValue, true, isCPAEnabled);
      // The endpoint's cn is used as the server name, so the export-flag comparison checks it
      // against this host's NetBIOS name.
      return recordPrecheckFailures(precheckResult, errorInfo, endpoint.getCn(), globalValue, nonReadyServers, alreadyProgressedServers, exportFlags);
   }
}
