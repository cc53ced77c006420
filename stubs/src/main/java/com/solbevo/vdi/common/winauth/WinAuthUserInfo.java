/*
 * Stand-in for the host's account information: the NetBIOS domain and the account name of a user.
 */
package com.solbevo.vdi.common.winauth;

public class WinAuthUserInfo {

    private final String domainName;
    private final String userName;

    public WinAuthUserInfo(String domainName, String userName) {
        this.domainName = domainName;
        this.userName = userName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getUserName() {
        return userName;
    }
}
