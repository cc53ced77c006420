/*
 * REST model of one AD domain in the environment: its SID as the id, plus its DNS and NetBIOS
 * names. It carries none of the Filterable or Sortable annotations that the listing models use.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to AD Domains of the environment.")
public class ADDomainInfo {

    /**
     * The domain SID is the common prefix of the SIDs of that domain's accounts, as the
     * ADComputerInfo example shows.
     */
    @Schema(description = "Unique SID representing the AD Domain.", example = "S-1-5-21-1004336348-1177238915-682003330")
    private String id;

    @Schema(description = "DNS name of the domain.", example = "example.com")
    private String dnsName;

    /**
     * The short pre-DNS name, which is what appears before the backslash in DOMAIN\name forms.
     */
    @Schema(description = "NetBIOS name of the domain.", example = "EXAMPLE")
    private String netbiosName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public String getNetbiosName() {
        return netbiosName;
    }

    public void setNetbiosName(String netbiosName) {
        this.netbiosName = netbiosName;
    }
}
