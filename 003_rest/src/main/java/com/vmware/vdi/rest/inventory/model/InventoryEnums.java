/*
 * Groups the inventory model's enumerations as nested enums of one interface; each constant
 * carries an @ApiEnum text. Most of the enums are plain constant sets. Five of them add a static
 * getValueOf that scans values() and compares each constant's name to the input ignoring case.
 * Four return null when nothing matches, and StorageOvercommit returns NONE instead.
 * InventoryOperationLogoffPolicy also stores a second string per constant, which differs from the
 * constant's name.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Nested enums declared in an interface are implicitly public and static, so callers reach them as
 * InventoryEnums.X without any instance.
 */
public interface InventoryEnums {
    enum DisconnectedSessionTimeoutPolicy {
        @ApiEnum("Logoff after the specified number of minutes after user disconnect.")
        AFTER,
        @ApiEnum("Immediately Logoff after user disconnect.")
        IMMEDIATELY,
        @ApiEnum("Do not logoff after user disconnect.")
        NEVER
    }

    /**
     * The immediate constant here is IMMEDIATE, while DisconnectedSessionTimeoutPolicy uses
     * IMMEDIATELY, so passing a name from one enum to the other's valueOf fails for that value.
     */
    enum EmptySessionTimeoutPolicy {
        @ApiEnum("Empty session will be disconnected after specified number of minutes.")
        AFTER,
        @ApiEnum("Empty session will be disconnected immediately.")
        IMMEDIATE,
        @ApiEnum("Empty session will never disconnected.")
        NEVER
    }

    enum InventoryOperation {
        @ApiEnum("An archive operation.")
        ARCHIVE,
        @ApiEnum("A persistent disk attach operation.")
        ATTACH,
        @ApiEnum("A persistent disk detach operation.")
        DETACH,
        @ApiEnum("A push image operation.")
        PUSH_IMAGE,
        @ApiEnum("A tagging operation.")
        TAGGING
    }

    /**
     * The constants are declared alphabetically, not in lifecycle order, so ordinal() and
     * compareTo follow the alphabet: CREATE sorts after COMPLETED.
     */
    enum InventoryOperationState {
        @ApiEnum("The operation has been cancelled.")
        CANCELLING,
        @ApiEnum("The operation has completed.")
        COMPLETED,
        @ApiEnum("The operation is being initiated.")
        CREATE,
        @ApiEnum("The operation has encountered an error.")
        FAULT,
        @ApiEnum("The operation has been paused.")
        HOLDING,
        @ApiEnum("The operation is in progress.")
        PROGRESSING,
        @ApiEnum("The operation is scheduled for future execution.")
        SCHEDULED,
        @ApiEnum("The operation is on standby for a selective resync.")
        STANDBY,
        @ApiEnum("The operation state is unrecognized.")
        UNDEFINED
    }

    /**
     * Each constant passes its own string to the constructor, so internalName is never null.
     */
    enum InventoryOperationLogoffPolicy {
        @ApiEnum("Users will be forced to log off when the system is ready to execute the operation. " +
                "Before being forcibly logged off, users may have a grace period in which to save their work which can " +
                "be configured in Global Settings.")
        FORCE_LOGOFF("immediate"),
        @ApiEnum("Wait for connected users to disconnect before the task starts." +
                " The operation starts immediately when there are no active sessions.")
        WAIT_FOR_LOGOFF("nextLogoff");

        /**
         * Set once per constant and differs from name(): FORCE_LOGOFF holds "immediate" and
         * WAIT_FOR_LOGOFF holds "nextLogoff".
         */
        private final String internalName;

        InventoryOperationLogoffPolicy(String internalName) {
            this.internalName = internalName;
        }

        /**
         * Returns the stored string, not the constant name, so code that needs the "immediate" or
         * "nextLogoff" form must call this rather than name().
         */
        public String getInternalName() {
            return this.internalName;
        }
    }

    enum DisplayProtocol {
        @ApiEnum("BLAST protocol.")
        BLAST,
        @ApiEnum("PCoIP protocol.")
        PCOIP,
        @ApiEnum("Microsoft Remote Desktop Protocol.")
        RDP,
        @ApiEnum("Pcoip ULTRA protocol.")
        ULTRA
    }

    enum PreLaunchSessionTimeoutPolicy {
        @ApiEnum("Pre-launched session is disconnected after specified number of minutes.")
        AFTER,
        @ApiEnum("Pre-launched session is never disconnected.")
        NEVER
    }

    enum ImageSource {
        @ApiEnum("Image was created in image catalog.")
        IMAGE_CATALOG,
        @ApiEnum("Image was created in virtual center.")
        VIRTUAL_CENTER
    }

    /**
     * Shares the names FAILED, READY and UNPUBLISHING with InstantCloneCurrentImageState, but they
     * are separate types, so the caller picks which enum parses a given text.
     */
    enum InstantClonePendingImageState {
        @ApiEnum("This is the state of the pending image if creation of instant clone operation has failed or timed out.")
        FAILED,
        @ApiEnum("This is the initial transient state of the pending image before instant clone creation operation has started.")
        PENDING_PUBLISH,
        @ApiEnum("This is the transient state of the pending image when creation of instant clone operation is going on.")
        PUBLISHING,
        @ApiEnum("This is the state of the pending image after successful publish of the pending image and before " +
                "that image has been upgraded to the current image. This is normally seen after successful publish for " +
                "a push image which has been scheduled to trigger at a later time.")
        READY,
        @ApiEnum("This is the state of the pending image after performing a selective resync operation, " +
                "in which the image may be applied to some VMs in the desktop pool/farm.")
        READY_HELD,
        @ApiEnum("This is the transient state of the pending image when instant clone delete or cluster edit " +
                "or datastore(s) edit operation(s) is going on.")
        UNPUBLISHING;

        /**
         * Scans values() in declaration order and returns the first constant whose name equals the
         * input ignoring case, so "ready_held" yields READY_HELD. equalsIgnoreCase returns false
         * for null, so null or unrecognised text yields null rather than the exceptions that
         * valueOf throws.
         */
        public static InstantClonePendingImageState getValueOf(String pendingParentImageState) {
            return Arrays.stream(values())
                    .filter(state -> state.name().equalsIgnoreCase(pendingParentImageState))
                    .findFirst()
                    .orElse(null);
        }
    }

    enum InstantCloneCurrentImageState {
        @ApiEnum("This is the state of the current image if instant clone delete operation has failed or timed out.")
        FAILED,
        @ApiEnum("This is the state of the current image before instant clone delete or cluster edit " +
                "or datastore(s) edit operation(s) begins.")
        PENDING_UNPUBLISH,
        @ApiEnum("This is the state of the current image after successful completion of creation operation. " +
                "At this stage the current image is ready to be used to create the instant clones. " +
                "Please note that this state is also reached from UNPUBLISHING state on successful completion of editing " +
                "of cluster or editing of datastore(s) operations.")
        READY,
        @ApiEnum(("This is the transient state of the current image when instant clone delete or cluster edit " +
                "or datastore(s) edit operation(s) is going on."))
        UNPUBLISHING;

        /**
         * Same case-insensitive scan as the pending-image lookup: "unpublishing" yields
         * UNPUBLISHING. A pending-only name such as "PUBLISHING" matches nothing here and yields
         * null.
         */
        public static InstantCloneCurrentImageState getValueOf(String currentParentImageState) {
            return Arrays.stream(values())
                    .filter(state -> state.name().equalsIgnoreCase(currentParentImageState))
                    .findFirst()
                    .orElse(null);
        }
    }

    enum StorageOvercommit {
        @ApiEnum("No overcommit.")
        NONE,
        @ApiEnum("Conservative.")
        CONSERVATIVE,
        @ApiEnum("Moderate.")
        MODERATE,
        @ApiEnum("Aggressive.")
        AGGRESSIVE,
        @ApiEnum("Unbounded.")
        UNBOUNDED;

        /**
         * Unlike the other lookups in this interface, a miss falls back to NONE, so callers never
         * receive null. "Moderate" yields MODERATE, while null or unknown text yields NONE, the
         * same as an explicit "NONE".
         */
        public static StorageOvercommit getValueOf(String overCommit) {
            return Arrays.stream(values())
                    .filter(storageOvercommit -> storageOvercommit.name().equalsIgnoreCase(overCommit))
                    .findFirst()
                    .orElse(NONE);
        }
    }

    enum MaxLabelsType {
        @ApiEnum("The network label assignment specification has no limit on the number of labels to assign.")
        UNLIMITED,
        @ApiEnum("The network label assignment specification has a limited number of labels to assign.")
        LIMITED
    }

    enum ApplicationInstallationStatus {
        @ApiEnum("The given application is installed on all RDS Servers/machines of a given farm/desktop pool.")
        SUCCESS,
        @ApiEnum("The given application is not installed on one or more RDS Servers/machines of a given farm/desktop pool.")
        NOT_INSTALLED
    }

    enum ResourceType {
        DESKTOP_POOL, FARM, APPLICATION_POOL
    }

    enum SpecifiedNamesValidationStatus {
        @ApiEnum("The given machine name and user name can be used.")
        SUCCESS,
        @ApiEnum("The given VM name is longer than 15 bytes.")
        VM_NAME_TOO_LONG,
        @ApiEnum("Invalid name for a VM.")
        INVALID_VM_NAME,
        @ApiEnum("Duplicate VM name.")
        DUPLICATE_VM_NAME,
        @ApiEnum("User name not found.")
        INVALID_USER_NAME,
        @ApiEnum("Duplicate user name.")
        DUPLICATE_USER_NAME
    }

    enum ShortcutLocations {
        @ApiEnum("Creates a Windows Start menu shortcut on the Windows client device.")
        START_MENU,
        @ApiEnum("Creates a shortcut on the desktop on the Windows client device.")
        DESKTOP
    }

    enum SessionTimeoutPolicy {
        @ApiEnum("Indicates application sessions will be disconnected either on reaching the global idle timeout " +
                "or on reaching the max session timeout.")
        DEFAULT,
        @ApiEnum("Indicates application sessions will not be disconnected either on reaching the global idle timeout " +
                "or on reaching the max session timeout.")
        NEVER
    }

    /**
     * Constants are listed alphabetically, so their ordinals say nothing about the order in which
     * an upgrade moves through them.
     */
    enum AgentUpgradeState {
        @ApiEnum("Agent upgrade task has ended.")
        DONE,
        @ApiEnum("Agent is downloading the upgrade binary.")
        DOWNLOAD,
        @ApiEnum("Agent has no logged in user.")
        NOLOGON,
        @ApiEnum("Agent is ready to be upgraded.")
        READY,
        @ApiEnum("Agent upgrade state is unknown.")
        UNKNOWN,
        @ApiEnum("Agent is upgrading.")
        UPDATING,
        @ApiEnum("Agent is waiting for user to logoff or for reboot to complete.")
        WAIT;

        /**
         * Stream.of(values()) gives the same scan as Arrays.stream used elsewhere. Matching
         * ignores case, and null or unknown text yields null, so callers must handle a null
         * result.
         */
        public static AgentUpgradeState getValueOf(String state) {
            return Stream.of(values())
                    .filter(upgradeState -> upgradeState.name().equalsIgnoreCase(state))
                    .findFirst()
                    .orElse(null);
        }
    }

    enum AgentUpgradeResult {
        @ApiEnum("Agent received duplicate upgrade request.")
        DUPLICATE,
        @ApiEnum("Agent upgrade has unknown error.")
        ERROR,
        @ApiEnum("Agent upgrade has failed.")
        FAILURE,
        @ApiEnum("Agent received invalid values for upgrade.")
        INVALID,
        @ApiEnum("Agent could not find upgrade request.")
        NOT_FOUND,
        @ApiEnum("Agent upgrade is OK.")
        OK,
        @ApiEnum("Preflight check failed for agent upgrade.")
        PREFLIGHTCHECK_FAILURE,
        @ApiEnum("Preflight check is in progress for agent upgrade.")
        PREFLIGHTCHECK_INPROGRESS,
        @ApiEnum("Preflight check succeeded for agent upgrade.")
        PREFLIGHTCHECK_OK,
        @ApiEnum("Agent upgrade is in progress.")
        PROGRESS,
        @ApiEnum("Agent upgrade result is unknown.")
        UNKNOWN;

        /**
         * Case-insensitive name match, for example "preflightcheck_ok" yields PREFLIGHTCHECK_OK.
         * Because of orElse(null), a miss returns null rather than the UNKNOWN constant.
         */
        public static AgentUpgradeResult getValueOf(String result) {
            return Stream.of(values())
                    .filter(upgradeResult -> upgradeResult.name().equalsIgnoreCase(result))
                    .findFirst()
                    .orElse(null);
        }
    }
}
