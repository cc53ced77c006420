/*
 * Defines the license mode, health, edition and usage-model values used by the REST model, each
 * with a static getValueOf that turns a string into a constant or null. Mode, Health and
 * UsageModel match the string against constant names ignoring case. Edition instead looks the
 * string up in a fixed table of product keys, so its input must match a key exactly.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface LicenseEnums {

   public enum Mode {

      @ApiEnum("Perpetual license is in use.")
      DEFAULT,

      @ApiEnum("Perpetual license is in use.")
      PERPETUAL_ONLY,

      @ApiEnum("Cloud subscription license is in use.")
      SUBSCRIPTION;

      /**
       * Scans values() for the first name equal to the input ignoring case, so "subscription"
       * gives SUBSCRIPTION. An unknown input gives null, and so does a null input, since
       * equalsIgnoreCase(null) is false.
       */
      public static Mode getValueOf(String mode) {
         return Arrays.stream(Mode.values())
            .filter(e -> e.name().equalsIgnoreCase(mode))
            .findFirst()
            .orElse(null);
      }
   }

   public enum Health {

      @ApiEnum("License is not expired.")
      GREEN,

      @ApiEnum("License is expired.")
      RED,

      @ApiEnum("License is expiring.")
      YELLOW;

      /**
       * Uses the same lookup as Mode.getValueOf: "yellow" gives YELLOW, and an unmatched or null
       * string gives null.
       */
      public static Health getValueOf(String health) {
         return Arrays.stream(Health.values())
            .filter(e -> e.name().equalsIgnoreCase(health))
            .findFirst()
            .orElse(null);
      }
   }

   public enum Edition {
      @ApiEnum("VMware Enterprise.")
      ENTERPRISE_CONCURRENT_USER,

      @ApiEnum("VMware Horizon Advanced (Concurrent User).")
      HORIZON_ADVANCED_CONCURRENT_USER,

      @ApiEnum("VMware Horizon Advanced (Named User).")
      HORIZON_ADVANCED_NAMED_USER,

      @ApiEnum("Mware Horizon Apps 7 Advanced (Concurrent User).")
      HORIZON_APPS_ADVANCED_CONCURRENT_USER,

      @ApiEnum("VMware Horizon Apps 7 Advanced (Named User).")
      HORIZON_APPS_ADVANCED_NAMED_USER,

      @ApiEnum("VMware Horizon Apps 7 Standard  (Concurrent User).")
      HORIZON_APPS_STANDARD_CONCURRENT_USER,

      @ApiEnum("VMware Horizon Apps 7 Standard (Named User).")
      HORIZON_APPS_STANDARD_NAMED_USER,

      @ApiEnum("Horizon Enterprise (Concurrent User).")
      HORIZON_ENTERPRISE_CONCURRENT_USER,

      @ApiEnum("Horizon Enterprise (Named User).")
      HORIZON_ENTERPRISE_NAMED_USER,

      @ApiEnum("VMware Horizon Standard  (Concurrent User).")
      HORIZON_STANDARD_CONCURRENT_USER,

      @ApiEnum("Workspace ONE Enterprise.")
      WS1_ENTERPRISE_NAMED_USER,

      @ApiEnum("Workspace ONE Enterprise with VDI.")
      WS1_ENTERPRISE_WITH_VDI_NAMED_USER;

      /**
       * Maps product edition keys to constants. The static block below fills it once, after all
       * enum constants exist, so every put has a non-null value, and each of the twelve editions
       * gets exactly one key.
       */
      private static final Map<String, Edition> licenseEditionEnumMap = new HashMap<>();
      static
      {
         licenseEditionEnumMap.put("vdm.horizonStandard.concurrentUser", HORIZON_STANDARD_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.horizonAdvanced.namedUser", HORIZON_ADVANCED_NAMED_USER);
         licenseEditionEnumMap.put("vdm.horizonAdvanced.concurrentUser", HORIZON_ADVANCED_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.horizonEnterprise.namedUser", HORIZON_ENTERPRISE_NAMED_USER);
         licenseEditionEnumMap.put("vdm.horizonEnterprise.concurrentUser", HORIZON_ENTERPRISE_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.enterprise.concurrentUser", ENTERPRISE_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.horizonappsStandard.concurrentUser", HORIZON_APPS_STANDARD_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.horizonappsStandard.namedUser", HORIZON_APPS_STANDARD_NAMED_USER);
         licenseEditionEnumMap.put("vdm.horizonAppsAdvanced.concurrentUser", HORIZON_APPS_ADVANCED_CONCURRENT_USER);
         licenseEditionEnumMap.put("vdm.horizonappsAdvanced.namedUser", HORIZON_APPS_ADVANCED_NAMED_USER);
         licenseEditionEnumMap.put("vdm.ws1enterprise.namedUser", WS1_ENTERPRISE_NAMED_USER);
         licenseEditionEnumMap.put("vdm.ws1enterprisewithvdi.namedUser", WS1_ENTERPRISE_WITH_VDI_NAMED_USER);
      }

      /**
       * Does an exact, case-sensitive map lookup. "vdm.horizonEnterprise.namedUser" gives
       * HORIZON_ENTERPRISE_NAMED_USER, while a constant name, a key that differs only in case, or
       * a null input gives null.
       */
      public static Edition getValueOf(String edition) {
         return licenseEditionEnumMap.getOrDefault(edition, null);
      }
   }

   public enum UsageModel {
      @ApiEnum("The is the license usage model for a standalone install.")
      CONCURRENT_USER,

      @ApiEnum("This is the license usage model for an install as part of a suite.")
      NAMED_USER;

      /**
       * Matches names ignoring case, like Mode.getValueOf, so "named_user" gives NAMED_USER and a
       * null or unknown string gives null.
       */
      public static UsageModel getValueOf(String usageModel) {
         return Arrays.stream(UsageModel.values())
            .filter(e -> e.name().equalsIgnoreCase(usageModel))
            .findFirst()
            .orElse(null);
      }
   }
}
