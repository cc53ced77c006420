/*
 * Stand-in for the host: the health of one vCenter server as the connection servers see it.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.ArrayList;
import java.util.List;

public class VCMonitor extends Monitor {

    public static final String KIND = "vc";

    public enum TrackerAttributes {
        ATTR_VC_STATUS, ATTR_VC_CSGUID, ATTR_VC_CERTVALID, ATTR_VC_CERTSTARTS, ATTR_VC_CERTEXPIRES,
        ATTR_VC_CERTINVALID_REASON, ATTR_VC_CERTTHUMBPRINTMATCHED, ATTR_VC_CERTABOUTTOEXPIRE, ATTR_VC_STATE
    }

    public enum VCState {
        OK, WARN, ERROR, UNKNOWN
    }

    public enum Status {
        STATUS_UP, STATUS_DOWN, STATUS_UNKNOWN
    }

    /** The connection of one connection server to this vCenter. */
    public static class BrokerVcConnectionState {
        private final Status connectionState;

        public BrokerVcConnectionState(Status connectionState) {
            this.connectionState = connectionState;
        }

        public Status getConnectionState() {
            return connectionState;
        }
    }

    public VCMonitor(String id) {
        super(KIND, id);
    }

    public VCState getCurrentState() {
        String state = str(TrackerAttributes.ATTR_VC_STATE);
        return state == null ? VCState.UNKNOWN : VCState.valueOf(state);
    }

    /** Pairs csGuid=status, semicolon separated, under ATTR_VC_STATUS. */
    public List<BrokerVcConnectionState> getConnectedBrokers() {
        List<BrokerVcConnectionState> brokers = new ArrayList<>();
        List<String> entries = list(TrackerAttributes.ATTR_VC_STATUS);
        if (entries != null) {
            for (String entry : entries) {
                String[] pair = entry.split("=", 2);
                brokers.add(new BrokerVcConnectionState(pair.length > 1 ? Status.valueOf(pair[1]) : Status.STATUS_UNKNOWN));
            }
        }
        return brokers;
    }

    public String getCertValid() {
        return str(TrackerAttributes.ATTR_VC_CERTVALID);
    }

    public String getCertThumbprintMatched() {
        return str(TrackerAttributes.ATTR_VC_CERTTHUMBPRINTMATCHED);
    }

    public String getCertAboutToExpire() {
        return str(TrackerAttributes.ATTR_VC_CERTABOUTTOEXPIRE);
    }

    public String getCertExpires() {
        return str(TrackerAttributes.ATTR_VC_CERTEXPIRES);
    }

    public String getCertInvalidReasons() {
        return str(TrackerAttributes.ATTR_VC_CERTINVALID_REASON);
    }
}
