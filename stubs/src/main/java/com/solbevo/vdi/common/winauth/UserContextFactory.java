/*
 * Stand-in for the host's Windows logon: checks a domain user's password (a cipher string made by
 * SecurityManagerUtil) against the directory stand-in and gives the user's context.
 */
package com.solbevo.vdi.common.winauth;

import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.unboundid.ldap.sdk.SearchResultEntry;

public final class UserContextFactory {

    private UserContextFactory() {
    }

    public static UserContext userContext(String domain, String userName, String cipherPassword)
            throws WinAuthException {
        String password;
        try {
            password = SecurityManagerUtil.decryptAsText(cipherPassword);
        } catch (IllegalArgumentException e) {
            throw new WinAuthException("the password cannot be read", AdAccounts.ERROR_LOGON_FAILURE);
        }
        SearchResultEntry user = AdAccounts.findUser(userName, domain);
        AdAccounts.checkPassword(user, password);
        return new UserContext(user);
    }
}
