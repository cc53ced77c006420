/*
 * Serves log collector task listings and component log levels for the REST layer; subclasses
 * supply the log-level model and per-task post-processing. listTasks picks its task source from
 * the caller's privileges: holders of both administrator and log-collection privileges read every
 * stored task, and log-collection alone reads only tasks whose initiator equals the current user
 * ID. Each stored entry is resolved to a task record, its component ID is replaced by a resolved
 * GUID, and it is post-processed before the list is filtered and sorted from the request's query
 * context. getLogLevel sends a GET log-level message to an agent using its machine information, or
 * to a connection server using its name.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.logcollector.LogCollectorADLDSEntityDefn;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * <p>
 * Title : AbstractLogCollectorReadOperation
 * </p>
 * <p>
 * Description : This is an abstract that extends/ implements
 * {@link LogCollectorReadOperation}.
 * </p>
 */
@SuppressWarnings({ "PMD.CloseResource", "PMD.CloseResource" })
public abstract class AbstractLogCollectorReadOperation<T extends LogCollectorTaskInfo, I extends LogCollectorLogLevelInfo> implements LogCollectorReadOperation<T, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractLogCollectorReadOperation.class);
    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the Log Collector task.";
    // Three stores come from the same DAL context: task entries, connection servers read by object
    // ID in getComponentGuid, and connection server monitor entries read by object GUID in
    // getLogLevel.
    private final DALObjectStore logCollectorObjectStore;
    private final DALObjectStore connectionServerStore;
    private final PermissionHelper permissionHelper;
    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;
    private final LogCollectorHelper logCollectorHelper;
    private final AgentLogLevelHandler agentLogLevelHandler;
    private final CSLogLevelHandler csLogLevelHandler;
    private final DALObjectStore csStore;

    protected AbstractLogCollectorReadOperation(final DefaultDALContext dalContext, final PermissionHelper permissionHelper,
            final FilterHelper<T> filterHelper, final SortingHelper<T> sortingHelper, final LogCollectorHelper logCollectorHelper,
            final AgentLogLevelHandler agentLogLevelHandler, final CSLogLevelHandler csLogLevelHandler) {
        logCollectorObjectStore = LogCollectorADLDSEntityDefn.LOG_COLLECTOR_OU_ENTITY_DEFN.getObjectStore(dalContext);
        connectionServerStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V1.getObjectStore(dalContext);
        csStore = ConnectionServerMonitorEntityDefinition.CSH_ENTITY_DEFINITION.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.logCollectorHelper = logCollectorHelper;
        this.agentLogLevelHandler = agentLogLevelHandler;
        this.csLogLevelHandler = csLogLevelHandler;
    }

    // Gives getLogLevel its starting model, which is returned as is, with only ID and type set,
    // when the component type matches no switch case.
    protected abstract I createModel();

    // Called once per task after its component ID has been turned into a GUID and before it is
    // added to the result; taskPO is the object the task data was read from.
    protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject taskPO);

    @Override
    public List<T> listTasks() {
        List<T> result = new ArrayList<>();
        final boolean hasAdministratorPrivilege = permissionHelper.checkPrivileges(List.of(AdminPrivilege.ADMINISTRATOR));
        final boolean hasLogCollectionPrivilege = permissionHelper.checkPrivileges(List.of(AdminPrivilege.LOG_COLLECTION));
        // The combined check must come first, because a caller holding both privileges also passes
        // the log-collection-only branch.
        if (hasAdministratorPrivilege && hasLogCollectionPrivilege) {
            result = fetchAllLogCollectorTaskInfo();
        } else if (hasLogCollectionPrivilege) {
            result = getTaskInfoByUser();
        } else {
            // If this handler returns instead of throwing, result stays the empty list and an
            // empty list is filtered and sorted.
            permissionHelper.handleInsufficientPermissionError("config.log-collection.tasks.read.permission.error", null, null);
        }

        return filterAndSort(result);
    }

    @Override
    public I getLogLevel(String componentId, LogCollectorEnums.LogCollectorComponentType componentType) {
        // Only the log-collection privilege is needed here, not the administrator privilege.
        permissionHelper.enforcePrivileges("config.log-collection.log-level.read.permission.error", null, null, List.of(AdminPrivilege.LOG_COLLECTION));
        MachineInformation minfo = null;
        I info = createModel();
        LogCollectorLogLevelSpec spec = new LogCollectorLogLevelSpec();
        spec.setComponentId(componentId);
        spec.setComponentType(componentType);
        switch (componentType) {
            case AGENT:
            case AGENT_RDS:
                minfo = logCollectorHelper.getMachineInfo(componentId, componentType);
                // The handler reply replaces the model from createModel and is cast unchecked to
                // I.
                info = (I) agentLogLevelHandler.sendMessage(LogLevelUtils.LogLevelOp.GET, spec, minfo);
                break;
            case CONNECTION_SERVER:
                String name;
                try {
                    DALObjectStore.DALPartialObject po = csStore.getByObjectGUID(componentId);
                    name = po.get(ConnectionServerMonitorEntityDefinition.NAME);
                } catch (IllegalArgumentException | ObjectNotFound ex) {
                    // A malformed GUID and a missing monitor entry are both reported as not found,
                    // with the component type as the message argument.
                    throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error", new Object[] { componentType }, componentId);
                }
                info = (I) csLogLevelHandler.sendMessage(LogLevelUtils.LogLevelOp.GET, spec, name);
                break;
            default:
                break;
        }

        // Set after the switch so the returned model always echoes the requested ID and type,
        // whatever the handler reply carried.
        info.setComponentId(componentId);
        info.setComponentType(componentType);
        return info;
    }

    private List<T> getTaskInfoByUser() {
        String userOrGroupId = logCollectorHelper.getCurrentUserID();
        // The initiator attribute is matched case-insensitively against the current user ID.
        AttrFilter userSIDFilter = AttrFilter.EqualsIgnoreCase(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR, userOrGroupId);
        // try-with-resources closes the paged result; a data layer failure is logged at debug and
        // rethrown as a generic read error.
        try (DALObjectStore.DALPagedResult userTaskPagedResults = logCollectorObjectStore.filter(userSIDFilter)) {
            List<T> result = new ArrayList<>();
            getTasks(userTaskPagedResults, result);
            return result;
        } catch (DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("config.log-collection.task.read.unexpected.error", null);
        }
    }

    private List<T> fetchAllLogCollectorTaskInfo() {
        // Re-enforces both privileges, even though listTasks has already checked them.
        permissionHelper.enforcePrivileges("config.log-collection.tasks.read.permission.error", null, List.of(AdminPrivilege.ADMINISTRATOR, AdminPrivilege.LOG_COLLECTION));
        try (DALObjectStore.DALPagedResult pagedResult = logCollectorObjectStore.list()) {
            List<T> result = new ArrayList<>();
            getTasks(pagedResult, result);
            return result;
        } catch (DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("config.log-collection.task.read.unexpected.error", null);
        }
    }

    // Appends to the caller's list rather than returning a new one. Each entry is handled in its
    // own try block, so one bad record is logged and skipped without failing the whole listing.
    private void getTasks(DALObjectStore.DALPagedResult pagedResult, List<T> result) {
        for (final DALObjectStore.DALPartialObject po : pagedResult) {
            try {
                // The stored task object is preferred; when none exists for the entry's object ID,
                // a temporary one is built from the listed entry.
                DALObjectStore.DALPartialObject taskPO = logCollectorHelper.getTaskPOIfPresent(po.getObjectId());
                if (taskPO == null) {
                    taskPO = logCollectorHelper.tempTaskPO(po);
                }
                final T logCollectorTaskInfo = (T) taskPO.get(LogCollectorEntityDefinition.LOG_COLLECTOR_TASKINFO_DATA);
                // getComponentGuid returns null when resolution fails, so the task may be returned
                // with a null component ID.
                String guid = getComponentGuid(logCollectorTaskInfo.getComponentId(), logCollectorTaskInfo.getComponentType());
                logCollectorTaskInfo.setComponentId(guid);
                postProcessInfo(logCollectorTaskInfo, taskPO);
                result.add(logCollectorTaskInfo);
                // Runs after the task is added, so a failure here is logged but the task stays in
                // the result.
                logCollectorHelper.checkForLogCollectorFaultCode(taskPO);
            } catch (Exception e) {
                LOGGER.debug("Error processing log collector task {}: {}", new Object[] { po.getObjectId(), e.getMessage() });
                LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            }
        }
    }

    /**
     * Obtain the component guid based on the type
     * 
     * @param objectId, componentType
     * @return guid
     */
    public String getComponentGuid(String objectId, LogCollectorEnums.LogCollectorComponentType componentType) {
        // Agents are looked up by CN through the DesktopTracker singleton, and connection servers
        // by object ID through the read store's OBJECT_GUID attribute. Null is returned for an
        // unmatched type, a missing record or any exception; a null componentType makes the switch
        // throw, and that is caught and logged as well.
        try {
            switch (componentType) {
                case AGENT:
                case AGENT_RDS:
                    MachineInformation machineInformation = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
                    if (machineInformation != null) {
                        return machineInformation.getMachineObjectGUID();
                    }
                    break;
                case CONNECTION_SERVER:
                    DALObjectStore.DALPartialObject po = connectionServerStore.get(objectId);
                    if (po != null) {
                        return po.get(ConnectionServerEntityDefinition.OBJECT_GUID);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to resolve GUID for component {} of type {}", new Object[] { objectId, componentType, e });
        }
        return null;
    }

    private List<T> filterAndSort(final List<T> infos) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        // With no search context or no filter in it, the predicate keeps every task.
        Predicate<T> filter = logCollectorTaskInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // A comparator is built from the sorting context in every case, and the result is a new
        // list.
        Comparator<T> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
        return infos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
    }

}
