/*
 * Enumerations shared by the federation API: connection-server CPA states, operation message codes
 * with fixed texts, and federation status messages whose text templates carry named placeholders.
 * MessageCode keeps one plain message, and only its unknown-error constant fills that message with
 * caller values. PodFederationStatus parses each template once, while the enum is initialized,
 * into a printf-style format and an ordered list of attribute keys. toString later pulls values
 * for those keys from a map in that same order and formats them into the final text.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface CPAEnums {
    enum ConnectionServerCPAStatus {
        @ApiEnum("CPA is enabled.")
        ENABLED,

        @ApiEnum("CPA is disabled.")
        DISABLED,

        @ApiEnum("CPA is undergoing an operation related to initialization, uninitialization, joining, or unjoining.")
        PENDING,

        @ApiEnum("The connection server has failed to reach the ENABLED status in a timely manner. This may also " +
                "indicate the current connection server was recently installed.")
        ENABLE_ERROR,

        @ApiEnum("The connection server has failed to reach the DISABLED status in a timely manner.")
        DISABLE_ERROR,
    }

    /**
     * Each constant pairs with short fixed text that getMessage returns.
     */
    enum MessageCode {
        @ApiEnum("Pod Federation operation is successful.")
        LMV_OP_OK("OK"),

        @ApiEnum("Pod Federation operation failed.")
        LMV_OP_ERROR("Error"),

        @ApiEnum("Pod Federation operation failed with unknown error.")
        LMV_OP_ERROR_UNKNOWN("Error: %s"),

        @ApiEnum("Pod Federation operation could not apply data.")
        LMV_OP_CANNOT_APPLY_DATA("Cannot apply data"),

        @ApiEnum("Pod Federation operation could not apply schema.")
        LMV_OP_CANNOT_APPLY_SCHEMA("Cannot apply schema"),

        @ApiEnum("Pod Federation operation encountered file system error.")
        LMV_OP_FILESYSTEM_ERROR("Filesystem error"),

        @ApiEnum("Pod Federation operation encountered time synchronization error.")
        LMV_OP_NO_TIME_SYNC("No time synchronization"),

        @ApiEnum("No permission to perform Pod Federation operation.")
        LMV_OP_NO_PERMISSION("No permission"),

        @ApiEnum("Pod Federation operation encountered replication error.")
        LMV_OP_REPLICATION_ERROR("Replication error"),

        @ApiEnum("The server is unreachable to perform Pod Federation operation.")
        LMV_OP_UNREACHABLE_SERVER("Unreachable server");

        private final String message;

        MessageCode(String message) {
            this.message = message;
        }

        /**
         * Caller values are used only by LMV_OP_ERROR_UNKNOWN; every other constant ignores them.
         */
        public String getMessage(String... values) {
            // LMV_OP_ERROR_UNKNOWN.getMessage("disk full") yields "Error: disk full"; with null or
            // no values the raw "Error: %s" is returned unchanged.
            if (this == LMV_OP_ERROR_UNKNOWN && values != null && values.length != 0) {
                return String.format(this.message, values);
            }
            return this.message;
        }
    }

    @SuppressWarnings({"checkstyle:javadocvariable", "checkstyle:JavadocMethod"})
    enum PodFederationStatus {

        @ApiEnum("Active PodFederation operation is detected.")
        POD_FEDERATION_CONCURRENT_OPERATION("Detected an active PodFederation operation: " +
                "${CONCURRENT_OPERATION_NAME} on broker: ${NODE_NAME}. Please retry when the operation is completed."),

        @ApiEnum("Active PodFederation operation is detected.")
        POD_FEDERATION_CONCURRENT_OPERATION_WITH_TASK("Detected an active PodFederation task: ${CONCURRENT_OPERATION_NAME}" +
                " on broker: ${NODE_NAME}, task Id = ${TASK_ID}. Please retry when the operation is completed."),

        @ApiEnum("Unexpected error during task execution.")
        UNEXPECTED_ERROR("An unexpected error occurred"),

        @ApiEnum("Lock not acquired before task execution.")
        POD_FEDERATION_LOCK_FAILED("Failed to obtain lock to perform PodFederation task."),

        @ApiEnum("Timeout occurred in task execution.")
        POD_OPERATION_TIMEOUT("PodFederation operation timed out on local Connection Server with no error information."),

        @ApiEnum("Timeout occurred in synchronizing the replica servers.")
        POD_SYNCHRONIZATION_TIMEOUT("PodFederation operation completed on local Connection Server, but timed out " +
                "synchronizing with replicas in the same Pod. " +
                "Please refer to the PodFederation's local Connection Server statuses for further error information."),

        @ApiEnum("PodFederation initialization succeeded.")
        POD_FEDERATION_INIT_SUCCESS("PodFederation initialization completed."),

        @ApiEnum("PodFederation initialization failure.")
        POD_FEDERATION_INIT_FAILURE("Failed to initialize PodFederation. Error: ${ERROR_TEXT}"),

        @ApiEnum("PodFederation un-initialization succeeded.")
        POD_FEDERATION_UNINIT_SUCCESS("PodFederation uninitialization completed."),

        @ApiEnum("PodFederation un-initialization failure.")
        POD_FEDERATION_UNINIT_FAILURE("Failed to uninitialize PodFederation. Error: ${ERROR_TEXT}"),

        @ApiEnum("PodFederation join succeeded.")
        POD_FEDERATION_JOIN_SUCCESS("PodFederation Join completed."),

        @ApiEnum("PodFederation join failure.")
        POD_FEDERATION_JOIN_FAILURE("Failed to join PodFederation against remote server: ${REMOTE_SERVER_ADDRESS}. " +
                "Error: ${ERROR_TEXT}"),

        @ApiEnum("PodFederation unjoin succeeded.")
        POD_FEDERATION_UNJOIN_SUCCESS("PodFederation unjoin completed."),

        @ApiEnum("PodFederation unjoin failure.")
        POD_FEDERATION_UNJOIN_FAILURE("Failed to unjoin PodFederation. Error: ${ERROR_TEXT}")

        ;
        // Matches one ${NAME} placeholder; the lazy .+? stops at the first closing brace so two
        // placeholders are never merged into one.
        private static final String ATTRIBUTE_MATCHER = "\\$\\{.+?\\}";
        // Matches the literal text before, between and after placeholders, from the start or a
        // closing brace up to the next ${ or the end.
        private static final String ATTRIBUTE_SPLITTER = "(^|(\\})).*?((\\$\\{)|$)";

        // Template with every placeholder replaced by %s, ready for String.format.
        private final String formatString;
        // Placeholder keys in template order; position i here fills the i-th %s in formatString.
        private final List<PodFederationEnums.MessageAttribute> attributes = new ArrayList<>();

        PodFederationStatus(String messageString) {
            // For the join-failure template this gives "Failed to join PodFederation against
            // remote server: %s. Error: %s".
            this.formatString = messageString.replaceAll(ATTRIBUTE_MATCHER, "%s");

            // Splitting on the literal text leaves only the placeholder names in order; for the
            // join-failure template the pieces are an empty leading string, REMOTE_SERVER_ADDRESS
            // and ERROR_TEXT.
            for (String attributeStr : messageString.split(ATTRIBUTE_SPLITTER)) {
                // Empty pieces from the leading literal are skipped, so a template with no
                // placeholders ends up with no attributes.
                if (!attributeStr.isEmpty()) {
                    // A name that is not a MessageAttribute constant makes valueOf throw
                    // IllegalArgumentException during enum initialization.
                    this.attributes.add(PodFederationEnums.MessageAttribute.valueOf(attributeStr));
                }
            }
        }

        // Looks up one value per placeholder in template order; map entries not named in the
        // template are ignored.
        public String toString(Map<PodFederationEnums.MessageAttribute, Object> vars) {
            Object values[] = new Object[this.attributes.size()];
            int i = 0;
            for (PodFederationEnums.MessageAttribute attr : this.attributes) {
                // A key mapped to null passes this check and is then printed as "null" by
                // String.format.
                if (!vars.containsKey(attr)) {
                    throw new UnexpectedServerException(
                            "federation.attribute.missing.unexpected.error",
                            new Object[] {attr});
                }
                // A placeholder used twice in a template appears twice in attributes, so its value
                // is fetched for both slots.
                values[i++] = vars.get(attr);
            }
            // Example: POD_FEDERATION_UNJOIN_FAILURE with ERROR_TEXT mapped to "timeout" gives
            // "Failed to unjoin PodFederation. Error: timeout".
            return String.format(this.formatString, values);
        }

    }
}
