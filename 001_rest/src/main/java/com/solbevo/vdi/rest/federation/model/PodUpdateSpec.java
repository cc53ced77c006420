/*
 * Carries the fields a client sends to change a pod, with Jakarta Bean Validation constraints
 * whose messages are attr.federation.* keys. The constraints take effect only when the bean is
 * validated.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a pod in the pod federation.")
public class PodUpdateSpec {
   
   @Schema(description = "ID of the site this pod belongs to.", example = "9a892821-8c3d-4e61-9d65-69dfec7b70dc", required = true)
   @NotBlank(
         message = "attr.federation.site_id.blank")
   private String siteId;

   @Schema(description = "Name of this pod.", example = "Cluster-CS-1", required = true)
   @NotBlank(
         message = "attr.federation.name.blank")
   @Size(
         min = 1,
         max = 64,
         message = "attr.federation.name.size.error")
   private String name;

   @Schema(description = "Description of this pod.", example = "Pod Description.")
   @Size(
         max = 1024,
         message = "attr.federation.description.size.error")
   private String description;
   
   /**
    * Boxed and unvalidated, so null is possible. The schema names false as the default, but this
    * class does not apply that default itself.
    */
   @Schema(description = "Indicates whether this pod is managed from cloud. Default value is false.", example = "true")
   private Boolean cloudManaged;
   
   public String getSiteId() {
      return this.siteId;
   }

   public void setSiteId(final String siteId) {
      this.siteId = siteId;
   }

   public String getName() {
      return this.name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }
   
   public Boolean isCloudManaged() {
      return this.cloudManaged;
   }

   public void setCloudManaged(final Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }
}
