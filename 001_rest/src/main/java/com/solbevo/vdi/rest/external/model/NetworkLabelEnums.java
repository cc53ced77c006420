/*
 * Collects the enums that describe network labels: switch kind, port-binding type, network kind,
 * reasons a label cannot be used, and capacity provider network type. Only NetworkLabelType holds
 * data. Each of its constants maps to a camel-case key string, and getValueOf turns such a key
 * back into a constant.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface NetworkLabelEnums {
   
   public enum SwitchType {
      @ApiEnum("Standard Switch.")
      STANDARD_SWITCH,
      @ApiEnum("Distributed Virtual Switch.")
      DISTRIBUTED_VIRTUAL_SWITCH,
      @ApiEnum("NSX network Switch.")
      NSX_NETWORK_SWITCH,
   }

   public enum NetworkLabelType {
      @ApiEnum(
            "A free Distributed Virtual Port will be selected and assigned to a Virtual Machine when the Virtual Machine is reconfigured to connect to the portgroup. Instant clones desktop pools/farms only support port group type of early binding.")
      EARLY_BINDING("earlyBinding"),

      @ApiEnum(
            "A Distributed Virtual Port will be created and assigned to a Virtual Machine when the Virtual Machine is powered on, and will be deleted when the Virtual Machine is powered off. An ephemeral portgroup has no limit on the number of ports that can be a part of this portgroup. In cases where the vCenter Server is unavailable the host can create conflict ports in this portgroup to be used by a Virtual Machine at power on.")
      EPHEMERAL("ephemeral"),

      @ApiEnum(
            "Deprecated as of vSphere API 5.0 A free DistributedVirtualPort will be selected and assigned to a Virtual Machine when the Virtual Machine is powered on.")
      LATE_BINDING("lateBinding");

      /**
       * Key string for this binding type, which differs from the constant name; for example,
       * EARLY_BINDING has the key "earlyBinding".
       */
      private String key;

      private NetworkLabelType(String key) {
         this.key = key;
      }

      public String getKey() {
         return key;
      }

      /**
       * Scans the constants in declaration order and returns the first one whose key matches while
       * ignoring case, so "EPHEMERAL" and "ephemeral" both give EPHEMERAL. An unknown key, or
       * null, yields null instead of throwing as valueOf would, so callers must handle a null
       * result.
       */
      public static NetworkLabelType getValueOf(String networkLabel) {
         return Arrays.stream(NetworkLabelType.values())
               .filter(networkLabelType -> networkLabelType.getKey().equalsIgnoreCase(networkLabel))
               .findFirst().orElse(null);
      }
   }

   public enum NetworkType {
      @ApiEnum("Standard network.")
      NETWORK,
      @ApiEnum("Opaque network.")
      OPAQUE_NETWORK,
      @ApiEnum("DVS Port group.")
      DISTRUBUTED_VIRTUAL_PORT_GROUP;
   }

   public enum NetworkLabelIncompatibleReasons {
      @ApiEnum("When the network label is not configured on all hosts in a cluster, it cannot be used in desktop pool/farm configuration.")
      NOT_CONFIGURED_ON_ALL_HOSTS,

      @ApiEnum(
            "When the network label has the standard name of the distributed virtual switch uplink port, which cannot be assigned to virtual machines.")
      DVS_UPLINK_PORT,
      @ApiEnum("When network label belongs to VMC Networks.")
      VMC_NETWORKS
   }

   /**
    * Used as the type of a capacity provider network; UNKNOWN covers networks that are neither
    * VLAN nor overlay.
    */
   public enum CPNetworkType {
      @ApiEnum("VLAN subnet")
      VLAN,
      @ApiEnum("Overlay subnet of a VPC")
      OVERLAY,
      @ApiEnum("UNKNOWN network")
      UNKNOWN;
   }
}
