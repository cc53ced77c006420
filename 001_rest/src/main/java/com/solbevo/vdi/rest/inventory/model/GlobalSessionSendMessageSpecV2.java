/*
 * Adds an optional JSON filter string to the base send-message spec, so that a select_all request
 * can narrow which global sessions receive the message.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * V2 specification for sending message to global session(s). Extends the base spec with a {@code filter} field.
 */
@Schema(description = "Specification for sending message to global sessions."
        + " When select_all query param is true, global_session_action_specs may be omitted and an optional filter narrows the selection."
        + " When select_all is false, global_session_action_specs are required."
        + " message and message_type are always required.")
public class GlobalSessionSendMessageSpecV2 extends GlobalSessionSendMessageSpec {

    /**
     * The filter is kept as a String rather than a parsed filter object, so it holds the raw JSON
     * text in the list API's filter format.
     */
    @Schema(description = "Filter in JSON format to narrow global session selection when select_all is true."
            + " Uses the same filter format as the list global sessions API."
            + " Ignored when select_all is false.")
    private String filter;

    public GlobalSessionSendMessageSpecV2() {
        super();
    }

    public String getFilter() {
        return filter;
    }

    /**
     * The raw text is stored unparsed, so its format is not checked when it is set.
     */
    public void setFilter(final String filter) {
        this.filter = filter;
    }
}
