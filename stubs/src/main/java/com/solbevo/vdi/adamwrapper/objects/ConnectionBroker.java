/*
 * Stand-in for the host: a connection server (or gateway) registered in the pod, as
 * ADAMConnectionBrokerManager keeps it in the directory.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.Date;

public class ConnectionBroker {

    private String cN;
    private int pairingMechanism;
    private Date ldapBackupLastTime;
    private LDAPBackupStatus ldapBackupLastStatus;
    private boolean ldapBackupImmediate;
    private LDAPBackupUnit ldapBackupUnits = LDAPBackupUnit.Day;
    private int ldapBackupFrequency = 1;
    private boolean allowBypassAppBlastGateway;
    private boolean allowBypassPCoIPGateway;
    private boolean unauthenticatedAccess;
    private String defaultUnauthenticatedUser;

    public ConnectionBroker(String cn) {
        this.cN = cn;
    }

    public String getCN() {
        return cN;
    }

    public int getPairingMechanism() {
        return pairingMechanism;
    }

    public void setPairingMechanism(int pairingMechanism) {
        this.pairingMechanism = pairingMechanism;
    }

    public Date getLdapBackupLastTime() {
        return ldapBackupLastTime;
    }

    public void setLdapBackupLastTime(Date ldapBackupLastTime) {
        this.ldapBackupLastTime = ldapBackupLastTime;
    }

    public LDAPBackupStatus getLdapBackupLastStatus() {
        return ldapBackupLastStatus;
    }

    public void setLdapBackupLastStatus(LDAPBackupStatus ldapBackupLastStatus) {
        this.ldapBackupLastStatus = ldapBackupLastStatus;
    }

    public boolean isLdapBackupImmediate() {
        return ldapBackupImmediate;
    }

    public void setLdapBackupImmediate(boolean ldapBackupImmediate) {
        this.ldapBackupImmediate = ldapBackupImmediate;
    }

    public LDAPBackupUnit getLdapBackupUnits() {
        return ldapBackupUnits;
    }

    public void setLdapBackupUnits(LDAPBackupUnit ldapBackupUnits) {
        this.ldapBackupUnits = ldapBackupUnits;
    }

    public int getLdapBackupFrequency() {
        return ldapBackupFrequency;
    }

    public void setLdapBackupFrequency(int ldapBackupFrequency) {
        this.ldapBackupFrequency = ldapBackupFrequency;
    }

    public boolean isAllowBypassAppBlastGateway() {
        return allowBypassAppBlastGateway;
    }

    public void setAllowBypassAppBlastGateway(boolean allowBypassAppBlastGateway) {
        this.allowBypassAppBlastGateway = allowBypassAppBlastGateway;
    }

    public boolean isAllowBypassPCoIPGateway() {
        return allowBypassPCoIPGateway;
    }

    public void setAllowBypassPCoIPGateway(boolean allowBypassPCoIPGateway) {
        this.allowBypassPCoIPGateway = allowBypassPCoIPGateway;
    }

    public boolean isUnauthenticatedAccess() {
        return unauthenticatedAccess;
    }

    public void setUnauthenticatedAccess(boolean unauthenticatedAccess) {
        this.unauthenticatedAccess = unauthenticatedAccess;
    }

    public String getDefaultUnauthenticatedUser() {
        return defaultUnauthenticatedUser;
    }

    public void setDefaultUnauthenticatedUser(String defaultUnauthenticatedUser) {
        this.defaultUnauthenticatedUser = defaultUnauthenticatedUser;
    }

    public enum LDAPBackupStatus {
        OK, DiskFull, UnableCreateDir, ViewComposerBackupFailed
    }

    public enum LDAPBackupUnit {
        Hour, Day, Week
    }
}
