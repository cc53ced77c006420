/*
 * Describes a VM snapshot for the REST API as a mutable bean whose getters and setters read and
 * write the private fields directly, with no checks or copies. Annotations declare, per field,
 * which filters a query may apply, and they feed schema text and examples; no field here is marked
 * Sortable. The incompatibleReasons list draws its values from BaseSnapshotEnums and renderer3d
 * from VirtualCenterEnums, so adding a reason or renderer mode there changes what this type can
 * report.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.external.model.BaseSnapshotEnums.BaseSnapshotIncompatibleReason;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Compared with the audit types, this mask also admits StartsWith. Among the fields, only name and
 * description declare it.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to VM snapshot.")
public class BaseSnapshotInfo {

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Unique ID representing the VM snapshot.\nSupported Filters : 'Equals'.", example = "snapshot-4")
   private String id;

   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "VM snapshot name.\nSupported Filters : 'Equals','StartsWith', 'Contains'.", example = "Snapshot1")
   private String name;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "VM snapshot path.\nSupported Filters : 'Equals'.", example = "/Snapshot1")
   private String path;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Virtual Center id for this VM snapshot.\nSupported Filters : 'Equals'.",
        example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String vcenterId;

   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "Description of the VM snapshot.\nSupported Filters : 'Equals'.",
        example = "Base image snapshot")
   private String description;

   // Stored as a primitive long even though its accessors use Long, so the field reads 0 until
   // set. Both Equals and Between filters are declared, so callers can match an exact value or a
   // range.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
   @Schema(description = "Epoch time in milli seconds, when the VM snapshot was created.\nSupported Filters : 'Between', 'Equals'.",
        example = "1582181947320")
   private long createdTimestamp;

   // Boxed Integer, so unlike the primitive numeric fields it stays null when the hardware version
   // was never set.
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "VM snapshot hardware version\nSupported Filters : 'Equals'.", example = "13")
   private Integer hardwareVersion;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "NVIDIA GRID vGPU type configured on this VM snapshot.\nSupported Filters : 'Equals'.")
   private String vgpuType;

   // Primitive int, so it reads 0 both when unset and when explicitly set to zero, and the two
   // cases cannot be told apart.
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Maximum number of monitors set in SVGA settings for the VM snapshot in vCenter.\nSupported Filters : 'Equals'.",
        example = "1")
   private int maxNumberOfMonitors;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Total video memory in MB set in SVGA settings for the VM snapshot in vCenter.\nSupported Filters : 'Equals'.",
        example = "8.0")

   private double totalVideoMemoryMB;
   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Maximum resolution of any one monitor set in SVGA settings for the VM snapshot in vCenter.\nSupported Filters : 'Equals'.",
        example = "1600x1200")

   private String maxResolutionOfAnyOneMonitor;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "Indicate how the virtual video device for the VM snapshot renders 3D graphics. Will be set only if VM snapshot supports 3D functions.\nSupported Filters : 'Equals'.",
        example = "DISABLED")
   private Renderer3D renderer3d;

   @Filterable(filterTypes = { Filter.EqualsFilter .class})
   @Schema(description = "The physical memory size of VM snapshot, in MB\nSupported Filters : 'Equals'.",
        example = "4096")
   private int memoryMB;

   // Like createdTimestamp, this field is a long that accepts Between as well as Equals; these are
   // the only two fields in this class that do.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
   @Schema(description = "Sum of capacities of all the virtual disks in the VM snapshot, in MB.\nSupported Filters : 'Between','Equals'.",
        example = "42949")
   private long diskSizeMB;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Amount of memory that is guaranteed available to the virtual machine, in MB.\nSupported Filters : 'Equals'.",
         example = "0")
   private long memoryReservationMB;

   // Null until set. The setter keeps the caller's list reference and the getter hands back that
   // same reference, so later changes to the list by either side show through this object.
   @Filterable(filterTypes = { Filter.EqualsFilter.class})
   @Schema(description = "Reasons that may preclude this VM snapshot from being used in linked/instant clone desktop pool or farm creation.\nSupported Filters : 'Equals'.")
   private List<BaseSnapshotIncompatibleReason> incompatibleReasons;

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

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   // Autoboxes the primitive field, so it never returns null; an unset snapshot reports 0.
   public Long getCreatedTimestamp() {
      return createdTimestamp;
   }

   // Auto-unboxing means that passing null here throws NullPointerException rather than clearing
   // the value.
   public void setCreatedTimestamp(Long createdTimestamp) {
      this.createdTimestamp = createdTimestamp;
   }

   public Integer getHardwareVersion() {
      return hardwareVersion;
   }

   public void setHardwareVersion(Integer hardwareVersion) {
      this.hardwareVersion = hardwareVersion;
   }

   public String getVgpuType() {
      return vgpuType;
   }

   public void setVgpuType(String vgpuType) {
      this.vgpuType = vgpuType;
   }

   public int getMaxNumberOfMonitors() {
      return maxNumberOfMonitors;
   }

   public void setMaxNumberOfMonitors(int maxNumberOfMonitors) {
      this.maxNumberOfMonitors = maxNumberOfMonitors;
   }

   public double getTotalVideoMemoryMB() {
      return totalVideoMemoryMB;
   }

   public void setTotalVideoMemoryMB(double totalVideoMemoryMB) {
      this.totalVideoMemoryMB = totalVideoMemoryMB;
   }

   public String getMaxResolutionOfAnyOneMonitor() {
      return maxResolutionOfAnyOneMonitor;
   }

   public void setMaxResolutionOfAnyOneMonitor(String maxResolutionOfAnyOneMonitor) {
      this.maxResolutionOfAnyOneMonitor = maxResolutionOfAnyOneMonitor;
   }

   public Renderer3D getRenderer3d() {
      return renderer3d;
   }

   public void setRenderer3d(Renderer3D renderer3d) {
      this.renderer3d = renderer3d;
   }

   public int getMemoryMB() {
      return memoryMB;
   }

   public void setMemoryMB(int memoryMB) {
      this.memoryMB = memoryMB;
   }

   public long getDiskSizeMB() {
      return diskSizeMB;
   }

   public void setDiskSizeMB(long diskSizeMB) {
      this.diskSizeMB = diskSizeMB;
   }

   public long getMemoryReservationMB() {
      return memoryReservationMB;
   }

   public void setMemoryReservationMB(long memoryReservationMB) {
      this.memoryReservationMB = memoryReservationMB;
   }

   public List<BaseSnapshotIncompatibleReason> getIncompatibleReasons() {
      return incompatibleReasons;
   }

   public void setIncompatibleReasons(List<BaseSnapshotIncompatibleReason> incompatibleReasons) {
      this.incompatibleReasons = incompatibleReasons;
   }

}
