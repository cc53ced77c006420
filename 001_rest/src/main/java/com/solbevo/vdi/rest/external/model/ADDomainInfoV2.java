/*
 * Carries AD domain details in API responses. To the inherited domain fields it adds a domain
 * type, a primary service account and a block of advanced settings for reaching the domain's
 * directory. The two static nested classes are plain holders. All state sits in private fields
 * that matching accessors set and read with no logic between them, so calls can come in any order.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

/**
 * Information related to AD Domains of the environment.
 *
 */
@Schema(description = "Information related to AD Domains of the environment.")
public class ADDomainInfoV2 extends ADDomainInfo {

    @Schema(description = "AD Domain Type.", example = "CONNECTION_SERVER_DOMAIN")
    private ADDomainMonitorEnums.ADDomainType domainType;

    @Schema(description = "Primary service account credentials.")
    @Valid
    private ServiceAccountCredentials primaryAccount;

    @Schema(description = "Advanced information of untrusted domain.")
    @Valid
    private ADDomainAdvancedSettings adDomainAdvancedSettings;

    public ADDomainMonitorEnums.ADDomainType getDomainType() {
        return domainType;
    }

    public void setDomainType(ADDomainMonitorEnums.ADDomainType domainType) {
        this.domainType = domainType;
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

    /**
     * Connection settings for the domain's directory. ADDomainSpec and ADDomainUpdateSpec import
     * this same type, so a field change here alters the add, update and response shapes together.
     */
    @Schema(description = "Information related to untrusted Domain advance settings.", name = "ADDomainAdvancedSettingsInfo")
    public static class ADDomainAdvancedSettings {
        /**
         * A primitive int, so a port that is never set reads as 0, and absence can't be told apart
         * from an explicit zero.
         */
        @Schema(description = "Port of the server to connect to.", example = "389")
        private int port;

        @Schema(description = "Active directory domain Context.", example = "dc=abc,dc=com")
        private String adDomainContext;

        /**
         * The three discovery options are described as mutually exclusive, but this class carries
         * no check for it. Being primitive, the field starts as false when it is never set.
         */
        @Schema(description = "Auto discovers domain controllers. Auto discovery, AD domain controllers and preferred site name are mutually exclusive. "
                + "Only one of them can be defined at a time. Default value is true.", example = "true")
        private boolean adDomainAutoDiscovery;

        @Schema(description = "One or more AD domain controllers. Auto discovery, AD domain controllers and preferred site name are mutually exclusive. "
                + " Only one of them can be defined at a time.", example = "example.com")
        private List<String> adDomainControllers;
        @Schema(description = "ADDomain preferred domain site. Auto discovery, AD domain controllers and preferred site name are mutually exclusive. Only one of them can be defined at a time.", example = "Bengaluru")

        private String adDomainPreferredSite;

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getAdDomainContext() {
            return adDomainContext;
        }

        public void setAdDomainContext(String adDomainContext) {
            this.adDomainContext = adDomainContext;
        }

        public boolean isAdDomainAutoDiscovery() {
            return adDomainAutoDiscovery;
        }

        public void setAdDomainAutoDiscovery(boolean adDomainAutoDiscovery) {
            this.adDomainAutoDiscovery = adDomainAutoDiscovery;
        }

        /**
         * Returns the stored list reference itself, so changes made through it show up in this
         * object.
         */
        public List<String> getAdDomainControllers() {
            return adDomainControllers;
        }

        public void setAdDomainControllers(List<String> adDomainControllers) {
            this.adDomainControllers = adDomainControllers;
        }

        public String getAdDomainPreferredSite() {
            return adDomainPreferredSite;
        }

        public void setAdDomainPreferredSite(String adDomainPreferredSite) {
            this.adDomainPreferredSite = adDomainPreferredSite;
        }
    }

    /**
     * Only the username travels in this model; it has no password field.
     */
    @Schema(description = "Information related to untrusted Domain service accounts.", name = "ADDomainPrimaryServiceAccountInfo")
    public static class ServiceAccountCredentials {
        @Schema(description = "Service account username.", example = "Administrator")
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
