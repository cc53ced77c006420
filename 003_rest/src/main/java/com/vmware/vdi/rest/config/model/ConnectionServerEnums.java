/*
 * Groups the enumerations used by connection-server configuration models, each constant carrying a
 * human-readable description through the ApiEnum annotation. Most enums are name-only sets; the
 * installer-status enum also stores a mixed-case text key per constant and offers a static lookup
 * from that key. Enums nested in an interface are implicitly public and static, so callers refer
 * to them as ConnectionServerEnums plus the enum name.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface ConnectionServerEnums {

    /**
     * SAMLSupport and JWTSupport use the same three constant names, but they are distinct types,
     * so converting between them has to go through the constant name.
     */
    enum SAMLSupport {
        @ApiEnum(value = "Indicates that the SAML support is disabled.") DISABLED,
        @ApiEnum(value = "Indicates that the SAML multi auth support is enabled.") MULTI_ENABLED,
        @ApiEnum(value = "Indicates that the SAML multi auth support is mandatory.") MULTI_REQUIRED
    }

    enum SmartCardSupport {
        @ApiEnum(value = "Indicates that the SmartCard usage is optional.") OPTIONAL,
        @ApiEnum(value = "Indicates that the SmartCard usage is necessary.") REQUIRED,
        @ApiEnum(value = "Indicates that the SmartCard usage is not allowed.") OFF
    }

    /**
     * HOUR_0 means no backup and is declared last, so ordinal order follows interval length only
     * for the first seven constants, from one hour up to two weeks.
     */
    enum LdapBackupFrequencyTime {
        @ApiEnum(value = "Backup every 1 hour.") HOUR_1,
        @ApiEnum(value = "Backup every 6 hours.") HOUR_6,
        @ApiEnum(value = "Backup every 12 hours.") HOUR_12,
        @ApiEnum(value = "Backup every 1 day.") DAY_1,
        @ApiEnum(value = "Backup every 2 days.") DAY_2,
        @ApiEnum(value = "Backup every 1 week.") WEEK_1,
        @ApiEnum(value = "Backup every 2 weeks.") WEEK_2,
        @ApiEnum(value = "Never Backup.") HOUR_0
    }

    enum BackupTimeUnits {
        @ApiEnum(value = "Hour.") HOUR,
        @ApiEnum(value = "Day.") DAY,
        @ApiEnum(value = "Week.") WEEK
    }

    /**
     * OK is the only non-error constant; the other three each name a failure cause.
     */
    enum LastLdapBackupStatus {
        @ApiEnum(value = "Indicates that the status is OK.") OK,
        @ApiEnum(value = "Indicates that Disk is full for LDAP to be backed up.") DISK_FULL,
        @ApiEnum(value = "Indicates that unable to create directory.") UNABLE_TO_CREATE_DIR,
        @ApiEnum(value = "Indicates that the error is unknown.") ERROR_UNKNOWN
    }

    enum JWTSupport {
        @ApiEnum("Indicates that the JWT support is disabled.") DISABLED,
        @ApiEnum("Indicates that the JWT multi-auth support is enabled.") MULTI_ENABLED,
        @ApiEnum("Indicates that the JWT multi-auth support is mandatory.") MULTI_REQUIRED
    }

    /**
     * Selects which kind of server instance the installer sets up; ServerMsiInstallSpec defaults
     * it to STANDARD_SERVER.
     */
    enum ServerInstanceType {
        @ApiEnum("Standard server")
        STANDARD_SERVER,
        @ApiEnum("Replica server")
        REPLICA_SERVER,
        @ApiEnum("Enrollment server")
        ENROLLMENT_SERVER
    }

    /**
     * The constant names keep the mixed case IPv4 and IPv6, and name() returns exactly that
     * spelling, which is what enum serialization by name produces.
     */
    enum IPMode {
        @ApiEnum("The ip mode is IPv4.")
        IPv4,
        @ApiEnum("The ip mode is IPv6.")
        IPv6
    }

    /**
     * GENERAL stands for an on-premises deployment; each other constant names a hosting target.
     */
    enum DeploymentType {
        @ApiEnum("Horizon is deployed on On-premises.")
        GENERAL,
        @ApiEnum("Horizon is deployed on Azure.")
        AZURE,
        @ApiEnum("Horizon is deployed on AWS.")
        AWS,
        @ApiEnum("Horizon is deployed on Dell EMC.")
        DELL_EMC,
        @ApiEnum("Horizon is deployed on Google Cloud.")
        GOOGLE,
        @ApiEnum("Horizon is deployed on Oracle Cloud.")
        ORACLE
    }

    /**
     * Each constant pairs with a key that is its own name in mixed case, for example
     * BUILD_DOWNLOAD_FAILED with Build_Download_Failed; the constants cover the scheduling,
     * download, checksum, install, upgrade and post-check steps.
     */
    enum ConnectionServerInstallerStatus {
        @ApiEnum("Indicates the scheduling of the Horizon Server installation..")
        HORIZON_SERVER_INSTALL_SCHEDULED("Horizon_Server_Install_Scheduled"),
        @ApiEnum("Indicates failure to schedule the Horizon Server installation.")
        FAILED_TO_SCHEDULE_HORIZON_SERVER_INSTALL("Failed_To_Schedule_Horizon_Server_Install"),
        @ApiEnum("Indicates the initiation of the server installation flow.")
        INITIATING_SERVER_INSTALL_FLOW("Initiating_Server_Install_Flow"),
        @ApiEnum("Indicates that the installation is not supported.")
        INSTALLATION_NOT_SUPPORTED("Installation_Not_Supported"),
        @ApiEnum("Indicates the initiation of the Horizon Server installation.")
        TRIGGERING_INSTALL("Triggering_Install"),
        @ApiEnum("Indicates that build download is in progress.")
        BUILD_DOWNLOAD_INPROGRESS("Build_Download_InProgress"),
        @ApiEnum("Indicates that build download has been completed.")
        BUILD_DOWNLOAD_COMPLETED("Build_Download_Completed"),
        @ApiEnum("Indicates that build download has failed.")
        BUILD_DOWNLOAD_FAILED("Build_Download_Failed"),

        @ApiEnum("Indicates that checksum verification is in progress.")
        CHECKSUM_VERIFICATION_INPROGRESS("Checksum_Verification_InProgress"),
        @ApiEnum("Indicates that checksum verification has been completed.")
        CHECKSUM_VERIFICATION_COMPLETED("Checksum_Verification_Completed"),
        @ApiEnum("Indicates that checksum verification has failed.")
        CHECKSUM_VERIFICATION_FAILED("Checksum_Verification_Failed"),
        @ApiEnum("Indicates that the installation process is currently in progress.")
        INSTALLATION_INPROGRESS("Installation_InProgress"),
        @ApiEnum("Indicates that the installation process has failed.")
        INSTALLATION_FAILED("Installation_Failed"),
        @ApiEnum("Indicates that the installation process has succeeded.")
        INSTALLATION_SUCCESS("Installation_Success"),
        @ApiEnum("Indicates that the post-installation check is in progress.")
        POST_INSTALLATION_CHECK_INPROGRESS("Post_Installation_Check_InProgress"),
        @ApiEnum("Indicates that the post-installation check has failed.")
        POST_INSTALLATION_CHECK_FAILED("Post_Installation_Check_Failed"),
        @ApiEnum("Indicates that the post-installation check is successful.")
        POST_INSTALLATION_CHECK_SUCCESS("Post_Installation_Check_Success"),
        @ApiEnum("Indicates the scheduling of a Horizon Server upgrade.")
        HORIZON_SERVER_UPGRADE_SCHEDULED("Horizon_Server_Upgrade_Scheduled"),
        @ApiEnum("Indicates failure to schedule a Horizon Server upgrade.")
        FAILED_TO_SCHEDULE_HORIZON_SERVER_UPGRADE("Failed_To_Schedule_Horizon_Server_Upgrade"),
        @ApiEnum("Indicates the initiation of the server upgrade flow.")
        TRIGGERING_SERVER_UPGRADE_FLOW("Triggering_Server_Upgrade_Flow"),
        @ApiEnum("Indicates that the upgrade process is not supported for the current configuration of the Horizon Server.")
        UPGRADE_NOT_SUPPORTED("Upgrade_Not_Supported"),
        @ApiEnum("Indicates that the upgrade process is in progress")
        UPGRADE_INPROGRESS("Upgrade_InProgress"),
        @ApiEnum("Indicates that the upgrade process has failed on the Horizon Server.")
        UPGRADE_FAILED("Upgrade_Failed"),
        @ApiEnum("Indicates that the upgrade process on the Horizon server is successful.")
        UPGRADE_SUCCESS("Upgrade_Success"),
        @ApiEnum("Indicates that the post-installation check is in progress.")
        POST_UPGRADE_CHECK_INPROGRESS("Post_Upgrade_Check_InProgress"),
        @ApiEnum("Indicates that the post-upgrade check has failed.")
        POST_UPGRADE_CHECK_FAILED("Post_Upgrade_Check_Failed"),
        @ApiEnum("Indicates that the post-installation check is successful.")
        POST_UPGRADE_CHECK_SUCCESS("Post_Upgrade_Check_Success");

        /**
         * Set once by the constructor and only read through getKey.
         */
        private String key;

        /**
         * Enum constructors are implicitly private, so keys exist only for the constants listed
         * above.
         */
        ConnectionServerInstallerStatus(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Scans the constants in declaration order and returns the first whose key equals the
         * argument ignoring case, or null when none matches. Because each key differs from its
         * constant name only by case, both Upgrade_Success and UPGRADE_SUCCESS resolve to
         * UPGRADE_SUCCESS. A null argument makes every equalsIgnoreCase call return false, so the
         * result is null rather than an exception, and callers must handle that null.
         */
        public static ConnectionServerInstallerStatus getValueOf(String serverInstallStatus) {
            return Arrays.stream(ConnectionServerInstallerStatus.values())
                    .filter(connectionServerInstallerStatus -> connectionServerInstallerStatus.getKey()
                            .equalsIgnoreCase(serverInstallStatus))
                    .findFirst().orElse(null);
        }
    }
}
