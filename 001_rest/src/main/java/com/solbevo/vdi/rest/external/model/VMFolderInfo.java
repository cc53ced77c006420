/*
 * Represents one node of a VM folder tree returned by the REST API, with its id, name, path, and
 * virtual center and datacenter ids. The children field holds nested VMFolderInfo nodes, so a
 * whole hierarchy serializes as one nested object. The type and incompatibleReasons fields tell a
 * client whether the node can be chosen for a desktop pool or farm. Accessors store and return
 * references without checks.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to VM folder.")
public class VMFolderInfo {
   
   @Schema(description = "Unique ID representing the VM folder.", example = "group-v1")
   private String id;

   @Schema(description = "VM folder name.", example = "Discovered virtual machine")
   private String name;

   @Schema(
         description = "VM folder path.",
         example = "/Datacenter/vm/Discovered virtual machine")
   private String path;

   @Schema(
         description = "Virtual Center id for this VM folder.",
         example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String vcenterId;

   @Schema(description = "Datacenter id for this VM folder.", example = "datacenter-1")
   private String datacenterId;

   /**
    * Classification only; this class does not tie it to incompatibleReasons, so a usable type can
    * still come with listed reasons.
    */
   @Schema(description = "VM folder type.", example = "FOLDER")
   private VMFolderEnums.VMFolderType type;

   /**
    * Has the same type as the enclosing class, so the tree can be nested to any depth. A leaf may
    * have a null or empty list, and the schema example shows an empty one.
    */
   @Schema(description = "Child nodes of the VM folder.", example = "[]")
   private List<VMFolderInfo> children;

   /**
    * More than one reason can be listed for the same folder, for example IN_USE together with
    * REPLICA_FOLDER.
    */
   @Schema(
         description = "Reasons that may preclude this VM folder from being used in desktop pool or farm.")
   private List<VMFolderEnums.VMFolderIncompatibleReason> incompatibleReasons;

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

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getVcenterId() {
      return vcenterId;
   }

   public void setVcenterId(String vcenterId) {
      this.vcenterId = vcenterId;
   }

   public String getDatacenterId() {
      return datacenterId;
   }

   public void setDatacenterId(String datacenterId) {
      this.datacenterId = datacenterId;
   }

   public VMFolderEnums.VMFolderType getType() {
      return type;
   }

   public void setType(VMFolderEnums.VMFolderType type) {
      this.type = type;
   }

   public List<VMFolderInfo> getChildren() {
      return children;
   }

   public void setChildren(List<VMFolderInfo> children) {
      this.children = children;
   }

   public List<VMFolderEnums.VMFolderIncompatibleReason> getIncompatibleReasons() {
      return incompatibleReasons;
   }

   public void setIncompatibleReasons(
         List<VMFolderEnums.VMFolderIncompatibleReason> incompatibleReasons) {
      this.incompatibleReasons = incompatibleReasons;
   }

}
