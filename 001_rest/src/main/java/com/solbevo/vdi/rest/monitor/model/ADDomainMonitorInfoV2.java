/*
 * Second version of the AD domain monitoring model. It has the same domain-level fields as
 * ADDomainMonitorInfo, but its list holds connection-server entries that also report when their
 * data was last refreshed. It does not extend ADDomainMonitorInfo; it repeats the fields so that
 * its list can be typed to the V2 entry. ADDomainMonitorInfoV3 builds on it in turn.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfo.ADDomainMonitorConnectionServer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to AD Domain.")
public class ADDomainMonitorInfoV2 {

    @Schema(description = "The NetBIOS name for the domain.", example = "AD-EXAMPLE1")
    private String netbiosName;

    @Schema(description = "The DNS name for the domain.", example = "ad-example1.example.com")
    private String dnsName;

    @Schema(description = "If this is an NT4 domain or not.", example = "true")
    private boolean nt4Domain;

    /**
     * Only V2 entries fit here, so each one carries a timestamp alongside the inherited id, name,
     * trust and status.
     */
    @Schema(description = "Information about the AD Domain connections from each of the connection servers.")
    private List<ADDomainMonitorConnectionServerV2> connectionServers;

    public String getNetbiosName() {
        return netbiosName;
    }

    public void setNetbiosName(String netbiosName) {
        this.netbiosName = netbiosName;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    /**
     * Primitive-backed, so an unset flag reads as false.
     */
    public boolean getNt4Domain() {
        return nt4Domain;
    }

    public void setNt4Domain(boolean nt4Domain) {
        this.nt4Domain = nt4Domain;
    }

    public List<ADDomainMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<ADDomainMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * Inherits id, name, trustRelationship and status, with their accessors and schema, from
     * ADDomainMonitorConnectionServer.
     */
    @Schema(description = "Information about the AD Domain connection from connection server.")
    public static class ADDomainMonitorConnectionServerV2 extends ADDomainMonitorConnectionServer {
        /**
         * Epoch milliseconds held in a primitive long, so an unset value reads as 0.
         */
        @Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time.",
                example = "1582029025748")
        private long lastUpdatedTimestamp;

        public long getLastUpdatedTimestamp() {
            return lastUpdatedTimestamp;
        }

        public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }
    }
}
