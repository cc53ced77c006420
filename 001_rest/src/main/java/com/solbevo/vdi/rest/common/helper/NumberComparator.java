/*
 * Orders values numerically by parsing each one's string form as a long, so "10" sorts after "9".
 */
package com.solbevo.vdi.rest.common.helper;

public class NumberComparator<T> extends BaseComparator<T> {
   public NumberComparator(String sortBy) {
      super(sortBy);
   }

   @Override
   protected int customCompare(Object value1, Object value2) {
      return Long.valueOf(value1.toString()).compareTo(Long.valueOf(value2.toString()));
   }
}
