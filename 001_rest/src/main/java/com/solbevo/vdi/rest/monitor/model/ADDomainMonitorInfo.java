/*
 * Plain data holder that the REST layer fills through setters and serializes as the AD domain
 * monitoring response; the Schema annotations document each field in the generated OpenAPI
 * description. One instance describes a single domain. It holds a list of nested
 * ADDomainMonitorConnectionServer entries, one per connection server, and each entry pairs the
 * server's id and name with the trust relationship and reachability it sees for that domain. The
 * nested class is also the base that ADDomainMonitorInfoV2's connection-server model extends.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.ADDomainStatus;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.TrustRelationShip;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to AD Domain.")
public class ADDomainMonitorInfo {

    @Schema(description = "The NetBIOS name for the domain.", example = "AD-EXAMPLE1")
    private String netbiosName;

    @Schema(description = "The DNS name for the domain.", example = "ad-example1.example.com")
    private String dnsName;

    /**
     * Primitive, so it reads as false when never set.
     */
    @Schema(description = "If this is an NT4 domain or not.", example = "true")
    private boolean nt4Domain;

    /**
     * The setter keeps the caller's list reference and the getter returns it, so later changes to
     * that list show through; it is null when never set.
     */
    @Schema(description = "Information about the AD Domain connections from each of the connection servers.")
    private List<ADDomainMonitorConnectionServer> connectionServers;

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
     * Uses the get prefix on a boolean, which bean introspection still reads as the property
     * nt4Domain.
     */
    public boolean getNt4Domain() {
        return nt4Domain;
    }

    public void setNt4Domain(boolean nt4Domain) {
        this.nt4Domain = nt4Domain;
    }

    public List<ADDomainMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<ADDomainMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * Static nested so it can be built without an outer instance;
     * ADDomainMonitorConnectionServerV2 extends it to add a timestamp.
     */
    @Schema(description = "Information about the AD Domain connection from connection server.")
    public static class ADDomainMonitorConnectionServer {
        @Schema(description = "Unique ID of the connection server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String id;

        @Schema(description = "Connection server host name or IP address.", example = "cs1.example.com")
        private String name;

        /**
         * Holds the API-side constant; TrustRelationShip.getValueOf converts a core trust name
         * into this form.
         */
        @Schema(description = "The trust relationship for the domain.", example = "TWO_WAY")
        private TrustRelationShip trustRelationship;

        /**
         * Holds the API-side reachability; ADDomainStatus.getValueOf converts a core contactable
         * name into it.
         */
        @Schema(description = "Status of the connection to the domain.", example = "FULLY_ACCESSIBLE")
        private ADDomainStatus status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TrustRelationShip getTrustRelationship() {
            return trustRelationship;
        }

        public void setTrustRelationship(TrustRelationShip trustRelationship) {
            this.trustRelationship = trustRelationship;
        }

        public ADDomainStatus getStatus() {
            return status;
        }

        public void setStatus(ADDomainStatus status) {
            this.status = status;
        }
    }
}
