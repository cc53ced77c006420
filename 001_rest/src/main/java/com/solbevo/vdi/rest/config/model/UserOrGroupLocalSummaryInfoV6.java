/*
 * Extends the version-five local AD user-or-group summary with a GUID string that is filterable by
 * exact match. The class mask lists And, Or, Equals, StartsWith and Contains as the filter types
 * allowed for the model. The field annotation restricts guid to Equals.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Local Summary Information related to AD Users or Groups.\n"
		+ "List API returning this summary information can use search filter query to filter on specific fields supported by filters.\n"
		+ "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.\n"
		+ "See the field description to know the filter types it supports.")
public class UserOrGroupLocalSummaryInfoV6 extends UserOrGroupLocalSummaryInfoV5 {
	// Unlike gatewayAccessUser in the V3 summary, guid carries no Sortable annotation here, so it
	// is declared as a filter field only.
	@Filterable(filterTypes = {Filter.EqualsFilter.class})
	@Schema(description = "GUID of the user or group in RFC 4122 format.\n"
			+ "Supported Filters : 'Equals'.", example = "5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA")
	private String guid;

	// Returns null until setGuid has been called, since the field has no initializer.
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
}
