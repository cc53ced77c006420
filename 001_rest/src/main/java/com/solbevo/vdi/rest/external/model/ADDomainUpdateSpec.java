/*
 * Request body for updating a domain, holding only the primary account and the advanced settings.
 * DNS and NetBIOS names have no field here, so they can't be changed through this type.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.external.model.ADDomainInfoV2.ADDomainAdvancedSettings;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

/**
 * Specification of ADDomain.
 *
 */
@Schema(description = "Specification of ADDomain")
public class ADDomainUpdateSpec {

    @Schema(description = "Primary service account credentials.", required = true)
    @NotNull(message = "attr.external.ad-domain.primary_account.null")
    @Valid
    private ServiceAccountCredentials primaryAccount;

    @Schema(description = "Advanced information of untrusted domain.", required = true)
    @NotNull(message = "attr.external.ad-domain.ad_domain_advanced_settings.null")
    @Valid
    private ADDomainAdvancedSettings adDomainAdvancedSettings;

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
