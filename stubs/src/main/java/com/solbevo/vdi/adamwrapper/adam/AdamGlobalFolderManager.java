/*
 * Stand-in for the host: the federation access groups, folders OU=<name> under OU=Groups of the
 * global partition.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;

import java.util.Map;

public class AdamGlobalFolderManager extends AdamFolderManager {

    private static final AdamGlobalFolderManager INSTANCE = new AdamGlobalFolderManager();

    private AdamGlobalFolderManager() {
        super("OU=Groups," + AdamDirectory.GLOBAL);
    }

    public static AdamGlobalFolderManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAdamGlobalFolderIdToDnMap(VDIContext ctx) throws ADAMServerException {
        return getAdamFolderByObjectGUID(ctx);
    }
}
