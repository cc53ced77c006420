/*
 * Builds typed, dotted path names for task info and its result, following the parent-prefix
 * scheme: each field name is the parent path, a dot and the field. The result field is a nested
 * TaskResultCName, so its names extend the info path; from the root, the message becomes
 * "result.message".
 */
package com.solbevo.vdi.vlsi.cname.vdi.task;

import com.solbevo.vdi.vlsi.binding.vdi.entity.TaskId;
import com.solbevo.vdi.vlsi.binding.vdi.task.Task;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.cname.CName;

@SuppressWarnings("deprecation")
public class TaskCName
{
    public static class TaskInfoCName
        extends CName<Task.TaskInfo>
    {
        /**
         * One shared root instance, created when the class is initialised and built with no
         * parent, so TASK_INFO_CNAME.result.resultCode is named "result.resultCode".
         */
        public static final TaskInfoCName TASK_INFO_CNAME = new TaskInfoCName();

        public final CName<TaskId> id;
        public final CName<String> taskCategory;
        public final CName<String> taskType;
        public final CName<Boolean> cancellable;
        public final CName<String> state;
        public final CName<Integer> percentageComplete;
        public final TaskResultCName result;

        public TaskInfoCName()
        {
            this(null);
        }

        @Deprecated
        public TaskInfoCName(final String parentName)
        {
            // The parent path becomes this object's own name; with parent "t" the state leaf is
            // "t.state".
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<TaskId>(prefix + "id");
            this.taskCategory = new CName<String>(prefix + "taskCategory");
            this.taskType = new CName<String>(prefix + "taskType");
            this.cancellable = new CName<Boolean>(prefix + "cancellable");
            this.state = new CName<String>(prefix + "state");
            this.percentageComplete = new CName<Integer>(prefix + "percentageComplete");
            // The result's own name is the info path plus "result", and that becomes the prefix of
            // its four leaf names.
            this.result = new TaskResultCName(prefix + "result");
        }
    }

    public static class TaskResultCName
        extends CName<Task.TaskResult>
    {
        public final CName<String> resultCode;
        public final CName<String> message;
        public final CName<String> messageId;
        /**
         * An array of map entries gets one leaf name; no names are built for single entries
         * beneath it.
         */
        public final CName<MapEntry[]> messageValues;

        public TaskResultCName()
        {
            this(null);
        }

        @Deprecated
        public TaskResultCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.resultCode = new CName<String>(prefix + "resultCode");
            this.message = new CName<String>(prefix + "message");
            this.messageId = new CName<String>(prefix + "messageId");
            this.messageValues = new CName<MapEntry[]>(prefix + "messageValues");
        }
    }
}
