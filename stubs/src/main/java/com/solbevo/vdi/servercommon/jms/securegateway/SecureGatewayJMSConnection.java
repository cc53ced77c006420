// Stand-in for the host's connection to its secure gateway service (JMS). This host has no
// gateway: a message is checked to be there and goes nowhere.
package com.solbevo.vdi.servercommon.jms.securegateway;

import javax.jms.JMSException;
import javax.jms.Message;

public class SecureGatewayJMSConnection {

   protected Message msg;

   public SecureGatewayJMSConnection(boolean hasReplyTo, String netBIOSName, long timeoutMS) {
   }

   public void send() throws JMSException {
      if (msg == null) {
         throw new JMSException("No message to send");
      }
   }
}
