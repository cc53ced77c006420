/*
 * Carries the settings for an event database update as a bean whose annotations drive both the API
 * schema and Bean Validation. When Jackson fills it through the no-argument constructor and
 * setters, a property missing from the request keeps its field initializer: 120 for the query
 * timeout, THREE_MONTHS for event display, 2000 for the admin event count and 7 for profiler data.
 * Validation then reports each failed constraint by the message key in its annotation, and fields
 * without a constraint accept any value.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

/**
 * DTO class related to information required to update event database.
 */
@Schema(description = "Information required to update an event database.")
public class EventDatabaseUpdateSpec {

	@Schema(description = "The server that hosts the database which will be used to store events.", required = true, example = "eventdb.horizon.com")
	@NotBlank(message = "attr.config.servername.blank")
	private String serverName;

	@Schema(description = "The type of database to use for the event database.", required = true, example = "SQL_SERVER")
	@NotNull(message = "attr.config.type.null")
	private EventDatabaseMonitorEnums.DatabaseType type;

	@Schema(description = "Port number on the database server to which Horizon will send events.", required = true, example = "1443")
	@NotNull(message = "attr.config.port.null")
	private Integer port;

	@Schema(description = "Name of the database on the database server to use for storing events. "
			+ "Note that this database must exist on the server or the values cannot be saved.", required = true, example = "eventdb")
	@NotBlank(message = "attr.config.database_name.blank")
	private String databaseName;

	@Schema(description = "Username to use for the connection to the event database.", required = true, example = "administrator")
	@NotBlank(message = "attr.config.username.blank")
	private String username;

	/**
	 * Optional and unconstrained, so it may be null; it is read from JSON into a char array rather
	 * than a String.
	 */
	@Schema(description = "Password to use for the event database connection.", example = "<password>")
	@JsonDeserialize(as = char[].class)
	private char[] password;

	@Schema(description = "If present, all tables for this instance will start with this prefix. This allows multiple brokers "
			+ "to use the same events database without trampling on other broker data. This property must start "
			+ "with a letter, may only contain letters, numbers, and the characters @, $, #, and _, and may not "
			+ "be longer than 6 characters.", example = "tab_")
	@Pattern(regexp = "[a-zA-Z][a-zA-Z0-9_@$#]{1,6}", message = "attr.config.event-database.table_prefix.pattern.error")
	private String tablePrefix;

	/**
	 * No bound is enforced, so zero or negative values reach the caller unchanged.
	 */
	@Schema(description = "Query execution timeout in seconds. It has a default value of 120 seconds.", example = "120")
	private int queryTimeoutSeconds = 120;

	@Schema(description = "Events will be shown in the Horizon Admin console for a time based on this value. It has a default value of 3 months.", example = "THREE_MONTHS")
	private EventDatabaseEnums.EventLongevity showEventsForTime = EventDatabaseEnums.EventLongevity.THREE_MONTHS;

	@Schema(description = "Events will be marked as new for a time based on the value. Must be between 1 and 3 days.", example = "3")
	@Min(value = 1, message = "attr.config.classify_events_as_new_for_days.min.error")
	@Max(value = 3, message = "attr.config.classify_events_as_new_for_days.max.error")
	private int classifyEventsAsNewForDays;

	@Schema(description = "The number of events administrator can see in the admin console. It has a default value of 2000.", example = "2000")
	private int adminEventsCount = 2000;

	@Schema(description = "Timing Profiler data will be kept in database for a time based on the value. "
	+ "Must be between 1 and 7 days. Timing Profiler Data will not be stored in Event DB. It has a default value of 7.", example = "7")
	@Min(value = 1, message = "attr.config.timing_profiler_data_longevity_days.min.error")
	@Max(value = 7, message = "attr.config.timing_profiler_data_longevity_days.max.error")
	private int timingProfilerDataLongevityDays = 7;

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

	/**
	 * Returns the stored array itself, not a copy, so a caller that overwrites its contents also
	 * changes the value held here; setPassword likewise keeps the caller's array.
	 */
	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public String getTablePrefix() {
		return tablePrefix;
	}

	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}

	public int getQueryTimeoutSeconds() {
		return queryTimeoutSeconds;
	}

	public void setQueryTimeoutSeconds(int queryTimeoutSeconds) {
		this.queryTimeoutSeconds = queryTimeoutSeconds;
	}

	public EventDatabaseEnums.EventLongevity getShowEventsForTime() {
		return showEventsForTime;
	}

	public void setShowEventsForTime(EventDatabaseEnums.EventLongevity showEventsForTime) {
		this.showEventsForTime = showEventsForTime;
	}

	public int getClassifyEventsAsNewForDays() {
		return classifyEventsAsNewForDays;
	}

	public void setClassifyEventsAsNewForDays(int classifyEventsAsNewForDays) {
		this.classifyEventsAsNewForDays = classifyEventsAsNewForDays;
	}

	public int getAdminEventsCount() {
		return adminEventsCount;
	}

	public void setAdminEventsCount(int adminEventsCount) {
		this.adminEventsCount = adminEventsCount;
	}

	public int getTimingProfilerDataLongevityDays() {
		return timingProfilerDataLongevityDays;
	}

	public void setTimingProfilerDataLongevityDays(int timingProfilerDataLongevityDays) {
		this.timingProfilerDataLongevityDays = timingProfilerDataLongevityDays;
	}

}
