/*
 * Request body for updating a pod in the federation: the site it belongs to, its name, an optional
 * description and an optional cloud-managed flag. The site ID and the name are required. The name
 * and the description have length limits.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a pod in the pod federation.")
public class PodUpdateSpec {
   @Schema(example = "9a892821-8c3d-4e61-9d65-69dfec7b70dc",
           required = true,
           description = "ID of the site this pod belongs to.")
   @NotBlank(message = "attr.federation.site_id.blank")
   private String siteId;

   /**
    * The name must be non-blank and between 1 and 64 characters; a 64-character name passes, and a
    * 65-character name fails with the size key.
    */
   @Schema(example = "Cluster-CS-1",
           required = true,
           description = "Name of this pod.")
   @NotBlank(message = "attr.federation.name.blank")
   @Size(min = 1,
         max = 64,
         message = "attr.federation.name.size.error")
   private String name;

   /**
    * Optional; Size treats null as valid, and up to 1024 characters are allowed, so 1025 fails
    * with the description size key.
    */
   @Schema(example = "Pod Description.",
           description = "Description of this pod.")
   @Size(max = 1024,
         message = "attr.federation.description.size.error")
   private String description;

   /**
    * Boxed, so an omitted value stays null; the schema states a default of false, but this class
    * assigns no default.
    */
   @Schema(example = "true",
           description = "Indicates whether this pod is managed from cloud. " +
                         "Default value is false.")
   private Boolean cloudManaged;

   public String getSiteId() {
      return siteId;
   }

   public void setSiteId(final String siteId) {
      this.siteId = siteId;
   }

   public String getName() {
      return name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }

   /**
    * Can return null when the request left out the flag, so unboxing it directly can throw.
    */
   public Boolean isCloudManaged() {
      return cloudManaged;
   }

   public void setCloudManaged(final Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }
}
