/*
 * Carries an application's file type support in two parallel groups: ordinary file types
 * identified by a type string, and other file types identified by an enum kind plus a name, each
 * group with its own auto-update flag. Validation cascades from each set into its elements, where
 * the nested classes enforce non-null identifiers, forbidden characters and description length.
 * Neither nested class overrides equals or hashCode, so a set keeps entries with identical field
 * values as separate elements.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Set;

/**
 * Represents the information about the file types supported by an application
 */
@Schema(description = "Information about the file types supported by the application.")
public class ApplicationSupportedFileTypesData  {

   @Schema(description = "Set of file types reported by the application as "
         + "supported (if this application is discovered) or as specified by the"
         + " administrator (if this application is manually configured). If unset,"
         + " this application does not present any file type support.",
         required = false)
   @Valid
   private Set<ApplicationFileTypeData> fileTypes;

   /**
    * A wrapper, so unset stays null; the field has no initializer, so the default of true named in
    * the schema text is not produced by this class.
    */
   @Schema(description = "Whether or not the file types supported by this application"
         + " should be allowed to automatically update to reflect changes reported"
         + " by the agent. Typically this should be set to false if the application"
         + " has manually configured supported file types. Default is true.",
         example = "true")
   private Boolean enableAutoUpdateFileTypes;

   /**
    * Validated element by element like fileTypes, but its elements are checked against the
    * other-file-type constraints below.
    */
   @Schema(description = "This represents the different file types reported by Application "
		   + "that can be passed from agent to client via broker or as specified by the administrator "
		   + "(if this application is manually configured). If unset, this application does not "
		   + "present any other file type support.",
         required = false)
   @Valid
   private Set<ApplicationOtherFileTypeData> otherFileTypes;
   
   /**
    * Null when absent and independent of enableAutoUpdateFileTypes; setting one flag leaves the
    * other unchanged.
    */
   @Schema(description = "Whether or not the other file types supported by this application"
         + " should be allowed to automatically update to reflect changes reported"
         + " by the agent. Typically this should be set to false if the application"
         + " has manually configured supported file types. Default is true.",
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
    * The schema text says duplicates by case-insensitive name and description are ignored, yet
    * this class keeps the exact string given and, lacking equals, is compared by identity in a
    * Set.
    */
   @Schema(description = "Information about the file type supported by the application.")
   public static class ApplicationFileTypeData {

      /**
       * Must be non-null and contain no slash: the pattern spans the whole string, so .html
       * passes, text/html fails, and an empty string passes.
       */
      @Schema(description = "File type supported by this application. "
            + "This value is case insensitive. "
            + "If multiple file types are specified using the same (case "
            + "insensitive) name and description, all but one will be ignored.",
            required = true, example = ".html")
      @Pattern(
            regexp = "^[^/]*$",
            message = "attr.inventory.application.file.type.data.type.pattern.error")
      @NotNull(message = "attr.inventory.application.file.type.data.type.null")
      private String type;

      @Schema(description = "Friendly name for the file type. If unset, no"
            + " friendly name will be displayed.",
            required = false, example = "Firefox Document")
      @Size(
            max = 1024,
            message = "attr.inventory.application.file.type.data.description.size.error")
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
    * Pairs an enum kind with a name, for example kind URL and name https as in the schema
    * examples.
    */
   @Schema(description = "Information about different file types supported by Application that can "
		   + "be passed from agent to client via Connection Server.")
   public static class ApplicationOtherFileTypeData {

      @Schema(description = "Other file type currently supported.",
            required = true, example = "URL")
      @NotNull(message = "attr.inventory.application.other.file.type.data.type.null")
      private ApplicationPoolEnums.OtherFileType type;

      /**
       * Must be non-null and free of question marks anywhere in the string: https passes, https?x
       * fails, and an empty string passes.
       */
      @Schema(description = "The name for other file type data.",
            required = true, example = "https")
      @Pattern(
            regexp = "^[^?]*$",
            message = "attr.inventory.application.other.file.type.data.name.pattern.error")
      @NotNull(message = "attr.inventory.application.other.file.type.data.name.null")
      private String name;
      
      /**
       * Same 1024-character limit as the ordinary file type description; null means no friendly
       * name.
       */
      @Schema(description = "Friendly name for the file type. If unset, no"
              + " friendly name will be displayed.",
              example = "Firefox URL")
      @Size(
            max = 1024,
            message = "attr.inventory.application.other.file.type.data.description.size.error")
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
