/*
 * Summary record for one persistent disk as returned by a list API. Each field pairs a Schema
 * description with Filterable and Sortable annotations that state which search filters apply to it
 * and whether it can be a sort key. IDs accept only Equals, while the readable names also accept
 * StartsWith and Contains and are sortable. The two enum fields accept Equals and are sortable,
 * while capacity and last-attached time are sortable only. The class holds nothing beyond getters
 * and setters, and its two long fields are primitives, so they read as 0 until set.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Six filter kinds, without the NotEquals kind that MachineInfoV9's mask includes; the field lists
 * below draw only on Equals, StartsWith and Contains.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Persistent disk information." + "<br>"
        + "List API returning this summary information can use search filter query to filter on specific fields supported by filters." + "<br>"
        + " Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'." + "<br>"
        + "See the field description to know the filter types it supports."
)
public class PersistentDiskInfo {
    // Equality filtering only, and not marked Sortable, so no sorting by ID is declared.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique identifier for this persistent disk." + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "c1d5aec7-2126-3c55-aefa-11949003c9c2"
    )
    private String id;

    // The example is a disk file name; this field is sortable and open to prefix and substring
    // search.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Name of the persistent disk." + "<br>"
            + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "virtual-disk.vmdk"
    )
    @Sortable
    private String name;

    // Pool, machine, user, vCenter and datastore each appear as an ID field limited to Equals;
    // where a matching name field exists, the name takes the text filters and sorting instead.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the desktop pool associated with the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "ce910882-e6ef-447a-a88b-333abe0c9c8a")
    private String desktopPoolId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Name of the desktop pool associated with the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "sales-pool1")
    @Sortable
    private String desktopPoolName;

    // Identifies the attached machine; the paired machineName is the sortable, text-searchable
    // form.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the machine the persistent disk is attached to."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "0f9f20be-4fa5-47dc-bcf2-f4fb555c51d2")
    private String machineId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Name of the machine the persistent disk is attached to."
            + "<br>"
            + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "machine1")
    @Sortable
    private String machineName;

    // The access group has no name counterpart here, so it is filtered by exact ID only and cannot
    // be sorted.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the access group of the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d")
    private String accessGroupId;

    // Holds a Windows-style SID, per the example, rather than a name; userName carries the
    // readable form.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "SID of the user owning the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500"
    )
    private String userId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Name of the user owning the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "testuser"
    )
    @Sortable
    private String userName;

    // vCenter is the one location given only by ID, with no name field to sort or search by text.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the vCenter server containing the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "b32e941f-f272-4a4b-9d78-21b4602ed33f"
    )
    private String vcenterId;

    // Same example form as datastoreId in PersistentDiskCreateSpec; datastoreName below is its
    // sortable counterpart.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the datastore containing the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.",
            example = "datastore-33"
    )
    private String datastoreId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Name of the datastore containing the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "Datastore1"
    )
    @Sortable
    private String datastoreName;

    // Primitive long in megabytes, so an unset value reads as 0 and cannot be told apart from a
    // zero-size disk; for example, 2048 means 2048 MB. It is sortable but has no Filterable
    // annotation, so no search filter is declared for it.
    @Sortable
    @Schema(description = "Capacity of the persistent disk in MB.\n"
            + "This property can be used for sorting.",
            example = "2048"
    )
    private long capacityMb;

    // Typed as PersistentDiskUsage, so text input must first be turned into a constant, for
    // example via getValueOf, which gives null for unknown names. Equals is the only filter
    // declared.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Usage of the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "PRIMARY"
    )
    private PersistentDiskEnums.PersistentDiskUsage usage;

    // PersistentDiskStatus has no text lookup helper, unlike PersistentDiskUsage; the field
    // declares Equals only and is sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Status of the persistent disk."
            + "<br>"
            + "Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "IN_USE"
    )
    private PersistentDiskEnums.PersistentDiskStatus status;

    // Primitive long that defaults to 0 when never set; the schema gives it meaning only for a
    // detached disk. It is sortable but declares no filter.
    @Sortable
    @Schema(description = "If the persistent disk is detached, indicates when it was last attached to a machine or created from a virtual disk.\n"
            + "This property can be used for sorting.",
            example = "1621512686000"
    )
    private long lastAttachedTime;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(final String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(final String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(final String machineId) {
        this.machineId = machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(final String machineName) {
        this.machineName = machineName;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(final String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getVcenterId() {
        return vcenterId;
    }

    public void setVcenterId(final String vcenterId) {
        this.vcenterId = vcenterId;
    }

    public String getDatastoreId() {
        return datastoreId;
    }

    public void setDatastoreId(final String datastoreId) {
        this.datastoreId = datastoreId;
    }

    public String getDatastoreName() {
        return datastoreName;
    }

    public void setDatastoreName(final String datastoreName) {
        this.datastoreName = datastoreName;
    }

    public long getCapacityMb() {
        return capacityMb;
    }

    // No range check, so negative capacities are stored as given.
    public void setCapacityMb(final long capacityMb) {
        this.capacityMb = capacityMb;
    }

    public PersistentDiskEnums.PersistentDiskUsage getUsage() {
        return usage;
    }

    // Accepts null; no default usage is substituted.
    public void setUsage(final PersistentDiskEnums.PersistentDiskUsage usage) {
        this.usage = usage;
    }

    public PersistentDiskEnums.PersistentDiskStatus getStatus() {
        return status;
    }

    public void setStatus(final PersistentDiskEnums.PersistentDiskStatus status) {
        this.status = status;
    }

    public long getLastAttachedTime() {
        return lastAttachedTime;
    }

    // Stores whatever long is passed, including 0, which is also the value when this setter is
    // never called.
    public void setLastAttachedTime(final long lastAttachedTime) {
        this.lastAttachedTime = lastAttachedTime;
    }
}
