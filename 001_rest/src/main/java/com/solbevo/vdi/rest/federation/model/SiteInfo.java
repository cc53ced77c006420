/*
 * Describes a site in a pod federation: its id, name, description and the ids of the pods it
 * holds.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to sites in a pod federation.")
public class SiteInfo {

   @Schema(description = "Unique ID representing this site.", example = "3e66b7b8-9f56-4a8d-8ae4-4a4a4e3b2b1c")
   private String id;

   @Schema(description = "The name of the site.", example = "US Site")
   private String name;

   @Schema(description = "Detailed description of the site.", example = "This is US site")
   private String description;

   /**
    * Holds pod ids as strings, not pod objects. The setter keeps the caller's list instance, so
    * later changes to it show here, and both null and an empty list can be stored.
    */
   @Schema(description = "List of pod ids in this site.")
   private List<String> pods;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public List<String> getPods() {
      return pods;
   }

   public void setPods(List<String> pods) {
      this.pods = pods;
   }
}
