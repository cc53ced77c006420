/*
 * Holds CName paths for desktop health data: a root holder with a shared, unprefixed instance and
 * a holder for each application status entry. The root names applicationStatus only as a whole
 * array and does not nest ApplicationStatusInfoCName. That class produces prefixed names only when
 * it is built with its own parent.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.health.DesktopHealth;
import com.solbevo.vdi.vlsi.cname.CName;

public class DesktopHealthCName {
	
	public static class DesktopHealthInfoCName extends CName<DesktopHealth.DesktopHealthInfo> {
		/**
		 * Built with no parent, so its names are bare, for example "health" or
		 * "enableAppRemoting".
		 */
		public static final DesktopHealthInfoCName DESKTOP_HEALTH_INFO_CNAME = new DesktopHealthInfoCName();
		
		public final CName<DesktopId> id;
		public final CName<String> name;
		public final CName<String> type;
		public final CName<String> health;
		public final CName<String> source;
		public final CName<AccessGroupId> accessGroup;
		public final CName<Boolean> enableAppRemoting;
		public final CName<DesktopHealth.ApplicationStatusInfo[]> applicationStatus;
		
		public DesktopHealthInfoCName() {
			this(null);
		}
		
		@Deprecated
		public DesktopHealthInfoCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			id = new CName<>(parent + "id");
			name = new CName<>(parent + "name");
			type = new CName<>(parent + "type");
			health = new CName<>(parent + "health");
			source = new CName<>(parent + "source");
			accessGroup = new CName<>(parent + "accessGroup");
			enableAppRemoting = new CName<>(parent + "enableAppRemoting");
			// A plain array CName, so it gives no per-entry "id" or "status" paths.
			applicationStatus = new CName<>(parent + "applicationStatus");
		}
	}
	
	public static class ApplicationStatusInfoCName extends CName<DesktopHealth.ApplicationStatusInfo> {
		public final CName<ApplicationId> id;
		public final CName<String> status;
		
		public ApplicationStatusInfoCName() {
			this(null);
		}
		
		@Deprecated
		public ApplicationStatusInfoCName(String parent) {
			// Example: parent "applicationStatus" gives "applicationStatus.id" and
			// "applicationStatus.status", while the superclass keeps "applicationStatus" itself as
			// this holder's name.
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			id = new CName<>(parent + "id");
			status = new CName<>(parent + "status");
		}
	}
}
