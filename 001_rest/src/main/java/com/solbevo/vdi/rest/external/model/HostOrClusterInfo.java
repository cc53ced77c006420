package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * One node of a tree of hosts and clusters. A node is either a container or a host/cluster, so
 * exactly one of container and details is expected to be set.
 */
@Schema(description = "Information related to host or cluster.")
public class HostOrClusterInfo {

   /**
    * Unique within one virtual center, so callers should pair it with the vcenter id in details
    * when comparing across centers.
    */
   @Schema(description = "Unique ID representing a host or cluster.", example = "domain-s425")
   private String id;

   /**
    * Null when the node is a host or cluster.
    */
   @Schema(description = "Set only if this node represents a container.")
   private HostOrClusterContainer container;

   /**
    * Null when the node is a container.
    */
   @Schema(description = "Set only if this node represents a host or cluster.")
   private HostOrClusterDetails details;

   /**
    * Folder-like node whose children may be hosts, clusters or more containers, nested to any
    * depth.
    */
   @Schema(description = "Details of the host or cluster container node.")
   public static class HostOrClusterContainer {

      @Schema(description = "Host or cluster container node display name.", example = "ServicesFolder")
      private String name;

      @Schema(description = "Host or cluster container node path.", example = "/Datacenter/host/ServicesFolder")
      private String path;

      @Schema(description = "Type of container.", example = "FOLDER")
      private HostOrClusterEnums.ContainerType type;

      /**
       * Null and an empty list both mean no children, so code walking the tree must handle both.
       */
      @Schema(
            description = "Contents of the container. These may be hosts or clusters or further nested containers.")
      private List<HostOrClusterInfo> children;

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
      public HostOrClusterEnums.ContainerType getType() {
         return type;
      }

      /**
       * @param type the type to set
       */
      public void setType(HostOrClusterEnums.ContainerType type) {
         this.type = type;
      }

      /**
       * @return the children
       */
      public List<HostOrClusterInfo> getChildren() {
         return children;
      }

      /**
       * @param children the children to set
       */
      public void setChildren(List<HostOrClusterInfo> children) {
         this.children = children;
      }
   }

   /**
    * Fields of a single host or cluster; the cluster flag tells which.
    */
   @Schema(description = "Details of the host or cluster.")
   public static class HostOrClusterDetails {

      /**
       * Primitive boolean, so an unset value reads as false and such a node looks like a host.
       */
      @Schema(description = "Whether or not this is a cluster or a host.", example = "true")
      private boolean cluster;

      @Schema(description = "Host or cluster display name.", example = "Cluster")
      private String name;

      @Schema(description = "Host or cluster path.", example = "/Datacenter/host/ServicesFolder/Cluster")
      private String path;

      @Schema(
            description = "Virtual Center id for this host or cluster.",
            example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
      private String vcenterId;

      @Schema(description = "Datacenter id for this host or cluster.", example = "datacenter-1")
      private String datacenterId;

      /**
       * Null means no vGPU support; an empty list may differ from null, so check both.
       */
      @Schema(
            description = "Types of NVIDIA GRID vGPUs supported by this host or at least one host on this cluster. If unset, this host or cluster does not support NVIDIA GRID vGPUs and cannot be used for desktop creation with NVIDIA GRID vGPU support enabled.")
      private List<String> vgpuTypes;

      /**
       * Null or empty means nothing was found that rules out this host or cluster.
       */
      @Schema(
            description = "Reasons that may preclude this Host Or Cluster from being used in desktop pool creation.")
      private List<HostOrClusterEnums.HostOrClusterIncompatibleReason> incompatibleReasons;

      /**
       * @return the cluster
       */
      public boolean isCluster() {
         return cluster;
      }

      /**
       * @param cluster the cluster to set
       */
      public void setCluster(boolean cluster) {
         this.cluster = cluster;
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
       * @return the vcenterId
       */
      public String getVcenterId() {
         return vcenterId;
      }

      /**
       * @param vcenterId the vcenterId to set
       */
      public void setVcenterId(String vcenterId) {
         this.vcenterId = vcenterId;
      }

      /**
       * @return the datacenterId
       */
      public String getDatacenterId() {
         return datacenterId;
      }

      /**
       * @param datacenterId the datacenterId to set
       */
      public void setDatacenterId(String datacenterId) {
         this.datacenterId = datacenterId;
      }

      public List<String> getVgpuTypes() {
         return vgpuTypes;
      }

      public void setVgpuTypes(List<String> vgpuTypes) {
         this.vgpuTypes = vgpuTypes;
      }

      /**
       * @return the incompatibleReasons
       */
      public List<HostOrClusterEnums.HostOrClusterIncompatibleReason> getIncompatibleReasons() {
         return incompatibleReasons;
      }

      /**
       * @param incompatibleReasons the incompatibleReasons to set
       */
      public void setIncompatibleReasons(
            List<HostOrClusterEnums.HostOrClusterIncompatibleReason> incompatibleReasons) {
         this.incompatibleReasons = incompatibleReasons;
      }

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
    * @return the container
    */
   public HostOrClusterContainer getContainer() {
      return container;
   }

   /**
    * @param container the container to set
    */
   public void setContainer(HostOrClusterContainer container) {
      this.container = container;
   }

   /**
    * @return the details
    */
   public HostOrClusterDetails getDetails() {
      return details;
   }

   /**
    * @param details the details to set
    */
   public void setDetails(HostOrClusterDetails details) {
      this.details = details;
   }

}
