/*
 * Groups the two enums used by the URL redirection models, and gives each a lenient lookup from
 * text that never throws.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface URLRedirectionEnums {
    public enum URLRedirectionScope {
        @ApiEnum("URL Redirection Scope is Local")
        LOCAL,
        @ApiEnum("URL Redirection Scope is Global")
        GLOBAL;

        /**
         * Matches value against constant names ignoring case, so "global" gives GLOBAL. Null,
         * empty or unknown text matches nothing (equalsIgnoreCase(null) is false) and falls back
         * to LOCAL.
         */
        public static URLRedirectionScope getValueOf(String value) {
            return Arrays.stream(URLRedirectionScope.values())
                    .filter(status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(LOCAL);
        }
    }

    public enum URLRedirectionSchemeType {
        @ApiEnum("URL Redirection Scheme type is Application")
        APPLICATION,
        @ApiEnum("URL Redirection Scheme type is Desktop")
        DESKTOP;

        /**
         * Same lookup with a different fallback: "application" gives APPLICATION, while "app" or
         * null gives DESKTOP.
         */
        public static URLRedirectionSchemeType getValueOf(String value) {
            return Arrays.stream(URLRedirectionSchemeType.values())
                    .filter(status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(DESKTOP);
        }
    }

}
