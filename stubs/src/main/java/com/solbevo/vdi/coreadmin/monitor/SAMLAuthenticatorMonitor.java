/*
 * Stand-in for the host: the health of one SAML authenticator.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class SAMLAuthenticatorMonitor extends Monitor {
    public static final String KIND = "saml";

    public enum TrackerAttribute {
        STATE, STATEDESCRIPTION, CS_OBJECT_GUID, CERTVALID, CERTSTARTS, CERTEXPIRES, CERTINVALIDREASONS,
        CERTTHUMBPRINTMATCHED
    }

    public enum SAMLAuthenticatorState {
        OK, WARN, ERROR, UNKNOWN
    }

    public SAMLAuthenticatorMonitor(String id) {
        super(KIND, id);
    }

    public SAMLAuthenticatorState getCurrentState() {
        String state = str(TrackerAttribute.STATE);
        return state == null ? SAMLAuthenticatorState.UNKNOWN : SAMLAuthenticatorState.valueOf(state);
    }
}
