/*
 * Holds the settings submitted to update the event database connection and its retention options.
 * The connection fields (server, type, port, database and username) are required and checked by
 * Bean Validation annotations. The password, table prefix and tuning values are optional. Several
 * numeric and enum fields start with initial values that stay in place when a request body leaves
 * them out, so only the fields present in the body replace them.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vmware.vdi.rest.config.model.EventDatabaseEnums.EventLongevity;
import com.vmware.vdi.rest.monitor.model.EventDatabaseMonitorEnums.DatabaseType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

@Schema(description = "Information required to update an event database.")
public class EventDatabaseUpdateSpec {

   @Schema(description = "The server that hosts the database which will be used to store events.",
         example = "eventdb.sample.example",
         required = true)
   @NotBlank(message = "attr.config.servername.blank")
   private String serverName;

   @Schema(description = "The type of database to use for the event database.",
         example = "SQL_SERVER",
         required = true)
   @NotNull(message = "attr.config.type.null")
   private DatabaseType type;

   @Schema(description = "Port number on the database server to which Horizon will send events.",
         example = "1443",
         required = true)
   @NotNull(message = "attr.config.port.null")
   private Integer port;

   @Schema(description = "Name of the database on the database server to use for storing events."
         + " Note that this database must exist on the server or the values cannot be saved.",
         example = "eventdb",
         required = true)
   @NotBlank(message = "attr.config.database_name.blank")
   private String databaseName;

   @Schema(description = "Username to use for the connection to the event database.",
         example = "administrator",
         required = true)
   @NotBlank(message = "attr.config.username.blank")
   private String username;

   @Schema(description = "Password to use for the event database connection.",
         example = "<password>")
   @JsonDeserialize(as = char[].class)
   private char[] password;

   @Schema(description = "If present, all tables for this instance will start with this prefix. This allows multiple "
         + "brokers to use the same events database without trampling on other broker data. This property must start "
         + "with a letter, may only contain letters, numbers, and the characters @, $, #, and _, and may not be "
         + "longer than 6 characters.",
         example = "tab_")
   @Pattern(regexp = "[a-zA-Z][a-zA-Z0-9_@$#]{1,6}", message = "attr.config.event-database.table_prefix.pattern.error")
   private String tablePrefix;

   /**
    * Starts at 120. No bounds are checked here, so this class accepts zero or negative values.
    */
   @Schema(description = "Query execution timeout in seconds. It has a default value of 120 seconds.",
         example = "120")
   private int queryTimeoutSeconds = 120;

   /**
    * Starts at THREE_MONTHS, and a request that omits it keeps that value.
    */
   @Schema(description = "Events will be shown in the Horizon Admin console for a time based on this value. "
         + "It has a default value of 3 months.",
         example = "THREE_MONTHS")
   private EventLongevity showEventsForTime = EventLongevity.THREE_MONTHS;

   @Schema(description = "Events will be marked as new for a time based on the value. "
         + "Must be between 1 and 3 days.",
         example = "3")
   @Min(value = 1, message = "attr.config.classify_events_as_new_for_days.min.error")
   @Max(value = 3, message = "attr.config.classify_events_as_new_for_days.max.error")
   private int classifyEventsAsNewForDays;

   /**
    * Starts at 2000, with no bounds check here.
    */
   @Schema(description = "The number of events administrator can see in the admin console. "
         + "It has a default value of 2000.",
         example = "2000")
   private int adminEventsCount = 2000;

   /**
    * Starts at 7 and must stay within 1 to 7 inclusive. Omitting it therefore passes validation,
    * while 0 or 8 fails.
    */
   @Schema(description = "Timing Profiler data will be kept in database for a time based on the value. "
         + "Must be between 1 and 7 days. Timing Profiler Data will not be stored in Event DB. "
         + "It has a default value of 7.",
         example = "7")
   @Min(value = 1, message = "attr.config.timing_profiler_data_longevity_days.min.error")
   @Max(value = 7, message = "attr.config.timing_profiler_data_longevity_days.max.error")
   private int timingProfilerDataLongevityDays = 7;

   public String getServerName() {
      return serverName;
   }

   public void setServerName(final String serverName) {
      this.serverName = serverName;
   }

   public DatabaseType getType() {
      return type;
   }

   public void setType(final DatabaseType type) {
      this.type = type;
   }

   public Integer getPort() {
      return port;
   }

   public void setPort(final Integer port) {
      this.port = port;
   }

   public String getDatabaseName() {
      return databaseName;
   }

   public void setDatabaseName(final String databaseName) {
      this.databaseName = databaseName;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(final String username) {
      this.username = username;
   }

   /**
    * Returns the stored array itself, not a copy, so a caller that clears it also clears this
    * object's password.
    */
   public char[] getPassword() {
      return password;
   }

   public void setPassword(final char[] password) {
      this.password = password;
   }

   public String getTablePrefix() {
      return tablePrefix;
   }

   public void setTablePrefix(final String tablePrefix) {
      this.tablePrefix = tablePrefix;
   }

   public int getQueryTimeoutSeconds() {
      return queryTimeoutSeconds;
   }

   public void setQueryTimeoutSeconds(final int queryTimeoutSeconds) {
      this.queryTimeoutSeconds = queryTimeoutSeconds;
   }

   public EventLongevity getShowEventsForTime() {
      return showEventsForTime;
   }

   public void setShowEventsForTime(final EventLongevity showEventsForTime) {
      this.showEventsForTime = showEventsForTime;
   }

   public int getClassifyEventsAsNewForDays() {
      return classifyEventsAsNewForDays;
   }

   public void setClassifyEventsAsNewForDays(final int classifyEventsAsNewForDays) {
      this.classifyEventsAsNewForDays = classifyEventsAsNewForDays;
   }

   public int getAdminEventsCount() {
      return adminEventsCount;
   }

   public void setAdminEventsCount(final int adminEventsCount) {
      this.adminEventsCount = adminEventsCount;
   }

   public int getTimingProfilerDataLongevityDays() {
      return timingProfilerDataLongevityDays;
   }

   public void setTimingProfilerDataLongevityDays(final int timingProfilerDataLongevityDays) {
      this.timingProfilerDataLongevityDays = timingProfilerDataLongevityDays;
   }
}
