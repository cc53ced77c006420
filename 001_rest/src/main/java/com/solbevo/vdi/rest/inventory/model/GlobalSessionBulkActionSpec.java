/*
 * Body for v2 bulk disconnect or logoff of global sessions, carrying either explicit session specs
 * or a JSON filter string. Neither field carries a validation annotation, so both may arrive null
 * and the select_all rule is not checked in this class.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(
        description = "Specification for v2 global session disconnect or logoff operations. "
                + "When select_all query param is true, global_session_action_specs may be omitted "
                + "and an optional filter narrows the selection. "
                + "When select_all is false, global_session_action_specs are required.")
public class GlobalSessionBulkActionSpec {

    @Schema(description = "Sessions on which the operation is to be performed. Required when select_all is false. "
            + "Ignored when select_all is true.")
    private List<GlobalSessionActionSpec> globalSessionActionSpecs;

    /**
     * Kept as raw text; nothing here parses or checks it, so malformed JSON passes through this
     * object unchanged.
     */
    @Schema(description = "Filter in JSON format to narrow global session selection when select_all is true. "
            + "Uses the same filter format as the list global sessions API. Ignored when select_all is false.")
    private String filter;

    public List<GlobalSessionActionSpec> getGlobalSessionActionSpecs() {
        return globalSessionActionSpecs;
    }

    /**
     * Stores the given list reference, which may be null or empty.
     */
    public void setGlobalSessionActionSpecs(final List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        this.globalSessionActionSpecs = globalSessionActionSpecs;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }
}
