/*
 * Stand-in for the host: a user of the AD domain whose password was checked (by binding to the
 * directory as the user).
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.SearchResultEntry;

public class AdUserAuthInfo {

    private String userSid;

    AdUserAuthInfo(String userSid) {
        this.userSid = userSid;
    }

    /** Checks the password of "user", "user@dns" or DOMAIN\\name; WinAuthException (1326) when wrong. */
    public static AdUserAuthInfo authenticate(String domain, String userName, DestroyableString password)
            throws WinAuthException {
        SearchResultEntry user = userName == null ? null : AdAccounts.findUser(userName, domain);
        AdAccounts.checkPassword(user, password == null ? null : new String(password.toCharArray()));
        return new AdUserAuthInfo(AdAccounts.sidOf(user));
    }

    public String getUserSid() {
        return userSid;
    }

    public void release() {
        userSid = null;
    }
}
