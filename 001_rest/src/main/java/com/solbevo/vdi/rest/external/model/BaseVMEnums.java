/*
 * Groups enums that describe base VMs: the kinds of network a VM can attach to, each tied to a
 * string key, and the reasons a base VM may be unusable for pool or farm creation. NetworkType
 * resolves incoming strings by key rather than by constant name. BaseVMIncompatibleReason is a
 * plain list of constants with API descriptions.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface BaseVMEnums {

   enum NetworkType {

      @ApiEnum("Standard network.") STANDARD_NETWORK("Network"),

      @ApiEnum("Opaque network.") OPAQUE_NETWORK("OpaqueNetwork"),

      @ApiEnum("DVS port group.") DISTRUBUTED_VIRTUAL_PORT_GROUP("DistributedVirtualPortgroup");

      /**
       * Set once by the constructor and never changed; this is the text that getValueOf compares
       * against.
       */
      private String key;

      NetworkType(String key) {
         this.key = key;
      }

      public String getKey() {
         return key;
      }

      /**
       * Scans the constants in declaration order and returns the first whose key equals the
       * argument, ignoring case. For example, "opaquenetwork" yields OPAQUE_NETWORK, but the
       * constant name "OPAQUE_NETWORK" matches no key and yields null. A null argument also yields
       * null, since equalsIgnoreCase(null) returns false, so callers must handle a null result
       * rather than an exception.
       */
      public static NetworkType getValueOf(String network) {
         return Arrays.stream(NetworkType.values()).filter(networkType -> networkType.getKey().equalsIgnoreCase(network))
               .findFirst().orElse(null);
      }
   }

   /**
    * These constants carry only ApiEnum text; unlike NetworkType, they have no key or lookup
    * method.
    */
   enum BaseVMIncompatibleReason {

      @ApiEnum("When this base VM is already a machine that belongs to another manual or automatic desktop pool or farm.")
      IN_USE_BY_DESKTOP_POOL,
      @ApiEnum("When this base VM is already a machine that belongs to a linked clone desktop pool or farm.")
      IN_USE_BY_LINKED_CLONE_DESKTOP_POOL,
      @ApiEnum("When this base VM is a View Composer or Instant Clone Engine replica.")
      VIEW_COMPOSER_REPLICA,
      @ApiEnum("When this base VM has an unsupported server operating system.")
      UNSUPPORTED_OS_FOR_FARM,
      @ApiEnum("When this base VM has an unsupported machine operating system. "
            + "Certain desktop server operating systems are only supported when SettingsInfo.GeneralSettings.enableServerInSingleUserMode is true.")
      UNSUPPORTED_OS,
      @ApiEnum("When this base VM has a supported OS but contains no snapshots.")
      NO_SNAPSHOTS,
      @ApiEnum("When this base VM is a Instant Clone Engine internal virtual machine.")
      INSTANT_INTERNAL,
      @ApiEnum("When this base VM is already a machine that belongs to a instant clone desktop pool or farm.")
      IN_USE_BY_INSTANT_CLONE_DESKTOP_POOL
   }

}
