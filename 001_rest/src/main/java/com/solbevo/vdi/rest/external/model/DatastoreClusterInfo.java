/*
 * Describes a datastore cluster for API listings. It holds the cluster's own ID, name and path,
 * and the IDs of the virtual center, datacenter and host or cluster it belongs to. It also holds
 * total and free capacity in megabytes and the IDs of its member datastores. The class-level mask
 * lists the allowed query operators, including And and Or, while each field's Filterable
 * annotation narrows them. Only name, capacityMb and freeSpaceMb are sortable.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.BetweenFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class})
public class DatastoreClusterInfo {

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Unique ID representing this datastore cluster.\n"
            + "Supported Filters : 'Equals'.",
            example = "group-p1")
    private String id;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Datastore cluster name.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.\n"
            + "This property can be used for sorting.",
            example = "datastoreCluster1")
    @Sortable
    private String name;

    // The path can be filtered but, unlike name and unlike DatacenterInfo's path, it cannot be
    // sorted.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Datastore cluster path.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.",
            example = "/DC/host/cls/datastoreCluster1")
    private String path;

    // This ID and the next two point to parent objects and accept only exact matches, so a query
    // can list the clusters under one virtual center, datacenter or host. The datacenterId example
    // is the same value as DatacenterInfo's id example.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the virtual center for this datastore cluster.\n"
            + "Supported Filters : 'Equals'.",
            example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String vcenterId;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the datacenter for this datastore cluster.\n"
            + "Supported Filters : 'Equals'.",
            example = "datacenter-1")
    private String datacenterId;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the host or cluster for this datastore cluster.\n"
            + "Supported Filters : 'Equals'.",
            example = "domain-c15")
    private String hostOrClusterId;

    // This is a boxed Long, so an unknown capacity stays null instead of reading as 0. Between
    // filters on a numeric range; the example 946176 MB equals 924 GB, since 946176 / 1024 = 924.
    @Filterable(filterTypes = {Filter.BetweenFilter.class})
    @Schema(description = "Maximum capacity of this datastore cluster, in MB.\n"
            + "Supported Filters : 'Between'.\n"
            + "This property can be used for sorting.",
            example = "946176")
    @Sortable
    private Long capacityMb;

    // Uses the same unit as capacityMb, so used space is capacityMb minus freeSpaceMb. With the
    // examples that is 946176 - 88239 = 857937 MB, leaving about 9.3 percent free.
    @Filterable(filterTypes = {Filter.BetweenFilter.class})
    @Schema(description = "Available capacity of this datastore cluster, in MB.\n"
            + "Supported Filters : 'Between'.\n"
            + "This property can be used for sorting.",
            example = "88239")
    @Sortable
    private Long freeSpaceMb;

    // Holds the IDs of the member datastores as a list, as the two-entry example shows. The setter
    // stores the given list itself, and the getter returns that same list.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "IDs of datastores which are a part of this datastore cluster.\n"
            + "Supported Filters : 'Equals','Contains'.",
            example = "[\"datastore-29\",\"datastore-12\"]")
    private List<String> datastoreIds;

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

    public Long getCapacityMb() {
        return capacityMb;
    }

    public void setCapacityMb(Long capacityMb) {
        this.capacityMb = capacityMb;
    }

    public Long getFreeSpaceMb() {
        return freeSpaceMb;
    }

    public void setFreeSpaceMb(Long freeSpaceMb) {
        this.freeSpaceMb = freeSpaceMb;
    }

    public List<String> getDatastoreIds() {
        return datastoreIds;
    }

    public void setDatastoreIds(List<String> datastoreIds) {
        this.datastoreIds = datastoreIds;
    }
}
