/*
 * Version 2 update request that binds the entry type to one carrying an event-logging flag.
 * Validation and accessors come from the parent unchanged.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update client settings (V2).")
public class ClientSettingsUpdateSpecV2
        extends ClientSettingsUpdateSpec<ClientSettingsUpdateSpecV2.ClientPolicyUpdateSpecV2> {

    @Schema(description = "Information required to update single client policy (V2).")
    public static class ClientPolicyUpdateSpecV2 extends ClientSettingsUpdateSpec.ClientPolicyUpdateSpec {
        /**
         * This flag has no default and no constraint, so an omitted flag stays null. The read
         * model's entry differs because its flag starts at false.
         */
        @Schema(description = "Flag for event logging", example = "true or false")
        private Boolean logEvent;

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
