/*
 * Read model that describes one TrueSSO connector, holding the same settings as the create spec
 * plus an id. It has no validation annotations and no logic: each field is set through its setter
 * and returned unchanged.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information about TrueSSO Connector.")
public class TrueSSOConnectorInfo {

    @Schema(description = "Unique ID representing this TrueSSO Connector.",
            example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    @Schema(description = "Name of this TrueSSO Connector.",
            example = "true-sso.example.com")
    private String name;

    @Schema(description = "Description of this TrueSSO Connector.",
            example = "TrueSSO Connector")
    private String description;

    /**
     * A primitive boolean, so an instance whose setter was never called reports false, unlike the
     * create spec, where the default is true.
     */
    @Schema(description = "Indicates whether or not the TrueSSO Connector is enabled.",
            example = "true")
    private boolean enabled;

    @Schema(description = "The primary enrollment server.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String primaryEnrollmentServerId;

    /**
     * Can be null, like every String field here; nothing in this class fills in a missing value.
     */
    @Schema(description = "The secondary enrollment server.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String secondaryEnrollmentServerId;

    /**
     * This field and id are the only ones here with no counterpart in TrueSSOConnectorUpdateSpec.
     */
    @Schema(description = "The AD domain that this connector applies to.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String adDomainId;

    @Schema(description = "Name of the certificate template to use for this domain.",
            example = "TrueSSO Template")
    private String templateName;

    /**
     * The set reference is stored and returned without copying, so a caller that changes the
     * returned set also changes this object's state.
     */
    @Schema(description = "Specifies the certificate server (common) names to send certificate "
            + "signing requests to. The enrollment service will round-robin the requests to "
            + "available certificate servers.",
            example = "[\"SSOConnector\"]")
    private Set<String> certificateServerNames;

    /**
     * Among the connector models shown, the id exists only in this type; neither the create spec
     * nor the update spec has an id field.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPrimaryEnrollmentServerId() {
        return primaryEnrollmentServerId;
    }

    public void setPrimaryEnrollmentServerId(String primaryEnrollmentServerId) {
        this.primaryEnrollmentServerId = primaryEnrollmentServerId;
    }

    public String getSecondaryEnrollmentServerId() {
        return secondaryEnrollmentServerId;
    }

    public void setSecondaryEnrollmentServerId(String secondaryEnrollmentServerId) {
        this.secondaryEnrollmentServerId = secondaryEnrollmentServerId;
    }

    public String getAdDomainId() {
        return adDomainId;
    }

    public void setAdDomainId(String adDomainId) {
        this.adDomainId = adDomainId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Set<String> getCertificateServerNames() {
        return certificateServerNames;
    }

    public void setCertificateServerNames(Set<String> certificateServerNames) {
        this.certificateServerNames = certificateServerNames;
    }
}
