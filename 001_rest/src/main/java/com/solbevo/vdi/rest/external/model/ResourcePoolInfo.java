package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Tree node for a resource pool, host or cluster; children nest to any depth.
 */
@Schema(description = "Information related to resource pool.")
public class ResourcePoolInfo {

   @Schema(description = "Unique ID representing the resource pool.", example = "resgroup-1")
   private String id;

   @Schema(description = "Resource pool name.", example = "RP1")
   private String name;

   @Schema(description = "Resource pool path.", example = "/Datacenter/host/Cluster/Resources/RP1")
   private String path;

   /**
    * Check for OTHER before offering a node for pool or farm use.
    */
   @Schema(description = "Resource pool type.", example = "RESOURCE_POOL")
   private ResourcePoolEnums.ResourcePoolType type;

   /**
    * Null and empty both mean a leaf, so tree walks must handle both.
    */
   @Schema(description = "Child nodes of the resource pool.")
   private List<ResourcePoolInfo> children;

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
    * @return the path
    */
   public String getPath() {
      return path;
   }

   /**
    * @param path the path to set
    */
   public void setPath(String path) {
      this.path = path;
   }

   /**
    * @return the type
    */
   public ResourcePoolEnums.ResourcePoolType getType() {
      return type;
   }

   /**
    * @param type the type to set
    */
   public void setType(ResourcePoolEnums.ResourcePoolType type) {
      this.type = type;
   }

   /**
    * @return the children
    */
   public List<ResourcePoolInfo> getChildren() {
      return children;
   }

   /**
    * @param children the children to set
    */
   public void setChildren(List<ResourcePoolInfo> children) {
      this.children = children;
   }
}
