/*
 * Defines CName path holders for the AD domain health binding types. Each nested class extends
 * CName with a binding class as its type argument, and its constructor creates one final CName per
 * member. Each member name is the parent path, a dot and the member name, or the bare member name
 * when the parent is null. Two of the three classes expose a shared instance built with a null
 * parent, so their member names carry no prefix. All fields are set once in the constructor, and
 * no state is shared between holders.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.health.ADDomainHealth;
import com.solbevo.vdi.vlsi.cname.CName;

public class ADDomainHealthCName {
	
	/**
	 * Holder for service account members. With no parent its three names are plain "ownerId",
	 * "username" and "status".
	 */
	public static class ServiceAccountCName extends CName<ADDomainHealth.ServiceAccount> {
		
		public final CName<UserOrGroupId> ownerId;
		public final CName<String> username;
		public final CName<String> status;
		
		public ServiceAccountCName() {
			this(null);
		}
		
		@Deprecated
		public ServiceAccountCName(String parent) {
			// The superclass receives the parent unchanged, with null turned into an empty name,
			// because the super call must come first. Only after that is the parameter rewritten
			// into a prefix. Example: parent "svc" gives this holder the name "svc" and the fields
			// "svc.ownerId", "svc.username" and "svc.status".
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			ownerId = new CName<>(parent + "ownerId");
			username = new CName<>(parent + "username");
			status = new CName<>(parent + "status");
		}
	}
	
	public static class ConnectionServerConnectionDataCName extends CName<ADDomainHealth.ConnectionServerConnectionData> {
		
		/**
		 * Shared instance made through the no-argument constructor, so every field name here is
		 * unprefixed, for example "lastUpdatedTimestamp".
		 */
		public static final ConnectionServerConnectionDataCName CONNECTION_SERVER_CONNECTION_DATA_CNAME = new ConnectionServerConnectionDataCName();
		
		public final CName<ConnectionServerId> id;
		public final CName<String> connectionServerName;
		public final CName<String> status;
		public final CName<String> trustRelationship;
		public final CName<String> contactable;
		public final CName<String> refId;
		public final CName<Long> lastUpdatedTimestamp;
		
		public ConnectionServerConnectionDataCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionServerConnectionDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			id = new CName<>(parent + "id");
			connectionServerName = new CName<>(parent + "connectionServerName");
			status = new CName<>(parent + "status");
			trustRelationship = new CName<>(parent + "trustRelationship");
			contactable = new CName<>(parent + "contactable");
			refId = new CName<>(parent + "refId");
			lastUpdatedTimestamp = new CName<>(parent + "lastUpdatedTimestamp");
		}
	}
	
	public static class ADDomainHealthInfoCName extends CName<ADDomainHealth.ADDomainHealthInfo> {
		
		/**
		 * Shared instance with a null parent, so its names start at "netBiosName", "dnsName" and
		 * so on.
		 */
		public static final ADDomainHealthInfoCName AD_DOMAIN_HEALTH_INFO_CNAME = new ADDomainHealthInfoCName();
		
		public final CName<String> netBiosName;
		public final CName<String> dnsName;
		public final CName<Boolean> nt4Domain;
		public final CName<String> domainType;
		/**
		 * Array members get a plain CName rather than a nested holder. This holder therefore
		 * builds only the whole-array path "serviceAccounts", plus any parent prefix, and no paths
		 * for the members of each element.
		 */
		public final CName<ADDomainHealth.ServiceAccount[]> serviceAccounts;
		public final CName<ADDomainHealth.ConnectionServerConnectionData[]> connectionServerState;
		
		public ADDomainHealthInfoCName() {
			this(null);
		}
		
		@Deprecated
		public ADDomainHealthInfoCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			netBiosName = new CName<>(parent + "netBiosName");
			dnsName = new CName<>(parent + "dnsName");
			nt4Domain = new CName<>(parent + "nt4Domain");
			domainType = new CName<>(parent + "domainType");
			serviceAccounts = new CName<>(parent + "serviceAccounts");
			connectionServerState = new CName<>(parent + "connectionServerState");
		}
	}
}
