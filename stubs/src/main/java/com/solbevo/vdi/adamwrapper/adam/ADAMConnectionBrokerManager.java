/*
 * Stand-in for the host: the connection servers (and gateways) registered in the pod, kept as
 * CN=<name>,OU=Server,OU=Properties entries of the local partition with their backup settings.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ConnectionBroker;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ADAMConnectionBrokerManager extends AdamObjectManager<ConnectionBroker> {

    public static final String CONTAINER = "OU=Server,OU=Properties," + AdamDirectory.LOCAL;

    public static final class Factory {
        private static final ADAMConnectionBrokerManager INSTANCE = new ADAMConnectionBrokerManager();

        private Factory() {
        }

        public static ADAMConnectionBrokerManager getInstance() {
            return INSTANCE;
        }
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-VDMProperties";
    }

    @Override
    protected String idOf(ConnectionBroker cb) {
        return cb.getCN();
    }

    /** Asks for (or clears) an immediate directory backup by this server. */
    public void updateImmediateBackup(VDIContext ctx, String cn, boolean immediate) throws ADAMServerException {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-LDAPBUImmediate", immediate);
        AdamDirectory.replace(getDN(ctx, cn), a);
    }

    @Override
    protected ConnectionBroker fromEntry(Entry e) {
        ConnectionBroker cb = new ConnectionBroker(AdamDirectory.str(e, "cn"));
        cb.setPairingMechanism(AdamDirectory.integer(e, "pae-SecurityServerPairingMechanism", 0));
        Long last = AdamDirectory.time(e, "pae-LDAPBULastTime");
        cb.setLdapBackupLastTime(last == null ? null : new Date(last));
        String status = AdamDirectory.str(e, "pae-LDAPBULastStatus");
        for (ConnectionBroker.LDAPBackupStatus s : ConnectionBroker.LDAPBackupStatus.values()) {
            if (s.name().equalsIgnoreCase(status)) {
                cb.setLdapBackupLastStatus(s);
            }
        }
        cb.setLdapBackupImmediate(AdamDirectory.bool(e, "pae-LDAPBUImmediate"));
        String units = AdamDirectory.str(e, "pae-LDAPBUUnits");
        for (ConnectionBroker.LDAPBackupUnit u : ConnectionBroker.LDAPBackupUnit.values()) {
            if (u.name().equalsIgnoreCase(units) || String.valueOf(u.ordinal() + 1).equals(units)) {
                cb.setLdapBackupUnits(u);
            }
        }
        cb.setLdapBackupFrequency(AdamDirectory.integer(e, "pae-LDAPBUFrequency", 1));
        cb.setAllowBypassAppBlastGateway(AdamDirectory.bool(e, "pae-BypassAppBlastSecureGateway"));
        cb.setAllowBypassPCoIPGateway(AdamDirectory.bool(e, "pae-BypassPCoIPSecureGateway"));
        cb.setUnauthenticatedAccess(AdamDirectory.bool(e, "pae-UnauthenticatedAccessEnabled"));
        cb.setDefaultUnauthenticatedUser(AdamDirectory.str(e, "pae-DefaultUnauthenticatedUser"));
        return cb;
    }

    @Override
    protected Map<String, Object> toAttributes(ConnectionBroker cb) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-SecurityServerPairingMechanism", cb.getPairingMechanism());
        a.put("pae-LDAPBUImmediate", cb.isLdapBackupImmediate());
        a.put("pae-LDAPBUUnits", cb.getLdapBackupUnits() == null ? null : cb.getLdapBackupUnits().ordinal() + 1);
        a.put("pae-LDAPBUFrequency", cb.getLdapBackupFrequency());
        a.put("pae-BypassAppBlastSecureGateway", cb.isAllowBypassAppBlastGateway());
        a.put("pae-BypassPCoIPSecureGateway", cb.isAllowBypassPCoIPGateway());
        a.put("pae-UnauthenticatedAccessEnabled", cb.isUnauthenticatedAccess());
        a.put("pae-DefaultUnauthenticatedUser", cb.getDefaultUnauthenticatedUser());
        return a;
    }
}
