/*
 * Read-side description of one RADIUS authenticator and its servers, shaped for API responses and
 * schema generation. The outer class carries identifying and display text, and each
 * RADIUSServerInfo entry describes one server's endpoints, protocol, retry limits, realm text and
 * primary flag. Every field is plain mutable state set through setters, with no validation or
 * derived values, so whatever the producer fills in is exactly what gets serialized.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about to RADIUS Authenticator.")
public class RADIUSAuthenticatorInfo {

    /**
     * Identifier of the authenticator. RADIUSAuthenticatorUpdateSpec has no matching field, so an
     * update body does not carry it.
     */
    @Schema(description = "Unique ID representing this RADIUS Authenticator.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    @Schema(description = "The label for this RADIUS authenticator.", example = "radius-auth-lablel")
    private String label;

    @Schema(description = "The description for this RADIUS authenticator.", example = "test radius auth ")
    private String description;

    @Schema(description = "The label for the RADIUS authenticator user name.", example = "test radius auth user")
    private String userNameLabel;

    @Schema(description = "The label for the RADIUS authenticator passcode.", example = "test radius auth user passcode")
    private String passcodeLabel;

    /**
     * The getter hands out this same list reference, so a caller that edits the returned list
     * changes this object's contents. The field stays null if never set.
     */
    @Schema(description = "List of RADIUS servers.")
    private List<RADIUSServerInfo> radiusServers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public List<RADIUSServerInfo> getRadiusServers() {
        return radiusServers;
    }

    public void setRadiusServers(List<RADIUSServerInfo> radiusServers) {
        this.radiusServers = radiusServers;
    }

    /**
     * One server entry. Its numeric and flag fields are primitives, so an entry that was never
     * populated reads as port 0, timeout 0, zero attempts and not primary, and these defaults
     * can't be told apart from explicit values. RADIUSServerUpdateSpec uses boxed types with
     * NotNull checks instead. This class also has no shared-secret field, so the secret accepted
     * on update is not part of this read model.
     */
    @Schema(description = "Information related to a RADIUS authentication server.", name = "RADIUSServerInfo")
    public static class RADIUSServerInfo {

        @Schema(description = "The hostname of the RADIUS authentication server.", example = "10.109.69.213")
        private String hostname;

        @Schema(description = "The authentication port of the RADIUS authentication server.", example = "1812")
        private int authenticationPort;

        @Schema(description = "The accounting port of the RADIUS authentication server.", example = "1813")
        private int accountingPort;

        /**
         * Left null when unset; nothing here substitutes UNKNOWN, which
         * AuthenticationType.getValueOf returns for an unmatched name.
         */
        @Schema(description = "The authentication type of the RADIUS authentication server.", example = "PAP")
        private RADIUSAuthenticatorEnums.AuthenticationType authenticationType;

        /**
         * The update spec requires at least 1 second, but this read model holds any int, including
         * 0 or negatives.
         */
        @Schema(description = "The server timeout (in seconds) of the RADIUS authentication server.", example = "4")
        private int serverTimeoutSeconds;

        @Schema(description = "The maximum number of authentication attempts for the RADIUS authentication server.", example = "5")
        private int maxAttempts;

        /**
         * Optional; null when no prefix is set, and the same holds for the suffix below.
         */
        @Schema(description = "The realm prefix of the RADIUS authentication server.", example = "test_realm_prefix")
        private String realmPrefix;

        @Schema(description = "The realm suffix of the RADIUS authentication server.", example = "test_realm_suffix")
        private String realmSuffix;

        /**
         * Defaults to false, so in a list built without calling the setter no entry is marked
         * primary.
         */
        @Schema(description = "Indicates whether it is a primary RADIUS authentication server.", example = "true")
        private boolean primaryRadiusServer;

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public int getAuthenticationPort() {
            return authenticationPort;
        }

        public void setAuthenticationPort(int authenticationPort) {
            this.authenticationPort = authenticationPort;
        }

        public int getAccountingPort() {
            return accountingPort;
        }

        public void setAccountingPort(int accountingPort) {
            this.accountingPort = accountingPort;
        }

        public RADIUSAuthenticatorEnums.AuthenticationType getAuthenticationType() {
            return authenticationType;
        }

        public void setAuthenticationType(RADIUSAuthenticatorEnums.AuthenticationType authenticationType) {
            this.authenticationType = authenticationType;
        }

        public int getServerTimeoutSeconds() {
            return serverTimeoutSeconds;
        }

        public void setServerTimeoutSeconds(int serverTimeoutSeconds) {
            this.serverTimeoutSeconds = serverTimeoutSeconds;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }

        public void setMaxAttempts(int maxAttempts) {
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

        public boolean isPrimaryRadiusServer() {
            return primaryRadiusServer;
        }

        public void setPrimaryRadiusServer(boolean primaryRadiusServer) {
            this.primaryRadiusServer = primaryRadiusServer;
        }
    }
}
