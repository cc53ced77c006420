/*
 * Builds the dotted field-path names for pod assignment records. Each nested class extends CName
 * for one binding type and holds one final CName per field, named after that field.
 * PodAssignmentInfoCName passes "data" as the prefix to a PodAssignmentDataCName, so the data
 * fields come out as "data.user" and "data.pod". A null prefix marks the root, where names carry
 * no leading segment.
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodAssignmentId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.PodAssignment;
import com.solbevo.vdi.vlsi.cname.CName;

public class PodAssignmentCName {
	public static class PodAssignmentDataCName extends CName<PodAssignment.PodAssignmentData> {
		public final CName<UserOrGroupId> user;
		public final CName<PodId> pod;
		public final CName<GlobalEntitlementId> globalEntitlement;
		public final CName<GlobalApplicationEntitlementId> globalApplicationEntitlement;


		public PodAssignmentDataCName() {
			this(null);
		}

		@Deprecated
		public PodAssignmentDataCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// A null prefix adds no leading segment, so the fields are named "user", "pod" and so
			// on, while a prefix "x" gives "x.user". An empty but non-null prefix still adds the
			// dot, giving ".user".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.user = new CName<UserOrGroupId>(name_ + "user");
			this.pod = new CName<PodId>(name_ + "pod");
			this.globalEntitlement = new CName<GlobalEntitlementId>(name_ + "globalEntitlement");
			this.globalApplicationEntitlement = new CName<GlobalApplicationEntitlementId>(name_ + "globalApplicationEntitlement");
		};
	};

	public static class PodAssignmentInfoCName extends CName<PodAssignment.PodAssignmentInfo> {
		public final static PodAssignmentInfoCName POD_ASSIGNMENT_INFO_CNAME =
			new PodAssignmentInfoCName();

		public final CName<PodAssignmentId> id;
		public final PodAssignmentDataCName data;
		public final CName<String> refId;


		public PodAssignmentInfoCName() {
			this(null);
		}

		@Deprecated
		public PodAssignmentInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<PodAssignmentId>(name_ + "id");
			// The child receives name_ plus "data" rather than "data" alone, so it nests correctly
			// under any prefix. With no prefix, its globalApplicationEntitlement field is named
			// "data.globalApplicationEntitlement".
			this.data = new PodAssignmentDataCName(name_ + "data");
			this.refId = new CName<String>(name_ + "refId");
		};
	};
}
