/*
 * Defines the policy values for global entitlements: Scope ties each constant to the string it is
 * stored as and can look a constant up from that string, while GlobalSessionDistributionPolicy
 * only lists load distribution choices with their API descriptions.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface GlobalEntitlementEnums {

    public static enum Scope {
        @ApiEnum("All Sites Policy: Any pod can be used for this action.\n" +
                 "If this policy is for visibility, search for existing session will span all pods in LMV set.\n" +
                 "If this policy is for placement, session can be placed on any pod in LMV set.")
        ALL_SITES("ANY"),
        @ApiEnum("Within POD Policy: Local pod will be used for this policy.\n" +
                 "If this policy is for visibility, search for existing session will happen only in local pod.\n" +
                 "If this policy is for placement, session will always be placed on local pod.")
        WITHIN_POD("LOCAL"),
        @ApiEnum("Within Site Policy: Site will be used for this policy.\n" +
                 "If this policy is for visibility, search for existing session will happen only from site.\n" +
                 "If this policy is for placement, session will be placed on site.")
        WITHIN_SITE("SITE"),
        /**
         * The lone semicolon ends the constant list so that the field and constructor below can
         * follow.
         */
        ;

        private String storedValue;
        private Scope(String storedValue) {
            this.storedValue = storedValue;
        }

        public String getStoredValue() {
            return this.storedValue;
        }

        /**
         * Scans the constants in order and compares stored values exactly and case-sensitively,
         * not constant names: "SITE" gives WITHIN_SITE, while "site", "WITHIN_SITE" or null give
         * null instead of an exception.
         */
        public static Scope getValueOf(String storedValue) {
            return Arrays.stream(values()).filter(scope -> scope.getStoredValue().equals(storedValue)).findFirst().orElse(null);
        }
    }

    /**
     * Unlike Scope, these constants carry no separate stored value.
     */
    public static enum GlobalSessionDistributionPolicy {
        @ApiEnum("Load index based load distribution.")
        LOAD,
        @ApiEnum("Default load distribution to find the nearest resource based on home-site and connecting pod/site. If not found, find from any random pod.")
        NONE,
        @ApiEnum("Session count based load distribution.")
        SESSION,
    }
}
