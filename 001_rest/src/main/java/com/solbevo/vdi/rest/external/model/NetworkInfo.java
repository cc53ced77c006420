/*
 * Describes one network offered by a capacity provider: an identifier, a name, a free-text
 * description, a CPNetworkType classification and an open map of extra key/value details. The
 * class only holds values for serialization. Getters return the stored references, and setters
 * replace them without checks.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "Information related to capacity provider network.")
public class NetworkInfo {

   @Schema(description = "Unique identifier for the network.", example = "00061d88-9491-eff9-43cf-246e967105e0")
   private String id;

   @Schema(description = "Capacity provider's network name.", example = "Network-1")
   private String name;

   @Schema(description = "Capacity provider's network description.", example = "Network settings for windows-10")
   private String description;

   /**
    * Limited to the CPNetworkType constants VLAN, OVERLAY and UNKNOWN; a network that is neither
    * of the first two can be reported as UNKNOWN.
    */
   @Schema(description = "Type of networks supported by the capacity provider.", example = "VLAN")
   private NetworkLabelEnums.CPNetworkType type;

   /**
    * Setting implementation to Map.class makes the schema present this field as a generic object.
    * Both keys and values are strings, so any structured detail has to be turned into text before
    * it is stored here.
    */
   @Schema(
         description = "Additional details of the Capacity provider's network ",
         example = "{\n" + 
         "   \"Used_For\": \"Client_Machines\",\n" + 
         "   \"CREATED_DATE\": \"04-11-2024\",\n" + 
         "}",implementation = Map.class)
   private Map<String, String> additionalDetails;

   public Map<String, String> getAdditionalDetails() {
      return additionalDetails;
   }

   public void setAdditionalDetails(Map<String, String> additionalDetails) {
      this.additionalDetails = additionalDetails;
   }

   /**
    * @return the description
    */
   public String getDescription() {
      return description;
   }

   /**
    * @param description the description to set
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * @param name the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * @param id the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * @return the type
    */
   public NetworkLabelEnums.CPNetworkType getType() {
      return type;
   }

   /**
    * @param type the type to set
    */
   public void setType(NetworkLabelEnums.CPNetworkType type) {
      this.type = type;
   }

}
