/*
 * Converts between a comma-separated stored string and a list of strings: reads split on commas,
 * and writes join with commas, ignoring the previous stored value.
 */
package com.solbevo.vdi.rest.common.transforms;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Transform a comma-separated stored string into a list of strings.
 */
public class ListToStringTransform extends AbstractSingleAttrTransform<List<String>, String> {
   public ListToStringTransform(AttrDefn<String> storedAttr) {
      super(storedAttr);
   }

   @Override
   protected List<String> get(String storedValue) {
      // A missing stored value reads as an empty list rather than null.
      if (storedValue == null) {
         return Collections.emptyList();
      }

      // The result of Arrays.asList is fixed-size, and split drops trailing empty pieces, so
      // "a,b," reads as [a, b].
      return Arrays.asList(storedValue.split(","));
   }

   @Override
   protected String update(List<String> transformedValue, String storedValue) {
      if (transformedValue == null) {
         return null;
      }

      return String.join(",", transformedValue);
   }
}
