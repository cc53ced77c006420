/*
 * Stand-in for the host's role manager: lists the privileges the server knows.
 */
package com.solbevo.vdi.admin.be.roles;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RoleManager {

    private static final RoleManager INSTANCE = new RoleManager();

    private RoleManager() {
    }

    public static RoleManager getInstance() {
        return INSTANCE;
    }

    /** Every privilege, in a list the caller may change. */
    public List<AdminPrivilege> getAllPrevileges(VDIContext vdiContext) {
        return new ArrayList<>(Arrays.asList(AdminPrivilege.values()));
    }
}
