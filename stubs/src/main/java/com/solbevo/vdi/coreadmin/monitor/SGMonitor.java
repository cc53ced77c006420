/*
 * Stand-in for the host: the health of the secure gateways of one connection server. The secure
 * gateway of each connection server reports in the SGHealth tracker the TLS settings it runs with,
 * those of this runtime (SslUtils).
 */
package com.solbevo.vdi.coreadmin.monitor;

import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.commonutils.NamedGroup;
import com.solbevo.vdi.commonutils.SignatureScheme;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerObject;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.List;
import java.util.Map;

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

    /** Fills the SGHealth tracker, one object per connection server of the pod (by name); returns the tracker. */
    public static TrackerInstance fill(TrackerInstance tracker) {
        if (!"SGHealth".equals(tracker.getName())) {
            return tracker;
        }
        try {
            for (SearchResultEntry cs : AdamDirectory.children("OU=Server,OU=Properties," + AdamDirectory.LOCAL)) {
                TrackerObject object = new TrackerObject(AdamDirectory.str(cs, "cn"));
                Map<String, Object> values = object.getValues();
                values.put(TrackerAttributes.ATTR_CLIENT_CIPHER_SUITES.name(), List.of(SslUtils.getCipherSuites(SslUtils.sslRole.CLIENT)));
                values.put(TrackerAttributes.ATTR_SERVER_CIPHER_SUITES.name(), List.of(SslUtils.getCipherSuites(SslUtils.sslRole.SERVER)));
                values.put(TrackerAttributes.ATTR_CLIENT_SIGNATURE_ALGORITHMS.name(),
                        SslUtils.getSignatureSchemes(SslUtils.sslRole.CLIENT).stream().map(SignatureScheme::name).toList());
                values.put(TrackerAttributes.ATTR_SERVER_SIGNATURE_ALGORITHMS.name(),
                        SslUtils.getSignatureSchemes(SslUtils.sslRole.SERVER).stream().map(SignatureScheme::name).toList());
                values.put(TrackerAttributes.ATTR_NAMED_GROUPS.name(), SslUtils.getNamedGroups().stream().map(NamedGroup::name).toList());
                values.put(TrackerAttributes.ATTR_THUMBPRINT_ALGORITHMS.name(),
                        SslUtils.getThumbprintAlgorithms().stream().map(a -> a.digest).toList());
                tracker.addTrackerObject(object, false);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot fill tracker SGHealth", e);
        }
        return tracker;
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
