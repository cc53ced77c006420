/*
 * Declares the inventory API's enums as nested types of one interface, which makes each of them
 * implicitly public and static. Every constant outside ResourceType carries an ApiEnum text. Seven
 * enums add a static getValueOf that matches a string to a constant name, ignoring case. All of
 * these return null when nothing matches, except StorageOvercommit, which returns NONE.
 * AgentUpgradeResult's lookup also takes a preflight error code that can replace a preflight
 * failure, and InventoryOperationLogoffPolicy pairs each constant with a second string.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.stream.Stream;

/**
 * This interface encapsulates all enums used in inventory package.
 */
public interface InventoryEnums {
  /**
   * The only enum in this interface whose constants carry no ApiEnum text, and it has no string
   * lookup.
   */
  enum ResourceType {
    DESKTOP_POOL,
    FARM,
    APPLICATION_POOL,
  }

  /**
   * Status of validation of machine and user names.
   */
  enum SpecifiedNamesValidationStatus {
    /**
     * SUCCESS is the one constant meaning the names passed; each other constant names a distinct
     * reason a machine or user name was rejected.
     */
    @ApiEnum(value = "The given machine name and user name can be used.")
    SUCCESS,

    @ApiEnum(value = "The given VM name is longer than 15 bytes.")
    VM_NAME_TOO_LONG,

    @ApiEnum(value = "Invalid name for a VM.")
    INVALID_VM_NAME,

    @ApiEnum(value = "Duplicate VM name.")
    DUPLICATE_VM_NAME,

    @ApiEnum(value = "User name not found.")
    INVALID_USER_NAME,

    @ApiEnum(value = "Duplicate user name.")
    DUPLICATE_USER_NAME,
  }

  /**
   * Agent upgrade state.
   */
  enum AgentUpgradeState {
    @ApiEnum(value = "Agent upgrade task has ended.")
    DONE,

    @ApiEnum(value = "Agent is downloading the upgrade binary.")
    DOWNLOAD,

    @ApiEnum(value = "Agent has no logged in user.")
    NOLOGON,

    @ApiEnum(value = "Agent is ready to be upgraded.")
    READY,

    @ApiEnum(value = "Agent upgrade state is unknown.")
    UNKNOWN,

    @ApiEnum(value = "Agent is upgrading.")
    UPDATING,

    @ApiEnum(value = "Agent is waiting for user to logoff or for reboot to complete.")
    WAIT;

    /**
     * Scans the constants and returns the first whose name equals str, ignoring case, so "ready"
     * and "READY" both give READY. Unlike valueOf, it does not throw: an unknown string or null
     * gives null, since equalsIgnoreCase(null) is false.
     */
    public static AgentUpgradeState getValueOf(String str) {
      return Stream.of(AgentUpgradeState.values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(null);
    }
  }

  /**
   * Upgrade result code.
   */
  enum AgentUpgradeResult {
    @ApiEnum(value = "Agent received duplicate upgrade request.")
    DUPLICATE,

    @ApiEnum(value = "Agent upgrade has unknown error.")
    ERROR,

    @ApiEnum(value = "Agent upgrade has failed.")
    FAILURE,

    @ApiEnum(value = "Agent received invalid values for upgrade.")
    INVALID,

    @ApiEnum(value = "Agent could not find upgrade request.")
    NOT_FOUND,

    @ApiEnum(value = "Agent upgrade is OK.")
    OK,

    @ApiEnum(value = "Preflight check failed for agent upgrade.")
    PREFLIGHTCHECK_FAILURE,

    @ApiEnum(value = "Preflight check is in progress for agent upgrade.")
    PREFLIGHTCHECK_INPROGRESS,

    @ApiEnum(value = "Invalid or unreachable installer UNC path. Check access from the agent machine.")
    PREFLIGHT_ERR_INVALID_UNC_PATH,

    @ApiEnum(value = "Insufficient disk space on target device. Free space and retry.")
    PREFLIGHT_ERR_INSUFFICIENT_DISKSPACE,

    @ApiEnum(value = "Windows Update in progress. Try again later.")
    PREFLIGHT_ERR_WIN_UPDATE_INPROGRESS,

    @ApiEnum(value = "Pending reboot detected. Restart system and then retry.")
    PREFLIGHT_ERR_REBOOT_PENDING,

    @ApiEnum(value = "Preflight check succeeded for agent upgrade.")
    PREFLIGHTCHECK_OK,

    @ApiEnum(value = "Agent upgrade is in progress.")
    PROGRESS,

    @ApiEnum(value = "Agent upgrade result is unknown.")
    UNKNOWN;

    /**
     * First maps str to a constant by name, ignoring case, and yields null when nothing matches.
     * The code is looked up only if that step gives PREFLIGHTCHECK_FAILURE and a code is present.
     * For example, str "PreflightCheck_Failure" with code "preflight_err_reboot_pending" gives
     * PREFLIGHT_ERR_REBOOT_PENDING, while an unknown code keeps PREFLIGHTCHECK_FAILURE. For any
     * other first result, such as "ok", the code is ignored.
     */
    public static AgentUpgradeResult getValueOf(String str, String preflightErrorCode) {
      AgentUpgradeResult result = Stream.of(AgentUpgradeResult.values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst()
              .orElse(null);
      // When the result is PREFLIGHTCHECK_FAILURE, and we have the preflight error code, then we
      // use the preflight
      // error code as the result code instead. The preflight error code has the same permitted
      // values
      // as result codes.
      if (result == PREFLIGHTCHECK_FAILURE && preflightErrorCode != null) {
        // Falls back to PREFLIGHTCHECK_FAILURE, not null, so a known failure is kept even when its
        // detail code is unrecognised.
        result = Stream.of(AgentUpgradeResult.values())
                .filter(v -> v.name().equalsIgnoreCase(preflightErrorCode))
                .findFirst()
                .orElse(AgentUpgradeResult.PREFLIGHTCHECK_FAILURE);
      }
      // May be null only when str itself matched no constant.
      return result;
    }
  }

  /**
   * Has the same six constant names, in the same order, as PendingImageState. Passing one enum's
   * constant name() to the other enum's getValueOf therefore finds its counterpart.
   */
  enum InstantClonePendingImageState {
    @ApiEnum(value = "This is the state of the pending image if creation of instant clone operation has failed or timed out.")
    FAILED,

    @ApiEnum(value = "This is the initial transient state of the pending image before instant clone creation operation has started.")
    PENDING_PUBLISH,

    @ApiEnum(value = "This is the transient state of the pending image when creation of instant clone operation is going on.")
    PUBLISHING,

    @ApiEnum(value = "This is the state of the pending image after successful publish of the pending image and before that image has been "
        + "upgraded to the current image. This is normally seen after successful publish for a push image which has been scheduled to trigger at a later time.")
    READY,

    @ApiEnum(value = "This is the state of the pending image after performing a selective resync operation, in which the image may be applied to some VMs "
        + "in the desktop pool/farm.")
    READY_HELD,

    @ApiEnum(value = "This is the transient state of the pending image when instant clone delete or cluster edit or datastore(s) edit operation(s) is going on.")
    UNPUBLISHING;

    /**
     * Uses the same case-insensitive scan as AgentUpgradeState.getValueOf, returning null for null
     * or an unknown name.
     */
    public static InstantClonePendingImageState getValueOf(String str) {
      return Stream.of(values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(null);
    }
  }

  /**
   * Has four constants. Per its text, READY is reached both after creation and from UNPUBLISHING
   * after cluster or datastore edits.
   */
  enum InstantCloneCurrentImageState {
    @ApiEnum(value = "This is the state of the current image if instant clone delete operation has failed or timed out.")
    FAILED,

    @ApiEnum(value = "This is the state of the current image before instant clone delete or cluster edit or datastore(s) edit operation(s) begins.")
    PENDING_UNPUBLISH,

    @ApiEnum(value = "This is the state of the current image after successful completion of creation operation. At this stage the current image is "
        + "ready to be used to create the instant clones. Please note that this state is also reached from UNPUBLISHING state on "
        + "successful completion of editing of cluster or editing of datastore(s) operations.")
    READY,

    @ApiEnum(value = "This is the transient state of the current image when instant clone delete or cluster edit or datastore(s) edit operation(s) is going on.")
    UNPUBLISHING;

    public static InstantCloneCurrentImageState getValueOf(String str) {
      return Stream.of(values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(null);
    }
  }

  /**
   * Counterpart of InstantClonePendingImageState with the same names. Only the ApiEnum texts
   * differ, and UNPUBLISHING's text is word for word the same in both.
   */
  enum PendingImageState {
    @ApiEnum(value = "This is the state of the pending image if creation of clone operation has failed or timed out.")
    FAILED,

    @ApiEnum(value = "This is the initial transient state of the pending image before clone creation operation has started.")
    PENDING_PUBLISH,

    @ApiEnum(value = "This is the transient state of the pending image when creation of clone operation is going on.")
    PUBLISHING,

    @ApiEnum(value = "This is the state of the pending image after successful publish of the pending image and before that image has been "
        + "upgraded to the current image. This is normally seen after successful publish for a push image which has been scheduled to trigger at a later time.")
    READY,

    @ApiEnum(value = "This is the state of the pending image after performing a selective resync operation, in which the image may be applied to some VMs "
        + "in the desktop pool/farm.")
    READY_HELD,

    @ApiEnum(value = "This is the transient state of the pending image when instant clone delete or cluster edit or datastore(s) edit operation(s) is going on.")
    UNPUBLISHING;

    public static PendingImageState getValueOf(String str) {
      return Stream.of(values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(null);
    }
  }

  /**
   * No lookup helper is declared here. Enum.valueOf on this enum is case-sensitive and throws
   * IllegalArgumentException for an unknown name.
   */
  enum SessionTimeoutPolicy {
    @ApiEnum(value = "Indicates application sessions will be disconnected either on reaching the global idle timeout or on reaching the max session timeout.")
    DEFAULT,

    @ApiEnum(value = "Indicates application sessions will not be disconnected either on reaching the global idle timeout or on reaching the max session timeout.")
    NEVER,
  }

  /**
   * Shortcut location types.
   */
  enum ShortcutLocations {
    @ApiEnum(value = "Creates a Windows Start menu shortcut on the Windows client device.")
    START_MENU,

    @ApiEnum(value = "Creates a shortcut on the desktop on the Windows client device.")
    DESKTOP
  }

  enum NamingMethod {
    @ApiEnum(value = "List of specified names. All provisioning is done up-front.")
    SPECIFIED,

    @ApiEnum(value = "Naming pattern.")
    PATTERN
  }

  /**
   * Its two constants are the values of InstalledApplicationValidationInfo.status.
   */
  enum ApplicationInstallationStatus {
    @ApiEnum(value = "The given application is installed on all RDS Servers/machines of a given farm/desktop pool.")
    SUCCESS,

    @ApiEnum(value = "The given application is not installed on one or more RDS Servers/machines of a given farm/desktop pool.")
    NOT_INSTALLED
  }

  enum DisplayProtocol {
    @ApiEnum(value = "BLAST protocol.")
    BLAST,

    @ApiEnum(value = "PCoIP protocol.")
    PCOIP,

    @ApiEnum(value = "Microsoft Remote Desktop Protocol.")
    RDP,

    @ApiEnum(value = "Pcoip ULTRA protocol.")
    ULTRA;
  }

  /**
   * BOTH is a separate constant covering internal and external users together, not a combination
   * of the other two.
   */
  enum AccessPath {
    @ApiEnum(value = "Users from both internal/external network locations are allowed.")
    BOTH,

    @ApiEnum(value = "Users from internal network location are allowed.")
    INTERNAL,

    @ApiEnum(value = "Users from external network location are allowed.")
    EXTERNAL
  }

  enum StorageOvercommit {
    @ApiEnum(value = "No overcommit.")
    NONE,

    @ApiEnum(value = "Conservative.")
    CONSERVATIVE,

    @ApiEnum(value = "Moderate.")
    MODERATE,

    @ApiEnum(value = "Aggressive.")
    AGGRESSIVE,

    @ApiEnum(value = "Unbounded.")
    UNBOUNDED;

    /**
     * Unlike the other lookups, it never returns null: an unmatched or null string gives NONE. So
     * "aggressive" gives AGGRESSIVE but "extreme" gives NONE, and the result cannot tell a bad
     * string from an explicit "none".
     */
    public static StorageOvercommit getValueOf(String str) {
      return Stream.of(values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(NONE);
    }
  }

  enum MaxLabelsType {
    @ApiEnum(value = "The network label assignment specification has no limit on the number of labels to assign.")
    UNLIMITED,

    @ApiEnum(value = "The network label assignment specification has a limited number of labels to assign.")
    LIMITED
  }

  /**
   * Uses IMMEDIATE where DisconnectedSessionTimeoutPolicy uses IMMEDIATELY, so matching the two
   * enums by constant name does not pair up that value.
   */
  enum EmptySessionTimeoutPolicy {
    @ApiEnum(value = "Empty session will be disconnected after specified number of minutes.")
    AFTER,

    @ApiEnum(value = "Empty session will be disconnected immediately.")
    IMMEDIATE,

    @ApiEnum(value = "Empty session will never disconnected.")
    NEVER
  }

  /**
   * As in the two neighbouring policies, AFTER refers to a minute count that this enum does not
   * hold.
   */
  enum PreLaunchSessionTimeoutPolicy {
    @ApiEnum(value = "Pre-launched session is disconnected after specified number of minutes.")
    AFTER,

    @ApiEnum(value = "Pre-launched session is never disconnected.")
    NEVER
  }

  enum DisconnectedSessionTimeoutPolicy {

    @ApiEnum(value = "Logoff after the specified number of minutes after user disconnect.")
    AFTER,

    @ApiEnum(value = "Immediately Logoff after user disconnect.")
    IMMEDIATELY,

    @ApiEnum(value = "Do not logoff after user disconnect.")
    NEVER
  }

  enum ImageSource {
    @ApiEnum(value = "Image was created in image catalog.")
    IMAGE_CATALOG,

    @ApiEnum(value = "Image was created in virtual center.")
    VIRTUAL_CENTER
  }

  /**
   * UNDEFINED exists for unrecognized states, yet getValueOf below returns null, not UNDEFINED,
   * for a string it cannot match.
   */
  enum InventoryOperationState {


    @ApiEnum(value = "The operation has been cancelled.")
    CANCELLING,

    @ApiEnum(value = "The operation has completed.")
    COMPLETED,

    @ApiEnum(value = "The operation is being initiated.")
    CREATE,

    @ApiEnum(value = "The operation has encountered an error.")
    FAULT,

    @ApiEnum(value = "The operation has been paused.")
    HOLDING,

    @ApiEnum(value = "The operation is in progress.")
    PROGRESSING,

    @ApiEnum(value = "The operation is scheduled for future execution.")
    SCHEDULED,

    @ApiEnum(value = "The operation is on standby for a selective resync.")
    STANDBY,

    @ApiEnum(value = "The operation state is unrecognized.")
    UNDEFINED;

    public static InventoryOperationState getValueOf(String str) {
      return Stream.of(values())
              .filter(v -> v.name().equalsIgnoreCase(str))
              .findFirst().orElse(null);
    }
  }

  enum InventoryOperation {
    @ApiEnum(value = "An archive operation.")
    ARCHIVE,

    @ApiEnum(value = "A persistent disk attach operation.")
    ATTACH,

    @ApiEnum(value = "A persistent disk detach operation.")
    DETACH,

    @ApiEnum(value = "A push image operation.")
    PUSH_IMAGE,

    @ApiEnum(value = "A tagging operation.")
    TAGGING
  }

  /**
   * Each constant pairs its public name with a second, fixed string: FORCE_LOGOFF with "immediate"
   * and WAIT_FOR_LOGOFF with "nextLogoff".
   */
  enum InventoryOperationLogoffPolicy {
    @ApiEnum(value = "Users will be forced to log off when the system is ready to execute the operation. "
        + "Before being forcibly logged off, users may have a grace period in which to save their work which can be configured in Global Settings.")
    FORCE_LOGOFF("immediate"),

    @ApiEnum(value = "Wait for connected users to disconnect before the task starts. "
        + "The operation starts immediately when there are no active sessions.")
    WAIT_FOR_LOGOFF("nextLogoff");

    /**
     * Final and set once by the enum constructor, so it cannot change at run time. No lookup from
     * this string back to a constant is declared.
     */
    private final String internalName;

    /**
     * Enum constructors are implicitly private, and only the two constant declarations above call
     * this one.
     */
    InventoryOperationLogoffPolicy(String internalName) {
      this.internalName = internalName;
    }

    /**
     * Returns the paired string, not name(); for example, WAIT_FOR_LOGOFF.getInternalName() is
     * "nextLogoff".
     */
    public String getInternalName() {
      return internalName;
    }
  }
}
