/*
 * Stand-in for the host: the Windows call that resolves a SID to its account (domain, name, UPN),
 * run through DomainAuthManager.
 */
package com.solbevo.vdi.domainauth.winauthutils;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUserInfo;
import com.solbevo.vdi.common.winauth.WinAuthUtils;

public class GetUserInformationFromSid {

    private final String sid;
    private WinAuthUserInfo userInfo;

    public GetUserInformationFromSid(VDIContext vdiContext, String sid) {
        this.sid = sid;
    }

    public void execute() throws WinAuthException {
        userInfo = WinAuthUtils.getUserInformationFromSid(sid);
    }

    /** The account found by the last run, or null. */
    public WinAuthUserInfo getUserInfo() {
        return userInfo;
    }
}
