/*
 * Describes how task-framework Task objects are exposed as REST task records. Each TaskAttrDefn
 * reads one value from a Task, and each AttrDefn pairs that reader with a public attribute name.
 * TASK_DEFINITION gathers these with a TaskObjectStoreFactory so the data layer can load tasks and
 * read the listed attributes. Framework states and result codes are translated into CPATaskEnums
 * values, and an unrecognized one raises IllegalStateException instead of getting a fallback.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.common.taskframework.Progress;
import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.common.taskframework.TaskNotFoundException;
import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.task.TaskAttrDefn;
import com.solbevo.vdi.dal.task.TaskObjectStoreFactory;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.rest.federation.model.CPATaskEnums;

import java.util.Map;

public class CPATaskEntityDefinition {
    private static final String ENTITY_DEF_CLASS = "Entity definition class";

    /**
     * Throws so the class cannot be instantiated even through reflection; it only holds constants.
     */
    private CPATaskEntityDefinition() {
        throw new IllegalStateException(ENTITY_DEF_CLASS);
    }

    public static final TaskAttrDefn<String> TAD_OBJECT_GUID = Task::getObjectGuid;
    public static final AttrDefn<String> AD_OBJECT_GUID = new AttrDefn<>("id", TAD_OBJECT_GUID);

    /**
     * Reads the TASK_CATEGORY public variable and casts it to String, so a non-String value there
     * causes a ClassCastException whenever this attribute is read.
     */
    public static final TaskAttrDefn<CPATaskEnums.Category> TAD_CATEGORY = (task) ->
        CPATaskEnums.Category.getValueOf((String) task.getPublicVar("TASK_CATEGORY"));
    public static final AttrDefn<CPATaskEnums.Category> AD_CATEGORY = new AttrDefn<>("category", TAD_CATEGORY);

    /**
     * Same pattern as category, reading the TASK_KIND public variable as the type.
     */
    public static final TaskAttrDefn<CPATaskEnums.Type> TAD_TYPE = (task) -> CPATaskEnums.Type.getValueOf((String) task.getPublicVar("TASK_KIND"));
    public static final AttrDefn<CPATaskEnums.Type> AD_TYPE = new AttrDefn<>("type", TAD_TYPE);

    public static final TaskAttrDefn<CPATaskEnums.Status> TAD_STATE = CPATaskEntityDefinition::getStatus;

    /**
     * Maps each listed framework state to one of six statuses; both quiesced states collapse to
     * PAUSED, so a caller cannot tell them apart. For example, ON_EXECUTOR reads as RUNNING and
     * OFF_EXECUTOR as WAITING. Any other state falls to the default and throws, so reading a task
     * in an unlisted state fails.
     */
    private static CPATaskEnums.Status getStatus(Task task) throws TaskValueNotSetException, TaskNotFoundException {
        var state = task.getState();
        return switch (state) {
            case OFF_EXECUTOR -> CPATaskEnums.Status.WAITING;
            case ON_EXECUTOR -> CPATaskEnums.Status.RUNNING;
            case CANCELLED -> CPATaskEnums.Status.CANCELLED;
            case QUIESCED_ON_EXECUTOR, QUIESCED_OFF_EXECUTOR -> CPATaskEnums.Status.PAUSED;
            case FAILED -> CPATaskEnums.Status.FAILED;
            case FINISHED -> CPATaskEnums.Status.COMPLETED;
            default -> throw new IllegalStateException("Unrecognized state: " + state);
        };
    }
    public static final AttrDefn<CPATaskEnums.Status> AD_STATE = new AttrDefn<>("status", TAD_STATE);

    // A percentage of -1 means progress is unknown; report it as 0.
    public static final TaskAttrDefn<Integer> TAD_PERCENT_COMPLETE = (task) -> {
        Progress progress = task.getProgress();
        var percentComplete = progress.getPercentageComplete();
        // Only exactly -1 is rewritten; any other value, such as 45, passes through unchanged.
        return percentComplete == -1 ? 0 : percentComplete;
    };
    public static final AttrDefn<Integer> AD_PERCENT_COMPLETE = new AttrDefn<>("percentageComplete", TAD_PERCENT_COMPLETE);

    /**
     * OK becomes SUCCESS and WARNING becomes WARN, while ERROR keeps its name; any other code
     * throws, as getStatus does.
     */
    public static final TaskAttrDefn<CPATaskEnums.ResultCode> TAD_RESULT_CODE = (task) -> {
        var code = task.getResult().getResultCode();
        return switch (code) {
            case OK -> CPATaskEnums.ResultCode.SUCCESS;
            case WARNING -> CPATaskEnums.ResultCode.WARN;
            case ERROR -> CPATaskEnums.ResultCode.ERROR;
            default ->  throw new IllegalStateException("Unrecognized result code: " + code);
        };
    };
    public static final AttrDefn<CPATaskEnums.ResultCode> AD_RESULT_CODE = new AttrDefn<>("result.resultCode", TAD_RESULT_CODE);

    public static final TaskAttrDefn<String> TAD_RESULT_MESSAGE = (task) -> task.getResult().getResultMessage();
    public static final AttrDefn<String> AD_RESULT_MESSAGE = new AttrDefn<>("result.message", TAD_RESULT_MESSAGE);

    public static final TaskAttrDefn<Map<String, String>> TAD_RESULT_VALUES = (task) -> task.getResult().getResultValues();
    /**
     * Not listed in TASK_DEFINITION; it is the source map that AD_RESULT_MESSAGEID reads from.
     */
    public static final AttrDefn<Map<String, String>> AD_RESULT_VALUES_MAP = new AttrDefn<>("$resultValuesMap", TAD_RESULT_VALUES);

    /**
     * Takes the MESSAGE_ID entry of the result-values map and exposes it as result.messageId.
     */
    public static final AttrDefn<String> AD_RESULT_MESSAGEID = new AttrDefn<>("result.messageId",
            new MapEntryTransform<>(AD_RESULT_VALUES_MAP, "MESSAGE_ID"));

    /**
     * Lists the attributes exposed for a task; the result-values map is reached only through
     * AD_RESULT_MESSAGEID.
     */
    public static final DALEntityDefinition TASK_DEFINITION = new DALEntityDefinition(
            new TaskObjectStoreFactory(),
            AD_OBJECT_GUID,
            AD_TYPE,
            AD_STATE,
            AD_CATEGORY,
            AD_PERCENT_COMPLETE,
            AD_RESULT_CODE,
            AD_RESULT_MESSAGE,
            AD_RESULT_MESSAGEID
            );
}
