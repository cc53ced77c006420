/*
 * Holds one datastore's identity, location, type and capacity as a plain bean that the REST layer
 * fills through the setters and reads through the getters. The class has no logic of its own. The
 * class-level @FilterMask lists the filter kinds for the type, each field's @Filterable names the
 * subset offered for that field, and @Sortable marks the fields whose schema text mentions
 * sorting. Each schema description repeats its field's filter list by hand, so changing a
 * @Filterable list means editing the matching description too. Nothing is validated or defaulted
 * beyond Java's own zero, false and null.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, 
        Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class
})
@Schema(description = "Information related to datastore.")
public class DatastoreInfo {

    // Only EqualsFilter is listed for the ID, while name and path also list StartsWith and
    // Contains.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing the datastore. Supported Filters : 'Equals'.", example = "datastore-29")
    private String id;

    // Name and path share the same three filter kinds and both carry @Sortable, making them the
    // text fields with prefix and substring filters listed.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class })
    @Schema(description = "Datastore name."
            + "<br>Supported Filters : 'Equals', 'StartsWith', 'Contains'."
            + "\nThis property can be used for sorting.", example = "Datastore1")
    @Sortable
    private String name;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class })
    @Schema(description = "Datastore path."
            + "<br>Supported Filters : 'Equals', 'StartsWith', 'Contains'."
            + "\nThis property can be used for sorting.", example = "/Datacenter/host/Cluster/Datastore1")
    @Sortable
    private String path;

    // The vCenter, datacenter and host-or-cluster IDs each list only EqualsFilter, and none of
    // them carries @Sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Virtual Center id for this datastore." 
            + "Supported Filters : 'Equals'.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String vcenterId;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Datacenter id for this datastore."
            + "Supported Filters : 'Equals'.", example = "datacenter-1")
    private String datacenterId;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Host or Cluster id for this datastore."
            + "Supported Filters : 'Equals'.", example = "domain-c85")
    private String hostOrClusterId;

    // Disk and file system types are enum-typed, so only constants declared in DatastoreEnums can
    // be held, and null means the value was never set.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Disk type of the datastore."
            + "Supported Filters : 'Equals'.", example = "NON_SSD")
    private DatastoreEnums.DatastoreDiskType diskType;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "File system type of the datastore."
            + "Supported Filters : 'Equals'.", example = "VMFS")
    private DatastoreEnums.DatastoreFileSystemType fileSystemType;

    // Kept as a String, so a version such as 5 is carried as text and nothing here parses it as a
    // number.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The VMFS major version number."
            + "Supported Filters : 'Equals'.", example = "5")
    private String vmfsMajorVersion;

    // A primitive boolean, so an unset datastore reads as false rather than null; note the getter
    // is getLocalDatastore, not isLocalDatastore.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Indicates if this datastore is local to a single host."
            + "Supported Filters : 'Equals'.", example = "true")
    private boolean localDatastore;

    // Capacity and free space are primitive longs in MB, so an unset value reads as 0. Both are
    // sortable but list only EqualsFilter. With the example values, 946176 − 88239 leaves 857937
    // MB not free.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Maximum capacity of this datastore, in MB."
            + "Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "946176")
    @Sortable
    private long capacityMB;

    // The setter accepts any long, and no check here ties free space to capacity.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Available capacity of this datastore, in MB."
            + "Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "88239")
    @Sortable
    private long freeSpaceMB;

    // A boxed Integer, unlike the long capacity fields, so null can stand for a count that does
    // not apply.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Indicates the number of virtual machines the datastore has for desktop pool/farm when applicable" +
            "Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "15")
    @Sortable
    private Integer numberOfVMs;

    // The setter keeps the caller's list object itself, so later changes to that list show through
    // getIncompatibleReasons, and both null and empty lists can be stored.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Reasons that may preclude this Datastore from being used in desktop pool/farm." 
            + "Supported Filters : 'Equals'.")
    private List<DatastoreEnums.DatastoreIncompatibleReason> incompatibleReasons;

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

    public String getHostOrClusterId() {
        return hostOrClusterId;
    }

    public void setHostOrClusterId(String hostOrClusterId) {
        this.hostOrClusterId = hostOrClusterId;
    }

    public DatastoreEnums.DatastoreDiskType getDiskType() {
        return diskType;
    }

    public void setDiskType(DatastoreEnums.DatastoreDiskType diskType) {
        this.diskType = diskType;
    }

    public DatastoreEnums.DatastoreFileSystemType getFileSystemType() {
        return fileSystemType;
    }

    public void setFileSystemType(DatastoreEnums.DatastoreFileSystemType fileSystemType) {
        this.fileSystemType = fileSystemType;
    }

    public String getVmfsMajorVersion() {
        return vmfsMajorVersion;
    }

    public void setVmfsMajorVersion(String vmfsMajorVersion) {
        this.vmfsMajorVersion = vmfsMajorVersion;
    }

    public boolean getLocalDatastore() {
        return localDatastore;
    }

    public void setLocalDatastore(boolean localDatastore) {
        this.localDatastore = localDatastore;
    }

    public long getCapacityMB() {
        return capacityMB;
    }

    public void setCapacityMB(long capacityMB) {
        this.capacityMB = capacityMB;
    }

    public long getFreeSpaceMB() {
        return freeSpaceMB;
    }

    public void setFreeSpaceMB(long freeSpaceMB) {
        this.freeSpaceMB = freeSpaceMB;
    }

    // Returns null when no count was set, so unboxing the result into an int without a check
    // throws NullPointerException.
    public Integer getNumberOfVMs() {
        return numberOfVMs;
    }

    public void setNumberOfVMs(Integer numberOfVMs) {
        this.numberOfVMs = numberOfVMs;
    }

    public List<DatastoreEnums.DatastoreIncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }

    public void setIncompatibleReasons(List<DatastoreEnums.DatastoreIncompatibleReason> incompatibleReasons) {
        this.incompatibleReasons = incompatibleReasons;
    }
}
