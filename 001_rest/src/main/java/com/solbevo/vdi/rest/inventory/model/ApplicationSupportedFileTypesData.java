/*
 * Models which file types and other file-type entries an application handles; the update request
 * holds it as a required, cascade-validated member. Two sets hold the entries, each paired with a
 * boxed flag for automatic updates. Each set's elements are instances of one of the two nested
 * static classes, which carry their own constraints. The @Valid on each set makes a validator
 * check every element, while a null set skips that check.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information about the file types supported by the application.")
public class ApplicationSupportedFileTypesData {

   /**
    * Neither nested class overrides equals or hashCode, so this set treats two entries with the
    * same type and description as distinct elements and keeps both.
    */
   @Valid
   @Schema(
         description = "Set of file types reported by the application as supported (if this application is discovered)" + " or as specified by the administrator (if this application is manually configured)."
               + " If unset, this application does not present any file type support.",
         required = false)
   private Set<ApplicationFileTypeData> fileTypes;

   /**
    * No initializer, so the flag is null until set; both auto-update flags are unconstrained
    * Booleans, and this class does not apply the default named in the schema text.
    */
   @Schema(
         description = "Whether or not the file types supported by this application should be allowed to automatically update to reflect changes reported by the agent."
               + " Typically this should be set to false if the application has manually configured supported file types." + " Default is true.",
         example = "true")
   private Boolean enableAutoUpdateFileTypes;

   /**
    * Same cascade rule as fileTypes: each element's type and name must be non-null, and entries
    * with equal values are kept separately because elements compare by reference.
    */
   @Valid
   @Schema(
         description = "This represents the different file types reported by Application that can be passed from agent to client via broker or as specified by the administrator"
               + " (if this application is manually configured). If unset, this application does not present any other file type support.",
         required = false)
   private Set<ApplicationOtherFileTypeData> otherFileTypes;

   /**
    * Like enableAutoUpdateFileTypes, it is null until set and has no constraint.
    */
   @Schema(
         description = "Whether or not the other file types supported by this application should be allowed to automatically update to reflect changes reported by the agent."
               + " Typically this should be set to false if the application has manually configured supported file types." + " Default is true.",
         example = "true")
   private Boolean enableAutoUpdateOtherFileTypes;

   public Set<ApplicationFileTypeData> getFileTypes() {
      return fileTypes;
   }

   public void setFileTypes(Set<ApplicationFileTypeData> fileTypes) {
      this.fileTypes = fileTypes;
   }

   public Boolean getEnableAutoUpdateFileTypes() {
      return enableAutoUpdateFileTypes;
   }

   public void setEnableAutoUpdateFileTypes(Boolean enableAutoUpdateFileTypes) {
      this.enableAutoUpdateFileTypes = enableAutoUpdateFileTypes;
   }

   public Set<ApplicationOtherFileTypeData> getOtherFileTypes() {
      return otherFileTypes;
   }

   public void setOtherFileTypes(Set<ApplicationOtherFileTypeData> otherFileTypes) {
      this.otherFileTypes = otherFileTypes;
   }

   public Boolean getEnableAutoUpdateOtherFileTypes() {
      return enableAutoUpdateOtherFileTypes;
   }

   public void setEnableAutoUpdateOtherFileTypes(Boolean enableAutoUpdateOtherFileTypes) {
      this.enableAutoUpdateOtherFileTypes = enableAutoUpdateOtherFileTypes;
   }

   /**
    * One file-type entry: a required type string that contains no slash, plus an optional
    * description.
    */
   @Schema(description = "Information about the file type supported by the application.")
   public static class ApplicationFileTypeData {

      @NotNull(message = "attr.inventory.application.file.type.data.type.null")
      @Pattern(regexp = "^[^/]*$", message = "attr.inventory.application.file.type.data.type.pattern.error")
      @Schema(
            description = "File type supported by this application. This value is case insensitive." + " If multiple file types are specified using the same (case insensitive) name and description,"
                  + " all but one will be ignored.",
            required = true,
            example = ".html")
      private String type;

      /**
       * Up to 1024 characters pass and 1025 fail; null passes.
       */
      @Size(max = 1024, message = "attr.inventory.application.file.type.data.description.size.error")
      @Schema(
            description = "Friendly name for the file type." + " If unset, no friendly name will be displayed.",
            required = false,
            example = "Firefox Document")
      private String description;

      public String getType() {
         return type;
      }

      public void setType(String type) {
         this.type = type;
      }

      public String getDescription() {
         return description;
      }

      public void setDescription(String description) {
         this.description = description;
      }
   }

   /**
    * One entry of the second kind: an enum type plus a name that must not contain '?', with an
    * optional description.
    */
   @Schema(description = "Information about different file types supported by Application that can be passed from agent to client via Connection Server.")
   public static class ApplicationOtherFileTypeData {

      /**
       * Must be a constant of ApplicationPoolEnums.OtherFileType, such as URL; null fails
       * validation.
       */
      @NotNull(message = "attr.inventory.application.other.file.type.data.type.null")
      @Schema(description = "Other file type currently supported.", required = true, example = "URL")
      private ApplicationPoolEnums.OtherFileType type;

      @NotNull(message = "attr.inventory.application.other.file.type.data.name.null")
      @Pattern(regexp = "^[^?]*$", message = "attr.inventory.application.other.file.type.data.name.pattern.error")
      @Schema(description = "The name for other file type data.", required = true, example = "https")
      private String name;

      /**
       * Same 1024-character ceiling as the description in ApplicationFileTypeData; null passes.
       */
      @Size(max = 1024, message = "attr.inventory.application.other.file.type.data.description.size.error")
      @Schema(description = "Friendly name for the file type." + " If unset, no friendly name will be displayed.", example = "Firefox URL")
      private String description;

      public ApplicationPoolEnums.OtherFileType getType() {
         return type;
      }

      public void setType(ApplicationPoolEnums.OtherFileType type) {
         this.type = type;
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

   }

}
