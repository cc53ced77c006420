/*
 * Describes one network label for the REST API: its identity, switch type, port-binding type, port
 * counts, and any reasons it cannot be used in a desktop pool or farm. Every field except
 * networkKey appears in the JSON. networkKey is marked JsonIgnore, so server code can use it
 * through its getter and setter, but Jackson neither writes nor reads it.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to network label.")
public class NetworkLabelInfo {
   
   @Schema(description = "Unique ID representing the network label.", example = "network-1")
   private String id;

   @Schema(description = "Network label name.", example = "VM Network")
   private String name;

   @Schema(description = "Network label switch type.", example = "STANDARD_SWITCH")
   private NetworkLabelEnums.SwitchType switchType;

   /**
    * When the binding type comes from a key string, NetworkLabelType.getValueOf may return null,
    * and this field accepts that null.
    */
   @Schema(description = "Network label type.", example = "EARLY_BINDING")
   private NetworkLabelEnums.NetworkLabelType labelType;

   /**
    * Boxed so that an unknown count can stay null, which is distinct from a real count of 0.
    */
   @Schema(description = "The total number of ports present.", example = "0")
   private Integer maxPorts;

   /**
    * Also boxed. This class does not link it to maxPorts, so it does not enforce that available
    * ports stay at or below the total.
    */
   @Schema(description = "Available ports in network label.", example = "0")
   private Integer availablePorts;

   /**
    * Holds zero or more reasons; the list object passed to the setter is the one stored and
    * returned.
    */
   @Schema(
         description = "Reasons that may preclude this Network Label from being used in desktoppool/farm configuration.")
   private List<NetworkLabelEnums.NetworkLabelIncompatibleReasons> incompatibleReasons;

   /**
    * Holds the network key; not serialized.
    */
   @JsonIgnore
   private String networkKey;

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

   public NetworkLabelEnums.SwitchType getSwitchType() {
      return switchType;
   }

   public void setSwitchType(NetworkLabelEnums.SwitchType switchType) {
      this.switchType = switchType;
   }

   public NetworkLabelEnums.NetworkLabelType getLabelType() {
      return labelType;
   }

   public void setLabelType(NetworkLabelEnums.NetworkLabelType labelType) {
      this.labelType = labelType;
   }

   public Integer getMaxPorts() {
      return maxPorts;
   }

   public void setMaxPorts(Integer maxPorts) {
      this.maxPorts = maxPorts;
   }

   public Integer getAvailablePorts() {
      return availablePorts;
   }

   public void setAvailablePorts(Integer availablePorts) {
      this.availablePorts = availablePorts;
   }

   public List<NetworkLabelEnums.NetworkLabelIncompatibleReasons> getIncompatibleReasons() {
      return incompatibleReasons;
   }

   public void setIncompatibleReasons(
         List<NetworkLabelEnums.NetworkLabelIncompatibleReasons> incompatibleReasons) {
      this.incompatibleReasons = incompatibleReasons;
   }

   public String getNetworkKey() {
      return networkKey;
   }

   public void setNetworkKey(String networkKey) {
      this.networkKey = networkKey;
   }

}
