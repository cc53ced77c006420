/*
 * Pairs one URL scheme with the id and type of a local resource, as the element of the local
 * mapping sets in the URL redirection models. It mirrors URLRedirectionGlobalSchemeInfo except
 * that its scheme field is named urlScheme. Like that class, it defines no equals or hashCode, so
 * Set membership is by instance.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Data Object having URL Scheme and Local resource (Desktop or Application Pool) mappings.")
public class URLRedirectionSchemeInfo {

    /**
     * Stored as given, with no validation, so null, empty or mixed-case schemes are all accepted
     * unchanged.
     */
    @Schema(description = "URL Scheme/protocol used by View Client for URL Filtering. ", example = "https")
    private String                urlScheme;

    /**
     * May be null; no fallback to DESKTOP happens when this field is set directly.
     */
    @Schema(description = "Type of the local resource being used.", example = "DESKTOP")
    private URLRedirectionSchemeType type;

    @Schema(description = "Id of the Resource (Application or Desktop) that can handle this URL Scheme.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String                     resourceId;

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String value) {
        this.urlScheme = value;
    }

    public URLRedirectionSchemeType getType() {
        return type;
    }

    public void setType(final URLRedirectionSchemeType type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(final String resourceId) {
        this.resourceId = resourceId;
    }
}
