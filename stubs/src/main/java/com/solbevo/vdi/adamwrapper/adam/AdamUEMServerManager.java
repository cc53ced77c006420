/*
 * Stand-in for the host: reads a user environment manager server (the entries that the DAL's UEM
 * server entity writes under OU=UEMServer,OU=Properties) by objectGUID or CN; null when none.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.UEMServer;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

public class AdamUEMServerManager {

    public static final String CONTAINER = "OU=UEMServer,OU=Properties," + AdamDirectory.LOCAL;

    private static final AdamUEMServerManager INSTANCE = new AdamUEMServerManager();

    public static AdamUEMServerManager getInstance() {
        return INSTANCE;
    }

    public UEMServer getById(VDIContext ctx, String id) throws ADAMServerException {
        Entry e = AdamDirectory.byGuid(CONTAINER, id);
        if (e == null && id != null) {
            e = AdamDirectory.read(AdamDirectory.child("CN", id, CONTAINER));
        }
        return e == null ? null : new UEMServer();
    }
}
