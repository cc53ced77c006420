// Stand-in for the host's connection to its secure gateway service (JMS). This host has no
// gateway: a sent message is kept in memory (last ones first) for the gateway stand-in to read.
package com.solbevo.vdi.servercommon.jms.securegateway;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.jms.JMSException;
import javax.jms.Message;

public class SecureGatewayJMSConnection {

   private static final int KEPT = 100;
   private static final Deque<Message> SENT = new ConcurrentLinkedDeque<>();

   protected Message msg;
   protected final boolean hasReplyTo;
   protected final String netBIOSName;
   protected final long timeoutMS;

   public SecureGatewayJMSConnection(boolean hasReplyTo, String netBIOSName, long timeoutMS) {
      this.hasReplyTo = hasReplyTo;
      this.netBIOSName = netBIOSName;
      this.timeoutMS = timeoutMS;
   }

   public void send() throws JMSException {
      if (msg == null) {
         throw new JMSException("No message to send");
      }
      msg.setStringProperty("Target", netBIOSName);
      SENT.addFirst(msg);
      while (SENT.size() > KEPT) {
         SENT.pollLast();
      }
   }

   public static Deque<Message> sentMessages() {
      return SENT;
   }
}
