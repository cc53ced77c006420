/*
 * Extends the version-2 generic capacity provider model with a free-form authentication map, a
 * certificate and the certificate's type. authData is in the post, put and get JSON views, and
 * @NotEmpty requires it to be non-null and non-empty when the bean is validated. The older token
 * and auth-base accessors are overridden as deprecated methods. These methods read and write this
 * class's own @JsonIgnore fields instead of calling the parent's accessors, so those structures
 * are kept out of JSON bodies.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;
import com.solbevo.vdi.rest.common.utils.JsonViewGroups;
import com.solbevo.vdi.rest.config.model.CertificateEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "Generic capacity provider V3 supporting flexible, key-value based authentication data.")
public class GenericCapacityProviderV3 extends GenericCapacityProviderV2 {

    /**
     * Keys and value types are open, so a numeric port and a string password sit together as
     * Object values. Nothing here checks which keys are present; the only rule is that the map is
     * non-empty.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Authentication data for the capacity provider as key-value pairs. "
            + "The supported keys and which of them are required depend on the provider's deployment type "
            + "and auth method; retrieve them from the auth-schemes API "
            + "(GET /rest/external/v1/capacity-providers/{type}/auth-schemes). "
            + "Common keys: hostname, port, username, password.", 
            example = "{\"hostname\": \"server.example.com\", \"port\": 443, "
                    + "\"username\": \"admin\", \"password\": \"***\"}")
    @NotEmpty(message = "attr.external.capacity-provider.auth_data.required")
    private Map<String, Object> authData;

    @Schema(description = "Capacity provider certificate.", example = "<certificate>")
    private String certificate;

    @Schema(description = "Type of Certificate.", example = "PEM")
    private CertificateEnums.CertificateType certificateType;

    /**
     * Backing storage for the deprecated overrides below; both fields are excluded from
     * serialization and are set only through the setters.
     */
    @JsonIgnore
    private GenericCapacityProvider.TokenBaseData tokenBaseData;

    @JsonIgnore
    private GenericCapacityProvider.AuthBaseData authBaseData;

    public Map<String, Object> getAuthData() {
        return authData;
    }

    public void setAuthData(Map<String, Object> authData) {
        this.authData = authData;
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

    @Deprecated(since = "2609", forRemoval = true)
    @Override
    @JsonIgnore
    public GenericCapacityProvider.TokenBaseData getTokenBaseData() {
        return tokenBaseData;
    }

    @Deprecated(since = "2609", forRemoval = true)
    @Override
    public void setTokenBaseData(GenericCapacityProvider.TokenBaseData tokenBaseData) {
        this.tokenBaseData = tokenBaseData;
    }

    @Deprecated(since = "2609", forRemoval = true)
    @Override
    @JsonIgnore
    public GenericCapacityProvider.AuthBaseData getAuthBaseData() {
        return authBaseData;
    }

    @Deprecated(since = "2609", forRemoval = true)
    @Override
    public void setAuthBaseData(GenericCapacityProvider.AuthBaseData authBaseData) {
        this.authBaseData = authBaseData;
    }

}
