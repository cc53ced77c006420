/*
 * Groups the enums used by the RDS server monitoring model: overall status, load preference and
 * detailed machine state. Each constant carries an @ApiEnum description string. Only
 * RDSServerState adds behaviour: a lenient lookup that turns a raw state string into a constant
 * and falls back to UNKNOWN instead of throwing. Enums nested in an interface are implicitly
 * public and static.
 */
package com.vmware.vdi.rest.monitor.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.Locale;

public interface RDSServerMonitorEnums {

    enum RDSServerStatus {
        @ApiEnum("RDS Server is reachable. All applications (defined on its farm) are verified installed on the RDS Server.")OK,
        @ApiEnum("RDS Server is reachable. Some applications are detected as not installed on the RDS Server.") WARNING,
        @ApiEnum("RDS Server is unreachable, or, none of the applications are installed.") ERROR,
        /**
         * Java allows the trailing comma after the last constant, and it has no effect.
         */
        @ApiEnum("RDS Server is disabled.") DISABLED,
    }

    /**
     * Constants are listed alphabetically, so ordinal() does not follow load level: HEAVY is 1,
     * LIGHT 2 and NORMAL 3.
     */
    enum LoadPreference {
        @ApiEnum("RDS Server is blocked and new sessions will not be accepted.") BLOCK,
        @ApiEnum("RDS Server is experiencing heavy load and should likely not be chosen for new sessions.") HEAVY,
        @ApiEnum("RDS Server is experiencing light load and is okay to be chosen for new sessions.") LIGHT,
        @ApiEnum("RDS Server is experiencing normal load and is okay to be chosen for new sessions.") NORMAL,
        @ApiEnum("RDS Server did not report a load preference. This is potentially a configuration issue if other RDS Servers in the same Farm do report load preferences.") UNKNOWN,
    }

    /**
     * UNKNOWN is also the fallback of getValueOf, so an unrecognised reported state reads the same
     * as one that could not be determined.
     */
    enum RDSServerState {
        @ApiEnum("The RDS Server has configuration error. Ex: Remote Desktop Service role is not enabled.") AGENT_CONFIG_ERROR,
        @ApiEnum("The RDS Server is configured for drain mode.") AGENT_DRAIN_MODE,
        @ApiEnum("The RDS Server is configured a mode to drain until restart.") AGENT_DRAIN_UNTIL_RESTART,
        @ApiEnum("The Horizon Agent is disabled.") AGENT_ERR_DISABLED,
        @ApiEnum("The RDS Server has an invalid domain.") AGENT_ERR_DOMAIN_FAILURE,
        @ApiEnum("The Horizon Agent has an invalid IP.") AGENT_ERR_INVALID_IP,
        @ApiEnum("The Horizon Agent needs reboot.") AGENT_ERR_NEED_REBOOT,
        @ApiEnum("Protocol such as RDP or PCoIP is not enabled.") AGENT_ERR_PROTOCOL_FAILURE,
        @ApiEnum("The Horizon Agent has started on the virtual machine, but other required services such as the display protocol are still starting.") AGENT_ERR_STARTUP_IN_PROGRESS,
        @ApiEnum("Horizon Agent has started on the machine, but is waiting for hybrid domain join.") AGENT_ERROR_WAIT_FOR_HYBRID_JOIN,
        @ApiEnum("Connection Server cannot establish communication with View Agent on a RDS Server.") AGENT_UNREACHABLE,
        @ApiEnum("The RDS Server cannot accept new sessions.") ALREADY_USED,
        @ApiEnum("The RDS Server is powered on and ready for an active connection.") AVAILABLE,
        @ApiEnum("The Horizon Agent version is blocked from establishing sessions.") BLOCKED_AGENT_VERSION,
        @ApiEnum("The RDS Server is in an active session.") CONNECTED,
        @ApiEnum("The RDS Server is being customized.") CUSTOMIZING,
        @ApiEnum("The RDS Server is marked for deletion. It will be deleted soon.") DELETING,
        @ApiEnum("The RDS Server is disabled.") DISABLED,
        @ApiEnum("Disabled RDS server still has some brokered sessions. It can still accept re-connections.") DISABLE_IN_PROGRESS,
        @ApiEnum("The RDS Server is in an active session but is disconnected.") DISCONNECTED,
        @ApiEnum("An unknown error occurred in the RDS Server.") ERROR,
        @ApiEnum("There is a RDS Server operation in progress.") IN_PROGRESS,
        @ApiEnum("The RDS Server is in maintenance mode.") MAINTENANCE,
        @ApiEnum("The RDS Server has been provisioned.") PROVISIONED,
        @ApiEnum("The RDS Server is being provisioned.") PROVISIONING,
        @ApiEnum("An error occurred during provisioning.") PROVISIONING_ERROR,
        @ApiEnum("Could not determine the state of the RDS Server.") UNKNOWN,
        @ApiEnum("The connection server is synchronizing state information with the agent.") VALIDATING,
        @ApiEnum("Connection Server is waiting to establish communication with View Agent on a RDS Server.") WAIT_FOR_AGENT;

        /**
         * Matching ignores case. Null, an empty string or text that names no constant gives
         * UNKNOWN. For example, "available" and "AVAILABLE" both give AVAILABLE, while "booting"
         * gives UNKNOWN.
         */
        public static RDSServerState getValueOf(String viewApiValue) {
            // A simple valueOf will throw errors if any wrong values.
            if (viewApiValue == null) {
                return UNKNOWN;
            }
            // Checking every name first means valueOf below is reached only for text that equals a
            // constant name apart from case.
            if (Arrays.stream(RDSServerState.values()).noneMatch(state -> state.name().equalsIgnoreCase(viewApiValue))) {
                return UNKNOWN;
            } else {
                return RDSServerState.valueOf(viewApiValue.toUpperCase(Locale.ROOT));
            }
        }
    }
}
