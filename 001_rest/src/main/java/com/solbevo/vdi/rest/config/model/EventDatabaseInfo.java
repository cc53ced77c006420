/*
 * Describes the current event database configuration when it is returned to a client: the
 * connection target (server, type, port, database, user, table prefix), the query timeout, and how
 * long events are shown, flagged as new, counted and kept. No validation annotations are present
 * and no password field exists. The database type comes from the monitor package's
 * EventDatabaseMonitorEnums, while showEventsForTime uses EventDatabaseEnums from this package.
 * Boxed fields stay null until set, and Jackson writes them out as null by default.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about event database.")
public class EventDatabaseInfo {

   @Schema(description = "The server that hosts the database which will be used to store events.", example = "eventdb.corp.example")
   private String serverName;

   /**
    * Jackson writes enum values by constant name by default, for example "SQL_SERVER".
    */
   @Schema(description = "The type of database to use for the event database.", example = "SQL_SERVER")
   private EventDatabaseMonitorEnums.DatabaseType type;

   /**
    * This is a boxed Integer with no range check, so null means the port was never set, and values
    * outside 0 to 65535 are not rejected here.
    */
   @Schema(description = "Port number on the database server to which Horizon will send events.", example = "1433")
   private Integer port;

   /**
    * Holds only the name, and this class makes no check that the database exists.
    */
   @Schema(description = "Name of the database on the database server to use for storing events. Note that this database must exist on the server or the values cannot be saved.", example = "eventdb")
   private String databaseName;

   /**
    * The password is not part of this model, so the response carries only the user name.
    */
   @Schema(description = "Username to use for the connection to the event database.", example = "administrator")
   private String username;

   /**
    * The value is held and returned without any check, so an empty string and null both pass
    * through unchanged.
    */
   @Schema(description = "If present, all tables for this instance will start with this prefix. This allows multiple brokers to use the same events database without trampling on other broker data.", example = "tab_")
   private String tablePrefix;

   /**
    * The value is held as-is, with no lower or upper limit enforced here, so zero or negative
    * numbers are accepted.
    */
   @Schema(description = "Query execution timeout in seconds.", example = "120")
   private Integer queryTimeoutSeconds;

   /**
    * The value is a constant from EventDatabaseEnums.EventLongevity, written by name such as
    * "THREE_MONTHS".
    */
   @Schema(description = "Events will be shown in the Horizon Admin console for a time based on this value.", example = "THREE_MONTHS")
   private EventDatabaseEnums.EventLongevity showEventsForTime;

   /**
    * The value is a count of days with no bound checked in this class.
    */
   @Schema(description = "Events will be marked as new for a time based on the value.", example = "3")
   private Integer classifyEventsAsNewForDays;

   @Schema(description = "The number of events administrator can see in the admin console.", example = "2000")
   private Integer adminEventsCount;

   @Schema(description = "Timing Profiler data will be kept in database for a time based on the value. Timing Profiler Data will not be stored in Event DB.", example = "7")
   private Integer timingProfilerDataLongevityDays;

   /**
    * A primitive boolean with a default of false, so a response that never sets it reports the
    * database as not configured.
    */
   @Schema(description = "Indicates if the event database has been configured or not.", example = "true")
   private boolean eventDatabaseConfigured;

   public String getServerName() {
      return serverName;
   }

   public void setServerName(String serverName) {
      this.serverName = serverName;
   }

   public EventDatabaseMonitorEnums.DatabaseType getType() {
      return type;
   }

   public void setType(EventDatabaseMonitorEnums.DatabaseType type) {
      this.type = type;
   }

   public Integer getPort() {
      return port;
   }

   public void setPort(Integer port) {
      this.port = port;
   }

   public String getDatabaseName() {
      return databaseName;
   }

   public void setDatabaseName(String databaseName) {
      this.databaseName = databaseName;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getTablePrefix() {
      return tablePrefix;
   }

   public void setTablePrefix(String tablePrefix) {
      this.tablePrefix = tablePrefix;
   }

   public Integer getQueryTimeoutSeconds() {
      return queryTimeoutSeconds;
   }

   public void setQueryTimeoutSeconds(Integer queryTimeoutSeconds) {
      this.queryTimeoutSeconds = queryTimeoutSeconds;
   }

   public EventDatabaseEnums.EventLongevity getShowEventsForTime() {
      return showEventsForTime;
   }

   public void setShowEventsForTime(EventDatabaseEnums.EventLongevity showEventsForTime) {
      this.showEventsForTime = showEventsForTime;
   }

   public Integer getClassifyEventsAsNewForDays() {
      return classifyEventsAsNewForDays;
   }

   public void setClassifyEventsAsNewForDays(Integer classifyEventsAsNewForDays) {
      this.classifyEventsAsNewForDays = classifyEventsAsNewForDays;
   }

   public Integer getAdminEventsCount() {
      return adminEventsCount;
   }

   public void setAdminEventsCount(Integer adminEventsCount) {
      this.adminEventsCount = adminEventsCount;
   }

   public Integer getTimingProfilerDataLongevityDays() {
      return timingProfilerDataLongevityDays;
   }

   public void setTimingProfilerDataLongevityDays(Integer timingProfilerDataLongevityDays) {
      this.timingProfilerDataLongevityDays = timingProfilerDataLongevityDays;
   }

   public boolean isEventDatabaseConfigured() {
      return eventDatabaseConfigured;
   }

   public void setEventDatabaseConfigured(boolean eventDatabaseConfigured) {
      this.eventDatabaseConfigured = eventDatabaseConfigured;
   }
}
