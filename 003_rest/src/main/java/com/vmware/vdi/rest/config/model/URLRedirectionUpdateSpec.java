/*
 * Request body for changing a URL redirection setting. It has the same fields as the create spec
 * minus scope, so scope cannot be sent on update. Length limits on name and description are its
 * only constraints, and the collections are neither required nor validated element by element.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to update an URL Redirection setting.")
public class URLRedirectionUpdateSpec {

   /**
    * Optional. A non-null name over 256 characters fails with the display_name key.
    */
   @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
   @Size(max = 256,
         message = "attr.config.display_name.max.error")
   private String displayName;

   /**
    * Null passes; a value over 1024 characters fails.
    */
   @Schema(description = "Description of URL Redirection Setting", example = "description")
   @Size(max = 1024,
         message = "attr.config.description.max.error")
   private String description;

   /**
    * Starts true, so an update body that leaves enabled out carries true rather than keeping
    * whatever the stored setting had.
    */
   @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.",
         example = "true",
         defaultValue = "true")
   private boolean enabled = true;

   /**
    * A null set and an empty set are distinct values here. This class does not decide which one
    * clears the mappings.
    */
   @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
   private Set<URLRedirectionSchemeInfo> urlSchemeInfo;

   @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
   private Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo;

   /**
    * Nullable set of strings with no check on pattern syntax.
    */
   @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
   private Set<String> urlAgentPatterns;

   @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
   private Set<String> urlClientPatterns;

   /**
    * Returns the stored reference, so changes made through it show in this object.
    */
   public Set<String> getUrlClientPatterns() {
      return urlClientPatterns;
   }

   public void setUrlClientPatterns(Set<String> urlClientPatterns) {
      this.urlClientPatterns = urlClientPatterns;
   }

   public Set<String> getUrlAgentPatterns() {
      return urlAgentPatterns;
   }

   public void setUrlAgentPatterns(Set<String> urlAgentPatterns) {
      this.urlAgentPatterns = urlAgentPatterns;
   }

   public Set<URLRedirectionSchemeInfo> getUrlSchemeInfo() {
      return urlSchemeInfo;
   }

   public void setUrlSchemeInfo(Set<URLRedirectionSchemeInfo> urlSchemeInfo) {
      this.urlSchemeInfo = urlSchemeInfo;
   }

   public Set<URLRedirectionGlobalSchemeInfo> getUrlGlobalSchemeInfo() {
      return urlGlobalSchemeInfo;
   }

   public void setUrlGlobalSchemeInfo(Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo) {
      this.urlGlobalSchemeInfo = urlGlobalSchemeInfo;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }
}
