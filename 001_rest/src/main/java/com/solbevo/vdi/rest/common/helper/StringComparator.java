/*
 * Orders values alphabetically by string form ignoring case, so "apple" and "Apple" compare equal.
 */
package com.solbevo.vdi.rest.common.helper;

public class StringComparator<T> extends BaseComparator<T> {
   public StringComparator(String sortBy) {
      super(sortBy);
   }

   @Override
   protected int customCompare(Object value1, Object value2) {
      return value1.toString().compareToIgnoreCase(value2.toString());
   }
}
