package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enumerations shared between farms
 */
public interface FarmEnums {


    /**
     * Farm's type
     */
    public static enum FarmType {
        /**
         * Automated Farm
         */
        @ApiEnum("Automated Farm.")
        AUTOMATED,

        /**
         * Manual Farm
         */
        @ApiEnum("Manual Farm.")
        MANUAL
    }

    /**
     * Farm's source
     */
    public static enum FarmSource {

        /**
         * Farm uses instant clone technology
         */
        @ApiEnum("The Farm uses instant clone technology for provisioning the RDS Servers." +
                 "Applicable for AUTOMATED type Farms only.")
        INSTANT_CLONE,

        /**
         * Farm uses linked clone technology
         */
        @ApiEnum("The Farm uses linked clone technology for provisioning the RDS Servers." +
                 "Applicable for AUTOMATED type Farms only.")
        LINKED_CLONE,

        /**
         * Farm uses amazon WorkSpaces Core
         */
        @ApiEnum("The Farm uses AWS core as source for provisioning the machines.")
        AWS_CORE,

        /**
         * Farm's source is capacity provider
         */
        @ApiEnum("The Farm uses capacity provider as source for provisioning the RDS servers.")
        PRISM,

        /**
         * Farm's source is Hyper-V
         */
        @ApiEnum("Microsoft Hyper-V.")
        HYPER_V,
        
        /**
         * Farm's source is OpenShift
         */
        @ApiEnum("RedHat Openshift.")
        OPENSHIFT,
        
        /**
         * Farm's source is HPE VM Essentials
         */
        @ApiEnum("HPE VM Essentials.")
        HPE_VME,
        
        /**
         * Farm's source is Google Distributed Cloud
         */
        @ApiEnum("Google Distributed Cloud.")
        GDC,

        /**
         * Unknown source
         */
        @ApiEnum("Source is unknown.")
        UNKNOWN
    }

    /**
     * Farm's transparent page sharing scope
     */
    public static enum FarmTransparentPageSharingScope {
        /**
         * Allow inter-VM page sharing among VMs belonging to the same automated farm
         */
        @ApiEnum("Inter-VM page sharing among VMs belonging to the same automated farm is permitted.")
        FARM,

        /**
         * Allow inter-VM page sharing across all VMs on the same host
         */
        @ApiEnum("Inter-VM page sharing among all VMs on the same host is permitted.")
        GLOBAL,

        /**
         * Allow inter-VM page sharing among VMs belonging to the same Pod
         */
        @ApiEnum("Inter-VM page sharing among VMs belonging to the same Pod is permitted.")
        POD,

        /**
         * Disallow inter-VM page sharing
         */
        @ApiEnum("Inter-VM page sharing is not permitted.")
        VM
    }

    /**
     * Farm's instant clone maintenance operations enumeration
     */
    public static enum FarmInstantCloneOperation {
        /**
         * Farm's default [no-operations]
         */
        @ApiEnum("There is no current operation on the farm.")
        NONE,

        /**
         * Farm's initial published state
         */
        @ApiEnum("The farm has just been created and is undergoing initial publishing.")
        INITIAL_PUBLISH,

        /**
         * Recurring maintenance process state
         */
        @ApiEnum("Recurring maintenance operation is scheduled on the farm.")
        RECURRING_SCHEDULED_MAINTENANCE,

        /**
         * State operation pending cancellation
         */
        @ApiEnum("The recurring maintenance operation on the farm is being cancelled.")
        CANCEL_SCHEDULED_MAINTENANCE,

        /**
         * Infrastructure change state
         */
        @ApiEnum("A cluster or datastore change operation was requested for the farm.")
        INFRASTRUCTURE_CHANGE,

        /**
         * Final unpublish process state
         */
        @ApiEnum("A farm has been deleted and is undergoing final unpublishing.")
        FINAL_UNPUBLISH
    }

    /**
     * Supported recurring maintenance schedules
     */
    public static enum FarmRecurringMaintenancePeriod {

        /**
         * Daily maintenance
         */
        @ApiEnum("Daily recurring maintenance")
        DAILY,

        /**
         * Weekly maintenance
         */
        @ApiEnum("Weekly recurring maintenance")
        WEEKLY,

        /**
         * Monthly maintenance
         */
        @ApiEnum("Monthly recurring maintenance")
        MONTHLY
    }

    /**
     * Supported recurring maintenance modes
     */
    public static enum FarmInstantCloneMaintenanceMode {

        /**
         * Immediately or at once
         */
        @ApiEnum("All server VMs will be refreshed once, immediately or at user scheduled time.")
        IMMEDIATE,

        /**
         * Recurring operation mode
         */
        @ApiEnum("All server VMs will be periodically refreshed based on FarmInstantCloneRecurringMaintenancePeriod and StartTime")
        RECURRING
    }

    /**
     * Supported customization types
     */
    public static enum FarmCustomizationType {

        /**
         * Sysprep customization type
         */
        @ApiEnum("Applicable To: Instant clone automated Farms." +
                 "<br>Microsoft Sysprep is a tool to deploy the configured operating system installation from a base image." +
                 " The machine can then be customized based on an answer script.")
        SYS_PREP,

        /**
         * Clone prep customization type
         */
        @ApiEnum("Applicable To: Instant clone automated Farms." +
                 "<br>ClonePrep is a VMware system tool executed by Instant Clone Engine during a instant clone machine deployment." +
                 " ClonePrep personalizes each machine created from the Master image.")
        CLONE_PREP
    }

    /**
     * Supported Amazon WorkSpaces Core workspace running modes.Currently "ALWAYS_ON".
     */
    public static enum AWSCoreWorkspaceRunningMode {
        /**
         * The user's WorkSpace is always on.
         */
        @ApiEnum("Billed monthly. Instant access to an always running WorkSpace.")
        ALWAYS_ON
    }

    /**
     * Farm's operation enumeration
     */
    public static enum FarmOperation {

        /**
         * Farm's default [no-operations]
         */
        @ApiEnum("There is no current operation on the farm.")
        NONE,

        /**
         * Farm's initial published state
         */
        @ApiEnum("The farm has just been created and is undergoing initial publishing.")
        INITIAL_PUBLISH,

        /**
         * Recurring maintenance process state
         */
        @ApiEnum("Recurring maintenance operation is scheduled on the farm.")
        RECURRING_SCHEDULED_MAINTENANCE,

        /**
         * Scheduled Maintenance process state
         */
        @ApiEnum("Maintenance operation is scheduled on the farm.")
        SCHEDULED_MAINTENANCE,

        /**
         * State operation pending cancellation
         */
        @ApiEnum("The recurring maintenance operation on the farm is being cancelled.")
        CANCEL_SCHEDULED_MAINTENANCE,

        /**
         * Infrastructure change state
         */
        @ApiEnum("A cluster or datastore change operation was requested for the farm.")
        INFRASTRUCTURE_CHANGE,

        /**
         * Final unpublish process state
         */
        @ApiEnum("A farm has been deleted and is undergoing final unpublishing.")
        FINAL_UNPUBLISH
    }

    /**
     * Supported disk types
     */
    public static enum DiskType {

        /**
         * Instant clone disk type
         */
        @ApiEnum("The Farm uses instant clone technology for provisioning the RDS Servers." +
                 "Applicable for AUTOMATED type Farms only.")
        INSTANT_CLONE,

        /**
         * Linked clone disk type
         */
        @ApiEnum("The Farm uses linked clone technology for provisioning the machines or RDS hosts." +
                 " Applicable for AUTOMATED type farms only.")
        LINKED_CLONE,

        /**
         * Full clone disk type
         */
        @ApiEnum("The Farm uses full clone technology for provisioning the machines."+
                " Applicable for AUTOMATED type farms only.")
        FULL_CLONE
    }

    /**
     * Supported runningModes. Currently "ALWAYS_ON".
     */
    public static enum RunningMode {

        /**
         * The WorkSpace is always on.
         */
        @ApiEnum("Billed monthly. Instant access to an always running WorkSpace.")
        ALWAYS_ON
    }
}
