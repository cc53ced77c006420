/*
 * Holds the field-path names for a pod's info record in one CName subclass, with one final CName
 * per field, all direct children of the same prefix. Array-typed fields such as endpoints are
 * named once as a whole, and no names are built for their elements. POD_INFO_CNAME is a root
 * instance made at class initialization with no prefix, so its fields are named just "id", "site",
 * "refId" and so on.
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodEndpointId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.Pod;
import com.solbevo.vdi.vlsi.cname.CName;

public class PodCName {
	public static class PodInfoCName extends CName<Pod.PodInfo> {
		/**
		 * This is a shared root instance, and since every field is final and set in the
		 * constructor, these name references are fixed once the constant is initialized.
		 */
		public final static PodInfoCName POD_INFO_CNAME = new PodInfoCName();

		public final CName<PodId>                                id;
		public final CName<SiteId>                               site;
		public final CName<String>                               displayName;
		public final CName<String>                               description;
		public final CName<Boolean>                              localPod;
		public final CName<PodEndpointId[]>                      endpoints;
		public final CName<GlobalEntitlementId[]>                activeGlobalEntitlements;
		public final CName<GlobalApplicationEntitlementId[]>     activeGlobalApplicationEntitlements;
		public final CName<Boolean>                              cloudManaged;
		public final CName<String>                               refId;


		public PodInfoCName() {
			this(null);
		}

		@Deprecated
		public PodInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// For example, a prefix "pods" yields "pods.endpoints" and "pods.cloudManaged", while
			// null yields "endpoints" and "cloudManaged". For null, the super call gets "", so the
			// root's own name is empty.
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<PodId>(name_ + "id");
			this.site = new CName<SiteId>(name_ + "site");
			this.displayName = new CName<String>(name_ + "displayName");
			this.description = new CName<String>(name_ + "description");
			this.localPod = new CName<Boolean>(name_ + "localPod");
			this.endpoints = new CName<PodEndpointId[]>(name_ + "endpoints");
			this.activeGlobalEntitlements = new CName<GlobalEntitlementId[]>(name_ + "activeGlobalEntitlements");
			this.activeGlobalApplicationEntitlements = new CName<GlobalApplicationEntitlementId[]>(name_ + "activeGlobalApplicationEntitlements");
			this.cloudManaged = new CName<Boolean>(name_ + "cloudManaged");
			this.refId = new CName<String>(name_ + "refId");
		};
	};
}
