/*
 * Stand-in for the host: maps Entra ID (cloud) SIDs to the AD SIDs they stand for. The stand-in
 * domain has no cloud identities, so every SID stays as it is.
 */
package com.solbevo.vdi.adamwrapper.ad;

public final class EntraIdFspUtil {

    private static final EntraIdFspUtil INSTANCE = new EntraIdFspUtil();

    private EntraIdFspUtil() {
    }

    public static EntraIdFspUtil getInstance() {
        return INSTANCE;
    }

    public String translateSid(String sid) {
        return sid;
    }
}
