/*
 * Extends the base send-message request with one optional filter string, which stays raw JSON text
 * and is neither parsed nor checked here.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to send message to sessions. "
        + "When select_all query param is true, session_ids may be omitted and an optional filter narrows the selection. "
        + "When select_all is false, session_ids are required. message and message_type are always required.")
public class SessionSendMessageSpecV2 extends SessionSendMessageSpec {

    @Schema(description = "Filter in JSON format to narrow session selection when select_all is true. "
            + "Uses the same filter format as the list sessions API. Ignored when select_all is false.")
    private String filter;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
