/*
 * Describes one VM template as returned by the external REST API, as a plain bean with no logic of
 * its own: fields are filled through setters and read through getters. Annotations on the class
 * and on each field declare which filter classes may appear in a query on this type and which
 * apply to each field. Sortable marks name and path as the only sortable properties.
 * VMTemplateInfoV2 extends this class and adds timestamps, so any field added here also appears in
 * that subtype.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Represents Info of a VM Template.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
		Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to VM template.\n" + 
		"Supported Filters : 'Equals'.")
public class VMTemplateInfo {

	// Filterable on each field lists the filter classes declared for it; fields without Sortable,
	// like this one, are filterable but not sortable.
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "Unique ID representing a VM template.\n" + 
			"Supported Filters : 'Equals'.", example = "vm-1")
	private String id;

	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Sortable
	@Schema(description = "VM template name.\n"
			+ "Supported Filters : 'Equals','StartsWith','Contains'.\n"
			+ "This property can be used for sorting.", example = "Win10Template")
	private String name;

	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Sortable
	@Schema(description = "VM template path.\n"
			+ "Supported Filters : 'Equals','StartsWith','Contains'.\n"
			+ "This property can be used for sorting.", example = "/Datacenter/vm/Templates/Win10Template")
	private String path;

	// Typed as an enum constant, unlike the free-form display name below, so its values come from
	// a fixed set.
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "Operating system.\n" + 
			"Supported Filters : 'Equals'.", example = "WINDOWS_10")
	private OperatingSystemEnums.VMOperatingSystem operatingSystem;

	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "Operating system display name from Virtual Center.\n" + 
			"Supported Filters : 'Equals'.", example = "Microsoft Windows 10 (64-bit)")
	private String operatingSystemDisplayName;

	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "ID of the vCenter to which this VM template belongs to.\n" + 
			"Supported Filters : 'Equals'.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
	private String vcenterId;

	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "Datacenter id for this VM template.\n" + 
			"Supported Filters : 'Equals'.", example = "datacenter-1")
	private String datacenterId;
	
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "NVIDIA GRID vGPU type configured on this VM template.\n" + 
			"Supported Filters : 'Equals'.")
	private String vgpuType;

	// Primitive int, so an unset value reads as 0 rather than null; the example 4096 MB is 4 GiB.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
	@Schema(description = "Memory size of the VM template, in MB\n" + 
			"Supported Filters : 'Equals','Between'.", example = "4096")
	private int memoryMB;

	// Primitive long because byte totals overflow int: the example 42949672960 is 40 × 1073741824,
	// i.e. 40 GiB, well above the int maximum of 2147483647. An unset value reads as 0.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
	@Schema(description = "Sum of capacities of all the virtual disks in the template, in bytes.\n" + 
			"Supported Filters : 'Equals','Between'.", example = "42949672960")
	private long diskSizeInBytes;

	// Null until set; a template can carry several reasons at once, hence a list rather than the
	// single value VirtualDiskInfo holds.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
	@Schema(description = "Reasons that may preclude this VM template from being used in full clone desktop pool creation.\n"
			+ "Supported Filters : 'Equals', 'NotEquals'.")
	private List<VMTemplateEnums.VMTemplateIncompatibleReason> incompatibleReasons;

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

	public String getVgpuType() {
		return vgpuType;
	}

	public void setVgpuType(String vgpuType) {
		this.vgpuType = vgpuType;
	}

	public int getMemoryMB() {
		return memoryMB;
	}

	public void setMemoryMB(int memoryMB) {
		this.memoryMB = memoryMB;
	}

	public long getDiskSizeInBytes() {
		return diskSizeInBytes;
	}

	public void setDiskSizeInBytes(long diskSizeInBytes) {
		this.diskSizeInBytes = diskSizeInBytes;
	}

	// Returns the stored list itself, not a copy, so changes made by the caller show up in this
	// object.
	public List<VMTemplateEnums.VMTemplateIncompatibleReason> getIncompatibleReasons() {
		return incompatibleReasons;
	}

	// Keeps the caller's list reference; later changes to that list are visible through the
	// getter.
	public void setIncompatibleReasons(List<VMTemplateEnums.VMTemplateIncompatibleReason> incompatibleReasons) {
		this.incompatibleReasons = incompatibleReasons;
	}
}
