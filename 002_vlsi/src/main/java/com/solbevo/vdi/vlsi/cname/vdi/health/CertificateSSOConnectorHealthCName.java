/*
 * Builds a tree of CName path holders for certificate SSO connector health data. The root,
 * CertificateSSOConnectorHealthInfoCName, exposes a shared instance and nests
 * ConnectorHealthDataCName under "data". That holder in turn nests the enrollment-server, domain
 * and template holders, so each leaf name is the full dotted path from the root. A child holder is
 * created inside its parent's constructor, which passes it the parent prefix plus the member name;
 * in this file that is the only source of dotted prefixes. Array members stay plain CNames and are
 * not expanded into member paths.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOConnectorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOEnrollmentServerId;
import com.solbevo.vdi.vlsi.binding.vdi.health.CertificateSSOConnectorHealth;
import com.solbevo.vdi.vlsi.cname.CName;

public class CertificateSSOConnectorHealthCName {
	
	/**
	 * ConnectorHealthDataCName uses this holder twice, once for each enrollment server role. The
	 * same four member names therefore appear under two different prefixes.
	 */
	public static class EnrollmentServerHealthDataCName extends CName<CertificateSSOConnectorHealth.EnrollmentServerHealthData> {
		
		public final CName<CertificateSSOEnrollmentServerId> enrollmentServer;
		public final CName<String> dnsName;
		public final CName<String> state;
		public final CName<String[]> stateReasons;
		
		public EnrollmentServerHealthDataCName() {
			this(null);
		}
		
		@Deprecated
		public EnrollmentServerHealthDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			enrollmentServer = new CName<>(parent + "enrollmentServer");
			dnsName = new CName<>(parent + "dnsName");
			state = new CName<>(parent + "state");
			stateReasons = new CName<>(parent + "stateReasons");
		}
	}
	
	/**
	 * Holder for the domain health members. Its two reason-list members get separate paths for the
	 * primary and the secondary enrollment server. Each is a single path for the whole string
	 * array.
	 */
	public static class DomainHealthDataCName extends CName<CertificateSSOConnectorHealth.DomainHealthData> {
		
		public final CName<ADDomainId> domain;
		public final CName<String> dnsName;
		public final CName<String> state;
		public final CName<String[]> primaryEnrollmentServerStateReasons;
		public final CName<String[]> secondaryEnrollmentServerStateReasons;
		public final CName<String> refId;
		
		public DomainHealthDataCName() {
			this(null);
		}
		
		@Deprecated
		public DomainHealthDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			domain = new CName<>(parent + "domain");
			dnsName = new CName<>(parent + "dnsName");
			state = new CName<>(parent + "state");
			primaryEnrollmentServerStateReasons = new CName<>(parent + "primaryEnrollmentServerStateReasons");
			secondaryEnrollmentServerStateReasons = new CName<>(parent + "secondaryEnrollmentServerStateReasons");
			refId = new CName<>(parent + "refId");
		}
	}
	
	/**
	 * This holder and CertificateServerHealthDataCName below declare the same four members. They
	 * are still distinct classes with different binding type arguments, so a CName from one is
	 * typed differently from the other.
	 */
	public static class TemplateHealthDataCName extends CName<CertificateSSOConnectorHealth.TemplateHealthData> {
		
		public final CName<String> name;
		public final CName<String> state;
		public final CName<String[]> primaryEnrollmentServerStateReasons;
		public final CName<String[]> secondaryEnrollmentServerStateReasons;
		
		public TemplateHealthDataCName() {
			this(null);
		}
		
		@Deprecated
		public TemplateHealthDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			name = new CName<>(parent + "name");
			state = new CName<>(parent + "state");
			primaryEnrollmentServerStateReasons = new CName<>(parent + "primaryEnrollmentServerStateReasons");
			secondaryEnrollmentServerStateReasons = new CName<>(parent + "secondaryEnrollmentServerStateReasons");
		}
	}
	
	/**
	 * No holder in this file nests this class. certificateServerHealths below names an array of
	 * these entries only as a whole.
	 */
	public static class CertificateServerHealthDataCName extends CName<CertificateSSOConnectorHealth.CertificateServerHealthData> {
		
		public final CName<String> name;
		public final CName<String> state;
		public final CName<String[]> primaryEnrollmentServerStateReasons;
		public final CName<String[]> secondaryEnrollmentServerStateReasons;
		
		public CertificateServerHealthDataCName() {
			this(null);
		}
		
		@Deprecated
		public CertificateServerHealthDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			name = new CName<>(parent + "name");
			state = new CName<>(parent + "state");
			primaryEnrollmentServerStateReasons = new CName<>(parent + "primaryEnrollmentServerStateReasons");
			secondaryEnrollmentServerStateReasons = new CName<>(parent + "secondaryEnrollmentServerStateReasons");
		}
	}
	
	public static class ConnectorHealthDataCName extends CName<CertificateSSOConnectorHealth.ConnectorHealthData> {
		
		public final CName<String> overallState;
		public final EnrollmentServerHealthDataCName primaryEnrollmentServerHealth;
		public final EnrollmentServerHealthDataCName secondaryEnrollmentServerHealth;
		public final DomainHealthDataCName domainHealth;
		public final TemplateHealthDataCName templateHealth;
		/**
		 * Kept as a plain CName of an array. Unlike the nested holders above it, it yields only
		 * its own path and no member paths for each server entry.
		 */
		public final CName<CertificateSSOConnectorHealth.CertificateServerHealthData[]> certificateServerHealths;
		
		public ConnectorHealthDataCName() {
			this(null);
		}
		
		@Deprecated
		public ConnectorHealthDataCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			overallState = new CName<>(parent + "overallState");
			// Trace with the shared root instance: this constructor receives "data", so
			// overallState becomes "data.overallState". The primary holder is built with
			// "data.primaryEnrollmentServerHealth", so its dnsName becomes
			// "data.primaryEnrollmentServerHealth.dnsName".
			primaryEnrollmentServerHealth = new EnrollmentServerHealthDataCName(parent + "primaryEnrollmentServerHealth");
			secondaryEnrollmentServerHealth = new EnrollmentServerHealthDataCName(parent + "secondaryEnrollmentServerHealth");
			domainHealth = new DomainHealthDataCName(parent + "domainHealth");
			// The template holder is nested here under "templateHealth", so its name member
			// becomes "<prefix>templateHealth.name".
			templateHealth = new TemplateHealthDataCName(parent + "templateHealth");
			certificateServerHealths = new CName<>(parent + "certificateServerHealths");
		}
	}
	
	public static class CertificateSSOConnectorHealthInfoCName extends CName<CertificateSSOConnectorHealth.CertificateSSOConnectorHealthInfo> {
		
		/**
		 * Root instance made with a null parent. Its paths start at "id", "displayName",
		 * "enabled", "data" and "refId".
		 */
		public static final CertificateSSOConnectorHealthInfoCName CERTIFICATE_SSO_CONNECTOR_HEALTH_INFO_CNAME = new CertificateSSOConnectorHealthInfoCName();
		
		public final CName<CertificateSSOConnectorId> id;
		public final CName<String> displayName;
		public final CName<Boolean> enabled;
		public final ConnectorHealthDataCName data;
		public final CName<String> refId;
		
		public CertificateSSOConnectorHealthInfoCName() {
			this(null);
		}
		
		@Deprecated
		public CertificateSSOConnectorHealthInfoCName(String parent) {
			super(parent == null ? "" : parent);
			parent = parent == null ? "" : parent + ".";
			
			id = new CName<>(parent + "id");
			displayName = new CName<>(parent + "displayName");
			enabled = new CName<>(parent + "enabled");
			// The child receives the prefixed name, not the raw parent, and that keeps the nesting
			// correct. With parent "x", the connector data sits under "x.data" and all of its
			// descendants start with "x.data.".
			data = new ConnectorHealthDataCName(parent + "data");
			refId = new CName<>(parent + "refId");
		}
	}
}
