/*
 * Four enums for license data (edition, usage model, mode and health), each labelled with @ApiEnum
 * text. Each has a static getValueOf that maps a raw string to a constant and returns null instead
 * of throwing when nothing matches. Edition resolves through a fixed table of dotted keys matched
 * exactly, while the other three compare constant names ignoring case.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Enums related with License Information.
 */
public interface LicenseEnums {

  enum Edition {

    @ApiEnum("VMware Enterprise.") ENTERPRISE_CONCURRENT_USER,

    @ApiEnum("VMware Horizon Advanced (Concurrent User).") HORIZON_ADVANCED_CONCURRENT_USER,

    @ApiEnum("VMware Horizon Advanced (Named User).") HORIZON_ADVANCED_NAMED_USER,

    @ApiEnum("Mware Horizon Apps 7 Advanced (Concurrent User).") HORIZON_APPS_ADVANCED_CONCURRENT_USER,

    @ApiEnum("VMware Horizon Apps 7 Advanced (Named User).") HORIZON_APPS_ADVANCED_NAMED_USER,

    @ApiEnum("VMware Horizon Apps 7 Standard  (Concurrent User).") HORIZON_APPS_STANDARD_CONCURRENT_USER,

    @ApiEnum("VMware Horizon Apps 7 Standard (Named User).") HORIZON_APPS_STANDARD_NAMED_USER,

    @ApiEnum("Horizon Enterprise (Concurrent User).") HORIZON_ENTERPRISE_CONCURRENT_USER,

    @ApiEnum("Horizon Enterprise (Named User).") HORIZON_ENTERPRISE_NAMED_USER,

    @ApiEnum("VMware Horizon Standard  (Concurrent User).") HORIZON_STANDARD_CONCURRENT_USER,

    @ApiEnum("Workspace ONE Enterprise.") WS1_ENTERPRISE_NAMED_USER,

    @ApiEnum("Workspace ONE Enterprise with VDI.") WS1_ENTERPRISE_WITH_VDI_NAMED_USER;

    /**
     * Maps dotted edition keys to constants; it is filled once during class initialization and
     * only read afterwards.
     */
    private static final Map<String, Edition> licenseEditionEnumMap = new HashMap<>();

    static {
      // Each of the twelve constants has exactly one key here. Keys are case-sensitive, so their
      // casing must match the incoming strings exactly.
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
     * Plain map lookup: "vdm.horizonEnterprise.namedUser" gives HORIZON_ENTERPRISE_NAMED_USER, but
     * the constant name "HORIZON_ENTERPRISE_NAMED_USER" gives null because names are not keys. A
     * null or unknown input also gives null.
     */
    public static Edition getValueOf(final String edition) {
      return licenseEditionEnumMap.getOrDefault(edition, null);
    }
  }

  enum UsageModel {

    @ApiEnum("The is the license usage model for a standalone install.") CONCURRENT_USER,

    @ApiEnum("This is the license usage model for an install as part of a suite.") NAMED_USER;

    /**
     * Scans values() in declaration order, comparing names ignoring case, so "named_user" gives
     * NAMED_USER; a null input never equals a name and yields null.
     */
    public static UsageModel getValueOf(final String usageModel) {
      return Arrays.stream(UsageModel.values()).filter(e -> e.name().equalsIgnoreCase(usageModel)).findFirst()
          .orElse(null);
    }
  }

  enum Mode {

    @ApiEnum("Perpetual license is in use.") DEFAULT,

    @ApiEnum("Perpetual license is in use.") PERPETUAL_ONLY,

    @ApiEnum("Cloud subscription license is in use.") SUBSCRIPTION;

    /**
     * Same case-insensitive name match as UsageModel, so "subscription" gives SUBSCRIPTION;
     * unmatched or null input gives null.
     */
    public static Mode getValueOf(final String mode) {
      return Arrays.stream(Mode.values()).filter(e -> e.name().equalsIgnoreCase(mode)).findFirst().orElse(null);
    }
  }

  enum Health {

    @ApiEnum("License is not expired.") GREEN,

    @ApiEnum("License is expired.") RED,

    @ApiEnum("License is expiring.") YELLOW;

    /**
     * Matches on the colour name only, ignoring case, so "yellow" gives YELLOW and anything else
     * gives null.
     */
    public static Health getValueOf(final String health) {
      return Arrays.stream(Health.values()).filter(e -> e.name().equalsIgnoreCase(health)).findFirst().orElse(null);
    }
  }
}
