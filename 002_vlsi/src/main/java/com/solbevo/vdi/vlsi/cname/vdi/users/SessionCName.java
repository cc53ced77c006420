/*
 * Builds trees of CName path names that mirror the nested fields of the Session data, reference,
 * names and summary-view types, so each field can be referred to by a dotted path string. Each
 * constructor takes a parent path and stores it as its own name. It then gives every child CName
 * that path, a dot and the field name. Composite children such as SessionNamesDataCName are built
 * with that same prefixed name, so the paths nest to any depth. The two summary-view classes
 * expose prebuilt root instances with an empty name, whose leaves read like
 * "namesData.baseNames.userName". All fields are final and set only in constructors, so a built
 * tree does not change afterwards.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.FarmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalAccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RDSServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.Session;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

/**
 * Serves only as a holder for the nested static name classes and declares no state of its own.
 */
public class SessionCName {
	/**
	 * Names the scalar session fields. The type argument on each field records the Java type of
	 * that value, but the constructor calls below use the raw CName type, so the compiler does not
	 * tie each path string to that type.
	 */
	public static class SessionDataCName extends CName<Session.SessionData> {
		public final CName<String> sessionType;
		public final CName<String> sessionProtocol;
		public final CName<String> sessionState;
		public final CName<Calendar> startTime;
		public final CName<Calendar> disconnectTime;
		public final CName<Long> lastSessionDurationMS;
		public final CName<Boolean> brokeredRemotely;
		public final CName<Boolean> resourcedRemotely;
		public final CName<Boolean> unauthenticated;
		public final CName<Long> idleDuration;
		public final CName<Boolean> foreverSession;

		/**
		 * Builds a root tree. Passing null makes this node's name empty and its children bare
		 * field names such as "sessionType".
		 */
		public SessionDataCName() {
			this(null);
		}

		@Deprecated
		public SessionDataCName(String name) {
			// Null maps to an empty name and no prefix, while a non-null name is kept as is and
			// also becomes the prefix. An empty string, unlike null, still adds the dot, giving
			// ".sessionType".
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.sessionType = new CName(prefix + "sessionType");
			this.sessionProtocol = new CName(prefix + "sessionProtocol");
			this.sessionState = new CName(prefix + "sessionState");
			this.startTime = new CName(prefix + "startTime");
			this.disconnectTime = new CName(prefix + "disconnectTime");
			this.lastSessionDurationMS = new CName(prefix + "lastSessionDurationMS");
			this.brokeredRemotely = new CName(prefix + "brokeredRemotely");
			this.resourcedRemotely = new CName(prefix + "resourcedRemotely");
			this.unauthenticated = new CName(prefix + "unauthenticated");
			this.idleDuration = new CName(prefix + "idleDuration");
			this.foreverSession = new CName(prefix + "foreverSession");
		}
	}

	/**
	 * Names the id-valued reference fields of the local form of a session; groups is the only
	 * array-typed entry.
	 */
	public static class SessionLocalReferenceDataCName extends CName<Session.SessionLocalReferenceData> {
		public final CName<UserOrGroupId> user;
		public final CName<UserOrGroupId> brokerUser;
		public final CName<UserOrGroupId[]> groups;
		public final CName<AccessGroupId> accessGroup;
		public final CName<DesktopId> desktop;
		public final CName<FarmId> farm;
		public final CName<MachineId> machine;
		public final CName<RDSServerId> rdsServer;

		public SessionLocalReferenceDataCName() {
			this(null);
		}

		@Deprecated
		public SessionLocalReferenceDataCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.user = new CName(prefix + "user");
			this.brokerUser = new CName(prefix + "brokerUser");
			this.groups = new CName(prefix + "groups");
			this.accessGroup = new CName(prefix + "accessGroup");
			this.desktop = new CName(prefix + "desktop");
			this.farm = new CName(prefix + "farm");
			this.machine = new CName(prefix + "machine");
			this.rdsServer = new CName(prefix + "rdsServer");
		}
	}

	/**
	 * Global counterpart of the local reference names. Besides its own fields it embeds a full
	 * SessionLocalReferenceDataCName, so the local ids stay reachable under the localReferenceData
	 * path.
	 */
	public static class SessionGlobalReferenceDataCName extends CName<Session.SessionGlobalReferenceData> {
		public final CName<UserOrGroupId> user;
		public final CName<UserOrGroupId> brokerUser;
		public final CName<GlobalEntitlementId> globalEntitlement;
		/**
		 * Kept alongside the array-typed globalApplicationEntitlements; each gets its own separate
		 * path.
		 */
		@Deprecated
		public final CName<GlobalApplicationEntitlementId> globalApplicationEntitlement;
		public final CName<GlobalApplicationEntitlementId[]> globalApplicationEntitlements;
		public final CName<GlobalAccessGroupId[]> globalAccessGroups;
		public final CName<SiteId> site;
		public final CName<PodId> brokeringPod;
		public final CName<PodId> pod;
		public final SessionLocalReferenceDataCName localReferenceData;

		public SessionGlobalReferenceDataCName() {
			this(null);
		}

		@Deprecated
		public SessionGlobalReferenceDataCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.user = new CName(prefix + "user");
			this.brokerUser = new CName(prefix + "brokerUser");
			this.globalEntitlement = new CName(prefix + "globalEntitlement");
			this.globalApplicationEntitlement = new CName(prefix + "globalApplicationEntitlement");
			this.globalApplicationEntitlements = new CName(prefix + "globalApplicationEntitlements");
			this.globalAccessGroups = new CName(prefix + "globalAccessGroups");
			this.site = new CName(prefix + "site");
			this.brokeringPod = new CName(prefix + "brokeringPod");
			this.pod = new CName(prefix + "pod");
			// Passing the prefixed name nests every local leaf. With name "referenceData", the
			// local user becomes "referenceData.localReferenceData.user".
			this.localReferenceData = new SessionLocalReferenceDataCName(prefix + "localReferenceData");
		}
	}

	/**
	 * Names the display-string fields of a session; applicationNames is the only array-typed
	 * entry.
	 */
	public static class SessionNamesDataCName extends CName<Session.SessionNamesData> {
		public final CName<String> userName;
		public final CName<String> machineOrRDSServerName;
		public final CName<String> machineOrRDSServerDNS;
		public final CName<String> agentVersion;
		public final CName<String> desktopPoolCN;
		public final CName<String> desktopName;
		public final CName<String> desktopType;
		public final CName<String> desktopSource;
		public final CName<String> farmName;
		public final CName<String> clientLocationID;
		public final CName<String> clientType;
		public final CName<String> clientAddress;
		public final CName<String> clientName;
		public final CName<String> clientVersion;
		public final CName<String> securityGatewayDNS;
		public final CName<String> securityGatewayAddress;
		public final CName<String> securityGatewayLocation;
		public final CName<String[]> applicationNames;

		public SessionNamesDataCName() {
			this(null);
		}

		@Deprecated
		public SessionNamesDataCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.userName = new CName(prefix + "userName");
			this.machineOrRDSServerName = new CName(prefix + "machineOrRDSServerName");
			this.machineOrRDSServerDNS = new CName(prefix + "machineOrRDSServerDNS");
			this.agentVersion = new CName(prefix + "agentVersion");
			this.desktopPoolCN = new CName(prefix + "desktopPoolCN");
			this.desktopName = new CName(prefix + "desktopName");
			this.desktopType = new CName(prefix + "desktopType");
			this.desktopSource = new CName(prefix + "desktopSource");
			this.farmName = new CName(prefix + "farmName");
			this.clientLocationID = new CName(prefix + "clientLocationID");
			this.clientType = new CName(prefix + "clientType");
			this.clientAddress = new CName(prefix + "clientAddress");
			this.clientName = new CName(prefix + "clientName");
			this.clientVersion = new CName(prefix + "clientVersion");
			this.securityGatewayDNS = new CName(prefix + "securityGatewayDNS");
			this.securityGatewayAddress = new CName(prefix + "securityGatewayAddress");
			this.securityGatewayLocation = new CName(prefix + "securityGatewayLocation");
			this.applicationNames = new CName(prefix + "applicationNames");
		}
	}

	/**
	 * Wraps a full SessionNamesDataCName under baseNames and adds the entitlement, site and pod
	 * name fields beside it.
	 */
	public static class SessionGlobalNamesDataCName extends CName<Session.SessionGlobalNamesData> {
		public final SessionNamesDataCName baseNames;
		public final CName<String> entitlementName;
		public final CName<String[]> applicationEntitlementNames;
		public final CName<String> siteName;
		public final CName<String> brokeringPodName;
		public final CName<String> podName;

		public SessionGlobalNamesDataCName() {
			this(null);
		}

		@Deprecated
		public SessionGlobalNamesDataCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			// With a null name, baseNames gets the path "baseNames", so its leaves read
			// "baseNames.userName", "baseNames.clientType" and so on.
			this.baseNames = new SessionNamesDataCName(prefix + "baseNames");
			this.entitlementName = new CName(prefix + "entitlementName");
			this.applicationEntitlementNames = new CName(prefix + "applicationEntitlementNames");
			this.siteName = new CName(prefix + "siteName");
			this.brokeringPodName = new CName(prefix + "brokeringPodName");
			this.podName = new CName(prefix + "podName");
		}
	}

	/**
	 * Root of the local summary view. Here id and refId are leaves, while namesData, referenceData
	 * and sessionData are subtrees rooted at those names.
	 */
	public static class SessionLocalSummaryViewCName extends CName<Session.SessionLocalSummaryView> {
		/**
		 * Shared root instance, built once at class initialisation with a null name. Since every
		 * field is final, callers can reuse it instead of building a new tree.
		 */
		public static final SessionLocalSummaryViewCName SESSION_LOCAL_SUMMARY_VIEW_CNAME = new SessionLocalSummaryViewCName();
		public final CName<SessionId> id;
		public final SessionNamesDataCName namesData;
		public final SessionLocalReferenceDataCName referenceData;
		public final SessionDataCName sessionData;
		public final CName<String> refId;

		public SessionLocalSummaryViewCName() {
			this(null);
		}

		@Deprecated
		public SessionLocalSummaryViewCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.id = new CName(prefix + "id");
			this.namesData = new SessionNamesDataCName(prefix + "namesData");
			this.referenceData = new SessionLocalReferenceDataCName(prefix + "referenceData");
			this.sessionData = new SessionDataCName(prefix + "sessionData");
			this.refId = new CName(prefix + "refId");
		}
	}

	/**
	 * Same layout as the local view, but with the global names and reference subtrees. Paths
	 * therefore reach one level deeper, e.g. "referenceData.localReferenceData.machine".
	 */
	public static class SessionGlobalSummaryViewCName extends CName<Session.SessionGlobalSummaryView> {
		/**
		 * Shared root like SESSION_LOCAL_SUMMARY_VIEW_CNAME; class initialisation builds the whole
		 * nested tree once.
		 */
		public static final SessionGlobalSummaryViewCName SESSION_GLOBAL_SUMMARY_VIEW_CNAME = new SessionGlobalSummaryViewCName();
		public final CName<SessionId> id;
		public final SessionGlobalNamesDataCName namesData;
		public final SessionGlobalReferenceDataCName referenceData;
		public final SessionDataCName sessionData;
		public final CName<String> refId;

		public SessionGlobalSummaryViewCName() {
			this(null);
		}

		@Deprecated
		public SessionGlobalSummaryViewCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.id = new CName(prefix + "id");
			this.namesData = new SessionGlobalNamesDataCName(prefix + "namesData");
			this.referenceData = new SessionGlobalReferenceDataCName(prefix + "referenceData");
			// SessionDataCName is the same class the local view uses, so both views give session
			// fields identical paths such as "sessionData.startTime".
			this.sessionData = new SessionDataCName(prefix + "sessionData");
			this.refId = new CName(prefix + "refId");
		}
	}
}
