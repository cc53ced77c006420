package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.FarmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PersistentDiskId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RDSServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.EventDatabase;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

/**
 * This is a class name representations of
 * com.solbevo.vdi.vlsi.binding.vdi.infrastructure.EventDatabase
 */
public class EventDatabaseCName {
	/**
	 * EventDatabaseSettingsCName
	 */
	public static class EventDatabaseSettingsCName
			extends CName<EventDatabase.EventDatabaseSettings> {
		/**
		 * Root form with unprefixed member paths.
		 */
		public EventDatabaseSettingsCName() {
			this(null);
		}

		/**
		 * Built with the prefix "database" by EventDatabaseInfoCName, giving "database.port". An
		 * empty non-null prefix would yield ".port".
		 */
		@Deprecated
		public EventDatabaseSettingsCName(
				 final String prefix) {
			// Null becomes the empty root name, and the member prefix then stays empty.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			// Diamond type arguments are inferred from the declared field types, so changing a
			// field's type changes the name's type with it.
			server = new CName<>(memberPrefix + "server");
			type = new CName<>(memberPrefix + "type");
			port = new CName<>(memberPrefix + "port");
			name = new CName<>(memberPrefix + "name");
			userName = new CName<>(memberPrefix + "userName");
			// The password member is typed SecureString, matching the binding, rather than String.
			password = new CName<SecureString>(memberPrefix + "password");
			tablePrefix = new CName<>(memberPrefix + "tablePrefix");
			queryTimeout = new CName<>(memberPrefix + "queryTimeout");
		}

		/**
		 * server: Class Name Member
		 */
		public final CName<String> server;

		/**
		 * type: Class Name Member
		 */
		public final CName<String> type;

		/**
		 * port: Class Name Member
		 */
		public final CName<Integer> port;

		/**
		 * name: Class Name Member
		 */
		public final CName<String> name;

		/**
		 * userName: Class Name Member
		 */
		public final CName<String> userName;

		/**
		 * password: Class Name Member
		 */
		public final CName<SecureString> password;

		/**
		 * tablePrefix: Class Name Member
		 */
		public final CName<String> tablePrefix;

		/**
		 * queryTimeout: Class Name Member
		 */
		public final CName<Integer> queryTimeout;

	}

	/**
	 * EventSettingsCName
	 */
	public static class EventSettingsCName
			extends CName<EventDatabase.EventSettings> {
		/**
		 * Root form with unprefixed member paths.
		 */
		public EventSettingsCName() {
			this(null);
		}

		/**
		 * Built with the prefix "settings", giving "settings.adminEventsCount".
		 */
		@Deprecated
		public EventSettingsCName( final String prefix) {
			// Null maps to the empty root name.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			showEventsForTime = new CName<>(memberPrefix + "showEventsForTime");
			classifyEventsAsNewForDays = new CName<>(
					memberPrefix + "classifyEventsAsNewForDays");
			adminEventsCount = new CName<>(memberPrefix + "adminEventsCount");
			timingProfilerDataLongevity = new CName<>(
					memberPrefix + "timingProfilerDataLongevity");
		}

		/**
		 * showEventsForTime: Class Name Member
		 */
		public final CName<String> showEventsForTime;

		/**
		 * classifyEventsAsNewForDays: Class Name Member
		 */
		public final CName<Integer> classifyEventsAsNewForDays;

		/**
		 * adminEventsCount: Class Name Member
		 */
		public final CName<Integer> adminEventsCount;

		/**
		 * timingProfilerDataLongevity: Class Name Member
		 */
		public final CName<Integer> timingProfilerDataLongevity;

	}

	/**
	 * EventDatabaseInfoCName
	 */
	public static class EventDatabaseInfoCName
			extends CName<EventDatabase.EventDatabaseInfo> {
		/**
		 * Shared root instance. All members are final and fixed at construction.
		 */
		public static final EventDatabaseInfoCName EVENT_DATABASE_INFO_CNAME = new EventDatabaseInfoCName();

		/**
		 * Root form: paths such as "eventDatabaseSet" and "database.server".
		 */
		public EventDatabaseInfoCName() {
			this(null);
		}

		/**
		 * Each nested name gets this object's member prefix plus its field name.
		 */
		@Deprecated
		public EventDatabaseInfoCName( final String prefix) {
			// Null maps to the empty root name.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			eventDatabaseSet = new CName<>(memberPrefix + "eventDatabaseSet");
			database = new EventDatabaseSettingsCName(
					memberPrefix + "database");
			settings = new EventSettingsCName(memberPrefix + "settings");
		}

		/**
		 * eventDatabaseSet: Class Name Member
		 */
		public final CName<Boolean> eventDatabaseSet;

		/**
		 * database: Class Name Member
		 */
		public final EventDatabaseSettingsCName database;

		/**
		 * settings: Class Name Member
		 */
		public final EventSettingsCName settings;

	}

	/**
	 * EventDataCName
	 */
	public static class EventDataCName extends CName<EventDatabase.EventData> {
		/**
		 * Root form with unprefixed member paths.
		 */
		public EventDataCName() {
			this(null);
		}

		/**
		 * Built with the prefix "data" under EventSummaryViewCName, giving "data.sessionId".
		 */
		@Deprecated
		public EventDataCName( final String prefix) {
			// Null maps to the empty root name.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			eventType = new CName<>(memberPrefix + "eventType");
			severity = new CName<>(memberPrefix + "severity");
			time = new CName<>(memberPrefix + "time");
			module = new CName<>(memberPrefix + "module");
			message = new CName<>(memberPrefix + "message");
			node = new CName<>(memberPrefix + "node");
			// Explicit type arguments and inferred ones produce the same result here. The declared
			// field type decides either way.
			userId = new CName<UserOrGroupId>(memberPrefix + "userId");
			desktopId = new CName<DesktopId>(memberPrefix + "desktopId");
			applicationId = new CName<ApplicationId>(
					memberPrefix + "applicationId");
			machineId = new CName<MachineId>(memberPrefix + "machineId");
			rdsServerId = new CName<RDSServerId>(memberPrefix + "rdsServerId");
			farmId = new CName<FarmId>(memberPrefix + "farmId");
			sessionId = new CName<SessionId>(memberPrefix + "sessionId");
			logonTiming = new CName<>(memberPrefix + "logonTiming");
			persistentDiskId = new CName<PersistentDiskId>(
					memberPrefix + "persistentDiskId");
		}

		/**
		 * eventType: Class Name Member
		 */
		public final CName<String> eventType;

		/**
		 * severity: Class Name Member
		 */
		public final CName<String> severity;

		/**
		 * time: Class Name Member
		 */
		public final CName<Calendar> time;

		/**
		 * module: Class Name Member
		 */
		public final CName<String> module;

		/**
		 * message: Class Name Member
		 */
		public final CName<String> message;

		/**
		 * node: Class Name Member
		 */
		public final CName<String> node;

		/**
		 * userId: Class Name Member
		 */
		public final CName<UserOrGroupId> userId;

		/**
		 * desktopId: Class Name Member
		 */
		public final CName<DesktopId> desktopId;

		/**
		 * applicationId: Class Name Member
		 */
		public final CName<ApplicationId> applicationId;

		/**
		 * machineId: Class Name Member
		 */
		public final CName<MachineId> machineId;

		/**
		 * rdsServerId: Class Name Member
		 */
		public final CName<RDSServerId> rdsServerId;

		/**
		 * farmId: Class Name Member
		 */
		public final CName<FarmId> farmId;

		/**
		 * sessionId: Class Name Member
		 */
		public final CName<SessionId> sessionId;

		/**
		 * logonTiming: Class Name Member
		 */
		public final CName<String> logonTiming;

		/**
		 * persistentDiskId: Class Name Member
		 */
		public final CName<PersistentDiskId> persistentDiskId;

	}

	/**
	 * EventNamesDataCName
	 */
	public static class EventNamesDataCName
			extends CName<EventDatabase.EventNamesData> {
		/**
		 * Root form with unprefixed member paths.
		 */
		public EventNamesDataCName() {
			this(null);
		}

		/**
		 * Built with the prefix "namesData", giving "namesData.machineGuid".
		 */
		@Deprecated
		public EventNamesDataCName( final String prefix) {
			// Null maps to the empty root name.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			userSid = new CName<>(memberPrefix + "userSid");
			userDisplayName = new CName<>(memberPrefix + "userDisplayName");
			desktopName = new CName<>(memberPrefix + "desktopName");
			desktopDisplayName = new CName<>(
					memberPrefix + "desktopDisplayName");
			applicationName = new CName<>(memberPrefix + "applicationName");
			applicationDisplayName = new CName<>(
					memberPrefix + "applicationDisplayName");
			machineName = new CName<>(memberPrefix + "machineName");
			machineGuid = new CName<>(memberPrefix + "machineGuid");
			farmName = new CName<>(memberPrefix + "farmName");
			farmDisplayName = new CName<>(memberPrefix + "farmDisplayName");
			endUserDisplayName = new CName<>(
					memberPrefix + "endUserDisplayName");
			thinappDisplayName = new CName<>(
					memberPrefix + "thinappDisplayName");
			// processId is the only Integer member. All the others are String.
			processId = new CName<>(memberPrefix + "processId");
			processName = new CName<>(memberPrefix + "processName");
			remoteApplicationDescription = new CName<>(
					memberPrefix + "remoteApplicationDescription");
			remoteApplicationId = new CName<>(
					memberPrefix + "remoteApplicationId");
			persistentDiskName = new CName<>(
					memberPrefix + "persistentDiskName");
		}

		/**
		 * userSid: Class Name Member
		 */
		public final CName<String> userSid;

		/**
		 * userDisplayName: Class Name Member
		 */
		public final CName<String> userDisplayName;

		/**
		 * desktopName: Class Name Member
		 */
		public final CName<String> desktopName;

		/**
		 * desktopDisplayName: Class Name Member
		 */
		public final CName<String> desktopDisplayName;

		/**
		 * applicationName: Class Name Member
		 */
		public final CName<String> applicationName;

		/**
		 * applicationDisplayName: Class Name Member
		 */
		public final CName<String> applicationDisplayName;

		/**
		 * machineName: Class Name Member
		 */
		public final CName<String> machineName;

		/**
		 * machineGuid: Class Name Member
		 */
		public final CName<String> machineGuid;

		/**
		 * farmName: Class Name Member
		 */
		public final CName<String> farmName;

		/**
		 * farmDisplayName: Class Name Member
		 */
		public final CName<String> farmDisplayName;

		/**
		 * endUserDisplayName: Class Name Member
		 */
		public final CName<String> endUserDisplayName;

		/**
		 * thinappDisplayName: Class Name Member
		 */
		public final CName<String> thinappDisplayName;

		/**
		 * processId: Class Name Member
		 */
		public final CName<Integer> processId;

		/**
		 * processName: Class Name Member
		 */
		public final CName<String> processName;

		/**
		 * remoteApplicationDescription: Class Name Member
		 */
		public final CName<String> remoteApplicationDescription;

		/**
		 * remoteApplicationId: Class Name Member
		 */
		public final CName<String> remoteApplicationId;

		/**
		 * persistentDiskName: Class Name Member
		 */
		public final CName<String> persistentDiskName;

	}

	/**
	 * EventSummaryViewCName
	 */
	@Deprecated
	public static class EventSummaryViewCName
			extends CName<EventDatabase.EventSummaryView> {
		/**
		 * Shared root instance of a deprecated class. Its paths are fixed once the class is
		 * loaded.
		 */
		public static final EventSummaryViewCName EVENT_SUMMARY_VIEW_CNAME = new EventSummaryViewCName();

		/**
		 * Root form: paths such as "eventId" and "data.time".
		 */
		public EventSummaryViewCName() {
			this(null);
		}

		/**
		 * A non-null prefix places eventId, data and namesData under "prefix.".
		 */
		@Deprecated
		public EventSummaryViewCName( final String prefix) {
			// Null maps to the empty root name.
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			eventId = new CName<>(memberPrefix + "eventId");
			data = new EventDataCName(memberPrefix + "data");
			namesData = new EventNamesDataCName(memberPrefix + "namesData");
		}

		/**
		 * eventId: Class Name Member
		 */
		public final CName<Integer> eventId;

		/**
		 * data: Class Name Member
		 */
		public final EventDataCName data;

		/**
		 * namesData: Class Name Member
		 */
		public final EventNamesDataCName namesData;

	}

}
