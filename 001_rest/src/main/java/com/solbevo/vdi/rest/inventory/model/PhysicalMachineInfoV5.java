/*
 * Extends the physical machine summary with RDS session figures, the agent version and build, the
 * desktop pool or farm the machine belongs to, the farm type and an enabled flag. Each field
 * carries annotations that name which filters it accepts and whether it can be sorted. The class
 * itself only stores values through plain accessors.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Unlike the mask on PhysicalMachineInfoV3, this one adds BetweenFilter, which maxSessionCount
 * uses.
 */
@Schema(description = "Information related to a Physical Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class PhysicalMachineInfoV5 extends PhysicalMachineInfoV4 {
    // The 64-character limit in the description is not checked by the setter, which stores any
    // string as given; the same holds for farmName.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the Desktop Pool. The maximum length is 64 characters." +
            "Supported Filters: 'Equals', 'StartsWith', 'EndsWith', 'Contains'.\nThis property can be used for sorting.", example = "sales-pool1")
    private String desktopPoolName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the Farm. The maximum length is 64 characters." +
            "Supported Filters: 'Equals', 'StartsWith', 'EndsWith', 'Contains'.\nThis property can be used for sorting.", example = "ManualFarm1")
    private String farmName;

    // Carries no filter or sort annotations, so among the session fields here only maxSessionCount
    // accepts filters.
    @Schema(description = "RDS Server max sessions type. ", example = "LIMITED")
    private RDSServerEnums.MaxSessionType maxSessionsType;

    // The only field in this class that takes Between, which allows a range over the count.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Sortable
    @Schema(description = "Maximum number of sessions for RDS server. Supported Filters : 'Equals', Between.\nThis property can be used for sorting.", example = "123")
    private Integer maxSessionCount;

    // Sortable but, unlike maxSessionCount, not filterable.
    @Sortable
    @Schema(description = "Active session count for the RDS server. \nThis property can be used for sorting.", example = "123")
    private Integer sessionCount;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "The Horizon Agent version.<br>Supported Filters : 'Equals', 'Contains'.\nThis property can be used for sorting.", example = "7.12")
    private String agentVersion;

    // Build numbers are held as strings and accept only Equals, so a build can be matched exactly
    // but not by range.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Sortable
    @Schema(description = "The Horizon Agent build number.<br>Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "22673015")
    private String agentBuildNumber;

    // Marked sortable and filterable by Equals, although its schema description names neither.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Sortable
    @Schema(description = "Type of the Farm.", example = "MANUAL")
    private FarmEnums.FarmType farmType;

    // A primitive boolean, so an instance on which setEnabled was never called reports false, and
    // the value can never be null.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Indicates if RDS server is enabled.<br>Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "true")
    private boolean enabled;

    public RDSServerEnums.MaxSessionType getMaxSessionsType() {
        return maxSessionsType;
    }

    public void setMaxSessionsType(RDSServerEnums.MaxSessionType maxSessionsType) {
        this.maxSessionsType = maxSessionsType;
    }

    public Integer getMaxSessionCount() {
        return maxSessionCount;
    }

    public void setMaxSessionCount(Integer maxSessionCount) {
        this.maxSessionCount = maxSessionCount;
    }

    public Integer getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(Integer sessionCount) {
        this.sessionCount = sessionCount;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public String getAgentBuildNumber() {
        return agentBuildNumber;
    }

    public void setAgentBuildNumber(String agentBuildNumber) {
        this.agentBuildNumber = agentBuildNumber;
    }

    public FarmEnums.FarmType getFarmType() {
        return farmType;
    }

    public void setFarmType(FarmEnums.FarmType farmType) {
        this.farmType = farmType;
    }

    // Uses the is prefix that JavaBean conventions give a primitive boolean property, which makes
    // the property name enabled.
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }
}
