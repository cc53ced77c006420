/*
 * Stand-in for the host: the health of the secure gateways of one connection server.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class SGMonitor extends Monitor {
    public static final String KIND = "sg";

    public enum TrackerAttributes {
        ATTR_SG_ISDOWN, ATTR_SG_NUM_SESSIONS, ATTR_SG_SESSION_THRESHOLD, ATTR_PSG_STATE, ATTR_BSG_STATE,
        ATTR_UNRECOGNIZED_PCOIP_REQUEST, ATTR_UNRECOGNIZED_TUNNEL_REQUEST, ATTR_SG_CERTVALID, ATTR_SG_CERTSTARTS,
        ATTR_SG_CERTEXPIRES, ATTR_SG_CERTINVALID_REASON, ATTR_SG_CERTDEFAULT, ATTR_SG_ENDENTITYCERTPEM,
        ATTR_SG_CERTABOUTTOEXPIRE, ATTR_CLIENT_CIPHER_SUITES, ATTR_SERVER_CIPHER_SUITES,
        ATTR_CLIENT_SIGNATURE_ALGORITHMS, ATTR_SERVER_SIGNATURE_ALGORITHMS, ATTR_NAMED_GROUPS,
        ATTR_THUMBPRINT_ALGORITHMS
    }

    public SGMonitor(String id) {
        super(KIND, id);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !"true".equals(str(TrackerAttributes.ATTR_SG_ISDOWN));
    }

    public int getUnrecognizedPcoipRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_PCOIP_REQUEST);
    }

    public int getUnrecognizedTunnelRequestsCount() {
        return num(TrackerAttributes.ATTR_UNRECOGNIZED_TUNNEL_REQUEST);
    }

    public String getCertValid() {
        return str(TrackerAttributes.ATTR_SG_CERTVALID);
    }

    public String getCertExpires() {
        return str(TrackerAttributes.ATTR_SG_CERTEXPIRES);
    }

    public String getCertInvalidReasons() {
        return str(TrackerAttributes.ATTR_SG_CERTINVALID_REASON);
    }

    public String getCertAboutToExpire() {
        return str(TrackerAttributes.ATTR_SG_CERTABOUTTOEXPIRE);
    }
}
