// Stand-in for the host: the partition changes that one pod asks the other pods to make.
package com.solbevo.vdi.linkedmode.vipa.messages;

public class UpdateClusterVipaRequest {

   public enum Message {
      GLOBAL_PARTITION_MIGRATE, GLOBAL_PARTITION_REVERT
   }
}
