/*
 * REST model of a VM offered as a possible parent for instant clone pools or farms. Its identity
 * and placement come from id, name, path, vcenterId and datacenterId. Operating system, network
 * type and incompatibleReasons describe how well it fits. Going by the schema texts, FilterMask
 * caps the filter kinds a query may use, each Filterable narrows them per field, and Sortable
 * marks name and path as the only sort keys. BaseVMInfoV2 and BaseVMInfoV3 extend it without
 * adding fields.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to a VM that can be a parent VM of instant clone desktop pools or farms.")
public class BaseVMInfo {

    // A vCenter managed object ID, unique only within its own vCenter, so a VM is found by this
    // value together with vcenterId.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Unique ID representing a VM.\n" + "Supported Filters : 'Equals'.", example = "vm-1")
    private String id;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "VM name.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "Win10-parent")
    private String name;

    // The full inventory path, so StartsWith on a folder prefix selects the VMs under that folder.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "VM path.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "/Datacenter/vm/Win10-parent")
    private String path;

    // The vCenter's GUID, the same form that VirtualSANHelper.isVsanSupportedByVc takes.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "ID of the vCenter this VM belongs to.\n" + "Supported Filters : 'Equals'.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String vcenterId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "ID of the datacenter this VM belongs to.\n" + "Supported Filters : 'Equals'.", example = "datacenter-1")
    private String datacenterId;

    // An enum filterable only by Equals; for StartsWith or Contains on operating system text, use
    // operatingSystemDisplayName.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Operating system.\n" + "Supported Filters : 'Equals'.", example = "WINDOWS_10")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Operating system display name.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.", example = "Windows 10")
    private String operatingSystemDisplayName;

    // Reflects the first network adapter only; any further adapters the VM has are not described
    // here.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Type of network of the VM's first network adapter.\n" + "Supported Filters : 'Equals'.", example = "DISTRUBUTED_VIRTUAL_PORT_GROUP")
    private BaseVMEnums.NetworkType networkType;

    // Neither filterable nor sortable. It may hold several reasons at once, each a
    // BaseVMIncompatibleReason constant.
    @Schema(description = "Reasons that may preclude this VM from being used as a parent VM.")
    private List<BaseVMEnums.BaseVMIncompatibleReason> incompatibleReasons;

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

    public String getVcenterId() {
        return vcenterId;
    }

    public void setVcenterId(String vcenterId) {
        this.vcenterId = vcenterId;
    }

    public String getDatacenterId() {
        return datacenterId;
    }

    public void setDatacenterId(String datacenterId) {
        this.datacenterId = datacenterId;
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

    public BaseVMEnums.NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(BaseVMEnums.NetworkType networkType) {
        this.networkType = networkType;
    }

    // Returns the stored list itself, so changes made through it change this object.
    public List<BaseVMEnums.BaseVMIncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }

    public void setIncompatibleReasons(List<BaseVMEnums.BaseVMIncompatibleReason> incompatibleReasons) {
        this.incompatibleReasons = incompatibleReasons;
    }
}
