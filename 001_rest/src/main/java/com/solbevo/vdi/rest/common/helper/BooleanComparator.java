/*
 * Sorts values as booleans parsed from their string form, so any text other than "true" counts as
 * false and sorts first.
 */
package com.solbevo.vdi.rest.common.helper;

public class BooleanComparator<T> extends BaseComparator<T> {
  public BooleanComparator(String sortBy) {
    super(sortBy);
  }

  @Override
  protected int customCompare(Object value1, Object value2) {
    return Boolean.valueOf(value1.toString()).compareTo(Boolean.valueOf(value2.toString()));
  }
}
