/*
 * Holds the property name to sort on and the sort direction, plus an optional reflective Field
 * that starts null and is filled only through its setter.
 */
package com.solbevo.vdi.rest.common.model;

import com.solbevo.vdi.rest.common.model.SortingEnums.OrderBy;

import java.lang.reflect.Field;

public class SortingContext {
    private String sortBy;
    private OrderBy orderBy;
    // hint to optimize the sort function
    private Field field;

    public SortingContext(String sortBy, OrderBy orderBy) {
        this.sortBy = sortBy;
        this.orderBy = orderBy;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public OrderBy getOrderBy() {
      return orderBy;
    }

    public Field getField() {
      return field;
    }

    /**
     * setSortBy does not clear this value, so the stored Field and sortBy can name different
     * properties unless both are updated.
     */
    public void setField(Field field) {
      this.field = field;
    }
}
