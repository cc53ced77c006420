/*
 * Describes, for the API, the TLS security settings of two components, a connection server and a
 * secure gateway, plus values used when certificates are generated. The top-level object holds two
 * instances of the same nested SecurityConfiguration type, one per component. Each instance pairs
 * a ServerProperties object with a ClientProperties object, and each of those carries four string
 * lists. Jackson fills and reads these plain beans through their getters and setters, while the
 * @Schema annotations only shape the OpenAPI description. Nothing here checks the strings in the
 * lists or relates one component's settings to the other's.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Security configuration of connection server and secure gateway.")
public class SecurityConfigInfo {

    /**
     * Both component fields share one type, so swapping them still compiles but applies a list to
     * the wrong component; code that reads a setting must pick the field deliberately.
     */
    @Schema(description = "Security configuration of connection server.")
    private SecurityConfiguration connectionServerSecurityConfig;

    @Schema(description = "Security configuration of secure gateway.")
    private SecurityConfiguration secureGatewaySecurityConfig;

    /**
     * Null when the JSON omits it, so readers must check it before calling its getters.
     */
    @Schema(description = "Certificate properties.")
    private CertificateProperties certificateProperties;

    public SecurityConfiguration getConnectionServerSecurityConfig() {
        return connectionServerSecurityConfig;
    }

    public void setConnectionServerSecurityConfig(SecurityConfiguration connectionServerSecurityConfig) {
        this.connectionServerSecurityConfig = connectionServerSecurityConfig;
    }

    public SecurityConfiguration getSecureGatewaySecurityConfig() {
        return secureGatewaySecurityConfig;
    }

    public void setSecureGatewaySecurityConfig(SecurityConfiguration secureGatewaySecurityConfig) {
        this.secureGatewaySecurityConfig = secureGatewaySecurityConfig;
    }

    public CertificateProperties getCertificateProperties() {
        return certificateProperties;
    }

    public void setCertificateProperties(CertificateProperties certificateProperties) {
        this.certificateProperties = certificateProperties;
    }

    /**
     * Separates server-side settings from client-side settings. The two nested types have the same
     * four list fields but are distinct classes, so one can't be assigned where the other is
     * expected, and a change to one class is not mirrored in the other.
     */
    @Schema(description = "Client and server properties of Security configuration.")
    public static class SecurityConfiguration {
        @Schema(description = "Server properties of security configuration.")
        private ServerProperties serverProperties;

        @Schema(description = "Client properties of security configuration.")
        private ClientProperties clientProperties;

        public ServerProperties getServerProperties() {
            return serverProperties;
        }

        public void setServerProperties(ServerProperties serverProperties) {
            this.serverProperties = serverProperties;
        }

        public ClientProperties getClientProperties() {
            return clientProperties;
        }

        public void setClientProperties(ClientProperties clientProperties) {
            this.clientProperties = clientProperties;
        }

        @Schema(description = "Server properties of Security configuration.")
        public static class ServerProperties {
             /**
              * Each list holds names as plain strings, in the form the example shows, such as
              * TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256. No parsing or check against a known set of
              * names happens here, and duplicates are kept as given.
              */
             @Schema(description = "List of cipher suites of server.", example = "[\"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256\",\"TLS_RSA_WITH_AES_128_CBC_SHA256\"]")
            private List<String> cipherSuites;

            @Schema(description = "List of signature algorithms of server.", example = "[\"RSA_PSS_RSAE_SHA512\",\"RSA_PKCS1_SHA512\", \"RSA_PKCS1_SHA1\"]")
            private List<String> signatureAlgorithms;

            /**
             * Thumbprint names follow the underscore form of the example, SHA_512, and are stored
             * as given without normalising.
             */
            @Schema(description = "List of thumbprint algorithms of server.", example = "[\"SHA_512\",\"SHA_384\"]")
            private List<String> thumbprintAlgorithms;

            @Schema(description = "List of named groups of server.", example = "[\"SECP384_R1\",\"FFDHE_4096\"]")
            private List<String> namedGroups;

            /**
             * Returns the stored list itself, so a caller that changes the list changes this
             * object's state.
             */
            public List<String> getCipherSuites() {
                return cipherSuites;
            }

            /**
             * Stores the reference as passed, without copying. A null argument leaves the field
             * null, which readers see as null rather than as an empty list.
             */
            public void setCipherSuites(List<String> cipherSuites) {
                this.cipherSuites = cipherSuites;
            }

            public List<String> getSignatureAlgorithms() {
                return signatureAlgorithms;
            }

            public void setSignatureAlgorithms(List<String> signatureAlgorithms) {
                this.signatureAlgorithms = signatureAlgorithms;
            }

            public List<String> getThumbprintAlgorithms() {
                return thumbprintAlgorithms;
            }

            public void setThumbprintAlgorithms(List<String> thumbprintAlgorithms) {
                this.thumbprintAlgorithms = thumbprintAlgorithms;
            }

            public List<String> getNamedGroups() {
                return namedGroups;
            }

            public void setNamedGroups(List<String> namedGroups) {
                this.namedGroups = namedGroups;
            }
        }

        @Schema(description = "Client properties of Security configuration.")
        public static class ClientProperties {

            /**
             * Same shape as the server-side list but a separate field; the client example holds
             * three suites, and its contents are independent of the server list.
             */
            @Schema(description = "List of cipher suites of client.", example = "[\"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256\",\"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256\", \"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384\"]")
            private List<String> cipherSuites;

            @Schema(description = "List of signature algorithms of client.", example = "[\"RSA_PSS_RSAE_SHA512\",\"RSA_PKCS1_SHA512\", \"ECDSA_SECP521R1_SHA512\"]")
            private List<String> signatureAlgorithms;

            @Schema(description = "List of thumbprint algorithms of client.", example = "[\"SHA_512\",\"SHA_384\"]")
            private List<String> thumbprintAlgorithms;

            @Schema(description = "List of named groups of client.", example = "[\"SECP384_R1\",\"FFDHE_2048\"]")
            private List<String> namedGroups;

            /**
             * Returns the stored list itself, so edits by the caller show up in this object.
             */
            public List<String> getCipherSuites() {
                return cipherSuites;
            }

            public void setCipherSuites(List<String> cipherSuites) {
                this.cipherSuites = cipherSuites;
            }

            public List<String> getSignatureAlgorithms() {
                return signatureAlgorithms;
            }

            public void setSignatureAlgorithms(List<String> signatureAlgorithms) {
                this.signatureAlgorithms = signatureAlgorithms;
            }

            public List<String> getThumbprintAlgorithms() {
                return thumbprintAlgorithms;
            }

            public void setThumbprintAlgorithms(List<String> thumbprintAlgorithms) {
                this.thumbprintAlgorithms = thumbprintAlgorithms;
            }

            public List<String> getNamedGroups() {
                return namedGroups;
            }

            public void setNamedGroups(List<String> namedGroups) {
                this.namedGroups = namedGroups;
            }
        }
    }

    /**
     * Both fields are primitive ints, so a JSON body that omits them leaves them at 0 rather than
     * null, and readers can't tell a missing value from an explicit 0.
     */
    @Schema(description = "Certificate properties.")
    public static class CertificateProperties {
        /**
         * No minimum or maximum is enforced here, so zero or negative lengths pass through
         * unchanged.
         */
        @Schema(description = "Certificate generation SSO Key length.", example = "3072")
        private int keyLength;

        /**
         * Counted in days according to the schema text, so 365 covers one year. As an int it can
         * hold up to 2147483647, and negative values are accepted unchanged.
         */
        @Schema(description = "Certificate generation SSO key validity period in days.", example = "365")
        private int validity;

        public int getKeyLength() {
            return keyLength;
        }

        public void setKeyLength(int keyLength) {
            this.keyLength = keyLength;
        }

        public int getValidity() {
            return validity;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }
    }
}
