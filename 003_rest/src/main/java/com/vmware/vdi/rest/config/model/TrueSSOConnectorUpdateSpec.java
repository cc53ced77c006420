/*
 * Request body for updating a TrueSSO connector, filled and validated like the create spec but
 * with a different set of fields. It has no AD domain field, so a domain cannot be sent on update.
 * Its enabled flag is a Boolean object that must be supplied rather than defaulting to true.
 * Getters and setters only store and return references.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to update TrueSSO Connector.")
public class TrueSSOConnectorUpdateSpec {

   /**
    * Same rules as on create: NotBlank rejects a null, empty or whitespace-only name, and Size
    * caps it at 64 characters.
    */
   @Schema(description = "Name of this TrueSSO Connector.",
         example = "true-sso.example.com",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @Size(max = 64,
         message = "attr.config.name.max.error")
   @NotBlank(message = "attr.config.name.blank")
   private String name;

   /**
    * Null passes Size, so leaving the description out is allowed. A non-null value over 1024
    * characters fails.
    */
   @Schema(description = "Description of this TrueSSO Connector.",
         example = "TrueSSO Connector")
   @Size(max = 1024,
         message = "attr.config.description.max.error")
   private String description;

   /**
    * Boxed so that a missing value stays null and NotNull can reject it with
    * attr.config.enabled.null. A primitive would silently read false.
    */
   @Schema(description = "Indicates whether or not the connector is enabled.",
         example = "true",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotNull(message = "attr.config.enabled.null")
   private Boolean enabled;

   /**
    * NotNull accepts an empty string, so only an absent id is rejected.
    */
   @Schema(description = "The primary enrollment server id.",
         example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotNull(message = "attr.config.primary_enrollment_server_id.null")
   private String primaryEnrollmentServerId;

   /**
    * Unconstrained and nullable. Nothing here checks it against the primary id.
    */
   @Schema(description = "The secondary enrollment server id. This cannot be the same as the primary.",
         example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed59")
   private String secondaryEnrollmentServerId;

   @Schema(description = "Name of the certificate template to use for this domain. This template must be accessible to all enrollment servers configured on this connector.",
         example = "TrueSSO Template",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotNull(message = "attr.config.template_name.null")
   private String templateName;

   /**
    * Marked required, but NotNull still lets an empty set through.
    */
   @Schema(description = "Specifies the certificate server (common) names to send certificate signing requests to. The enrollment service will round-robin the requests to available certificate servers.",
         example = "[\"SSOConnector\"]",
         requiredMode = Schema.RequiredMode.REQUIRED)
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

   /**
    * Returns the wrapper as stored. Unboxing it before validation has run throws
    * NullPointerException when the request omitted enabled.
    */
   public Boolean getEnabled() {
      return enabled;
   }

   public void setEnabled(Boolean enabled) {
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
