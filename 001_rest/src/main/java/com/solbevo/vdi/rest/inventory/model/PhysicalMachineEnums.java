/*
 * Maps machine state strings to PhysicalMachineState constants, falling back to UNKNOWN, and gives
 * each registration method its own way to register a physical machine, key it and name it in
 * events. State lookup goes through a static map that is filled once when the enum class
 * initializes. The registration constants pass the actual work to RegistrationHelper and choose
 * which spec fields to hand over. COMPUTER_SID also reads the AD computer map and takes its
 * display name from the registration result, so for that method register must run before
 * getEventDisplayName.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.adamwrapper.objects.AdComputer;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.inventory.helper.RegistrationHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public interface PhysicalMachineEnums {
    enum PhysicalMachineState {

        @ApiEnum("The Remote Desktop Services role is not enabled on the windows server.")
        AGENT_CONFIG_ERROR,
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
        @ApiEnum("Horizon Connection Server cannot establish communication with Horizon Agent on the machine.")
        AGENT_UNREACHABLE,
        @ApiEnum("The machine is powered on and ready for active connections.")
        AVAILABLE,
        @ApiEnum("The machine is in an active session and has an active connection to a Horizon client.")
        CONNECTED,
        @ApiEnum("The machine is disabled.")
        DISABLED,
        @ApiEnum("The machine is in an active session, but it is disconnected from the Horizon client.")
        DISCONNECTED,
        @ApiEnum("A user other than the assigned user is logged in to the machine in a dedicated desktop pool.")
        UNASSIGNED_USER_CONNECTED,
        @ApiEnum("A user other than the assigned user is logged in and disconnected from the machine in a dedicated desktop pool.")
        UNASSIGNED_USER_DISCONNECTED,
        @ApiEnum("Could not determine the state of the machine.")
        UNKNOWN,
        @ApiEnum("The Horizon Connection Server is synchronizing state information with the agent.")
        VALIDATING,
        @ApiEnum("RDS host is configured for drain mode. New connections are currently disabled.")
        AGENT_DRAIN_MODE,
        @ApiEnum("RDS host is configured for drain-until-restart mode.")
        AGENT_DRAIN_UNTIL_RESTART;

        /**
         * Null for constants built with the no-argument constructor; the static block then uses
         * the constant name in its place.
         */
        private final String key;
        /**
         * Filled in the static block rather than in the constructors because an enum's
         * constructors run before its later static fields are initialized, so the map would still
         * be null there.
         */
        private static final HashMap<String, PhysicalMachineState> stateMap = new HashMap<>();

        static {
            for (PhysicalMachineState value : values()) {
                // Each constant is stored under its key if set, else under its name. A later put
                // with the same string would replace an earlier one, so keys and names must stay
                // distinct across constants.
                stateMap.put(Objects.requireNonNullElseGet(value.key, value::name), value);
            }
        }

        PhysicalMachineState(String key) {
            this.key = key;
        }

        PhysicalMachineState() {
            this.key = null;
        }

        /**
         * Matches exactly and is case-sensitive. "AVAILABLE" gives AVAILABLE, while "available",
         * an unlisted string or null gives UNKNOWN, since no null key is ever stored, so the
         * result is never null.
         */
        public static PhysicalMachineState getValueOf(String viewApiValue) {
            if (stateMap.containsKey(viewApiValue)) {
                return stateMap.get(viewApiValue);
            }
            return UNKNOWN;
        }
    }

    /**
     * Each constant overrides all three abstract methods, so a new constant needs a body for each
     * one.
     */
    enum PhysicalMachineRegistrationMethod {
        @ApiEnum("The physical machine is registered using the AD computer SID.")
        COMPUTER_SID {
            @Override
            public PhysicalMachineRegisterInfo register(RegistrationHelper registrationHelper,
                                                        PhysicalMachineRegisterSpecV2 spec,
                                                        Map<String, AdComputer> adComputers) {
                // Passes the whole AD computer map along with the spec's computer SID and leaves
                // the matching to the helper.
                return registrationHelper.registerMachineByComputerSid(spec.getComputerSid(), adComputers);
            }

            @Override
            public String getKey(PhysicalMachineRegisterSpecV2 spec) {
                return spec.getComputerSid();
            }

            @Override
            public String getEventDisplayName(PhysicalMachineRegisterSpecV2 spec, PhysicalMachineRegisterInfo physicalMachineRegisterInfo) {
                // Takes the DNS name from the registration result rather than from the spec, so it
                // needs the PhysicalMachineRegisterInfo returned by register and throws
                // NullPointerException if given null.
                return physicalMachineRegisterInfo.getComputerDnsName();
            }
        },
        @ApiEnum("The physical machine is registered using the DNS name.")
        MANUAL {
            @Override
            public PhysicalMachineRegisterInfo register(RegistrationHelper registrationHelper,
                                                        PhysicalMachineRegisterSpecV2 spec,
                                                        Map<String, AdComputer> adComputer) {
                // Ignores the AD computer map and registers from the DNS name, operating system
                // and description in the spec.
                return registrationHelper.registerMachine(spec.getDnsName(), spec.getOperatingSystem(), spec.getDescription());
            }

            @Override
            public String getKey(PhysicalMachineRegisterSpecV2 spec) {
                return spec.getDnsName();
            }

            @Override
            public String getEventDisplayName(PhysicalMachineRegisterSpecV2 spec, PhysicalMachineRegisterInfo physicalMachineRegisterInfo) {
                // Ignores the registration result; for this method the key and the display name
                // are both the spec's DNS name.
                return spec.getDnsName();
            }
        };

        public abstract PhysicalMachineRegisterInfo register(RegistrationHelper registrationHelper, PhysicalMachineRegisterSpecV2 spec,
                                                             Map<String, AdComputer> adComputer);

        public abstract String getKey(PhysicalMachineRegisterSpecV2 spec);

        public abstract String getEventDisplayName(PhysicalMachineRegisterSpecV2 spec, PhysicalMachineRegisterInfo physicalMachineRegisterInfo);
    }
}
