/*
 * Groups the fixed value sets for desktop pools as enums nested in one interface, and each
 * constant carries an @ApiEnum text. Most of the enums are plain name lists with no state.
 * MonitorResolution and ViewStorageAcceleratorDiskType also keep one string per constant, set once
 * by the constructor. MonitorResolution.getValueOf is the only custom lookup, and it falls back to
 * WQXGA instead of failing. Several enums overlap: PowerPolicy has the four DesktopPoolPowerPolicy
 * names plus SCHEDULED, DiskRefreshPolicy lacks AT_SIZE from DesktopPoolRefreshOsDiskAfterLogoff,
 * and DesktopPoolOperation repeats DesktopPoolInstantCloneOperation name for name.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * Nested types of an interface are implicitly public and static, so the explicit modifiers on each
 * enum change nothing. The interface has no methods and only acts as a namespace, as in
 * DesktopPoolEnums.DesktopPoolType.
 */
public interface DesktopPoolEnums {

    public static enum DesktopPoolType {
        @ApiEnum("Automated Desktop Pool.")
        AUTOMATED,

        @ApiEnum("Manual Desktop Pool.")
        MANUAL,

        @ApiEnum("RDS Desktop Pool.")
        RDS,

    }

    /**
     * RDS here is a separate constant from DesktopPoolType.RDS; the two enums share no type, so
     * the constants can only be matched through name(). UNKNOWN is last, so a source added after
     * it leaves every existing ordinal unchanged, while one inserted earlier shifts every later
     * ordinal.
     */
    public static enum DesktopPoolSource {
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
        AWS_CORE,

        @ApiEnum("The Desktop Pool uses PRISM as source for provisioning the machines.")
        PRISM,

        @ApiEnum("The Desktop Pool uses OpenShift as source for provisioning the machines.")
        OPENSHIFT,

        @ApiEnum("The Desktop Pool uses Hyper_V as source for provisioning the machines.")
        HYPER_V,

        @ApiEnum("The Desktop Pool uses HPE VM Essentials as a source for provisioning the machines.")
        HPE_VME,

        @ApiEnum("The Desktop Pool uses Google Distributed Cloud as source for provisioning the machines.")
        GDC,

        @ApiEnum("Source is unknown.")
        UNKNOWN
    }

    /**
     * DESKTOP_AND_APPLICATION is a constant of its own, not a combination of the other two, so a
     * test for desktop support has to accept both DESKTOP and DESKTOP_AND_APPLICATION.
     */
    public static enum DesktopPoolSessionType {
        @ApiEnum("Only application sessions are supported.")
        APPLICATION,
        @ApiEnum("Only desktop sessions are supported.")
        DESKTOP,
        @ApiEnum("Both desktop and application sessions are supported.")
        DESKTOP_AND_APPLICATION
    }

    /**
     * The names and order match the first four constants of PowerPolicy. Converting from this enum
     * to PowerPolicy through name() therefore always succeeds, while PowerPolicy.SCHEDULED makes
     * valueOf on this enum throw IllegalArgumentException.
     */
    public static enum DesktopPoolPowerPolicy {
        @ApiEnum("Ensure machines in the Desktop pool are always powered on. The connection server will monitor and power on machines as necessary.")
        ALWAYS_POWERED_ON,

        @ApiEnum("Power off when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
        POWER_OFF,

        @ApiEnum("Suspend when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
        SUSPEND,

        @ApiEnum("No action will be taken when user logs off.")
        TAKE_NO_POWER_ACTION
    }

    public static enum DesktopPoolDeleteOrRefreshMachineAfterLogoff {
        @ApiEnum("Delete the machine after user logoff.")
        DELETE,

        @ApiEnum("Never delete or refresh the machine in the desktop pool.")
        NEVER,

        @ApiEnum("Refresh the machine after user logoff.")
        REFRESH
    }

    /**
     * DiskRefreshPolicy holds the same names except AT_SIZE, so AT_SIZE is the one value with no
     * counterpart there by name.
     */
    public static enum DesktopPoolRefreshOsDiskAfterLogoff {
        @ApiEnum("The OS disk is refreshed every time the user logs off.")
        ALWAYS,

        @ApiEnum("The OS disk is refreshed when its current size reaches a specified "
                + "percentage of its maximum allowable size. The maximum size of a "
                + "linked clone's OS disk is the size of the replica's OS disk. With"
                + " this option, the size of the linked clone's OS disk in the datastore"
                + " is compared to maximum allowable size. This disk-utilization percentage"
                + " does not reflect disk usage that you might see inside the machine's "
                + "guest operating system.")
        AT_SIZE,

        @ApiEnum("The OS disk is refreshed at regular intervals of a specified number "
                + "of days. The number of days is counted from the last refresh, or "
                + "from the initial provisioning if no refresh has occurred yet. For "
                + "example, if the specified value is 3 days, and three days have passed "
                + "since the last refresh, the machine is refreshed after the user logs off.")
        EVERY,

        @ApiEnum("The OS disk is never refreshed.")
        NEVER
    }

    /**
     * Each constant pairs a name with a WIDTHxHEIGHT string. All the strings are different, so at
     * most one constant can match any input to getValueOf.
     */
    public static enum MonitorResolution {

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
         * Only the constructor assigns this field and only the getter reads it, so it never
         * changes after class initialization even though it is not final.
         */
        private String resolution;

        MonitorResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getResolution() {
            return resolution;
        }

        /**
         * Scans values() in declaration order with equalsIgnoreCase and returns the first match,
         * or WQXGA when nothing matches. Input "1920X1200" gives WUXGA because x and X compare
         * equal; "1920 x 1200" contains spaces, matches nothing and gives WQXGA. A null argument
         * also gives WQXGA, since equalsIgnoreCase returns false for null. Unlike valueOf, this
         * method therefore never throws and never returns null. A caller cannot tell a real
         * "2560x1600" match from the fallback by the result alone.
         */
        public static MonitorResolution getValueOf(final String resolution) {
            return Arrays.stream(values())
                    .filter(mr -> mr.getResolution().equalsIgnoreCase(resolution))
                    .findFirst()
                    .orElse(WQXGA);
        }
    }

    public static enum DesktopPoolUserAssignment {
        @ApiEnum("With dedicated assignment, a user returns to the same machine at each session.")
        DEDICATED,

        @ApiEnum("With floating assignment, a user may return to one of the available machines for the next session.")
        FLOATING
    }

    public static enum DesktopPoolProvisioningTime {
        @ApiEnum("Provision machines on demand.")
        ON_DEMAND,

        @ApiEnum("Provision all machines up-front.")
        UP_FRONT
    }

    /**
     * name() and getInternalName() differ for each constant. Nothing here maps an internal name
     * back to a constant, and valueOf on an internal name throws IllegalArgumentException because
     * valueOf matches constant names only.
     */
    public static enum ViewStorageAcceleratorDiskType {

        @ApiEnum("OS disks.")
        OS_DISKS("OS"),

        @ApiEnum("OS and persistent disks.")
        OS_AND_PERSISTENT_DISKS("UDD");

        private String internalName;

        ViewStorageAcceleratorDiskType(String internalName) {
            this.internalName = internalName;
        }

        public String getInternalName() {
            return this.internalName;
        }
    }

    /**
     * ALL is a constant alongside the seven days and equals none of them. Nothing in this enum
     * expands ALL into the individual days.
     */
    public static enum ViewStorageAcceleratorBlackoutTimeDays {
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
     * The constants are declared in alphabetical order, not by breadth from VM to GLOBAL, so
     * comparing ordinals does not rank the sharing scopes.
     */
    public static enum DesktopPoolTransparentPageSharingScope {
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
     * CLONE_PREP is described for instant clone pools, and NONE and SYS_PREP for full clone pools.
     * The enum itself does not enforce which pool type goes with which value.
     */
    public static enum DesktopPoolCustomizationType {
        @ApiEnum("Applicable To: Instant clone desktop pools.<br>"
                + "ClonePrep is a VMware system tool executed by Instant Clone Engine during a instant "
                + "clone machine deployment. ClonePrep personalizes each machine created from the Master image.")
        CLONE_PREP,

        @ApiEnum("Applicable To: Full clone desktop pools.<br>No customization.")
        NONE,

        @ApiEnum("Applicable To: Full clone desktop pools.<br>Microsoft Sysprep is a tool to deploy the configured "
                + "operating system installation from a base image. The machine can then be customized based on an "
                + "answer script. Sysprep can modify a larger number of configurable parameters than QuickPrep.")
        SYS_PREP;
    }

    /**
     * DesktopPoolOperation at the end of this interface repeats these six constants with the same
     * names and order. As a result, name() conversion works both ways and the ordinals line up.
     */
    public static enum DesktopPoolInstantCloneOperation {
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

    /**
     * The annotation ties SPECIFIED to up-front provisioning, but nothing here links this enum to
     * DesktopPoolProvisioningTime.
     */
    public static enum DesktopPoolNamingMethod {
        @ApiEnum("List of specified names. All provisioning is done up-front.")
        SPECIFIED,

        @ApiEnum("Naming pattern.")
        PATTERN
    }

    public static enum UsedVMPolicy {

        @ApiEnum("Allow virtual machines that were not cleanly logged off to become available without being refreshed.")
        ALLOW_WITHOUT_REFRESH,

        @ApiEnum("Automatically refresh virtual machines that were not cleanly logged off."
                + " Users can access these virtual machines after the refresh operation is completed.")
        AUTO_REFRESH,

        @ApiEnum("Mark virtual machines that were not cleanly logged off as \"Already used\""
                + " and block user access to them.")
        BLOCK_ACCESS
    }

    /**
     * The comma after MANUAL is legal Java and adds no constant, so this enum has two values. Its
     * MANUAL matches DesktopPoolType.MANUAL and AssignmentMethod.MANUAL by name only.
     */
    public static enum AWSCoreWorkspaceRunningMode {
        @ApiEnum("Billed monthly. Instant access to an always running WorkSpace.")
        ALWAYS_ON,

        @ApiEnum("Billed by the hour. WorkSpace starts and stops automatically at scheduled "
                + "duration if the workspace schedule specified.")
        MANUAL,
    }

    /**
     * DesktopPoolSource also has a LINKED_CLONE constant with the same annotation text, but the
     * two are distinct constants of unrelated types.
     */
    public static enum DiskType {
        @ApiEnum("The Desktop Pool uses full clone technology for provisioning the machines. Applicable for AUTOMATED type desktop pools.")
        FULL_CLONE,

        @ApiEnum("The Desktop Pool uses linked clone technology for provisioning the machines. Applicable for AUTOMATED type desktop pools.")
        LINKED_CLONE
    }

    public static enum Persistence {
        @ApiEnum("Persistence")
        PERSISTENCE,

        @ApiEnum("Non persistense")
        NON_PERSISTENCE
    }

    public static enum PowerPolicy {
        @ApiEnum("Ensure machines in the Desktop pool are always powered on. The connection server will monitor and power on machines as necessary.")
        ALWAYS_POWERED_ON,

        @ApiEnum("Power off when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
        POWER_OFF,

        @ApiEnum("Suspend when a user logs off or when desktop pool is no longer keeping a machine as a spare. This does not affect spare and newly provisioned machines.")
        SUSPEND,

        @ApiEnum("No action will be taken when user logs off.")
        TAKE_NO_POWER_ACTION,

        @ApiEnum("Desktops power operations are scheduled.")
        SCHEDULED
    }

    public static enum DiskRefreshPolicy {
        @ApiEnum("The OS disk is refreshed every time the user logs off.")
        ALWAYS,

        @ApiEnum("The OS disk is refreshed at regular intervals of a specified number "
                + "of days. The number of days is counted from the last refresh, or "
                + "from the initial provisioning if no refresh has occurred yet. For "
                + "example, if the specified value is 3 days, and three days have passed "
                + "since the last refresh, the machine is refreshed after the user logs off.")
        EVERY,

        @ApiEnum("The OS disk is never refreshed.")
        NEVER
    }

    public static enum AssignmentMethod {
        @ApiEnum("Automatic assignment of a user the first time they access the machine.")
        AUTOMATIC,

        @ApiEnum("Manual assignment of a user to the machine")
        MANUAL,

        @ApiEnum("Multiple users assignment to the machine")
        MULTI_USER
    }

    /**
     * Keeping this enum in step with DesktopPoolInstantCloneOperation keeps name-based conversion
     * between the two possible.
     */
    public static enum DesktopPoolOperation {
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

}
