// Stand-in for the host: the reply of the pods to an update of their cluster's partition settings.
package com.solbevo.vdi.linkedmode.vipa.messages;

public class UpdateClusterVipaReply {
   private String replyStatus;
   private String statusMessage;

   /** A reply to fill; waitForAll: whether to wait for every pod's answer (no pod is waited for here). */
   public UpdateClusterVipaReply(boolean waitForAll) {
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
