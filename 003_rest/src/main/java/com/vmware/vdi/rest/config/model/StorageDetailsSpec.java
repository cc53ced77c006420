package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

/**
 * No annotation in this class enforces the either-or rule. Both fields may be null, or both set,
 * and still pass validation.
 */
@Schema(description = "Information required to get storage details. Note:Either id or server_details_spec should be set")
public class StorageDetailsSpec {

    /**
     * Virtual Center ID (unique identifier).
     */
    @Schema(description = "Unique id representing virtual center.", example = "446b6892-f3a6-463a-8b39-ac59c8c0d245")
    private String virtualCenterId;

    /**
     * Server details information.
     */
    @Schema(description = "Details of the server.")
    @Valid
    private ServerDetailsSpec serverDetailsSpec;

    /**
     * Has no format or blank check.
     */
    public String getVirtualCenterId() {
        return virtualCenterId;
    }

    public void setVirtualCenterId(String virtualCenterId) {
        this.virtualCenterId = virtualCenterId;
    }

    public ServerDetailsSpec getServerDetailsSpec() {
        return serverDetailsSpec;
    }

    public void setServerDetailsSpec(ServerDetailsSpec serverDetailsSpec) {
        this.serverDetailsSpec = serverDetailsSpec;
    }

    /**
     * Connection details for a server. Name, user and password must be non-blank or non-empty, and
     * the port must be 1 to 65535.
     */
    @Schema(description = "Server information.")
    public static class ServerDetailsSpec {

        /**
         * Virtual Center's server name, represented as an IP address or DNS host name.
         */
        @Schema(description = "Virtual Center\u2019s server name or IP address", example = "vc1.example.com")
        @NotBlank(message = "attr.config.servername.blank")
        private String serverName;

        /**
         * Virtual Center's port number.
         */
        @Schema(description = "Port of the virtual center to connect to.", example = "443")
        @Min(value = 1, message = "attr.config.port.min.error")
        @Max(value = 65535, message = "attr.config.port.max.error")
        private int port;

        /**
         * User name to use for the connection.
         */
        @Schema(description = "User name to use for the connection.", example = "administrator@vsphere.local")
        @NotBlank(message = "attr.config.username.blank")
        private String userName;

        /**
         * Password to use for the connection.
         */
        @Schema(description = "Password to use for the connection", example = "<password>")
        @NotEmpty(message = "attr.config.password.empty")
        @JsonDeserialize(as = char[].class)
        private char[] password;

        /**
         * Certificate thumbprint related information.
         */
        @Schema(description = "Certificate thumbprint and corresponding algorithm.")
        private CertificateThumbprintData certificateThumbprint;

        /**
         * The get method that retrieves the server name.
         *
         * @return the server name.
         */
        public String getServerName() {
            // @NotBlank rejects null, empty and whitespace-only names.
            return serverName;
        }

        /**
         * The set method that allows user specified server name.
         *
         * @param serverName the server name to set.
         */
        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        /**
         * The get method that retrieves the port.
         *
         * @return the port.
         */
        public int getPort() {
            // A primitive int that a request omits stays 0, which fails @Min(1). In effect the
            // port is required.
            return port;
        }

        /**
         * The set method that allows user specified port.
         *
         * @param port the port to set.
         */
        public void setPort(int port) {
            this.port = port;
        }

        /**
         * The get method that retrieves the user name.
         *
         * @return the user name.
         */
        public String getUserName() {
            // @NotBlank rejects null, empty and whitespace-only user names.
            return userName;
        }

        /**
         * The set method that allows user specified user name.
         *
         * @param userName the user name to set.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * The get method that retrieves the password.
         *
         * @return the password.
         */
        public char[] getPassword() {
            // Returns the stored array itself, not a copy. Clearing it clears the password held
            // here. @NotEmpty rejects only null and zero length, so a password of spaces passes.
            return password;
        }

        /**
         * The set method that allows user specified password.
         *
         * @param password the password to set.
         */
        public void setPassword(char[] password) {
            // Stores the caller's array by reference.
            this.password = password;
        }

        /**
         * The get method that retrieves the certificate thumbprint data.
         *
         * @return the certificate thumbprint data.
         */
        public CertificateThumbprintData getCertificateThumbprint() {
            // Optional. The field has no @Valid and no constraints.
            return certificateThumbprint;
        }

        /**
         * The set method that allows user specified certificate thumbprint data.
         *
         * @param certificateThumbprint the certificate thumbprint data to set.
         */
        public void setCertificateThumbprint(CertificateThumbprintData certificateThumbprint) {
            this.certificateThumbprint = certificateThumbprint;
        }
    }

    /**
     * Appears in the API schema under the name CertificateThumbprintSpec, not the class name.
     */
    @Schema(name = "CertificateThumbprintSpec", description = "Certificate details and type information, which can be " +
            "used to override thumbprint details.")
    public static class CertificateThumbprintData {

        /**
         * Certificate details.
         */
        @Schema(description = "Virtual Center certificate")
        private String certificate;

        /**
         * Certificate type.
         */
        @Schema(description = "Type of Certificate.", example = "PEM")
        private CertificateEnums.CertificateType type;

        /**
         * The get method to retrieve the certificate data.
         *
         * @return the certificate data.
         */
        public String getCertificate() {
            return certificate;
        }

        /**
         * The set method that allows user specified certificate data.
         *
         * @param certificate certificate data to set.
         */
        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        /**
         * The get method to retrieve the certificate type.
         *
         * @return the certificate type.
         */
        public CertificateEnums.CertificateType getType() {
            return type;
        }

        /**
         * The set method that allows user specified certificate type.
         *
         * @param type certificate type to set.
         */
        public void setType(CertificateEnums.CertificateType type) {
            this.type = type;
        }
    }
}
