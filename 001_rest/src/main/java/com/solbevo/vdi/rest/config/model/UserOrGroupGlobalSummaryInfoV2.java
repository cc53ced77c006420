/*
 * Extends the global AD user-or-group summary with a GUID string that list queries can filter on
 * by exact match. The class-level mask allows And, Or, Equals, StartsWith and Contains filters
 * across the model. The field-level annotation narrows guid to Equals only.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Global Summary Information related to AD Users or Groups."
		+ "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
		+ "<br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'."
		+ "<br>See the field description to know the filter types it supports.")
public class UserOrGroupGlobalSummaryInfoV2 extends UserOrGroupGlobalSummaryInfo {

	// The GUID is stored as a plain string. Nothing in this class checks the RFC 4122 form named
	// in the schema text, so that form is documentation, not a rule the setter enforces.
	@Filterable(filterTypes = {Filter.EqualsFilter.class})
	@Schema(description = "GUID of the user or group in RFC 4122 format.\n\n"
			+ "Supported Filters: 'Equals'.", example = "5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA" )
	private String guid;

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
}
