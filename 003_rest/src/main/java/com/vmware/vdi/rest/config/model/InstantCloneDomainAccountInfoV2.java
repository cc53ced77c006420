package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Adds the domain's DNS name to the base account info. The field is optional and has no
 * validation.
 */
@Schema(description = "Information related to instant clone domain accounts of the environment.")
public class InstantCloneDomainAccountInfoV2 extends InstantCloneDomainAccountInfo {

   /**
    * DNSName of domain.
    */
   @Schema(description = "FQDN of the domain",
           example = "Example.net")
   private String  dnsName;

   /**
    * Gets the dnsName of domain.
    *
    * @return the dns name of the domain
    */
   public String getDnsName() {
      return this.dnsName;
   }

   /**
    * Sets the dns name of domain.
    *
    * @param dnsName {String}
    */
   public void setDnsName(String dnsName) {
      this.dnsName = dnsName;
   }

}
