/*
 * Stand-in for the host's administrator sign-in: finds the AD user in the directory stand-in,
 * checks the password by binding as the user, and gives a directory session acting for the user.
 */
package com.solbevo.vdi.admin.be.roles;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.unboundid.ldap.sdk.SearchResultEntry;

import javax.naming.NamingException;

public final class CommonUserManager {

    private CommonUserManager() {
    }

    /** Signs in with a password given as a cipher string of SecurityManagerUtil. */
    public static VDIContext loginWithoutUIPrivilege(String userName, String cipherPassword, String domain)
            throws ADAMConnectionFailedException {
        String password;
        try {
            password = SecurityManagerUtil.decryptAsText(cipherPassword);
        } catch (IllegalArgumentException e) {
            throw badCredentials();
        }
        SearchResultEntry user = AdAccounts.findUser(userName, domain);
        try {
            AdAccounts.checkPassword(user, password);
        } catch (WinAuthException e) {
            throw new ADAMConnectionFailedException(e.getMessage(),
                    ADAMServerException.convertWinAuthCodeToErrorCode(e.getErrorCode()), e);
        }
        return open(user);
    }

    /** Signs in a user whose identity was proven elsewhere (SAML, smart card), by UPN. */
    public static VDIContext loginWithoutUIPrivilege(String upn) throws ADAMConnectionFailedException {
        SearchResultEntry user = upn == null ? null : AdAccounts.findUser(upn, null);
        if (user == null) {
            throw badCredentials();
        }
        return open(user);
    }

    public static VDIContext loginBySid(String sid) throws ADAMConnectionFailedException {
        SearchResultEntry user = sid == null ? null : AdAccounts.findBySid(sid);
        if (user == null) {
            throw badCredentials();
        }
        return open(user);
    }

    private static ADAMConnectionFailedException badCredentials() {
        return new ADAMConnectionFailedException("unknown user name or bad password",
                ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.getErrorCode());
    }

    private static VDIContext open(SearchResultEntry user) throws ADAMConnectionFailedException {
        try {
            return new VDIContext(new UserContext(user));
        } catch (NamingException e) {
            throw new ADAMConnectionFailedException("cannot reach the directory: " + e.getMessage(), 81, e);
        }
    }
}
