/*
 * Groups the enums that describe datastores and the desktop pools or farms placed on them. Each
 * constant carries @ApiEnum text for the API description, and the disk type and file system type
 * enums add a lenient lookup from strings.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface DatastoreEnums {

   enum DatastoreDiskType {
      @ApiEnum("Solid state drive.") SSD,
      @ApiEnum("Hard disk drive.") NON_SSD,
      @ApiEnum("Disk type could not be determined.") UNKNOWN;

      /**
       * Matches the constant name ignoring case; anything else, including null, is UNKNOWN.
       */
      public static DatastoreDiskType getValueOf(String diskType) {
         // Scans values() in declaration order on each call; for example "ssd" gives SSD and
         // "flash" gives UNKNOWN.
         return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(diskType)).findFirst()
               .orElse(UNKNOWN);
      }
   }

   enum DatastoreFileSystemType {
      @ApiEnum("VMware file system.") VMFS,
      @ApiEnum("Network file system.") NFS,
      @ApiEnum("Virtual SAN.") VSAN,
      @ApiEnum("Virtual volumes.") VVOL,
      @ApiEnum("File system type could not be determined.") UNKNOWN;

      /**
       * Works the same way as the disk type lookup. "nfs" or "NFS" gives NFS, while "vmfs6"
       * matches no constant name and gives UNKNOWN. Null also gives UNKNOWN, because
       * equalsIgnoreCase returns false for a null argument.
       */
      public static DatastoreFileSystemType getValueOf(String fileSystemType) {
         return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(fileSystemType)).findFirst()
               .orElse(UNKNOWN);
      }
   }

   enum DatastoreIncompatibleReason {
      @ApiEnum("The datastore is not accessible to some hosts of the host or cluster.") INACCESSIBLE_TO_SOME_HOSTS,
      /**
       * Each reason pairs a datastore format or ESXi version with a host count limit of 8, 32 or
       * 64; the last constant covers missing native snapshot support.
       */
      @ApiEnum("The datastore is VMFS6 and the cluster has more than 64 hosts.") VMFS6_AND_MORE_THAN_64_HOSTS,
      @ApiEnum("The datastore is VMFS5 and the cluster has more than 32 hosts.") VMFS5_AND_MORE_THAN_32_HOSTS,
      @ApiEnum("The datastore is not VMFS5 or later and the cluster has more than 8 hosts.") NOT_VMFS5_AND_MORE_THAN_8_HOSTS,
      @ApiEnum("The hosts run ESXi 6.5 or later and the cluster has more than 64 hosts.") ESX65_AND_MORE_THAN_64_HOSTS,
      @ApiEnum("The hosts run ESXi 5.1 or later and the cluster has more than 32 hosts.") ESX51_AND_MORE_THAN_32_HOSTS,
      @ApiEnum("The hosts run ESXi older than 5.1 and the cluster has more than 8 hosts.") NOT_ESX51_AND_MORE_THAN_8_HOSTS,
      @ApiEnum("The datastore does not support native snapshots.") INCOMPATIBLE_NATIVE_SNAPSHOTS
   }

   enum InventoryType {
      @ApiEnum("Desktop pool.") DESKTOP_POOL,
      @ApiEnum("Farm.") FARM
   }

   enum Source {
      @ApiEnum("Machines are full clones of a VM template.") FULL_CLONE,
      @ApiEnum("Machines are instant clones of a parent VM snapshot.") INSTANT_CLONE
   }

   /**
    * Tells which kind of disk a space requirement covers; DatastoreSpaceRequirementInfo uses it
    * for its diskType field.
    */
   enum StorageDiskType {
      @ApiEnum("Disks holding the operating system of the machines.") OS,
      @ApiEnum("Disks holding the replicas the machines are cloned from.") REPLICA
   }

   enum UserAssignment {
      @ApiEnum("Each user is assigned a machine of their own.") DEDICATED,
      @ApiEnum("Users get any free machine.") FLOATING
   }
}
