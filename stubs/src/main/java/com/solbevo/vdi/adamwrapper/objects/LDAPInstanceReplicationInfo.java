/*
 * Stand-in for the host: how a connection server's directory instance replicates from the others.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.ArrayList;
import java.util.List;

public class LDAPInstanceReplicationInfo {

    public enum ReplicationStatus {
        GREEN, YELLOW, RED
    }

    public static class ReplicationStatusFromSource {
        private final String srcInstanceName;
        private final ReplicationStatus status;
        private final String message;

        public ReplicationStatusFromSource(String srcInstanceName, ReplicationStatus status, String message) {
            this.srcInstanceName = srcInstanceName;
            this.status = status;
            this.message = message;
        }

        public String getSrcInstanceName() {
            return srcInstanceName;
        }

        public ReplicationStatus getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    private final List<ReplicationStatusFromSource> replicationStatusBySrcList = new ArrayList<>();

    public List<ReplicationStatusFromSource> getReplicationStatusBySrcList() {
        return replicationStatusBySrcList;
    }

    /** The worst status over all sources; GREEN with none. */
    public ReplicationStatus getStatus() {
        ReplicationStatus worst = ReplicationStatus.GREEN;
        for (ReplicationStatusFromSource s : replicationStatusBySrcList) {
            if (s.getStatus().ordinal() > worst.ordinal()) {
                worst = s.getStatus();
            }
        }
        return worst;
    }
}
