/*
 * Groups string constants for Connection Server settings: backup time units and frequencies, LDAP
 * backup outcomes, smart card and SAML options, and the IP mode. The values are plain Strings
 * compared by text, and casing varies between them: some LDAPBackupStatus values and both IP modes
 * use mixed case, while the rest are upper case.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class ConnectionServerConstants {

    /**
     * Time units for backups
     */
    public static class BackupTimeUnits {
        public static final String HOUR = "HOUR";

        public static final String DAY = "DAY";

        public static final String WEEK = "WEEK";

        public BackupTimeUnits() {
        }

    }

    /**
     * Represents the best effort status of the LDAP backup
     */
    public static class LDAPBackupStatus {
        public static final String OK = "OK";

        public static final String DISK_FULL = "DiskFull";

        public static final String UNABLE_TO_CREATE_DIR = "UnableCreateDir";

        /**
         * @deprecated {@link #ERROR_UNKNOWN}
         */
        @Deprecated
        public static final String VIEW_COMPOSER_BACKUP_FAILED = "ViewComposerBackupFailed";

        public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";

    }

    public static class BackupFreqTimeValues {
        /**
         * Each value joins a unit from BackupTimeUnits with a count, such as HOUR_6 for HOUR and
         * 6; HOUR_0 is listed last and is the only value with a count of zero.
         */
        public static final String HOUR_1 = "HOUR_1";

        public static final String HOUR_6 = "HOUR_6";

        public static final String HOUR_12 = "HOUR_12";

        public static final String DAY_1 = "DAY_1";

        public static final String DAY_2 = "DAY_2";

        public static final String WEEK_1 = "WEEK_1";

        public static final String WEEK_2 = "WEEK_2";

        public static final String HOUR_0 = "HOUR_0";

    }

    public static class SmartCardSupportOptions {
        public static final String OPTIONAL = "OPTIONAL";

        public static final String REQUIRED = "REQUIRED";

        public static final String OFF = "OFF";

    }

    public static class SamlSupportOptions {
        /**
         * @deprecated {@link #MULTI_ENABLED}
         */
        @Deprecated
        public static final String ENABLED = "ENABLED";

        /**
         * @deprecated {@link #MULTI_REQUIRED}
         */
        @Deprecated
        public static final String REQUIRED = "REQUIRED";

        public static final String DISABLED = "DISABLED";

        /**
         * The deprecated ENABLED and REQUIRED keep their own values, distinct from MULTI_ENABLED
         * and MULTI_REQUIRED, so settings stored with the old strings do not match the new
         * constants.
         */
        public static final String MULTI_ENABLED = "MULTI_ENABLED";

        public static final String MULTI_REQUIRED = "MULTI_REQUIRED";

    }

    /**
     * IP mode of the Connection Server
     */
    public static class ConnectionServerIPMode {
        public static final String IP_V4 = "IPv4";

        public static final String IP_V6 = "IPv6";

    }

}
