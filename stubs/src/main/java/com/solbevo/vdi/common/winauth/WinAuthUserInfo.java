/*
 * Stand-in for the host's account information: the NetBIOS domain, account name, UPN and SID of a user.
 */
package com.solbevo.vdi.common.winauth;

public class WinAuthUserInfo {

    private final String domainName;
    private final String userName;
    private final String logonUpn;
    private final String sid;

    public WinAuthUserInfo(String domainName, String userName, String logonUpn, String sid) {
        this.domainName = domainName;
        this.userName = userName;
        this.logonUpn = logonUpn;
        this.sid = sid;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getUserName() {
        return userName;
    }

    public String getLogonUpn() {
        return logonUpn;
    }

    public String getSid() {
        return sid;
    }
}
