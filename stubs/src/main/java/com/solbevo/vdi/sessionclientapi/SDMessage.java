// Stand-in for the host: values of the messages between the host and its RDS servers.
package com.solbevo.vdi.sessionclientapi;

public class SDMessage  {
   public enum RDSH_LB_SETTINGS {
      DISABLE_INDEX(-1);

      private final long value;

      RDSH_LB_SETTINGS(long value) {
         this.value = value;
      }

      public long getValue() {
         return value;
      }
   }
}
