/*
 * Groups the two enums used by the policy models, each constant carrying a display name. Each enum
 * has a case-insensitive lookup by that name, but the two handle unmatched input differently: the
 * option lookup falls back to ALLOW and the priority lookup returns null.
 */
package com.solbevo.vdi.rest.common.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface PolicyEnums {

    enum PoliciesOptions {
        @ApiEnum("This policy option is set to allow.")
        ALLOW("Allow"),
        @ApiEnum("This policy option is set to deny.")
        DENY("Deny"),
        @ApiEnum("This policy option will be inherited from the parent.")
        INHERIT("Inherit");
        final String name;

        PoliciesOptions(String name) {
            this.name = name;
        }

        /**
         * Compares against the display name ignoring case: "deny" and "DENY" both give DENY.
         * Anything unmatched, including null (equalsIgnoreCase(null) is false), gives ALLOW rather
         * than an error.
         */
        public static PoliciesOptions getValueOf(String name) {
            return Arrays.stream(PoliciesOptions.values()).filter(val -> val.name.equalsIgnoreCase(name)).findFirst().orElse(ALLOW);
        }

        public String getName() {
            return name;
        }
    }

    enum PCoIPHardwareAccelerationPriority {
        @ApiEnum("PCOIP Hardware acceleration priority is lowest possible.")
        LOWEST("Lowest"),
        @ApiEnum("PCOIP Hardware acceleration priority is lower.")
        LOWER("Lower"),
        @ApiEnum("PCOIP Hardware acceleration priority is medium. Default.")
        MEDIUM("Medium"),
        @ApiEnum("PCOIP Hardware acceleration priority is higher.")
        HIGHER("Higher"),
        @ApiEnum("PCOIP Hardware acceleration priority is highest.")
        HIGHEST("Highest");
        final String name;

        PCoIPHardwareAccelerationPriority(String name) {
            this.name = name;
        }

        /**
         * Matches the display name ignoring case, so "MEDIUM" and "medium" both give MEDIUM. An
         * unknown or null name gives null, so callers must handle a missing priority.
         */
        public static PCoIPHardwareAccelerationPriority getValueOf(String name) {
            return Arrays.stream(PCoIPHardwareAccelerationPriority.values()).filter(val -> val.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        }

        public String getName() {
            return name;
        }
    }

}
