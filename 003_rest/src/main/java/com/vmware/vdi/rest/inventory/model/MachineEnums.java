/*
 * Enumerations for machine state, type, pairing, power, storage accelerator and persistent-disk
 * recreate checks. MachineState, MachineType and StorageAcceleratorState let some constants carry
 * a key that differs from the constant name. Each of these three builds a static HashMap once,
 * from key or name to constant, and looks inputs up in it exactly and case-sensitively. Their
 * getKey methods go the other way: valueOf parses a constant name, and the method returns either
 * that name or the stored key. AgentPairingState instead scans names ignoring case.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.HashMap;

public interface MachineEnums {
    /**
     * Constants built with a string argument store it as key, and the rest store null, so the
     * lookup map registers them under name().
     */
    enum MachineState {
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
        AGENT_ERROR_NEEDS_REBOOT("AGENT_ERROR_NEED_REBOOT"),
        @ApiEnum("Protocol such as BLAST, RDP or PCoIP is not enabled.")
        AGENT_ERROR_PROTOCOL_FAILURE,
        @ApiEnum("Horizon Agent has started on the machine, but other required services such as the display protocol are still starting.")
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
        @ApiEnum("Horizon Connection Server is waiting to establish communication with Horizon Agent " +
                "for one of these cases - a virtual machine in a manual desktop pool, unmanaged machine or RDS server.")
        WAITING_FOR_AGENT("WAIT_FOR_AGENT");

        // View API value, when it differs from the constant name
        private final String key;
        /**
         * Filled in a static block because enum constructors may not touch non-constant static
         * fields; by the time this block runs, every constant exists.
         */
        private final static HashMap<String, MachineState> stateMap;
        static {
            stateMap = new HashMap<>();
            // Each constant goes in exactly once, under its key if set, otherwise under its name.
            // AGENT_ERROR_NEEDS_REBOOT is stored only under "AGENT_ERROR_NEED_REBOOT" and
            // WAITING_FOR_AGENT only under "WAIT_FOR_AGENT".
            for (MachineState value : MachineState.values()) {
                if (value.key != null) {
                    stateMap.put(value.key, value);
                }
                else {
                    stateMap.put(value.name(), value);
                }
            }
        }

        MachineState(String key) {
            this.key = key;
        }

        MachineState() {
            this.key = null;
        }

        /**
         * Exact, case-sensitive map lookup. "WAIT_FOR_AGENT" yields WAITING_FOR_AGENT, while
         * "WAITING_FOR_AGENT", "wait_for_agent" and null all miss and yield UNKNOWN, because no
         * null key is ever stored.
         */
        public static MachineState getValueOf(String viewApiValue) {
            if (stateMap.containsKey(viewApiValue)) {
                return stateMap.get(viewApiValue);
            }
            return UNKNOWN;
        }

        /**
         * Parses a constant name and returns that same name, never the key: "WAITING_FOR_AGENT"
         * returns "WAITING_FOR_AGENT". Any input that is not an exact constant name makes valueOf
         * throw IllegalArgumentException, and null makes it throw NullPointerException.
         */
        public static String getKey(String machineState) {
            return MachineState.valueOf(machineState).name();
        }
    }

    /**
     * Only MANAGED_MACHINE has a key, so it is looked up by "MANAGED_VIRTUAL_MACHINE" and the
     * other two by their names.
     */
    enum MachineType {
        @ApiEnum("The machine is a managed virtual machine.")
        MANAGED_MACHINE("MANAGED_VIRTUAL_MACHINE"),
        @ApiEnum("The machine is an unmanaged physical or virtual machine.")
        UNMANAGED_MACHINE,
        @ApiEnum("The machine is an AWS Core managed machine")
        AWS_CORE_MACHINE;

        // View API value, when it differs from the constant name
        private final String key;
        private final static HashMap<String, MachineType> typeMap;
        static {
            typeMap = new HashMap<>();
            for (MachineType value : MachineType.values()) {
                if (value.key != null) {
                    typeMap.put(value.key, value);
                }
                else {
                    typeMap.put(value.name(), value);
                }
            }
        }

        MachineType(String key) {
            this.key = key;
        }

        MachineType() {
            this.key = null;
        }

        /**
         * Exact, case-sensitive lookup that returns null on a miss, not a fallback constant:
         * "MANAGED_MACHINE" misses because that constant is stored under its key.
         */
        public static MachineType getValueOf(String viewApiValue) {
            if (typeMap.containsKey(viewApiValue)) {
                return typeMap.get(viewApiValue);
            }
            return null;
        }

        /**
         * Returns the stored key, so "MANAGED_MACHINE" gives "MANAGED_VIRTUAL_MACHINE", but
         * "UNMANAGED_MACHINE" and "AWS_CORE_MACHINE" give null. An unknown name makes valueOf
         * throw.
         */
        public static String getKey(String machineType) {
            return MachineType.valueOf(machineType).key;
        }
    }

    enum AgentPairingState {
        @ApiEnum("Agent pairing state is not available.")
        NOT_AVAILABLE,
        @ApiEnum("Agent pairing with Horizon Connection Server is in progress.")
        IN_PAIRING,
        @ApiEnum("Agent is paired and secured with a Horizon Connection Server.")
        PAIRED_AND_SECURED;

        /**
         * Case-insensitive scan of the names: "in_pairing" yields IN_PAIRING. Null or unknown text
         * yields null, not NOT_AVAILABLE.
         */
        public static AgentPairingState getValueOf(String agentState) {
            return Arrays.stream(values())
                    .filter(state -> state.name().equalsIgnoreCase(agentState))
                    .findFirst()
                    .orElse(null);
        }
    }

    enum MachinePowerState {
        @ApiEnum("The machine is powered off.")
        POWERED_OFF,
        @ApiEnum("The machine is powered on.")
        POWERED_ON,
        @ApiEnum("The machine is suspended.")
        SUSPENDED;

        /**
         * Returns its input unchanged whenever it names a constant, so in effect it only checks
         * the name. Invalid or null input throws from valueOf.
         */
        public static String getKey(String machinePowerState) {
            return MachinePowerState.valueOf(machinePowerState).name();
        }
    }

    enum StorageAcceleratorState {
        @ApiEnum("The machine cached data is updated.")
        CURRENT,
        @ApiEnum("The Storage Accelerator has encountered an error.")
        ERROR,
        @ApiEnum("The Storage Accelerator is off.")
        OFF,
        @ApiEnum("The machine cached data is not updated and requires regeneration.")
        OUT_OF_DATE("OUTOFDATE");

        // View API value, when it differs from the constant name
        private final String key;
        /**
         * Built the same way as MachineState's map: OUT_OF_DATE is registered only under
         * "OUTOFDATE", and the other three under their names.
         */
        private final static HashMap<String, StorageAcceleratorState> stateMap;
        static {
            stateMap = new HashMap<>();
            for (StorageAcceleratorState value : StorageAcceleratorState.values()) {
                if (value.key != null) {
                    stateMap.put(value.key, value);
                }
                else {
                    stateMap.put(value.name(), value);
                }
            }
        }

        StorageAcceleratorState(String key) {
            this.key = key;
        }

        StorageAcceleratorState() {
            this.key = null;
        }

        /**
         * "OUTOFDATE" yields OUT_OF_DATE, while "OUT_OF_DATE" misses and, like lowercase or null
         * input, yields null.
         */
        public static StorageAcceleratorState getValueOf(String viewApiValue) {
            if (stateMap.containsKey(viewApiValue)) {
                return stateMap.get(viewApiValue);
            }
            return null;
        }

        /**
         * Gives "OUTOFDATE" for "OUT_OF_DATE" and null for CURRENT, ERROR and OFF, which have no
         * key. Names that are not constants throw from valueOf.
         */
        public static String getKey(String storageAcceleratorState) {
            return StorageAcceleratorState.valueOf(storageAcceleratorState).key;
        }
    }

    enum MachinePersistentDiskRecreateIncompatibleReason {
        @ApiEnum("Desktop pool has reached maximum pool size. Machine cannot be recreated with this incompatibility.")
        MAX_POOL_SIZE_VIOLATION,
        @ApiEnum("Two or more of the persistent disks are associated with the same desktop pool and user. " +
                "Machine cannot be recreated with this incompatibility.")
        DUPLICATE_PERSISTENT_DISKS,
        @ApiEnum("Machine name exists in desktop pool. Machine can be recreated with this incompatibility.")
        MACHINE_NAME_EXISTS_IN_POOL,
        @ApiEnum("User assigned to the persistent disk is not entitled to the desktop pool. " +
                "Machine can be recreated with this incompatibility.")
        PERSISTENT_DISK_USER_NOT_ENTITLED_TO_POOL,
        @ApiEnum("User assigned to the persistent disk is already assigned a machine from the desktop pool. " +
                "Machine cannot be recreated with this incompatibility.")
        PERSISTENT_DISK_USER_ASSIGNED_TO_EXISTING_MACHINE_IN_POOL,
        @ApiEnum("Desktop pool is created with specified naming method. " +
                "Machine can be recreated with this incompatibility.")
        SPECIFIED_NAMING_POOL
    }
}
