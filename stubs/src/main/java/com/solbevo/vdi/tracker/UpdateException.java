// Stand-in for the host: trackers hold the health and state that the servers of a pod share; here in memory, per tracker name.
package com.solbevo.vdi.tracker;

public class UpdateException extends Exception {
   public UpdateException(String message) {
      super(message);
   }
}
