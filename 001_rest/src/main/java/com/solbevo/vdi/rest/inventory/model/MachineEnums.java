/*
 * Collects the machine-related enumerations of the inventory API as nested enums of one interface,
 * each constant carrying an ApiEnum description text. The conversion helpers follow two patterns:
 * methods built on the built-in valueOf (both MachineState helpers, MachinePowerState.getKey and
 * the getKey of MachineType and StorageAcceleratorState) throw on an unknown name, while the
 * getValueOf of MachineType, StorageAcceleratorState and AgentPairingState return null when
 * nothing matches. MachineType and StorageAcceleratorState translate between constant names and a
 * separate key, using a static map filled once when the enum class is initialised.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.HashMap;

public interface MachineEnums {

  public static enum MachineState {
    @ApiEnum("The Remote Desktop Services role is not enabled on the windows server.")
    AGENT_CONFIG_ERROR,

    @ApiEnum("RDS host is configured for drain mode. New connections are currently disabled.")
    AGENT_DRAIN_MODE,

    @ApiEnum("RDS host is configured for drain-until-restart mode.")
    AGENT_DRAIN_UNTIL_RESTART,

    @ApiEnum("Horizon Agent is disabled.")
    AGENT_ERROR_DISABLED,

    @ApiEnum("Horizon Agent has an invalid IP address.")
    AGENT_ERROR_INVALID_IP,

    @ApiEnum("Horizon Agent needs reboot.")
    AGENT_ERROR_NEEDS_REBOOT,

    @ApiEnum("Protocol such as BLAST, RDP or PCoIP is not enabled.")
    AGENT_ERROR_PROTOCOL_FAILURE,

    @ApiEnum(
        "Horizon Agent has started on the machine, but other required services such as the display protocol are still starting.")
    AGENT_ERROR_STARTUP_IN_PROGRESS,

    @ApiEnum("Horizon Agent has started on the machine, but is waiting for hybrid domain join.")
    AGENT_ERROR_WAIT_FOR_HYBRID_JOIN,

    @ApiEnum("The Remote Desktop Services domain failure.")
    AGENT_ERROR_DOMAIN_FAILURE,

    @ApiEnum("Horizon Connection Server cannot establish communication with Horizon Agent on the machine.")
    AGENT_UNREACHABLE,

    @ApiEnum("The machine is configured to have only one session which is currently in progress and cannot accept new sessions.")
    ALREADY_USED,

    @ApiEnum("The machine is powered on and ready for active connections.")
    AVAILABLE,

    @ApiEnum("The Horizon Agent version is blocked from establishing sessions.")
    BLOCKED_AGENT_VERSION,

    @ApiEnum("The machine is in an active session and has an active connection to a Horizon client.")
    CONNECTED,

    @ApiEnum("The machine which is from an automated desktop pool is being customized after provisioning.")
    CUSTOMIZING,

    @ApiEnum("The machine is marked for deletion.")
    DELETING,

    @ApiEnum("The machine is disabled.")
    DISABLED,

    @ApiEnum("Disabled Horizon Connection Server still has some Horizon brokered sessions. It can still accept re-connections.")
    DISABLE_IN_PROGRESS,

    @ApiEnum("The machine is in an active session, but it is disconnected from the Horizon client.")
    DISCONNECTED,

    @ApiEnum("An unknown error occurred in the machine.")
    ERROR,

    @ApiEnum("There is a machine operation in progress.")
    IN_PROGRESS,

    @ApiEnum("The machine is in maintenance mode. Users cannot log in or use the machine.")
    MAINTENANCE,

    @ApiEnum("The machine is powered off or suspended.")
    PROVISIONED,

    @ApiEnum("The machine is being provisioned.")
    PROVISIONING,

    @ApiEnum("An error occurred during provisioning.")
    PROVISIONING_ERROR,

    @ApiEnum("A user other than the assigned user is logged in to the machine in a dedicated desktop pool.")
    UNASSIGNED_USER_CONNECTED,

    @ApiEnum("A user other than the assigned user is logged in and disconnected from the machine in a dedicated desktop pool.")
    UNASSIGNED_USER_DISCONNECTED,

    @ApiEnum("Could not determine the state of the machine.")
    UNKNOWN,

    @ApiEnum("The Horizon Connection Server is synchronizing state information with the agent.")
    VALIDATING,

    @ApiEnum("Horizon Connection Server is waiting to establish communication with Horizon Agent for one of these cases - a virtual machine in a manual desktop pool, unmanaged machine or RDS server.")
    WAITING_FOR_AGENT;

    /**
     * Delegates to the built-in valueOf, so the match is exact and case-sensitive: "AVAILABLE"
     * gives AVAILABLE, while "available" or an unknown name throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static MachineState getValueOf(String machineState) {
      return MachineState.valueOf(machineState);
    }

    /**
     * Returns the constant's own name, so for a valid input the result equals the input
     * (getKey("CONNECTED") is "CONNECTED"); its effect is to reject unknown names with the same
     * exceptions as valueOf.
     */
    public static String getKey(String machineState) {
      return valueOf(machineState).name();
    }
  }

  public static enum MachineType {
    @ApiEnum("The machine is a managed virtual machine.")
    MANAGED_MACHINE("MANAGED_VIRTUAL_MACHINE"),

    @ApiEnum("The machine is an unmanaged physical or virtual machine.")
    UNMANAGED_MACHINE("UNMANAGED_MACHINE"),

    @ApiEnum("The machine is an AWS Core managed machine")
    AWS_CORE_MACHINE("AWS_CORE_MACHINE"),

    @ApiEnum("The machine is an capacity provider managed machine")
    CP_MANAGED("CP_MANAGED");

    /**
     * Stored as the lookup key of typeMap and returned by getKey; among the constants here it
     * differs from the constant name only for MANAGED_MACHINE.
     */
    private final String key;

    MachineType(String key) {
      this.key = key;
    }

    MachineType() {
      this.key = null;
    }

    /**
     * Looks the value up by key, not by constant name: "MANAGED_VIRTUAL_MACHINE" gives
     * MANAGED_MACHINE, but "MANAGED_MACHINE" gives null, as do null and any unknown value, since
     * the map holds no null key.
     */
    public static MachineType getValueOf(String viewApiValue) {
      if (typeMap.containsKey(viewApiValue)) {
        return typeMap.get(viewApiValue);
      }
      return null;
    }


    /**
     * The reverse direction: takes a constant name and returns its key, so
     * getKey("MANAGED_MACHINE") is "MANAGED_VIRTUAL_MACHINE"; an unknown name throws
     * IllegalArgumentException from valueOf.
     */
    public static String getKey(String machineType) {
      return valueOf(machineType).key;
    }

    /**
     * Built once when the enum class initialises, after all constants exist; the field must be
     * declared before the static block that fills it. A constant without a key is stored under its
     * name.
     */
    private static final HashMap<String, MachineType> typeMap = new HashMap<>();

    static {
      for (MachineType value : MachineType.values()) {
        if (value.key != null) {
          typeMap.put(value.key, value);
        } else {
          typeMap.put(value.name(), value);
        }
      }
    }


  }

  public static enum AgentPairingState {
    @ApiEnum("Agent pairing state is not available.")
    NOT_AVAILABLE,

    @ApiEnum("Agent pairing with Horizon Connection Server is in progress.")
    IN_PAIRING,

    @ApiEnum("Agent is paired and secured with a Horizon Connection Server.")
    PAIRED_AND_SECURED;

    public static AgentPairingState getValueOf(String agentState) {

      // Linear, case-insensitive match on the constant name, so "in_pairing" gives IN_PAIRING;
      // unlike the valueOf-based lookups it returns null for an unknown or null input instead of
      // throwing, because equalsIgnoreCase(null) is false.
      return Arrays.stream(AgentPairingState.values()).filter(state -> state.name().equalsIgnoreCase(agentState)).findFirst().orElse(null);
    }

  }

  public static enum MachinePowerState {
    @ApiEnum("The machine is powered off.")
    POWERED_OFF,

    @ApiEnum("The machine is powered on.")
    POWERED_ON,

    @ApiEnum("The machine is suspended.")
    SUSPENDED;


    /**
     * Like MachineState.getKey, returns the input unchanged when it names a constant and throws
     * from valueOf otherwise.
     */
    public static String getKey(String machinePowerState) {
      return valueOf(machinePowerState).name();
    }

  }

  public static enum StorageAcceleratorState {
    @ApiEnum("The machine cached data is updated.")
    CURRENT,

    @ApiEnum("The Storage Accelerator has encountered an error.")
    ERROR,

    @ApiEnum("The Storage Accelerator is off.")
    OFF,

    @ApiEnum("The machine cached data is not updated and requires regeneration.")
    OUT_OF_DATE("OUTOFDATE");

    /**
     * Only OUT_OF_DATE sets a key ("OUTOFDATE"); CURRENT, ERROR and OFF use the no-arg constructor
     * and so have a null key.
     */
    private final String key;

    StorageAcceleratorState(String key) {
      this.key = key;
    }

    StorageAcceleratorState() {
      this.key = null;
    }

    /**
     * Matches the stored map key: "OUTOFDATE" gives OUT_OF_DATE while "OUT_OF_DATE" gives null;
     * for the other constants the key is the name, so "OFF" gives OFF.
     */
    public static StorageAcceleratorState getValueOf(String viewApiValue) {
      if (stateMap.containsKey(viewApiValue)) {
        return stateMap.get(viewApiValue);
      }
      return null;
    }

    /**
     * For constants without a key this returns the name, as the map stores it, e.g. getKey("OFF")
     * is "OFF".
     */
    public static String getKey(String storageAcceleratorState) {
      StorageAcceleratorState state = valueOf(storageAcceleratorState);
      // The null check is needed because three constants have no key; getKey("OUT_OF_DATE")
      // returns "OUTOFDATE".
      return state.key != null ? state.key : state.name();
    }

    private static final HashMap<String, StorageAcceleratorState> stateMap = new HashMap<>();

    static {
      // Runs once at class initialisation, keying each constant by its key when present and by its
      // name otherwise, which is what lets getValueOf accept "OFF" as well as "OUTOFDATE".
      for (StorageAcceleratorState value : StorageAcceleratorState.values()) {
        if (value.key != null) {
          stateMap.put(value.key, value);
        } else {
          stateMap.put(value.name(), value);
        }
      }
    }
  }

  /**
   * Plain enum with no lookup helper; its descriptions state whether each reason still lets the
   * machine be recreated.
   */
  public static enum MachinePersistentDiskRecreateIncompatibleReason {

    @ApiEnum("Desktop pool has reached maximum pool size. Machine cannot be recreated with this incompatibility.")
    MAX_POOL_SIZE_VIOLATION,

    @ApiEnum("Two or more of the persistent disks are associated with the same desktop pool and user. Machine cannot be recreated with this incompatibility.")
    DUPLICATE_PERSISTENT_DISKS,

    @ApiEnum("Machine name exists in desktop pool. Machine can be recreated with this incompatibility.")
    MACHINE_NAME_EXISTS_IN_POOL,

    @ApiEnum("User assigned to the persistent disk is not entitled to the desktop pool. Machine can be recreated with this incompatibility.")
    PERSISTENT_DISK_USER_NOT_ENTITLED_TO_POOL,

    @ApiEnum("User assigned to the persistent disk is already assigned a machine from the desktop pool. Machine cannot be recreated with this incompatibility.")
    PERSISTENT_DISK_USER_ASSIGNED_TO_EXISTING_MACHINE_IN_POOL,

    @ApiEnum("Desktop pool is created with specified naming method. Machine can be recreated with this incompatibility.")
    SPECIFIED_NAMING_POOL,
  }

}
