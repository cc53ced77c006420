/*
 * Stand-in for the host: a service account of an AD domain and its state ("active", "error").
 */
package com.desktone.directory.model;

public class AdDomainAccount {

    private final String loginName;
    private final String status;

    public AdDomainAccount(String loginName, String status) {
        this.loginName = loginName;
        this.status = status;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getStatus() {
        return status;
    }
}
