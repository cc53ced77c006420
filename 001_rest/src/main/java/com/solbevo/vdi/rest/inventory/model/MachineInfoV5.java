/*
 * Extends the V4 machine model with agent network addresses, an agent id and a richer
 * managed-machine block. The managed-machine data is narrowed to the nested ManagedMachineDataV3
 * type. The getter returns that type covariantly, and the setter takes the base
 * MachineInfo.ManagedMachineData but casts it, so both sides work with the V3 shape. The nested
 * block is marked for nested filtering and sorting, so filters can reach its fields, such as the
 * vm moid.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
         Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class MachineInfoV5 extends MachineInfoV4 {

    @Schema(description = "Information applicable only to Managed Machines.")
    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    private ManagedMachineDataV3 managedMachineData;

    // Address strings are stored as given, with no format check here, and neither address is
    // declared filterable or sortable.
    @Schema(description = "The agent ipv4 address.", example = "192.168.1.1")
    private String agentIpv4Address;

    @Schema(description = "The agent ipv6 address.", example = "2001:db8:3333:4444:5555:6666:7777:8888")
    private String agentIpv6Address;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Agent Id.<br>Supported Filters: 'Equals'.", example = "agent/4ffe3d72-a490-4dd1-9a61-7a221c54c94f")
    private String agentId;

    public String getAgentIpv4Address() {
        return agentIpv4Address;
    }

    public String getAgentIpv6Address() {
        return agentIpv6Address;
    }

    public void setAgentIpv4Address(String agentIpv4Address) {
        this.agentIpv4Address = agentIpv4Address;
    }

    public void setAgentIpv6Address(String agentIpv6Address) {
        this.agentIpv6Address = agentIpv6Address;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    
    // Covariant override, so callers reading through this type get the V3 nested block without
    // casting.
    @Override
    public ManagedMachineDataV3 getManagedMachineData() {
	return managedMachineData;
    }

    // The parameter keeps the base type to match the overridden signature. Passing any other
    // subclass throws ClassCastException, while null is stored as null.
    @Override
    public void setManagedMachineData(MachineInfo.ManagedMachineData managedMachineData) {
	this.managedMachineData = (ManagedMachineDataV3) managedMachineData;
    }
    

    @Schema(description = "Information related to Managed machines.")
    public static class ManagedMachineDataV3 extends MachineInfoV2.ManagedMachineDataV2 {
    
    /**
     * The setter stores the caller's set reference directly, so later changes to that set show
     * through this object.
     */
    @Schema(description = "The persistent disk(s) attached to this machine.", example = "[\"c1d5aec7-2126-3c55-aefa-11949003c9c2\"]")
    private Set<String> persistentDiskIds;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "The moid of managed machine."
            + "<br>Supported Filters: 'Equals'.", example = "vm-123")
    private String vmMoid;
    
    public Set<String> getPersistentDiskIds() {
        return persistentDiskIds;
    }

    public void setPersistentDiskIds(Set<String> persistentDiskIds) {
        this.persistentDiskIds = persistentDiskIds;
    }

    public String getVmMoid() {
        return vmMoid;
    }

    public void setVmMoid(String vmMoid) {
        this.vmMoid = vmMoid;
    }

    }
}
