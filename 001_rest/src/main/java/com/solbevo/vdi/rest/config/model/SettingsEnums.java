/*
 * Groups the enums used by settings models, and each constant carries @ApiEnum text for the API
 * documentation. Several enums add static lookups that turn incoming strings into constants. Four
 * of these lookups match case-insensitively and fall back to a catch-all constant. AuthType
 * returns an Optional instead, MessageSecurityMode uses an exact valueOf, and UpgradeType
 * classifies a URL string. ClientPolicy and AuthType match on a string held by each constant
 * rather than on the constant name.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.util.Arrays;
import java.util.Optional;

/**
 * Interface containing enums for settings properties
 *
 **/
public interface SettingsEnums {

    enum TimeoutPolicy {@ApiEnum("The timeout is set for a configurable time.") TIMEOUT_AFTER,
        @ApiEnum("The timeout has been disabled.") NEVER;}

    enum MessageSecurityMode {@ApiEnum("Message security mode is disabled.") DISABLED,
        @ApiEnum("Message security mode is enabled. Unsigned messages are rejected by Horizon components.") ENABLED,
        @ApiEnum("Message Security mode is Enhanced. Message signing and validation is performed based on the current Security Level and desktop Message Security mode.") ENHANCED,
        @ApiEnum("Message security mode is enabled but not enforced.") MIXED;

        /**
         * Requires the string to be exactly a constant name and returns that name unchanged. For
         * example, "MIXED" returns "MIXED", while "mixed" or an unknown name makes valueOf throw
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static String getKey(String messageSecurityMode) {
            return MessageSecurityMode.valueOf(messageSecurityMode).name();
        }
    }

    /**
     * Tracks the cluster's progress through mode changes, so it has transition states beyond the
     * four values of MessageSecurityMode.
     */
    enum MessageSecurityStatus {@ApiEnum("The cluster is performing at the specified message security mode.") NOTSET,
        @ApiEnum("The Cluster is in Enhanced message security mode.") ENHANCED,
        @ApiEnum("The cluster is waiting for the bus restart The cluster is waiting for a bus restart to transition to ENHANCED message"
                + "security mode or from ENHANCED message security mode .") WAITING_FOR_BUS_RESTARTS,
        @ApiEnum("The cluster is propagating the change to ENHANCED message security mode to all nodes.") PENDING_ENHANCED,
        @ApiEnum("The cluster is leaving the ENHANCED message security mode.") LEAVING_ENHANCED,
        @ApiEnum("The cluster is preparing to go in Enhanced mode.") PREPARING_ENHANCED,
        @ApiEnum("Message security mode is disabled.") DISABLED,
        @ApiEnum("Message security mode is enabled but not enforced.") MIXED,
        @ApiEnum("Message security mode is enabled. Unsigned messages are rejected by Horizon components.") ENABLED}

    enum SSOTimeoutPolicy {@ApiEnum("Single sign on will be disabled after the specified number of minutes has elapsed since the user connected to Horizon "
            + "Connection Server.") DISABLED_AFTER,
        @ApiEnum("Single sign on is disabled.") DISABLED,
        @ApiEnum("Single sign on is enabled.") ENABLED;}

    enum ClientType {@ApiEnum("The client is the Horizon Client for Windows.") WINDOWS,
        @ApiEnum("The client is the Horizon Client for MacOS.") MAC,
        @ApiEnum("The client is a Web client.") HTMLACCESS,
        @ApiEnum("The client is the Horizon Client for Linux.") LINUX,
        @ApiEnum("The client is the Horizon Client for IOS devices.") IOS,
        @ApiEnum("The client is the Horizon Client for Android.") ANDROID,
        @ApiEnum("The client is the Horizon Client for Windows 10 UWP.") WINSTORE,
        @ApiEnum("The client is the Horizon Client for Chrome Native OS.") CHROME,
        @ApiEnum("Client type is other.") OTHER;

        /**
         * Compares each constant name while ignoring case and returns the first match, so
         * "android" gives ANDROID. Any unmatched text gives OTHER rather than failing, and so does
         * null, because equalsIgnoreCase returns false for null.
         */
        public static ClientType getValueOf(String type) {
            return Arrays.stream(ClientType.values())
                    .filter(clientType -> clientType.name().equalsIgnoreCase(type))
                    .findFirst()
                    .orElse(OTHER);
        }
    }


    enum CertAuthMappingControlEnum {
        @ApiEnum("Certificate validation on SID.") SID,
        @ApiEnum("Certificate validation on CUSTOM.") CUSTOM,
        @ApiEnum("Certificate validation on LEGACY.") LEGACY
    }

    enum AgentType {
        @ApiEnum("The Agent is the Horizon Agent for Windows.") WINDOWS,
        @ApiEnum("Agent type is other.") OTHER;

        /**
         * Works like ClientType.getValueOf: "Windows" gives WINDOWS, and every other input, null
         * included, gives OTHER.
         */
        public static AgentType getValueOf(String type) {
            return Arrays.stream(AgentType.values())
                    .filter(agentType -> agentType.name().equalsIgnoreCase(type))
                    .findFirst()
                    .orElse(OTHER);
        }
    }

    enum EnforcementState {
        @ApiEnum("Enforcement state is REQUIRED.") REQUIRED,
        @ApiEnum("Enforcement state is PREFERRED.") PREFERRED,
        @ApiEnum("Enforcement state is FREE.") FREE,
        @ApiEnum("Enforcement state is UNKNOWN.") UNKNOWN;

        /**
         * Matches the name while ignoring case and falls back to UNKNOWN, so "preferred" gives
         * PREFERRED and "optional" gives UNKNOWN. An input of "unknown" also ends at UNKNOWN,
         * through the match itself.
         */
        public static EnforcementState getValueOf(String type) {
            return Arrays.stream(EnforcementState.values())
                    .filter(enforcementType -> enforcementType.name().equalsIgnoreCase(type))
                    .findFirst()
                    .orElse(UNKNOWN);
        }
    }

    enum ClientPolicy {
        @ApiEnum("Client Policy is CERTIFICATE_VALIDATION.") CERTIFICATE_VALIDATION("certCheck"),
        @ApiEnum("Client Policy is UNKNOWN.") UNKNOWN("unknown");


        /**
         * This lookup string differs from the constant name, and getValueOf compares only this
         * string.
         */
        private String internalName;

        ClientPolicy(String internalName) {
            this.internalName = internalName;
        }

        public String getInternalName() {
            return internalName;
        }

        /**
         * Matches on internalName, not name(): "CERTCHECK" gives CERTIFICATE_VALIDATION, but
         * "CERTIFICATE_VALIDATION" gives UNKNOWN. Null also gives UNKNOWN.
         */
        public static ClientPolicy getValueOf(String type) {
            return Arrays.stream(ClientPolicy.values())
                    .filter(clientPolicy -> clientPolicy.internalName.equalsIgnoreCase(type))
                    .findFirst()
                    .orElse(UNKNOWN);
        }
    }

    enum SSODiscardConnectionType {
        @ApiEnum("Indicates the connections from client devices on neither private networks nor non-private networks.") NONE,
        @ApiEnum("Indicates the connections from client devices on private networks.") INTERNAL,
        @ApiEnum("Indicates the connections from client devices on non-private networks.") EXTERNAL,
        @ApiEnum("Indicates the connections from client devices both on private and non-private networks.") BOTH;
    }


    enum AuthType {
        @ApiEnum("Windows username password authentication.") USERNAME_PASSWORD("windows-password"),
        @ApiEnum("Certificate authentication.") CERTIFICATE("cert-auth"),
        @ApiEnum("GSSAPI authentication.") GSSAPI("gssapi"),
        @ApiEnum("RADIUS authentication.") RADIUS("radius"),
        @ApiEnum("SAML authentication.") SAML("saml"),
        @ApiEnum("RSA SecurID authentication.") RSA_SECURID("securid"),
        @ApiEnum("JWT authentication.") JWT("jwt");

        /**
         * String form that each type maps to, and fromValue and toValue convert between it and the
         * constant. Renaming a constant therefore leaves these strings unaffected.
         */
        private final String ldapValue;

        AuthType(String ldapValue) {
            this.ldapValue = ldapValue;
        }

        /**
         * Returns an empty Optional instead of a default when nothing matches, and the caller
         * decides what to do. Matching ignores case, so "SAML" and "saml" both give SAML, while
         * "USERNAME_PASSWORD" matches nothing.
         */
        public static Optional<AuthType> fromValue(String value) {
            return Arrays.stream(AuthType.values())
                    .filter(authType -> authType.ldapValue.equalsIgnoreCase(value))
                    .findFirst();
        }

        /**
         * Reads the field of the given constant, so toValue(CERTIFICATE) returns "cert-auth", and
         * a null type throws NullPointerException.
         */
        public static String toValue(AuthType type) {
            return type.ldapValue;
        }
    }

    enum HelpdeskAppPrivacy {
        @ApiEnum("Helpdesk App Privacy is disabled. Application file names are visible.") DISABLED,
        @ApiEnum("Helpdesk App Privacy is enabled. Application file names are hidden; only process IDs are shown.") ENABLED
    }

    enum UpgradeType {
        @ApiEnum("Client Upgrade URL would not be used.") NONE("none"),
        @ApiEnum("client Upgrade URL will be passed from server.") CUSTOM("custom"),
        @ApiEnum("client Upgrade URL will be passed as LATEST.") DEFAULT("default");

        private final String clientUpgradeType;

        UpgradeType(String clientUpgradeType) {
            this.clientUpgradeType = clientUpgradeType;
        }

        /**
         * Classifies a URL setting rather than parsing a type name. Blank input, as judged by
         * RestStringUtils.isBlank, gives NONE, and the word "Latest" in any case gives DEFAULT.
         * Any other text, such as an actual address, gives CUSTOM.
         */
        public static UpgradeType fromUrl(String upgradeType) {
            if (RestStringUtils.isBlank(upgradeType)) {
                return NONE;
            } else if ("Latest".equalsIgnoreCase(upgradeType)) {
                return DEFAULT;
            } else {
                return CUSTOM;
            }
        }
    }
}
