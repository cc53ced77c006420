/*
 * Extends the VM template bean with creation and update times, keeping every inherited field and
 * filter declaration; the class-level filter mask repeats the parent's list.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Contains info related to VM Template
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
		Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to VM template.")
public class VMTemplateInfoV2 extends VMTemplateInfo {

	// Boxed Long so an unknown time stays null instead of 0; values are epoch milliseconds, so a
	// Between filter on this field takes a millisecond range.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
	@Schema(description = "Epoch time in milli seconds, when the VM-template was created.\n" + 
			"Supported Filters : 'Between', 'Equals'.", example = "1582181947320")
	private Long createdAt;

	// Same unit and null rule as createdAt.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
	@Schema(description = "Epoch time in milli seconds, when the VM-template was updated.\n" + 
			"Supported Filters : 'Between', 'Equals'.", example = "1582181947320")
	private Long updatedAt;

	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

}
