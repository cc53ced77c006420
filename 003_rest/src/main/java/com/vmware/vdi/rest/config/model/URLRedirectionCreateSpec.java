/*
 * Request body for creating a URL redirection setting. The scope picks local or global level, the
 * two mapping sets pair URL schemes with local or global resources, and the two pattern sets list
 * URLs for the agent or the client machine. Only the length limits and the scope check are
 * declared. The collections carry no constraints and no cascaded validation, so any of them may be
 * null or empty. Setters and getters store and return the same references.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to create an URL Redirection setting.")
public class URLRedirectionCreateSpec {

   /**
    * Optional, because Size lets null pass. A non-null name longer than 256 characters fails.
    */
   @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
   @Size(max = 256,
         message = "attr.config.display_name.max.error")
   private String displayName;

   @Schema(description = "Description of URL Redirection Setting", example = "description")
   @Size(max = 1024,
         message = "attr.config.description.max.error")
   private String description;

   /**
    * The only required field. A missing scope fails with attr.config.scope.null.
    */
   @Schema(description = "Represent whether this URL Redirection setting is local or global level.",
         example = "LOCAL",
         required = true)
   @NotNull(message = "attr.config.scope.null")
   private URLRedirectionScope scope;

   /**
    * Starts true, so a request without the property creates an enabled setting.
    */
   @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.",
         example = "true",
         defaultValue = "true")
   private boolean enabled = true;

   /**
    * The element class does not override equals or hashCode. Two entries with identical values
    * therefore stay as separate members of the set.
    */
   @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
   private Set<URLRedirectionSchemeInfo> urlSchemeInfo;

   @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
   private Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo;

   /**
    * Plain strings. Nothing here checks that a pattern compiles as a regular expression.
    */
   @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
   private Set<String> urlAgentPatterns;

   /**
    * Same shape as the agent list, but for URLs opened on the client. The two sets are not checked
    * against each other.
    */
   @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
   private Set<String> urlClientPatterns;

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public URLRedirectionScope getScope() {
      return scope;
   }

   public void setScope(URLRedirectionScope scope) {
      this.scope = scope;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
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

   public void
          setUrlGlobalSchemeInfo(Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo) {
      this.urlGlobalSchemeInfo = urlGlobalSchemeInfo;
   }

   public Set<String> getUrlAgentPatterns() {
      return urlAgentPatterns;
   }

   public void setUrlAgentPatterns(Set<String> urlAgentPatterns) {
      this.urlAgentPatterns = urlAgentPatterns;
   }

   public Set<String> getUrlClientPatterns() {
      return urlClientPatterns;
   }

   public void setUrlClientPatterns(Set<String> urlClientPatterns) {
      this.urlClientPatterns = urlClientPatterns;
   }
}
