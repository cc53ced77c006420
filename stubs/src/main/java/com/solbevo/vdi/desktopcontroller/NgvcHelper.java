// Stand-in for the host: schedule helpers of the pools provisioned through a capacity provider.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;

import java.util.Calendar;

public final class NgvcHelper {

   private NgvcHelper() {
   }

   /**
    * The first time at hours:minutes, not before effectiveDate, on the period's day (startIndex is
    * the day of the week for WEEKLY, of the month for MONTHLY), repeating every frequency periods.
    */
   public static Calendar determineNextRecurringMaintenanceTime(int hours, int minutes,
         DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod period, int startIndex, int frequency,
         Calendar effectiveDate) {
      Calendar next = (Calendar) effectiveDate.clone();
      next.set(Calendar.HOUR_OF_DAY, hours);
      next.set(Calendar.MINUTE, minutes);
      next.set(Calendar.SECOND, 0);
      next.set(Calendar.MILLISECOND, 0);
      int step = Math.max(frequency, 1);
      switch (period) {
         case WEEKLY:
            next.set(Calendar.DAY_OF_WEEK, startIndex);
            while (next.before(effectiveDate)) {
               next.add(Calendar.WEEK_OF_YEAR, step);
            }
            break;
         case MONTHLY:
            next.set(Calendar.DAY_OF_MONTH, Math.min(startIndex, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
            while (next.before(effectiveDate)) {
               next.add(Calendar.MONTH, step);
            }
            break;
         default:
            while (next.before(effectiveDate)) {
               next.add(Calendar.DAY_OF_MONTH, step);
            }
      }
      return next;
   }
}
