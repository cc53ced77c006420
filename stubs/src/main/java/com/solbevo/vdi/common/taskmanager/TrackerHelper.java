// Stand-in for the host: small helpers over the trackers for task code.
package com.solbevo.vdi.common.taskmanager;

import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.tracker.RemoveException;
import com.solbevo.vdi.tracker.TrackerInstance;

public final class TrackerHelper {

   private TrackerHelper() {
   }

   public static void removeTrackerObject(TrackerInstance tracker, String id) throws TaskValueNotSetException {
      try {
         tracker.removeTrackerObject(id);
      } catch (RemoveException e) {
         throw new TaskValueNotSetException(e.getMessage(), e);
      }
   }
}
