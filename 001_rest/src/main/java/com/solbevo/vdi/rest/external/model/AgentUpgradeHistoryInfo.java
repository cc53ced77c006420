/*
 * Holds the summary of one agent upgrade task: its identifier, the build installed, the two bounds
 * of the upgrade window and four outcome counts. Values go in through plain setters and come out
 * through getters, with no derived values, validation or cross-field rules. The annotations only
 * declare filter and sort options and the OpenAPI documentation. AgentUpgradeHistoryInfoV2 extends
 * this class, and V3 extends V2, so every field here is also present in both.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The mask lists eight filter types, but the fields of this class declare only Equals, StartsWith,
 * Contains and Between; EndsWith first appears on a field in V2, and NotEquals on none of the
 * fields shown.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = """
        Information about agent upgrade history.<br>List API returning this summary information can use search filter  query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.""")

public class AgentUpgradeHistoryInfo {

    // The only field in this class without @Sortable, and it declares Equals alone.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Task id for the agent upgrade.", example = "7e0db15d-9c07-47b1-8e3a-f450adcac002")
    private String taskId;

    // This is the only field here with the version-sort flag set. Plain character order would put
    // 8.10.0-12345678 before 8.9.0-12345678, because at the third character '1' sorts below '9'.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Build to which the agents were upgraded.\nSupported Filters: 'Equals', 'StartsWith', 'Contains'.\nThis property can be used for sorting.", example = "8.10.0-12345678")
    @Sortable(isVersionSortRequired = true)
    private String agentBuild;

    // A primitive long, so an unset start time is 0, not null, and a Between filter can bracket a
    // range. The example end value is 5,000,000,000 above the example start, and nothing here
    // checks that end is not before start.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Time at which the upgrade window started.\nSupported Filters: 'Equals', 'Between'.\nThis property can be used for sorting.", example = "1660417715000")
    @Sortable
    private long upgradeWindowStartTime;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Time at which the upgrade window ended.\nSupported Filters: 'Equals', 'Between'.\nThis property can be used for sorting.", example = "1665417715000")
    @Sortable
    private long upgradeWindowEndTime;

    // The four counts are independent ints that start at 0. The class keeps no total and ties none
    // of them to a list. With the examples, 20 + 10 + 5 + 10 gives 45, a sum the caller would have
    // to compute. Each count declares Equals only, so no range filter is declared for counts.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Number of machines/RDS servers for which the upgrade succeeded.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "20")
    @Sortable
    private int succeededCount;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Number of machines/RDS servers for which the upgrade failed.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "10")
    @Sortable
    private int failedCount;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Number of machines/RDS servers for which the upgrade was cancelled.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "5")
    @Sortable
    private int cancelledCount;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Number of machines/RDS servers for which the upgrade was skipped.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "10")
    @Sortable
    private int skippedCount;

    // Setters and getters pass values through unchanged, so a String left unset is returned as
    // null and a numeric field as 0.
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAgentBuild() {
        return agentBuild;
    }

    public void setAgentBuild(String agentBuild) {
        this.agentBuild = agentBuild;
    }

    public long getUpgradeWindowStartTime() {
        return upgradeWindowStartTime;
    }

    public void setUpgradeWindowStartTime(long upgradeWindowStartTime) {
        this.upgradeWindowStartTime = upgradeWindowStartTime;
    }

    public long getUpgradeWindowEndTime() {
        return upgradeWindowEndTime;
    }

    public void setUpgradeWindowEndTime(long upgradeWindowEndTime) {
        this.upgradeWindowEndTime = upgradeWindowEndTime;
    }

    public int getSucceededCount() {
        return succeededCount;
    }

    public void setSucceededCount(int succeededCount) {
        this.succeededCount = succeededCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getCancelledCount() {
        return cancelledCount;
    }

    public void setCancelledCount(int cancelledCount) {
        this.cancelledCount = cancelledCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }
}
