/*
 * Result of an LDAP partition migration status check. It holds an overall status, a description,
 * and a list of connection servers that did not pass, each with the checks it failed. The nested
 * class describes one such server. Both classes are plain Jackson-bound fields with no validation,
 * so any field may be null.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class PartitionMigrationStatusInfo {
    /**
     * Overall outcome, drawn from the precheck status enum.
     */
    @Schema(description = "LDAP partition migration status.", example = "READY.")
    private PartitionMigrationEnums.LdapMigrationPrecheckStatus partitionMigrationStatus;

    /**
     * Explains the overall status in text, such as why the migration is not ready.
     */
    @Schema(description = "Description on the status check result.", example = "Local data not migrated.")
    private String description;

    /**
     * Lists only the connection servers that failed. It may be null or empty when none failed;
     * nothing here enforces either form.
     */
    @Schema(description = "List of connection servers that failed the check.")
    private List<ConnectionServerErrorInfo> nonReadyConnectionServers;

    public PartitionMigrationEnums.LdapMigrationPrecheckStatus getPartitionMigrationStatus() {
        return partitionMigrationStatus;
    }

    public void setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus partitionMigrationStatus) {
        this.partitionMigrationStatus = partitionMigrationStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ConnectionServerErrorInfo> getNonReadyConnectionServers() {
        return nonReadyConnectionServers;
    }

    public void setNonReadyConnectionServers(List<ConnectionServerErrorInfo> nonReadyConnectionServers) {
        this.nonReadyConnectionServers = nonReadyConnectionServers;
    }

    /**
     * Static nested class, so it can be created and deserialized without an enclosing status
     * object.
     */
    public static class ConnectionServerErrorInfo {
        @Schema(description = "Connection server name.", example = "cs1.example.com")
        private String connectionServerName;

        /**
         * Each string describes one failed check for this server; the list is stored as given,
         * without copying.
         */
        @Schema(description = "failed checks for the connection server.", example = "Connection server is not ready for partition migration.")
        private List<String> failedChecks;

        public String getConnectionServerName() { return connectionServerName; }
        public void setConnectionServerName(String connectionServerName) { this.connectionServerName = connectionServerName; }

        public List<String> getFailedChecks() {
            return failedChecks;
        }

        public void setFailedChecks(List<String> failedChecks) {
            this.failedChecks = failedChecks;
        }
    }
}
