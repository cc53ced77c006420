/*
 * Enumerations shared by the desktop pool REST model classes, grouped inside one interface so
 * callers can refer to them as DesktopPoolEnums.X. Each constant carries an @ApiEnum description
 * for the generated API documentation. Most enums are plain constant lists. MonitorResolution and
 * ViewStorageAcceleratorDiskType also keep a string on each constant, set once in their private
 * constructors. MonitorResolution alone offers a lookup from that string back to a constant, and
 * it falls back to a default value instead of failing.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * An interface used only as a container: nested enums in an interface are implicitly public and
 * static, so the explicit modifiers below change nothing.
 */
public interface DesktopPoolEnums {

   /**
    * Constant names are what Enum.valueOf and name() use, so renaming or removing a constant
    * changes any string that name-based lookups expect.
    */
   public enum DesktopPoolType {
      @ApiEnum("Automated Desktop Pool.")
      AUTOMATED,
      @ApiEnum("Manual Desktop Pool.")
      MANUAL,
      @ApiEnum("RDS Desktop Pool.")
      RDS
   }

   /**
    * The pairing of a source with a pool type appears only in the descriptions; nothing in this
    * enum ties a source constant to a DesktopPoolType.
    */
   public enum DesktopPoolSource {
      @ApiEnum("The Desktop Pool uses instant clone technology for provisioning the machines. Applicable for AUTOMATED type desktop pools.")
      INSTANT_CLONE,
      @ApiEnum("The Desktop Pool uses linked clone technology for provisioning the machines. Applicable for AUTOMATED type desktop pools.")
      LINKED_CLONE,
      @ApiEnum("The Desktop Pool is backed by Farm. The Farm used in this Desktop Pool can be of any Source.")
      RDS,
      @ApiEnum("The Desktop Pool holds the non-vCenter source machines that includes physical computers, blade PCs and non-vCenter servers. Applicable for MANUAL type desktop pools.")
      UNMANAGED,
      @ApiEnum("The Desktop Pool uses Virtual Center as source for provisioning the machines. Applicable for AUTOMATED and MANUAL type desktop pools.")
      VIRTUAL_CENTER,
      @ApiEnum("The Desktop Pool uses AWS core as source for provisioning the machines.")
      AWS_CORE
   }

   public enum DesktopPoolSessionType {
      @ApiEnum("Only application sessions are supported.")
      APPLICATION,
      @ApiEnum("Only desktop sessions are supported.")
      DESKTOP,
      @ApiEnum("Both desktop and application sessions are supported.")
      DESKTOP_AND_APPLICATION
   }

   /**
    * Four mutually exclusive power behaviours; a pool model holds exactly one of them.
    */
   public enum DesktopPoolPowerPolicy {
      @ApiEnum("Ensure machines in the Desktop pool are always powered on. The connection server will monitor and power on machines as necessary.")
      ALWAYS_POWERED_ON,
      @ApiEnum("Power off when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
      POWER_OFF,
      @ApiEnum("Suspend when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
      SUSPEND,
      @ApiEnum("No action will be taken when user logs off.")
      TAKE_NO_POWER_ACTION
   }

   /**
    * Both this enum and DesktopPoolRefreshOsDiskAfterLogoff declare a constant named NEVER, but
    * they are distinct types and cannot be swapped or compared with each other.
    */
   public enum DesktopPoolDeleteOrRefreshMachineAfterLogoff {
      @ApiEnum("Delete the machine after user logoff.")
      DELETE,
      @ApiEnum("Never delete or refresh the machine in the desktop pool.")
      NEVER,
      @ApiEnum("Refresh the machine after user logoff.")
      REFRESH
   }


   /**
    * AT_SIZE and EVERY each depend on an extra number (a percentage or a count of days) that this
    * enum does not carry; the constant only selects the rule.
    */
   public enum DesktopPoolRefreshOsDiskAfterLogoff {
      @ApiEnum("The OS disk is refreshed every time the user logs off.")
      ALWAYS,
      @ApiEnum("The OS disk is refreshed when its current size reaches a specified percentage of its maximum allowable size. The maximum size of a linked clone's OS disk is the size of the replica's OS disk. With this option, the size of the linked clone's OS disk in the datastore is compared to maximum allowable size. This disk-utilization percentage does not reflect disk usage that you might see inside the machine's guest operating system.")
      AT_SIZE,
      @ApiEnum("The OS disk is refreshed at regular intervals of a specified number of days. The number of days is counted from the last refresh, or from the initial provisioning if no refresh has occurred yet. For example, if the specified value is 3 days, and three days have passed since the last refresh, the machine is refreshed after the user logs off.")
      EVERY,
      @ApiEnum("The OS disk is never refreshed.")
      NEVER
   }

   /**
    * Each constant pairs a name with a "widthxheight" string, and that string, not the name, is
    * what getValueOf matches on. Declaration order is not sorted by size, so ordinal() gives no
    * resolution ranking.
    */
   public enum MonitorResolution {
      @ApiEnum("3840x2160 resolution.")
      UHD("3840x2160"),
      @ApiEnum("5120x2880 resolution.")
      UHD_5K("5120x2880"),
      @ApiEnum("7680x4320 resolution.")
      UHD_8K("7680x4320"),
      @ApiEnum("2560x1600 resolution.")
      WQXGA("2560x1600"),
      @ApiEnum("1680x1050 resolution.")
      WSXGA_PLUS("1680x1050"),
      @ApiEnum("1920x1200 resolution.")
      WUXGA("1920x1200");

      /**
       * Assigned only in the constructor and never changed afterwards in this code, so each
       * constant's string is fixed.
       */
      private String resolution;

      private MonitorResolution(String resolution) {
         this.resolution = resolution;
      }

      public String getResolution() {
         return resolution;
      }

      /**
       * Walks values() in declaration order and returns the first constant whose string equals the
       * argument ignoring case. Unknown input never throws and yields WQXGA. For example,
       * "3840X2160" returns UHD, while "1024x768" returns WQXGA. A null argument also returns
       * WQXGA, because equalsIgnoreCase(null) is false for every constant.
       */
      public static MonitorResolution getValueOf(String resolution) {
         // Matching uses getResolution(), so passing a constant name such as "UHD" finds nothing
         // and falls through to WQXGA; use valueOf for names.
         return Arrays.stream(MonitorResolution.values())
            .filter(mr -> mr.getResolution().equalsIgnoreCase(resolution)).findFirst().orElse(MonitorResolution.WQXGA);
      }
   }

   public enum DesktopPoolUserAssignment {
      @ApiEnum("With dedicated assignment, a user returns to the same machine at each session.")
      DEDICATED,
      @ApiEnum("With floating assignment, a user may return to one of the available machines for the next session.")
      FLOATING
   }

   public enum DesktopPoolProvisioningTime {
      @ApiEnum("Provision machines on demand.")
      ON_DEMAND,
      @ApiEnum("Provision all machines up-front.")
      UP_FRONT
   }

   /**
    * Maps the public constant to a different internal string, e.g. OS_AND_PERSISTENT_DISKS to
    * "UDD". Only the forward mapping exists here; there is no lookup from the internal string back
    * to a constant.
    */
   public enum ViewStorageAcceleratorDiskType {
      @ApiEnum("OS disks.")
      OS_DISKS("OS"),
      @ApiEnum("OS and persistent disks.")
      OS_AND_PERSISTENT_DISKS("UDD");

      private String internalName;

      private ViewStorageAcceleratorDiskType(String internalName) {
         this.internalName = internalName;
      }

      public String getInternalName() {
         return internalName;
      }
   }

   /**
    * ALL sits beside the seven single days as its own constant; nothing in this enum stops a
    * collection from holding ALL together with individual days.
    */
   public enum ViewStorageAcceleratorBlackoutTimeDays {
      @ApiEnum("Monday.")
      MONDAY,
      @ApiEnum("Tuesday.")
      TUESDAY,
      @ApiEnum("Wednesday.")
      WEDNESDAY,
      @ApiEnum("Thursday.")
      THURSDAY,
      @ApiEnum("Friday.")
      FRIDAY,
      @ApiEnum("Saturday.")
      SATURDAY,
      @ApiEnum("Sunday.")
      SUNDAY,
      @ApiEnum("All seven days of the week.")
      ALL
   }

   /**
    * The four scopes go from narrowest to widest sharing as VM, DESKTOP_POOL, POD, GLOBAL, but the
    * declaration order is alphabetical, so ordinal() does not reflect that range.
    */
   public enum DesktopPoolTransparentPageSharingScope {
      @ApiEnum("Inter-VM page sharing among VMs belonging to the same Desktop pool is permitted.")
      DESKTOP_POOL,
      @ApiEnum("Inter-VM page sharing among all VMs on the same host is permitted.")
      GLOBAL,
      @ApiEnum("Inter-VM page sharing among VMs belonging to the same Pod is permitted.")
      POD,
      @ApiEnum("Inter-VM page sharing is not permitted.")
      VM
   }

   /**
    * The semicolon after the last constant is legal with no class body following; removing it is
    * harmless unless members are added.
    */
   public enum DesktopPoolCustomizationType {
      @ApiEnum("Applicable To: Instant clone desktop pools.<br>"
               + "ClonePrep is a VMware system tool executed by Instant Clone Engine during a instant clone machine deployment. "
               + "ClonePrep personalizes each machine created from the Master image.")
      CLONE_PREP,
      @ApiEnum("Applicable To: Full clone desktop pools.<br>No customization.")
      NONE,
      @ApiEnum("Applicable To: Full clone desktop pools.<br>"
               + "Microsoft Sysprep is a tool to deploy the configured operating system installation from a base image. "
               + "The machine can then be customized based on an answer script. "
               + "Sysprep can modify a larger number of configurable parameters than QuickPrep.")
      SYS_PREP;
   }

   /**
    * Includes NONE as an explicit idle state, so a pool with no running operation reports a
    * constant rather than null.
    */
   public enum DesktopPoolInstantCloneOperation {
      @ApiEnum("The scheduled push operation on the desktop pool is being cancelled.")
      CANCEL_SCHEDULED_PUSH_IMAGE,
      @ApiEnum("A desktop pool has been deleted and is undergoing final unpublishing.")
      FINAL_UNPUBLISH,
      @ApiEnum("A cluster or datastore change operation was requested for the desktop pool.")
      INFRASTRUCTURE_CHANGE,
      @ApiEnum("The desktop pool has just been created and is undergoing initial publishing.")
      INITIAL_PUBLISH,
      @ApiEnum("There is no current operation on the desktop pool.")
      NONE,
      @ApiEnum("The push operation is scheduled on the desktop pool.")
      SCHEDULE_PUSH_IMAGE;
   }

   public enum DesktopPoolNamingMethod {
      @ApiEnum("List of specified names. All provisioning is done up-front.")
      SPECIFIED,
      @ApiEnum("Naming pattern.")
      PATTERN;
   }
   
   /**
    * Each constant applies only to machines that were not cleanly logged off; machines that logged
    * off normally are not governed by this choice.
    */
   public enum UsedVMPolicy {
      @ApiEnum("Allow virtual machines that were not cleanly logged off to become available without being refreshed.")
      ALLOW_WITHOUT_REFRESH,
      @ApiEnum("Automatically refresh virtual machines that were not cleanly logged off. "
               + "Users can access these virtual machines after the refresh operation is completed.")
      AUTO_REFRESH,
      @ApiEnum("Mark virtual machines that were not cleanly logged off as \"Already used\" and block user access to them.")
      BLOCK_ACCESS;
   }
}
