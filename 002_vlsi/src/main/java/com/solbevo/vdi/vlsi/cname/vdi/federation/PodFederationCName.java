/*
 * Defines field-path names for pod federation records in four CName subclasses.
 * PodFederationInfoCName is the composed root: it hands "data" and "localPodStatus" as prefixes to
 * PodFederationDataCName and LocalPodStatusCName, whose fields then come out as "data.guid" or
 * "localPodStatus.status". LocalConnectionServerStatusCName is not reached through that tree. The
 * status list inside LocalPodStatusCName is named only as a whole array, so names for each
 * element's fields come from a separately built LocalConnectionServerStatusCName with whatever
 * prefix the caller chooses.
 */
package com.solbevo.vdi.vlsi.cname.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.PodFederation;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.cname.CName;

public class PodFederationCName {
	public static class PodFederationDataCName extends CName<PodFederation.PodFederationData> {
		public final CName<String>                               displayName;
		public final CName<SiteId[]>                             sites;
		public final CName<String>                               guid;


		public PodFederationDataCName() {
			this(null);
		}

		@Deprecated
		public PodFederationDataCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// With the prefix "data" supplied by PodFederationInfoCName, this gives
			// "data.displayName", "data.sites" and "data.guid".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.displayName = new CName<String>(name_ + "displayName");
			this.sites = new CName<SiteId[]>(name_ + "sites");
			this.guid = new CName<String>(name_ + "guid");
		};
	};

	public static class LocalConnectionServerStatusCName extends CName<PodFederation.LocalConnectionServerStatus> {
		public final CName<ConnectionServerId>                   id;
		public final CName<String>                               name;
		public final CName<String>                               status;
		public final CName<Integer>                              pendingPercentage;
		public final CName<String>                               errorMessage;
		public final CName<String>                               errorMessageId;
		public final CName<MapEntry[]>                           errorMessageValues;


		public LocalConnectionServerStatusCName() {
			this(null);
		}

		@Deprecated
		public LocalConnectionServerStatusCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// A prefix "s" yields names like "s.pendingPercentage" and "s.errorMessageValues", and
			// null yields the bare field names.
			String name_ = (prefix == null ? "" : prefix + ".");
			this.id = new CName<ConnectionServerId>(name_ + "id");
			this.name = new CName<String>(name_ + "name");
			this.status = new CName<String>(name_ + "status");
			this.pendingPercentage = new CName<Integer>(name_ + "pendingPercentage");
			this.errorMessage = new CName<String>(name_ + "errorMessage");
			this.errorMessageId = new CName<String>(name_ + "errorMessageId");
			this.errorMessageValues = new CName<MapEntry[]>(name_ + "errorMessageValues");
		};
	};

	public static class LocalPodStatusCName extends CName<PodFederation.LocalPodStatus> {
		public final CName<String>                               status;
		/**
		 * This is a plain CName over the array, so under the root it gives the single name
		 * "localPodStatus.localConnectionServerStatuses" and no names for the fields inside each
		 * element.
		 */
		public final CName<PodFederation.LocalConnectionServerStatus[]> localConnectionServerStatuses;


		public LocalPodStatusCName() {
			this(null);
		}

		@Deprecated
		public LocalPodStatusCName(String prefix) {
			super(prefix == null ? "" : prefix);
			String name_ = (prefix == null ? "" : prefix + ".");
			this.status = new CName<String>(name_ + "status");
			this.localConnectionServerStatuses = new CName<PodFederation.LocalConnectionServerStatus[]>(name_ + "localConnectionServerStatuses");
		};
	};

	public static class PodFederationInfoCName extends CName<PodFederation.PodFederationInfo> {
		/**
		 * Built with no prefix, so its two nested name objects carry exactly the prefixes "data"
		 * and "localPodStatus".
		 */
		public final static PodFederationInfoCName POD_FEDERATION_INFO_CNAME =
			new PodFederationInfoCName();

		public final PodFederationDataCName                      data;
		public final LocalPodStatusCName                         localPodStatus;


		public PodFederationInfoCName() {
			this(null);
		}

		@Deprecated
		public PodFederationInfoCName(String prefix) {
			super(prefix == null ? "" : prefix);
			// Children are given name_ plus their field name, not the field name alone, so a
			// non-null prefix still nests. For example, a prefix "f" gives "f.data.guid" and
			// "f.localPodStatus.status".
			String name_ = (prefix == null ? "" : prefix + ".");
			this.data = new PodFederationDataCName(name_ + "data");
			this.localPodStatus = new LocalPodStatusCName(name_ + "localPodStatus");
		};
	};
}
