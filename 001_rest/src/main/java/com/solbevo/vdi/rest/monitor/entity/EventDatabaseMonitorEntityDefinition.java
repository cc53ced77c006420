/*
 * Declares the attribute mappings and entity definitions that let the data access layer read event
 * database health records from the tracker store named "DBHealth". Most attributes pair an exposed
 * name with a tracker attribute and a value transform through a shared helper. Two of them instead
 * read a raw stored string and turn it into an enum through small read-only transforms. Static
 * fields initialize in textual order, so each stored attribute has to stay above the derived
 * attribute that wraps it.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.DBMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

/**
 * Entity for Event Database
 */
public class EventDatabaseMonitorEntityDefinition {

    /**
     * Throwing here, not just making the constructor private, also blocks instantiation through
     * reflection, since the class only holds static constants.
     */
    private EventDatabaseMonitorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Server
     */
    public static final AttrDefn<String> EDH_SERVER_NAME = MonitorUtil.createHealthAttrDefn("details.serverName",
            DBMonitor.TrackerAttributes.ATTR_SERVER,
            TrackerAttrTransform.STRING);

    /**
     * Port
     */
    public static final AttrDefn<Integer> EDH_PORT = MonitorUtil.createHealthAttrDefn("details.port",
            DBMonitor.TrackerAttributes.ATTR_PORT,
            TrackerAttrTransform.INT);

    /**
     * Database Type
     */
    public static final AttrDefn<String> EDH_DATABASE_TYPE_STORED = MonitorUtil.createHealthAttrDefn("$databaseType",
            DBMonitor.TrackerAttributes.ATTR_SERVERTYPE,
            TrackerAttrTransform.STRING);

    /**
     * Exposes the database type as an enum under "details.type" by wrapping the stored attribute
     * declared above. If that declaration moved below this one, the transform would receive null
     * during class initialization.
     */
    public static final AttrDefn<EventDatabaseMonitorEnums.DatabaseType> EDH_DATABASE_TYPE = new AttrDefn<>(
            "details.type", new EventDatabaseTypeTransform(EDH_DATABASE_TYPE_STORED));

    /**
     * Converts only on the way out, from the stored string to the enum. The enum's getValueOf
     * decides what an unrecognised or null string becomes.
     */
    private static class EventDatabaseTypeTransform
            extends
            AbstractReadOnlySingleAttrTransform<EventDatabaseMonitorEnums.DatabaseType, String> {

        public EventDatabaseTypeTransform(final AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        /**
         * The raw string goes straight to getValueOf, with no trimming or case change here.
         */
        @Override
        protected EventDatabaseMonitorEnums.DatabaseType get(final String storedValue) {
            return EventDatabaseMonitorEnums.DatabaseType.getValueOf(storedValue);
        }

    }

    /**
     * Database Username
     */
    public static final AttrDefn<String> EDH_DATABASE_USERNAME = MonitorUtil.createHealthAttrDefn("details.userName",
            DBMonitor.TrackerAttributes.ATTR_USERNAME,
            TrackerAttrTransform.STRING);

    /**
     * Database Auth Mode
     */
    public static final AttrDefn<String> EDH_DATABASE_AUTH_MODE = MonitorUtil.createHealthAttrDefn("databaseAuthMode",
            DBMonitor.TrackerAttributes.ATTR_DATABASE_AUTH_MODE,
            TrackerAttrTransform.STRING);

    /**
     * Database Name
     */
    public static final AttrDefn<String> EDH_DATABASE_NAME = MonitorUtil.createHealthAttrDefn("details.databaseName",
            DBMonitor.TrackerAttributes.ATTR_DBNAME,
            TrackerAttrTransform.STRING);

    /**
     * Table Prefix
     */
    public static final AttrDefn<String> EDH_TABLE_PREFIX = MonitorUtil.createHealthAttrDefn("details.prefix",
            DBMonitor.TrackerAttributes.ATTR_TABLE_PREFIX,
            TrackerAttrTransform.STRING);

    /**
     * Database State
     */
    public static final AttrDefn<String> EDH_STATE_STORED = MonitorUtil.createHealthAttrDefn("$state",
            DBMonitor.TrackerAttributes.ATTR_STATE,
            TrackerAttrTransform.STRING);

    /**
     * Follows the same pattern as the database type: the raw "$state" string is read through
     * EDH_STATE_STORED and exposed as the status enum under "status".
     */
    public static final AttrDefn<EventDatabaseMonitorEnums.DatabaseStatus> EDH_STATE = new AttrDefn<>(
            "status", new EventDatabaseStatusTransform(EDH_STATE_STORED));

    private static class EventDatabaseStatusTransform
            extends
            AbstractReadOnlySingleAttrTransform<EventDatabaseMonitorEnums.DatabaseStatus, String> {
        public EventDatabaseStatusTransform(final AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        /**
         * Any mapping of unexpected stored text is left entirely to getValueOf.
         */
        @Override
        protected EventDatabaseMonitorEnums.DatabaseStatus get(final String storedValue) {
            return EventDatabaseMonitorEnums.DatabaseStatus.getValueOf(storedValue);
        }
    }

    /**
     * Error At Current State
     */
    public static final AttrDefn<String> EDH_ERROR = MonitorUtil.createHealthAttrDefn("$error",
            DBMonitor.TrackerAttributes.ATTR_ERROR,
            TrackerAttrTransform.STRING);

    /**
     * Declared before both entity definitions so that it is non-null when they are built, and this
     * single factory instance backs both of them.
     */
    private static final DALObjectStoreFactory FACTORY = new TrackerObjectStoreFactory("DBHealth");

    /**
     * The raw stored type and state attributes are not listed, so they are read only through the
     * derived EDH_DATABASE_TYPE and EDH_STATE. The Windows authentication definition below repeats
     * this list and adds EDH_DATABASE_AUTH_MODE, so adding an attribute to one definition does not
     * add it to the other.
     */
    public static final DALEntityDefinition EDH_ENTITY_DEFINITION = new DALEntityDefinition(
            FACTORY,
            EDH_SERVER_NAME, EDH_PORT, EDH_DATABASE_TYPE,
            EDH_DATABASE_USERNAME, EDH_DATABASE_NAME,
            EDH_TABLE_PREFIX, EDH_STATE);


    /**
     * Entity definition for Windows Authentication mode
     */
    public static final DALEntityDefinition EDH_ENTITY_DEFINITION_WINDOWS_AUTH  = new DALEntityDefinition(
            FACTORY,
            EDH_SERVER_NAME, EDH_PORT, EDH_DATABASE_TYPE,
            EDH_DATABASE_USERNAME, EDH_DATABASE_NAME,
            EDH_TABLE_PREFIX, EDH_STATE, EDH_DATABASE_AUTH_MODE);
}
