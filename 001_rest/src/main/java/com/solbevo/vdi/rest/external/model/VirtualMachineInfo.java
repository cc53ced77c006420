/*
 * Describes one virtual machine as a plain bean: ID, name and path, guest operating system,
 * hardware version, virtual GPU type, and the reasons it may be unusable for clones. The
 * class-level @FilterMask lists the filter kinds for the type, including NotContainsFilter, which
 * the datastore model's mask lacks. Each field's @Filterable names its own subset, and @Sortable
 * marks the sortable fields. Getters and setters only store and return values. The schema text
 * repeats each filter list by hand, so an annotation change needs the description edited too.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, 
        Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.NotContainsFilter.class, Filter.ContainsFilter.class, 
        Filter.NotEqualsFilter.class
})
@Schema(description = "Information related to a Virtual Machine.")
public class VirtualMachineInfo {

    // The ID lists only EqualsFilter and is not sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing a VM."
            + "Supported Filters : 'Equals'.", example = "vm-416")
    private String id;

    // Name, path and OS display name share Equals, Contains and StartsWith, and these three are
    // the only fields carrying @Sortable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
    @Schema(description = "VM name."
            + "Supported Filters : 'Equals', 'Contains', 'StartsWith'."
            + "\nThis property can be used for sorting.", example = "Win10")
    @Sortable
    private String name;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
    @Schema(description = "VM path."
            + "Supported Filters : 'Equals', 'Contains', 'StartsWith'."
            + "\nThis property can be used for sorting.", example = "/Datacenter/vm/VMs/Win10")
    @Sortable
    private String path;

    // The OS enum and the hardware version carry no @Filterable or @Sortable, so the display-name
    // string is the OS field that has filters listed.
    @Schema(description = "Operating system.", example = "WINDOWS_10")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
    @Schema(description = "Operating system display name from Virtual Center."
            + "Supported Filters : 'Equals', 'Contains', 'StartsWith'."
            + "\nThis property can be used for sorting.", example = "Microsoft Windows 10 (64-bit)")
    @Sortable
    private String operatingSystemDisplayName;

    // A boxed Integer, so null means the version was never set, and unboxing it without a check
    // throws NullPointerException.
    @Schema(description = "Hardware version for this VM.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private Integer hardwareVersion;

    // @JsonProperty pins the JSON key to v_gputype, whatever name Jackson would otherwise derive
    // from the getvGPUType accessor. This is one of the two fields that list NotEqualsFilter.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.NotEqualsFilter.class })
    @Schema(description = "Virtual GPU type. Supported Filters : 'Equals', 'NotEquals'.", example = "datacenter-1")
    @JsonProperty("v_gputype")
    private String vGPUType;

    // Has the widest filter list in the class and is the only field listing NotContainsFilter,
    // matching that entry in the class mask. The setter keeps the caller's list object itself.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class,
            Filter.NotContainsFilter.class })
    @Schema(description = "Reasons that may preclude this Virtual Machine from having its snapshots used in linked or "
            + "instant clone desktop or farm." + " Supported Filters : 'Equals', 'NotEquals', 'Contains', 'NotContains'.")
    private List<VirtualMachineEnums.VirtualMachineIncompatibleReason> incompatibleReasons;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOperatingSystemDisplayName() {
        return operatingSystemDisplayName;
    }

    public void setOperatingSystemDisplayName(String operatingSystemDisplayName) {
        this.operatingSystemDisplayName = operatingSystemDisplayName;
    }

    public Integer getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(Integer hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    // The accessor pair keeps a lowercase v after get and set, following the field name vGPUType.
    public String getvGPUType() {
        return vGPUType;
    }

    public void setvGPUType(String vGPUType) {
        this.vGPUType = vGPUType;
    }

    public List<VirtualMachineEnums.VirtualMachineIncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }

    public void setIncompatibleReasons(List<VirtualMachineEnums.VirtualMachineIncompatibleReason> incompatibleReasons) {
        this.incompatibleReasons = incompatibleReasons;
    }
}
