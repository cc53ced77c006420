/*
 * Names the members of CertificateHealthData as CName paths. Each path is the parent prefix, a dot
 * and the member name, or the bare name when the parent is null. Other holders in this package
 * nest it as a child, which gives its fields prefixes such as "certificateHealth.valid".
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.health.CertificateHealthData;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

public class CertificateHealthDataCName extends CName<CertificateHealthData> {
	
	public final CName<Boolean> valid;
	public final CName<Calendar> startTime;
	public final CName<Calendar> expirationTime;
	public final CName<String> invalidReason;
	public final CName<String> connectionServerCertificate;
	public final CName<Boolean> ignoreSecureGatewayCertStatus;
	public final CName<String> certificateType;
	public final CName<Boolean> managed;
	
	public CertificateHealthDataCName() {
		this(null);
	}
	
	@Deprecated
	public CertificateHealthDataCName(String parent) {
		super(parent == null ? "" : parent);
		// Null collapses to no prefix. Any non-null parent, even one that already contains dots,
		// gets exactly one dot appended, so "a.b" yields "a.b.valid".
		parent = parent == null ? "" : parent + ".";
		
		valid = new CName<>(parent + "valid");
		startTime = new CName<>(parent + "startTime");
		expirationTime = new CName<>(parent + "expirationTime");
		invalidReason = new CName<>(parent + "invalidReason");
		connectionServerCertificate = new CName<>(parent + "connectionServerCertificate");
		ignoreSecureGatewayCertStatus = new CName<>(parent + "ignoreSecureGatewayCertStatus");
		certificateType = new CName<>(parent + "certificateType");
		managed = new CName<>(parent + "managed");
	}
}
