/*
 * Request body for creating a TrueSSO connector. A deserializer fills it through the setters, Bean
 * Validation checks the field annotations, and the caller reads the values back through the
 * getters. Each constraint's message is a key rather than display text, so a failed check reports
 * a key such as attr.config.name.blank. No method does more than store or return a field.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to create TrueSSO Connector.")
public class TrueSSOConnectorCreateSpec {

   /**
    * NotBlank rejects a null, empty or whitespace-only name, and Size caps the length at 64
    * characters. A 65-character name therefore fails with the max.error key.
    */
   @Schema(description = "Name of this TrueSSO Connector.",
         example = "true-sso.example.com",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @Size(max = 64,
         message = "attr.config.name.max.error")
   @NotBlank(message = "attr.config.name.blank")
   private String name;

   /**
    * Optional, because Size lets null pass. Only a non-null description longer than 1024
    * characters is rejected.
    */
   @Schema(description = "Description of this TrueSSO Connector.",
         example = "TrueSSO Connector")
   @Size(max = 1024,
         message = "attr.config.description.max.error")
   private String description;

   /**
    * A primitive initialized to true, so a request that leaves the property out still produces an
    * enabled connector. It can never be null.
    */
   @Schema(description = "Indicates whether or not the connector is enabled. "
         + "Default value is TRUE.", example = "true")
   private boolean enabled = true;

   /**
    * NotNull only, so an empty or blank id passes validation here, unlike name and adDomainId.
    */
   @Schema(description = "The primary enrollment server id.",
         example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotNull(message = "attr.config.primary_enrollment_server_id.null")
   private String primaryEnrollmentServerId;

   /**
    * Carries no constraint, so null means no secondary server. No code in this class compares it
    * with the primary id.
    */
   @Schema(description = "The secondary enrollment server id. This cannot be the same as the primary.",
         example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed59")
   private String secondaryEnrollmentServerId;

   /**
    * NotBlank makes the domain mandatory. The update spec has no matching field, so a domain
    * cannot be sent on update.
    */
   @Schema(description = "The AD domain id that this connector applies to. This domain must be unique among all connectors. This domain must be accessible to all enrollment servers configured on this connector. This cannot be changed once created.",
         example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotBlank(message = "attr.config.ad_domain_id.blank")
   private String adDomainId;

   @Schema(description = "Name of the certificate template to use for this domain. This template must be accessible to all enrollment servers configured on this connector.",
         example = "TrueSSO Template",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotNull(message = "attr.config.template_name.null")
   private String templateName;

   /**
    * NotNull accepts an empty set, so a request with [] passes. The setter keeps the caller's set
    * itself, so later changes to that set show through getCertificateServerNames.
    */
   @Schema(description = "Specifies the certificate server (common) names to send certificate signing requests to. The enrollment service will round-robin the requests to available certificate servers.",
         example = "[\"SSOConnector\"]")
   @NotNull(message = "attr.config.certificate_server_names.null")
   private Set<String> certificateServerNames;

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
