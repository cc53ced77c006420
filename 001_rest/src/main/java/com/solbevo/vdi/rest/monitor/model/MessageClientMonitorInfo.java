/*
 * Describes the health of one message client for the monitoring REST model: its id, its
 * MessageClientType, its MessageClientStatus and an epoch-millisecond timestamp. Each is exposed
 * through a plain getter and setter with no validation.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.config.model.MessageClientType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Schema for message client related information.
 *
 */
@Schema(description = "Health information about message client.")
public class MessageClientMonitorInfo {


   @Schema(description = "Unique ID representing the message client.", example = "EDGE-665b09dd-92cc-4da5-8521-1c9a4361493b")
   private String id;

   /**
    * Unlike the timestamp, the id and both enum fields are references and stay null until their
    * setters are called.
    */
   @Schema(description = "The message client type.", example = "EDGE")
   private MessageClientType clientType;

   @Schema(description = "The message client status.", example = "CONNECTED")
   private MessageClientStatus messageClientStatus;

   /**
    * A primitive long, so it reads as 0 until set and cannot be null. Callers cannot tell an unset
    * timestamp from epoch zero.
    */
   @Schema(description = "The timestamp in milliseconds when the message client was last seen. Measured as epoch time.", example = "1582029025748")
   private long lastDisconnectTimestamp;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public MessageClientType getClientType() {
      return clientType;
   }

   public void setClientType(MessageClientType clientType) {
      this.clientType = clientType;
   }

   public MessageClientStatus getMessageClientStatus() {
      return messageClientStatus;
   }

   public void setMessageClientStatus(MessageClientStatus messageClientStatus) {
      this.messageClientStatus = messageClientStatus;
   }

   public long getLastDisconnectTimestamp() {
      return lastDisconnectTimestamp;
   }

   public void setLastDisconnectTimestamp(long lastDisconnectTimestamp) {
      this.lastDisconnectTimestamp = lastDisconnectTimestamp;
   }
}
