/*
 * Stand-in for the host: finds the domain of a user's or computer's SID.
 */
package com.solbevo.vdi.adamwrapper.ad;

public final class NextGenDqmAdImpl {

    private static final NextGenDqmAdImpl INSTANCE = new NextGenDqmAdImpl();

    private NextGenDqmAdImpl() {
    }

    public static NextGenDqmAdImpl getInstance() {
        return INSTANCE;
    }

    /** The known domain whose SID prefixes this SID, or null. */
    public DomainInfo getDomainInfoByUserSid(String sid) {
        if (sid == null) {
            return null;
        }
        for (DomainInfo d : DirectoryQueryManager.Factory.getInstance().getKnownDomains()) {
            if (d.getDomainSID() != null && sid.toUpperCase().startsWith(d.getDomainSID().toUpperCase() + "-")) {
                return d;
            }
        }
        return null;
    }
}
