/*
 * Stand-in for the host's factory of directory sessions: one for an AD user signed in with a plain password.
 */
package com.solbevo.vdi.adamwrapper.ldap;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.admin.be.roles.CommonUserManager;
import com.solbevo.vdi.crypto.SecurityManagerUtil;

public final class VDIContextFactory {

    private VDIContextFactory() {
    }

    public static VDIContext VDIContext(String userName, String password, String domain)
            throws ADAMConnectionFailedException {
        return CommonUserManager.loginWithoutUIPrivilege(userName,
                SecurityManagerUtil.encryptText(password, SecurityManagerUtil.SSO, false), domain);
    }
}
