/*
 * Builds the LDAP part of a lifecycle pre-check as a list of pass/fail results, using data from
 * the connection server monitor service. ldapPreCheck fills one list in two passes: first a single
 * replication result, then one result per local or global schema master entry. The helper keeps
 * the last LDAP type and log text in instance fields between calls.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.config.model.LcmPreCheckEnums;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerLdapSchemaMasterInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.service.ConnectionServerMonitorService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LdapPreCheckHelper {
    private static final Logger LOGGER = Logger.getLogger(LdapPreCheckHelper.class);
    private final ConnectionServerMonitorService connectionServerMonitorService;
    /**
     * Holds the LDAP type of the schema master entry being handled; populateSchemaMasterStatus
     * rewrites it on each loop iteration.
     */
    private ConnectionServerMonitorEnums.LdapType ldapComponent;
    private String logMessage;

    @Autowired
    public LdapPreCheckHelper(ConnectionServerMonitorService connectionServerMonitorService) {

        this.connectionServerMonitorService = connectionServerMonitorService;
    }

    /**
     * The result order is fixed. Index 0 is always the replication status, followed by schema
     * master results in the order the service lists them. With no matching schema masters, the
     * list has one entry.
     */
    public List<LcmPreCheckResponseInfo> ldapPreCheck() {

        List<LcmPreCheckResponseInfo> responseInfos = new ArrayList<>();

        populateReplicationStatus(responseInfos);

        populateSchemaMasterStatus(responseInfos);

        return responseInfos;
    }

    /**
     * Appends exactly one LDAP_REPLICATION_STATUS result. It fails when any server reports no
     * replication partners or any partner in ERROR, and it stops scanning at the first failure.
     */
    private void populateReplicationStatus(List<LcmPreCheckResponseInfo> responseInfo) {

        boolean isReplicationSuccessful = true;
        List<ConnectionServerMonitorInfoV4> csMonitorInfo = connectionServerMonitorService.getConnectionServerMonitorInfoV4();
        // Replication is only checked with two or more servers. With one server or none, the loop
        // is skipped and the result is PASS.
        if (csMonitorInfo.size() > 1) {
            for (ConnectionServerMonitorInfoV4 csInfo : csMonitorInfo) {
                List<ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication> csReplications = csInfo.getCsReplications();
                // A server in a multi-server group with a null or empty partner list counts as a
                // failure, since it replicates with nobody.
                if (csReplications == null || csReplications.isEmpty()) {
                    isReplicationSuccessful = false;
                    break;
                }

                for (ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication rp : csReplications) {
                    if (rp.getStatus().equals(ConnectionServerMonitorEnums.ReplicationStatus.ERROR)) {
                        isReplicationSuccessful = false;
                        LOGGER.debug("CS_Replication for %s - %s", new Object[]{rp.getServerName(), rp.getStatus().name()});
                        break;
                    }
                }
                // Carries the inner break out to the outer loop, so the first failing server ends
                // the scan.
                if (!isReplicationSuccessful) {
                    break;
                }
            }
        }
        if (isReplicationSuccessful) {
            responseInfo.add(new LcmPreCheckResponseInfo(LcmPreCheckEnums.LdapComponentEnum.LDAP_REPLICATION_STATUS.name(), LcmPreCheckResponseInfo.status.PASS));
        } else {
            // Only the failed result carries a message key, and its last argument is passed as
            // null.
            responseInfo.add(new LcmPreCheckResponseInfo(LcmPreCheckEnums.LdapComponentEnum.LDAP_REPLICATION_STATUS.name(), LcmPreCheckResponseInfo.status.FAILED,"config.lcm-preCheck.ldap.replication.error",null));
        }
    }

    /**
     * Adds one result per entry whose type is LOCAL_LDAP or GLOBAL_LDAP, named after that type.
     * Entries of any other type add nothing, and two entries of the same type add two results.
     */
    private void populateSchemaMasterStatus(List<LcmPreCheckResponseInfo> responseInfos) {

        List<ConnectionServerLdapSchemaMasterInfo> schemaMasterInfos = connectionServerMonitorService.listConnectionServerSchemaMasterMonitors();
        for (ConnectionServerLdapSchemaMasterInfo fsmoInfos : schemaMasterInfos) {
            ldapComponent = fsmoInfos.getLdapType();
            if (ldapComponent.equals(ConnectionServerMonitorEnums.LdapType.LOCAL_LDAP) || ldapComponent.equals(ConnectionServerMonitorEnums.LdapType.GLOBAL_LDAP)) {
                // Any status other than AVAILABLE yields FAILED with no message key, unlike the
                // replication failure.
                if (fsmoInfos.getStatus().equals(ConnectionServerMonitorEnums.SchemaMasterStatus.AVAILABLE)) {
                    responseInfos.add(new LcmPreCheckResponseInfo(ldapComponent.name(), LcmPreCheckResponseInfo.status.PASS));
                    logMessage = "Server {} that currently holds {} role is available";
                    LOGGER.debug(logMessage, new Object[]{fsmoInfos.getOwner(), ldapComponent.name()});
                } else {
                    responseInfos.add(new LcmPreCheckResponseInfo(ldapComponent.name(), LcmPreCheckResponseInfo.status.FAILED));
                    logMessage = "Server {} that currently holds {} role is not reachable";
                    LOGGER.debug(logMessage, new Object[]{fsmoInfos.getOwner(), ldapComponent.name()});
                }

            }
        }
    }
}
