/*
 * Scales an integer attribute between a finer stored unit and a coarser exposed unit, dividing on
 * read and multiplying on write by the ratio of their millisecond factors.
 */
package com.solbevo.vdi.rest.common.transforms;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;

/**
 * Transform that converts between different time units
 */
public class TimeUnitTransform extends AbstractSingleAttrTransform<Integer, Integer> {
   /**
    * Factors are in milliseconds: SECOND 1000, MINUTE 60000, HOUR 3600000, DAY 86400000, all
    * within int range.
    */
   public enum TimeUnit {
      MILLISECOND(1),
      SECOND(1000 * MILLISECOND.factor),
      MINUTE(60 * SECOND.factor),
      HOUR(60 * MINUTE.factor),
      DAY(24 * HOUR.factor);

      private final int factor;

      private TimeUnit(int factor) {
         this.factor = factor;
      }
   }

   private final int divisor;

   public TimeUnitTransform(AttrDefn<Integer> storedAttr, TimeUnit storedUnit, TimeUnit transformedUnit) {
      super(storedAttr);

      if (storedUnit == null || transformedUnit == null || storedUnit.factor > transformedUnit.factor) {
         throw new IllegalArgumentException("storedUnit and transformedUnit value must be more precise");
      }

      // Example: stored SECOND and exposed MINUTE give 60000 / 1000 = 60; equal units give 1.
      this.divisor = transformedUnit.factor / storedUnit.factor;
   }

   @Override
   protected Integer get(Integer storedValue) {
      // Integer division truncates: 150 stored seconds read as 2 minutes, and writing 2 back
      // stores 120.
      return storedValue == null ? null : storedValue / divisor;
   }

   @Override
   protected Integer update(Integer transformedValue, Integer storedValue) {
      return transformedValue == null ? null : transformedValue * divisor;
   }
}
