/*
 * Stand-in for the host: replication state of the connection servers' directory instances. The
 * stand-in pod keeps one directory that every server reads, so each instance is in step with every
 * other registered server.
 */
package com.solbevo.vdi.adamwrapper.utilities;

import com.solbevo.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.LDAPInstanceReplicationInfo;
import com.unboundid.ldap.sdk.SearchResultEntry;

public final class ReplicationStatusCollector {

    private static final ReplicationStatusCollector INSTANCE = new ReplicationStatusCollector();

    private ReplicationStatusCollector() {
    }

    public static ReplicationStatusCollector getInstance() {
        return INSTANCE;
    }

    /** The instance's status from every other registered server; null for an unknown instance. */
    public LDAPInstanceReplicationInfo getReplicationStatusForInstance(String instanceName) {
        try {
            if (instanceName == null || AdamDirectory.read(
                    AdamDirectory.child("CN", instanceName, ADAMConnectionBrokerManager.CONTAINER)) == null) {
                return null;
            }
            LDAPInstanceReplicationInfo info = new LDAPInstanceReplicationInfo();
            for (SearchResultEntry e : AdamDirectory.children(ADAMConnectionBrokerManager.CONTAINER)) {
                String other = AdamDirectory.str(e, "cn");
                if (other != null && !other.equalsIgnoreCase(instanceName)) {
                    info.getReplicationStatusBySrcList().add(new LDAPInstanceReplicationInfo.ReplicationStatusFromSource(
                            other, LDAPInstanceReplicationInfo.ReplicationStatus.GREEN, null));
                }
            }
            return info;
        } catch (ADAMServerException e) {
            return null;
        }
    }
}
