/*
 * Builds dotted property-path names for the fields of the virtual center health types: the core
 * data, the connection server link, host and datastore records, and the info record that groups
 * them. Each nested class takes an optional prefix, passes it unchanged to the CName constructor,
 * and names every field as prefix + "." + field. Only data and certificateHealth are nested CName
 * subclasses, so only their fields extend the parent path. The connection, host and datastore
 * lists are plain array-typed CName objects whose names stop at the list itself, while their
 * element classes stand alone and take whatever prefix the caller supplies.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DatastoreId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.health.VirtualCenterHealth;
import com.solbevo.vdi.vlsi.cname.CName;

public class VirtualCenterHealthCName {
    public static class VirtualCenterHealthDataCName extends CName<VirtualCenterHealth.VirtualCenterHealthData> {
        public final CName<String> name;
        public final CName<String> version;
        public final CName<String> build;
        public final CName<String> apiVersion;
        public final CName<String> instanceUuid;
        /**
         * Marked deprecated as a field, unlike the others here, yet it is still built in the
         * constructor with the name prefix + "viewComposerConfigured".
         */
        @Deprecated
        public final CName<Boolean> viewComposerConfigured;
        public final CName<Integer> numDesktops;
        public final CName<Integer> numMachines;

        public VirtualCenterHealthDataCName() { this(null); }
        @Deprecated
        public VirtualCenterHealthDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // Reassigned after super because the super call must come first. The CName constructor
            // therefore sees "vc" while the fields see "vc.", giving names such as
            // "vc.numMachines". A null prefix gives bare names.
            prefix = prefix == null ? "" : prefix + ".";

            name = new CName<>(prefix + "name");
            version = new CName<>(prefix + "version");
            build = new CName<>(prefix + "build");
            apiVersion = new CName<>(prefix + "apiVersion");
            instanceUuid = new CName<>(prefix + "instanceUuid");
            viewComposerConfigured = new CName<>(prefix + "viewComposerConfigured");
            numDesktops = new CName<>(prefix + "numDesktops");
            numMachines = new CName<>(prefix + "numMachines");
        }
    }

    /**
     * Binds to VirtualCenterHealth.ConnectionServerConnectionData and differs from the View
     * Composer class of the same name by having no errorMessage field.
     */
    public static class ConnectionServerConnectionDataCName extends CName<VirtualCenterHealth.ConnectionServerConnectionData> {
        public final CName<ConnectionServerId> id;
        public final CName<String> name;
        public final CName<String> status;
        public final CName<Boolean> thumbprintAccepted;
        public final CertificateHealthDataCName certificateHealth;
        public final CName<String> refId;
        public final CName<Long> lastUpdatedTimestamp;

        public ConnectionServerConnectionDataCName() { this(null); }
        @Deprecated
        public ConnectionServerConnectionDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            id = new CName<>(prefix + "id");
            name = new CName<>(prefix + "name");
            status = new CName<>(prefix + "status");
            thumbprintAccepted = new CName<>(prefix + "thumbprintAccepted");
            // Chains the certificate names: with prefix "cs", the nested class receives
            // "cs.certificateHealth".
            certificateHealth = new CertificateHealthDataCName(prefix + "certificateHealth");
            refId = new CName<>(prefix + "refId");
            lastUpdatedTimestamp = new CName<>(prefix + "lastUpdatedTimestamp");
        }
    }

    /**
     * Names the fields of HostData. Its two deprecated fields still get names built like the rest,
     * for example "host.overallCpuUsage" for prefix "host".
     */
    public static class HostDataCName extends CName<VirtualCenterHealth.HostData> {
        public final CName<String> name;
        public final CName<String> version;
        public final CName<String> apiVersion;
        public final CName<String> status;
        public final CName<String> clusterName;
        public final CName<String[]> vGPUTypes;
        public final CName<Integer> numCpuCores;
        public final CName<Integer> cpuMhz;
        @Deprecated
        public final CName<Integer> overallCpuUsage;
        public final CName<Long> memorySizeBytes;
        @Deprecated
        public final CName<Integer> overallMemoryUsageMB;
        public final CName<Integer> numMachines;

        public HostDataCName() { this(null); }
        @Deprecated
        public HostDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            name = new CName<>(prefix + "name");
            version = new CName<>(prefix + "version");
            apiVersion = new CName<>(prefix + "apiVersion");
            status = new CName<>(prefix + "status");
            clusterName = new CName<>(prefix + "clusterName");
            // vGPUTypes is an array of strings, so one name covers the whole array.
            vGPUTypes = new CName<>(prefix + "vGPUTypes");
            numCpuCores = new CName<>(prefix + "numCpuCores");
            cpuMhz = new CName<>(prefix + "cpuMhz");
            overallCpuUsage = new CName<>(prefix + "overallCpuUsage");
            memorySizeBytes = new CName<>(prefix + "memorySizeBytes");
            overallMemoryUsageMB = new CName<>(prefix + "overallMemoryUsageMB");
            numMachines = new CName<>(prefix + "numMachines");
        }
    }

    /**
     * Names the fields of DatastoreData. capacityMB and freeSpaceMB are Long paths, and with
     * prefix "ds", url becomes "ds.url".
     */
    public static class DatastoreDataCName extends CName<VirtualCenterHealth.DatastoreData> {
        public final CName<DatastoreId> id;
        public final CName<String> name;
        public final CName<Boolean> accessible;
        public final CName<String> path;
        public final CName<String> datastoreType;
        public final CName<Long> capacityMB;
        public final CName<Long> freeSpaceMB;
        public final CName<String> url;

        public DatastoreDataCName() { this(null); }
        @Deprecated
        public DatastoreDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            id = new CName<>(prefix + "id");
            name = new CName<>(prefix + "name");
            accessible = new CName<>(prefix + "accessible");
            path = new CName<>(prefix + "path");
            datastoreType = new CName<>(prefix + "datastoreType");
            capacityMB = new CName<>(prefix + "capacityMB");
            freeSpaceMB = new CName<>(prefix + "freeSpaceMB");
            url = new CName<>(prefix + "url");
        }
    }

    public static class VirtualCenterHealthInfoCName extends CName<VirtualCenterHealth.VirtualCenterHealthInfo> {
        public final CName<VirtualCenterId> id;
        public final VirtualCenterHealthDataCName data;
        public final CName<VirtualCenterHealth.ConnectionServerConnectionData[]> connectionServerData;
        public final CName<VirtualCenterHealth.HostData[]> hostData;
        public final CName<VirtualCenterHealth.DatastoreData[]> datastoreData;
        public final CName<String> refId;

        public VirtualCenterHealthInfoCName() { this(null); }
        @Deprecated
        public VirtualCenterHealthInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            prefix = prefix == null ? "" : prefix + ".";

            id = new CName<>(prefix + "id");
            // The only nested CName subclass here: with no prefix, the fields of data become
            // "data.name", "data.numDesktops" and so on.
            data = new VirtualCenterHealthDataCName(prefix + "data");
            // The three list fields are array-typed, so callers get one path per list, such as
            // "connectionServerData", rather than one per element.
            connectionServerData = new CName<>(prefix + "connectionServerData");
            hostData = new CName<>(prefix + "hostData");
            datastoreData = new CName<>(prefix + "datastoreData");
            refId = new CName<>(prefix + "refId");
        }
    }
}
