/*
 * Groups three enums that name the items checked by lifecycle pre-checks: one set for Active
 * Directory servers, one for the server itself and one for vCenter. Each constant carries its
 * display text in an @ApiEnum annotation, and the enums have no fields or methods, so their names
 * and that text are all that define them.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

public interface LcmPreCheckEnums {

   /**
    * Enum corresponding to holds ad component lcm pre check service
    */
   public enum AdComponentEnum {
      @ApiEnum("Read Write Domain controller.")
      IS_READ_WRITE_DOMAIN,

      @ApiEnum("Forest Functional Level.")
      FOREST_FUNCTIONAL_LEVEL,

      @ApiEnum("Domain Functional Level.")
      DOMAIN_FUNCTIONAL_LEVEL,

      @ApiEnum("DNS Forward LookUp.")
      AD_SERVER_FORWARD_LOOKUP,

      @ApiEnum("DNS Reverse LookUp.")
      AD_SERVER_REVERSE_LOOKUP,

      /**
       * OPERATING_SYSTEM also appears in ServerComponentEnum; the two are separate constants of
       * different enum types, so a comparison between them is never equal.
       */
      @ApiEnum("Operating System.")
      OPERATING_SYSTEM,

      @ApiEnum("AD Configured Ip")
      AD_CONFIGURED_IP;

   }

   /**
    * Enum corresponding to Server Input/Components for Server LCM PreCheck Service.
    */
   public enum ServerComponentEnum {

      @ApiEnum("Configured System Memory.")
      MEMORY,

      @ApiEnum("Configured System CPU.")
      CPU,

      @ApiEnum("Configured System Processor.")
      PROCESSOR,

      @ApiEnum("Server role in Domain.")
      DOMAIN_ROLE,

      @ApiEnum("Operating System Architecture.")
      OS_ARCHITECTURE,

      @ApiEnum("Domain Join Status.")
      DOMAIN_JOIN_STATUS,

      @ApiEnum("Operating System")
      OPERATING_SYSTEM,

      @ApiEnum("Network Link Speed")
      NIC_LINK_SPEED;

   }

   /**
    * Enum corresponding to VC Input/Components for VC LCM PreCheck Service.
    */
   public enum VcComponentEnum{

      /**
       * The vCenter lookup constants lack the AD_SERVER_ prefix used in AdComponentEnum, so the
       * same check name is spelled differently in each enum.
       */
      @ApiEnum("DNS Forward LookUp.")
      FORWARD_LOOKUP,

      @ApiEnum("DNS Reverse LookUp.")
      REVERSE_LOOKUP,

      @ApiEnum("Network Latency")
      NETWORK_LATENCY,

      @ApiEnum("vCenter Version")
      VCENTER_VERSION,

      @ApiEnum("Configured Ip")
      CONFIGURED_IP;
   }
}
