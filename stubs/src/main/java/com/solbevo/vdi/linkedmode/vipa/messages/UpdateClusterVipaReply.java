// Stand-in for the host: the reply of the pods to an update of their cluster's partition settings.
package com.solbevo.vdi.linkedmode.vipa.messages;

public class UpdateClusterVipaReply {
   private final boolean waitForAll;
   private String replyStatus;
   private String statusMessage;

   /** A reply to fill; waitForAll: whether to wait for every pod's answer. */
   public UpdateClusterVipaReply(boolean waitForAll) {
      this.waitForAll = waitForAll;
   }

   public void setReply(String replyStatus, String statusMessage) {
      this.replyStatus = replyStatus;
      this.statusMessage = statusMessage;
   }

   public String getReplyStatus() {
      return replyStatus;
   }

   public String getStatusMessage() {
      return statusMessage;
   }
}
