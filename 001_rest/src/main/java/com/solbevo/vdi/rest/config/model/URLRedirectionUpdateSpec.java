/*
 * Holds the body of a request that changes an existing URL redirection setting. It matches
 * URLRedirectionCreateSpec without the scope field, so scope cannot be changed through this model.
 * With no @NotNull anywhere, an empty body passes validation, leaving every reference field null
 * and enabled true. Accessors store and return references directly, so Sets stay shared with the
 * caller.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to update an URL Redirection setting.")
public class URLRedirectionUpdateSpec {

    @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
    @Size(max = 256, message = "attr.config.display_name.max.error")
    private String                       displayName;

    /**
     * Null passes; 1024 characters pass and 1025 fail.
     */
    @Schema(description = "Description of URL Redirection Setting", example = "description")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String                       description;

    /**
     * Starts true, so an instance built without calling setEnabled reports enabled. Being
     * primitive, it has no null state to mark the flag as left out of the request.
     */
    @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.", example = "true", defaultValue = "true")
    private boolean                      enabled                = true;

    /**
     * May be null. Elements compare by identity, so two entries with the same values are both
     * kept.
     */
    @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
    private Set<URLRedirectionSchemeInfo> urlSchemeInfo;

    /**
     * May be null; same identity rule as urlSchemeInfo.
     */
    @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
    private Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo;

    /**
     * Raw pattern strings with no regular-expression check in this class.
     */
    @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
    private Set<String>                  urlAgentPatterns;

    @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
    private Set<String>                  urlClientPatterns;

    public Set<String> getUrlClientPatterns() {
        return urlClientPatterns;
    }

    public void setUrlClientPatterns(final Set<String> urlClientPatterns) {
        this.urlClientPatterns = urlClientPatterns;
    }
    
    public Set<String> getUrlAgentPatterns() {
        return urlAgentPatterns;
    }

    public void setUrlAgentPatterns(final Set<String> urlAgentPatterns) {
        this.urlAgentPatterns = urlAgentPatterns;
    }

    public Set<URLRedirectionSchemeInfo> getUrlSchemeInfo() {
        return urlSchemeInfo;
    }

    public void setUrlSchemeInfo(final Set<URLRedirectionSchemeInfo> urlSchemeInfo) {
        this.urlSchemeInfo = urlSchemeInfo;
    }

    public Set<URLRedirectionGlobalSchemeInfo> getUrlGlobalSchemeInfo() {
        return urlGlobalSchemeInfo;
    }

    public void setUrlGlobalSchemeInfo(final Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo) {
        this.urlGlobalSchemeInfo = urlGlobalSchemeInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }
}
