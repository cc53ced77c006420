/*
 * Builds CName path trees for the unauthenticated-access user types the same way as the session
 * names. Each constructor stores its parent path and gives each child that path, a dot and the
 * field name. The info class nests the data class under "userData", so a root built with a null
 * name yields leaves like "userData.loginName".
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.UnauthenticatedAccessUser;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

public class UnauthenticatedAccessUserCName {
	public static class UnauthenticatedAccessUserDataCName extends CName<UnauthenticatedAccessUser.UnauthenticatedAccessUserData> {
		public final CName<String> loginName;
		public final CName<UserOrGroupId> userId;
		public final CName<String> description;
		public final CName<String> hybridLogonConfig;
		/**
		 * Typed with SecureString rather than String; the path itself is an ordinary string like
		 * the others.
		 */
		public final CName<SecureString> hybridLogonPassword;

		public UnauthenticatedAccessUserDataCName() {
			this(null);
		}

		@Deprecated
		public UnauthenticatedAccessUserDataCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			this.loginName = new CName(prefix + "loginName");
			this.userId = new CName(prefix + "userId");
			this.description = new CName(prefix + "description");
			this.hybridLogonConfig = new CName(prefix + "hybridLogonConfig");
			this.hybridLogonPassword = new CName(prefix + "hybridLogonPassword");
		}
	}

	public static class UnauthenticatedAccessUserInfoCName extends CName<UnauthenticatedAccessUser.UnauthenticatedAccessUserInfo> {
		public final UnauthenticatedAccessUserDataCName userData;
		public final CName<PodId[]> sourcePods;
		public final CName<String> refId;

		public UnauthenticatedAccessUserInfoCName() {
			this(null);
		}

		@Deprecated
		public UnauthenticatedAccessUserInfoCName(String name) {
			super(name == null ? "" : name);
			String prefix = name == null ? "" : name + ".";
			// The nested data tree gets the prefixed name. Passing "info" gives
			// "info.userData.userId", and passing null gives "userData.userId".
			this.userData = new UnauthenticatedAccessUserDataCName(prefix + "userData");
			this.sourcePods = new CName(prefix + "sourcePods");
			this.refId = new CName(prefix + "refId");
		}
	}
}
