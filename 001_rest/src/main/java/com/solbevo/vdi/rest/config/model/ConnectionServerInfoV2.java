/*
 * Holds one connection server's settings as a plain data object that Jackson binds to and from
 * JSON, while the Swagger @Schema annotations describe each property in the generated API
 * documentation. Each private field is read and written only through its matching getter and
 * setter. Jackson uses these accessor pairs to find the JSON properties. Nested static classes
 * group the rsaSecureIdInfo, radiusInfo, samlInfo, unauthenticatedAccessInfo, gssAPIInfo and
 * ldapBackupInfo settings into child objects, which are held by reference. No method validates a
 * value or links one field to another, so any rule the descriptions state between fields is left
 * to the code that fills the object.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Connection server.")
public class ConnectionServerInfoV2 extends ConnectionServerInfo {

    @Schema(description = "Name of the Connection Server.", example = "cs1.example.com")
    private String name;

    /**
     * Stored as a plain String, so nothing here parses it or checks it as a URL, and a malformed
     * value is kept exactly as given.
     */
    @Schema(description = "General URL for the connection server.", example = "https://cs1.example.com:443")
    private String serverURL;

    /**
     * As a primitive boolean, this field is false both when the JSON property is absent and when
     * it is sent as false. A reader therefore cannot tell "not supplied" apart from "disabled".
     */
    @Schema(description = "Indicate whether the connection server is enabled. A disabled connection server will not accept connection requests from Horizon Clients.", example = "true")
    private boolean enabled;

    /**
     * When the JSON property is missing this stays null, not an empty list. Readers must therefore
     * null-check it before iterating.
     */
    @Schema(description = "Tags to restrict accessibility to desktop pools through this server.", example = "[\"tag1\",\"tag2\"]")
    private List<String> tags;

    /**
     * The description makes this value depend on bypassTunnel, but setExternalURL accepts any
     * value whatever that flag holds. Keeping the two consistent is the job of the code that fills
     * this object.
     */
    @Schema(description = "Horizon Clients use the External URL to establish a secure tunnel to this Connection Server instance.\r\n"
            + "If a server name is specified, it must be resolvable by each Horizon Client.\r\n"
            + "The External URL must not be load balanced.\r\n"
            + "If bypass_tunnel is set to true, this property will not be set.", example = "https://cs1.example.com:443")
    private String externalURL;

    /**
     * Unlike externalURL, the example is a host and port with no scheme, so code that reads both
     * fields must not assume they share one format. As with externalURL, nothing here checks this
     * value against bypassPcoipGateway.
     */
    @Schema(description = "Horizon Clients use the PCoIP External URL to establish a PCoIP connection through this Connection Server instance.\r\n"
            + "The PCoIP External URL must not be load balanced.\r\n"
            + "If bypass_pcoip_gateway is set to true, this property will not be set.", example = "127.0.0.1:4172")
    private String externalPcoipURL;

    /**
     * Kept separate from bypassPcoipGateway, so support and bypass are two independent flags that
     * a caller can set in any combination.
     */
    @Schema(description = "Indicates whether PCoIP gateway is supported or not.", example = "true")
    private boolean hasPcoipGatewaySupport;

    @Schema(description = "Indicates whether Blast gateway is supported or not.", example = "true")
    private boolean hasBlastGatewaySupport;

    /**
     * The description calls this an alternative to externalPcoipURL, but nothing derives it from
     * that URL. Both are set independently, and this one stays null unless set explicitly.
     */
    @Schema(description = "This is set only if external_pcoip_url is set and contains a host part that represents an IPv6 address or DNS name.\r\n"
            + "As legacy clients may not support IPv6 or DNS names for external PCoIP URLs, this IPv4 address, if set, will be presented to them as an alternative. The same port will be used and should not be specified.\r\n"
            + "If bypass_pcoip_gateway is set to true, this property will not be set.", example = "127.0.0.1:4172")
    private String auxillaryExternalPcoipIPv4Address;

    /**
     * Its example uses a different port from externalURL, so the two URLs are separate values, and
     * a change to one does not reach the other.
     */
    @Schema(description = "The Blast External URL enables browser access to Horizon machines through this connection server instance.\r\n"
            + "To enable Blast, you must install HTML Access.\r\n"
            + "The Blast External URL must not be load balanced.\r\n"
            + "If bypass_appblast_gateway is set to true, this property will not be set.", example = "https://cs1.example.com:8443")
    private String externalAppblastURL;

    /**
     * Plain stored flag: this object does not work out which server handled the request. Whoever
     * builds the response must set it, and it is false otherwise.
     */
    @Schema(description = "Indicates whether this is the local connection server that handled the connection server service request.", example = "true")
    private boolean localConnectionServer;

    /**
     * Defaults to false when unset, as do the other two bypass flags below. Each one affects only
     * its own URL field through the documented rules, and none of those rules is enforced here.
     */
    @Schema(description = "Indicates whether a secure tunnel on this connection server instance is enabled.\r\n"
            + "If this is set to false, a secure tunnel on this Connection Server instance is enabled and horizon clents can connect to desktop pools through the secure tunnel,\r\n"
            + "which carries RDP and other data over HTTPS. PCoIP and HTML Access connections use separate secure gateways.", example = "false")
    private boolean bypassTunnel;

    @Schema(description = "Indicates whether the PCoIP traffic bypasses the secure gateway.", example = "true")
    private boolean bypassPcoipGateway;

    @Schema(description = "Indicates whether a bypassing blast secure gateway is enabled for this connection server instance.\r\n"
            + "If this is set to true, web browsers make direct connections to Horizon machines bypassing connection server.", example = "false")
    private boolean bypassAppBlastGateway;

    /**
     * The description ties this to bypassAppBlastGateway, yet the field is an ordinary boolean
     * that any caller may set on its own. Because false is also its default, it cannot show "not
     * set".
     */
    @Schema(description = "Indicates whether only HTML clients use blast secure gateway for this connection server instance.\r\n"
            + "This property will not be set if bypass_appblast_gateway is set to false.", example = "false")
    private boolean directHTMLABSG;

    /**
     * Kept as an opaque String, so no parsing happens here. Comparing two versions, such as the
     * dotted number and hyphenated build part in the example, needs parsing outside this class.
     */
    @Schema(description = "Version attribute to indicate functionalities supported by current connection server.", example = "8.6.0-19754208")
    private String version;

    /**
     * Null until set. Under Jackson's default settings the JSON text must match an IPMode constant
     * name, or binding fails with an error instead of leaving the field null.
     */
    @Schema(description = "Indicates the Connection Server IP environment.", example = "IPv4")
    private EnvironmentEnums.IPMode ipMode;

    @Schema(description = "Indicates whether this server has FIPS mode enabled.", example = "false")
    private boolean fipsModeEnabled;

    /**
     * Independent of name, even though both examples show the same host. Setting one never updates
     * the other.
     */
    @Schema(description = "Fully qualified host name.", example = "cs1.example.com")
    private String fqhn;

    @Schema(description = "Cluster name.", example = "Cluster-CS1")
    private String clusterName;

    @Schema(description = "Indicates whether the connection server's service principal name will be sent to the client prior to the user authentication."
            + "When set to true Connection Server discloses its service principal name to the client.", example = "false")
    private boolean discloseServicePrincipalName;

    @Schema(description = "Indicates whether connection server supports HTTP host redirection.", example = "false")
    private boolean hostRedirection;

    /**
     * Each entry is an unchecked String, so host names and IP addresses can be mixed freely in the
     * list. Like tags, the list is null when absent.
     */
    @Schema(description = "List of load balancer host names or IP address.", example = "[\r\n"
            + "\"10.217.68.253\",\r\n"
            + "\"10.217.68.254\"\r\n"
            + "]")
    private List<String> loadBalancerHosts;

    /**
     * This field and smartCardSupportForAdmin share the SmartCardSupport enum type but are stored
     * separately, so user and administrator smart card options can differ.
     */
    @Schema(description = "Smart Card support option.", example = "OPTIONAL")
    private ConnectionServerEnums.SmartCardSupport smartCardSupport;

    @Schema(description = "Indicates whether username hints for smart card is enabled.", example = "false")
    private boolean enableSmartCardUserNameHint;

    @Schema(description = "Indicates whether user is logged off on removal of Smart Card.", example = "false")
    private boolean logoffWhenRemoveSmartCard;

    @Schema(description = "Indicates Smart card authentication configuration for administrators to login.", example = "OFF")
    private ConnectionServerEnums.SmartCardSupport smartCardSupportForAdmin;

    /**
     * Each nested settings object below starts as null and is replaced as a whole by its setter.
     * Callers must null-check before reading any inner field.
     */
    @Schema(description = "SecureId authentication settings.")
    private ConnectionServerRSASecureIdInfo rsaSecureIdInfo;

    @Schema(description = "RADIUS authentication settings.")
    private ConnectionServerRADIUSInfo radiusInfo;

    @Schema(description = "SAML authentication settings.")
    private ConnectionServerSAMLInfo samlInfo;

    @Schema(description = "Unauthenticated access settings.")
    private ConnectionServerUnauthenticatedAccessInfo unauthenticatedAccessInfo;

    @Schema(description = "GSSAPI authentication settings.")
    private ConnectionServerGSSAPIInfo gssAPIInfo;

    @Schema(description = "Connectionserver LDAP backup settings.")
    private ConnectionServerLdapBackupInfo ldapBackupInfo;

    @Schema(description = "Indicates whether ENHANCED message security mode is currently supported by this Connection Server.", example = "false")
    private boolean messageSecurityEnhancedModeSupported;

    /**
     * Each thumbprint is one opaque String, including the part after '#' in the example. Nothing
     * here splits, normalises or verifies the entries.
     */
    @Schema(description = "The JMS router SSL thumbprints", example = "[\r\n"
            + "\"d9:46:70:13:d1:1c:37:47:ba:c7:5f:9b:55:fc:e7:48:9b:1e:4b:ef:6c:62:bf:e7:0b:43:69:31:29:c0:b9:fa#SHA_256\",\r\n"
            + "\"74:84:31:a5:86:ce:b8:f6:f7:f4:8b:d5:de:b6:a9:f9:be:ce:62:06:7a:01:d8:f9:d1:19:ce:9b:2d:bf:e2:2c#SHA_256\"\r\n"
            + "]")
    private List<String> routerSslThumbprints;

    /**
     * Stored exactly as given. This class never decodes or checks the key text.
     */
    @Schema(description = "The JMS message security public key.", example = "MIHwMIGoBgcqhkjOOAQBMIGcAkEA/KaCzo4Syrom78z3EQ5SbbB4sF7ey80etKII864WF64B81uRpH5t9jQTxeEu0Imbz\r\n"
            + "RMqzVDZkVG9xD7nN1kuFwIVAJYu3cw2nLqOuyYO5rahJtk0bjjFAkBnhHGyepz0TukaScUUfbGpqvJE8FpDTWSGkx0tFCcbn\r\n"
            + "jUDC3H9c9oXkGmzLik1Yw4cIGI1TQ2iCmxBblC+eUykA0MAAkBTVayCjCDm9x1oPkzxvlRrn2ZJWJPnEAMvxnyBOA8rJ/uD0"
            + "BkQ/iSV/Q3HoR5Mkwc/mMeMuo9VpLK0wgb0BUZ9")
    private String msgSecurityPublicKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to or removes from
     * it changes this object's state.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference without copying. Later changes to that list show through
     * getTags, and passing null clears the field.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getExternalURL() {
        return externalURL;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    public String getExternalPcoipURL() {
        return externalPcoipURL;
    }

    public void setExternalPcoipURL(String externalPcoipURL) {
        this.externalPcoipURL = externalPcoipURL;
    }

    /**
     * Under Jackson's default naming, the is-prefix is removed from this getter, which gives the
     * property hasPcoipGatewaySupport and so matches the field name.
     */
    public boolean isHasPcoipGatewaySupport() {
        return hasPcoipGatewaySupport;
    }

    public void setHasPcoipGatewaySupport(boolean hasPcoipGatewaySupport) {
        this.hasPcoipGatewaySupport = hasPcoipGatewaySupport;
    }

    public boolean isHasBlastGatewaySupport() {
        return hasBlastGatewaySupport;
    }

    public void setHasBlastGatewaySupport(boolean hasBlastGatewaySupport) {
        this.hasBlastGatewaySupport = hasBlastGatewaySupport;
    }

    public String getAuxillaryExternalPcoipIPv4Address() {
        return auxillaryExternalPcoipIPv4Address;
    }

    public void setAuxillaryExternalPcoipIPv4Address(String auxillaryExternalPcoipIPv4Address) {
        this.auxillaryExternalPcoipIPv4Address = auxillaryExternalPcoipIPv4Address;
    }

    public String getExternalAppblastURL() {
        return externalAppblastURL;
    }

    public void setExternalAppblastURL(String externalAppblastURL) {
        this.externalAppblastURL = externalAppblastURL;
    }

    public boolean isLocalConnectionServer() {
        return localConnectionServer;
    }

    public void setLocalConnectionServer(boolean localConnectionServer) {
        this.localConnectionServer = localConnectionServer;
    }

    public boolean isBypassTunnel() {
        return bypassTunnel;
    }

    public void setBypassTunnel(boolean bypassTunnel) {
        this.bypassTunnel = bypassTunnel;
    }

    public boolean isBypassPcoipGateway() {
        return bypassPcoipGateway;
    }

    public void setBypassPcoipGateway(boolean bypassPcoipGateway) {
        this.bypassPcoipGateway = bypassPcoipGateway;
    }

    public boolean isBypassAppBlastGateway() {
        return bypassAppBlastGateway;
    }

    public void setBypassAppBlastGateway(boolean bypassAppBlastGateway) {
        this.bypassAppBlastGateway = bypassAppBlastGateway;
    }

    /**
     * Default Jackson naming only lowercases the leading capital of DirectHTMLABSG, so the
     * property keeps the upper-case run and reads as directHTMLABSG.
     */
    public boolean isDirectHTMLABSG() {
        return directHTMLABSG;
    }

    public void setDirectHTMLABSG(boolean directHTMLABSG) {
        this.directHTMLABSG = directHTMLABSG;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public EnvironmentEnums.IPMode getIpMode() {
        return ipMode;
    }

    public void setIpMode(EnvironmentEnums.IPMode ipMode) {
        this.ipMode = ipMode;
    }

    public boolean isFipsModeEnabled() {
        return fipsModeEnabled;
    }

    public void setFipsModeEnabled(boolean fipsModeEnabled) {
        this.fipsModeEnabled = fipsModeEnabled;
    }

    public String getFqhn() {
        return fqhn;
    }

    public void setFqhn(String fqhn) {
        this.fqhn = fqhn;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public boolean isDiscloseServicePrincipalName() {
        return discloseServicePrincipalName;
    }

    public void setDiscloseServicePrincipalName(
            boolean discloseServicePrincipalName) {
        this.discloseServicePrincipalName = discloseServicePrincipalName;
    }

    public boolean isHostRedirection() {
        return hostRedirection;
    }

    public void setHostRedirection(boolean hostRedirection) {
        this.hostRedirection = hostRedirection;
    }

    /**
     * Returns the stored list without copying, as with getTags, so outside changes to the returned
     * list change this object.
     */
    public List<String> getLoadBalancerHosts() {
        return loadBalancerHosts;
    }

    public void setLoadBalancerHosts(List<String> loadBalancerHosts) {
        this.loadBalancerHosts = loadBalancerHosts;
    }

    public ConnectionServerEnums.SmartCardSupport getSmartCardSupport() {
        return smartCardSupport;
    }

    public void setSmartCardSupport(ConnectionServerEnums.SmartCardSupport smartCardSupport) {
        this.smartCardSupport = smartCardSupport;
    }

    public boolean isEnableSmartCardUserNameHint() {
        return enableSmartCardUserNameHint;
    }

    public void setEnableSmartCardUserNameHint(boolean enableSmartCardUserNameHint) {
        this.enableSmartCardUserNameHint = enableSmartCardUserNameHint;
    }

    public boolean isLogoffWhenRemoveSmartCard() {
        return logoffWhenRemoveSmartCard;
    }

    public void setLogoffWhenRemoveSmartCard(boolean logoffWhenRemoveSmartCard) {
        this.logoffWhenRemoveSmartCard = logoffWhenRemoveSmartCard;
    }

    public ConnectionServerEnums.SmartCardSupport getSmartCardSupportForAdmin() {
        return smartCardSupportForAdmin;
    }

    public void setSmartCardSupportForAdmin(ConnectionServerEnums.SmartCardSupport smartCardSupportForAdmin) {
        this.smartCardSupportForAdmin = smartCardSupportForAdmin;
    }

    /**
     * May return null when no SecureId settings were supplied, so callers must check before
     * calling methods on the result.
     */
    public ConnectionServerRSASecureIdInfo getRsaSecureIdInfo() {
        return rsaSecureIdInfo;
    }

    public void setRsaSecureIdInfo(ConnectionServerRSASecureIdInfo rsaSecureIdInfo) {
        this.rsaSecureIdInfo = rsaSecureIdInfo;
    }

    public ConnectionServerRADIUSInfo getRadiusInfo() {
        return radiusInfo;
    }

    public void setRadiusInfo(ConnectionServerRADIUSInfo radiusInfo) {
        this.radiusInfo = radiusInfo;
    }

    public ConnectionServerSAMLInfo getSamlInfo() {
        return samlInfo;
    }

    public void setSamlInfo(ConnectionServerSAMLInfo samlInfo) {
        this.samlInfo = samlInfo;
    }

    public ConnectionServerUnauthenticatedAccessInfo getUnauthenticatedAccessInfo() {
        return unauthenticatedAccessInfo;
    }

    public void setUnauthenticatedAccessInfo(
            ConnectionServerUnauthenticatedAccessInfo unauthenticatedAccessInfo) {
        this.unauthenticatedAccessInfo = unauthenticatedAccessInfo;
    }

    public ConnectionServerGSSAPIInfo getGssAPIInfo() {
        return gssAPIInfo;
    }

    public void setGssAPIInfo(ConnectionServerGSSAPIInfo gssAPIInfo) {
        this.gssAPIInfo = gssAPIInfo;
    }

    public ConnectionServerLdapBackupInfo getLdapBackupInfo() {
        return ldapBackupInfo;
    }

    public void setLdapBackupInfo(ConnectionServerLdapBackupInfo ldapBackupInfo) {
        this.ldapBackupInfo = ldapBackupInfo;
    }

    public boolean isMessageSecurityEnhancedModeSupported() {
        return messageSecurityEnhancedModeSupported;
    }

    public void setMessageSecurityEnhancedModeSupported(boolean messageSecurityEnhancedModeSupported) {
        this.messageSecurityEnhancedModeSupported = messageSecurityEnhancedModeSupported;
    }

    public List<String> getRouterSslThumbprints() {
        return routerSslThumbprints;
    }

    /**
     * Keeps the given list reference as is. A null argument clears the stored thumbprints instead
     * of producing an empty list.
     */
    public void setRouterSslThumbprints(List<String> routerSslThumbprints) {
        this.routerSslThumbprints = routerSslThumbprints;
    }

    public String getMsgSecurityPublicKey() {
        return msgSecurityPublicKey;
    }

    public void setMsgSecurityPublicKey(String msgSecurityPublicKey) {
        this.msgSecurityPublicKey = msgSecurityPublicKey;
    }

    /**
     * Groups the settings for the rsaSecureIdInfo property. The byte content of the security file
     * is kept on the object only through code, never through JSON.
     */
    @Schema(description = "Information related to Connection server RSA SecureId authentication settings.")
    public static class ConnectionServerRSASecureIdInfo {

        @Schema(description = "Indicates whether SecureID authentication is required.", example = "false")
        private boolean secureIdEnabled;

        @Schema(description = "Indicates how SecureID names map to AD usernames. It is false for not mapped.", example = "false")
        private boolean nameMapping;

        /**
         * A plain request flag held in this object. Nothing in this class clears any stored data
         * when it is true.
         */
        @Schema(description = "When set to TRUE the SecureID node secret is cleared", example = "false")
        private boolean clearNodeSecret;

        @JsonIgnore
        private byte[] securityFileData;

        /**
         * Stored separately from securityFileData rather than computed from it. The flag can
         * therefore be true while the byte array is null, or the other way round.
         */
        @Schema(description = "If SecureID sdconf.rec file is already uploaded. The client can never download the file.", example = "false")
        private boolean securityFileUploaded;

        public boolean isSecureIdEnabled() {
            return secureIdEnabled;
        }

        public void setSecureIdEnabled(boolean secureIdEnabled) {
            this.secureIdEnabled = secureIdEnabled;
        }

        public boolean isNameMapping() {
            return nameMapping;
        }

        public void setNameMapping(boolean nameMapping) {
            this.nameMapping = nameMapping;
        }

        public boolean isClearNodeSecret() {
            return clearNodeSecret;
        }

        public void setClearNodeSecret(boolean clearNodeSecret) {
            this.clearNodeSecret = clearNodeSecret;
        }

        /**
         * Returns the stored array itself. Writing into the result changes the bytes this object
         * holds.
         */
        public byte[] getSecurityFileData() {
            return securityFileData;
        }

        /**
         * Keeps the caller's array without copying, so any later change the caller makes to that
         * array is seen here too.
         */
        public void setSecurityFileData(byte[] securityFileData) {
            this.securityFileData = securityFileData;
        }

        public boolean isSecurityFileUploaded() {
            return securityFileUploaded;
        }

        public void setSecurityFileUploaded(boolean securityFileUploaded) {
            this.securityFileUploaded = securityFileUploaded;
        }
    }

    /**
     * Groups the settings for the radiusInfo property. The enabled flag and the authenticator id
     * are independent fields, with no check that an id is present when the flag is true.
     */
    @Schema(description = "Information related to connection server RADIUS authentication settings.")
    public static class ConnectionServerRADIUSInfo {

        @Schema(description = "Flag to specify if RADIUS authentication is enabled.", example = "false")
        private boolean radiusEnabled;

        /**
         * Unchecked String. Nothing here confirms that the id refers to an existing authenticator.
         */
        @Schema(description = "The RADIUS Authenticator to use.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String radiusAuthenticatorId;

        @Schema(description = "Flag to specify if RADIUS name mapping is enabled.", example = "false")
        private boolean radiusNameMapping;

        @Schema(description = "Flag to specify if RADIUS Windows Single Sign-On is enabled.", example = "false")
        private boolean radiusSSO;

        public boolean isRadiusEnabled() {
            return radiusEnabled;
        }

        public void setRadiusEnabled(boolean radiusEnabled) {
            this.radiusEnabled = radiusEnabled;
        }

        public String getRadiusAuthenticatorId() {
            return radiusAuthenticatorId;
        }

        public void setRadiusAuthenticatorId(String radiusAuthenticatorId) {
            this.radiusAuthenticatorId = radiusAuthenticatorId;
        }

        public boolean isRadiusNameMapping() {
            return radiusNameMapping;
        }

        public void setRadiusNameMapping(boolean radiusNameMapping) {
            this.radiusNameMapping = radiusNameMapping;
        }

        public boolean isRadiusSSO() {
            return radiusSSO;
        }

        public void setRadiusSSO(boolean radiusSSO) {
            this.radiusSSO = radiusSSO;
        }

    }

    /**
     * Groups the settings for the samlInfo property. Some of its documentation sits on getters
     * rather than on fields.
     */
    @Schema(description = "Information related to connection server SAML authentication settings.")
    public static class ConnectionServerSAMLInfo {

        @Schema(description = "SAML support option.", example = "DISABLED")
        private ConnectionServerEnums.SAMLSupport samlSupport;

        /**
         * Null when absent, and the list is kept by reference like the other lists in this model.
         */
        @Schema(description = "List of SamlAuthenticators to use.", example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
        private List<String> samlAuthenticatorIds;

        private boolean workspaceOneModeEnabled;

        private String workspaceOneHostName;

        private boolean workspaceOneBlockOldClients;

        public ConnectionServerEnums.SAMLSupport getSamlSupport() {
            return samlSupport;
        }

        public void setSamlSupport(ConnectionServerEnums.SAMLSupport samlSupport) {
            this.samlSupport = samlSupport;
        }

        public List<String> getSamlAuthenticatorIds() {
            return samlAuthenticatorIds;
        }

        /**
         * Keeps the given list without copying, so later changes made through the caller's
         * reference show up here.
         */
        public void setSamlAuthenticatorIds(List<String> samlAuthenticatorIds) {
            this.samlAuthenticatorIds = samlAuthenticatorIds;
        }

        @Schema(description = "Indicates whether Workspace ONE mode is enabled.", example = "false")
        public boolean isWorkspaceOneModeEnabled() {
            return workspaceOneModeEnabled;
        }

        public void setWorkspaceOneModeEnabled(boolean workspaceOneModeEnabled) {
            this.workspaceOneModeEnabled = workspaceOneModeEnabled;
        }

        @Schema(description = "The hostname of the Workspace ONE Server.", example = "portal.example")
        public String getWorkspaceOneHostName() {
            return workspaceOneHostName;
        }

        public void setWorkspaceOneHostName(String workspaceOneHostName) {
            this.workspaceOneHostName = workspaceOneHostName;
        }

        @Schema(description = "Block old clients that don't support Workspace ONE mode.", example = "false")
        public boolean isWorkspaceOneBlockOldClients() {
            return workspaceOneBlockOldClients;
        }

        public void setWorkspaceOneBlockOldClients(boolean workspaceOneBlockOldClients) {
            this.workspaceOneBlockOldClients = workspaceOneBlockOldClients;
        }

    }

    /**
     * Groups the settings for the unauthenticatedAccessInfo property. Its numeric fields are plain
     * ints with no range checks and default to 0 when absent.
     */
    @Schema(description = "Information related to connection server unauthenticated access settings.")
    public static class ConnectionServerUnauthenticatedAccessInfo {

        @Schema(description = "Indicates whether unauthenticated access is enabled in this connection server.", example = "false")
        private boolean enabled;

        /**
         * Stored as an unchecked String, and null until set, even when the enabled flag is true.
         */
        @Schema(description = "Default user for unauthenticated access in this connection server.", example = "11bd230b-87ce-3306-a943-810affe7b68a")
        private String defaultUnauthUserId;

        /**
         * Minutes according to the description. No bounds are checked, so 0 or a negative value is
         * kept exactly as given.
         */
        @Schema(description = "Unauthenticated Access user idle session timeout in minutes.", example = "10")
        private int userIdleTimeout;

        /**
         * Example 21 is documentation only. Any int, including 0, is accepted and stored
         * unchanged.
         */
        @Schema(description = "Client puzzle difficulty for DoS attack prevention for Unauthenticated Access.\r\n"
                + "Higher difficulty might increase login time and affect user experience.", example = "21")
        private int clientPuzzleDifficulty;

        @Schema(description = "Block older clients which don't support client puzzles\r\n"
                + "to prevent DOS attack on RDSH servers for Unauthenticated Access.", example = "false")
        private boolean blockUnsupportedClients;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getDefaultUnauthUserId() {
            return defaultUnauthUserId;
        }

        public void setDefaultUnauthUserId(String defaultUnauthUserId) {
            this.defaultUnauthUserId = defaultUnauthUserId;
        }

        public int getUserIdleTimeout() {
            return userIdleTimeout;
        }

        public void setUserIdleTimeout(int userIdleTimeout) {
            this.userIdleTimeout = userIdleTimeout;
        }

        public int getClientPuzzleDifficulty() {
            return clientPuzzleDifficulty;
        }

        public void setClientPuzzleDifficulty(int clientPuzzleDifficulty) {
            this.clientPuzzleDifficulty = clientPuzzleDifficulty;
        }

        public boolean isBlockUnsupportedClients() {
            return blockUnsupportedClients;
        }

        public void setBlockUnsupportedClients(boolean blockUnsupportedClients) {
            this.blockUnsupportedClients = blockUnsupportedClients;
        }

    }

    /**
     * Groups the settings for the gssAPIInfo property. Its enabled flag and authenticator id are
     * set independently.
     */
    @Schema(description = "Information related to connection server GSS API configuration.")
    public static class ConnectionServerGSSAPIInfo {
        @Schema(description = "Indicates whether GSSAPI authentication is enabled.", example = "false")
        private boolean gssAPIEnabled;

        @Schema(description = "Indicates whether connection server supports NTLM or not.", example = "false")
        private boolean allowReceivingNTLM;

        /**
         * Null until set. Nothing here requires an id when gssAPIEnabled is true.
         */
        @Schema(description = "ID of the GSS API authenticator to use.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
        private String gssAPIAuthenticatorId;

        public boolean isGssAPIEnabled() {
            return gssAPIEnabled;
        }

        public void setGssAPIEnabled(boolean gssAPIEnabled) {
            this.gssAPIEnabled = gssAPIEnabled;
        }

        public boolean isAllowReceivingNTLM() {
            return allowReceivingNTLM;
        }

        public void setAllowReceivingNTLM(boolean allowReceivingNTLM) {
            this.allowReceivingNTLM = allowReceivingNTLM;
        }

        public String getGssAPIAuthenticatorId() {
            return gssAPIAuthenticatorId;
        }

        public void setGssAPIAuthenticatorId(String gssAPIAuthenticatorId) {
            this.gssAPIAuthenticatorId = gssAPIAuthenticatorId;
        }

    }

    /**
     * Groups the settings for the ldapBackupInfo property. The object stores the schedule, limits
     * and last-run status, but runs no backup itself.
     */
    @Schema(description = "Information related to connection server LDAP backup.")
    public static class ConnectionServerLdapBackupInfo {

        @Schema(description = "Ldap Backup Frequency.", example = "DAY_1")
        private ConnectionServerEnums.LdapBackupFrequencyTime frequencyTime;

        /**
         * Plain int that defaults to 0 when absent. No lower or upper limit is enforced.
         */
        @Schema(description = "Maximum number of backups.", example = "10")
        private int maxNumber;

        @Schema(description = "Location of the backup folder.", example = "C:\\ProgramData\\Solbevo\\Horizon\\backups")
        private String ldapBackupFolder;

        /**
         * Held as a long because values such as the example 1652079610000 exceed
         * Integer.MAX_VALUE, which is 2147483647, and would not fit an int.
         */
        @Schema(description = "Last Ldap Backup Time.", example = "1652079610000")
        private long lastLdapBackupTime;

        /**
         * Null until set. Under Jackson's default settings, text that matches no
         * LastLdapBackupStatus constant makes binding fail.
         */
        @Schema(description = "Last Ldap Backup Status.", example = "OK")
        private ConnectionServerEnums.LastLdapBackupStatus lastLdapBackupStatus;

        /**
         * The JSON property comes from the accessors isBackupInProgress and setBackupInProgress,
         * which give backupInProgress under default naming, not from this private field. Renaming
         * the field alone leaves the JSON unchanged, while renaming the accessors changes it.
         */
        @Schema(description = "Indicates if the backup is in progress.", example = "false")
        private boolean isBackupInProgress;

        /**
         * Minutes according to the description. Any int, including a negative one, is stored
         * unchanged.
         */
        @Schema(description = "Ldap backup time offset in minutes", example = "0")
        private int timeOffset;

        public ConnectionServerEnums.LdapBackupFrequencyTime getFrequencyTime() {
            return frequencyTime;
        }

        public void setFrequencyTime(ConnectionServerEnums.LdapBackupFrequencyTime frequencyTime) {
            this.frequencyTime = frequencyTime;
        }

        public int getMaxNumber() {
            return maxNumber;
        }

        public void setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
        }

        public String getLdapBackupFolder() {
            return ldapBackupFolder;
        }

        public void setLdapBackupFolder(String ldapBackupFolder) {
            this.ldapBackupFolder = ldapBackupFolder;
        }

        public long getLastLdapBackupTime() {
            return lastLdapBackupTime;
        }

        public void setLastLdapBackupTime(long lastLdapBackupTime) {
            this.lastLdapBackupTime = lastLdapBackupTime;
        }

        public ConnectionServerEnums.LastLdapBackupStatus getLastLdapBackupStatus() {
            return lastLdapBackupStatus;
        }

        public void setLastLdapBackupStatus(ConnectionServerEnums.LastLdapBackupStatus lastLdapBackupStatus) {
            this.lastLdapBackupStatus = lastLdapBackupStatus;
        }

        /**
         * Reading this getter under Jackson's default naming removes the is-prefix and yields the
         * property backupInProgress.
         */
        public boolean isBackupInProgress() {
            return isBackupInProgress;
        }

        /**
         * Pairs with isBackupInProgress under the same logical name backupInProgress. Jackson uses
         * this setter to write the field when it binds a request.
         */
        public void setBackupInProgress(boolean isBackupInProgress) {
            this.isBackupInProgress = isBackupInProgress;
        }

        public int getTimeOffset() {
            return timeOffset;
        }

        public void setTimeOffset(int timeOffset) {
            this.timeOffset = timeOffset;
        }

    }

}
