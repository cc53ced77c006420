/*
 * Defines the field-path names for site records. SiteInfoCName names its own fields and delegates
 * to a SiteBaseCName built with the prefix "base". Under the shared root SITE_INFO_CNAME, which
 * has no prefix, the base fields therefore become "base.displayName", "base.description" and
 * "base.siteURL".
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.Site;
import com.solbevo.vdi.vlsi.cname.CName;

public class SiteCName {
	public static class SiteBaseCName extends CName<Site.SiteBase> {
		public final CName<String>                               displayName;
		public final CName<String>                               description;
		public final CName<String>                               siteURL;


		public SiteBaseCName() {
			this(null);
		}

		@Deprecated
		public SiteBaseCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// Null gives the bare names "displayName", "description" and "siteURL", and a prefix
			// "p" gives "p.siteURL".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.displayName = new CName<String>(name_ + "displayName");
			this.description = new CName<String>(name_ + "description");
			this.siteURL = new CName<String>(name_ + "siteURL");
		};
	};

	public static class SiteInfoCName extends CName<Site.SiteInfo> {
		public final static SiteInfoCName SITE_INFO_CNAME =
			new SiteInfoCName();

		public final CName<SiteId>                               id;
		public final SiteBaseCName                               base;
		public final CName<PodId[]>                              pods;
		public final CName<String>                               refId;


		public SiteInfoCName() {
			this(null);
		}

		@Deprecated
		public SiteInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<SiteId>(name_ + "id");
			// The nested base object receives name_ plus "base", so a prefix "s" turns its fields
			// into "s.base.displayName" and so on.
			this.base = new SiteBaseCName(name_ + "base");
			// Names the PodId array as one field, and the ids inside it are not named separately.
			this.pods = new CName<PodId[]>(name_ + "pods");
			this.refId = new CName<String>(name_ + "refId");
		};
	};
}
