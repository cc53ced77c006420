/*
 * Defines the operating-system vocabulary used by the REST model: a coarse OSType, an OSCategory,
 * the full VMOperatingSystem list, a server-only RDSServerOS subset and an architecture flag.
 * VMOperatingSystem is the hub. Each of its constants ties an internal id and an LDAP string to
 * one OSType and one OSCategory, and two static maps built once at class load turn ids or LDAP
 * strings back into constants. RDSServerOS converts from VMOperatingSystem by matching its own
 * names against VMOperatingSystem's LDAP strings. Most lookups fall back to an UNKNOWN constant
 * when nothing matches; RDSServerOS.getValueOf(String) returns null instead.
 */
package com.solbevo.vdi.rest.common.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface OperatingSystemEnums {

   /**
    * isTerminalServicesOS treats SERVER and SERVER_AS_DESKTOP alike, and isNonTerminalServicesOS
    * accepts only DESKTOP, so a constant typed UNKNOWN counts as neither.
    */
   enum OSType {
      UNKNOWN,
      DESKTOP,
      SERVER,
      SERVER_AS_DESKTOP
   }

   enum OSCategory {
      @ApiEnum("Unknown") UNKNOWN("Unknown"),
      @ApiEnum("Windows") WINDOWS("Windows"),
      @ApiEnum("Linux") LINUX("Linux"),
      @ApiEnum("Mac") MAC("Mac");

      private String key;

      OSCategory (String key){
         this.key = key;
      }

      public String getKey() {
         return key;
      }

      /**
       * Keys are compared case-insensitively, so "linux" gives LINUX; a null or unmatched argument
       * makes every equalsIgnoreCase call false and yields UNKNOWN.
       */
      public static OSCategory getValueOf(String osCategory) {
         return Arrays.stream(OSCategory.values()).filter(os -> os.getKey().equalsIgnoreCase(osCategory)).findFirst().orElse(OSCategory.UNKNOWN);
      }
   }

   /**
    * Internal ids and LDAP strings must stay unique across constants, because the lookup maps keep
    * only the last constant put under a given key.
    */
   enum VMOperatingSystem {
      @ApiEnum("Linux (CentOS)")
      LINUX_CENTOS("104", "Linux (CentOS)", OSType.DESKTOP, OSCategory.LINUX),

      @ApiEnum("Linux (other)")
      LINUX_OTHER("100", "Linux (other)", OSType.DESKTOP, OSCategory.LINUX),

      @ApiEnum("Linux (Red Hat Enterprise)")
      LINUX_RHEL("101", "Linux (Red Hat Enterprise Linux)", OSType.DESKTOP, OSCategory.LINUX),

      @ApiEnum("Linux server (other)")
      LINUX_SERVER_OTHER("200", "Linux Server (other)", OSType.SERVER_AS_DESKTOP, OSCategory.LINUX),

      @ApiEnum("Linux (Suse)")
      LINUX_SUSE("102", "Linux (SUSE Linux Enterprise Server)", OSType.DESKTOP, OSCategory.LINUX),

      @ApiEnum("Linux (Ubuntu)")
      LINUX_UBUNTU("103", "Linux (Ubuntu)", OSType.DESKTOP, OSCategory.LINUX),

      @ApiEnum("Unknown")
      UNKNOWN("0", "Unknown", OSType.UNKNOWN, OSCategory.UNKNOWN),

      @ApiEnum("Windows 10")
      WINDOWS_10("10", "Windows 10", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows 11")
      WINDOWS_11("12", "Windows 11", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows 7")
      WINDOWS_7("5", "Windows 7", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows 8")
      WINDOWS_8("6", "Windows 8", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2003")
      WINDOWS_SERVER_2003("3", "Windows Server 2003", OSType.SERVER, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2008")
      WINDOWS_SERVER_2008("4", "Windows Server 2008", OSType.SERVER, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2008 R2")
      WINDOWS_SERVER_2008_R2("7", "Windows Server 2008R2", OSType.SERVER_AS_DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2012")
      WINDOWS_SERVER_2012("8", "Windows Server 2012", OSType.SERVER_AS_DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2012 R2")
      WINDOWS_SERVER_2012_R2("9", "Windows Server 2012R2", OSType.SERVER_AS_DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows Server 2016 or above")
      WINDOWS_SERVER_2016_OR_ABOVE("11", "Windows Server 2016 or above", OSType.SERVER_AS_DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows Vista")
      WINDOWS_VISTA("2", "Windows Vista", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("Windows XP")
      WINDOWS_XP("1", "Windows XP", OSType.DESKTOP, OSCategory.WINDOWS),

      @ApiEnum("macOS 15 (Applicable only for Limited Availability (LA) Mac Agent)")
      MACOS_15("300", "macOS 15", OSType.DESKTOP, OSCategory.MAC),

      @ApiEnum("macOS (Applicable only for Limited Availability (LA) Mac Agent)")
      MACOS("301", "macOS", OSType.DESKTOP, OSCategory.MAC);

      private final String internalName;
      private final String ldapValue;
      private final OSType osType;
      private final OSCategory osCategory;
      /**
       * Both maps are written only in the static block below and only read afterwards.
       */
      private static Map<String, VMOperatingSystem> internalToOS = new HashMap<>();
      private static Map<String, VMOperatingSystem> ldapToOS = new HashMap<>();

      static {
         // Enum constructors may not touch non-constant static fields, so the maps are filled
         // here, after every constant exists.
         for (VMOperatingSystem version : VMOperatingSystem.values()) {
            internalToOS.put(version.internalName, version);
            ldapToOS.put(version.ldapValue, version);
         }

         // Also map the plain "Windows Server 2016" LDAP value to Windows Server 2016 or above.
         ldapToOS.put("Windows Server 2016", VMOperatingSystem.WINDOWS_SERVER_2016_OR_ABOVE);
      }

      VMOperatingSystem(String internalName, String ldapValue, OSType osType, OSCategory osCategory) {
         this.internalName = internalName;
         this.ldapValue = ldapValue;
         this.osType = osType;
         this.osCategory = osCategory;
      }

      public String getInternalName() {
         return internalName;
      }

      public String getLdapValue() {
         return ldapValue;
      }

      public OSType getOsType() {
         return osType;
      }

      public OSCategory getOsCategory() {
         return osCategory;
      }

      public static VMOperatingSystem getVMOSFromInternalId(String internalName) {
         VMOperatingSystem version = internalToOS.get(internalName);
         // HashMap allows a null key lookup, so a null or unlisted id also comes back as UNKNOWN
         // rather than null.
         return (version == null) ? VMOperatingSystem.UNKNOWN : version;
      }

      public static VMOperatingSystem getVMOSFromLdapValue(String ldapValue) {
         VMOperatingSystem version = ldapToOS.get(ldapValue);
         // Matching is exact and case-sensitive, unlike OSCategory; both "Windows Server 2016 or
         // above" and the extra "Windows Server 2016" entry give WINDOWS_SERVER_2016_OR_ABOVE.
         return (version == null) ? VMOperatingSystem.UNKNOWN : version;
      }

      /**
       * Maps an agent platform name and Windows NT version numbers to an OS.
       */
      public static VMOperatingSystem getVMOSFromAgentPlatform(String platform, String osVerMajor, String osVerMinor) {
         if (platform == null) {
            return VMOperatingSystem.UNKNOWN;
         }
         // Trimming plus case-insensitive checks mean " darwin " gives MACOS; for LINUX, MAC and
         // DARWIN the version arguments are ignored.
         final String normalizedPlatform = platform.trim();
         if ("LINUX".equalsIgnoreCase(normalizedPlatform)) {
            return VMOperatingSystem.LINUX_OTHER;
         }
         else if ("MAC".equalsIgnoreCase(normalizedPlatform) || "DARWIN".equalsIgnoreCase(normalizedPlatform)) {
            return VMOperatingSystem.MACOS;
         } else if ("WINDOWS".equalsIgnoreCase(normalizedPlatform)) {
            // A null major becomes empty and a null minor becomes "0": major "10" with a null
            // minor gives "10.0" and WINDOWS_10, while a null major gives ".0" and reaches the
            // default branch.
            final String major = osVerMajor == null ? "" : osVerMajor.trim();
            final String minor = osVerMinor == null ? "0" : osVerMinor.trim();
            String ntVersion = major + "." + minor;
            // The cases are exact strings, so values such as "6.01" or "10.1" match no case.
            switch (ntVersion) {
               case "10.0":
                  return VMOperatingSystem.WINDOWS_10;
               case "6.3":
               case "6.2":
                  return VMOperatingSystem.WINDOWS_8;
               case "6.1":
                  return VMOperatingSystem.WINDOWS_7;
               case "6.0":
                  return VMOperatingSystem.WINDOWS_VISTA;
               case "5.2":
               case "5.1":
                  return VMOperatingSystem.WINDOWS_XP;
               // Any unmatched Windows version ends at WINDOWS_10, not UNKNOWN.
               default:
                  return VMOperatingSystem.WINDOWS_10;
            }
         } else {
            // Any platform other than LINUX, MAC, DARWIN or WINDOWS lands here.
            return VMOperatingSystem.UNKNOWN;
         }
      }

      public boolean isTerminalServicesOS() {
         return (osType == OSType.SERVER || osType == OSType.SERVER_AS_DESKTOP);
      }

      public boolean isNonTerminalServicesOS() {
         return (osType == OSType.DESKTOP);
      }
   }

   /**
    * Each internal name repeats the LDAP string of the same-named VMOperatingSystem constant, for
    * example "Windows Server 2008R2" for WINDOWS_SERVER_2008_R2; getValueOf(VMOperatingSystem)
    * relies on the two staying equal.
    */
   enum RDSServerOS {
      @ApiEnum("Linux Server (other)") LINUX_SERVER_OTHER("Linux Server (other)"),
      @ApiEnum("Unknown") UNKNOWN("Unknown"),
      @ApiEnum("Windows Server 2003") WINDOWS_SERVER_2003("Windows Server 2003"),
      @ApiEnum("Windows Server 2008") WINDOWS_SERVER_2008("Windows Server 2008"),
      @ApiEnum("Windows Server 2008 R2") WINDOWS_SERVER_2008_R2("Windows Server 2008R2"),
      @ApiEnum("Windows Server 2012") WINDOWS_SERVER_2012("Windows Server 2012"),
      @ApiEnum("Windows Server 2012 R2") WINDOWS_SERVER_2012_R2("Windows Server 2012R2"),
      @ApiEnum("Windows Server 2016 or above") WINDOWS_SERVER_2016_OR_ABOVE("Windows Server 2016 or above");

      private String internalName;

      RDSServerOS(String internalName) {
         this.internalName = internalName;
      }

      public String getInternalName() {
         return internalName;
      }


      /**
       * The match ignores case; when nothing matches, including a null source, this returns null,
       * not UNKNOWN.
       */
      public static RDSServerOS getValueOf(String source) {
         return Arrays.stream(values())
            .filter(os -> os.getInternalName().equalsIgnoreCase(source))
            .findFirst()
            .orElse(null);
      }

      /**
       * Matches on source's LDAP string: WINDOWS_SERVER_2012 gives WINDOWS_SERVER_2012, a desktop
       * constant such as WINDOWS_10 has no entry and gives UNKNOWN, and VMOperatingSystem.UNKNOWN
       * matches "Unknown" directly.
       */
      public static RDSServerOS getValueOf(VMOperatingSystem source) {
         return Arrays.stream(values())
            .filter(os -> os.getInternalName().equalsIgnoreCase(source.getLdapValue()))
            .findFirst()
            .orElse(RDSServerOS.UNKNOWN);
      }

   }

   enum OperatingSystemArchitecture {
      @ApiEnum("Operating System cannot be determined.")
      UNKNOWN,

      @ApiEnum("32 bit Operating System Architecture.")
      BIT_32,

      @ApiEnum("64 bit Operating System Architecture.")
      BIT_64
   }

}
