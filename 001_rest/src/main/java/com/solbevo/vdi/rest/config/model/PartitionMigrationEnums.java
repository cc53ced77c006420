/*
 * Enumerates LDAP partition migration actions, the precheck steps, precheck outcomes and global
 * export flags. It also links each migration action to the precheck that matches it. The type is
 * an interface used only as a namespace. Each enum offers getValueOf, which does a
 * case-insensitive name lookup that never throws: unknown input falls back to a fixed default
 * constant for that enum.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public interface PartitionMigrationEnums {

    enum LdapMigrationAction {
        @ApiEnum("Migrate Local Partition.")
        LOCAL_PARTITION_MIGRATE,

        @ApiEnum("Migrate Global Partition.")
        GLOBAL_PARTITION_MIGRATE,

        @ApiEnum("Revert Global Partition.")
        GLOBAL_PARTITION_REVERT;

        /**
         * The EnumMap from each action to its precheck is filled by the static block. That block
         * runs after every constant of this enum exists, so the keys are valid when it runs.
         */
        private static final Map<LdapMigrationAction, LdapMigrationPrecheck> ACTION_TO_PRECHECK_MAP = new EnumMap<>(
                LdapMigrationAction.class);

        static {
            // All three actions are mapped, so getCorrespondingPrecheck never returns null. Any
            // new action needs an entry here, or it will return null.
            ACTION_TO_PRECHECK_MAP.put(LOCAL_PARTITION_MIGRATE, LdapMigrationPrecheck.MIGRATE_LOCAL_PARTITION);
            ACTION_TO_PRECHECK_MAP.put(GLOBAL_PARTITION_MIGRATE, LdapMigrationPrecheck.MIGRATE_GLOBAL_PARTITION);
            ACTION_TO_PRECHECK_MAP.put(GLOBAL_PARTITION_REVERT, LdapMigrationPrecheck.GLOBAL_PARTITION_REVERT);
        }

        /**
         * Looks up this constant in the map; for example, GLOBAL_PARTITION_MIGRATE yields
         * MIGRATE_GLOBAL_PARTITION.
         */
        public LdapMigrationPrecheck getCorrespondingPrecheck() {
            return ACTION_TO_PRECHECK_MAP.get(this);
        }

        /**
         * Compares the input against each constant's name, ignoring case. For example,
         * "global_partition_revert" gives GLOBAL_PARTITION_REVERT, while "foo" or null give
         * LOCAL_PARTITION_MIGRATE, because equalsIgnoreCase(null) is false.
         */
        public static LdapMigrationAction getValueOf(String value) {
            return Arrays.stream(LdapMigrationAction.values())
                    .filter(status -> status.toString()
                            .equalsIgnoreCase(value))
                    .findFirst()
                    .orElse(LOCAL_PARTITION_MIGRATE);
        }
    }

    /**
     * Only three of these steps are targets of the action map; the rest are reached through
     * getValueOf or used directly.
     */
    enum LdapMigrationPrecheck {
        @ApiEnum("Prepare for partition migration.")
        PREPARE,

        @ApiEnum("Prepare local data for partition migration.")
        PREPARE_LOCAL_DATA,

        @ApiEnum("Create local partition.")
        CREATE_LOCAL_PARTITION,

        @ApiEnum("Migrate local partition.")
        MIGRATE_LOCAL_PARTITION,

        @ApiEnum("Check if the new partition is in use.")
        NEW_LOCAL_PARTITION_INUSE,

        @ApiEnum("Revert local partition migration.")
        LOCAL_PARTITION_REVERT,

        @ApiEnum("Prepare global data for partition migration.")
        PREPARE_GLOBAL_DATA,

        @ApiEnum("Migrate global partition.")
        MIGRATE_GLOBAL_PARTITION,

        @ApiEnum("check if new global partition is in use.")
        NEW_GLOBAL_PARTITION_INUSE,

        @ApiEnum("Revert global partition migration.")
        GLOBAL_PARTITION_REVERT;

        /**
         * Same lookup as the action enum, but unmatched or null input falls back to PREPARE.
         */
        public static LdapMigrationPrecheck getValueOf(String value) {
            return Arrays.stream(LdapMigrationPrecheck.values())
                    .filter(status -> status.toString()
                            .equalsIgnoreCase(value))
                    .findFirst()
                    .orElse(PREPARE);
        }
    }

    enum LdapMigrationPrecheckStatus {
        @ApiEnum("Ldap partition on this connection server is in READY state.")
        READY,

        @ApiEnum("Ldap partition on this connection server is in NOT_READY state.")
        NOT_READY,

        @ApiEnum("Ldap partition on this connection server is in READY state and no action is required.")
        READY_NO_ACTION,

        @ApiEnum("Ldap migration precheck completed successfully on this connection server.")
        SUCCESS,

        @ApiEnum("Ldap migration precheck encountered an error on this connection server.")
        ERROR;

        /**
         * Unmatched or null input maps to ERROR, so an unrecognised status string reads as a
         * failure.
         */
        public static LdapMigrationPrecheckStatus getValueOf(String value) {
            return Arrays.stream(LdapMigrationPrecheckStatus.values())
                    .filter(status -> status.toString()
                            .equalsIgnoreCase(value))
                    .findFirst()
                    .orElse(ERROR);
        }
    }

    enum GlobalLdapExportAction {
        @ApiEnum("Set Global ldap export start flag")
        EXPORT_START,

        @ApiEnum("Set Global ldap export Done flag")
        EXPORT_DONE;

        /**
         * Unmatched or null input falls back to EXPORT_START.
         */
        public static GlobalLdapExportAction getValueOf(String value) {
            return Arrays.stream(GlobalLdapExportAction.values())
                    .filter(status -> status.toString()
                            .equalsIgnoreCase(value))
                    .findFirst()
                    .orElse(EXPORT_START);
        }
    }
}
