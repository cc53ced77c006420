/*
 * Fourth version of the AD domain model, which replaces the inherited connection-server list with
 * ADDomainMonitorConnectionServerV3 entries that also report a connection status. It redeclares
 * connectionServers with JsonIgnore and overrides its accessors, so the inherited list stays out
 * of the JSON. The new entries are exposed under connectionServersV3 instead.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.ADDomainConnectionStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to AD Domain.")
public class ADDomainMonitorInfoV4 extends ADDomainMonitorInfoV3 {

    /**
     * Shadows the private field of the same name in ADDomainMonitorInfoV2. Because of the
     * annotation on this field, Jackson ignores the whole connectionServers property, including
     * its accessors.
     */
    @JsonIgnore
    private List<ADDomainMonitorConnectionServerV2> connectionServers;

    @Schema(description = "Information about the AD Domain connections from each of the connection servers.")
    private List<ADDomainMonitorConnectionServerV3> connectionServersV3;

    /**
     * Overridden so that reads and writes go to this class's own field, which leaves the inherited
     * V2 list untouched on V4 instances.
     */
    @Override
    public List<ADDomainMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    @Override
    public void setConnectionServers(List<ADDomainMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public List<ADDomainMonitorConnectionServerV3> getConnectionServersV3() {
        return connectionServersV3;
    }

    /**
     * The parameter name differs from the field, but the method sets connectionServersV3.
     */
    public void setConnectionServersV3(List<ADDomainMonitorConnectionServerV3> connectionServers) {
        this.connectionServersV3 = connectionServers;
    }

    @Schema(description = "Information about the AD Domain connection from connection server.")
    public static class ADDomainMonitorConnectionServerV3 extends ADDomainMonitorConnectionServerV2 {

        /**
         * Holds ERROR, OK, WARN or UNKNOWN, as produced by ADDomainConnectionStatus.getValueOf. It
         * sits alongside the inherited ADDomainStatus status rather than replacing it.
         */
        @Schema(description = "Status of the AD Domain connection", example = "OK")
        private ADDomainConnectionStatus connectionStatus;

        public ADDomainConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }

        public void setConnectionStatus(ADDomainConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }
    }
}
