/*
 * Pairs one URL scheme with the id and type of a global resource. It is the element type of the
 * global mapping sets in the URL redirection create, update and info models. It has no validation
 * annotations and no equals or hashCode, so inside a Set each instance counts as distinct even
 * when all three values match another's.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Data object having URL Scheme and Global resource (Global Entitlement or Global Application Entitlement) mappings")
public class URLRedirectionGlobalSchemeInfo {
   
    /**
     * Stored as given; no format, case or emptiness check applies, so null or an empty scheme is
     * kept.
     */
    @Schema(description = "URL Scheme/protocol used by View Client for URL Filtering. ", example = "https")
    private String                globalUrlScheme;
    
    /**
     * May be null. The DESKTOP fallback of URLRedirectionSchemeType.getValueOf is not applied when
     * this field is set directly.
     */
    @Schema(description = "Type of the global resource being used.", example = "DESKTOP")
    private URLRedirectionSchemeType type;
   
    @Schema(description = "Id of the Resource (Global Application Entitlement or Global Desktop Entitlement) that can handle this URL Scheme.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String                     resourceId;

    
    public URLRedirectionSchemeType getType() {
        return type;
    }

    public void setType(URLRedirectionSchemeType type) {
        this.type = type;
    }

    public String getGlobalUrlScheme() {
        return globalUrlScheme;
    }

    public void setGlobalUrlScheme(String globalUrlScheme) {
        this.globalUrlScheme = globalUrlScheme;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
