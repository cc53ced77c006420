/*
 * Maps the "AVMHealth" tracker's attributes onto REST fields for App Volumes Manager health and
 * groups them into three entity definitions. The status passes through an enum transform, and the
 * thumbprint and certificate-validity flags pass through Boolean transforms. Certificate dates
 * take two steps: the stored string first goes through CertDateStringTransform, which blanks out
 * the "ERROR" marker, and that intermediate attribute is then wrapped by LongToStringTransform to
 * expose a Long. Static initialization order matters, because each wrapping attribute reads the
 * stored attribute declared above it.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.AVMMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.LongToStringTransform;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorEnums;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

public class AppVolumesManagerMonitorEntityDefinition {

	/**
	 * Blocks instantiation, including by reflection, since the class only holds constants.
	 */
	private AppVolumesManagerMonitorEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	public static final AttrDefn<String> AVM_STATUS_STORED = MonitorUtil
			.createHealthAttrDefn(AVMMonitor.TrackerAttribute.STATE, TrackerAttrTransform.STRING);

	/**
	 * Turns the stored state string into AppVolumesManagerStatus through the enum's getValueOf.
	 */
	private static class StatusTransform
			extends AbstractReadOnlySingleAttrTransform<AppVolumesManagerMonitorEnums.AppVolumesManagerStatus, String> {

		public StatusTransform(AttrDefn<String> samlCsStatusStored) {
			super(samlCsStatusStored);
		}

		@Override
		protected AppVolumesManagerMonitorEnums.AppVolumesManagerStatus get(String val) {
			return AppVolumesManagerMonitorEnums.AppVolumesManagerStatus.getValueOf(val);
		}

	}

	public static final AttrDefn<AppVolumesManagerMonitorEnums.AppVolumesManagerStatus> AVM_STATUS = MonitorUtil
			.createHealthAttrDefn("status", new StatusTransform(AVM_STATUS_STORED));

	/**
	 * The description passes straight through as a string; of the three definitions, only
	 * AVM_MONITOR_ENTITY exposes it.
	 */
	public static final AttrDefn<String> AVM_STATUS_DESC = MonitorUtil.createHealthAttrDefn("description",
			AVMMonitor.TrackerAttribute.DESCRIPTION, TrackerAttrTransform.STRING);

	/**
	 * Included directly, without a transform, in all three entity definitions.
	 */
	public static final AttrDefn<String> AVM_VERSION = MonitorUtil.createHealthAttrDefn("$version",
			AVMMonitor.TrackerAttribute.VERSION, TrackerAttrTransform.STRING);

	/*
	 * Tracker
	 */
	private static final DALObjectStoreFactory TRACKER_FACTORY = new TrackerObjectStoreFactory("AVMHealth");

	private static final AttrDefn<String> THUMBPRINT_MATCHED_STORED = MonitorUtil
			.createHealthAttrDefn(AVMMonitor.TrackerAttribute.THUMBPRINT_MATCHED, TrackerAttrTransform.STRING);
	/**
	 * THUMBPRINT_MATCHED_STORED keeps the tracker's string flag; this attribute presents it as a
	 * Boolean named "thumbprintAccepted".
	 */
	public static final AttrDefn<Boolean> THUMBPRINT_MATCHED = MonitorUtil.createHealthAttrDefn("thumbprintAccepted",
			new BooleanToStringTransform(THUMBPRINT_MATCHED_STORED));

	private static final AttrDefn<String> CERT_VALID_STORED = MonitorUtil
			.createHealthAttrDefn(AVMMonitor.TrackerAttribute.CERT_VALID, TrackerAttrTransform.STRING);
	/**
	 * Same string-to-Boolean pattern as THUMBPRINT_MATCHED, applied to the certificate validity
	 * flag.
	 */
	public static final AttrDefn<Boolean> CERT_VALID = MonitorUtil.createHealthAttrDefn("certificate.valid",
			new BooleanToStringTransform(CERT_VALID_STORED));

	// Passes the stored certificate date through, mapping "ERROR" to null
	private static class CertDateStringTransform extends AbstractReadOnlySingleAttrTransform<String, String> {
		public CertDateStringTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected String get(String value) {
			// Null and the literal "ERROR" both become null, while any other string is returned
			// unchanged; for example, a stored "ERROR" reaches the next layer as null.
			if (value != null && !"ERROR".equals(value)) {
				return value;
			}
			return null;
		}
	}

	public static final AttrDefn<String> CERT_STARTS_STORED = MonitorUtil
			.createHealthAttrDefn(AVMMonitor.TrackerAttribute.CERT_STARTS, TrackerAttrTransform.STRING);
	/**
	 * One transform instance per date attribute, each bound to its own stored attribute.
	 */
	private static final CertDateStringTransform CERT_STARTS_TRANSFORM = new CertDateStringTransform(
			CERT_STARTS_STORED);
	/**
	 * Intermediate attribute holding the filtered start date; CERT_STARTS_LONG wraps this instead
	 * of the raw stored value, so "ERROR" never reaches LongToStringTransform.
	 */
	private static final AttrDefn<String> CERT_START_DATE_TRANSFORMER = new AttrDefn<>("$certStartDate",
			CERT_STARTS_TRANSFORM);
	/**
	 * Exposes the start date as a Long under "certificate.validFrom".
	 */
	public static final AttrDefn<Long> CERT_STARTS_LONG = new AttrDefn<>("certificate.validFrom",
			new LongToStringTransform(CERT_START_DATE_TRANSFORMER));

	public static final AttrDefn<String> CERT_EXPIRES_STORED = MonitorUtil
			.createHealthAttrDefn(AVMMonitor.TrackerAttribute.CERT_EXPIRES, TrackerAttrTransform.STRING);
	private static final CertDateStringTransform CERT_EXPIRES_TRANSFORM = new CertDateStringTransform(
			CERT_EXPIRES_STORED);
	private static final AttrDefn<String> CERT_EXPIRES_TRANSFORMER = new AttrDefn<>("$certExpiryDate",
			CERT_EXPIRES_TRANSFORM);
	/**
	 * Mirrors CERT_STARTS_LONG for the expiry date, which is exposed as "certificate.validTo"
	 * through the "$certExpiryDate" intermediate.
	 */
	public static final AttrDefn<Long> CERT_EXPIRES_LONG = new AttrDefn<>("certificate.validTo",
			new LongToStringTransform(CERT_EXPIRES_TRANSFORMER));

	/**
	 * Entity definition that is used by DAL Reader/Writer.
	 */
	public static final DALEntityDefinition AVM_MONITOR_ENTITY = new DALEntityDefinition(TRACKER_FACTORY, AVM_STATUS,
			AVM_STATUS_DESC, AVM_VERSION);
	/**
	 * Status and version only.
	 */
	public static final DALEntityDefinition AVM_CS_COMMON_ENTITY_DEFINITION = new DALEntityDefinition(TRACKER_FACTORY,
			AVM_STATUS, AVM_VERSION);
	/**
	 * Replaces the description with the thumbprint, certificate validity and certificate date
	 * fields; TRACKER_FACTORY and all of these attributes must already be initialized above.
	 */
	public static final DALEntityDefinition AVM_CS_COMMON_ENTITY_DEFINITION_V2 = new DALEntityDefinition(TRACKER_FACTORY,
			AVM_STATUS, THUMBPRINT_MATCHED, CERT_VALID, CERT_STARTS_LONG, CERT_EXPIRES_LONG, AVM_VERSION);

}
