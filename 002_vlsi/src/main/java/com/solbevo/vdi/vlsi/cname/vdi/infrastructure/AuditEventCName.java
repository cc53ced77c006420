/*
 * Declares typed name sets for four audit-event record shapes: a detail record, a summary view, a
 * helpdesk activity view and a timing profiler view. Each set is a CName for the record itself
 * plus one final CName per property, typed with that property's value type, from integers, strings
 * and calendars to entity id types. All four constructors share one rule: a non-null prefix names
 * the record and is joined with a dot to every property name, while a null prefix leaves names
 * bare. Three of the four sets also expose a static, prefix-free instance for shared use.
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PersistentDiskId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RDSServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.AuditEvent;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

public class AuditEventCName {

	/**
	 * Detail-record names; rdsServerId is the only id-typed property here, and the rest are
	 * integers or strings.
	 */
	public static class AuditEventDetailsRecordCName extends CName<AuditEvent.AuditEventDetailsRecord> {
	    public final CName<Integer> eventId;
	    public final CName<String> desktopName;
	    public final CName<String> desktopDisplayName;
	    public final CName<String> applicationName;
	    public final CName<String> applicationDisplayName;
	    public final CName<String> machineName;
	    public final CName<String> machineGuid;
	    public final CName<String> farmName;
	    public final CName<String> farmDisplayName;
	    public final CName<String> endUserDisplayName;
	    public final CName<String> thinappDisplayName;
	    public final CName<Integer> processId;
	    public final CName<String> processName;
	    public final CName<String> remoteApplicationDescription;
	    public final CName<String> remoteApplicationId;
	    public final CName<String> persistentDiskName;
	    public final CName<RDSServerId> rdsServerId;

	    public AuditEventDetailsRecordCName() {
	        // A null prefix yields bare names such as "eventId" and "farmName".
	        this(null);
	    }

	    @Deprecated
	    public AuditEventDetailsRecordCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // With prefix "details" this gives "details." and names like "details.processId"; with
	        // null it gives an empty joiner.
	        String p = prefix == null ? "" : prefix + ".";
	        this.eventId = new CName<Integer>(p + "eventId");
	        this.desktopName = new CName<String>(p + "desktopName");
	        this.desktopDisplayName = new CName<String>(p + "desktopDisplayName");
	        this.applicationName = new CName<String>(p + "applicationName");
	        this.applicationDisplayName = new CName<String>(p + "applicationDisplayName");
	        this.machineName = new CName<String>(p + "machineName");
	        this.machineGuid = new CName<String>(p + "machineGuid");
	        this.farmName = new CName<String>(p + "farmName");
	        this.farmDisplayName = new CName<String>(p + "farmDisplayName");
	        this.endUserDisplayName = new CName<String>(p + "endUserDisplayName");
	        this.thinappDisplayName = new CName<String>(p + "thinappDisplayName");
	        this.processId = new CName<Integer>(p + "processId");
	        this.processName = new CName<String>(p + "processName");
	        this.remoteApplicationDescription = new CName<String>(p + "remoteApplicationDescription");
	        this.remoteApplicationId = new CName<String>(p + "remoteApplicationId");
	        this.persistentDiskName = new CName<String>(p + "persistentDiskName");
	        // Typed with the id class rather than String, so this name carries RDSServerId as its
	        // type parameter.
	        this.rdsServerId = new CName<RDSServerId>(p + "rdsServerId");
	    }
	}

	/**
	 * Summary-view names, mixing scalar fields with entity id types for user, desktop,
	 * application, machine and session.
	 */
	public static class AuditEventSummaryViewCName extends CName<AuditEvent.AuditEventSummaryView> {
	    public final CName<Integer> eventId;
	    public final CName<String> eventType;
	    public final CName<String> severity;
	    public final CName<String> module;
	    /**
	     * Calendar-typed, so the name's value type is a date-time object rather than a formatted
	     * string.
	     */
	    public final CName<Calendar> time;
	    public final CName<String> machineDnsName;
	    public final CName<UserOrGroupId> userId;
	    public final CName<DesktopId> desktopId;
	    public final CName<ApplicationId> applicationId;
	    public final CName<MachineId> machineId;
	    public final CName<SessionId> sessionId;
	    public final CName<String> message;
	    public final CName<String> userDisplayName;
	    /**
	     * The constructor still builds this deprecated name alongside persistentDiskRefId, so both
	     * fields are always non-null after construction.
	     */
	    @Deprecated
	    public final CName<PersistentDiskId> persistentDiskId;
	    public final CName<String> persistentDiskRefId;
	    public final CName<String> userSid;

	    public AuditEventSummaryViewCName() {
	        this(null);
	    }

	    @Deprecated
	    public AuditEventSummaryViewCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // Same joining rule as the other sets: prefix "audit" turns "severity" into
	        // "audit.severity", and a null prefix leaves "severity".
	        String p = prefix == null ? "" : prefix + ".";
	        this.eventId = new CName<Integer>(p + "eventId");
	        this.eventType = new CName<String>(p + "eventType");
	        this.severity = new CName<String>(p + "severity");
	        this.module = new CName<String>(p + "module");
	        this.time = new CName<Calendar>(p + "time");
	        this.machineDnsName = new CName<String>(p + "machineDnsName");
	        this.userId = new CName<UserOrGroupId>(p + "userId");
	        this.desktopId = new CName<DesktopId>(p + "desktopId");
	        this.applicationId = new CName<ApplicationId>(p + "applicationId");
	        this.machineId = new CName<MachineId>(p + "machineId");
	        this.sessionId = new CName<SessionId>(p + "sessionId");
	        this.message = new CName<String>(p + "message");
	        this.userDisplayName = new CName<String>(p + "userDisplayName");
	        this.persistentDiskId = new CName<PersistentDiskId>(p + "persistentDiskId");
	        this.persistentDiskRefId = new CName<String>(p + "persistentDiskRefId");
	        this.userSid = new CName<String>(p + "userSid");
	    }

	    /**
	     * Built once when the class initializes, through the no-argument constructor, so every
	     * name in it is bare; its fields are final, so sharing this one instance cannot reassign
	     * them.
	     */
	    public static final AuditEventSummaryViewCName AUDIT_EVENT_SUMMARY_VIEW_CNAME = new AuditEventSummaryViewCName();

	}

	/**
	 * Helpdesk activity names: a subset of the detail and summary properties, keyed by eventId and
	 * time, with userId as the only id type.
	 */
	public static class HelpdeskActivityViewCName extends CName<AuditEvent.HelpdeskActivityView> {
	    public final CName<Integer> eventId;
	    public final CName<Calendar> time;
	    public final CName<String> message;
	    public final CName<String> userDisplayName;
	    public final CName<String> desktopDisplayName;
	    public final CName<String> applicationDisplayName;
	    public final CName<String> machineName;
	    public final CName<String> farmDisplayName;
	    public final CName<String> thinappDisplayName;
	    public final CName<String> processName;
	    public final CName<UserOrGroupId> userId;
	    public final CName<String> eventType;

	    public HelpdeskActivityViewCName() {
	        // Delegates with null, so every name is unprefixed.
	        this(null);
	    }

	    @Deprecated
	    public HelpdeskActivityViewCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // An empty but non-null prefix still adds the dot, so names would start with "." as in
	        // ".message".
	        String p = prefix == null ? "" : prefix + ".";
	        this.eventId = new CName<Integer>(p + "eventId");
	        this.time = new CName<Calendar>(p + "time");
	        this.message = new CName<String>(p + "message");
	        this.userDisplayName = new CName<String>(p + "userDisplayName");
	        this.desktopDisplayName = new CName<String>(p + "desktopDisplayName");
	        this.applicationDisplayName = new CName<String>(p + "applicationDisplayName");
	        this.machineName = new CName<String>(p + "machineName");
	        this.farmDisplayName = new CName<String>(p + "farmDisplayName");
	        this.thinappDisplayName = new CName<String>(p + "thinappDisplayName");
	        this.processName = new CName<String>(p + "processName");
	        this.userId = new CName<UserOrGroupId>(p + "userId");
	        this.eventType = new CName<String>(p + "eventType");
	    }

	    /**
	     * Shared prefix-free instance, created at class initialization like the summary view's.
	     */
	    public static final HelpdeskActivityViewCName HELPDESK_ACTIVITY_VIEW_CNAME = new HelpdeskActivityViewCName();

	}

	/**
	 * Timing profiler names; logonTiming and properties are typed as plain strings, while
	 * sessionId and userId carry id types.
	 */
	public static class TimingProfilerViewCName extends CName<AuditEvent.TimingProfilerView> {
	    public final CName<Integer> eventId;
	    public final CName<Calendar> time;
	    public final CName<UserOrGroupId> userId;
	    public final CName<String> eventType;
	    public final CName<SessionId> sessionId;
	    public final CName<String> logonTiming;
	    public final CName<String> properties;

	    public TimingProfilerViewCName() {
	        this(null);
	    }

	    @Deprecated
	    public TimingProfilerViewCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // Prefix "profile" yields "profile.logonTiming"; null yields "logonTiming".
	        String p = prefix == null ? "" : prefix + ".";
	        this.eventId = new CName<Integer>(p + "eventId");
	        this.time = new CName<Calendar>(p + "time");
	        this.userId = new CName<UserOrGroupId>(p + "userId");
	        this.eventType = new CName<String>(p + "eventType");
	        this.sessionId = new CName<SessionId>(p + "sessionId");
	        this.logonTiming = new CName<String>(p + "logonTiming");
	        this.properties = new CName<String>(p + "properties");
	    }

	    /**
	     * Shared prefix-free instance, so each of its names equals the bare property name.
	     */
	    public static final TimingProfilerViewCName TIMING_PROFILER_VIEW_CNAME = new TimingProfilerViewCName();

	}

}
