/*
 * Groups the enums for environment settings: IP mode, and deployment type with a string key for
 * each constant. DeploymentType.getValueOf maps a key back to its constant, ignoring case. When no
 * key matches, it throws UnexpectedServerException instead of returning null.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;

import java.util.Arrays;

public interface EnvironmentEnums {

    enum IPMode {
        @ApiEnum("The ip mode is IPv4.")
        IPv4,
        @ApiEnum("The ip mode is IPv6.")
        IPv6
    }

    enum DeploymentType {
        @ApiEnum("Horizon is deployed on On-premises.")
        GENERAL("GENERAL"),
        @ApiEnum("Horizon is deployed on Azure.")
        AZURE("AZURE"),
        @ApiEnum("Horizon is deployed on AWS.")
        AWS("AWS"),
        /**
         * This key drops the underscore, so a lookup must pass DELLEMC; the constant name DELL_EMC
         * does not match.
         */
        @ApiEnum("Horizon is deployed on Dell EMC.")
        DELL_EMC("DELLEMC"),
        @ApiEnum("Horizon is deployed on Google Cloud.")
        GOOGLE("GOOGLE"),
        @ApiEnum("Horizon is deployed on Oracle Cloud.")
        ORACLE("ORACLE");

        private String key;

        DeploymentType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Scans all constants in order. equalsIgnoreCase returns false for a null argument, so
         * null input also throws. For example, "azure" returns AZURE, and "azure1" throws.
         */
        public static DeploymentType getValueOf(String deploymentType) {
            return Arrays.stream(DeploymentType.values())
                    .filter(dt -> dt.getKey().equalsIgnoreCase(deploymentType))
                    .findFirst()
                    .orElseThrow(() -> new UnexpectedServerException("config.invalid.deployment.type.error", null));
        }
    }
}
