/*
 * REST model of one AWS WorkSpaces bundle, with getters and setters for each field. Going by the
 * schema texts, the class FilterMask bounds which filter kinds a query may use. Each field's
 * Filterable narrows those kinds per field, and Sortable marks id, name and lastUpdateTime as the
 * only sort keys. State, hardware and operating system are nested enums of AWSBundleImageEnums;
 * the state type is shared with AWSImageInfo.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Between is in the mask because lastUpdateTime, a number, is the one field in this class that
 * lists it.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to an AWS WorkSpaces bundle.")
public class AWSBundleInfo {

    // Matched only as a whole ID, though listings can be sorted by it.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Unique ID representing the bundle.\n" + "Supported Filters : 'Equals'.\n" + "This property can be used for sorting.", example = "wsb-0abc1234")
    private String id;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Bundle name.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "Standard with Windows 10")
    private String name;

    // Searchable by part, as name is, but unlike name it is not a sort key.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Bundle description.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.", example = "Standard hardware with Windows 10")
    private String description;

    // Uses the same AWSResourceState type as AWSImageInfo.state, so bundles and images report one
    // set of states.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "State of the bundle.\n" + "Supported Filters : 'Equals'.", example = "AVAILABLE")
    private AWSBundleImageEnums.AWSResourceState state;

    // Filterable by exact value only, and not sortable; the same holds for operatingSystem below.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Hardware of the bundle.\n" + "Supported Filters : 'Equals'.")
    private AWSBundleImageEnums.AWSBundleHardware hardware;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Operating system of the bundle.\n" + "Supported Filters : 'Equals'.")
    private AWSBundleImageEnums.AWSBundleOperatingSystem operatingSystem;

    // A boxed Long, so an unset time stays null rather than reading as 0. A Between filter bounds
    // it with two epoch-millisecond values: from 1582181947320 to 1582268347320 covers the
    // 86,400,000 ms (24 hours) after the example.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
    @Sortable
    @Schema(description = "Epoch time in milliseconds of the bundle's last update.\n" + "Supported Filters : 'Equals','Between'.\n" + "This property can be used for sorting.", example = "1582181947320")
    private Long lastUpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AWSBundleImageEnums.AWSResourceState getState() {
        return state;
    }

    public void setState(AWSBundleImageEnums.AWSResourceState state) {
        this.state = state;
    }

    public AWSBundleImageEnums.AWSBundleHardware getHardware() {
        return hardware;
    }

    public void setHardware(AWSBundleImageEnums.AWSBundleHardware hardware) {
        this.hardware = hardware;
    }

    public AWSBundleImageEnums.AWSBundleOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(AWSBundleImageEnums.AWSBundleOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
