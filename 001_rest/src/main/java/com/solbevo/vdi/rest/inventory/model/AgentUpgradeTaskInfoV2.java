/*
 * Extends the agent upgrade task summary with two integer percentages, batch size and failure
 * threshold. Both can be filtered with Equals or Between and both are sortable. All inherited
 * fields and accessors are unchanged, so a V2 object carries the base fields plus these two. Both
 * are primitive ints, so an unset value reads as 0, not null.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The class-level mask repeats the parent's eight filter types; each field's Filterable list names
 * the subset that field accepts.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                           Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = "Information related to a agent upgrade task."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields "
        + "supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between',  'StartsWith', 'Contains' " + "and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class AgentUpgradeTaskInfoV2 extends AgentUpgradeTaskInfo {

    // Holds a percentage, such as the example 20; the setter stores whatever int it is given, and
    // no validation annotation bounds it here.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Indicates the size of the batch to be considered for agent upgrade, in "
            + "percentage.\nSupported Filters: 'Equals', 'Between' .\nThis property can be used for sorting.", example = "20")
    @Sortable
    private int batchSize;

    // Also a percentage, such as 10. The schema text says upgrades beyond this failure share are
    // skipped, but nothing in this class acts on it.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Indicates the threshold for tolerating failures, beyond which upgrades will be "
            + "skipped, in percentage.\nSupported Filters: 'Equals', 'Between' .\nThis property can be used for " + "sorting.", example = "10")
    @Sortable
    private int failureThreshold;

    /**
     * @return the batchSize
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * @param batchSize the batchSize to set
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * @return the failureThreshold
     */
    public int getFailureThreshold() {
        return failureThreshold;
    }

    /**
     * @param failureThreshold the failureThreshold to set
     */
    public void setFailureThreshold(int failureThreshold) {
        this.failureThreshold = failureThreshold;
    }

}
