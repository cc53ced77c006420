/*
 * Maps the field names of an audit event summary to event-table column names and java.sql.Types
 * codes, so a caller can turn a requested field into a column and its SQL type. The Spring bean,
 * built through the no-argument constructor, fills the inherited entityToColumnMap with twelve
 * entries. Each entry value is itself an instance of this class, made through the two-argument
 * constructor, and holds only a column name and type.
 */
package com.solbevo.vdi.rest.common.eventdb.utils;

import com.solbevo.vdi.events.enums.EventAttribute;

import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("auditEventSummaryEntityToColumnMapping")
public class AuditEventSummaryEntityToColumnMapping extends EntityToColumnMapping {


    /**
     * Fills the map during construction, so getEntityToColumnMap is non-null as soon as the bean
     * exists.
     */
    @Autowired
    public AuditEventSummaryEntityToColumnMapping() {
        this.initializeEntityToColumnMap();
    }

    /**
     * Builds a value entry only: it sets column name and type, never calls the initializer, and
     * leaves its own map null.
     */
    public AuditEventSummaryEntityToColumnMapping(final String columnName, final int columnDataType) {
        super(columnName, columnDataType);
    }

    @Override
    protected void initializeEntityToColumnMap() {
        final Map<String, EntityToColumnMapping> auditEventToEventTableFieldMap = new HashMap<>();

        // "id" is the one key mapped to a literal column name, eventId, typed INTEGER; every other
        // key takes its column name from an EventAttribute.
        auditEventToEventTableFieldMap.put("id", new AuditEventSummaryEntityToColumnMapping("eventId", Types.INTEGER));
        auditEventToEventTableFieldMap.put("type", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_TYPE.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("time", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_TIME.toString(), Types.TIMESTAMP));
        auditEventToEventTableFieldMap.put("userId", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_USER_SID.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("severity", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_SEVERITY.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("module", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_MODULE.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("machineDnsName", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_NODE.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("desktopPoolName", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_DESKTOP_ID.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("applicationPoolName", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_APPLICATION_ID.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("machineId", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_MACHINE_ID.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("persistentDiskId", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_USERDISKPATH_ID.toString(), Types.VARCHAR));
        auditEventToEventTableFieldMap.put("message", new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_EVENT_TEXT.toString(), Types.VARCHAR));

        // Wrapping the map makes any put on the shared bean's map throw
        // UnsupportedOperationException, so callers cannot change the mapping.
        this.entityToColumnMap = Collections.unmodifiableMap(auditEventToEventTableFieldMap);
    }

}
