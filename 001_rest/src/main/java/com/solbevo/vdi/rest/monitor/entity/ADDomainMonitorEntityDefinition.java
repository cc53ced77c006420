/*
 * Declares the attributes that the REST layer reads from the "DomainHealth" tracker for domain
 * health, and groups them into entity definitions for the DAL reader and writer. Raw tracker
 * values are first bound as string or long attributes through MonitorUtil.createHealthAttrDefn.
 * Status-like values are then wrapped in read-only single-attribute transforms that turn the
 * stored string into an enum or Boolean under the exposed field name. Every definition shares one
 * tracker factory. Static fields initialize in textual order, so each stored attribute and the
 * factory must stay declared above the fields that use them.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.DomainMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

public class ADDomainMonitorEntityDefinition {

	/**
	 * Throws so that this holder of constants cannot be instantiated, even through reflection.
	 */
	private ADDomainMonitorEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	/**
	 * Raw string behind the exposed "status" field, read from the tracker's contactable attribute;
	 * the domain state attribute feeds connectionStatus instead.
	 */
	public static final AttrDefn<String> ADH_CS_STATUS_STORED = MonitorUtil.createHealthAttrDefn("$status",
			DomainMonitor.TrackerAttributes.ATTR_DOMAIN_CONTACTABLE, TrackerAttrTransform.STRING);

	/**
	 * Converts the stored status string to ADDomainStatus by delegating to the enum's getValueOf;
	 * only the read direction is implemented here.
	 */
	private static class StatusTransform
			extends AbstractReadOnlySingleAttrTransform<ADDomainMonitorEnums.ADDomainStatus, String> {

		public StatusTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected ADDomainMonitorEnums.ADDomainStatus get(String val) {
			return ADDomainMonitorEnums.ADDomainStatus.getValueOf(val);
		}

	}

	/**
	 * Must stay below ADH_CS_STATUS_STORED: static fields initialize top to bottom, so declaring
	 * this first would hand the transform a null stored attribute.
	 */
	public static final AttrDefn<ADDomainMonitorEnums.ADDomainStatus> ADH_CS_STATUS = MonitorUtil
			.createHealthAttrDefn("status", new StatusTransform(ADH_CS_STATUS_STORED));

	/** -------------------- CONNECTION STATUS ATTRIBUTES -------------------------- */
	public static final AttrDefn<String> ADH_DOMAIN_STATUS_STORED = MonitorUtil.createHealthAttrDefn("$contactable",
			DomainMonitor.TrackerAttributes.ATTR_DOMAIN_STATE, TrackerAttrTransform.STRING);

	/**
	 * Same pattern as StatusTransform, mapping the stored domain state string to
	 * ADDomainConnectionStatus.
	 */
	private static class DomainStatusTransform
			extends AbstractReadOnlySingleAttrTransform<ADDomainMonitorEnums.ADDomainConnectionStatus, String> {

		public DomainStatusTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected ADDomainMonitorEnums.ADDomainConnectionStatus get(String val) {
			return ADDomainMonitorEnums.ADDomainConnectionStatus.getValueOf(val);
		}

	}

	/**
	 * Exposed as "connectionStatus"; only READ_ENTITY_DEFINITION and CSH_ENTITY_DEFINITION_V3
	 * include it.
	 */
	public static final AttrDefn<ADDomainMonitorEnums.ADDomainConnectionStatus> ADH_DOMAIN_STATUS = MonitorUtil
			.createHealthAttrDefn("connectionStatus", new DomainStatusTransform(ADH_DOMAIN_STATUS_STORED));
	/** ----------------------- TRUST RELATION SHIP ATTRIBUTES -------------------------*/
	private static class TrustRelationTransform
			extends AbstractReadOnlySingleAttrTransform<ADDomainMonitorEnums.TrustRelationShip, String> {

		public TrustRelationTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Maps the stored trust type string to TrustRelationShip through the enum's getValueOf.
		 */
		@Override
		protected ADDomainMonitorEnums.TrustRelationShip get(String val) {
			return ADDomainMonitorEnums.TrustRelationShip.getValueOf(val);
		}

	}

	/**
	 * Raw trust type string; it has to be initialized before ADH_CS_TRUST_RELATIONSHIP in the next
	 * statement wraps it.
	 */
	public static final AttrDefn<String> ADH_CS_TRUST_RELATIONSHIP_STORED = MonitorUtil.createHealthAttrDefn(
			"$trustRelationship", DomainMonitor.TrackerAttributes.ATTR_DOMAIN_TRUSTTYPE, TrackerAttrTransform.STRING);
	/**
	 * Exposes the enum form under "trustRelationship" by wrapping the stored string in
	 * TrustRelationTransform.
	 */
	public static final AttrDefn<ADDomainMonitorEnums.TrustRelationShip> ADH_CS_TRUST_RELATIONSHIP = new AttrDefn<>(
			"trustRelationship", new TrustRelationTransform(ADH_CS_TRUST_RELATIONSHIP_STORED));

	/** ----------------------- End TRUST RELATION SHIP ATTRIBUTES END ------------------------*/

	/** ----------------------- NET BIOS NAME and DNS NAME ATTRIBUTES -------------------------*/
	public static final AttrDefn<String> ADH_NET_BIOS_NAME = MonitorUtil.createHealthAttrDefn("netbiosName",
			DomainMonitor.TrackerAttributes.ATTR_DOMAIN_NAME, TrackerAttrTransform.STRING);

	/**
	 * The netbios and DNS names pass straight through with only the STRING transform;
	 * ADH_ENTITY_DEFINITION reads just these two plus nt4Domain.
	 */
	public static final AttrDefn<String> ADH_DNS_NAME = MonitorUtil.createHealthAttrDefn("dnsName",
			DomainMonitor.TrackerAttributes.ATTR_DOMAIN_DNS, TrackerAttrTransform.STRING);

	/** ---------------------- NT4 ATTRIBUTE ---------------------------------*/
	private static final AttrDefn<String> NT4_STORED = MonitorUtil
			.createHealthAttrDefn(DomainMonitor.TrackerAttributes.ATTR_DOMAIN_ISNT4, TrackerAttrTransform.STRING);
	/**
	 * NT4_STORED keeps the tracker flag as a string, and BooleanToStringTransform presents it to
	 * callers as a Boolean under "nt4Domain".
	 */
	public static final AttrDefn<Boolean> ADH_NT4 = MonitorUtil.createHealthAttrDefn("nt4Domain",
			new BooleanToStringTransform(NT4_STORED));

	// CSGUID
	public static final AttrDefn<String> ADH_CS_OBJECT_GUID = MonitorUtil.createHealthAttrDefn("id",
			DomainMonitor.TrackerAttributes.ATTR_DOMAIN_CSGUID, TrackerAttrTransform.STRING);
	/** ----------------------- END ---------------------------------*/

	/** ------------------------CS_HEALTH TIME ATTRIBUTE --------------------------*/
	public static final AttrDefn<Long> CS_HEALTH_LAST_UPDATE_TIME_STORED = MonitorUtil
			.createHealthAttrDefn("lastUpdatedTimestamp", "HEALTH_LAST_UPDATE_TIME", TrackerAttrTransform.LONG);

	/** ----------------------- END ---------------------------------*/

	private static final DALObjectStoreFactory FACTORY = new TrackerObjectStoreFactory("DomainHealth");

	/***
	 * Entity definition that is used by DAL Reader/Writer
	 */
	public static final DALEntityDefinition READ_ENTITY_DEFINITION = new DALEntityDefinition(FACTORY,
			ADH_NET_BIOS_NAME, ADH_DNS_NAME, ADH_NT4, ADH_CS_STATUS, ADH_CS_TRUST_RELATIONSHIP, ADH_CS_OBJECT_GUID,
			CS_HEALTH_LAST_UPDATE_TIME_STORED, ADH_DOMAIN_STATUS);

	/**
	 * Domain-naming subset: netbios name, DNS name and NT4 flag, with no status fields.
	 */
	public static final DALEntityDefinition ADH_ENTITY_DEFINITION = new DALEntityDefinition(FACTORY, ADH_NET_BIOS_NAME,
			ADH_DNS_NAME, ADH_NT4);

	/**
	 * Status subset; V2 adds the last-update timestamp and V3 also adds connectionStatus, so each
	 * version is a superset of the one before it.
	 */
	public static final DALEntityDefinition CSH_ENTITY_DEFINITION = new DALEntityDefinition(FACTORY, ADH_CS_STATUS,
			ADH_CS_TRUST_RELATIONSHIP, ADH_CS_OBJECT_GUID);

	public static final DALEntityDefinition CSH_ENTITY_DEFINITION_V2 = new DALEntityDefinition(FACTORY, ADH_CS_STATUS,
			ADH_CS_TRUST_RELATIONSHIP, ADH_CS_OBJECT_GUID, CS_HEALTH_LAST_UPDATE_TIME_STORED);

	public static final DALEntityDefinition CSH_ENTITY_DEFINITION_V3 = new DALEntityDefinition(FACTORY, ADH_CS_STATUS,
			ADH_CS_TRUST_RELATIONSHIP, ADH_CS_OBJECT_GUID, CS_HEALTH_LAST_UPDATE_TIME_STORED, ADH_DOMAIN_STATUS);

}
