package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Extends the first read model with the domain's DNS name, so a V2 response is a superset of the
 * V1 fields.
 */
@Schema(
    description = "Information related to instant clone domain accounts of the environment."
)
public class InstantCloneDomainAccountInfoV2 extends InstantCloneDomainAccountInfo {

  /**
   * May be null when the domain name is not known.
   */
  @Schema(description = "FQDN of the domain", example = "Example.net")
  private String dnsName;

  /**
   * Gets the FQDN of the domain.
   *
   * @return the dnsName
   */
  public String getDnsName() {
    return dnsName;
  }

  /**
   * Sets the DNS of the domain.
   *
   * @param dnsName the dnsName to set
   */
  public void setDnsName(String dnsName) {
    this.dnsName = dnsName;
  }
}
