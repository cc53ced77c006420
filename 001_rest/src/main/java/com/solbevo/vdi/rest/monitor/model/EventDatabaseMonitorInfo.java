/*
 * Carries the monitoring snapshot of an event database as a mutable bean whose Schema annotations
 * describe each property for the generated API documentation. The outer object holds the
 * connection status and the event count, and it owns a nested details object with the server
 * address, port, database type, login name, database name and table prefix. The constructor
 * creates an empty details object, so a new instance can be filled through getDetails() without
 * first calling setDetails.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums.DatabaseStatus;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums.DatabaseType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing Monitoring information related to event database.
 */
@Schema(description = "Event Database Monitor Information")
public class EventDatabaseMonitorInfo {

   /**
    * Null until setStatus is called, because the constructor leaves it unset.
    */
   @Schema(description = "State of the database.", example = "CONNECTED")
   private DatabaseStatus status;

   @Schema(description = "The basic details of the event database")
   private EventDatabaseMonitorDetails details;

   /**
    * Boxed Integer, so an unknown count can stay null instead of reading as zero.
    */
   @Schema(description = "Number of events recorded in the database", example = "10000")
   private Integer eventCount;

   /**
    * Creating details here means getDetails() returns a non-null object unless setDetails(null) is
    * called later.
    */
   public EventDatabaseMonitorInfo() {
      super();
      details = new EventDatabaseMonitorDetails();
   }

   public DatabaseStatus getStatus() {
      return status;
   }

   public void setStatus(DatabaseStatus status) {
      this.status = status;
   }

   public EventDatabaseMonitorDetails getDetails() {
      return details;
   }

   /**
    * Replaces the whole details object, held by reference, and drops any values already set on the
    * one built by the constructor.
    */
   public void setDetails(EventDatabaseMonitorDetails eventDatabaseMonitorDetails) {
      this.details = eventDatabaseMonitorDetails;
   }

   public Integer getEventCount() {
      return eventCount;
   }

   public void setEventCount(Integer eventCount) {
      this.eventCount = eventCount;
   }

   /**
    * Database monitor details of connection.
    */
   public static class EventDatabaseMonitorDetails {
      @Schema(description = "The name or ip address of the database server.", example = "event-db.example.com")
      private String serverName;

      /**
       * Primitive int, so an unset port reads as 0 rather than null.
       */
      @Schema(description = "The port of the database server.", example = "1433")
      private int port;

      @Schema(description = "The type of the database.", example = "SQL_SERVER")
      private DatabaseType type;

      /**
       * Only the login name is held here; the class has no password field.
       */
      @Schema(description = "The username used to connect to the database.", example = "sa")
      private String userName;

      @Schema(description = "The name of the database.", example = "HorizonEventDB")
      private String databaseName;

      /**
       * Stored as given, with no check on its format; an unset prefix stays null.
       */
      @Schema(description = "The prefix for event tables in the database.", example = "view_")
      private String prefix;

      public String getServerName() {
         return serverName;
      }

      public void setServerName(String serverName) {
         this.serverName = serverName;
      }

      public int getPort() {
         return port;
      }

      public void setPort(int port) {
         this.port = port;
      }

      public DatabaseType getType() {
         return type;
      }

      public void setType(DatabaseType type) {
         this.type = type;
      }

      public String getUserName() {
         return userName;
      }

      public void setUserName(String userName) {
         this.userName = userName;
      }

      public String getDatabaseName() {
         return databaseName;
      }

      public void setDatabaseName(String databaseName) {
         this.databaseName = databaseName;
      }

      public String getPrefix() {
         return prefix;
      }

      public void setPrefix(String prefix) {
         this.prefix = prefix;
      }
   }

}
