/*
 * Stand-in for the host's Windows user context: the signed-in AD user of the directory stand-in.
 */
package com.solbevo.vdi.common.winauth;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.Set;

public class UserContext {

    private final String sid;
    private final String userName;
    private final String upn;
    private final String displayName;
    private final Set<String> groupSids;

    public UserContext(SearchResultEntry user) {
        this.sid = AdAccounts.sidOf(user);
        this.userName = user.getAttributeValue("sAMAccountName");
        String principal = user.getAttributeValue("userPrincipalName");
        this.upn = principal != null ? principal : userName + "@" + DirectoryServer.AD_DNS_NAME;
        String display = user.getAttributeValue("displayName");
        this.displayName = display != null ? display : userName;
        this.groupSids = AdAccounts.sidsOf(user);
    }

    public String getUserSID() throws WinAuthException {
        if (sid == null) {
            throw new WinAuthException("the account has no SID", 1332);
        }
        return sid;
    }

    /** The SIDs of the user and of every group the user belongs to. */
    public Set<String> getGroupSIDs() {
        return groupSids;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDomain() {
        return DirectoryServer.AD_NETBIOS_NAME;
    }

    public String getUPN() {
        return upn;
    }

    public String getUserDisplayName() {
        return displayName;
    }

    /** The user as "DOMAIN\name" in double quotes. */
    public String getUserCtxCopy() {
        return "\"" + getUserDomain() + "\\" + userName + "\"";
    }

    /** Ends the logon; the stand-in holds no Windows logon handle, so there is nothing to free. */
    public void release() {
    }

    /** Changes the password of a domain user after checking the old one. */
    public static void changePassword(String userName, String domain, String oldPassword, String newPassword)
            throws WinAuthChangePasswordException {
        SearchResultEntry user = AdAccounts.findUser(userName, domain);
        try {
            AdAccounts.checkPassword(user, oldPassword);
            AdAccounts.setPassword(user, newPassword);
        } catch (WinAuthException e) {
            throw new WinAuthChangePasswordException(e.getMessage(), e.getErrorCode());
        } catch (LDAPException e) {
            throw new WinAuthChangePasswordException(e.getMessage(), 1355);
        }
    }
}
