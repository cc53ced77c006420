package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.coreadmin.monitor.CBMonitor;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.linkedmode.vipa.VipaClient;
import com.solbevo.vdi.linkedmode.vipa.messages.UpdateClusterVipaReply;
import com.solbevo.vdi.linkedmode.vipa.messages.UpdateClusterVipaRequest;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Helper class for LDAP partition migration operations.
 * Handles prechecks, migration actions, VIPA notifications, and export flag management.
 */
@Component
public class LdapMigrationHelper {

    private static final Logger LOGGER = Logger.getLogger(LdapMigrationHelper.class);

    private final MessageHandlerWrapper messageHandlerWrapper;

    private static final String ADAM_PARTITION_MANAGER_QUEUE = "AdamPartitionManager";
    private static final String LDAP_MIGRATION_ERROR_DESCRIPTION = "Unable to perform partition migration action.";
    private static final String CHANGE_PARTITION_HINT = "changePartition";
    private static final String LDAP_TYPE_KEY = "LdapType";
    private static final String SERVERS_KEY = "servers";


    /**
     * Context object to hold global LDAP export flag status.
     */
    public static final class GlobalLdapExportFlags {
        /**
         * Both flags start false; the class only carries them between callers and computes nothing
         * from them.
         */
        private boolean startedForCurrentCs;
        private boolean startedForOtherCs;

        public boolean isStartedForCurrentCs() {
            return startedForCurrentCs;
        }

        public void setStartedForCurrentCs(boolean startedForCurrentCs) {
            this.startedForCurrentCs = startedForCurrentCs;
        }

        public boolean isStartedForOtherCs() {
            return startedForOtherCs;
        }

        public void setStartedForOtherCs(boolean startedForOtherCs) {
            this.startedForOtherCs = startedForOtherCs;
        }
    }

    /**
     * Record to hold bit position, expected value and check type.
     * expectedSet: true if bit should be 1, false if bit should be 0.
     * checkGlobal: true if the check also applies to remote pods,
     *              false if the check is skipped for remote pods.
     */
    public record BitCheck(int bitPosition, boolean expectSet, boolean checkGlobal) {}

    /**
     * Record to hold failed checks separated by failure type (expected set / expected unset).
     */
    public record PrecheckResult(Set<String> expectedSetFailures, Set<String> expectedUnsetFailures) {
        /**
         * Returns a new set on each call, so adding to it leaves both record sets unchanged. A
         * description found in both sets appears only once.
         */
        public Set<String> allFailures() {
            Set<String> all = new java.util.HashSet<>(expectedSetFailures);
            all.addAll(expectedUnsetFailures);
            return all;
        }

        /**
         * True when either set is non-empty; the union is not built, so no allocation happens
         * here.
         */
        public boolean hasAnyFailure() {
            return !expectedSetFailures.isEmpty() || !expectedUnsetFailures.isEmpty();
        }
    }

    /**
     * Precheck configuration mapping each precheck enum to the bits to verify.
     */
    private static final Map<PartitionMigrationEnums.LdapMigrationPrecheck, List<BitCheck>> PRECHECK_BIT_MAPPINGS;

    /**
     * Action to LDAP_TYPE mapping for migration operations.
     */
    private static final Map<PartitionMigrationEnums.LdapMigrationAction, Integer> MIGRATION_ACTION_LDAP_TYPE_MAP;

    /**
     * Export action to bit position mapping.
     */
    private static final Map<PartitionMigrationEnums.GlobalLdapExportAction, Integer> EXPORT_ACTION_BIT_MAPPINGS;

    /**
     * Set of bit positions that only apply to global partition checks.
     * Only checked when CPA is enabled.
     */
    private static final Set<Integer> GLOBAL_ONLY_BITS;

    /**
     * Bit position 0: All servers upgraded and online.
     */
    public static final int ALL_SERVERS_UPGRADED_ONLINE_BIT = 0;

    /**
     * Bit descriptions for user-friendly error messages.
     */
    private static final Map<Integer, String> BIT_DESCRIPTION_MAP;

    /**
     * Constructor with dependency injection.
     */
    public LdapMigrationHelper(final MessageHandlerWrapper messageHandlerWrapper) {
        this.messageHandlerWrapper = messageHandlerWrapper;
    }


    static {
        // Initialize precheck bit mappings with checkGlobal flag
        PRECHECK_BIT_MAPPINGS = new EnumMap<>(PartitionMigrationEnums.LdapMigrationPrecheck.class);
        // Each list may name a bit only once, since a failed bit is stored in a set. The order of
        // a list has no effect on the result.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.PREPARE, List.of(
            new BitCheck(0, true, true),  // All servers upgraded and online - MUST be set
            new BitCheck(1, true, false),  // Old local partition in sync - MUST be set
            new BitCheck(2, true, true), 
            new BitCheck(3, true, false),  // Old local partition replication is fine - MUST be set
            new BitCheck(4, true, true), 
            new BitCheck(5, false, true)   // New global partition present - MUST be unset
        ));
        
        // Here checkGlobal is false on every entry, so performPrechecks skips this whole list for
        // a remote pod and returns no failures.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.PREPARE_LOCAL_DATA, List.of(
            new BitCheck(0, true, false),
            new BitCheck(1, true, false),
            new BitCheck(2, true, false), 
            new BitCheck(3, true, false),
            new BitCheck(4, true, false), 
            new BitCheck(5, true, false),
            new BitCheck(8, false, false),  // New local partition present - MUST be unset
            new BitCheck(11, false, false)  // Entitlement data synced - MUST be unset
        ));
        
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.CREATE_LOCAL_PARTITION, List.of(
            new BitCheck(0, true, false),  // Must be set
            new BitCheck(1, true, false),  // Must be set
            new BitCheck(3, true, false), 
            new BitCheck(2, true, false), 
            new BitCheck(4, true, false), 
            new BitCheck(5, true, false), 
            new BitCheck(6, true, false), 
            new BitCheck(8, false, false),  // New local partition present - MUST be unset
            new BitCheck(11, true, false)   // Entitlement data synced in old global - MUST be set
        ));
        
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.MIGRATE_LOCAL_PARTITION, List.of(
            new BitCheck(0, true, false),  
            new BitCheck(1, true, false),  
            new BitCheck(3, true, false), 
            new BitCheck(2, true, false), 
            new BitCheck(4, true, false), 
            new BitCheck(5, true, false), 
            new BitCheck(6, true, false), 
            new BitCheck(8, true, false),
            new BitCheck(11, true, false), 
            new BitCheck(10, true, false),  // New local partition in sync - MUST be set
            new BitCheck(9, true, false)    // New local partition replication is fine - MUST be set
        ));
        
        // Only bits 8, 9, 10 and 12 are checked, and none is in GLOBAL_ONLY_BITS, so this check
        // still runs when CPA is disabled.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.NEW_LOCAL_PARTITION_INUSE, List.of(
            new BitCheck(8, true, false),   // New local partition present - MUST be set
            new BitCheck(10, true, false), 
            new BitCheck(9, true, false),  
            new BitCheck(12, true, false)
        ));

        // Every bit here has checkGlobal true, so remote pods are checked as well. With CPA
        // disabled, bits 2, 4, 5, 6, 14 and 15 drop out, which leaves 8, 9, 10 and 12.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.PREPARE_GLOBAL_DATA, List.of(
            // Global partition bits - checkGlobal = true
            new BitCheck(2, true, true),   // Old global partition in sync - MUST be set
            new BitCheck(4, true, true),   // Old global partition replication is fine - MUST be set
            new BitCheck(5, true, true),  
            new BitCheck(6, true, true),    
            new BitCheck(8, true, true),   
            new BitCheck(10, true, true),  // New local partition in sync - MUST be set
            new BitCheck(9, true, true),  
            new BitCheck(12, true, true),  
            new BitCheck(14, false, true),  // Global LDAP export start flag present - MUST be unset
            new BitCheck(15, false, true)   // Global LDAP export done flag present - MUST be unset
        ));
        
        // With CPA disabled, bits 5, 6 and 7 are skipped and only 8, 9, 10 and 12 remain.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.MIGRATE_GLOBAL_PARTITION, List.of(
            new BitCheck(5, true, true),   
            new BitCheck(6, true, true),  
            new BitCheck(7, true, true),  
            new BitCheck(8, true, true),   
            new BitCheck(10, true, true),
            new BitCheck(9, true, true),   // New local partition replication is fine - MUST be set
            new BitCheck(12, true, true)  // New local partition in use - MUST be set
        ));
        
        // With CPA disabled, only bit 12 is still evaluated, because 5, 6, 7 and 13 are
        // global-only bits.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.NEW_GLOBAL_PARTITION_INUSE, List.of(
            new BitCheck(5, true, true),  
            new BitCheck(6, true, true),   
            new BitCheck(7, true, true),  
            new BitCheck(13, true, true),   // New global partition in use - MUST be set
            new BitCheck(12, true, true)
        ));
        
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.LOCAL_PARTITION_REVERT, List.of(
            new BitCheck(0, true, false),   
            new BitCheck(1, true, false),   
            new BitCheck(3, true, false)   
        ));
        
        // With CPA disabled, bits 2 and 4 are skipped, which leaves bits 0 and 12.
        PRECHECK_BIT_MAPPINGS.put(PartitionMigrationEnums.LdapMigrationPrecheck.GLOBAL_PARTITION_REVERT, List.of(
            new BitCheck(0, true, true),  
            new BitCheck(2, true, true),   // Old global partition in sync - MUST be set
            new BitCheck(4, true, true),   // Old global partition replication is fine - MUST be set
            new BitCheck(12, true, true)   // New local partition in use - MUST be set
        ));

        // Only three actions have an LdapType value. Any other action makes
        // performPartitionMigration report ERROR without sending a message.
        MIGRATION_ACTION_LDAP_TYPE_MAP = new EnumMap<>(PartitionMigrationEnums.LdapMigrationAction.class);
        MIGRATION_ACTION_LDAP_TYPE_MAP.put(PartitionMigrationEnums.LdapMigrationAction.LOCAL_PARTITION_MIGRATE, 3);
        MIGRATION_ACTION_LDAP_TYPE_MAP.put(PartitionMigrationEnums.LdapMigrationAction.GLOBAL_PARTITION_MIGRATE, 4);
        MIGRATION_ACTION_LDAP_TYPE_MAP.put(PartitionMigrationEnums.LdapMigrationAction.GLOBAL_PARTITION_REVERT, 2);


      

        // These positions must match bits 14 and 15 in the PREPARE_GLOBAL_DATA precheck, which
        // requires both flags to be unset.
        EXPORT_ACTION_BIT_MAPPINGS = new EnumMap<>(PartitionMigrationEnums.GlobalLdapExportAction.class);
        EXPORT_ACTION_BIT_MAPPINGS.put(PartitionMigrationEnums.GlobalLdapExportAction.EXPORT_START, 14);
        EXPORT_ACTION_BIT_MAPPINGS.put(PartitionMigrationEnums.GlobalLdapExportAction.EXPORT_DONE, 15);

        // Bit positions that only apply to global partition checks (skipped when CPA is not enabled)
        GLOBAL_ONLY_BITS = Set.of(2, 4, 5, 6, 7, 11, 13, 14, 15);

        

        // Keys 0 to 15 cover every bit that the precheck lists use. A bit with no entry is
        // described as "Unknown bit N".
        BIT_DESCRIPTION_MAP = Map.ofEntries(
            Map.entry(0, "All servers upgraded and online"),
            Map.entry(1, "Old local partition in sync"),
            Map.entry(2, "Old global partition in sync"),
            Map.entry(3, "Old local partition replication is fine"),
            Map.entry(4, "Old global partition replication is fine"),
            Map.entry(5, "New global partition present"),
            Map.entry(6, "New global partition replication is fine"),
            Map.entry(7, "New global partition in sync"),
            Map.entry(8, "New Local partition present"),
            Map.entry(9, "New Local partition replication is fine"),
            Map.entry(10, "New Local partition in sync"),
            Map.entry(11, "Entitlement data synced in old global partition"),
            Map.entry(12, "New local partition in use"),
            Map.entry(13, "New global partition in use"),
            Map.entry(14, "Global ldap export start flag present"),
            Map.entry(15, "Global LDAP export done flag present")
        );
    }

    /**
     * Performs a partition migration action by communicating with AdamPartitionManager via MFW.
     * Sets SUCCESS or ERROR status on the statusInfo object.
     *
     * @param actionEnum the migration action to perform
     * @param otherCsFqdns list of other CS FQDNs for multi-pod, empty for single pod
     * @param statusInfo the object to update with SUCCESS or ERROR status
     */
    public void performPartitionMigration(
            final PartitionMigrationEnums.LdapMigrationAction actionEnum,
            final List<String> otherCsFqdns,
            final PartitionMigrationStatusInfo statusInfo) {

        // This is a null check rather than an exception, so an unmapped or null action becomes an
        // ERROR status and the caller still gets a result.
        final Integer ldapType = MIGRATION_ACTION_LDAP_TYPE_MAP.get(actionEnum);
        if (ldapType == null) {
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
            statusInfo.setDescription("Unknown migration action: " + actionEnum);
            return;
        }

        final PropertyBag requestBag = new PropertyBag();
        final PropertyBag responseBag = new PropertyBag();
        requestBag.addInt(LDAP_TYPE_KEY, ldapType);

        // With a single pod the servers key is left out of the request. Multiple pods are sent as
        // one comma-joined string, for example "a,b".
        if (!otherCsFqdns.isEmpty()) {
            requestBag.add(SERVERS_KEY, String.join(",", otherCsFqdns));
        }

        // Any non-OK code or any exception is reported with the same generic description. The
        // exception details go only to the log.
        try {
            final int result = messageHandlerWrapper.sendMsg(
                    ADAM_PARTITION_MANAGER_QUEUE,
                    CHANGE_PARTITION_HINT,
                    requestBag,
                    responseBag);
            LOGGER.debug("mfw result {}", result);
            if (result == MessageHandlerWrapper.MSG_OK) {
                statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.SUCCESS);
            } else {
                statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
                statusInfo.setDescription(LDAP_MIGRATION_ERROR_DESCRIPTION);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to send partition migration message for action: " + actionEnum, e);
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
            statusInfo.setDescription(LDAP_MIGRATION_ERROR_DESCRIPTION);
        }
    }

    /**
     * Sends a VIPA message to remote pods for global partition migration/revert actions.
     * Updates both VIPA reply status and description in the statusInfo object.
     *
     * @param actionEnum the migration action that was performed
     * @param statusInfo the object to update with VIPA reply status
     */
    public void sendVipaMessageForRemotePods(
            final PartitionMigrationEnums.LdapMigrationAction actionEnum,
            final PartitionMigrationStatusInfo statusInfo) {
        // Only the two global actions reach remote pods. For any other action this method returns
        // early and leaves statusInfo untouched.
        UpdateClusterVipaRequest.Message vipaMessage;
        if (actionEnum == PartitionMigrationEnums.LdapMigrationAction.GLOBAL_PARTITION_MIGRATE) {
            vipaMessage = UpdateClusterVipaRequest.Message.GLOBAL_PARTITION_MIGRATE;
        } else if (actionEnum == PartitionMigrationEnums.LdapMigrationAction.GLOBAL_PARTITION_REVERT) {
            vipaMessage = UpdateClusterVipaRequest.Message.GLOBAL_PARTITION_REVERT;
        } else {
            // No VIPA message needed for other actions
            LOGGER.debug("No VIPA message needed for action: " + actionEnum);
            return;
        }

        try {
            VipaClient vipaClient = new VipaClient();
            UpdateClusterVipaReply vipaReply = new UpdateClusterVipaReply(false);
            List<String> failedPodIds = vipaClient.updateClusterVipaRequest(vipaMessage, vipaReply);

            // Success means no pod ID came back as failed. The reply's own status is only logged.
            boolean vipaSuccess = failedPodIds.isEmpty();
            
            if (vipaSuccess) {
                LOGGER.debug("Successfully sent updateCluster VIPA message to remote pods for action: " + actionEnum);
                statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.SUCCESS);
            } else {
                LOGGER.error("Failed to send updateCluster VIPA message to some remote pods for action: " + actionEnum
                        + ". Reply status: " + vipaReply.getReplyStatus() 
                        + ", message: " + vipaReply.getStatusMessage());
                
                // Set status to ERROR when VIPA communication fails
                statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
                statusInfo.setDescription(LDAP_MIGRATION_ERROR_DESCRIPTION);
            }
        } catch (Exception e) {
            // An exception sets the status to ERROR, replacing any SUCCESS from an earlier step.
            LOGGER.error("Error sending updateCluster VIPA message to remote pods for action: " + actionEnum, e);
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
            statusInfo.setDescription(LDAP_MIGRATION_ERROR_DESCRIPTION);
        }
    }

    /**
     * Performs pre-checks for a given operation using the partition migration bit pattern.
     * Each operation has a well-defined set of bit requirements. Returns a PrecheckResult with failures separated by type.
     *
     * @param precheckEnum the precheck operation to perform
     * @param partitionMigrationData the partition migration bit pattern from getBrokerPartitionMigrationData()
     * @param isRemotePod 'true' if this is not the local CS
     * @param isCPAEnabled 'true' if CPA is enabled
     * @return PrecheckResult containing failures separated by type (expectedSet and expectedUnset failures)
     */
    public PrecheckResult performPrechecks(
            final PartitionMigrationEnums.LdapMigrationPrecheck precheckEnum,
            final Integer partitionMigrationData,
            final boolean isRemotePod,
            final boolean isCPAEnabled) {

        // An unmapped precheck has no bit checks, so it always passes with two empty failure sets.
        final List<BitCheck> bitChecks = PRECHECK_BIT_MAPPINGS.getOrDefault(precheckEnum, List.of());
        final Set<Integer> expectedSetFailed = new java.util.HashSet<>();
        final Set<Integer> expectedUnsetFailed = new java.util.HashSet<>();

        // A check is skipped when CPA is off and its bit is global-only, or when the pod is remote
        // and the check is not global. Skipped checks never count as failures.
        for (final BitCheck bitCheck : bitChecks) {
            // Skip checks based on CPA enabled, remote pod, and global partition check flag
            if (!isCPAEnabled && GLOBAL_ONLY_BITS.contains(bitCheck.bitPosition())
                    || isRemotePod && !bitCheck.checkGlobal()) {
                continue;
            }

            // Null data is treated as 0. Every expect-set check then fails and every expect-unset
            // check passes.
            if (!isBitExpected(partitionMigrationData, bitCheck)) {
                if (bitCheck.expectSet()) {
                    expectedSetFailed.add(bitCheck.bitPosition());
                } else {
                    expectedUnsetFailed.add(bitCheck.bitPosition());
                }
            }
        }

        // Descriptions include the actual bit value. For example, a failed bit 5 check gives "New
        // global partition present : false".
        return new PrecheckResult(
            buildFailedCheckDescriptions(expectedSetFailed, partitionMigrationData),
            buildFailedCheckDescriptions(expectedUnsetFailed, partitionMigrationData)
        );
    }

    /**
     * Updates the global LDAP export flag (EXPORT_START or EXPORT_DONE bit).
     * 
     * @param exportAction the export action to perform
     * @param isBitSet true to set the bit, false to unset
     */
    public void updateExportFlag(
            final PartitionMigrationEnums.GlobalLdapExportAction exportAction,
            final boolean isBitSet) {

        Integer bitPosition = EXPORT_ACTION_BIT_MAPPINGS.get(exportAction);
        if (bitPosition == null) {
            // Only EXPORT_START and EXPORT_DONE map to a bit. Any other value, including null,
            // throws here.
            throw new IllegalStateException("No bit mapping found for export action: " + exportAction);
        }

        // Get current partition migration data from CBMonitor
        String currentCsName = WinAuthUtils.getNetBIOSComputerName();
        ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();
        CBMonitor cbMonitor = viewMonitor.getCBMonitor(currentCsName);

        if (cbMonitor == null) {
            throw new IllegalStateException("CBMonitor not found for current CS: " + currentCsName);
        }

        Integer currentData = cbMonitor.getBrokerPartitionMigrationData();
        // Both null and -1 start from 0, so setting EXPORT_START on that input gives 1 << 14 =
        // 16384 and drops any other bits.
        int migrationData = (currentData != null && currentData != -1) ? currentData : 0;

        // Only the target bit changes. Setting bit 15 on 16384 gives 49152.
        if (isBitSet) {
            migrationData |= (1 << bitPosition);
        } else {
            migrationData &= ~(1 << bitPosition);
        }

        // Update using TrackerObject
        TrackerInstance brokerTracker = TrackerManager.getInstance().getTrackerInstance("BrokerHealth");
        // The tracker object is looked up under the upper-cased NetBIOS name. The monitor lookup
        // above uses the name exactly as returned.
        TrackerObject trackerObject = brokerTracker.getTrackerObject(currentCsName.toUpperCase());
        if (trackerObject == null) {
            throw new IllegalStateException("TrackerObject not found for CS: " + currentCsName);
        }

        TrackerObject.Updater updater = trackerObject.getUpdater();
        updater.setInteger(CBMonitor.TrackerAttributes.ATTR_BROKER_PARTITION_MIGRATION_DATA.toString(), migrationData);
        // This is a read-modify-write with no lock, so an update between the read and the push is
        // overwritten. A failed push is logged and then thrown again as IllegalStateException.
        try {
            updater.pushUpdates();
        } catch (Exception e) {
            LOGGER.error("Failed to push partition migration data update for CS: " + currentCsName, e);
            throw new IllegalStateException("Failed to update partition migration tracker for CS: " + currentCsName, e);
        }
    }

    /**
     * Builds a partition migration failure description for when the local CS is not online.
     *
     * @return failure description string indicating the local CS is not online
     */
    public String buildServerNotOnlineFailure() {
        // Always returns "All servers upgraded and online : false", whatever the current data
        // holds.
        return BIT_DESCRIPTION_MAP.get(ALL_SERVERS_UPGRADED_ONLINE_BIT) + " : false";
    }

    /**
     * Builds a set of failed check descriptions from a set of failed bit positions.
     *
     * @param failedChecks set of bit positions that failed validation
     * @param partitionMigrationData the partition migration data to check actual values
     * @return set of descriptive failure messages with actual values
     */
    private Set<String> buildFailedCheckDescriptions(
            final Set<Integer> failedChecks,
            final Integer partitionMigrationData) {

        final Set<String> descriptions = new java.util.HashSet<>();
        // Null is treated as 0 here as well, so every reported actual value is false.
        final int partitionData = (partitionMigrationData != null) ? partitionMigrationData : 0;

        for (final int bitPosition : failedChecks) {
            String description = BIT_DESCRIPTION_MAP.getOrDefault(
                    bitPosition,
                    "Unknown bit " + bitPosition);
            
            // Append the actual value: "<Description> : true/false"
            boolean actualValue = (partitionData & (1 << bitPosition)) != 0;
            descriptions.add(description + " : " + actualValue);
        }

        return descriptions;
    }

    /**
     * Checks if a bit in the partition migration data has the expected value.
     *
     * @param partitionMigrationData the partition migration data, null is treated as 0
     * @param bitCheck the bit check configuration with position and expected value
     * @return true if bit has expected value, false otherwise
     */
    private boolean isBitExpected(final Integer partitionMigrationData, final BitCheck bitCheck) {
        final int data = (partitionMigrationData != null) ? partitionMigrationData : 0;
        // The shift uses the low five bits of the position, so positions outside 0 to 31 wrap
        // around. For example, 32 tests bit 0.
        final boolean isBitSet = (data & (1 << bitCheck.bitPosition())) != 0;
        return isBitSet == bitCheck.expectSet();
    }

    /**
     * Checks if a bit in the partition migration data has the expected value.
     * Overload for parameter-based check.
     *
     * @param partitionMigrationData the partition migration data, null is treated as 0
     * @param expectSet true if bit should be 1, false if should be 0
     * @param bitPos the bit position to check (0-31)
     * @return true if bit has expected value, false otherwise
     */
    public boolean isBitExpected(final Integer partitionMigrationData, final boolean expectSet, final int bitPos) {
        // Same test as the private overload, but the position and expected value are passed
        // directly. The same wrap-around applies to positions outside 0 to 31.
        final int data = (partitionMigrationData != null) ? partitionMigrationData : 0;
        final boolean isBitSet = (data & (1 << bitPos)) != 0;
        return isBitSet == expectSet;
    }
}
