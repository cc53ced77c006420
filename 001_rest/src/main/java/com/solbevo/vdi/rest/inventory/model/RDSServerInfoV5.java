package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to an RDS Server.<br>
 * List API returning this summary information can use search filter query to filter on specific fields supported by
 * filters.<br>
 * Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>
 * See the field description to know the filter types it supports.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
		Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
		Filter.EndsWithFilter.class })
@Schema(description = "Information related to an RDS Server.<br>"
		+ "List API returning this summary information can use search filter query to filter on specific fields "
		+ "supported by filters.<br>"
		+ " Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
		+ "See the field description to know the filter types it supports.")
public class RDSServerInfoV5 extends RDSServerInfoV4 {

	/**
	 * The source.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "Source of the Farm.", example = "INSTANT_CLONE")
	@Sortable
	private FarmEnums.FarmSource farmSource;

	/**
	 * The type of the farm.
	 */
	@Filterable(filterTypes = { Filter.EqualsFilter.class })
	@Schema(description = "Type of the Farm.", example = "MANUAL")
	@Sortable
	private FarmEnums.FarmType farmType;

	/**
	 * @return the farmSource
	 */
	public FarmEnums.FarmSource getFarmSource() {
		// Filterable with Equals and sortable, so clients match exact enum names such as
		// INSTANT_CLONE.
		return farmSource;
	}

	/**
	 * @param farmSource the farmSource to set
	 */
	public void setFarmSource(final FarmEnums.FarmSource farmSource) {
		// Setting null leaves the farm source unknown, and Equals filters will not match it.
		this.farmSource = farmSource;
	}

	/**
	 * @return the farmType
	 */
	public FarmEnums.FarmType getFarmType() {
		// Filterable with Equals and sortable; filters must use an exact enum name such as MANUAL.
		return farmType;
	}

	/**
	 * @param farmType the farmType to set
	 */
	public void setFarmType(final FarmEnums.FarmType farmType) {
		this.farmType = farmType;
	}
}
