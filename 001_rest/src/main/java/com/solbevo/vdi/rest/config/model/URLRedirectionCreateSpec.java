/*
 * Holds the body of a request that creates a URL redirection setting. It has a name and
 * description with length limits, a required scope, and an enabled flag that starts on. It also
 * has two sets of scheme-to-resource mappings and two sets of URL patterns. Validation covers only
 * the two @Size limits and the non-null scope. The four sets are neither validated nor defaulted,
 * so each may stay null. Accessors store and return the given references directly, so a Set passed
 * in stays shared with the caller.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to create an URL Redirection setting.")
public class URLRedirectionCreateSpec {

    @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
    @Size(max = 256, message = "attr.config.display_name.max.error")
    private String             displayName;

    /**
     * Same rule as displayName with a higher cap: null passes, 1024 characters pass, and 1025
     * fail.
     */
    @Schema(description = "Description of URL Redirection Setting", example = "description")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String             description;

    @Schema(
            description = "Represent whether this URL Redirection setting is local or global level.",
            example = "LOCAL",
            required = true)
    @NotNull(message = "attr.config.scope.null")
    private URLRedirectionScope scope;

    /**
     * A primitive initialised by unboxing Boolean.TRUE, so an instance built without calling
     * setEnabled reports true, and only an explicit false turns it off.
     */
    @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.", example = "true", defaultValue = "true")
    private boolean                   enabled              = Boolean.TRUE;

    /**
     * URLRedirectionSchemeInfo keeps Object's identity equality, so two elements holding the same
     * scheme, type and id are both kept in this Set rather than merged.
     */
    @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
    private Set<URLRedirectionSchemeInfo> urlSchemeInfo;

    /**
     * Same as urlSchemeInfo: URLRedirectionGlobalSchemeInfo has identity equality, so
     * equal-looking entries are not deduplicated.
     */
    @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
    private Set<URLRedirectionGlobalSchemeInfo>  urlGlobalSchemeInfo;

    /**
     * Patterns are stored as raw strings; nothing in this class compiles or checks them as regular
     * expressions.
     */
    @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
    private Set<String>               urlAgentPatterns;

    @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
    private Set<String>               urlClientPatterns;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public URLRedirectionScope getScope() {
        return scope;
    }

    public void setScope(final URLRedirectionScope scope) {
        this.scope = scope;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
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

    public Set<String> getUrlAgentPatterns() {
        return urlAgentPatterns;
    }

    public void setUrlAgentPatterns(final Set<String> urlAgentPatterns) {
        this.urlAgentPatterns = urlAgentPatterns;
    }

    public Set<String> getUrlClientPatterns() {
        return urlClientPatterns;
    }

    public void setUrlClientPatterns(final Set<String> urlClientPatterns) {
        this.urlClientPatterns = urlClientPatterns;
    }
}
