// Stand-in for the host's database wrapper: the state of the host's database service after an
// operation on it.
package com.solbevo.vdi.dbwrapper.iwa;

public class ServiceOpResult {
   private final boolean running;
   private final String account;

   public ServiceOpResult(boolean running, String account) {
      this.running = running;
      this.account = account;
   }

   public boolean isRunning() {
      return running;
   }

   public String getAccount() {
      return account;
   }
}
