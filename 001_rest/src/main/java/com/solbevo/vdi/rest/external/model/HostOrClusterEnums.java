/*
 * Groups two enums used by the host-or-cluster model. ContainerType classifies a folder-like node
 * in the inventory tree, and HostOrClusterIncompatibleReason lists why a host or cluster may be
 * ruled out of desktop pool creation. Each constant carries an ApiEnum description that documents
 * the value for the API. The constants hold no fields or behavior of their own.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface HostOrClusterEnums {
   /**
    * Value set for a container node's type field; any container that is not a folder falls under
    * OTHER.
    */
   public enum ContainerType {
      @ApiEnum("A folder container.")
      FOLDER,
      @ApiEnum("Other container type.")
      OTHER;
   }
   
   /**
    * The host-or-cluster details keep these in a list, so one node can report several reasons at
    * once. The constant names are the values documented for clients, so renaming a constant
    * changes the API.
    */
   public enum HostOrClusterIncompatibleReason {

      @ApiEnum("When the host or at least one host in the cluster has an ESX version unsupported by Horizon Server.")
      UNSUPPORTED_ESX_VERSION,

      @ApiEnum("When the host or at least one host in the cluster is disconnected.")
      ALL_HOSTS_DISCONNECTED,

      @ApiEnum("When this is a cluster and does not contain any hosts.")
      NO_HOSTS_IN_CLUSTER,

      @ApiEnum(
            "When the host or at least one host in the cluster is incompatible with VSAN. This validates against the host or cluster's VC version, the host or cluster's own version, and whether or not at least one datastore in the host or cluster has a VSAN filesystem. Such host or cluster cannot be used in desktop creation with VSAN enabled.")
      INCOMPATIBLE_VSAN,

      @ApiEnum(
            "When the host or at least one host in the cluster is incompatible with the storage accelerator feature. This validates against the host or cluster's version. Such host or cluster cannot be used in desktop creation with storage accelerator enabled.")
      INCOMPATIBLE_STORAGE_ACCELERATOR,

      @ApiEnum(
            "When the host or at least one host in the cluster is incompatible with the native snapshot feature. This validates against the host or cluster's VC version and the host or cluster's own version. This does not validate whether or not all datastores in the host or cluster support native snapshots. Such host or cluster cannot be used in desktop creation with native snapshots enabled.")
      INCOMPATIBLE_NATIVE_SNAPSHOTS,

      @ApiEnum(
            "When this cluster and all the hosts in this cluster support instant clone feature. This check validates that the Cluster's version and version of all the hosts in this cluster are at least 6.0 or above. Such cluster cannot be used in instant clone desktop creation. Note that only clusters can be selected for instant clone desktop pools.")
      INCOMPATIBLE_INSTANT_CLONE_DESKTOP_POOLS,

      @ApiEnum(
            "When this host is part of a cluster. Standalone hosts can not be used for Instant clones. This is not applicable for hosts.")
      INCOMPATIBLE_STANDALONE_HOST_FOR_INSTANT_CLONE,

      @ApiEnum("When this host or at least one host on this cluster supports NVIDIA GRID vGPUs.")
      INCOMPATIBLE_VGPU_TYPE;
   }
}
