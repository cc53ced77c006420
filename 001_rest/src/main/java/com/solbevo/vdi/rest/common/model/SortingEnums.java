/*
 * Defines the two sort directions, ascending and descending, that SortingContext stores.
 */
package com.solbevo.vdi.rest.common.model;

public interface SortingEnums {
  public enum OrderBy {
    ASC,
    DESC
  }
}
