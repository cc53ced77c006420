// Stand-in for the host: the highest number of concurrent users on each day, from the first day
// counted.
package com.solbevo.vdi.sessionclientapi;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

public class DailyCcuPeakHistory {
   private LocalDate startDate;
   private int[] counts = new int[0];

   synchronized void record(int ccu) {
      LocalDate today = LocalDate.now();
      if (startDate == null) {
         startDate = today;
      }
      int day = (int) ChronoUnit.DAYS.between(startDate, today);
      if (day >= counts.length) {
         counts = Arrays.copyOf(counts, day + 1);
      }
      counts[day] = Math.max(counts[day], ccu);
   }

   public LocalDate getStartDate() {
      return startDate;
   }

   public synchronized int[] getCounts() {
      return counts.clone();
   }
}
