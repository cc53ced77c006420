/*
 * Names the fields of a pod endpoint info record as CName values built from an optional dotted
 * prefix.
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodEndpointId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.PodEndpoint;
import com.solbevo.vdi.vlsi.cname.CName;

public class PodEndpointCName {
	public static class PodEndpointInfoCName extends CName<PodEndpoint.PodEndpointInfo> {
		public final CName<PodEndpointId>                        id;
		public final CName<String>                               name;
		public final CName<String>                               serverAddress;
		public final CName<Boolean>                              enabled;
		public final CName<String>                               refId;


		/**
		 * No shared static root instance is declared for this class, so each caller builds its
		 * own, and this constructor gives names without a prefix.
		 */
		public PodEndpointInfoCName() {
			this(null);
		}

		@Deprecated
		public PodEndpointInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// A prefix such as "endpoint" gives "endpoint.serverAddress" and "endpoint.enabled",
			// and null gives the bare field names.
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<PodEndpointId>(name_ + "id");
			this.name = new CName<String>(name_ + "name");
			this.serverAddress = new CName<String>(name_ + "serverAddress");
			this.enabled = new CName<Boolean>(name_ + "enabled");
			this.refId = new CName<String>(name_ + "refId");
		};
	};
}
