/*
 * Holds the set of authentication protocols a RADIUS server entry can carry, with a lenient lookup
 * that maps free text onto those constants.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public class RADIUSAuthenticatorEnums {

    public enum AuthenticationType {
        @ApiEnum("Password authentication protocol.") PAP,
        @ApiEnum("Challenge-handshake authentication protocol.") CHAP,
        @ApiEnum("Microsoft challenge-handshake authentication protocol, version 1.") MSCHAP1,
        @ApiEnum("Microsoft challenge-handshake authentication protocol, version 2.") MSCHAP2,
        @ApiEnum("Indicates Auth type is unkonwn.") UNKNOWN;

        /**
         * @param type type name, matched ignoring case
         * @return the matching auth type, or UNKNOWN if none matches
         */
        public static AuthenticationType getValueOf(String type) {
            // Scans the constants in declaration order and takes the first match. A null input
            // matches none because equalsIgnoreCase(null) is false, so it yields UNKNOWN, while
            // "mschap2" resolves to MSCHAP2.
            return Arrays.stream(values()).filter(authType -> authType.name().equalsIgnoreCase(type)).findFirst()
                    .orElse(UNKNOWN);
        }

    }
}
