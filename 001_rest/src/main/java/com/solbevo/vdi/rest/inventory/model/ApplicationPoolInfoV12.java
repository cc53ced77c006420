/*
 * Version 12 application pool read model, adding the two cloud flags to the version 11 model. Each
 * flag is a boolean marked Filterable for Equals only and Sortable, so the project's filter and
 * sort handling can match and order pools on it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(
    description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV12 extends ApplicationPoolInfoV11 {
	// Only Equals is listed, so pools can be selected by an exact true or false but not by the
	// other kinds in the class mask.
	@Filterable(filterTypes = {Filter.EqualsFilter.class})
	@Sortable
	@Schema(
			description =
					"Indicates whether this application pool is managed by Horizon Cloud Services."
							+ "<br>This can be false only when cloud_assigned is false."
							+ "<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.",
			example = "false")
	private boolean cloudManaged;

	// Sorting on this boolean flag splits results into just two groups, false and true, and it can
	// be combined with other sort keys.
	@Filterable(filterTypes = {Filter.EqualsFilter.class})
	@Sortable
	@Schema(
			description =
					"Indicates whether this application pool is assigned to a workspace in Horizon Cloud Services."
							+ "<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.",
			example = "false")
	private boolean cloudAssigned;


	public boolean isCloudManaged() {
		return cloudManaged;
	}

	public void setCloudManaged(final boolean cloudManaged) {
		this.cloudManaged = cloudManaged;
	}

	public boolean isCloudAssigned() {
		return cloudAssigned;
	}

	public void setCloudAssigned(final boolean cloudAssigned) {
		this.cloudAssigned = cloudAssigned;
	}
}
