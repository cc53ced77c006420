package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

/**
 * Constants for URL Redirection
 */
public class URLRedirectionConstants {

    /**
     * URL redirection type
     */
    public static class Type {
        /**
         * Redirection can target an application or a desktop.
         */
        public static final String APPLICATION = "APPLICATION";

        public static final String DESKTOP = "DESKTOP";

    }

    /**
     * URL redirection scope
     */
    public static class Scope {
        /**
         * The scope is either LOCAL or GLOBAL, with no third value.
         */
        public static final String LOCAL = "LOCAL";

        public static final String GLOBAL = "GLOBAL";

    }

}
