/*
 * Stand-in for the host: users of a no-trust domain. Such domains are reached only through the AD
 * service, which the stand-in does not have, so no user is found.
 */
package com.solbevo.vdi.adamwrapper.ad;

import java.util.Set;

public class NoTrustAdAdapter extends AdAdapter {

    @Override
    public AdUserAuthInfo getUserByMatchingAltSecIds(Set<String> altSecIds, boolean allowCommonUser, String sidMustExist) {
        return null;
    }
}
