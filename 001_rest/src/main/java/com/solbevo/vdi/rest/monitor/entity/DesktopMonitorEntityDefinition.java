/*
 * Defines how application health is read from the "ApplicationHealth" tracker: integer counts of
 * applications and machines, plus a string map of missing applications, bundled into one entity
 * definition for the DAL reader and writer.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;

import java.util.Map;

public final class DesktopMonitorEntityDefinition {
	/**
	 * Name of the tracker holding application health.
	 */
	public static final String DESKTOP_HEALTH_TRACKER_NAME = "ApplicationHealth";

	/**
	 * Tracker-side keys, whose exposed field names differ; for example, "ATTR_SERVER_COUNT"
	 * surfaces as "machineCount".
	 */
	private static final String TRACKER_ATTR_APP_MISSING = "ATTR_APP_MISSING";
	private static final String TRACKER_ATTR_APP_COUNT = "ATTR_APP_COUNT";
	private static final String TRACKER_ATTR_SERVER_COUNT = "ATTR_SERVER_COUNT";

	private DesktopMonitorEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	/**
	 * definition of the attribute holding the number of applications.
	 */
	public static final AttrDefn<Integer> APP_COUNT = new AttrDefn<>("applicationCount", TRACKER_ATTR_APP_COUNT,
			TrackerAttrTransform.INT);

	public static final AttrDefn<Integer> MACHINE_COUNT = new AttrDefn<>("machineCount", TRACKER_ATTR_SERVER_COUNT,
			TrackerAttrTransform.INT);

	/**
	 * Read through TrackerAttrTransform.MAP as a string-to-string map under "$missingApps";
	 * DESKTOP_HEALTH_TRACKER_DEF is declared after it, so all three attributes exist when the
	 * definition is built.
	 */
	public static final AttrDefn<Map<String, String>> MISSING_APPS_MAP = new AttrDefn<>("$missingApps",
			TRACKER_ATTR_APP_MISSING, TrackerAttrTransform.MAP);

	/**
	 * Entity definition that is used by DAL Reader/Writer.
	 */
	public static final DALEntityDefinition DESKTOP_HEALTH_TRACKER_DEF = new DALEntityDefinition(
			new TrackerObjectStoreFactory(DESKTOP_HEALTH_TRACKER_NAME), APP_COUNT, MACHINE_COUNT, MISSING_APPS_MAP);

}
