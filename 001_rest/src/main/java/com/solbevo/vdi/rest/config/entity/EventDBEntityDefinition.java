/*
 * Describes how event database connection settings and admin event monitor settings map to LDAP
 * attributes. Plain fields map one REST name to one LDAP attribute, with an optional default.
 * Derived fields wrap an earlier "stored" definition in a transform, so each stored definition
 * must be declared above the field that uses it, because static initializers run in textual order.
 * Enum-valued fields translate through MapTransform tables filled in static blocks. Two settings
 * live as keys inside one shared name-value pair attribute. Two entity definitions group all of
 * this: one for the database connection and one for the event monitor.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.HostTransform;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;
import com.solbevo.vdi.rest.config.model.EventDatabaseEnums;
import com.solbevo.vdi.rest.config.model.EventDatabaseEnums.EventLongevity;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums.DatabaseType;

public class EventDBEntityDefinition {


	private EventDBEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	private static final AttrDefn<String> DATABASE_SERVER_STORED = new AttrDefn<>("$databaseServer",
			"pae-DatabaseHostName", LDAPAttrTransform.STRING, null);

	/**
	 * The server name is read through HostTransform over the raw host name attribute rather than
	 * directly from it.
	 */
	public static final AttrDefn<String> DATABASE_SERVER = new AttrDefn<>("serverName", new HostTransform(
			DATABASE_SERVER_STORED));
	
	public static final AttrDefn<Integer> DATABASE_PORT = new AttrDefn<Integer>("port", "pae-DatabasePortNumber", LDAPAttrTransform.INT, null);

	public static final AttrDefn<String> DATABASE_NAME = new AttrDefn<String>("databaseName", "pae-DatabaseName", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> DATABASE_SERVER_TYPE = new AttrDefn<>("$databaseServer",
			"pae-DatabaseServerType", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> DATABASE_USERNAME = new AttrDefn<>("username", "pae-DatabaseUsername",
			LDAPAttrTransform.STRING, null);

	/* for read operations */
	public static final AttrDefn<String> DATABASE_PASSWORD = new AttrDefn<>("$password", "pae-DatabasePassword",
			LDAPAttrTransform.ENCRYPTED_STRING, null);
	
	/* for write operations */
	public static final AttrDefn<char[]> DATABASE_PASSWORD_ENCRYPTED = new AttrDefn<>("$password",
			new SensitiveDataTransform(DATABASE_PASSWORD));

	public static final AttrDefn<String> DATABASE_TABLEPREFIX = new AttrDefn<>("tablePrefix",
			"pae-DatabaseTablePrefix", LDAPAttrTransform.STRING, null);

	/**
	 * The default is the constant name of SQL_USER_AUTH, so the stored value is an enum name, not
	 * an ordinal.
	 */
	public static final AttrDefn<String> DATABASE_AUTH_MODE = new AttrDefn<>("$databaseAuthMode",
			"pae-DatabaseAuthenticationMode", LDAPAttrTransform.STRING, DatabaseAuthMode.SQL_USER_AUTH.name());
	
	/**
	 * The query timeout is in seconds, with 120 as its default.
	 */
	public static final AttrDefn<Integer> DATABASE_QUERY_TIMEOUT = new AttrDefn<Integer>("queryTimeoutSeconds",
			"pae-DatabaseQueryTimeoutInSecs", LDAPAttrTransform.INT, 120);

	/**
	 * Translates the REST DatabaseType to the matching EventsDatabase type string kept in
	 * pae-DatabaseServerType. Only the three pairs added in the block below can be translated.
	 */
	private static final MapTransform<DatabaseType, String> DATABASE_TYPE_TRANSFORM= new MapTransform<>(DATABASE_SERVER_TYPE);	
	static {
		DATABASE_TYPE_TRANSFORM.add(DatabaseType.ORACLE, EventsDatabase.DatabaseType.ORACLE.toString());
		DATABASE_TYPE_TRANSFORM.add(DatabaseType.SQL_SERVER, EventsDatabase.DatabaseType.SQLSERVER.toString());
		DATABASE_TYPE_TRANSFORM.add(DatabaseType.POSTGRESQL, EventsDatabase.DatabaseType.POSTGRESQL.toString());
	}

	public static final AttrDefn<DatabaseType> DATABASE_TYPE = new AttrDefn<DatabaseType>("type",
			DATABASE_TYPE_TRANSFORM);


	/**
	 * Longevity is stored as an index from 0 to 6. The default of 5 corresponds to THREE_MONTHS in
	 * the table below.
	 */
	public static final AttrDefn<Integer> DATABASE_SHOW_EVENTS_FOR_TIME_STORED = new AttrDefn<>("$settings.showEventsForTime"
			, "pae-EventDatabaseEventLongevity", LDAPAttrTransform.INT, 5);
	
	/**
	 * Example: a stored 0 reads as ONE_WEEK, and choosing SIX_MONTHS writes 6. Changing these
	 * numbers would change how values already stored are read.
	 */
	private static final MapTransform<EventLongevity, Integer> DATABASE_SHOW_EVENTS_FOR_TRANSFORM = new MapTransform<>(DATABASE_SHOW_EVENTS_FOR_TIME_STORED);	
	static {
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.ONE_WEEK, 0);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.TWO_WEEKS, 1);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.THREE_WEEKS, 2);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.ONE_MONTH, 3);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.TWO_MONTHS, 4);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.THREE_MONTHS, 5);
		DATABASE_SHOW_EVENTS_FOR_TRANSFORM.add(EventDatabaseEnums.EventLongevity.SIX_MONTHS, 6);
	}

	public static final AttrDefn<EventLongevity> DATABASE_SHOW_EVENTS_FOR_TIME = new AttrDefn<>("showEventsForTime", DATABASE_SHOW_EVENTS_FOR_TRANSFORM);


	/**
	 * Sets how many days timing profiler data is kept, with 7 as the default.
	 */
	public static final AttrDefn<Integer> DATABASE_TIMING_PROFILER_DATA = new AttrDefn<Integer>(
			"timingProfilerDataLongevityDays", "pae-TimingProfilerDataLongevity", LDAPAttrTransform.INT, 7);

	/**
	 * Holds name-value pairs in a ChangeTrackingMap. The classify-as-new and admin event count
	 * settings below each read and write a single key inside it.
	 */
	public static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR = new AttrDefn<>("$nameValuePair",
			"pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);
			
	/**
	 * Reads the "Event Notification" entry of the pair map, with "2 days" passed as its default
	 * text.
	 */
	public static final AttrDefn<String> DATABASE_CLASSIFY_EVENTS_AS_NEW_STORED =
			new AttrDefn<String>("$classifyEventsAsNewForDays",
					new MapEntryTransform<String>(NAME_VALUE_PAIR, "Event Notification", "2 days", MapEntryTransform.getChangeTrackingMapFactory()));

	/**
	 * Converts between a day count and its stored text: 1, 2 and 3 map to "1 day", "2 days" and "3
	 * days". With the default entry "2 days", the REST field reads as 2.
	 */
	private static final MapTransform<Integer, String> DATABASE_CLASSIFY_EVENTS_AS_NEW_TRANSFORM =
			new MapTransform<>(DATABASE_CLASSIFY_EVENTS_AS_NEW_STORED);

	static {
		DATABASE_CLASSIFY_EVENTS_AS_NEW_TRANSFORM.add(1, "1 day");
		DATABASE_CLASSIFY_EVENTS_AS_NEW_TRANSFORM.add(2, "2 days");
		DATABASE_CLASSIFY_EVENTS_AS_NEW_TRANSFORM.add(3, "3 days");
	}

	public static final AttrDefn<Integer> DATABASE_CLASSIFY_EVENTS_AS_NEW_DAYS =
			new AttrDefn<Integer>("classifyEventsAsNewForDays", DATABASE_CLASSIFY_EVENTS_AS_NEW_TRANSFORM);
				
	
	/**
	 * Keeps the admin event count as text under the "AdminEventCount" key of the same pair map.
	 */
	private static final AttrDefn<String> ADMIN_EVENTS_COUNT_STORED =
			new AttrDefn<String>("$adminEventCount",
					new MapEntryTransform<String>(NAME_VALUE_PAIR, "AdminEventCount", MapEntryTransform.getChangeTrackingMapFactory()));
	/**
	 * IntegerToStringTransform converts the stored text to an Integer for the REST field, with
	 * 2000 passed as its second argument.
	 */
	public static final AttrDefn<Integer> ADMIN_EVENTS_COUNT =
			new AttrDefn<Integer>("adminEventsCount", 
					new IntegerToStringTransform(ADMIN_EVENTS_COUNT_STORED, 2000));


	public static final DALEntityDefinition EVENTDB_ENTITY = new DALEntityDefinition(
			LocalLDAPObjectStoreFactories.EVENT_DATABASE, DATABASE_SERVER, DATABASE_PORT,DATABASE_NAME,
			DATABASE_USERNAME, DATABASE_PASSWORD, DATABASE_TABLEPREFIX, DATABASE_QUERY_TIMEOUT, DATABASE_TYPE, DATABASE_SHOW_EVENTS_FOR_TIME, 
			DATABASE_TIMING_PROFILER_DATA, DATABASE_PASSWORD_ENCRYPTED, DATABASE_AUTH_MODE);

	/**
	 * Uses its own object store and carries only the two settings that live in the name-value pair
	 * attribute.
	 */
	public static final DALEntityDefinition EVENTDB_EVENT_MONITOR_ENTITY = new DALEntityDefinition(
			LocalLDAPObjectStoreFactories.ADMIN_EVENT_MONITOR, DATABASE_CLASSIFY_EVENTS_AS_NEW_DAYS, ADMIN_EVENTS_COUNT);

}
