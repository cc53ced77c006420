/*
 * Builds typed, dotted path names for the fields of the desktop task binding types, with one CName
 * subclass for each type. Each constructor hands its own parent path to CName. It then names every
 * field as that path, a dot and the field name. The data field is a whole DesktopTaskDataCName, so
 * paths compose: new DesktopTaskInfoCName("task").data.errors is named "task.data.errors". Built
 * with no parent, the same field is named "data.errors".
 */
package com.solbevo.vdi.vlsi.cname.vdi.task;

import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopTaskId;
import com.solbevo.vdi.vlsi.binding.vdi.task.DesktopTask;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DesktopTaskCName
{
    /**
     * Root for task info: id is a single leaf name, while data is a full name tree whose own
     * fields can be reached through it.
     */
    public static class DesktopTaskInfoCName
        extends CName<DesktopTask.DesktopTaskInfo>
    {
        public final CName<DesktopTaskId> id;
        public final DesktopTaskDataCName data;

        public DesktopTaskInfoCName()
        {
            // Null, not "", marks the root: this object's own name becomes "" and its fields get
            // no leading dot.
            this(null);
        }

        @Deprecated
        public DesktopTaskInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            // Only null drops the dot; an empty string parent still adds one, so its fields would
            // be named ".id" and ".data".
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<DesktopTaskId>(prefix + "id");
            // Built from prefix + "data", so every leaf below gets that segment too, e.g.
            // "data.remaining".
            this.data = new DesktopTaskDataCName(prefix + "data");
        }
    }

    /**
     * Names for the task data; every field is a flat leaf typed with its value's class, such as
     * Calendar for scheduleTime.
     */
    public static class DesktopTaskDataCName
        extends CName<DesktopTask.DesktopTaskData>
    {
        public final CName<String> taskType;
        public final CName<String> description;
        public final CName<Calendar> scheduleTime;
        public final CName<Integer> remaining;
        public final CName<Integer> errors;
        public final CName<Integer> halted;
        public final CName<Integer> cancelled;

        public DesktopTaskDataCName()
        {
            this(null);
        }

        @Deprecated
        public DesktopTaskDataCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.taskType = new CName<String>(prefix + "taskType");
            this.description = new CName<String>(prefix + "description");
            this.scheduleTime = new CName<Calendar>(prefix + "scheduleTime");
            this.remaining = new CName<Integer>(prefix + "remaining");
            this.errors = new CName<Integer>(prefix + "errors");
            this.halted = new CName<Integer>(prefix + "halted");
            this.cancelled = new CName<Integer>(prefix + "cancelled");
        }
    }

    /**
     * Names for the resume options; both are Boolean leaves with no nested name tree.
     */
    public static class ResumeTaskSpecCName
        extends CName<DesktopTask.ResumeTaskSpec>
    {
        public final CName<Boolean> retryFailedVMs;
        public final CName<Boolean> stopOnError;

        public ResumeTaskSpecCName()
        {
            this(null);
        }

        @Deprecated
        public ResumeTaskSpecCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.retryFailedVMs = new CName<Boolean>(prefix + "retryFailedVMs");
            this.stopOnError = new CName<Boolean>(prefix + "stopOnError");
        }
    }
}
