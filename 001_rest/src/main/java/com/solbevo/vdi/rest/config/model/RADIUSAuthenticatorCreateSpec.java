/*
 * Request body for creating a RADIUS authenticator. It carries a label, an optional description,
 * display labels for the user name and passcode, and a list of server specs. Bean Validation
 * checks the top-level fields, and @Valid cascades into each RADIUSServerCreateSpec so that every
 * server's constraints are checked too. The rules the schema text describes, such as a unique
 * label, exactly one primary server and no repeated hostname and port, are not expressed by these
 * annotations.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorEnums.AuthenticationType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

@Schema(description = "Information required to create a RADIUS authenticator.")
public class RADIUSAuthenticatorCreateSpec {
    /**
     * Must be non-blank and at most 50 characters. A 51-character label fails with the label max
     * error key, while null or whitespace fails the blank check.
     */
    @Schema(
            description =
                    "The label for this RADIUS authenticator. It must be unique among all other RADIUS authenticators.",
            required = true,
            example = "radius-auth-lablel")
    @NotBlank(message = "attr.config.label.blank")
    @Size(max = 50, message = "attr.config.radius.label.max.error")
    private String label;

    /**
     * Optional. Size accepts null, so a missing description passes, and only text over 1024
     * characters fails.
     */
    @Schema(description = "The description for this RADIUS authenticator.", example = "test radius auth ")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    /**
     * Optional, with a limit of 20 characters; null passes the Size check.
     */
    @Schema(description = "The label for the RADIUS authenticator user name.", example = "test radius auth user")
    @Size(max = 20, message = "attr.config.username_label.max.error")
    private String userNameLabel;

    /**
     * Optional and limited to 20 characters, the same as the user name label.
     */
    @Schema(
            description = "The label for the RADIUS authenticator passcode.",
            example = "test radius auth user passcode")
    @Size(max = 20, message = "attr.config.passcode_label.max.error")
    private String passcodeLabel;

    @Schema(
            description =
                    "List of RADIUS servers. The list must have exactly one primary RADIUS server i.e. with"
                            + " primary_radius_server set to true.",
            required = true)
    @Valid
    @NotEmpty(message = "attr.config.radius_servers.empty")
    private List<RADIUSServerCreateSpec> radiusServers;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserNameLabel() {
        return this.userNameLabel;
    }

    public void setUserNameLabel(String userNameLabel) {
        this.userNameLabel = userNameLabel;
    }

    public String getPasscodeLabel() {
        return this.passcodeLabel;
    }

    public void setPasscodeLabel(String passcodeLabel) {
        this.passcodeLabel = passcodeLabel;
    }

    public List<RADIUSServerCreateSpec> getRadiusServers() {
        return this.radiusServers;
    }

    public void setRadiusServers(List<RADIUSServerCreateSpec> radiusServers) {
        this.radiusServers = radiusServers;
    }

    /**
     * A nested static class, published in the schema under the name RADIUSServerCreateSpec.
     */
    @Schema(name = "RADIUSServerCreateSpec", description = "Information required to create a RADIUS authentication server.")
    public static class RADIUSServerCreateSpec {
        /**
         * Must be non-blank. A repeat of the same hostname and authentication port across servers
         * is not checked at this level.
         */
        @Schema(
                description =
                        "The hostname of the RADIUS authentication server. Radius servers should not have both hostname"
                                + " and authentication port same.",
                required = true,
                example = "10.109.69.213")
        @NotBlank(message = "attr.config.hostname.blank")
        private String hostname;

        /**
         * Boxed Integer, so NotNull can detect a missing value. No port range is checked.
         */
        @Schema(
                description =
                        "The authentication port of the RADIUS authentication server. Radius servers should not have"
                                + " both hostname and authentication port same.",
                required = true,
                example = "1812")
        @NotNull(message = "attr.config.authentication_port.null")
        private Integer authenticationPort;

        /**
         * Boxed and required like the authentication port, also with no range check.
         */
        @Schema(
                description = "The accounting port of the RADIUS authentication server.",
                required = true,
                example = "1813")
        @NotNull(message = "attr.config.accounting_port.null")
        private Integer accountingPort;

        /**
         * Required enum value; the example is PAP.
         */
        @Schema(
                description = "The authentication type of the RADIUS authentication server.",
                required = true,
                example = "PAP")
        @NotNull(message = "attr.config.authentication_type.null")
        private AuthenticationType authenticationType;

        /**
         * Both constraints are needed because Min treats null as valid: null fails NotNull, and 0
         * or a negative value fails Min with its own key.
         */
        @Schema(
                description = "The server timeout (in seconds) of the RADIUS authentication server.",
                required = true,
                example = "4")
        @NotNull(message = "attr.config.server_timeout_seconds.null")
        @Min(value = 1, message = "attr.config.server_timeout_seconds.min.error")
        private Integer serverTimeoutSeconds;

        /**
         * Same pairing as the timeout: null fails NotNull, and 0 fails Min, so the smallest
         * accepted value is 1.
         */
        @Schema(
                description = "The maximum number of authentication attempts for the RADIUS authentication server.",
                required = true,
                example = "5")
        @NotNull(message = "attr.config.max_attempts.null")
        @Min(value = 1, message = "attr.config.max_attempts.min.error")
        private Integer maxAttempts;

        /**
         * Optional, and no constraint applies.
         */
        @Schema(description = "The realm prefix of the RADIUS authentication server.", example = "test_realm_prefix")
        private String realmPrefix;

        @Schema(description = "The realm suffix of the RADIUS authentication server.", example = "test_realm_suffix")
        private String realmSuffix;

        /**
         * Primitive boolean, so it defaults to false whenever it is omitted from the request.
         */
        @Schema(
                description =
                        "Indicates whether it is a primary RADIUS authentication server. There must be exactly one"
                                + " primary RADIUS server i.e. with primary_radius_server set to true. Default value is"
                                + " false.",
                example = "true")
        private boolean primaryRadiusServer;

        /**
         * JsonDeserialize reads the value into a char array. NotEmpty then rejects a null or
         * zero-length array, and a char array can be overwritten in place, which a String cannot.
         */
        @Schema(
                description = "The shared secret of the RADIUS authentication server.",
                example = "<password>",
                required = true)
        @NotEmpty(message = "attr.config.shared_secret.empty")
        @JsonDeserialize(as = char[].class)
        private char[] sharedSecret;

        public String getHostname() {
            return this.hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public Integer getAuthenticationPort() {
            return this.authenticationPort;
        }

        public void setAuthenticationPort(Integer authenticationPort) {
            this.authenticationPort = authenticationPort;
        }

        public Integer getAccountingPort() {
            return this.accountingPort;
        }

        public void setAccountingPort(Integer accountingPort) {
            this.accountingPort = accountingPort;
        }

        public AuthenticationType getAuthenticationType() {
            return this.authenticationType;
        }

        public void setAuthenticationType(AuthenticationType authenticationType) {
            this.authenticationType = authenticationType;
        }

        public Integer getServerTimeoutSeconds() {
            return this.serverTimeoutSeconds;
        }

        public void setServerTimeoutSeconds(Integer serverTimeoutSeconds) {
            this.serverTimeoutSeconds = serverTimeoutSeconds;
        }

        public Integer getMaxAttempts() {
            return this.maxAttempts;
        }

        public void setMaxAttempts(Integer maxAttempts) {
            this.maxAttempts = maxAttempts;
        }

        public String getRealmPrefix() {
            return this.realmPrefix;
        }

        public void setRealmPrefix(String realmPrefix) {
            this.realmPrefix = realmPrefix;
        }

        public String getRealmSuffix() {
            return this.realmSuffix;
        }

        public void setRealmSuffix(String realmSuffix) {
            this.realmSuffix = realmSuffix;
        }

        public boolean isPrimaryRadiusServer() {
            return this.primaryRadiusServer;
        }

        public void setPrimaryRadiusServer(boolean primaryRadiusServer) {
            this.primaryRadiusServer = primaryRadiusServer;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller clearing it also clears this
         * object's secret.
         */
        public char[] getSharedSecret() {
            return this.sharedSecret;
        }

        public void setSharedSecret(char[] sharedSecret) {
            this.sharedSecret = sharedSecret;
        }
    }
}
