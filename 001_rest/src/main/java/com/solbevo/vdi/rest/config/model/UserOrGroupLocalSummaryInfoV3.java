/*
 * Adds a gateway-access flag to the version-two local summary and exposes it to list queries as an
 * Equals-only filter and as a sort key.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks ={Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
public class UserOrGroupLocalSummaryInfoV3 extends UserOrGroupLocalSummaryInfoV2{
	// The field is a boxed Boolean rather than a primitive, so an unset flag stays null instead of
	// defaulting to false. Callers of the getter must allow for null as well as true and false.
	@Filterable(filterTypes = {Filter.EqualsFilter.class})
	@Schema(description = "Whether or not this is Gateway access user."
			+ "Supported Filters : 'Equals'. \n"
			+ "This property can be used for sorting.", example = "false")
	@Sortable
	private Boolean gatewayAccessUser;

	public Boolean getGatewayAccessUser() {
		return gatewayAccessUser;
	}

	public void setGatewayAccessUser(Boolean gatewayAccessUser) {
		this.gatewayAccessUser = gatewayAccessUser;
	}
}
