/*
 * Adds one Boolean flag on top of MachineInfoV10 and keeps the same class-level filter set,
 * inheriting every agent, image and parent field. The flag is stored and returned exactly as set,
 * and nothing in the class derives it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class,
        Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class MachineInfoV11 extends MachineInfoV10 {

    // Carries neither Filterable nor Sortable. The Boolean wrapper can also be null when never
    // set, besides the true and false cases the description names, and this class never computes
    // it from agent capabilities.
    @Schema(
            description = "Indicates whether Remote Assistance is available for the machine. "
                    + "This is true when the Horizon Agent advertises the Microsoft Remote Assistance "
                    + "capability (SUPPORT_MS_REMOTE_ASSIST) in its agent-info capabilities; it is "
                    + "false when the agent does not advertise the capability, including for non-Windows machines.",
            example = "true")
    private Boolean remoteAssistanceEnabled;

    // Returns the stored reference, which may be null.
    public Boolean getRemoteAssistanceEnabled() {
        return remoteAssistanceEnabled;
    }

    public void setRemoteAssistanceEnabled(Boolean remoteAssistanceEnabled) {
        this.remoteAssistanceEnabled = remoteAssistanceEnabled;
    }
}
