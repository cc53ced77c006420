/*
 * Stand-in for the host: the health of one gateway registered with the pod.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.List;

public class GWMonitor extends Monitor {

    public static final String KIND = "gw";

    public enum TrackerAttributes {
        ATTR_ADDRESS, ATTR_VERSION, ATTR_ZONE, ATTR_TYPE, ATTR_STATUS, ATTR_LAST_UPDATE, ATTR_ACTIVE_CONNECTIONS,
        ATTR_PCOIP_CONNECTIONS, ATTR_BLAST_CONNECTIONS, ATTR_UNRECOGNIZED_PCOIP, ATTR_UNRECOGNIZED_TUNNEL,
        ATTR_UNRECOGNIZED_XMLAPI, ATTR_UNRECOGNIZED_BLAST, ATTR_SERVICE_ERRORS, ATTR_TLS_CERT_VALID,
        ATTR_TLS_CERT_DAYS_TO_EXPIRE, ATTR_TLS_CERT_INVALID_REASONS
    }

    /** Reports older than this many milliseconds are stale. */
    private static final long STALE_AFTER = 5 * 60 * 1000L;

    public GWMonitor(String id) {
        super(KIND, id);
    }

    public String getGatewayAddr() {
        return str(TrackerAttributes.ATTR_ADDRESS);
    }

    public String getGatewayVersion() {
        return str(TrackerAttributes.ATTR_VERSION);
    }

    public String getGatewayZone() {
        return str(TrackerAttributes.ATTR_ZONE);
    }

    public String getGatewayType() {
        return str(TrackerAttributes.ATTR_TYPE);
    }

    public String getGatewayStatus() {
        return str(TrackerAttributes.ATTR_STATUS);
    }

    public long getLastUpdateTime() {
        String value = str(TrackerAttributes.ATTR_LAST_UPDATE);
        return value == null ? 0 : Long.parseLong(value);
    }

    public boolean isInfoStale() {
        return System.currentTimeMillis() - getLastUpdateTime() > STALE_AFTER;
    }

    public int getNumActiveConnections() {
        return num(TrackerAttributes.ATTR_ACTIVE_CONNECTIONS);
    }

    public int getNumPCOIPConnections() {
        return num(TrackerAttributes.ATTR_PCOIP_CONNECTIONS);
    }

    public int getNumBlastConnections() {
        return num(TrackerAttributes.ATTR_BLAST_CONNECTIONS);
    }

    public int getUnrecognizedPcoipRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_PCOIP);
    }

    public int getUnrecognizedTunnelRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_TUNNEL);
    }

    public int getUnrecognizedXMLApiRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_XMLAPI);
    }

    public int getUnrecognizedBlastRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_BLAST);
    }

    /** Entries of the form service:code. */
    public List<String> getServiceErrors() {
        return list(TrackerAttributes.ATTR_SERVICE_ERRORS);
    }

    public String getGwTlsCertValid() {
        return str(TrackerAttributes.ATTR_TLS_CERT_VALID);
    }

    public String getGwTlsCertDaysToExpire() {
        return str(TrackerAttributes.ATTR_TLS_CERT_DAYS_TO_EXPIRE);
    }

    public String getGwTlsCertInvalidReasons() {
        return str(TrackerAttributes.ATTR_TLS_CERT_INVALID_REASONS);
    }
}
