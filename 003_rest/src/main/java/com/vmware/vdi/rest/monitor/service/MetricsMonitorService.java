/*
 * Builds monitoring dashboard data: a health summary for each component and a system-wide metrics
 * summary. The constructor registers one health handler per Component in an EnumMap.
 * listHealthMetricsInfo runs every handler in enum order and keeps the non-null results.
 * getSystemMetricsInfo fills one SystemMetricsInfo in a fixed order: session count, problem VM
 * count, problem RDS host count, event error and warning counts from the event database, and an
 * aggregate health count. Privileges from PermissionHelper decide which sessions and machines are
 * counted.
 */
package com.vmware.vdi.rest.monitor.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.events.enums.EventSeverity;
import com.vmware.vdi.linkedmode.LinkedModeBrokeringService;
import com.vmware.vdi.linkedmode.LinkedModeBrokeringService.PodMonitorView;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.config.model.EventDatabaseInfo;
import com.vmware.vdi.rest.config.service.EventDatabaseService;
import com.vmware.vdi.rest.external.helper.ADDomainHelper;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSServerInfoAccessor;
import com.vmware.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.model.MachineEnums.MachineState;
import com.vmware.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.vmware.vdi.rest.inventory.util.FarmUtil;
import com.vmware.vdi.rest.monitor.model.EventDatabaseMonitorEnums.DatabaseStatus;
import com.vmware.vdi.rest.monitor.model.EventDatabaseMonitorInfo;
import com.vmware.vdi.rest.monitor.model.HealthMetricsEnums;
import com.vmware.vdi.rest.monitor.model.HealthMetricsEnums.Component;
import com.vmware.vdi.rest.monitor.model.HealthMetricsInfo;
import com.vmware.vdi.rest.monitor.model.SystemMetricsInfo;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.ADDomainHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.ConnectionServerHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.DatastoreHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.ESXHostHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.EventDatabaseHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.FarmHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.GatewayHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.LicenseHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.MessageClientHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.PodHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.RDSServerHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.SAMLAuthenticatorHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.TrueSSOHandler;
import com.vmware.vdi.rest.monitor.utils.componenthandlers.VirtualCenterHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MetricsMonitorService {
   private static final Logger LOGGER = Logger.getLogger(MetricsMonitorService.class);

   /**
    * An EnumMap iterates in Component declaration order whatever order the handlers were added in,
    * and holds at most one handler per component.
    */
   private final Map<Component, HealthStatusComputationHandler> handlers;

   /**
    * A permitted set that contains this DN grants access to every folder in
    * isUserHavingAccessGroupPrivilege.
    */
   public static final String ROOT_DN = "OU=Groups,DC=vdi,DC=vmware,DC=int";
   private final MachineHelper machineHelper;

   private final EventDatabaseMonitorService eventDatabaseMonitorService;

   private final EventDatabaseService eventDatabaseService;

   private final EventDbDAO eventDbDAO;

   private final PermissionHelper permissionHelper;

   @Autowired
   public MetricsMonitorService(ADDomainMonitorService adDomainMonitorService,
         VDIContext vdiCtx, EventDatabaseMonitorService eventDatabaseMonitorService,
         FarmMonitorService farmMonitorService, FarmUtil util,
         ApplicationPoolUtil applicationPoolUtil, DefaultDALContext ctx,
         PermissionHelper permissionHelper, ADDomainHelper adDomainHelper,
         MachineHelper machineHelper, EventDatabaseService eventDatabaseService,
         @Lazy EventDbDAO eventDbDAO) {
      // The map must exist before addHandlers runs, because addHandler writes into it.
      handlers = new EnumMap<>(Component.class);
      addHandlers(adDomainMonitorService, vdiCtx, eventDatabaseMonitorService,
            farmMonitorService, applicationPoolUtil, ctx, permissionHelper, adDomainHelper);
      this.permissionHelper = permissionHelper;
      this.machineHelper = machineHelper;
      this.eventDatabaseMonitorService = eventDatabaseMonitorService;
      this.eventDatabaseService = eventDatabaseService;
      this.eventDbDAO = eventDbDAO;
   }

   /** Registers the health status handler for each component. **/
   private void addHandlers(ADDomainMonitorService adDomainMonitorService,
         VDIContext vdiCtx, EventDatabaseMonitorService eventDatabaseMonitorService,
         FarmMonitorService farmMonitorService, ApplicationPoolUtil applicationPoolUtil,
         DefaultDALContext ctx, PermissionHelper permissionHelper,
         ADDomainHelper adDomainHelper) {

      // Fourteen handlers are registered. A second put for the same component would replace the
      // earlier handler.
      addHandler(Component.AD_DOMAIN, new ADDomainHandler(adDomainMonitorService));
      addHandler(Component.TRUE_SSO, new TrueSSOHandler(ctx, adDomainHelper));
      addHandler(Component.CONNECTION_SERVER, new ConnectionServerHandler(vdiCtx));
      addHandler(Component.DATASTORE, new DatastoreHandler());
      addHandler(Component.ESX_HOST, new ESXHostHandler());
      addHandler(Component.EVENT_DATABASE, new EventDatabaseHandler(eventDatabaseMonitorService));
      addHandler(Component.FARM, new FarmHandler(farmMonitorService));
      addHandler(Component.GATEWAY, new GatewayHandler(ctx));
      addHandler(Component.RDS_SERVER, new RDSServerHandler(applicationPoolUtil, ctx));
      // The REMOTE_CONNECTION_SERVER component is served by PodHandler.
      addHandler(Component.REMOTE_CONNECTION_SERVER, new PodHandler(permissionHelper, ctx));
      addHandler(Component.SAML_AUTHENTICATOR, new SAMLAuthenticatorHandler());
      addHandler(Component.VIRTUAL_CENTER, new VirtualCenterHandler());
      addHandler(Component.LICENSE, new LicenseHandler(vdiCtx));
      addHandler(Component.MESSAGE_CLIENT, new MessageClientHandler());
   }

   /** Returns a list that summarizes health of each component. */
   public List<HealthMetricsInfo> listHealthMetricsInfo() {

      List<HealthMetricsInfo> healthMetricsInfos = new ArrayList<>();

      for (Entry<Component, HealthStatusComputationHandler> entry : handlers.entrySet()) {

         HealthStatusComputationHandler handler = entry.getValue();
         // A missing handler fails the whole request with UnexpectedServerException rather than
         // skipping that one component.
         if (handler == null) {
            // Shouldn't happen. But added as a safety net
            LOGGER.error("Unable to find component handler for: {}", entry.getKey());
            throw new UnexpectedServerException(
                  "monitor.health-metrics.read.unexpected.error", null);
         }

         HealthMetricsInfo metricsInfo = handler.computeHealth();
         // A handler that returns null leaves its component out of the result list.
         if (metricsInfo != null) {
            healthMetricsInfos.add(metricsInfo);
         }
      }
      return healthMetricsInfos;
   }

   private void addHandler(Component component, HealthStatusComputationHandler handler) {
      handlers.put(component, handler);

   }

   public SystemMetricsInfo getSystemMetricsInfo() {
      SystemMetricsInfo systemMetricsInfo = new SystemMetricsInfo();
      // get all the folder dns which user has "View Desktop" access
      Set<String> folderDns = permissionHelper.getPermittedFolderDNs(Collections.singletonList(AdminPrivilege.DESKTOP_VIEW));

      Set<String> globalFolderDns = permissionHelper.getPermittedGlobalFolderDNs(Collections.singletonList(AdminPrivilege.FEDERATED_SESSIONS_VIEW));

      // The federated count is tried only when the user may view federated sessions in at least
      // one global folder and pod federation is initialized.
      if (!globalFolderDns.isEmpty() && FederationUtil.isPodFederationInitialized()) {
         populateLocalAndGlobalSessionCounts(systemMetricsInfo);
      }

      // The local count runs whenever the session count is still 0. For example, with federation
      // initialized and the pod query throwing, the count is 0, so local sessions are counted
      // instead.
      if(!folderDns.isEmpty() && systemMetricsInfo.getSessionsCount() == 0) {
         populateOnlyLocalSessionCounts(systemMetricsInfo, folderDns);
      }
      
      // Without DESKTOP_VIEW the problem VM count is not set here.
      if(!folderDns.isEmpty()) {
         populateNumProblemVcenterVms(systemMetricsInfo, folderDns);
      }
      // The RDS host check looks up its own POOL_VIEW folder set, so it does not depend on the
      // DESKTOP_VIEW set above.
      populateNumProblemRDSHosts(systemMetricsInfo);

      populateEventSeverityCounter(systemMetricsInfo);

      populateHealthCounter(systemMetricsInfo);

      return systemMetricsInfo;
   }
   
   private void populateLocalAndGlobalSessionCounts(SystemMetricsInfo systemMetricsInfo) {
      List<PodMonitorView> podMonitorViews = null;
      int sessionCount = 0;
      try {
         // Sums brokered and hosted sessions over all pods; for example, pods with (3, 2) and (1,
         // 0) give 6.
         podMonitorViews = LinkedModeBrokeringService.getInstance().querySessionMonitoringDetails();
         
         for(PodMonitorView podMonitorView: podMonitorViews) {
            sessionCount += podMonitorView.getBrokeredSessionCount()
                  + podMonitorView.getHostedSessionCount();
         }
      } catch (Exception e) {
         // Any failure is logged at debug level only; the count gathered so far, usually 0, is
         // still written below.
         LOGGER.debug("Error while getting global session count", e);
      }
      
      systemMetricsInfo.setSessionsCount(sessionCount);
   }
   
   private void populateOnlyLocalSessionCounts(SystemMetricsInfo systemMetricsInfo, Set<String> folderDns) {
      // Counts a session only if its folder DN is permitted, or if the user holds ROOT_DN.
      List<SessionInformation> sessions = DesktopTracker.getInstance().getCurrentSessionsList();
      int sessionCount = 0;
      for (SessionInformation session : sessions) {
         String folderDn = session.getFolderDN();
         if (isUserHavingAccessGroupPrivilege(folderDn, folderDns)) {
            sessionCount++;
         }
      }
      systemMetricsInfo.setSessionsCount(sessionCount);
   } 
   
   private void populateNumProblemVcenterVms(SystemMetricsInfo systemMetricsInfo, Set<String> folderDns) {
      MachineEntityDefinitionHelper.MachineAccessor machineAccessor = new MachineEntityDefinitionHelper.MachineAccessor();
         // Only VmInformation machines in permitted folders are checked. Each one's state comes
         // from MachineHelper and counts if it is in problemVMStates.
         Collection<MachineInformation> vms = machineAccessor.list();
         int problemVCenterVms = 0;
         for (MachineInformation machineInfo : vms) {
            // Run the logic only if machineinfo instanceof vminformation
            if (machineInfo instanceof VmInformation
                  && isUserHavingAccessGroupPrivilege(machineInfo.getPoolFolderDN(), folderDns)) {
               MachineState state = this.machineHelper.getState(machineInfo);
               if (problemVMStates.contains(state)) {
                  problemVCenterVms++;
               }
            }
            // The count is written after each machine, so the final value is the total; when there
            // are no machines this setter is never called.
            systemMetricsInfo.setProblemVcenterVmsCount(problemVCenterVms);
         }
   }

   private void populateNumProblemRDSHosts(SystemMetricsInfo systemMetricsInfo) {
      // Users without POOL_VIEW on any folder leave the RDS host count unset.
      Set<String> folderDns = permissionHelper.getPermittedFolderDNs(Collections.singletonList(AdminPrivilege.POOL_VIEW));
      if (!folderDns.isEmpty()) {
         RDSServerInfoAccessor rdsAccessor = new RDSServerInfoAccessor();
         Collection<MachineInformation> vms = rdsAccessor.list();
         int problemRDSHosts = 0;
         for (MachineInformation machineInfo : vms) {
            // Unlike the VM count, there is no type check here; every machine the RDS accessor
            // lists is tested against the folder set.
            if (isUserHavingAccessGroupPrivilege(machineInfo.getPoolFolderDN(), folderDns)) {
               MachineState state = this.machineHelper.getState(machineInfo);
               if (problemVMStates.contains(state)) {
                  problemRDSHosts++;
               }
            }
         }
         systemMetricsInfo.setProblemRdsHostsCount(problemRDSHosts);
      }
   }

   private void populateEventSeverityCounter(SystemMetricsInfo systemMetricsInfo) {
      EventDatabaseMonitorInfo eventDatabaseMonitorInfo = eventDatabaseMonitorService.getEventDatabaseMonitorInfo();
      EventDatabaseInfo eventDatabaseInfo = eventDatabaseService.getEventDatabaseInfo();
      // Both event counts are zeroed unless the event database reports CONNECTED and is also
      // configured.
      if (!eventDatabaseMonitorInfo.getStatus().equals(DatabaseStatus.CONNECTED)
            || !eventDatabaseInfo.isEventDatabaseConfigured()) {
         LOGGER.debug("Event db is not connected.");
         systemMetricsInfo.setEventErrorCount(0);
         systemMetricsInfo.setEventWarningCount(0);

      } else {
         // This may be null, in which case counting starts from the current time.
         Integer numDays = eventDatabaseInfo.getClassifyEventsAsNewForDays();
         populateEventSeverityCounter(numDays, systemMetricsInfo);
      }
   }

   private void populateEventSeverityCounter(Integer numDays, SystemMetricsInfo systemMetricsInfo) {

      // The start date is now minus numDays days; for example, 7 gives the same time seven days
      // ago, and DAY_OF_MONTH arithmetic rolls back across month boundaries.
      Calendar calendar = Calendar.getInstance();

      if (numDays != null) {
         calendar.add(Calendar.DAY_OF_MONTH, -numDays);
      }

      Date date = calendar.getTime();

      // Each returned row is a map. A row counts as errors if any of its values equals ERROR's
      // string form, and as warnings if any equals WARNING's; its COUNT value, read as a Long, is
      // added to the running total. For example, rows with ERROR and COUNT 4 and with WARNING and
      // COUNT 2 give 4 errors and 2 warnings.
      List<Map<String, Object>> eventCountsList = eventDbDAO.findEventCountsBySeverityFromGivenDate(date);
      if (eventCountsList != null && !eventCountsList.isEmpty()) {
         for (Map<String, Object> eventMap : eventCountsList) {
            if (eventMap.containsValue(EventSeverity.ERROR.toString())) {
               Long errorCount = (Long) eventMap.get("COUNT");
               systemMetricsInfo.setEventErrorCount(systemMetricsInfo.getEventErrorCount()
                     + errorCount.intValue());
            }
            if (eventMap.containsValue(EventSeverity.WARNING.toString())) {
               Long warningCount = (Long) eventMap.get("COUNT");
               systemMetricsInfo.setEventWarningCount(systemMetricsInfo.getEventWarningCount()
                     + warningCount.intValue());
            }
         }
      }
   }

   private void populateHealthCounter(SystemMetricsInfo systemMetricsInfo) {
      // Adds up the total, healthy, error, warning and unknown counts from every handler except
      // the RDS one. A null result from the event database or license handler counts as one
      // warning component; a null result from any other handler adds nothing.
      HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();

      for (Entry<Component, HealthStatusComputationHandler> entry : handlers.entrySet()) {

         HealthStatusComputationHandler handler = entry.getValue();
         if (handler == null) {
            // Shouldn't happen. But added as a safety net
            LOGGER.error("Unable to find component handler for: {}", entry.getKey());
            throw new UnexpectedServerException(
                  "monitor.health-metrics.read.unexpected.error", null);
         }
         if (handler instanceof RDSServerHandler) {
            // RDS servers are not part of the server health counts.
            continue;
        }
         HealthMetricsInfo metricsInfo = handler.computeHealth();
         if (metricsInfo != null) {
            healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount()
                  + metricsInfo.getTotalCount());
            healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount()
                  + metricsInfo.getHealthyCount());
            healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount()
                  + metricsInfo.getErrorCount());
            healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount()
                  + metricsInfo.getWarningCount());
            healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount()
                  + metricsInfo.getUnknownCount());
         } else if (handler instanceof EventDatabaseHandler || handler instanceof LicenseHandler) {
            healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);
            healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);

         }
      }
      // Tags the aggregate as the ALL component so it is not taken for a single component's
      // result.
      healthMetricsInfo.setComponent(HealthMetricsEnums.Component.ALL);
      systemMetricsInfo.setHealthMetricsInfo(healthMetricsInfo);
   }

   /**
    * True if the user holds ROOT_DN or exactly this folder DN; parent folders are not checked.
    */
   private static boolean isUserHavingAccessGroupPrivilege(String folderDn, Set<String> folderDns) {

      return folderDns.contains(ROOT_DN) || folderDns.contains(folderDn);
   }

   /**
    * The machine states that count as problems, used for both vCenter VMs and RDS hosts.
    */
   private static final HashSet<MachineState> problemVMStates = new HashSet<>(Arrays.asList(
         MachineState.AGENT_ERROR_DISABLED, MachineState.AGENT_UNREACHABLE, MachineState.AGENT_ERROR_INVALID_IP,
         MachineState.AGENT_ERROR_NEEDS_REBOOT, MachineState.AGENT_ERROR_PROTOCOL_FAILURE,
         MachineState.AGENT_ERROR_DOMAIN_FAILURE, MachineState.AGENT_CONFIG_ERROR,
         MachineState.UNASSIGNED_USER_CONNECTED, MachineState.UNASSIGNED_USER_DISCONNECTED,
         MachineState.PROVISIONING_ERROR, MachineState.ERROR, MachineState.UNKNOWN, MachineState.ALREADY_USED));
}
