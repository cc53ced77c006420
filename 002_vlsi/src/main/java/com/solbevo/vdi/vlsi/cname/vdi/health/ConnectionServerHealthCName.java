/*
 * Declares CName path holders for connection server health data. ConnectionServerHealthInfoCName
 * is the top holder. Its constructor builds nested holders for the connection data, for three
 * certificate health entries and for the resource data. Each nested holder receives the dotted
 * prefix plus its member name, so leaf names such as "connectionData.numConnections" carry the
 * full path. The certificate holder is the CertificateHealthDataCName class from the same package.
 * The session protocol, service status and LDAP replication holders are not nested here, because
 * their members are plain array CNames, and unlike the info holders of the other classes here this
 * one exposes no shared static instance.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.health.ConnectionServerHealth;
import com.solbevo.vdi.vlsi.cname.CName;

public class ConnectionServerHealthCName {
	
	/**
	 * The info holder below does not nest this class; it names sessionProtocolData only as a whole
	 * array. When built with a parent, this holder gives its two fields that prefix, for example
	 * "p.numSessions".
	 */
	public static class ConnectionServerSessionProtocolDataCName extends CName<ConnectionServerHealth.ConnectionServerSessionProtocolData> {
		
		public final CName<String> sessionProtocol;
		public final CName<Integer> numSessions;
		
		public ConnectionServerSessionProtocolDataCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionServerSessionProtocolDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			sessionProtocol = new CName<>(parent + "sessionProtocol");
			numSessions = new CName<>(parent + "numSessions");
		}
	}
	
	/**
	 * Two-member holder; with a null parent its names are just "serviceName" and "status".
	 */
	public static class ConnectionServerServiceStatusCName extends CName<ConnectionServerHealth.ConnectionServerServiceStatus> {
		
		public final CName<String> serviceName;
		public final CName<String> status;
		
		public ConnectionServerServiceStatusCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionServerServiceStatusCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			serviceName = new CName<>(parent + "serviceName");
			status = new CName<>(parent + "status");
		}
	}
	
	/**
	 * Like the other entry holders, its names are prefixed only when a parent is supplied at
	 * construction, for example "r.serverName" for parent "r".
	 */
	public static class LdapReplicationStatusDataCName extends CName<ConnectionServerHealth.LdapReplicationStatusData> {
		
		public final CName<String> serverName;
		public final CName<String> status;
		public final CName<String> message;
		
		public LdapReplicationStatusDataCName() {
			this(null);
		}
		
		@Deprecated
		public LdapReplicationStatusDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			serverName = new CName<>(parent + "serverName");
			status = new CName<>(parent + "status");
			message = new CName<>(parent + "message");
		}
	}
	
	/**
	 * Nested by the info holder under "resourcesData", so its members there become
	 * "resourcesData.cpuUsagePercentage" and "resourcesData.memoryUsagePercentage".
	 */
	public static class ConnectionServerHealthResourcesDataCName extends CName<ConnectionServerHealth.ConnectionServerHealthResourcesData> {
		
		public final CName<Integer> cpuUsagePercentage;
		public final CName<Integer> memoryUsagePercentage;
		
		public ConnectionServerHealthResourcesDataCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionServerHealthResourcesDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			cpuUsagePercentage = new CName<>(parent + "cpuUsagePercentage");
			memoryUsagePercentage = new CName<>(parent + "memoryUsagePercentage");
		}
	}
	
	public static class ConnectionDataCName extends CName<ConnectionServerHealth.ConnectionData> {
		
		public final CName<Integer> numConnections;
		public final CName<Integer> numConnectionsHigh;
		/**
		 * The deprecated annotations apply only to these field declarations. The constructor still
		 * builds their paths like every other member's.
		 */
		@Deprecated
		public final CName<Integer> numViewComposerConnections;
		@Deprecated
		public final CName<Integer> numViewComposerConnectionsHigh;
		public final CName<Integer> numTunneledSessions;
		public final CName<Integer> numPSGSessions;
		public final CName<Integer> numBSGSessions;
		public final CName<Integer> numRDPGatewayedSessions;
		public final CName<Integer> sessionThreshold;
		public final CName<Integer> unrecognizedPcoipRequestsCount;
		public final CName<Integer> unrecognizedBlastRequestsCount;
		public final CName<Integer> unrecognizedTunnelRequestsCount;
		public final CName<Integer> unrecognizedXMLApiRequestsCount;
		
		public ConnectionDataCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			// With the parent "connectionData" passed in by the info holder this becomes
			// "connectionData.numConnections". With a null parent it is just "numConnections".
			numConnections = new CName<>(parent + "numConnections");
			numConnectionsHigh = new CName<>(parent + "numConnectionsHigh");
			numViewComposerConnections = new CName<>(parent + "numViewComposerConnections");
			numViewComposerConnectionsHigh = new CName<>(parent + "numViewComposerConnectionsHigh");
			numTunneledSessions = new CName<>(parent + "numTunneledSessions");
			numPSGSessions = new CName<>(parent + "numPSGSessions");
			numBSGSessions = new CName<>(parent + "numBSGSessions");
			numRDPGatewayedSessions = new CName<>(parent + "numRDPGatewayedSessions");
			sessionThreshold = new CName<>(parent + "sessionThreshold");
			unrecognizedPcoipRequestsCount = new CName<>(parent + "unrecognizedPcoipRequestsCount");
			unrecognizedBlastRequestsCount = new CName<>(parent + "unrecognizedBlastRequestsCount");
			unrecognizedTunnelRequestsCount = new CName<>(parent + "unrecognizedTunnelRequestsCount");
			unrecognizedXMLApiRequestsCount = new CName<>(parent + "unrecognizedXMLApiRequestsCount");
		}
	}
	
	public static class ConnectionServerHealthInfoCName extends CName<ConnectionServerHealth.ConnectionServerHealthInfo> {
		
		public final CName<ConnectionServerId> id;
		public final CName<String> name;
		public final CName<String> status;
		public final CName<String> version;
		public final CName<String> build;
		public final ConnectionDataCName connectionData;
		public final CName<Boolean> defaultCertificate;
		/**
		 * Three fields share one holder class, so their member names repeat and differ only by the
		 * prefix given at construction.
		 */
		public final CertificateHealthDataCName certificateHealth;
		public final CertificateHealthDataCName signingCertificateHealth;
		public final CertificateHealthDataCName encryptionCertificateHealth;
		public final CName<Boolean> unauthenticatedAccess;
		public final CName<String> defaultUnauthenticatedAccessUser;
		public final CName<Boolean> bypassPCoIPGateway;
		public final CName<Boolean> bypassTunnel;
		public final CName<Boolean> bypassAppBlastGateway;
		/**
		 * These three arrays are plain CNames, so this holder builds no paths for the members of
		 * the replication, service or protocol entries.
		 */
		public final CName<ConnectionServerHealth.LdapReplicationStatusData[]> replicationStatus;
		public final CName<ConnectionServerHealth.ConnectionServerServiceStatus[]> servicesStatus;
		public final CName<ConnectionServerHealth.ConnectionServerSessionProtocolData[]> sessionProtocolData;
		public final CName<String> refId;
		public final ConnectionServerHealthResourcesDataCName resourcesData;
		public final CName<Long> lastUpdatedTimestamp;
		
		public ConnectionServerHealthInfoCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectionServerHealthInfoCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			id = new CName<>(parent + "id");
			name = new CName<>(parent + "name");
			status = new CName<>(parent + "status");
			version = new CName<>(parent + "version");
			build = new CName<>(parent + "build");
			// Nested holders are built eagerly, so constructing one info holder creates every
			// descendant CName up front.
			connectionData = new ConnectionDataCName(parent + "connectionData");
			defaultCertificate = new CName<>(parent + "defaultCertificate");
			certificateHealth = new CertificateHealthDataCName(parent + "certificateHealth");
			signingCertificateHealth = new CertificateHealthDataCName(parent + "signingCertificateHealth");
			// Example with parent "cs": the expiration member of this holder becomes
			// "cs.encryptionCertificateHealth.expirationTime", and the same member of
			// certificateHealth becomes "cs.certificateHealth.expirationTime".
			encryptionCertificateHealth = new CertificateHealthDataCName(parent + "encryptionCertificateHealth");
			unauthenticatedAccess = new CName<>(parent + "unauthenticatedAccess");
			defaultUnauthenticatedAccessUser = new CName<>(parent + "defaultUnauthenticatedAccessUser");
			bypassPCoIPGateway = new CName<>(parent + "bypassPCoIPGateway");
			bypassTunnel = new CName<>(parent + "bypassTunnel");
			bypassAppBlastGateway = new CName<>(parent + "bypassAppBlastGateway");
			replicationStatus = new CName<>(parent + "replicationStatus");
			servicesStatus = new CName<>(parent + "servicesStatus");
			sessionProtocolData = new CName<>(parent + "sessionProtocolData");
			refId = new CName<>(parent + "refId");
			// The resources holder gets "resourcesData" plus any prefix, just as connectionData
			// does above.
			resourcesData = new ConnectionServerHealthResourcesDataCName(parent + "resourcesData");
			lastUpdatedTimestamp = new CName<>(parent + "lastUpdatedTimestamp");
		}
	}
}
