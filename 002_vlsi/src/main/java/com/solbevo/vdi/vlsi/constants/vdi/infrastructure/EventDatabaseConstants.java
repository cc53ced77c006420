/*
 * Lists string values for event database settings: the database engine, how long events are kept,
 * event severities and the module that raised an event. Module names are mixed case while the
 * other groups are upper case, so text matching must keep the case.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class EventDatabaseConstants {

	public static class DatabaseType {
		public static final String MYSQL = "MYSQL";

		public static final String SQLSERVER = "SQLSERVER";

		public static final String ORACLE = "ORACLE";

		public static final String POSTGRESQL = "POSTGRESQL";

	}

	public static class EventLongevity {
		/**
		 * Retention periods are named steps, not durations; turning one into a number of days is
		 * left to whoever reads it.
		 */
		public static final String ONE_WEEK = "ONE_WEEK";

		public static final String TWO_WEEKS = "TWO_WEEKS";

		public static final String THREE_WEEKS = "THREE_WEEKS";

		public static final String ONE_MONTH = "ONE_MONTH";

		public static final String TWO_MONTHS = "TWO_MONTHS";

		public static final String THREE_MONTHS = "THREE_MONTHS";

		public static final String SIX_MONTHS = "SIX_MONTHS";

	}

	public static class EventSeverityType {
		public static final String INFO = "INFO";

		public static final String WARNING = "WARNING";

		public static final String ERROR = "ERROR";

		/**
		 * The two audit outcomes sit beside the levels INFO, WARNING and ERROR in one flat set.
		 */
		public static final String AUDIT_SUCCESS = "AUDIT_SUCCESS";

		public static final String AUDIT_FAIL = "AUDIT_FAIL";

		public EventSeverityType() {
		}

	}

	public static class EventModuleType {
		public static final String ADMIN = "Admin";

		public static final String BROKER = "Broker";

		public static final String CLIENT = "Client";

		public static final String AGENT = "Agent";

		public static final String VLSI = "Vlsi";

		public static final String FRAMEWORK = "Framework";

		public static final String TUNNEL = "Tunnel";

		public static final String ENDPOINT = "Endpoint";

		public static final String TRANSFERSERVER = "TransferServer";

		public static final String REST = "Rest";

	}

}
