/*
 * Request body for adding a domain. Bean Validation checks its four fields before use, and through
 * @Valid it also checks the two nested objects in turn. Each constraint's message is a key-like
 * string with no braces, so it is returned as given rather than interpolated.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.external.model.ADDomainInfoV2.ADDomainAdvancedSettings;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

/**
 * Specification of ADDomain.
 *
 */
@Schema(description = "Specification of ADDomain")
public class ADDomainSpec {
    @Schema(description = "The DNS name of the domain.", required = true, example = "example.com")
    @NotEmpty(message = "attr.external.ad-domain.dns_name.empty")
    @Pattern(
            regexp = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z0-9]{2,63}$",
            message = "attr.external.ad-domain.dns_name.pattern.error")
    private String dnsName;

    @Schema(description = "The NetBIOS name of the domain.", required = true, example = "EXAMPLE")
    @NotBlank(message = "attr.external.ad-domain.netbios_name.blank")
    private String netbiosName;

    @Schema(description = "Primary service account credentials.", required = true)
    @NotNull(message = "attr.external.ad-domain.primary_account.null")
    @Valid
    private ServiceAccountCredentials primaryAccount;

    @Schema(description = "Advanced information of untrusted domain.", required = true)
    @NotNull(message = "attr.external.ad-domain.ad_domain_advanced_settings.null")
    @Valid
    private ADDomainAdvancedSettings adDomainAdvancedSettings;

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

    public ServiceAccountCredentials getPrimaryAccount() {
        return primaryAccount;
    }

    public void setPrimaryAccount(ServiceAccountCredentials primaryAccount) {
        this.primaryAccount = primaryAccount;
    }

    public ADDomainAdvancedSettings getAdDomainAdvancedSettings() {
        return adDomainAdvancedSettings;
    }

    public void setAdDomainAdvancedSettings(ADDomainAdvancedSettings adDomainAdvancedSettings) {
        this.adDomainAdvancedSettings = adDomainAdvancedSettings;
    }

}
