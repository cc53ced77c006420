/*
 * Stand-in for the host: reads a registered physical machine's entry by DN.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.PM;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

public class AdamPMManager {

    private static final AdamPMManager INSTANCE = new AdamPMManager();

    public static AdamPMManager getInstance() {
        return INSTANCE;
    }

    public PM getByDN(VDIContext ctx, String dn) throws ADAMServerException {
        Entry e = AdamDirectory.require(dn);
        PM pm = new PM();
        pm.setObjectGuid(AdamDirectory.guid(e));
        return pm;
    }
}
