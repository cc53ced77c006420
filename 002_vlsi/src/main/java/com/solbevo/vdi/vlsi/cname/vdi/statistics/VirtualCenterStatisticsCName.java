/*
 * Defines typed path names for statistics about a virtual center, its hosts and its data stores.
 * The host and data store name classes describe single records. The summary class refers to lists
 * of those records only as whole-array paths, without nesting their name classes. Each constructor
 * builds its own name from an optional prefix, and each child from that prefix, a dot and the
 * field name.
 */
package com.solbevo.vdi.vlsi.cname.vdi.statistics;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.statistics.VirtualCenterStatistics;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Virtual center statistics composite names for VLSI processing model classes
 *
 **/

public class VirtualCenterStatisticsCName {

    /**
     * Per-host fields; memory size is typed Long while memory usage is Integer, so reads through
     * the two memory paths return different types.
     */
    public static class HostSummaryStatisticsCName extends CName<VirtualCenterStatistics.HostSummaryStatistics> {
        public final CName<String> name;

        public final CName<String> version;

        public final CName<String> status;

        public final CName<Integer> numCpuCores;

        public final CName<Integer> cpuMhz;

        public final CName<Integer> overallCpuUsage;

        public final CName<Long> memorySizeBytes;

        public final CName<Integer> overallMemoryUsageMB;

        public HostSummaryStatisticsCName() {
            this(null);
        }

        @Deprecated
        public HostSummaryStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // A null prefix leaves names bare, e.g. "cpuMhz"; prefix "h" gives "h.cpuMhz".
            String base = (prefix == null ? "" : prefix + '.');
            name = new CName<String>(base + "name");
            version = new CName<String>(base + "version");
            status = new CName<String>(base + "status");
            numCpuCores = new CName<Integer>(base + "numCpuCores");
            cpuMhz = new CName<Integer>(base + "cpuMhz");
            overallCpuUsage = new CName<Integer>(base + "overallCpuUsage");
            memorySizeBytes = new CName<Long>(base + "memorySizeBytes");
            overallMemoryUsageMB = new CName<Integer>(base + "overallMemoryUsageMB");
        }
    }

    /**
     * Per-data-store fields; the accessible path is typed Boolean and both space paths are Long.
     */
    public static class DataStoreSummaryStatisticsCName extends CName<VirtualCenterStatistics.DataStoreSummaryStatistics> {
        public final CName<String> name;

        public final CName<Boolean> accessible;

        public final CName<String> path;

        public final CName<String> dataStoreType;

        public final CName<Long> capacityMB;

        public final CName<Long> freeSpaceMB;

        public final CName<String> url;

        public DataStoreSummaryStatisticsCName() {
            this(null);
        }

        @Deprecated
        public DataStoreSummaryStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            name = new CName<String>(base + "name");
            accessible = new CName<Boolean>(base + "accessible");
            path = new CName<String>(base + "path");
            dataStoreType = new CName<String>(base + "dataStoreType");
            capacityMB = new CName<Long>(base + "capacityMB");
            freeSpaceMB = new CName<Long>(base + "freeSpaceMB");
            url = new CName<String>(base + "url");
        }
    }

    /**
     * Summary for one virtual center, mixing scalar paths with two array-typed paths for its host
     * and data store records.
     */
    public static class VirtualCenterSummaryStatisticsCName extends CName<VirtualCenterStatistics.VirtualCenterSummaryStatistics> {
        public final CName<VirtualCenterId> id;

        public final CName<String> name;

        public final CName<String> instanceUuid;

        public final CName<String> version;

        /**
         * One path to the whole host array; no HostSummaryStatisticsCName is nested here, so
         * element field paths come from a separately built host name object, e.g. "name".
         */
        public final CName<VirtualCenterStatistics.HostSummaryStatistics[]> hostSummaryStatistics;

        public final CName<VirtualCenterStatistics.DataStoreSummaryStatistics[]> dataStoreSummaryStatistics;

        public VirtualCenterSummaryStatisticsCName() {
            this(null);
        }

        @Deprecated
        public VirtualCenterSummaryStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            id = new CName<VirtualCenterId>(base + "id");
            name = new CName<String>(base + "name");
            instanceUuid = new CName<String>(base + "instanceUuid");
            version = new CName<String>(base + "version");
            // With prefix "v" this yields "v.hostSummaryStatistics"; the type parameter keeps the
            // element type as an array.
            hostSummaryStatistics = new CName<VirtualCenterStatistics.HostSummaryStatistics[]>(base + "hostSummaryStatistics");
            // Same shape for data stores: with no prefix the path is just
            // "dataStoreSummaryStatistics".
            dataStoreSummaryStatistics = new CName<VirtualCenterStatistics.DataStoreSummaryStatistics[]>(base + "dataStoreSummaryStatistics");
        }
    }

}
