/*
 * Carries a capacity provider through create, update and read requests, with Jackson @JsonView
 * groups deciding which fields each one takes part in. When a view is active, a field is read or
 * written only if its annotation lists that view. The id appears only under GetView and
 * deploymentType only under PostView and GetView. tokenBaseData and the nested password appear
 * under PostView and PutView, and the remaining fields appear under all three views. Endpoint
 * sign-in details live in the nested AuthBaseData, while TokenBaseData declares no fields.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solbevo.vdi.rest.common.utils.JsonViewGroups;
import com.solbevo.vdi.rest.config.model.CertificateEnums;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A capacity provider of any deployment type, with the user name based sign-in data of its
 * endpoint.
 */
@Schema(description = "Generic capacity provider.")
public class GenericCapacityProvider {

    /**
     * Listed only in GetView, so a POST or PUT body read under PostView or PutView ignores any id
     * it contains, and the value is written only in GET output.
     */
    @JsonView(JsonViewGroups.GetView.class)
    @Schema(description = "Unique ID representing the capacity provider.", example = "2a1d4c6e-8f0b-4a3c-9e5d-7b6a5c4d3e2f")
    private String id;

    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Display name of the capacity provider.", example = "Prism Central")
    private String displayName;

    /**
     * Not in PutView, so the deployment type is taken from a create body and shown on reads, while
     * an update body read under PutView skips it.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Deployment type of the capacity provider.", example = "PRISM")
    private GenericCapacityProviderEnums.DeploymentType deploymentType;

    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Authentication method of the capacity provider.", example = "USERNAME_PASSWORD")
    private GenericCapacityProviderEnums.ProviderAuthenticationMethod authMethod;

    /**
     * Holds the nested object in all three views; within it, the password has narrower views of
     * its own.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "User name based authentication data.")
    private AuthBaseData authBaseData;

    /**
     * Absent from GetView, so even when set it is never written under GetView.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class})
    @Schema(description = "Token based authentication data.")
    private TokenBaseData tokenBaseData;

    /**
     * Integer rather than int, so a body that omits the limit leaves null, which stays distinct
     * from an explicit 0.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Maximum number of concurrent provisioning operations.", example = "20")
    private Integer provisioningLimit;

    /**
     * Boxed for the same reason as provisioningLimit: it stays null when the body omits it.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Maximum number of concurrent delete operations.", example = "20")
    private Integer deleteLimit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public GenericCapacityProviderEnums.DeploymentType getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(GenericCapacityProviderEnums.DeploymentType deploymentType) {
        this.deploymentType = deploymentType;
    }

    public GenericCapacityProviderEnums.ProviderAuthenticationMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(GenericCapacityProviderEnums.ProviderAuthenticationMethod authMethod) {
        this.authMethod = authMethod;
    }

    /**
     * Returns the nested object itself, so changes made through it, such as clearing the password,
     * apply to this provider.
     */
    public AuthBaseData getAuthBaseData() {
        return authBaseData;
    }

    public void setAuthBaseData(AuthBaseData authBaseData) {
        this.authBaseData = authBaseData;
    }

    public TokenBaseData getTokenBaseData() {
        return tokenBaseData;
    }

    public void setTokenBaseData(TokenBaseData tokenBaseData) {
        this.tokenBaseData = tokenBaseData;
    }

    public Integer getProvisioningLimit() {
        return provisioningLimit;
    }

    public void setProvisioningLimit(Integer provisioningLimit) {
        this.provisioningLimit = provisioningLimit;
    }

    public Integer getDeleteLimit() {
        return deleteLimit;
    }

    public void setDeleteLimit(Integer deleteLimit) {
        this.deleteLimit = deleteLimit;
    }

    /**
     * Sign-in data for the endpoint: server, user name, password, and the certificate with its
     * type. Every field except password is listed in all three views.
     */
    @Schema(description = "User name based authentication data of the capacity provider's endpoint.")
    public static class AuthBaseData {

        @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
        @Schema(description = "Server name or address of the endpoint.", example = "prism.example.com")
        private String serverName;

        @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
        @Schema(description = "User name.", example = "admin")
        private String userName;

        // Read into a char array so the contents can be overwritten after use; never returned.
        @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class})
        @JsonDeserialize(as = char[].class)
        @Schema(description = "Password, wrapped by the key agreement.", example = "<password>")
        private char[] password;

        /**
         * Stored as a String beside certificateType; neither field checks the other.
         */
        @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
        @Schema(description = "Certificate of the endpoint.", example = "<certificate>")
        private String certificate;

        @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
        @Schema(description = "Type of the certificate.", example = "PEM")
        private CertificateEnums.CertificateType certificateType;

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the very array the setter stored, not a copy, so overwriting its contents after
         * use also clears the value held here.
         */
        public char[] getPassword() {
            return password;
        }

        /**
         * Stores the caller's array without copying it, so the caller and this object share one
         * buffer.
         */
        public void setPassword(char[] password) {
            this.password = password;
        }

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public CertificateEnums.CertificateType getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(CertificateEnums.CertificateType certificateType) {
            this.certificateType = certificateType;
        }
    }

    /**
     * Declares no fields, so an instance carries no data of its own; only whether tokenBaseData is
     * null or set can differ.
     */
    @Schema(description = "Token based authentication data of the capacity provider's endpoint.")
    public static class TokenBaseData {
    }
}
