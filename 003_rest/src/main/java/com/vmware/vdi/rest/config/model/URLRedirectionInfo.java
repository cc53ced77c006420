/*
 * Holds one URL redirection setting as a whole: the id plus the same name, description, scope,
 * enabled flag, mapping sets and pattern sets found in the create spec. No field carries a
 * validation constraint, so nothing here limits lengths or requires a scope. Every method just
 * stores or returns a field, passing collection references through unchanged.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Configuration Information for the URL Redirection Settings")
public class URLRedirectionInfo {

   /**
    * The create and update specs carry no id; this class adds it to identify the stored setting.
    */
   @Schema(description = "Unique entity id for url redirection",
         example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String id;

   /**
    * No Size limit here, unlike the 256-character cap on the create and update specs.
    */
   @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
   private String displayName;

   @Schema(description = "Description of the URL Redirection Setting", example = "description")
   private String description;

   /**
    * May be null. No fallback to LOCAL is applied on assignment.
    */
   @Schema(description = "Represent whether this URL Redirection setting is local or global level.",
         example = "LOCAL")
   private URLRedirectionScope scope;

   /**
    * No initializer, so it reads false until set, whereas the create and update specs start at
    * true.
    */
   @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.",
         example = "true")
   private boolean enabled;

   /**
    * Local mappings, kept separate from the global ones below. Either set may be null.
    */
   @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
   private Set<URLRedirectionSchemeInfo> urlSchemeInfo;

   @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
   private Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo;

   @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
   private Set<String> urlAgentPatterns;

   /**
    * Client-side patterns, held apart from the agent-side set. Duplicates collapse only by string
    * equality.
    */
   @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
   private Set<String> urlClientPatterns;

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public URLRedirectionScope getScope() {
      return scope;
   }

   public void setScope(URLRedirectionScope scope) {
      this.scope = scope;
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

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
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
