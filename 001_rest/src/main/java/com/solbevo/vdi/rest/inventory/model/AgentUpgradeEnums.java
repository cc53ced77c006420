package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Arrays;

/**
 * The interface Agent upgrade enums.
 */
public interface AgentUpgradeEnums {
    /**
     * The enum Agent name.
     */
    enum AgentName {
        /** App Volumes agent name. */
        @ApiEnum("App Volumes Agent")
        @JsonProperty("App-Volumes-Agent")
        APP_VOLUME("App-Volumes-Agent"),

        /** Deem agent name. */
        @ApiEnum("Solbevo Telemetry Agent")
        @JsonProperty("Solbevo-Telemetry-Agent")
        DEEM("Solbevo-Telemetry-Agent"),

        /** DEM agent name. */
        @ApiEnum("DEM Agent")
        @JsonProperty("DEM-Agent")
        DEM_AGENT("DEM-Agent"),

        /** Horizon agent name. */
        @ApiEnum("Horizon Enterprise Agent")
        @JsonProperty("Horizon-Enterprise-Agent")
        HORIZON_AGENT("Horizon-Enterprise-Agent");

        /**
         * This is a legacy alias accepted on input only. No constant carries it as its wire name,
         * so getAgentName never returns it.
         */
        private static final String HZE_AGENT = "HZE-Agent";
        private final String agentName;

        AgentName(final String agentName) {
            this.agentName = agentName;
        }

        /**
         * Gets agent name.
         *
         * @return the agent name
         */
        public String getAgentName() {
            return agentName;
        }

        /**
         * From json agent name.
         *
         * @param agentName the agent name
         * @return the agent name
         */
        @JsonCreator
        public static AgentName fromJson(final String agentName) {
            // An empty or null name is a payload error here. getValueOf handles the same input
            // differently by defaulting.
            if (agentName == null || agentName.isEmpty()) {
                throw new BadPayloadException("inventory.agent-installer-package.metadata.invalid.agent.error", null);
            }
            // The match is exact and case-sensitive, so "dem-agent" is rejected here.
            // getValueOfValidation accepts that value because it ignores case.
            return switch (agentName) {
                case HZE_AGENT, "Horizon-Enterprise-Agent" -> HORIZON_AGENT;
                case "Solbevo-Telemetry-Agent" -> DEEM;
                case "App-Volumes-Agent" -> APP_VOLUME;
                case "DEM-Agent" -> DEM_AGENT;
                default -> throw new BadPayloadException(
                        "inventory.agent-installer-package.metadata.invalid.agent.error", null);
            };
        }

        /**
         * Gets value of.
         *
         * @param agentName the agent name
         * @return the value of
         */
        public static AgentName getValueOf(final String agentName) {
            // This method is lenient. Null, empty and unknown names all fall back to HORIZON_AGENT
            // and never throw. For example, getValueOf("foo") returns HORIZON_AGENT.
            if (agentName == null || agentName.isEmpty()) {
                return HORIZON_AGENT;
            }
            // This lookup does not know the HZE-Agent alias, but that name still ends up as
            // HORIZON_AGENT through the fallback.
            return Arrays.stream(AgentName.values())
                    .filter(value -> value.getAgentName().equalsIgnoreCase(agentName))
                    .findFirst()
                    .orElse(HORIZON_AGENT);
        }

        /**
         * Gets value of.
         * The agent name must match one of the known names, except "HZE-Agent", which maps to the Horizon agent.
         *
         * @param agentName the agent name
         * @return the value of
         */
        public static AgentName getValueOfValidation(final String agentName) {
            // This is the strict, case-insensitive variant. An unknown name throws
            // BadPayloadException instead of defaulting.
            if (agentName == null || agentName.isEmpty()) {
                throw new BadPayloadException("inventory.agent-installer-package.metadata.invalid.agent.error", null);
            }
            // The alias is checked first because it matches no constant's wire name.
            if (agentName.equalsIgnoreCase(HZE_AGENT)) {
                return HORIZON_AGENT;
            }
            return Arrays.stream(AgentName.values())
                    .filter(value -> value.getAgentName().equalsIgnoreCase(agentName))
                    .findFirst()
                    .orElseThrow(() -> new BadPayloadException(
                            "inventory.agent-installer-package.metadata.invalid.agent.error", null));
        }
    }

    /**
     * Enum representing the path types for agent installer packages.
     * - SMB: Represents the path type for SMB (Server Message Block) paths.
     * - URL: Represents the path type for URL (Uniform Resource Locator) paths.
     */
    enum AgentInstallerPackagePath {
        /**
         * The example path has each backslash escaped in the Java source, so it renders as
         * \\server\share.
         */
        @Schema(description = "SMB path type, e.g. \\\\server\\share")
        SMB,
        @Schema(description = "URL path type, e.g. https://example.com/installer")
        URL
    }
}
