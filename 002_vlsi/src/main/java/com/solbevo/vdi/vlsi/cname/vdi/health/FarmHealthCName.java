/*
 * Builds dotted field-name paths for the FarmHealth binding types: farm health info,
 * per-RDS-server health and missing-application entries. Each nested class extends CName for its
 * binding type and fills one final CName per field from its own path plus the field name.
 * Array-valued members are single leaf CNames, so element fields come from the separate
 * per-element classes, which by default produce names relative to one element. Session settings
 * reuse a class from the resources package, which is handed the extended path.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.FarmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RDSServerId;
import com.solbevo.vdi.vlsi.binding.vdi.health.FarmHealth;
import com.solbevo.vdi.vlsi.cname.CName;
import com.solbevo.vdi.vlsi.cname.vdi.resources.RDSServerCName;

/**
 * CName definitions for FarmHealth class
 */
public class FarmHealthCName {

	public static class FarmHealthInfoCName extends CName<FarmHealth.FarmHealthInfo> {
		/**
		 * Shared root instance built once at class initialisation with a null parent, so its
		 * members carry bare names such as "id" and "rdsServerHealth"; none of them can be
		 * reassigned because every one is final.
		 */
		public static final FarmHealthInfoCName FARM_HEALTH_INFO_CNAME = new FarmHealthInfoCName();

        public final CName<FarmId> id;
        public final CName<String> name;
        public final CName<String> type;
		public final CName<String> health;
		public final CName<String> source;
		public final CName<AccessGroupId> accessGroup;
		/**
		 * One leaf name for the whole array; per-server names come from RDSServerHealthInfoCName,
		 * so there is no "rdsServerHealth.name" here.
		 */
		public final CName<FarmHealth.RDSServerHealthInfo[]> rdsServerHealth;
		public final CName<Integer> numApplications;
		public final CName<String> refId;

		/**
		 * Leaf name for the array; the element fields id, name and executablePath are named by
		 * MissingApplicationInfoCName relative to one entry.
		 */
		public final CName<FarmHealth.MissingApplicationInfo[]> missingAVApplications;
		public final CName<Boolean> avmAccessible;

		public FarmHealthInfoCName() {
			this(null);
		}

		@Deprecated // not to be used by client code
		public FarmHealthInfoCName(String parentPath) {
			super(parentPath == null ? "" : parentPath);
			// With a null parent the prefix is empty and names are bare; with "farm" it is "farm."
			// and id becomes "farm.id".
			String path = parentPath == null ? "" : parentPath + ".";
			this.id = new CName<FarmId>(path + "id");
			this.name = new CName<String>(path + "name");
            this.type = new CName<String>(path + "type");
			this.health = new CName<String>(path + "health");
			this.source = new CName<String>(path + "source");
			this.accessGroup = new CName<AccessGroupId>(path + "accessGroup");
			this.rdsServerHealth = new CName<FarmHealth.RDSServerHealthInfo[]>(path + "rdsServerHealth");
			this.numApplications = new CName<Integer>(path + "numApplications");
			this.refId = new CName<String>(path + "refId");
			this.missingAVApplications = new CName<FarmHealth.MissingApplicationInfo[]>(path + "missingAVApplications");
			this.avmAccessible = new CName<Boolean>(path + "avmAccessible");
		}
	}

	/**
	 * Names the fields of one RDS server health entry, the element type behind
	 * FarmHealthInfoCName.rdsServerHealth.
	 */
	public static class RDSServerHealthInfoCName extends CName<FarmHealth.RDSServerHealthInfo> {
        public final CName<RDSServerId> id;
        public final CName<String> name;
		public final CName<String> operatingSystem;
		public final CName<String> agentVersion;
		public final CName<String> agentBuildNumber;

		public final CName<String> status;
        public final CName<String> health;
        public final CName<Boolean> available;
		public final CName<FarmHealth.MissingApplicationInfo[]> missingApplications;
		public final CName<String> loadPreference;
		public final CName<Integer> loadIndex;
		public final CName<Integer> numSessions;
		/**
		 * The only composite member of this class, built from path + "sessionSettings":
		 * "sessionSettings" at the root, or "server.sessionSettings" under a parent "server".
		 */
		public final RDSServerCName.RDSServerSessionSettingsCName sessionSettings;
        public final CName<String> refId;

		public RDSServerHealthInfoCName() {
			this(null);
		}

		@Deprecated // not to be used by client code
		public RDSServerHealthInfoCName(String parentPath) {
			super(parentPath == null ? "" : parentPath);
			String path = parentPath == null ? "" : parentPath + ".";
			this.id = new CName<RDSServerId>(path + "id");
            this.name = new CName<String>(path + "name");
			this.operatingSystem = new CName<String>(path + "operatingSystem");
			this.agentVersion = new CName<String>(path + "agentVersion");
			this.agentBuildNumber = new CName<String>(path + "agentBuildNumber");

			this.status = new CName<String>(path + "status");
            this.health = new CName<String>(path + "health");
            this.available = new CName<Boolean>(path + "available");
			// Same element type as the farm-level missingAVApplications array, under a different
			// field name.
			this.missingApplications = new CName<FarmHealth.MissingApplicationInfo[]>(path + "missingApplications");
			this.loadPreference = new CName<String>(path + "loadPreference");
			this.loadIndex = new CName<Integer>(path + "loadIndex");
			this.numSessions = new CName<Integer>(path + "numSessions");
			this.sessionSettings = new RDSServerCName.RDSServerSessionSettingsCName(path + "sessionSettings");
            this.refId = new CName<String>(path + "refId");
		}
	}

	/**
	 * Names the fields of MissingApplicationInfo, the element type shared by missingAVApplications
	 * and missingApplications; all three members are leaves.
	 */
	public static class MissingApplicationInfoCName extends CName<FarmHealth.MissingApplicationInfo> {
        public final CName<ApplicationId> id;
        public final CName<String> name;
        public final CName<String> executablePath;

		public MissingApplicationInfoCName() {
			this(null);
		}

		@Deprecated // not to be used by client code
		public MissingApplicationInfoCName(String parentPath) {
			super(parentPath == null ? "" : parentPath);
			String path = parentPath == null ? "" : parentPath + ".";
			this.id = new CName<ApplicationId>(path + "id");
            this.name = new CName<String>(path + "name");
			this.executablePath = new CName<String>(path + "executablePath");
		}
	}
}
