/*
 * Builds the system-wide monitoring summary: aggregate health counts over infrastructure
 * components, error and warning counts from the event database, problem VM and RDS host counts,
 * and session counts. The constructor takes extra services from the application context and
 * registers one health handler per component in an enum-keyed map, which both
 * populateHealthCounter and listHealthMetricsInfo walk. getSystemMetrics asks the subclass for an
 * empty model and passes it, with a fresh context, to the subclass's postProcessInfo, where the
 * protected populate helpers can fill it. Most helpers take a set of permitted folder DNs and
 * count only machines or sessions the caller may see.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventSeverity;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;
import com.solbevo.vdi.rest.config.service.EventDatabaseService;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SystemMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.ADDomainMonitorService;
import com.solbevo.vdi.rest.monitor.service.EventDatabaseMonitorService;
import com.solbevo.vdi.rest.monitor.service.FarmMonitorService;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.ADDomainHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.ConnectionServerHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.DatastoreHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.ESXHostHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.EventDatabaseHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.FarmHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.GatewayHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.LicenseHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.MessageClientHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.PodHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.RDSServerHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.SAMLAuthenticatorHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.TrueSSOHandler;
import com.solbevo.vdi.rest.monitor.utils.componenthandlers.VirtualCenterHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Base for metrics read operations; T is the concrete summary model that the subclass creates and
 * fills.
 */
public abstract class AbstractMetricsMonitorReadOperation<T extends SystemMetricsInfo> implements MetricsMonitorReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractMetricsMonitorReadOperation.class);

    protected final PermissionHelper permissionHelper;

    private final MachineHelper machineHelper;

    private final EventDatabaseMonitorService eventDatabaseMonitorService;

    private final EventDatabaseService eventDatabaseService;

    private final SessionService sessionService;

    private final FilterHelper<RDSServerMonitorInfo> filterHelper;
    private final SortingHelper<RDSServerMonitorInfo> sortingHelper;
    
    private final EventDbDAO eventDbDAO;

    /**
     * EnumMap iterates in the declaration order of Component, not in registration order, so
     * handler results come back in enum order. Filled once during construction.
     */
    private final Map<HealthMetricsEnums.Component, HealthStatusComputationHandler> handlers = new EnumMap<>(HealthMetricsEnums.Component.class);

    protected AbstractMetricsMonitorReadOperation(PermissionHelper permissionHelper, MachineHelper machineHelper, SessionService sessionService, EventDatabaseService eventDatabaseService,
            EventDbDAO eventDbDAO, EventDatabaseMonitorService eventDatabaseMonitorService, FilterHelper<RDSServerMonitorInfo> filterHelper,
            SortingHelper<RDSServerMonitorInfo> sortingHelper) {
        // These two must be assigned before addHandlers runs, because the RDS server handler
        // receives this.filterHelper and this.sortingHelper; assigned later, it would be built
        // with nulls.
        this.filterHelper = filterHelper;
	this.sortingHelper = sortingHelper;
        // These beans are looked up from the application context and used only to build the
        // handlers; they are not kept as fields.
        ADDomainMonitorService adDomainMonitorService = ApplicationContextProvider.getApplicationContext().getBean(ADDomainMonitorService.class);
        VDIContext vdiCtx  = ApplicationContextProvider.getApplicationContext().getBean(VDIContext.class);
        FarmMonitorService farmMonitorService = ApplicationContextProvider.getApplicationContext().getBean(FarmMonitorService.class);
        ApplicationPoolUtil applicationPoolUtil = ApplicationContextProvider.getApplicationContext().getBean(ApplicationPoolUtil.class);
        ADDomainHelper adDomainHelper = ApplicationContextProvider.getApplicationContext().getBean(ADDomainHelper.class);
        this.permissionHelper = permissionHelper;
        this.machineHelper = machineHelper;
        this.eventDatabaseMonitorService = eventDatabaseMonitorService;
        this.eventDatabaseService = eventDatabaseService;
        this.eventDbDAO = eventDbDAO;
        this.sessionService = sessionService;
        addHandlers(adDomainMonitorService, vdiCtx, eventDatabaseMonitorService, farmMonitorService, applicationPoolUtil,permissionHelper,adDomainHelper);
    }

    /**
     * Supplies the empty model that getSystemMetrics fills.
     */
    protected abstract T createModel();

    /**
     * Fills the model created by createModel, typically through the protected populate helpers,
     * sharing intermediate values through the context.
     */
    protected abstract void postProcessInfo(T info, MetricsMonitorReadOperationContext context);

    @Override
    public T getSystemMetrics() {
        T info = createModel();

        // A new context per call, so values such as the capacity-provider problem VM count never
        // leak between requests.
        MetricsMonitorReadOperationContext metricsMonitorReadOperationContext = new MetricsMonitorReadOperationContext();
        postProcessInfo(info, metricsMonitorReadOperationContext);
        return info;
    }

    /**
     * Sums the counts of every registered handler except the RDS server one into a single ALL
     * entry. Example: AD domain gives total 3, healthy 2, error 1; farm gives total 2, healthy 2;
     * event database returns null; the result is total 6, healthy 4, error 1, warning 1.
     */
    protected void populateHealthCounter(SystemMetricsInfo systemMetricsInfo) {
       HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();

       for (Map.Entry<HealthMetricsEnums.Component,  HealthStatusComputationHandler> entry : handlers.entrySet()) {
           HealthStatusComputationHandler handler = entry.getValue();
           // A null map value means a component was registered without a handler; the whole
           // summary is abandoned rather than reported with a gap.
           if(handler==null) {
            LOGGER.error("Unable to find component handler for: {}",entry.getKey());
                    // We can't really proceed
                    throw new UnexpectedServerException("monitor.health-metrics.read.unexpected.error", null);
           }
           // RDS servers are left out of the aggregate here, although listHealthMetricsInfo still
           // reports them per component.
           if(handler instanceof RDSServerHandler) {
               continue;
           }
           HealthMetricsInfo metricsInfo = handler.computeHealth();
           if(metricsInfo!=null)
           {
               healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount()+metricsInfo.getTotalCount());
               
               healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount()+metricsInfo.getHealthyCount());

               healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount()+metricsInfo.getErrorCount());

               healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount()+metricsInfo.getWarningCount());

               healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount()+metricsInfo.getUnknownCount());
           }
           else
           {
               // A null result from the event database or license handler counts as one component
               // in warning; a null from any other handler adds nothing.
               if(handler instanceof EventDatabaseHandler || handler instanceof LicenseHandler)
               {
                   healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount()+1);
                   healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount()+1);
               }
           }

       }
       // Marks the entry as the roll-up of all components rather than one of them.
       healthMetricsInfo.setComponent(HealthMetricsEnums.Component.ALL);
       systemMetricsInfo.setHealthMetricsInfo(healthMetricsInfo); 

            
    }

    /**
     * Queries event counts only when the monitor reports CONNECTED and the configuration marks the
     * event database as configured; in every other case both counts are set to zero.
     */
    protected void populateEventSeverityCounter(SystemMetricsInfo systemMetricsInfo) {
        EventDatabaseMonitorInfo eventDatabaseMonitorInfo = this.eventDatabaseMonitorService.getEventDatabaseMonitorInfo();
        EventDatabaseInfo eventDatabaseInfo = this.eventDatabaseService.getEventDatabaseInfoV1();
        if (eventDatabaseMonitorInfo.getStatus().equals(EventDatabaseMonitorEnums.DatabaseStatus.CONNECTED)) {
            if(eventDatabaseInfo.isEventDatabaseConfigured())
            {
                // Number of days within which events count as new; it sets how far back the query
                // reaches.
                Integer numDays = eventDatabaseInfo.getClassifyEventsAsNewForDays();
                populateEventSeverityCounter(numDays, systemMetricsInfo);
                return;
            }
            
        }
            // Reached both when disconnected and when connected but not configured, although the
            // message names only the first case.
            LOGGER.debug("Event db is not connected.");
            systemMetricsInfo.setEventErrorCount(0);
            systemMetricsInfo.setEventWarningCount(0);
    }

    /**
     * Builds a cutoff of now minus numDays, formats it as "yyyy-MM-dd HH:mm:ss" in the JVM default
     * time zone, and adds per-severity counts since then. With numDays 7 the cutoff is seven days
     * before the current time; with null it is the current time itself.
     */
    protected void populateEventSeverityCounter(Integer numDays, SystemMetricsInfo systemMetricsInfo) {
        Calendar calendar = new GregorianCalendar(Locale.US);
        if (numDays != null) {
            calendar.add(Calendar.DAY_OF_MONTH, -numDays);
        }
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        String dateStr = format.format(date);

        // Each row is a map of column values; a row's severity is recognised by value and its
        // count is read from the "COUNT" key.
        List<Map<String, Object>> severityEventCountMap = eventDbDAO.findEventCountsBySeverityFromGivenDate(dateStr);
        if ((severityEventCountMap != null) && !severityEventCountMap.isEmpty()) {
            for (Map<String, Object> eventMap : severityEventCountMap) {
                // containsValue matches the severity name in any column of the row, not in one
                // named key.
                if (eventMap.containsValue(EventSeverity.ERROR.toString())) {
                    // Cast to Number so that whichever numeric type the query yields for COUNT is
                    // accepted; a null count adds zero.
                    Number errCntNumber = (Number)eventMap.get("COUNT");
                    int errorCount = 0;
                    if (errCntNumber != null) {
                        errorCount = errCntNumber.intValue();
                        
                    }
                    // Adds to the model's existing value instead of replacing it, so the totals
                    // depend on what the model held before the call.
                    systemMetricsInfo.setEventErrorCount(systemMetricsInfo.getEventErrorCount() + errorCount);
                }
                if (eventMap.containsValue(EventSeverity.WARNING.toString())) {
                    Number warnCntNumber = (Number)eventMap.get("COUNT");
                    int warningCount = 0;
                    if (warnCntNumber != null) {
                         warningCount = warnCntNumber.intValue();
                    }
                    systemMetricsInfo.setEventWarningCount(systemMetricsInfo.getEventWarningCount() + warningCount);
                }

            }
        }
    }

    /**
     * Counts VMs in a problem state within the permitted folders, split by whether their pool is
     * vCenter-managed. Other kinds of machine information are skipped. The vCenter count goes into
     * the model, the capacity-provider count only into the context for later use.
     */
    protected void populateNumProblemVms(SystemMetricsInfo systemMetricsInfo, Set<String> folderDns, MetricsMonitorReadOperationContext metricsMonitorReadOperationContext) {
        MachineEntityDefinitionHelper.MachineAccessor machineAccessor = new MachineEntityDefinitionHelper.MachineAccessor();
        Collection<MachineInformation> vms = machineAccessor.list();
        MachineEnums.MachineState state;
        int problemVCenterVms = 0;
        int problemCapacityProviderVms = 0;
        for (MachineInformation machineInfo : vms) {
            if (machineInfo instanceof VmInformation && isUserHavingAccessGroupPrivilege(machineInfo.getPoolFolderDN(), folderDns)) {
                state = machineHelper.getState(machineInfo);
                if (problemVMStates.contains(state)) {
                    // Pools not managed by vCenter are counted as capacity-provider VMs.
                    if (machineInfo.getPoolInformation().isVCManaged()) {
                        problemVCenterVms++;
                    } else {
                        problemCapacityProviderVms++;
                    }
                }
            }
        }
        metricsMonitorReadOperationContext.setProblemCapacityProviderVmsCount(problemCapacityProviderVms);
        systemMetricsInfo.setProblemVcenterVmsCount(problemVCenterVms);
    }

    /**
     * Counts only sessions known to this server's desktop tracker whose folder the caller may see,
     * and overwrites the model's session count.
     */
    protected void populateOnlyLocalSessionCounts(SystemMetricsInfo systemMetricsInfo, Set<String> folderDns) {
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

    /**
     * Sums sessions over all pods: the local pod's count comes from the session service, each
     * remote pod's from its hosted-session count in the monitor view.
     */
    protected void populateLocalAndGlobalSessionCounts(SystemMetricsInfo systemMetricsInfo) {
        List<LinkedModeBrokeringService.PodMonitorView> podMonitorViews = null;
        int sessionCount = 0;
        try {
            // If this call throws or returns null, the exception is caught below and the count
            // stays at whatever was summed so far, zero in this case.
            podMonitorViews = LinkedModeBrokeringService.getInstance().querySessionMonitoringDetails();
            for (LinkedModeBrokeringService.PodMonitorView podMonitorView : podMonitorViews) {
                if (podMonitorView.isLocalPod()) {// populating
                    // local sessions

                    sessionCount += sessionService.listSessionInfo(false).size();
                } else {
                    sessionCount += podMonitorView.getHostedSessionCount();
                    }
                }
            } catch (Exception e) {
            LOGGER.debug("Error while getting global session count", e);
        }

        systemMetricsInfo.setSessionsCount(sessionCount);
    }

    /**
     * Counts RDS hosts in a problem state within folders where the caller holds POOL_VIEW. With no
     * such folder the model's count is left untouched rather than set to zero.
     */
    protected void populateNumProblemRDSHosts(SystemMetricsInfo systemMetricsInfo) {
        Set<String> folderDns;
        folderDns = permissionHelper.getPermittedFolderDNs(Collections.singletonList(AdminPrivilege.POOL_VIEW));
        if (!folderDns.isEmpty()) {
            RDSServerEntityDefinition.RDSServerInfoAccessor rdsAccessor = new RDSServerEntityDefinition.RDSServerInfoAccessor();
            Collection<MachineInformation> vms = rdsAccessor.list();
            MachineEnums.MachineState state;
            int problemRDSHosts = 0;
            for (MachineInformation machineInfo : vms) {
                if (isUserHavingAccessGroupPrivilege(machineInfo.getPoolFolderDN(), folderDns)) {
                    String goldenImageKey = machineInfo.getGoldenImagePublicKey();
                    // A machine with a non-empty golden image key is a golden image, not a serving
                    // host, and is never counted.
                    if ((goldenImageKey != null) && !goldenImageKey.isEmpty()) { //ignore golden images
                        continue;
                    }
                    state = machineHelper.getState(machineInfo);
                    if (problemVMStates.contains(state)) {
                        problemRDSHosts++;
                    }
                }
            }
            systemMetricsInfo.setProblemRdsHostsCount(problemRDSHosts);
        }
    }

    /**
     * Access holds when the permitted set contains the group-local DN, which grants every folder,
     * or the machine's or session's own folder DN.
     */
    protected static boolean isUserHavingAccessGroupPrivilege(String folderDn, Set<String> folderDns) {
        return folderDns.contains(Constants.getGroupLocalDn()) || folderDns.contains(folderDn);
    }

    /**
     * Machine states counted as problems by both the VM and the RDS host counts.
     */
    protected static final HashSet<MachineEnums.MachineState> problemVMStates = new HashSet<>(Arrays.asList(MachineEnums.MachineState.AGENT_ERROR_DISABLED,
            MachineEnums.MachineState.AGENT_UNREACHABLE, MachineEnums.MachineState.AGENT_ERROR_INVALID_IP,
            MachineEnums.MachineState.AGENT_ERROR_NEEDS_REBOOT, MachineEnums.MachineState.AGENT_ERROR_PROTOCOL_FAILURE,
            MachineEnums.MachineState.AGENT_ERROR_DOMAIN_FAILURE, MachineEnums.MachineState.AGENT_CONFIG_ERROR,
            MachineEnums.MachineState.UNASSIGNED_USER_CONNECTED, MachineEnums.MachineState.UNASSIGNED_USER_DISCONNECTED,
            MachineEnums.MachineState.PROVISIONING_ERROR, MachineEnums.MachineState.ERROR,
            MachineEnums.MachineState.UNKNOWN, MachineEnums.MachineState.ALREADY_USED));

    /**
     * Registers one handler per health component; all handlers that need the DAL context share one
     * instance fetched here.
     */
    protected void addHandlers(ADDomainMonitorService adDomainMonitorService, VDIContext vdiCtx, EventDatabaseMonitorService eventDatabaseMonitorService,
            FarmMonitorService farmMonitorService, ApplicationPoolUtil applicationPoolUtil, PermissionHelper permissionHelper, ADDomainHelper adDomainHelper) {
        DefaultDALContext ctx = ApplicationContextProvider.getApplicationContext().getBean(DefaultDALContext.class);
        addHandler(HealthMetricsEnums.Component.AD_DOMAIN, new ADDomainHandler(adDomainMonitorService));
        addHandler(HealthMetricsEnums.Component.TRUE_SSO, new TrueSSOHandler(ctx,adDomainHelper));
        addHandler(HealthMetricsEnums.Component.CONNECTION_SERVER, new ConnectionServerHandler(vdiCtx));
        addHandler(HealthMetricsEnums.Component.DATASTORE, new DatastoreHandler());
        addHandler(HealthMetricsEnums.Component.ESX_HOST, new ESXHostHandler());
        addHandler(HealthMetricsEnums.Component.EVENT_DATABASE, new EventDatabaseHandler(eventDatabaseMonitorService));
        addHandler(HealthMetricsEnums.Component.FARM, new FarmHandler(farmMonitorService));
        addHandler(HealthMetricsEnums.Component.GATEWAY, new GatewayHandler(ctx));
        addHandler(HealthMetricsEnums.Component.RDS_SERVER, new RDSServerHandler(applicationPoolUtil, ctx, permissionHelper,this.filterHelper,this.sortingHelper));
        addHandler(HealthMetricsEnums.Component.REMOTE_CONNECTION_SERVER, new PodHandler(permissionHelper, ctx));
        addHandler(HealthMetricsEnums.Component.SAML_AUTHENTICATOR, new SAMLAuthenticatorHandler());
        addHandler(HealthMetricsEnums.Component.VIRTUAL_CENTER, new VirtualCenterHandler());
        addHandler(HealthMetricsEnums.Component.LICENSE, new LicenseHandler(vdiCtx));
        addHandler(HealthMetricsEnums.Component.MESSAGE_CLIENT, new MessageClientHandler());
    }
 

    /**
     * put replaces any earlier handler for the same component, so the last registration wins.
     */
    private void addHandler(HealthMetricsEnums.Component component,  HealthStatusComputationHandler healthStatusHandlerServiceInfo) {
        handlers.put(component,healthStatusHandlerServiceInfo);
    }

    @Override
    public List<HealthMetricsInfo> listHealthMetricsInfo() {
        List<HealthMetricsInfo> healthMetricsInfos = new ArrayList<>();
        for (Map.Entry<HealthMetricsEnums.Component,  HealthStatusComputationHandler> entry : handlers.entrySet()) {
            HealthStatusComputationHandler handler = entry.getValue();
            if(handler==null) {
                LOGGER.error("Unable to find component handler for: {}",entry.getKey());
                // We can't really proceed
                throw new UnexpectedServerException("monitor.health-metrics.read.unexpected.error", null);
            }
            HealthMetricsInfo metricsInfo = handler.computeHealth();
            if(metricsInfo!=null)
            {
                healthMetricsInfos.add(metricsInfo);
            }
        }

        return healthMetricsInfos;
    }


}
