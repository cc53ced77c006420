/*
 * Maps one URL scheme to a local desktop or application resource by id. It is the local
 * counterpart of the global scheme info, with the scheme field named urlScheme instead of
 * globalUrlScheme. With no equals or hashCode override, instances compare by identity in the sets
 * that hold them.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Data Object having URL Scheme and Local resource (Desktop or "
      + "Application Pool) mappings.")
public class URLRedirectionSchemeInfo {

   @Schema(description = "URL Scheme/protocol used by View Client for URL Filtering. ",
         example = "https")
   private String urlScheme;

   /**
    * Nullable. Nothing here checks that the type matches the kind of resource that resourceId
    * names.
    */
   @Schema(description = "Type of the local resource being used.", example = "DESKTOP")
   private URLRedirectionSchemeType type;

   @Schema(description = "Id of the Resource (Application or Desktop) that can handle this URL Scheme.",
         example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String resourceId;

   public String getUrlScheme() {
      return urlScheme;
   }

   public void setUrlScheme(String urlScheme) {
      this.urlScheme = urlScheme;
   }

   public URLRedirectionSchemeType getType() {
      return type;
   }

   public void setType(URLRedirectionSchemeType type) {
      this.type = type;
   }

   public String getResourceId() {
      return resourceId;
   }

   public void setResourceId(String resourceId) {
      this.resourceId = resourceId;
   }
}
