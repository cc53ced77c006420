/*
 * Version 2 of the client settings read model, which binds P to an entry type that adds an
 * event-logging flag to each policy.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to client settings.")
public class ClientSettingsInfoV2 extends ClientSettingsInfo<ClientSettingsInfoV2.ClientPolicyInfoV2> {

    @Schema(description = "Information related to client policy")
    public static class ClientPolicyInfoV2 extends ClientSettingsInfo.ClientPolicyInfo {
        /**
         * The flag starts as false, so an entry built without calling setLogEvent reports false.
         * Calling setLogEvent(null) can still make it null.
         */
        @Schema(description = "Flag for event logging", example = "true or false")
        private Boolean logEvent = false;

        /**
         * Get client policy logging event.
         *
         * @return logging event
         */
        public Boolean getLogEvent() {
            return logEvent;
        }

        public void setLogEvent(final Boolean logEvent) {
            this.logEvent = logEvent;
        }
    }
}
