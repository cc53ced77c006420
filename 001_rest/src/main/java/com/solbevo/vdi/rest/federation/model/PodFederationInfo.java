/*
 * Describes a pod federation: its GUID and name, the IDs of its member sites, and CPA status. That
 * status is given both for the local connection server and for each connection server in the pod.
 * The local status is a single enum value. The per-server list, made of nested
 * ConnectionServerStatus entries, adds progress, message and message code to each status.
 * PodFederationInfoV2 extends this class with site redirection settings.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Pod Federation.")
public class PodFederationInfo {

   @Schema(description = "GUID representing the pod federation.", example = "97b8c51e-2e30-47f8-8c3c-3b2d3ec1a2a7")
   private String guid;

   @Schema(description = "Name of the pod federation.", example = "Horizon Cloud Pod Federation")
   private String name;

   /**
    * This holds site IDs as strings, not site objects. The list is stored and returned by
    * reference.
    */
   @Schema(description = "Member sites in the pod federation.", example = "[\"c617fd51-e118-4cae-970c-54a7144aaadc\", \"bbd1b4a2-d9ad-4ff0-aa4f-5626acdf590c\"]")
   private List<String> sites;

   /**
    * This is a single value for the current connection server, which may also appear as an entry
    * in connectionServerStatuses.
    */
   @Schema(description = "CPA status of the current connection server in the pod.", example = "ENABLED")
   private CPAEnums.ConnectionServerCPAStatus localConnectionServerStatus;

   @Schema(description = "Individual connection server CPA status for this pod.")
   private List<ConnectionServerStatus> connectionServerStatuses;

   public String getGuid() {
      return guid;
   }

   public void setGuid(String guid) {
      this.guid = guid;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public List<String> getSites() {
      return sites;
   }

   public void setSites(List<String> sites) {
      this.sites = sites;
   }

   public CPAEnums.ConnectionServerCPAStatus getLocalConnectionServerStatus() {
      return localConnectionServerStatus;
   }

   public void setLocalConnectionServerStatus(CPAEnums.ConnectionServerCPAStatus localConnectionServerStatus) {
      this.localConnectionServerStatus = localConnectionServerStatus;
   }

   public List<ConnectionServerStatus> getConnectionServerStatuses() {
      return connectionServerStatuses;
   }

   public void setConnectionServerStatuses(List<ConnectionServerStatus> connectionServerStatuses) {
      this.connectionServerStatuses = connectionServerStatuses;
   }

   /**
    * This is static nested, so each entry can be created and deserialized without an outer
    * PodFederationInfo.
    */
   @Schema(description = "CPA status for a connection server.")
   public static class ConnectionServerStatus {

      @Schema(description = "Unique ID of the connection server to which this status pertains.", example = "c617fd51-e118-4cae-970c-54a7144aaadc")
      private String id;

      @Schema(description = "Name of the connection server.", example = "CS1")
      private String name;

      /**
       * This uses the same enum type as localConnectionServerStatus, so the two values can be
       * compared directly.
       */
      @Schema(description = "CPA status of the connection server.", example = "ENABLED")
      private CPAEnums.ConnectionServerCPAStatus status;

      /**
       * This plain int has no range check, so values outside 0 to 100 are stored as given. An
       * unset value reads as 0, which cannot be told apart from 0 percent done.
       */
      @Schema(description = " Value between 0 and 100 representing CPA operation completion percentage when connection server status is pending.", example = "80")
      private int pendingPercentage;
      
      /**
       * This is the free-text counterpart of messageCode. Only the enum holds a fixed set of
       * values.
       */
      @Schema(description = "The CPA error message for the connection server if any, is populated, or a success message.", example = "OK")
      private String message;
      
      @Schema(description = "Message code of the message.", example = "LMV_OP_OK")
      private CPAEnums.MessageCode messageCode;

      public String getId() {
         return id;
      }

      public void setId(String id) {
         this.id = id;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public CPAEnums.ConnectionServerCPAStatus getStatus() {
         return status;
      }

      public void setStatus(CPAEnums.ConnectionServerCPAStatus status) {
         this.status = status;
      }

      public int getPendingPercentage() {
         return pendingPercentage;
      }

      public void setPendingPercentage(int pendingPercentage) {
         this.pendingPercentage = pendingPercentage;
      }

      public String getMessage() {
         return message;
      }

      public void setMessage(String message) {
         this.message = message;
      }

      public CPAEnums.MessageCode getMessageCode() {
         return messageCode;
      }

      public void setMessageCode(CPAEnums.MessageCode messageCode) {
         this.messageCode = messageCode;
      }
   }
}
