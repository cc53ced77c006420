/*
 * Request body that names a virtual center for a storage-details query, either by id or by an
 * inline set of connection details. Jackson binds the JSON into this class and its two nested
 * classes. Bean Validation then checks the server details through the cascade on
 * serverDetailsSpec. The certificate part is carried as-is, with no checks of its own.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to get storage details. Note:Either id or server_details_spec should be set")
public class StorageDetailsSpec {

    /**
     * Neither this field nor serverDetailsSpec has a constraint, so the annotations alone accept a
     * request that sets either one, both or neither.
     */
    @Schema(description = "Unique id representing virtual center.",
            example = "446b6892-f3a6-463a-8b39-ac59c8c0d245")
    private String virtualCenterId;

    @Schema(description = "Details of the server.")
    @Valid
    private ServerDetailsSpec serverDetailsSpec;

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

    @Schema(description = "Server information.")
    public static class ServerDetailsSpec {

        @Schema(description = "Virtual Center\u2019s server name or IP address",
                example = "vc1.example.com")
        @NotBlank(message = "attr.config.servername.blank")
        private String serverName;

        /**
         * The primitive int defaults to 0 when the JSON omits port, and 0 fails the minimum of 1,
         * so the port is in effect required. For example, 443 passes and 65536 fails the maximum.
         */
        @Schema(description = "Port of the virtual center to connect to.", example = "443")
        @Min(value = 1, message = "attr.config.port.min.error")
        @Max(value = 65535, message = "attr.config.port.max.error")
        private int port;

        @Schema(description = "User name to use for the connection.",
                example = "administrator@vsphere.local")
        @NotBlank(message = "attr.config.username.blank")
        private String userName;

        @Schema(description = "Password to use for the connection", example = "<password>")
        @NotEmpty(message = "attr.config.password.empty")
        @JsonDeserialize(as = char[].class)
        private char[] password;

        @Schema(description = "Certificate thumbprint and corresponding algorithm.")
        private CertificateThumbprintData certificateThumbprint;

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public char[] getPassword() {
            return password;
        }

        public void setPassword(char[] password) {
            this.password = password;
        }

        public CertificateThumbprintData getCertificateThumbprint() {
            return certificateThumbprint;
        }

        public void setCertificateThumbprint(CertificateThumbprintData certificateThumbprint) {
            this.certificateThumbprint = certificateThumbprint;
        }
    }

    /**
     * The schema name differs from the class name, so the published API lists this type as
     * CertificateThumbprintSpec.
     */
    @Schema( name = "CertificateThumbprintSpec", description = "Certificate details and type"
            + " information, which can be used to override thumbprint details.")
    public static class CertificateThumbprintData {

        @Schema(description = "Virtual Center certificate")
        private String certificate;

        @Schema(description = "Type of Certificate.", example = "PEM")
        private CertificateEnums.CertificateType type;

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public CertificateEnums.CertificateType getType() {
            return type;
        }

        public void setType(CertificateEnums.CertificateType type) {
            this.type = type;
        }
    }
}
