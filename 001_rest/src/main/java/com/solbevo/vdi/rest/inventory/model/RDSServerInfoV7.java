/*
 * Adds the agent's IPv4 and IPv6 addresses to the version 6 RDS server summary, keeping the same
 * filter mask and schema description as RDSServerInfoV4 and exposing the two fields through plain
 * getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
	filterMasks = {
		Filter.AndFilter.class,
		Filter.OrFilter.class,
		Filter.EqualsFilter.class,
		Filter.NotEqualsFilter.class,
		Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class,
		Filter.EndsWithFilter.class
	}
)
@Schema(
	description =
		"Information related to an RDS Server."
			+ "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
			+ "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
			+ "<br>See the field description to know the filter types it supports."
)
public class RDSServerInfoV7 extends RDSServerInfoV6 {
	// Both addresses are free-form strings: nothing here checks their format, and neither is
	// marked filterable or sortable.
	@Schema(description = "The agent ipv4 address.", example = "192.168.1.1")
	private String agentIpv4Address;

	@Schema(description = "The agent ipv6 address.", example = "2001:db8:3333:4444:5555:6666:7777:8888")
	private String agentIpv6Address;

	public String getAgentIpv4Address() {
		return agentIpv4Address;
	}

	// Stores the value as given, null included.
	public void setAgentIpv4Address(String agentIpv4Address) {
		this.agentIpv4Address = agentIpv4Address;
	}

	public String getAgentIpv6Address() {
		return agentIpv6Address;
	}

	public void setAgentIpv6Address(String agentIpv6Address) {
		this.agentIpv6Address = agentIpv6Address;
	}
}
