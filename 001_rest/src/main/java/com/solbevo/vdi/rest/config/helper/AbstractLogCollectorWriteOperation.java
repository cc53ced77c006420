/*
 * Handles the write side of log collection: starting collection tasks, purging or cleaning them,
 * changing a remote component's log level, and producing download URLs for finished bundles. Each
 * bulk method checks privileges once, then handles each input on its own and turns the exceptions
 * it catches into a per-item HTTP status, so one bad item does not stop the rest. A task lives in
 * two places under the same random id: a request entity in the log collector store and a tracker
 * record in the task store. Collect writes both. Purge, clean and URL generation read both, and
 * each has its own rule about state and ownership. A download URL is built from the owning
 * connection server's FQHN and a one-time token that is also sent out as a JMS map message.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logcollector.LogCollectorADLDSEntityDefn;
import com.solbevo.vdi.logcollector.LogCollectorEntity;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorFilterType;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskAction;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskStateEnum;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogComponentType;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils.LogLevelOp;
import com.solbevo.vdi.logcollector.exception.LogCollectorException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.LogCollectorCollectSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorDownloadURLInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorBundleProfile;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorTaskState;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.jms.JMSException;

import net.shibboleth.utilities.java.support.collection.Pair;

import org.springframework.http.HttpStatus;

import static com.solbevo.vdi.logcollector.LogCollectorADLDSEntityDefn.LOG_COLLECTOR_OU_ENTITY_DEFN;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.GLOBALSETTINGS_ENTITY;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASKINFO_DATA;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_COMPONENT_ID;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_DCT_FILTER;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_IDENTIFIER;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_INFO_ENTITY_DEFN;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_INITIATED_BY;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_PARTICIPATORS;
import static com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_STATE;
import static com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition.CSH_ENTITY_DEFINITION;
import static com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition.NAME;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Base implementation of the log collector write APIs:
 *  1. collect - create log collection tasks.
 *  2. purge - purge completed collect tasks.
 *  3. clean - abort or purge collect tasks.
 *  4. setLogLevel - change the log level of a remote component.
 *  5. getDownloadUrls - generate download URLs for collected bundles.
 */
public abstract class AbstractLogCollectorWriteOperation<C extends LogCollectorCollectSpec, S extends LogCollectorLogLevelSpec, U extends LogCollectorDownloadURLInfo>
        implements LogCollectorWriteOperation<C,S,U>{

    private static final Logger LOGGER = Logger.getLogger(AbstractLogCollectorWriteOperation.class);
    private final RestEventLogger restEventLogger;
    protected final PermissionHelper permissionHelper;
    /**
     * Only its object count is read, in checkForFreeServer. A count of zero makes every collect
     * request fail.
     */
    private final DALObjectStore taskParticipatorsObjStore;
    /**
     * Holds the request entities keyed by task id. collectDct creates them, finish reads them by
     * id, and getAllTasks and the duplicate check filter them by component id or owner.
     */
    private final DALObjectStore logCollectorObjectStore;
    private final DALObjectStore globalSettingsObjStore;
    /**
     * Holds the tracker records, keyed by the same id as the request entities. Their
     * LOG_COLLECTOR_TASK_STATE string decides whether a task may be purged.
     */
    private final DALObjectStore taskObjectStore;
    /**
     * Looked up by object GUID to turn a connection server id into its CN (object id) and its NAME
     * attribute.
     */
    private final DALObjectStore connectionServerStore;
    /**
     * Read by the task owner's CN in setUrl to get the FQHN used as the host of a download URL.
     */
    private DALObjectStore csReadStore;
    private final LogCollectorHelper logCollectorHelper;
    private final AgentLogLevelHandler agentLogLevelHandler;
    private final CSLogLevelHandler csLogLevelHandler;
    private final LocaleMessageHelper localeMessageHelper;
    /**
     * 30 * 1000 = 30000 ms. It is added to the current time to give the token expiry sent with
     * each download URL message.
     */
    public static final long DCT_URL_TTL = 30 * 1000;
    /**
     * getDownloadUrls and getUrlInfo each call this for every task id. The first object is the one
     * returned on error and the second on success, so each call should return a separate instance.
     */
    protected abstract U createModel();
    protected abstract void postProcess(C spec, DALObjectStore.DALPartialObject po);

    /**
     * Each object store is resolved once from the DAL context here. Every later read and write
     * goes through these fields.
     */
    protected AbstractLogCollectorWriteOperation(
            DefaultDALContext dalContext,
            PermissionHelper permissionHelper,
            RestEventLogger restEventLogger,
            LogCollectorHelper logCollectorHelper,
            AgentLogLevelHandler agentLogLevelHandler,
            CSLogLevelHandler csLogLevelHandler,
            LocaleMessageHelper localeMessageHelper) {
        this.taskParticipatorsObjStore =  LOG_COLLECTOR_TASK_PARTICIPATORS.getObjectStore(dalContext);
        this.logCollectorObjectStore = LOG_COLLECTOR_OU_ENTITY_DEFN.getObjectStore(dalContext);
        this.globalSettingsObjStore = GLOBALSETTINGS_ENTITY.getObjectStore(dalContext);
        this.taskObjectStore = LOG_COLLECTOR_TASK_INFO_ENTITY_DEFN.getObjectStore(dalContext);
        this.connectionServerStore = CSH_ENTITY_DEFINITION.getObjectStore(dalContext);
        this.csReadStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V2.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.logCollectorHelper = logCollectorHelper;
        this.agentLogLevelHandler = agentLogLevelHandler;
        this.csLogLevelHandler = csLogLevelHandler;
        this.localeMessageHelper = localeMessageHelper;
    }
    /**
     * Collects the logs from the list of provided components (agent, connection-server).
     */
    @Override
    public List<BulkItemResponseInfo> collect(List<C> spec) {
        List<BulkItemResponseInfo> result = new ArrayList<BulkItemResponseInfo>();
        // Privileges are checked once for the whole list, before any item is processed. If this
        // check throws, there are no per-item results at all.
        permissionHelper.enforcePrivileges(
                "config.log-collection.collect.permission.error",
                null,
                null,
                List.of(AdminPrivilege.LOG_COLLECTION));
        for (LogCollectorCollectSpec collectSpec : spec) {
            // Built before the try, so that error entries also carry the component id and type the
            // caller sent. The caller can then match each result to its input.
            Map<String,Object> keyMap = new HashMap<>();
            keyMap.put("component_id", collectSpec.getComponentId());
            keyMap.put("component_type", collectSpec.getComponentType());
            try{
                String taskId = collectDct(collectSpec);
                // Success entries carry the new task id with 201. For example, two specs where the
                // second component already has a task give [201 + id, 409 + busy key].
                result.add(new BulkItemResponseInfo(null,null,taskId,keyMap,HttpStatus.CREATED));
            } catch(BadPayloadException e) {
                // Status mapping: BadPayload → 400, UnexpectedServer → 500, EntityAlreadyExists or
                // InvalidState (the duplicate check) → 409, EntityNotFound → 404,
                // InsufficientPermission → 403. Any other exception leaves the loop and ends the
                // whole call.
                result.add(new BulkItemResponseInfo(e.getErrorKey(),null,null,keyMap,HttpStatus.BAD_REQUEST));
            }
            catch(UnexpectedServerException e) {
                result.add(new BulkItemResponseInfo(e.getErrorKey(),null,null,keyMap,HttpStatus.INTERNAL_SERVER_ERROR));
            }
            catch(EntityAlreadyExistsException | InvalidStateException e) {
                result.add(new BulkItemResponseInfo(e.getErrorKey(),null,null,keyMap,HttpStatus.CONFLICT));
            }
            catch (EntityNotFoundException e) {
                result.add(new BulkItemResponseInfo(e.getErrorKey(),null,null,keyMap,HttpStatus.NOT_FOUND));
            }
            catch (InsufficientPermissionException e) {
                result.add(new BulkItemResponseInfo(e.getErrorKey(),null,null,keyMap,HttpStatus.FORBIDDEN));
            }
        }
        return result;
    }

    /**
     * Purges the log collection tasks with the given ids.
     */
    @Override
    public List<BulkItemResponseInfo> purge(Set<String> taskIds) {
        List<BulkItemResponseInfo> result = new ArrayList<BulkItemResponseInfo>();
        // Unlike collect and clean, ADMINISTRATOR is also passed here, together with
        // LOG_COLLECTION.
        permissionHelper.enforcePrivileges(
                "config.log-collection.purge.permission.error",
                null,
                null,
                List.of(AdminPrivilege.ADMINISTRATOR, AdminPrivilege.LOG_COLLECTION));
        // There is no 409 mapping here, so any exception type not caught below propagates and ends
        // the whole call.
        for (String id : taskIds) {
            try{
                purgeDct(id);
                result.add(new BulkItemResponseInfo(id,HttpStatus.OK));
            }
            catch(BadPayloadException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.BAD_REQUEST,e));
            }
            catch(UnexpectedServerException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.INTERNAL_SERVER_ERROR,e));
            }
            catch(EntityNotFoundException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.NOT_FOUND,e));
            }
            catch(InsufficientPermissionException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.FORBIDDEN,e));
            }
        }
        return result;
    }

    /**
     * Cleans (aborts or purges) the log collection tasks with the given ids.
     */
    @Override
    public List<BulkItemResponseInfo> clean(Set<String> taskIds) {
        List<BulkItemResponseInfo> result = new ArrayList<BulkItemResponseInfo>();
        permissionHelper.enforcePrivileges(
                "config.log-collection.clean.permission.error",
                null,
                null,
                List.of(AdminPrivilege.LOG_COLLECTION));
        for (String id : taskIds) {
            try{
                // finish can throw BadPayload only through unshown calls, and no 400 branch exists
                // here. Only the three mapped types become per-item results.
                finish(id);
                result.add(new BulkItemResponseInfo(id,HttpStatus.OK));
            }
            catch(UnexpectedServerException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.INTERNAL_SERVER_ERROR,e));
            }
            catch(EntityNotFoundException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.NOT_FOUND,e));
            }
            catch(InsufficientPermissionException e) {
                result.add(new BulkItemResponseInfo(id,HttpStatus.FORBIDDEN,e));
            }
        }
        return result;
    }

    /**
     * Set log level in remote component - agent/connection-server.
     */
    @Override
    public void setLogLevel(S spec) {
        permissionHelper.enforcePrivileges(
                "config.log-collection.log-level.write.permission.error",
                null,
                null,
                List.of(AdminPrivilege.LOG_COLLECTION));
        // The switch is on the REST component type. Types other than the agent and connection
        // server cases fall to the empty default and return without an error or message.
        switch (spec.getComponentType()) {
            case AGENT,AGENT_RDS -> {
                MachineInformation minfo = logCollectorHelper.getMachineInfo(spec.getComponentId(), spec.getComponentType());
                // Using TRUE.equals means a null isReset is treated as false, so the call sends
                // SET rather than RESET.
                if(TRUE.equals(spec.isReset())) {
                    agentLogLevelHandler.sendMessage(LogLevelOp.RESET,spec,minfo);
                } else {
                    agentLogLevelHandler.sendMessage(LogLevelOp.SET,spec,minfo);
                }
            }
            case CONNECTION_SERVER -> {
                String name = null;
                try{
                    // The connection server's NAME attribute, not its CN, is what the log level
                    // handler receives.
                    DALObjectStore.DALPartialObject po = connectionServerStore.getByObjectGUID(spec.getComponentId());
                   name = po.get(NAME);
                } catch (IllegalArgumentException | ObjectNotFound ex) {
                    throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error",
                            new Object[]{spec.getComponentType()}, spec.getComponentId());
                }
                if(TRUE.equals(spec.isReset())) {
                    csLogLevelHandler.sendMessage(LogLevelOp.RESET,spec,name);
                } else {
                    csLogLevelHandler.sendMessage(LogLevelOp.SET,spec,name);
                }
            }
            default -> {

            }

        }
    }

    /**
     * For the given task ids, get the task info and build the download URL details.
     */
    @Override
    public List<U> getDownloadUrls(Set<String> taskIds) {
        List<U> result = new ArrayList<>();
       permissionHelper.enforcePrivileges(
                "config.log-collection.generate.download.url.permission.error",
                null,
                null,
              List.of(AdminPrivilege.LOG_COLLECTION));
        for (String id : taskIds) {
            // The task id is set before the lookup, so that an error entry still names the task it
            // belongs to.
            U urlInfo = createModel();
            urlInfo.setTaskId(id);
            try{
                // On success this object is replaced by the one getUrlInfo built, and only that
                // one gets status 200.
                urlInfo = getUrlInfo(id);
                urlInfo.setStatusCode(HttpStatus.OK.value());
                result.add(urlInfo);
            }
            catch (UnexpectedServerException e) {
                // Each error branch works the same way: the message is localized from the
                // exception's key and args, wrapped in an APIError, and added with the numeric
                // status. Nothing is thrown out of the loop for these four exception types.
                urlInfo.setStatusCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
                String errMsg = localeMessageHelper.getMessage(e.getErrorKey(), e.getArgs(), null);;
                APIError err = new APIError(e.getErrorKey(), errMsg);
                urlInfo.setErrors(err);
                result.add(urlInfo);
            }
            catch (EntityNotFoundException e) {
                urlInfo.setStatusCode(HttpStatus.NOT_FOUND.value());
                String errMsg = localeMessageHelper.getMessage(e.getErrorKey(), e.getArgs(), null);;
                APIError err = new APIError(e.getErrorKey(), errMsg);
                urlInfo.setErrors(err);
                result.add(urlInfo);
            }
            catch (InsufficientPermissionException e) {
                urlInfo.setStatusCode(HttpStatus.FORBIDDEN.value());
                String errMsg = localeMessageHelper.getMessage(e.getErrorKey(), e.getArgs(), null);;
                APIError err = new APIError(e.getErrorKey(), errMsg);
                urlInfo.setErrors(err);
                result.add(urlInfo);
            }
            catch (BadPayloadException e) {
                urlInfo.setStatusCode(HttpStatus.BAD_REQUEST.value());
                String errMsg = localeMessageHelper.getMessage(e.getErrorKey(), e.getArgs(), null);;
                APIError err = new APIError(e.getErrorKey(), errMsg);
                urlInfo.setErrors(err);
                result.add(urlInfo);
            }
        }
        return result;
    }

    /**
     * Steps run in a fixed order: resolve CN and name, convert filters, check for a busy server or
     * duplicate, check whether agent collection is disabled, create the request entity, then
     * create the tracker record. An error thrown at any step leaves all later steps undone.
     */
    private String collectDct(LogCollectorCollectSpec spec) {
        String componentCn;
        String componentName;
        LogCollectorEntity logCollectorEntity;
        try{
            // The first element of the pair is the CN stored on the task; the second is the
            // display name used only in the success event.
            Pair<String, String> component = getComponentCn(spec.getComponentType(), spec.getComponentId());
            componentCn = component.getFirst();
            componentName = component.getSecond();
            //constants conversion ready for use : enum
            final List<LogCollectorFilterType> filters = getListOfDCTFilters(spec);
            final Set<String> features = spec.getFeatureList();
            checkForDuplicateRequest(componentCn);
            // The REST type is mapped to the data-layer type through its constant name, so both
            // enums must use the same constant names.
            final LogComponentType compType = LogCollectorEnums.LogComponentType.valueOf(spec.getComponentType().toString());
            // Agent and RDS agent requests are refused with 400 when the global setting turns
            // agent collection off. This runs after the busy and duplicate checks.
            if( (LogComponentType.AGENT == compType || LogComponentType.AGENT_RDS == compType) && isAgentLogCollectionDisabled() ) {
                throw new BadPayloadException("config.log-collection.agent.log-collection.disabled.error", null);
            }
            // The random UUID becomes the object id of both the request entity and the tracker
            // record, and it is the task id returned to the caller.
            final String logCollectorTaskID = UUID.randomUUID().toString();
            DALObjectStore.DALPartialObject logCollectRequest  = logCollectorObjectStore.createPartialObject(logCollectorTaskID);
            logCollectorEntity = new LogCollectorEntity(logCollectRequest,true);
            logCollectorEntity.setTaskAction(LogCollectorTaskAction.REQUEST);
            logCollectorEntity.setTaskState(LogCollectorTaskStateEnum.IDLE);
            logCollectorEntity.setDCTFilters(filters);
            logCollectorEntity.setFeatures(features);
            logCollectorEntity.setComponentIdentifier(componentCn);
            logCollectorEntity.setComponentType(compType);
            // The local NetBIOS name, upper-cased. It is compared with the target CN for sticky
            // connection server requests and becomes the download owner for sticky agent tasks.
            String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
            if (spec.isStickyLogCollection() != null) {
                Boolean isStickyCollect = spec.isStickyLogCollection();
                // A sticky request for a connection server is accepted only when that server is
                // this one. For example, with local name CS1 and target CN CS2 the request fails
                // with 500. The comparison is case-sensitive against the upper-cased local name.
                if (TRUE.equals(isStickyCollect) && LogComponentType.CONNECTION_SERVER == compType
                        && !computerName.equals(componentCn)) {
                    throw new UnexpectedServerException(
                            "config.log-collection.collect.sticky-collection.invalid.id.error", null);
                }
                logCollectorEntity.setStickyLogCollection(isStickyCollect);
            } else {
                // Default to sticky collection
                logCollectorEntity.setStickyLogCollection(TRUE);
            }
            // When the entity reports isCS, the task is forced to sticky and the target CN becomes
            // the download owner, even if the request asked for non-sticky. Otherwise a sticky
            // task is owned by this server.
            if (logCollectorEntity.isCS()) {
                logCollectorEntity.setStickyLogCollection(TRUE);
                logCollectorEntity.setStickyDownloadOwner(componentCn);
            } else if (logCollectorEntity.isStickyLogCollection()) {
                logCollectorEntity.setStickyDownloadOwner(computerName);
            }
            // The initiating user stored here is what finish later compares against the current
            // user before it allows a clean.
            String userIDValue = logCollectorHelper.getCurrentUserID();
            logCollectorEntity.setInitiatedBy(userIDValue);
            // The request object is written before the tracker fields are filled in; the tracker
            // record is created once those fields are set.
            logCollectRequest.create();
            // The tracker record reuses the request entity's object id and copies its state as a
            // string (IDLE at this point). It also records the REST component type name.
            DALObjectStore.DALPartialObject poTask  = this.taskObjectStore.createPartialObject(logCollectorEntity.getObjectId());
            poTask.set(LOG_COLLECTOR_TASK_IDENTIFIER, logCollectorEntity.getObjectId());
            poTask.set(LOG_COLLECTOR_TASK_STATE, logCollectorEntity.getTaskState().toString());
            poTask.set(LOG_COLLECTOR_TASK_COMPONENT_ID, componentCn);
            poTask.set(LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR, spec.getComponentType().toString());
            poTask.set(LOG_COLLECTOR_TASK_INITIATED_BY, logCollectorEntity.getInitiatedBy());
            poTask.create();
        }catch(ObjectAlreadyExists | DataLayerException ex ){
            LOGGER.error("Exception while processing the log collector request {}", spec.getComponentId(), ex.getMessage());
            throw new UnexpectedServerException("config.log-collection.unexpected.error", null);
        }
        // The initiate event is logged only after both objects have been created.
        logEvent(EventType.VLSI_LOG_COLLECTION_INITIATE_TASK_SUCCESS, spec.getComponentType().toString(), componentName);
        return logCollectorEntity.getObjectId();
    }

    private void purgeDct(String id) {
        boolean isConnectionServerType;
        String componentId;
        String componentName ;
        String componentType;
        // The task info gives the component id and type. The component's name is then resolved,
        // and that resolution can throw 404 if an agent is no longer known.
        LogCollectorTaskInfo task  = logCollectorHelper.getTaskById(id);
        componentId = task.getComponentId();
        componentName = getComponentName(task.getComponentId(), task.getComponentType());
        componentType = task.getComponentType().toString();
        // Connection server tasks are matched through the task owner attribute, and agent tasks
        // through the component id attribute. See getAllTasks.
        isConnectionServerType = LogCollectorComponentType.CONNECTION_SERVER == task.getComponentType() ? TRUE: FALSE;
        // This returns every request entity for the component, not only the one with the requested
        // id.
        List<LogCollectorEntity> entityList = getAllTasks(componentId, isConnectionServerType);
        // No matching entity (including a null component id) becomes 500 with the purge-rejected
        // key.
        if (entityList.isEmpty()) {
            throw new UnexpectedServerException("config.log-collection.server.clean.rejects.purge.request", null);
        }
        // Every matched entity must have a tracker record in a purge-eligible state whose task
        // info id equals the requested id. If any entity fails one of these tests, the call fails
        // with 400.
        for (LogCollectorEntity entity : entityList) {
            try{
            // A null result and ObjectNotFound are both treated as a task that cannot be purged.
            DALObjectStore.DALPartialObject taskPO = taskObjectStore.get(entity.getObjectId());
            if (null != taskPO) {
                handlePurgeAction(taskPO, id, entity, componentType, componentName);
            }else {
                throw new BadPayloadException("config.log-collection.purge.operation.task.not.eligible", null);
            }
            }catch (ObjectNotFound ex) {
                throw new BadPayloadException("config.log-collection.purge.operation.task.not.eligible", null);
                }
            }
    }

    private void handlePurgeAction(DALObjectStore.DALPartialObject taskPO, String id, LogCollectorEntity entity, String componentType, String componentName) {
        // The state is checked before the id comparison, so a task in an ineligible state fails on
        // state whichever id it holds.
        if (!isTaskStateEligibleForPurge(taskPO)) {
            throw new BadPayloadException("config.log-collection.purge.operation.task.not.eligible", null);
        }
        LogCollectorTaskInfo taskInfo = taskPO
                .get(LOG_COLLECTOR_TASKINFO_DATA);
        if (!taskInfo.getId().equals(id)) {
            throw new BadPayloadException("config.log-collection.purge.operation.task.not.eligible", null);
        }
        // An entity already marked for purge, or still new, is skipped with only a debug log. No
        // event is sent and no error is raised, so the caller still sees 200.
        if (entity.isPurgeAction() || entity.isNewTask()) {
            LOGGER.debug("Redundant log collector request ignored for purge.");
        } else {
            entity.prepareForTaskAction(LogCollectorTaskAction.PURGE);
            logEvent(EventType.VLSI_LOG_COLLECTION_PURGE_TASK_SUCCESS, componentType, componentName);
        }
    }

    private void finish(String id) {
        // Starts as false, so the abort event is logged unless the tracker state says the task is
        // eligible for purge.
        boolean isForPurge = false;
        String componentType;
        String componentName;
        String componentId;
        try{
             // ObjectNotFound from this read, or from any later read in the try, is reported as a
             // 404 for the task id.
             DALObjectStore.DALPartialObject po = logCollectorObjectStore.get(id);
             // The stored data-layer type is converted to the REST type by name. getComponentName
             // can then resolve an agent's name or throw 404.
             final LogComponentType compType = po.get(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR);
             componentType = compType.toString();
             componentId   = po.get(LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR);
             componentName = getComponentName(componentId, LogCollectorComponentType.getValueOf(componentType));
             LogCollectorEntity logCollectorEntity = new LogCollectorEntity(po, false);
             DALObjectStore.DALPartialObject taskPO = logCollectorHelper.getTaskPOIfPresent(id);
             String userId =  logCollectorEntity.getInitiatedBy();
             String currentUserId =   logCollectorHelper.getCurrentUserID();
             // Only the initiating user may clean a task. A task with no recorded initiator may be
             // cleaned by anyone.
             if(null != userId && !currentUserId.equals(userId)) {
                 throw new InsufficientPermissionException("config.log-collection.user.not.owns.log-collection.task-id.permission.error", null);
             }
             // With no tracker record, the task is aborted without any state check.
             if (null == taskPO ) {
                 logCollectorEntity.prepareForTaskAction(LogCollectorTaskAction.ABORT);
             } else {
                 // Purge eligibility comes from the tracker's state. Abort eligibility comes from
                 // the request entity: it has no owner yet, or it is in COLLECT.
                 isForPurge = isTaskStateEligibleForPurge(taskPO);
                 boolean isForAbort = isTaskStateEligibleForAbort(logCollectorEntity.getTaskState(), logCollectorEntity.getTaskOwner());
                 // If the task is eligible for neither, nothing is changed. The method still logs
                 // an abort event, and clean reports 200.
                 if(isForAbort || isForPurge) {
                     handleCleanAction(isForPurge, logCollectorEntity);
                 }
             }
        }
        catch ( ObjectNotFound ex ) {
            throw new EntityNotFoundException("config.log-collection.task-id.not.find.error",
                    null , null);
        }
        // For example, a tracker in COLLECT_COMPLETE gives a purge event, while a task aborted
        // because it has no tracker gives an abort event.
        EventType eventType = isForPurge? EventType.VLSI_LOG_COLLECTION_PURGE_TASK_SUCCESS: EventType.VLSI_LOG_COLLECTION_ABORT_TASK_SUCCESS;
        logEvent(eventType, componentType, componentName);
        return;
    }

    private U getUrlInfo(String id) {
        LogCollectorComponentType componentType;
        String componentName;
        U downloadURLInfo = createModel();
        String componentId = null;
        try{
            // The tracker may be null. The request entity read through getAdldsTaskPO supplies the
            // component type, state and owner.
            DALObjectStore.DALPartialObject taskPO = logCollectorHelper.getTaskPOIfPresent(id);
            LogCollectorTaskInfo task  = logCollectorHelper.getTaskById(id);
            componentId = task.getComponentId();
            DALObjectStore.DALPartialObject adldsTaskPO = logCollectorHelper.getAdldsTaskPO(id);
            LogComponentType compType = adldsTaskPO.get(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR);
            componentType = LogCollectorComponentType.getValueOf(compType.toString());
            componentName = getComponentName(componentId, LogCollectorComponentType.getValueOf(componentType.toString()));
            // The state checked below is the request entity's TASK_STATUS_ATTR, not the tracker's
            // state string.
            String taskState = adldsTaskPO.get(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR).toString();
            // A missing tracker fails with 400, carrying the component type, name and state. This
            // happens before the ownership check.
            if (null == taskPO) {
                LOGGER.error("Download URL not found");
                throw new BadPayloadException("config.log-collection.download.url.not.generated.error",
                        new Object[]{componentType, componentName, taskState});
            }
            // The ownership check comes before the state check, so a user who does not own the
            // task is refused even when the task is incomplete.
            logCollectorHelper.checkTaskIsOwnedByCurrentUser(adldsTaskPO);
            downloadURLInfo.setTaskId(id);
            // Only a request entity whose state string equals COLLECT_COMPLETE can get a URL. Any
            // other state gives 400.
            if (!taskState.equals(LogCollectorTaskState.COLLECT_COMPLETE.toString())) {
                throw new BadPayloadException("config.log-collection.download.url.not.generated.error",
                        new Object[]{componentType, componentName, taskState});
            }

            String dctRelativePath = taskPO.get(LogCollectorEntityDefinition.DCT_RELATIVE_PATH_TRACKER_ATTR);
            String csOwner = adldsTaskPO.get(LogCollectorADLDSEntityDefn.TASK_OWNER_ATTR);
            // A completed task without a relative path on its tracker gives 500 instead of a URL.
            if (null == dctRelativePath) {
                LOGGER.error("DCT relative path is not set for {}", id);
                throw new UnexpectedServerException("config.log-collection.download.url.unexpected.error", null);
            }
            downloadURLInfo = setUrl(csOwner, componentName, componentType, downloadURLInfo, dctRelativePath, taskPO);
        }catch (EntityNotFoundException e) {
            throw new EntityNotFoundException(e.getErrorKey(),e.getArgs(),  componentId);
        }catch (UnexpectedServerException e) {
            throw new UnexpectedServerException(e.getErrorKey(),e.getArgs());
        }catch (InsufficientPermissionException e) {
            throw new InsufficientPermissionException(e.getErrorKey(),e.getArgs());
        }
        catch (BadPayloadException e) {
            throw new BadPayloadException(e.getErrorKey(),e.getArgs());
        }
        catch (Exception e) {
            LOGGER.error("Error processing task download URL {}. Reason: {}", id, e.getMessage());
            throw new UnexpectedServerException("config.log-collection.download.url.unexpected.error", null,e);
        }
        // logEvent builds its map with Map.of, which rejects null values, so the event is sent
        // only when a name was resolved.
        if(componentName != null) {
            logEvent(EventType.VLSI_LOG_COLLECTION_DOWNLOAD_TASK_SUCCESS, componentType.toString(), componentName);
        }
        return downloadURLInfo;
    }

    private U setUrl(String csOwner, String componentName, LogCollectorComponentType componentType, U downloadURLInfo, String dctRelativePath, DALObjectStore.DALPartialObject taskPO) {
        try {
            // The owner CN stored on the request entity picks the connection server whose FQHN
            // becomes the URL host.
            DALObjectStore.DALPartialObject csObj = csReadStore.get(csOwner);
            String fqhn = csObj.get(ConnectionServerEntityDefinition.FQHN);
            // Fall back to a generic bundle name when the component has no name
            String friendlyName = componentName;
            if (null == componentName) {
                // The bundle name passed on with the JMS message. A null component name would
                // otherwise be sent.
                friendlyName = "dct";
            }
            boolean isConnectionServerType = LogCollectorComponentType.CONNECTION_SERVER == componentType;
            // Building the path sends the JMS message and waits before returning, so the filter
            // check below runs only after the notification has been sent.
            downloadURLInfo.setUrl(buildDownloadURLPath(fqhn, dctRelativePath, friendlyName, csOwner));
            List<String> filters = taskPO.get(LOG_COLLECTOR_TASK_DCT_FILTER);
            // The filter is treated as default when the list is null or exactly [DEFAULT]. For
            // example, [DEFAULT, another] counts as non-default.
            boolean isDefaultFilter = ( null == filters || ( filters.size() == 1 && filters.contains(LogCollectorFilterType.DEFAULT.toString()) ) );
            // Non-default filters on tasks other than connection server tasks add the
            // LOG_FILTER_NOT_HONORED profile to the response.
            if ( !isDefaultFilter && !isConnectionServerType) {
                downloadURLInfo.setLogCollectorBundleProfile(Collections.singletonList(LogCollectorBundleProfile.LOG_FILTER_NOT_HONORED));
            }
            return downloadURLInfo;
        } catch (Exception e ) {
            // Both branches give the same 500 with the cause attached. The JMS case is told apart
            // only in the debug log.
            if(e instanceof JMSException) {
                LOGGER.debug("Secure gateway services was not notified of latest download URL. Reason: {}", e);
                throw new UnexpectedServerException("config.log-collection.download.url.unexpected.error", null, e);
            } else {
                LOGGER.debug("Connection server FQHN fetch failed {}. Reason: {}", csOwner, e.getMessage());
                throw new UnexpectedServerException("config.log-collection.download.url.unexpected.error", null, e);
            }
        }
    }

    private void handleCleanAction(boolean isForPurge, LogCollectorEntity logCollectorEntity) {
        LogCollectorTaskAction action = null;
        if(isForPurge) {
            action = LogCollectorTaskAction.PURGE;
        }else {
            action = LogCollectorTaskAction.ABORT;
        }
       // An entity already marked for purge or abort is left alone. A pending abort therefore
       // keeps a later purge from being applied.
       if(logCollectorEntity.isPurgeAction() || logCollectorEntity.isAbortAction()){
           LOGGER.debug("Redundant log collector clean request ignored.");
       } else {
           logCollectorEntity.prepareForTaskAction(action);
       }
    }

    /**
     * Connection servers are found by GUID and named by their CN. Agents and RDS agents get their
     * CN and name from the helper's machine info. Any other type leaves both values null.
     */
    private Pair<String, String> getComponentCn(LogCollectorComponentType componentType, String componentID) {
        String componentCN = null;
        String name = null;
        Pair<String, String> cnAndNamePair = new Pair<String, String>();
        switch(componentType){
            case CONNECTION_SERVER -> {
                try{
                    DALObjectStore.DALPartialObject po = connectionServerStore.getByObjectGUID(componentID);
                    componentCN = po.getObjectId();
                    // A connection server is named by its CN
                    name = componentCN;
                } catch (IllegalArgumentException | ObjectNotFound ex) {
                    throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error",
                            new Object[]{componentType}, componentID);
                }
            }
            case AGENT, AGENT_RDS -> {
                MachineInformation minfo = logCollectorHelper.getMachineInfo(componentID, componentType);
                componentCN = minfo.getCn();
                name = minfo.getName();
            }
            default -> {}
        }
        cnAndNamePair.setFirst(componentCN);
        cnAndNamePair.setSecond(name);
        return cnAndNamePair;
    }

    /**
     * A connection server's name is its CN. Agents are looked up by CN in the desktop tracker and
     * checked by the helper. Types not covered by the switch return null.
     */
    private String getComponentName(String cn, LogCollectorComponentType componentType){
        switch(componentType) {
            case CONNECTION_SERVER -> {
                return cn;
            }
            case AGENT, AGENT_RDS -> {
                MachineInformation desktopMachineInformation = DesktopTracker.getInstance().getMachineInfoByCn(cn);
                // An agent that the desktop tracker no longer knows makes the whole operation fail
                // with 404.
                if (null == desktopMachineInformation) {
                    throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error",
                            new Object[]{componentType}, cn);
                }
                logCollectorHelper.validateMachineInfo(desktopMachineInformation, desktopMachineInformation.getMachineObjectGUID(), componentType);
                return desktopMachineInformation.getName();
            }
        }
        return null;
    }

    /**
     * Each REST filter is mapped to the data-layer filter through its string form. A null list
     * becomes [DEFAULT], while an empty list stays empty.
     */
    private List<LogCollectorFilterType> getListOfDCTFilters(LogCollectorCollectSpec spec) {
        List<LogCollectorFilterType> filterTypeList = new ArrayList<>();
        if (null != spec.getFilterType()) {
            for (com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorFilterType filterTypeStr : spec.getFilterType() ) {
                 try{
                     filterTypeList.add(LogCollectorFilterType.getEnum(filterTypeStr.toString()));
                 } catch (LogCollectorException ex) {
                      // The first filter that cannot be mapped makes the whole request fail with
                      // 400.
                      throw new BadPayloadException("config.log-collection.collect.invalid.filter-type.error", null);
                 }
            }
        }else {
            filterTypeList.add(LogCollectorFilterType.DEFAULT);
        }
        return filterTypeList;
    }

    /**
     * First checks that there is at least one task participator, then refuses a component that
     * already has any request entity.
     */
    private void checkForDuplicateRequest( String logComponentId ) {
        checkForFreeServer();
        try{
            // The match ignores case. For example, an existing task for cs1 blocks a new request
            // for CS1 with 409.
            int resultCount = logCollectorObjectStore.countWithFilter(
                    AttrFilter.EqualsIgnoreCase(LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR, logComponentId));
            if ( resultCount > 0 ) {
                LOGGER.debug("Server is busy, has rejected collect logs bundle request");
                throw new InvalidStateException("config.log-collection.server.busy.rejects.collect.request.error", null);
            }
        } catch (DataLayerException ex) {
            // if exception - non-dupe check, proceed to add request to the queue
            LOGGER.warn("Proceeding to add task in the queue as dupe cannot be checked now. {} ", ex.getMessage());
        }

    }

    /**
     * The participator store's size is the only thing checked. Zero gives 500 with the same busy
     * key that the duplicate check uses with 409.
     */
    private void checkForFreeServer() {
        long resultCount = taskParticipatorsObjStore.count();
        if (resultCount == 0) {
            LOGGER.debug("Server is busy, has rejected collect logs bundle request");
            throw new UnexpectedServerException("config.log-collection.server.busy.rejects.collect.request.error", null);
        }

    }

    private boolean isAgentLogCollectionDisabled() {
        // Reads the single global settings object, fetching only the one attribute that is needed.
        DALObjectStore.DALPartialObject po = globalSettingsObjStore.get(null,
                AttrDefn.asList(SettingsEntityDefinition.DISABLE_AGENT_LOG_COLLECTION));
        return (boolean) po.get(SettingsEntityDefinition.DISABLE_AGENT_LOG_COLLECTION);
    }

    private List<LogCollectorEntity> getAllTasks(String componentId, boolean isTaskOwner) {
        List<LogCollectorEntity> taskPOList = new ArrayList<LogCollectorEntity>();
        if (null != componentId) {
            // The isTaskOwner flag chooses whether to filter by the owner attribute or the
            // component id attribute.
            final AttrDefn<String> defn = isTaskOwner?
                    LogCollectorADLDSEntityDefn.TASK_OWNER_ATTR:LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR;
            // The paged result is closed by try-with-resources, even if building an entity throws.
            try( DALObjectStore.DALPagedResult results = logCollectorObjectStore.filter(
                    AttrFilter.EqualsIgnoreCase(defn,
                            componentId)) ) {
                for( DALObjectStore.DALPartialObject po : results ) {
                   taskPOList.add(new  LogCollectorEntity(po, false));
                }
            }
        }

        return taskPOList;
    }

    private boolean isTaskStateEligibleForPurge(DALObjectStore.DALPartialObject taskPO) {
        // The tracker's state string must name a LogCollectorTaskStateEnum constant, or valueOf
        // throws IllegalArgumentException.
        LogCollectorTaskStateEnum taskState =  LogCollectorTaskStateEnum.valueOf(taskPO.get(LOG_COLLECTOR_TASK_STATE));
        switch (taskState) {
            // Only finished, timed-out, failed or already-purging tasks can be purged. For
            // example, a task still IDLE cannot.
            case COLLECT_COMPLETE, COLLECT_TIMED_OUT, ERROR, PURGE :
                return true;
            default :
                return false;
        }
    }

    private boolean isTaskStateEligibleForAbort(LogCollectorTaskStateEnum taskState
            ,String taskOwner) {
        // A task can be aborted while it has no owner, or while it is in COLLECT.
        return taskOwner == null
                || LogCollectorTaskStateEnum.COLLECT.equals(taskState);
    }

    private void logEvent(EventType eventType, String componentType, String componentName) {
        // Map.of throws on a null value, so every caller must pass a non-null type and name.
        Map<EventAttribute, String> eventAttributeMap = Map.of(EventAttribute.PROP_LOG_COLLECTOR_COMPONENT_TYPE, componentType,
                EventAttribute.PROP_LOG_COLLECTOR_COMPONENT_NAME, componentName);
        restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    private static String buildDownloadURLPath(String hostName, String fileName, String logComponentName, String netBIOSName) throws JMSException {
        return String.format("https://%s/dct/%s", hostName, getAccessTokenAndNotifySG(fileName, logComponentName,netBIOSName));
    }

    private static String getAccessTokenAndNotifySG(String dctFileName, String logComponentName, String netBIOSName) throws JMSException {
        // The expiry is the current time plus DCT_URL_TTL (30000 ms). The token is a fresh random
        // UUID for each URL.
        long time = System.currentTimeMillis() + DCT_URL_TTL;
        String token = UUID.randomUUID().toString();

        // The message goes through a helper built from the owner's NetBIOS name. It carries the
        // raw token, the expiry, the relative path and the bundle name, while the caller gets the
        // Base64 form.
        LogCollectorJMSConnectionHelper jmsConn = new LogCollectorJMSConnectionHelper(netBIOSName);
        jmsConn.setMapMessage(token, time, dctFileName, logComponentName);
        jmsConn.send();

        try{
            // Each URL waits one second after the send. For example, three completed tasks in one
            // request add about three seconds. An interrupt ends the wait early and is otherwise
            // ignored.
            Thread.sleep(1000);
        }catch(InterruptedException e){}
        return Base64.encode(token);
    }

}
