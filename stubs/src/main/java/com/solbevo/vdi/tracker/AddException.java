// Stand-in for the host: trackers hold the health and state that the servers of a pod share; here in memory, per tracker name.
package com.solbevo.vdi.tracker;

public class AddException extends Exception {
   public AddException(String message) {
      super(message);
   }
}
