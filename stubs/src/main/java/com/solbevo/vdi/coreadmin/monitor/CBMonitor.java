/*
 * Stand-in for the host: the health of one connection server.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.ArrayList;
import java.util.List;

public class CBMonitor extends Monitor {

    public static final String KIND = "cb";

    public enum TrackerAttributes {
        ATTR_NAME, ATTR_DNS, ATTR_VERSION, ATTR_STATUS,
        ATTR_BROKER_NUM_SESSIONS, ATTR_BROKER_NUM_SESSION_HIGH, ATTR_PSG_NUM_SESSIONS, ATTR_BSG_NUM_SESSIONS,
        ATTR_RDP_NUM_SESSIONS, ATTR_UNRECOGNIZED_XML_API_REQUEST, ATTR_CRL_SERVICE_STATUS,
        ATTR_BROKER_CPU_USAGE_PERCENTAGE, ATTR_BROKER_MEOMRY_USAGE_PERCENTAGE, ATTR_BROKER_TOTAL_MEMORY,
        ATTR_BROKER_FREE_MEMORY, ATTR_BROKER_PROCESSOR_QUEUE_LENGTH, ATTR_BROKER_PAGES_INPUT_PER_SEC,
        ATTR_BROKER_PAGES_OUTPUT_PER_SEC, ATTR_BROKER_DISK_IOPS, ATTR_BROKER_DISK_QUEUE_LENGTH,
        ATTR_BROKER_AVG_DISK_SEC_PER_READ, ATTR_BROKER_AVG_DISK_SEC_PER_WRITE, ATTR_BROKER_OS_VERSION,
        ATTR_BROKER_TOOLS_STATUS, ATTR_LOCAL_SCHEMA_MASTER, ATTR_GLOBAL_SCHEMA_MASTER,
        ATTR_BROKER_PARTITION_MIGRATION_DATA
    }

    public enum CBStatus {
        OK, NOT_FOUND, NOT_KNOWN, RESTART_REQUIRED, PSG_NOT_AVAILABLE, BSG_NOT_AVAILABLE, ERROR
    }

    public CBMonitor(String id) {
        super(KIND, id);
    }

    public String getName() {
        String name = str(TrackerAttributes.ATTR_NAME);
        return name == null ? id : name;
    }

    public String getDNS() {
        return str(TrackerAttributes.ATTR_DNS);
    }

    public String getSoftwareVersion() {
        return str(TrackerAttributes.ATTR_VERSION);
    }

    public Integer getBrokerPartitionMigrationData() {
        String value = str(TrackerAttributes.ATTR_BROKER_PARTITION_MIGRATION_DATA);
        return value == null ? null : Integer.valueOf(value);
    }

    public int getUnrecognizedXMLApiRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_XML_API_REQUEST);
    }

    /** The reported states (semicolon separated); NOT_KNOWN while nothing was reported. */
    public List<CBStatus> getStatusInfo() {
        List<CBStatus> status = new ArrayList<>();
        List<String> reported = list(TrackerAttributes.ATTR_STATUS);
        if (reported == null) {
            status.add(CBStatus.NOT_KNOWN);
        } else {
            reported.forEach(s -> status.add(CBStatus.valueOf(s)));
        }
        return status;
    }
}
