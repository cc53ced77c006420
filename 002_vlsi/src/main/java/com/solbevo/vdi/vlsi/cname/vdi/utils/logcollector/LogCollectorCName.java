/*
 * Builds dot-separated, typed property paths for the log collector data types, with one nested
 * class per type and one final CName field per property. Each constructor computes a separator
 * prefix once and appends every property name to it. A null prefix yields bare names such as
 * "url", while prefix "a" yields "a.url". Properties that are themselves structured use another
 * nested path class instead of a plain CName, which passes the parent prefix down, so the task
 * info's component identifier produces paths like "logCollectorComponentId.csId".
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.logcollector;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.LogCollectorTaskId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RDSServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.logcollector.LogCollector;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

public class LogCollectorCName
{
    /**
     * Path set for download URL info; the bundle profile is typed as a String array, so its single
     * path covers the whole array.
     */
    public static class LogCollectorDownloadURLInfoCName extends CName<LogCollector.LogCollectorDownloadURLInfo>
    {
        public final CName<LogCollectorTaskId> logcollectorTaskId;
        public final CName<String> url;
        public final CName<String[]> logCollectorBundleProfile;

        /**
         * Delegates with a null prefix, so the superclass gets the empty string and each field
         * path is the bare property name.
         */
        public LogCollectorDownloadURLInfoCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorDownloadURLInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            // The dot is added only when a prefix exists: with prefix "dl" the fields below become
            // "dl.logcollectorTaskId", "dl.url" and "dl.logCollectorBundleProfile". Only null
            // suppresses the dot, so an empty prefix still yields ".url".
            String p = prefix == null ? "" : prefix + ".";
            // Spelled with a lower-case c here, while the finish-ack class uses
            // "logCollectorTaskId", so the two task id paths differ by case and must each be
            // matched exactly.
            this.logcollectorTaskId = new CName<>(p + "logcollectorTaskId");
            this.url = new CName<>(p + "url");
            this.logCollectorBundleProfile = new CName<>(p + "logCollectorBundleProfile");
        }
    }

    /**
     * Path set for the finish acknowledgement, which has the task id as its only property path.
     */
    public static class LogCollectorFinishAckCName extends CName<LogCollector.LogCollectorFinishAck>
    {
        public final CName<LogCollectorTaskId> logCollectorTaskId;

        public LogCollectorFinishAckCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorFinishAckCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.logCollectorTaskId = new CName<>(p + "logCollectorTaskId");
        }
    }

    /**
     * Identifies a component by a type string plus an id path for each of three server kinds:
     * connection server, machine and RDS server. The task info, spec and log level classes embed
     * it under their own prefixes.
     */
    public static class LogCollectorComponentIdentifierCName extends CName<LogCollector.LogCollectorComponentIdentifier>
    {
        public final CName<String> logCollectorComponentType;
        public final CName<ConnectionServerId> csId;
        public final CName<MachineId> machineId;
        public final CName<RDSServerId> rdsServerId;

        public LogCollectorComponentIdentifierCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorComponentIdentifierCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.logCollectorComponentType = new CName<>(p + "logCollectorComponentType");
            this.csId = new CName<>(p + "csId");
            this.machineId = new CName<>(p + "machineId");
            this.rdsServerId = new CName<>(p + "rdsServerId");
        }
    }

    public static class LogCollectorTaskInfoCName extends CName<LogCollector.LogCollectorTaskInfo>
    {
        /**
         * A nested path class rather than a plain CName, so its four leaf paths are reached
         * through this field and sit one level below this class's prefix.
         */
        public final LogCollectorComponentIdentifierCName logCollectorComponentId;
        public final CName<LogCollectorTaskId> id;
        public final CName<Calendar> startTime;
        public final CName<Calendar> endTime;
        public final CName<UserOrGroupId> initiatedBy;
        public final CName<String> logCollectorTaskState;

        public LogCollectorTaskInfoCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorTaskInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            // Passing p plus the name, not the bare name, chains the prefixes: with prefix "t" the
            // component's machine id path becomes "t.logCollectorComponentId.machineId".
            this.logCollectorComponentId = new LogCollectorComponentIdentifierCName(p + "logCollectorComponentId");
            this.id = new CName<>(p + "id");
            this.startTime = new CName<>(p + "startTime");
            this.endTime = new CName<>(p + "endTime");
            this.initiatedBy = new CName<>(p + "initiatedBy");
            this.logCollectorTaskState = new CName<>(p + "logCollectorTaskState");
        }
    }

    /**
     * Combines a component identifier and a filter, both as nested path classes, so every leaf
     * sits two levels deep, e.g. "logCollectorFilter.featureList" when unprefixed.
     */
    public static class LogCollectorSpecCName extends CName<LogCollector.LogCollectorSpec>
    {
        public final LogCollectorComponentIdentifierCName logCollectorComponentId;
        public final LogCollectorFilterCName logCollectorFilter;

        public LogCollectorSpecCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorSpecCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.logCollectorComponentId = new LogCollectorComponentIdentifierCName(p + "logCollectorComponentId");
            this.logCollectorFilter = new LogCollectorFilterCName(p + "logCollectorFilter");
        }
    }

    /**
     * Filter paths, usable on their own with bare names or embedded by the spec class under
     * "logCollectorFilter".
     */
    public static class LogCollectorFilterCName extends CName<LogCollector.LogCollectorFilter>
    {
        public final CName<String[]> logCollectorFilterType;
        public final CName<Boolean> stickyLogCollection;
        public final CName<String[]> featureList;

        public LogCollectorFilterCName()
        {
            this(null);
        }

        @Deprecated
        public LogCollectorFilterCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.logCollectorFilterType = new CName<>(p + "logCollectorFilterType");
            this.stickyLogCollection = new CName<>(p + "stickyLogCollection");
            this.featureList = new CName<>(p + "featureList");
        }
    }

    public static class LogLevelInfoCName extends CName<LogCollector.LogLevelInfo>
    {
        public final LogCollectorComponentIdentifierCName logCollectorComponentId;
        /**
         * A single path to the whole FeatureLogLevelInfo array; FeatureLogLevelInfoCName is not
         * nested here, so per-feature paths are not reached through this field.
         */
        public final CName<LogCollector.FeatureLogLevelInfo[]> featurewiseLogLevelsList;
        /**
         * Typed as Long, whereas the task info's start and end times are Calendar paths.
         */
        public final CName<Long> lastModifiedTime;

        public LogLevelInfoCName()
        {
            this(null);
        }

        @Deprecated
        public LogLevelInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.logCollectorComponentId = new LogCollectorComponentIdentifierCName(p + "logCollectorComponentId");
            this.featurewiseLogLevelsList = new CName<>(p + "featurewiseLogLevelsList");
            this.lastModifiedTime = new CName<>(p + "lastModifiedTime");
        }
    }

    /**
     * Per-feature log level paths; no other class in this file embeds it, so its paths are
     * prefixed only by what its constructor receives.
     */
    public static class FeatureLogLevelInfoCName extends CName<LogCollector.FeatureLogLevelInfo>
    {
        public final CName<String> featureKey;
        public final CName<String> logLevel;
        public final CName<String> featureDisplayName;
        public final CName<String[]> associatedFeatureList;
        public final CName<String[]> supportedLogLevels;

        public FeatureLogLevelInfoCName()
        {
            this(null);
        }

        @Deprecated
        public FeatureLogLevelInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.featureKey = new CName<>(p + "featureKey");
            this.logLevel = new CName<>(p + "logLevel");
            this.featureDisplayName = new CName<>(p + "featureDisplayName");
            this.associatedFeatureList = new CName<>(p + "associatedFeatureList");
            this.supportedLogLevels = new CName<>(p + "supportedLogLevels");
        }
    }

    public static class LogLevelSpecCName extends CName<LogCollector.LogLevelSpec>
    {
        /**
         * Named "component" rather than "logCollectorComponentId", so its leaf paths read
         * "component.csId", "component.machineId" and so on.
         */
        public final LogCollectorComponentIdentifierCName component;
        public final CName<Boolean> reset;
        public final CName<String> featureKey;
        public final CName<String> logLevel;

        public LogLevelSpecCName()
        {
            this(null);
        }

        @Deprecated
        public LogLevelSpecCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.component = new LogCollectorComponentIdentifierCName(p + "component");
            this.reset = new CName<>(p + "reset");
            this.featureKey = new CName<>(p + "featureKey");
            this.logLevel = new CName<>(p + "logLevel");
        }
    }
}
