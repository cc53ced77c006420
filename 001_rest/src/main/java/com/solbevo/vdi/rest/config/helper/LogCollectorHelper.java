/*
 * Backs the log collection endpoints with task lookup, ownership and permission checks, and
 * log-level message building and parsing. getTaskById enforces LOG_COLLECTION and loads the ADLDS
 * task record. It then loads the matching task-store record, or builds one from the ADLDS
 * attributes, and rejects tasks owned by another user or carrying a response code.
 * getMessageParams builds the parameter map sent to a component, and parseResponse turns the
 * component's reply map into a LogCollectorLogLevelInfo through the private get helpers.
 * getMachineInfo finds a tracked machine by GUID and checks its pool type and the caller's view
 * privilege before it is used.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logcollector.LogCollectorADLDSEntityDefn;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.entity.LogCollectorEntityDefinition;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;
import com.solbevo.vdi.vlsi.binding.vdi.fault.EntityNotFound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogCollectorHelper {
    private static final Logger LOGGER = Logger.getLogger(LogCollectorHelper.class);

    /**
     * Used both for the LOG_COLLECTION check in getTaskById and for the folder-level DESKTOP_VIEW
     * check in validateMachineInfo.
     */
    protected final PermissionHelper permissionHelper;

    /**
     * ADLDS-side records, looked up by the raw task ID. They hold the component, initiator and
     * status attributes used for ownership and for building a temporary task.
     */
    private final DALObjectStore logCollectorObjectStore;
    /**
     * Task-info records keyed by the ADLDS object ID. An entry may be missing, in which case
     * getTaskById falls back to tempTaskPO.
     */
    private final DALObjectStore taskObjectStore;

    private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find the Log Collector task.";
    /**
     * Keys that get() treats as optional: a missing or empty value yields null instead of an
     * invalid-data error. Only these three names qualify.
     */
    private static final List<String> optionalAttributes = new ArrayList<>();

    static {
        optionalAttributes.add("lastModifiedTime");
        optionalAttributes.add("associatedFeatures");
        optionalAttributes.add("supportedLogLevels");
    }


    /**
     * Log levels reported for a response that carries no per-feature data.
     */
    private static final List<LogCollectorEnums.LogLevel> supportedLogLevels_V1;

    static {
        // Filled once when the class loads, and nothing in this class adds to it afterwards.
        supportedLogLevels_V1 = new ArrayList<>();
        supportedLogLevels_V1.add(LogCollectorEnums.LogLevel.INFO);
        supportedLogLevels_V1.add(LogCollectorEnums.LogLevel.DEBUG);
        supportedLogLevels_V1.add(LogCollectorEnums.LogLevel.TRACE);
    }


    /**
     * Both stores come from the same DAL context, but from different entity definitions: the ADLDS
     * log collector OU and the task info.
     */
    @Autowired
    public LogCollectorHelper(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.logCollectorObjectStore = LogCollectorADLDSEntityDefn.LOG_COLLECTOR_OU_ENTITY_DEFN.getObjectStore(dalContext);
        this.taskObjectStore = LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_INFO_ENTITY_DEFN.getObjectStore(dalContext);
    }

    /**
     * Get current user ID
     *
     * @return user ID
     */
    public String getCurrentUserID() {
        // Fails with an unexpected-server error when the principal has no SID, so callers always
        // get a non-null ID to compare against.
        return AuthenticationUtil.getPrincipalUserSID().orElseThrow(() -> new UnexpectedServerException("config.log-collection.unexpected.error", (Object[]) null));
    }

    /**
     * Gets an active log collector task by id.
     *
     * @param id to query task by id
     * @return log collector task if found
     */
    public LogCollectorTaskInfo getTaskById(final String id) {
        // Runs before either store is read, so the lookups below happen only if this call returns
        // normally.
        this.permissionHelper.enforcePrivileges("config.log-collection.collect.permission.error", null, null, List.of(AdminPrivilege.LOG_COLLECTION));
        DALObjectStore.DALPartialObject adldsTaskPO = getAdldsTaskPO(id);
        // The task store is keyed by the ADLDS record's object ID, not by the id argument as
        // given.
        DALObjectStore.DALPartialObject taskPO = getTaskPOIfPresent(adldsTaskPO.getObjectId());
        // A missing task-store record is replaced by one built from the ADLDS attributes, so the
        // checks below always have a task object.
        if (taskPO == null) {
            taskPO = tempTaskPO(adldsTaskPO);
        }
        // Ownership is judged from the ADLDS record's initiator, not from the task-store copy.
        checkTaskIsOwnedByCurrentUser(adldsTaskPO);
        // A stored task that carries any response code is reported as a server error instead of
        // being returned.
        checkForLogCollectorFaultCode(taskPO);
        return taskPO.get(LogCollectorEntityDefinition.LOG_COLLECTOR_TASKINFO_DATA);
    }

    public DALObjectStore.DALPartialObject getAdldsTaskPO(String id) {
        // Every listed failure, including an ID the store rejects as malformed, becomes the same
        // task-ID-not-found error, and the cause is not kept.
        try {
            return logCollectorObjectStore.get(id);
        } catch (EntityNotFound | IllegalArgumentException | ObjectNotFound | DataLayerException ex) {
            throw new EntityNotFoundException("config.log-collection.task-id.not.find.error", null, null);
        }
    }

    public DALObjectStore.DALPartialObject getTaskPOIfPresent(String taskId) {
        DALObjectStore.DALPartialObject po = null;
        // An absent record and a data-layer error both yield null, logged only at debug level, so
        // callers must handle null.
        try {
            po = taskObjectStore.get(taskId);
        } catch (ObjectNotFound | DataLayerException e) {
            LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, e);
        }
        return po;
    }

    public DALObjectStore.DALPartialObject tempTaskPO(DALObjectStore.DALPartialObject adldsTaskPO) {
        // Copies the ID, component ID and initiator into the matching task fields. Component type
        // and status are stored via toString, so the ADLDS record must have both set.
        DALObjectStore.DALPartialObject taskPO = taskObjectStore.createPartialObject(adldsTaskPO.getObjectId());
        taskPO.set(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_IDENTIFIER, adldsTaskPO.getObjectId());
        taskPO.set(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_COMPONENT_ID, adldsTaskPO.get(LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR));
        taskPO.set(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR, adldsTaskPO.get(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR).toString());
        taskPO.set(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_INITIATED_BY, adldsTaskPO.get(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR));
        taskPO.set(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_STATE, adldsTaskPO.get(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR).toString());
        return taskPO;
    }

    public void checkTaskIsOwnedByCurrentUser(DALObjectStore.DALPartialObject adldsTaskPO) {
        String userId = adldsTaskPO.get(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR);
        String currentUserId = getCurrentUserID();
        // A task with no recorded initiator passes for any user. Otherwise the current SID must
        // equal it exactly, case included.
        if (userId != null && !currentUserId.equals(userId)) {
            throw new InsufficientPermissionException("config.log-collection.user.not.owns.log-collection.task-id.permission.error", (Object[]) null);
        }
    }

    public void checkForLogCollectorFaultCode(DALObjectStore.DALPartialObject taskPO) {
        // A null task passes. Any non-null response code fails, whatever its value.
        if (taskPO != null && taskPO.get(LogCollectorEntityDefinition.LOG_COLLECTOR_TASK_RESPONSE_CODE) != null) {
            throw new UnexpectedServerException("config.log-collection.get-task.unexpected.error", (Object[]) null);
        }
    }

    public MachineInformation getMachineInfo(final String componentId, LogCollectorEnums.LogCollectorComponentType componentType) {
        // The machine is matched by exact GUID against every tracked machine. An empty or null
        // collection and a missing match raise the same not-found error, carrying the requested
        // component type.
        Collection<MachineInformation> machines = DesktopTracker.getInstance().getAllMachines();
        MachineInformation minfo = null;
        if (machines != null && !machines.isEmpty()) {
            minfo = machines.stream()
                    .filter(machineInformation -> machineInformation.getMachineObjectGUID().equals(componentId))
                    .findAny()
                    .orElseThrow(() -> new EntityNotFoundException(
                            "attr.config.log-collection.component-id.not.find.error",
                            new Object[]{componentType}, componentId));
        } else {
            throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error",
                    new Object[]{componentType}, componentId);
        }
        if (minfo != null) {
            validateMachineInfo(minfo, componentId, componentType);
        }
        return minfo;
    }

    public void validateMachineInfo(MachineInformation minfo, String componentId, LogCollectorEnums.LogCollectorComponentType componentType) {
        // A machine without pool information skips the type check but still needs DESKTOP_VIEW on
        // its pool folder.
        PoolInformation poolInformation = minfo.getPoolInformation();
        if (poolInformation != null) {
            boolean isFarm = poolInformation.isFarm();
            // The type must match the pool kind. A farm machine requested as AGENT, or a non-farm
            // machine requested as AGENT_RDS, is reported as not found rather than as a type
            // mismatch.
            if ((isFarm && componentType != LogCollectorEnums.LogCollectorComponentType.AGENT_RDS)
                    || (!isFarm && componentType == LogCollectorEnums.LogCollectorComponentType.AGENT_RDS)
            ) {
                throw new EntityNotFoundException("attr.config.log-collection.component-id.not.find.error",
                        new Object[]{componentType}, componentId);
            }
        }


        // View rights are checked on the machine's pool folder DN, so access is scoped per folder
        // rather than global.
        boolean hasMachineView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.DESKTOP_VIEW), minfo.getPoolFolderDN());
        if (!hasMachineView) {
            throw new InsufficientPermissionException("inventory.machine.read.permission.error", (Object[]) null);
        }
    }

    public Map<String, Object> getMessageParams(LogLevelUtils.LogLevelOp op,
                                                LogCollectorLogLevelSpec spec) {
        // Agents also get the V1 parameters in addition to the V2 ones
        Map<String, Object> messageParams = new HashMap<>();
        // V2 entries go in first and the V1 entries are added to the same map without key overlap.
        // Example: SET of feature "all" to DEBUG for AGENT gives Version "2", Features {all:
        // DEBUG} and LogLevel DEBUG, while a non-agent type gets no LogLevel.
        getMessageParamsV2(op, spec, messageParams);
        if (spec.getComponentType() == LogCollectorEnums.LogCollectorComponentType.AGENT
                || spec.getComponentType() == LogCollectorEnums.LogCollectorComponentType.AGENT_RDS) {
            getMessageParamsV1(op, spec, messageParams);
        }
        return messageParams;
    }

    private void getMessageParamsV2(LogLevelUtils.LogLevelOp op, LogCollectorLogLevelSpec spec,
                                    Map<String, Object> messageParams) {
        // Version is "2" even when V1 keys are added alongside.
        messageParams.put("Version", "2");
        switch (op) {
            // Reset is sent as the string "true", not as a Boolean.
            case RESET -> messageParams.put("Reset", String.valueOf(true));
            case SET -> {
                // SET sends a one-entry map from the feature key to the level's string form.
                Map<String, String> featureMap = new HashMap<>();
                featureMap.put(spec.getFeatureKey(), spec.getLogLevel().toString());
                messageParams.put("Features", featureMap);
            }
            // Other operations add only the Version entry.
            default -> {
            }
        }
    }

    private void getMessageParamsV1(LogLevelUtils.LogLevelOp op, LogCollectorLogLevelSpec spec,
                                    Map<String, Object> messageParams) {
        switch (op) {
            // In the V1 parameters, a reset is expressed as setting the level to DEBUG.
            case RESET -> messageParams.put("LogLevel", LogLevelUtils.LogLevels.DEBUG.toString());
            case SET -> {
                // The V1 parameters carry one global level, so SET adds LogLevel only for the key
                // "all", in any case. Unlike the V2 map, the value is the level object itself, not
                // its string.
                if (spec.getFeatureKey().equalsIgnoreCase("all")) {
                    messageParams.put("LogLevel", (spec.getLogLevel()));
                }
            }
            default -> {
            }
        }
    }

    public LogCollectorLogLevelInfo parseResponse(LogLevelUtils.LogLevelOp op, Map<String, Object> response,
                                                  LogCollectorEnums.LogCollectorComponentType componentType) {
        // A null or empty reply is treated as an unexpected error before any error keys are read.
        if (response == null || response.isEmpty()) {
            throw new UnexpectedServerException("config.log-collection.unexpected.error", (Object[]) null);
        }
        // Throws if the reply carries an error code or message, so the parsing below sees only
        // success replies.
        checkForError(op, response, componentType);

        LogCollectorLogLevelInfo logLevelInfo = new LogCollectorLogLevelInfo();
        Map<String, Object> featureMap = (Map<String, Object>) response.get("featureData");
        // Without featureData the response carries a single log level for all features
        if (null != featureMap) {
            List<LogCollectorLogLevelInfo.FeatureLogLevelInfo> featureLevelsList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : featureMap.entrySet()) {
                LogCollectorLogLevelInfo.FeatureLogLevelInfo featureInfo = getFeatureInfo(entry);
                featureLevelsList.add(featureInfo);
            }

            // Read straight from the reply rather than through get(), and only when featureData is
            // present. The value must be a decimal long: "42" becomes 42L.
            Object lastModifiedTime = response.get("lastModifiedTime");

            if (null != lastModifiedTime && !lastModifiedTime.toString().isEmpty()) {
                Long lastModTime = Long.parseLong(lastModifiedTime.toString());
                logLevelInfo.setLastModifiedTime(lastModTime);
            }

            // Copies the collected entries into an unmodifiable list.
            logLevelInfo.setFeatureLogLevelInfo(List.of(
                    featureLevelsList.toArray(new LogCollectorLogLevelInfo.FeatureLogLevelInfo[featureLevelsList.size()])));
        } else {
            // The single-level reply uses the key "LogLevel", while feature entries use
            // "logLevel". The value is required, and a missing one raises an invalid-data error.
            String logLevel = processLogLevel(response, false);
            LogCollectorLogLevelInfo.FeatureLogLevelInfo allFeatureInfo = new LogCollectorLogLevelInfo.FeatureLogLevelInfo();
            allFeatureInfo.setFeatureKey("all");
            allFeatureInfo.setFeatureDisplayName("All Features");
            allFeatureInfo.setLogLevel(LogCollectorEnums.ReturnedLogLevel.getValueOf(logLevel));
            allFeatureInfo.setSupportedLogLevels(supportedLogLevels_V1);

            List<LogCollectorLogLevelInfo.FeatureLogLevelInfo> featureLogLevelInfos = new ArrayList<>();
            featureLogLevelInfos.add(allFeatureInfo);
            logLevelInfo.setFeatureLogLevelInfo(featureLogLevelInfos);
        }


        return logLevelInfo;
    }

    private void checkForError(LogLevelUtils.LogLevelOp op, Map<String, Object> response,
                               LogCollectorEnums.LogCollectorComponentType componentType) {
        Object errorCode = response.get("ErrorCode");
        Object errorMsg = response.get("Error");
        // Both keys absent is the only case that returns normally.
        if (null == errorCode && null == errorMsg) {
            return;
        }

        LOGGER.debug("Received error from {} for {} operation. Error Code: {}, Error msg: {}",
                componentType, op, errorCode, errorMsg);

        if (null != errorCode) {
            // The code is mapped through fromErrorCode. Invalid data, invalid parameter and no
            // response each get their own message key, and any other code gets the generic parse
            // error.
            switch (LogLevelUtils.LogLevelError.fromErrorCode(errorCode)) {
                case ERROR_INVALID_DATA -> throw new UnexpectedServerException(
                        "config.log-collection.log-level.invalid.data.error", (Object[]) null);
                case ERROR_INVALID_PARAMETER -> throw new UnexpectedServerException(
                        "config.log-collection.log-level.invalid.parameter.error",
                        (Object[]) null);
                case NO_RESPONSE -> throw new UnexpectedServerException(
                        "config.log-collection.log-level.null.response.error",
                        (Object[]) null);
                default -> throw new UnexpectedServerException(
                        "config.log-collection.log-level.parse.response.unexpected.error",
                        (Object[]) null);
            }
        } else {
            // A message without a code also ends in the generic parse error.
            throw new UnexpectedServerException(
                    "config.log-collection.log-level.parse.response.unexpected.error", (Object[]) null);
        }
    }

    private LogCollectorLogLevelInfo.FeatureLogLevelInfo getFeatureInfo(Map.Entry<String, Object> entry) {
        LogCollectorLogLevelInfo.FeatureLogLevelInfo featureInfo = new LogCollectorLogLevelInfo.FeatureLogLevelInfo();
        // Each feature value must itself be a map. A different type fails the cast with a
        // ClassCastException rather than an invalid-data error.
        Map<String, Object> featureInfoMap = (Map<String, Object>) entry.getValue();
        featureInfo.setFeatureKey(getFeatureKey(entry.getKey()));
        featureInfo.setFeatureDisplayName(getFeatureDisplayName(featureInfo, featureInfoMap));
        featureInfo.setLogLevel(LogCollectorEnums.ReturnedLogLevel
                .getValueOf(processLogLevel(featureInfoMap, true)));

        // This value is optional
        Object val = get(featureInfoMap, "associatedFeatures", true);
        // No associated features gives a null list, whereas no supported levels gives an empty
        // list below.
        featureInfo.setAssociatedFeatureList((val == null) ? null : Arrays.asList((String[]) val));

        val = get(featureInfoMap, "supportedLogLevels", true);

        List<String> supportedLogLevelNames = new ArrayList<>();
        if (val != null) {
            // Each comma-separated name is converted with getValueOf: "INFO,DEBUG" becomes [INFO,
            // DEBUG].
            supportedLogLevelNames = Arrays.asList((String[]) get(featureInfoMap, "supportedLogLevels", true));
        }

        List<LogCollectorEnums.LogLevel> supportedLogLevels = new ArrayList<>();
        for (String logLevel : supportedLogLevelNames) {
            supportedLogLevels.add(LogCollectorEnums.LogLevel.getValueOf(logLevel));
        }
        featureInfo.setSupportedLogLevels(supportedLogLevels);

        return featureInfo;
    }

    /**
     * Maps the "servercore" feature key to "all"; other keys are returned unchanged.
     *
     * @param featureKey feature key from the response
     * @return feature key to report
     */
    private String getFeatureKey(String featureKey) {
        return "servercore".equalsIgnoreCase(featureKey)
                ?
                "all" : featureKey;
    }

    private String getFeatureDisplayName(LogCollectorLogLevelInfo.FeatureLogLevelInfo featureInfo,
                                         Map<String, Object> featureInfoMap) {
        // The "all" key, including one mapped from "servercore", gets a fixed name, so its
        // featureDisplayName may be absent. For other keys the name is required.
        if ("all".equals(featureInfo.getFeatureKey())) {
            return "All Features";
        }

        return get(featureInfoMap, "featureDisplayName").toString();
    }

    private String processLogLevel(Map<String, Object> featureInfoMap, boolean useV2Key) {
        // The level is upper-cased before comparison. PARTIAL and UNKNOWN match by prefix, while
        // NORMAL must match exactly.
        String logLevel = get(featureInfoMap, (useV2Key) ? "logLevel" : "LogLevel").toString()
                .toUpperCase();
        // PARTIAL/UNKNOWN become CUSTOM, NORMAL becomes INFO, anything else is kept as is
        if (logLevel.startsWith(LogLevelUtils.LogLevels.PARTIAL.toString())
                || logLevel.startsWith(LogLevelUtils.LogLevels.UNKNOWN.toString())) {
            logLevel = LogLevelUtils.LogLevels.CUSTOM.toString();
        } else if (logLevel.equals(LogLevelUtils.LogLevels.NORMAL.toString())) {
            logLevel = LogLevelUtils.LogLevels.INFO.toString();
        }
        return logLevel;
    }

    private Object get(Map<String, Object> map, String key) {
        // Lookup without splitting: a required key must be present and non-empty.
        return get(map, key, false);
    }

    private Object get(Map<String, Object> map, String key, boolean split) {
        final Object value = map.get(key);
        // Check for optional keys here by returning null
        if (optionalAttributes.contains(key)) {
            if (split) {
                return (null == value || value.toString().isEmpty()) ? null : value.toString().split(",");
            }
            return value;
        }
        // A required key that is missing, or whose string form is empty, raises an invalid-data
        // error.
        if (value == null || value.toString().isEmpty()) {
            throw new UnexpectedServerException("config.log-collection.log-level.invalid.data.error", (Object[]) null);
        }
        // Splits on bare commas without trimming: "INFO, DEBUG" gives "INFO" and " DEBUG".
        return (split) ? value.toString().split(",") : value;
    }
}
