package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

/**
 * Information required to create a local access group.
 */
@Schema(description = "Information required to create Local Access Group.")
public class LocalAccessGroupCreateSpec {

   /*
    * The Access Group name.
    */
   @Schema(
      description = "Access group name. This property must contain only alphanumerics, " +
         "underscores, and dashes.",
      example = "Sales",
      required = true)
   @Pattern(
      regexp = "[a-zA-Z0-9_-]{1,32}",
      message = "attr.config.local-access-group.name.pattern.error")
   @NotBlank(message = "attr.config.name.blank")
   private String name;

   /*
    * The Access Group description.
    */
   @Schema(
         description = "Access group description.",
         example = "This access group can be used to delegate administration of sales team " +
            "inventories to specific administrators.")
   @Pattern(
       regexp = "[\\S\\s]{0,400}",
       message = "attr.config.local-access-group.description.max.error")
   private String description;

   /**
    * Gets the name of the Access group.
    *
    * @return the name of the Access Group
    */
   public String getName() {
      return this.name;
   }

   /**
    *Sets the name of the Access group.
    *
    * @param name {String}
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Gets the description of the Access group.
    *
    * @return the description of the Access Group
    */
   public String getDescription() {
      return this.description;
   }

   /**
    *Sets the description of the Access group.
    *
    * @param description {String}
    */
   public void setDescription(String description) {
      this.description = description;
   }

}
