// Stand-in for the host's database wrapper: the state of the host's database service after an
// operation on it.
package com.solbevo.vdi.dbwrapper.iwa;

public class ServiceOpResult {
   private final boolean running;

   public ServiceOpResult(boolean running) {
      this.running = running;
   }

   public boolean isRunning() {
      return running;
   }
}
