package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * DTO enums related to event database.
 */
public interface EventDatabaseEnums {

	/**
	 * Enum representing the duration that event should be shown.
	 */
	enum EventLongevity {
		/**
		 * The order of constants runs from shortest to longest span; anything relying on ordinal
		 * values depends on keeping that order.
		 */
		@ApiEnum("One week.")
		ONE_WEEK,
		@ApiEnum("Two weeks.")
		TWO_WEEKS,		
		@ApiEnum("Three weeks.")
		THREE_WEEKS,		
		@ApiEnum("One month.")
		ONE_MONTH,
		@ApiEnum("Two months.")
		TWO_MONTHS,		
		@ApiEnum("Three months.")
		THREE_MONTHS,		
		@ApiEnum("Six months.")
		SIX_MONTHS
	}

}
