/*
 * Defines field-path names for user home site records in five CName subclasses, each keeping one
 * final CName per field built from an optional dotted prefix. Of these, only UserHomeSiteInfoCName
 * has a shared root instance. It nests a UserHomeSiteBaseCName under "base", giving names such as
 * "base.userOrGroup". The resolution and spec classes refer to their element types only through
 * array-typed CNames, so names for fields inside those elements come from separate instances the
 * caller builds.
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserHomeSiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite;
import com.solbevo.vdi.vlsi.cname.CName;

public class UserHomeSiteCName {
	public static class UserHomeSiteBaseCName extends CName<UserHomeSite.UserHomeSiteBase> {
		public final CName<UserOrGroupId>                        userOrGroup;
		public final CName<SiteId>                               site;
		public final CName<GlobalEntitlementId>                  globalEntitlement;
		public final CName<GlobalApplicationEntitlementId>       globalApplicationEntitlement;
		public final CName<Boolean>                              useHomesiteForRedirection;


		public UserHomeSiteBaseCName() {
			this(null);
		}

		@Deprecated
		public UserHomeSiteBaseCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// Null gives "userOrGroup", while under the root UserHomeSiteInfoCName the prefix is
			// "base", giving "base.userOrGroup" and "base.useHomesiteForRedirection".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.userOrGroup = new CName<UserOrGroupId>(name_ + "userOrGroup");
			this.site = new CName<SiteId>(name_ + "site");
			this.globalEntitlement = new CName<GlobalEntitlementId>(name_ + "globalEntitlement");
			this.globalApplicationEntitlement = new CName<GlobalApplicationEntitlementId>(name_ + "globalApplicationEntitlement");
			this.useHomesiteForRedirection = new CName<Boolean>(name_ + "useHomesiteForRedirection");
		};
	};

	public static class UserHomeSiteInfoCName extends CName<UserHomeSite.UserHomeSiteInfo> {
		/**
		 * Created at class initialization with no prefix, so its own name is empty and its id and
		 * refId fields are named "id" and "refId".
		 */
		public final static UserHomeSiteInfoCName USER_HOME_SITE_INFO_CNAME =
			new UserHomeSiteInfoCName();

		public final CName<UserHomeSiteId>                       id;
		public final UserHomeSiteBaseCName                       base;
		public final CName<String>                               refId;


		public UserHomeSiteInfoCName() {
			this(null);
		}

		@Deprecated
		public UserHomeSiteInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<UserHomeSiteId>(name_ + "id");
			// The base child receives name_ plus "base", so a prefix "h" gives "h.base.site" and
			// null gives "base.site".
			this.base = new UserHomeSiteBaseCName(name_ + "base");
			this.refId = new CName<String>(name_ + "refId");
		};
	};

	public static class UserHomeSiteResolutionDataCName extends CName<UserHomeSite.UserHomeSiteResolutionData> {
		public final CName<UserHomeSiteId>                       id;
		public final CName<UserOrGroupId>                        group;
		public final CName<String>                               groupName;
		public final CName<SiteId>                               site;
		public final CName<String>                               siteName;
		public final CName<String>                               type;


		public UserHomeSiteResolutionDataCName() {
			this(null);
		}

		@Deprecated
		public UserHomeSiteResolutionDataCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// No shared instance exists for this class, and with null the fields are named "id",
			// "group", "groupName", "site", "siteName" and "type".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<UserHomeSiteId>(name_ + "id");
			this.group = new CName<UserOrGroupId>(name_ + "group");
			this.groupName = new CName<String>(name_ + "groupName");
			this.site = new CName<SiteId>(name_ + "site");
			this.siteName = new CName<String>(name_ + "siteName");
			this.type = new CName<String>(name_ + "type");
		};
	};

	public static class UserHomeSiteResolutionInfoCName extends CName<UserHomeSite.UserHomeSiteResolutionInfo> {
		/**
		 * Typed over the general EntityId rather than GlobalEntitlementId, unlike the field of the
		 * same name in UserHomeSiteBaseCName.
		 */
		public final CName<EntityId>                             globalEntitlement;
		public final CName<String>                               globalEntitlementName;
		/**
		 * Names the resolution data array as one field. UserHomeSiteResolutionDataCName is not
		 * nested here, so its names do not pick up the "resolvedData" prefix.
		 */
		public final CName<UserHomeSite.UserHomeSiteResolutionData[]> resolvedData;


		public UserHomeSiteResolutionInfoCName() {
			this(null);
		}

		@Deprecated
		public UserHomeSiteResolutionInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			this.globalEntitlement = new CName<EntityId>(name_ + "globalEntitlement");
			this.globalEntitlementName = new CName<String>(name_ + "globalEntitlementName");
			this.resolvedData = new CName<UserHomeSite.UserHomeSiteResolutionData[]>(name_ + "resolvedData");
		};
	};

	public static class UserHomeSitesSpecCName extends CName<UserHomeSite.UserHomeSitesSpec> {
		public final CName<Boolean>                              allowUpdate;
		/**
		 * Names the array of UserHomeSiteBase values as a whole. Element names such as userOrGroup
		 * need a separate UserHomeSiteBaseCName, which this class does not hold.
		 */
		public final CName<UserHomeSite.UserHomeSiteBase[]>      bases;


		public UserHomeSitesSpecCName() {
			this(null);
		}

		@Deprecated
		public UserHomeSitesSpecCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			// A prefix "spec" gives "spec.allowUpdate" and "spec.bases", and null gives
			// "allowUpdate" and "bases".
			this.allowUpdate = new CName<Boolean>(name_ + "allowUpdate");
			this.bases = new CName<UserHomeSite.UserHomeSiteBase[]>(name_ + "bases");
		};
	};
}
