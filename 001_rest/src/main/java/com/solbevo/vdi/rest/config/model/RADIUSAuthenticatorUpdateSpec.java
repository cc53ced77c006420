/*
 * Request body for updating a RADIUS authenticator, checked by Bean Validation. The outer spec
 * validates labels and their lengths. Through @Valid on the server list, validation also runs on
 * every RADIUSServerUpdateSpec, checking each server's required fields and minimum values.
 * Required numbers and flags are boxed, so a field missing from the JSON arrives as null and is
 * rejected rather than silently becoming 0 or false. Violation messages are keys, not display
 * text.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

@Schema(description = "Information required to update a RADIUS authenticator.")
public class RADIUSAuthenticatorUpdateSpec {

    /**
     * NotBlank rejects null, "" and whitespace-only values such as "   ". Size then caps the
     * length at 50 characters, so a 51-character label fails with the max error. Uniqueness among
     * authenticators is not checked by these annotations.
     */
    @Schema(description = "The label for this RADIUS authenticator. It must be unique among all other RADIUS authenticators.", required = true, example = "radius-auth-lablel")
    @NotBlank(message = "attr.config.label.blank")
    @Size(max = 50, message = "attr.config.label.max.error")
    private String label;

    /**
     * Optional: Size treats null as valid, so omitting the field passes, and only a value over
     * 1024 characters fails.
     */
    @Schema(description = "The description for this RADIUS authenticator.", example = "test radius auth ")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    /**
     * Optional like the description but capped at 20 characters, so a 21-character label is
     * rejected. The passcode label below follows the same rule.
     */
    @Schema(description = "The label for the RADIUS authenticator user name.", example = "test radius auth user")
    @Size(max = 20, message = "attr.config.username_label.max.error")
    private String userNameLabel;

    @Schema(description = "The label for the RADIUS authenticator passcode.", example = "test radius auth user passcode")
    @Size(max = 20, message = "attr.config.passcode_label.max.error")
    private String passcodeLabel;

    @Valid
    @Schema(description = "List of RADIUS servers. The list must have exactly one primary RADIUS server i.e. with primary_radius_server set to true.", required = true)
    @NotEmpty(message = "attr.config.radius_servers.empty")
    private List<RADIUSServerUpdateSpec> radiusServers;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserNameLabel() {
        return userNameLabel;
    }

    public void setUserNameLabel(String userNameLabel) {
        this.userNameLabel = userNameLabel;
    }

    public String getPasscodeLabel() {
        return passcodeLabel;
    }

    public void setPasscodeLabel(String passcodeLabel) {
        this.passcodeLabel = passcodeLabel;
    }

    public List<RADIUSServerUpdateSpec> getRadiusServers() {
        return radiusServers;
    }

    public void setRadiusServers(List<RADIUSServerUpdateSpec> radiusServers) {
        this.radiusServers = radiusServers;
    }

    @Schema(description = "Information required to create a RADIUS authentication server.", name = "RADIUSServerUpdateSpec")
    public static class RADIUSServerUpdateSpec {

        @Schema(description = "The hostname of the RADIUS authentication server. "
                + "Primary and secondary servers should not have both hostname and authentication port same.", required = true, example = "10.109.69.213")
        @NotBlank(message = "attr.config.hostname.blank")
        private String hostname;

        /**
         * Boxed and NotNull, so an omitted port is rejected rather than read as 0. The schema's
         * rule that primary and secondary must not share both hostname and port has no annotation
         * in this class.
         */
        @Schema(description = "The authentication port of the RADIUS authentication server. "
                + "Primary and secondary servers should not have both hostname and authentication port same.", required = true, example = "1812")
        @NotNull(message = "attr.config.authentication_port.null")
        private Integer authenticationPort;

        @Schema(description = "The accounting port of the RADIUS authentication server.", required = true, example = "1813")
        @NotNull(message = "attr.config.accounting_port.null")
        private Integer accountingPort;

        /**
         * Bound from JSON by constant name. If the field is absent it stays null and NotNull
         * fails.
         */
        @Schema(description = "The authentication type of the RADIUS authentication server.", required = true, example = "PAP")
        @NotNull(message = "attr.config.authentication_type.null")
        private RADIUSAuthenticatorEnums.AuthenticationType authenticationType;

        /**
         * Both checks are needed: Min treats null as valid, so NotNull catches an absent value,
         * while Min rejects zero and negatives. For example, 0 fails with the min error and 4
         * passes.
         */
        @Schema(description = "The server timeout (in seconds) of the RADIUS authentication server.", required = true, example = "4")
        @NotNull(message = "attr.config.server_timeout_seconds.null")
        @Min(value = 1, message = "attr.config.server_timeout_seconds.min.error")
        private Integer serverTimeoutSeconds;

        /**
         * Same pair of checks as the timeout: null fails NotNull, 0 fails Min, and 1 or more
         * passes.
         */
        @Schema(description = "The maximum number of authentication attempts for the RADIUS authentication server.", required = true, example = "5")
        @NotNull(message = "attr.config.max_attempts.null")
        @Min(value = 1, message = "attr.config.max_attempts.min.error")
        private Integer maxAttempts;

        @Schema(description = "The realm prefix of the RADIUS authentication server.", example = "test_realm_prefix")
        private String realmPrefix;

        @Schema(description = "The realm suffix of the RADIUS authentication server.", example = "test_realm_suffix")
        private String realmSuffix;

        /**
         * Boxed so that an omitted flag fails NotNull instead of defaulting to false. Each list
         * element must state true or false explicitly.
         */
        @Schema(description = "Indicates whether it is a primary RADIUS authentication server. There must be exactly one primary RADIUS server i.e. with primary_radius_server set to true.", example = "true", required = true)
        @NotNull(message = "attr.config.primary_radius_server.null")
        private Boolean primaryRadiusServer;

        /**
         * A char[] can be overwritten in place once the secret has been used, which a String does
         * not allow. JsonDeserialize fixes the target type as char[]. No constraint is declared,
         * so a missing secret passes validation as null.
         */
        @Schema(description = "The shared secret of the RADIUS authentication server.", example = "<password>")
        @JsonDeserialize(as = char[].class)
        private char[] sharedSecret;

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public Integer getAuthenticationPort() {
            return authenticationPort;
        }

        public void setAuthenticationPort(Integer authenticationPort) {
            this.authenticationPort = authenticationPort;
        }

        public Integer getAccountingPort() {
            return accountingPort;
        }

        public void setAccountingPort(Integer accountingPort) {
            this.accountingPort = accountingPort;
        }

        public RADIUSAuthenticatorEnums.AuthenticationType getAuthenticationType() {
            return authenticationType;
        }

        public void setAuthenticationType(RADIUSAuthenticatorEnums.AuthenticationType authenticationType) {
            this.authenticationType = authenticationType;
        }

        public Integer getServerTimeoutSeconds() {
            return serverTimeoutSeconds;
        }

        public void setServerTimeoutSeconds(Integer serverTimeoutSeconds) {
            this.serverTimeoutSeconds = serverTimeoutSeconds;
        }

        public Integer getMaxAttempts() {
            return maxAttempts;
        }

        public void setMaxAttempts(Integer maxAttempts) {
            this.maxAttempts = maxAttempts;
        }

        public String getRealmPrefix() {
            return realmPrefix;
        }

        public void setRealmPrefix(String realmPrefix) {
            this.realmPrefix = realmPrefix;
        }

        public String getRealmSuffix() {
            return realmSuffix;
        }

        public void setRealmSuffix(String realmSuffix) {
            this.realmSuffix = realmSuffix;
        }

        public Boolean getPrimaryRadiusServer() {
            return primaryRadiusServer;
        }

        public void setPrimaryRadiusServer(Boolean primaryRadiusServer) {
            this.primaryRadiusServer = primaryRadiusServer;
        }

        /**
         * Returns the stored array itself, not a copy, so clearing the returned array also clears
         * the secret held here.
         */
        public char[] getSharedSecret() {
            return sharedSecret;
        }

        public void setSharedSecret(char[] sharedSecret) {
            this.sharedSecret = sharedSecret;
        }
    }
}
