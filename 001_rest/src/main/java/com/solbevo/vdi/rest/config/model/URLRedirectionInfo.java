/*
 * Describes a stored URL redirection setting as returned to callers: the same content as the
 * create request plus an id. It carries no validation annotations, and its enabled flag has no
 * initialiser, so a new instance starts disabled until setEnabled(true) is called. Each accessor
 * stores or returns the given reference directly, so a Set read out through a getter is the
 * object's own and changes to it are seen by both sides.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Configuration Information for the URL Redirection Settings")
public class URLRedirectionInfo {

    /**
     * Set only through setId; nothing here generates or checks it, so it stays null until the code
     * building this object fills it in.
     */
    @Schema(description = "Unique entity id for url redirection", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String                  id;

    @Schema(description = "Name for url redirection Settings.", example = "urlredirection")
    private String                  displayName;

    @Schema(description = "Description of the URL Redirection Setting", example = "description")
    private String                  description;

    @Schema(description = "Represent whether this URL Redirection setting is local or global level.",
     example = "LOCAL")
    private URLRedirectionScope scope;

    /**
     * Primitive left at Java's default of false, in contrast to the true starting value in the
     * create and update specs.
     */
    @Schema(description = "Whether or not this URLRedirection Setting is enabled or not.", example = "true")
    private boolean                    enabled;

    /**
     * Elements use identity equality, so duplicates with equal values can coexist in this Set.
     */
    @Schema(description = "URL Scheme and Local resource (Desktop or Application Pool) mappings.")
    private Set<URLRedirectionSchemeInfo>  urlSchemeInfo;

    /**
     * Same identity-equality rule as urlSchemeInfo applies to these global mapping elements.
     */
    @Schema(description = "URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
    private Set<URLRedirectionGlobalSchemeInfo> urlGlobalSchemeInfo;

    /**
     * Plain strings copied from or to storage by the caller; nothing here checks that they are
     * valid expressions.
     */
    @Schema(description = "List of URL patterns/Regular expression that must be opened on Agent machine.")
    private Set<String>                urlAgentPatterns;

    @Schema(description = "List of URL patterns/Regular expression that must be opened on client machine.")
    private Set<String>                urlClientPatterns;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean value) {
        this.enabled = value;
    }

    public URLRedirectionScope getScope() {
        return scope;
    }

    public void setScope(final URLRedirectionScope scope) {
        this.scope = scope;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String value) {
        this.description = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String dispName) {
        this.displayName = dispName;
    }

    public String getId() {
        return id;
    }

    public void setId(final String value) {
        this.id = value;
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

    public void setUrlGlobalSchemeInfo(final Set<URLRedirectionGlobalSchemeInfo> urlGlobalScheme) {
        this.urlGlobalSchemeInfo = urlGlobalScheme;
    }

    public Set<String> getUrlAgentPatterns() {
        return urlAgentPatterns;
    }

    public void setUrlAgentPatterns(final Set<String> urlAgPatterns) {
        this.urlAgentPatterns = urlAgPatterns;
    }

    public Set<String> getUrlClientPatterns() {
        return urlClientPatterns;
    }

    public void setUrlClientPatterns(final Set<String> urlClientPatterns) {
        this.urlClientPatterns = urlClientPatterns;
    }
}
