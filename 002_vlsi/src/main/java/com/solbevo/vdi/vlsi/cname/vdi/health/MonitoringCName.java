/*
 * Builds dotted field-name paths for the Monitoring binding types: system status, event-severity
 * and health counters, pod session counters, GECounter, desktop counters and API call metrics.
 * Each nested class extends CName for its binding type and creates one final CName per field from
 * its own path plus the field name. SystemStatusCounterCName is the only class here that composes
 * others; it nests the event-severity and health counter names under their field names. Array
 * members such as apiMetrics and methodMetrics are single leaves, and their element fields are
 * named by their own classes relative to one element.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.health.Monitoring;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * CName definitions for Monitoring class
 */
public class MonitoringCName {

    /**
     * Top of the one nested structure in this file; from a root instance, errorCount resolves to
     * "eventSeverityCounter.errorCount" and totalCount to "healthCounter.totalCount".
     */
    public static class SystemStatusCounterCName extends CName<Monitoring.SystemStatusCounter> {
        public final CName<Integer> sessionsCount;
        public final CName<Integer> problemVcenterVmsCount;
        public final CName<Integer> problemRDSHostsCount;
        public final EventSeverityCounterCName eventSeverityCounter;
        public final HealthCounterCName healthCounter;

        public SystemStatusCounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public SystemStatusCounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            // Null gives an empty prefix; a parent "status" turns sessionsCount into
            // "status.sessionsCount" and the nested names into "status.healthCounter.category" and
            // the like.
            String path = parentPath == null ? "" : parentPath + ".";
            sessionsCount = new CName<Integer>(path + "sessionsCount");
            problemVcenterVmsCount = new CName<Integer>(path + "problemVcenterVmsCount");
            problemRDSHostsCount = new CName<Integer>(path + "problemRDSHostsCount");
            // Both nested classes declare errorCount and warningCount; the distinct prefixes
            // passed here keep "eventSeverityCounter.errorCount" apart from
            // "healthCounter.errorCount".
            eventSeverityCounter = new EventSeverityCounterCName(path + "eventSeverityCounter");
            healthCounter = new HealthCounterCName(path + "healthCounter");
        }
    }

    /**
     * Two leaf counters; built alone they are the bare names "errorCount" and "warningCount", the
     * same strings HealthCounterCName produces for its members of the same name.
     */
    public static class EventSeverityCounterCName extends CName<Monitoring.EventSeverityCounter> {
        public final CName<Integer> errorCount;
        public final CName<Integer> warningCount;

        public EventSeverityCounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public EventSeverityCounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            errorCount = new CName<Integer>(path + "errorCount");
            warningCount = new CName<Integer>(path + "warningCount");
        }
    }

    /**
     * One health category with its totals broken down by state; category and the five counters are
     * leaves.
     */
    public static class HealthCounterCName extends CName<Monitoring.HealthCounter> {
        public final CName<String> category;
        public final CName<Integer> totalCount;
        public final CName<Integer> healthyCount;
        public final CName<Integer> errorCount;
        public final CName<Integer> warningCount;
        public final CName<Integer> unknownCount;
        /**
         * A single leaf for the whole MapEntry array; no per-entry names are built for it in this
         * file.
         */
        public final CName<MapEntry[]> details;

        public HealthCounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public HealthCounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            category = new CName<String>(path + "category");
            totalCount = new CName<Integer>(path + "totalCount");
            healthyCount = new CName<Integer>(path + "healthyCount");
            errorCount = new CName<Integer>(path + "errorCount");
            warningCount = new CName<Integer>(path + "warningCount");
            unknownCount = new CName<Integer>(path + "unknownCount");
            details = new CName<MapEntry[]>(path + "details");
        }
    }

    /**
     * Per-pod session counters, identified by podId; all five members are leaves.
     */
    public static class PodSessionCounterCName extends CName<Monitoring.PodSessionCounter> {
        public final CName<PodId> podId;
        public final CName<String> podName;
        public final CName<Boolean> localPod;
        public final CName<Integer> numBrokeredSessions;
        public final CName<Integer> numHostedSessions;

        public PodSessionCounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public PodSessionCounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            // Typed PodId, the same binding type that PodHealthInfoCName uses for its id.
            podId = new CName<PodId>(path + "podId");
            podName = new CName<String>(path + "podName");
            localPod = new CName<Boolean>(path + "localPod");
            numBrokeredSessions = new CName<Integer>(path + "numBrokeredSessions");
            numHostedSessions = new CName<Integer>(path + "numHostedSessions");
        }
    }

    /**
     * Names the three local counters of GECounter; none of them nests.
     */
    public static class GECounterCName extends CName<Monitoring.GECounter> {
        public final CName<Integer> localCapacity;
        public final CName<Integer> localOccupancy;
        public final CName<Integer> localConnectedSessions;

        public GECounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public GECounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            localCapacity = new CName<Integer>(path + "localCapacity");
            localOccupancy = new CName<Integer>(path + "localOccupancy");
            localConnectedSessions = new CName<Integer>(path + "localConnectedSessions");
        }
    }

    /**
     * Desktop-level counters; id carries the DesktopId binding type rather than a String.
     */
    public static class DesktopCounterCName extends CName<Monitoring.DesktopCounter> {
        public final CName<DesktopId> id;
        public final CName<Integer> numMachines;
        public final CName<Integer> occupancy;
        public final CName<Integer> connectedSessions;

        public DesktopCounterCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public DesktopCounterCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<DesktopId>(path + "id");
            numMachines = new CName<Integer>(path + "numMachines");
            occupancy = new CName<Integer>(path + "occupancy");
            connectedSessions = new CName<Integer>(path + "connectedSessions");
        }
    }

    /**
     * Per-connection-server metrics; apiMetrics is a leaf for the array, and built alone
     * APIMetricsCName gives "serviceName", not "apiMetrics.serviceName".
     */
    public static class APIMetricsInfoCName extends CName<Monitoring.APIMetricsInfo> {
        public final CName<ConnectionServerId> id;
        public final CName<String> hostName;
        public final CName<Monitoring.APIMetrics[]> apiMetrics;

        public APIMetricsInfoCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public APIMetricsInfoCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<ConnectionServerId>(path + "id");
            hostName = new CName<String>(path + "hostName");
            apiMetrics = new CName<Monitoring.APIMetrics[]>(path + "apiMetrics");
        }
    }

    /**
     * Second level of the metrics hierarchy; methodMetrics is again an array leaf, and
     * MethodMetricsCName names the fields of one of its elements.
     */
    public static class APIMetricsCName extends CName<Monitoring.APIMetrics> {
        public final CName<String> serviceName;
        public final CName<Monitoring.MethodMetrics[]> methodMetrics;

        public APIMetricsCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public APIMetricsCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            serviceName = new CName<String>(path + "serviceName");
            methodMetrics = new CName<Monitoring.MethodMetrics[]>(path + "methodMetrics");
        }
    }

    /**
     * Innermost level of the metrics hierarchy: a method name and its Integer count, both leaves.
     */
    public static class MethodMetricsCName extends CName<Monitoring.MethodMetrics> {
        public final CName<String> methodName;
        public final CName<Integer> count;

        public MethodMetricsCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public MethodMetricsCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            // Under a parent "m" the members are "m.methodName" and "m.count"; with null they are
            // bare.
            String path = parentPath == null ? "" : parentPath + ".";
            methodName = new CName<String>(path + "methodName");
            count = new CName<Integer>(path + "count");
        }
    }

}
