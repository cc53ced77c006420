package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.rest.common.model.Filter;

/**
 * Functional interface used by controller to pass custom filter transformation logic if any.
 */
@FunctionalInterface
public interface CustomFilterConfigurer {
  /**
   * Returns the filter to use in place of the given field filter, or null to drop it.
   */
  Filter.BaseFilter configure(Filter.FieldFilters filter);
}
