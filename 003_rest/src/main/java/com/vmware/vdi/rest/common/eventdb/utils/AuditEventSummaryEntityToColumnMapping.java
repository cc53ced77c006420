/*
 * Holds a fixed lookup from audit event API field names to event table column names and JDBC
 * types, which the filter helper reads to build conditions. The no-argument constructor fills the
 * table. Each entry is an instance of this same class made through the two-argument constructor,
 * which calls only the superclass constructor, so entries hold just their column name and type.
 * The table is wrapped as unmodifiable, so it cannot change after construction.
 */
package com.vmware.vdi.rest.common.eventdb.utils;

import com.vmware.vdi.events.enums.EventAttribute;

import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class maps audit event API fields to the corresponding event table columns
 */
@Component("auditEventSummaryEntityToColumnMapping")
public class AuditEventSummaryEntityToColumnMapping extends EntityToColumnMapping {
	
	@Autowired
	public AuditEventSummaryEntityToColumnMapping(){
		initializeEntityToColumnMap();
	}
	public AuditEventSummaryEntityToColumnMapping(String columnName, int columnDataType) {
		super(columnName, columnDataType);
	}

	@Override
	protected void initializeEntityToColumnMap() {
		Map<String, EntityToColumnMapping> auditEventToEventTableFieldMap = new HashMap<String, EntityToColumnMapping>();
		// This is the only INTEGER entry, so "id" is the one field an equals filter matches
		// exactly rather than case-insensitively.
		auditEventToEventTableFieldMap.put("id", new AuditEventSummaryEntityToColumnMapping("eventId",Types.INTEGER));
		auditEventToEventTableFieldMap.put("type",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_TYPE.toString(), Types.VARCHAR));
		// The TIMESTAMP type here pairs with between filters, whose bounds are bound as Timestamp
		// values.
		auditEventToEventTableFieldMap.put("time",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_TIME.toString(), Types.TIMESTAMP));
		auditEventToEventTableFieldMap.put("userId",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_USER_SID.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("severity",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_SEVERITY.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("module",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_MODULE.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("machineDnsName",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_NODE.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("desktopPoolName",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_DESKTOP_ID.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("applicationPoolName",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_APPLICATION_ID.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("machineId",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_MACHINE_ID.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("persistentDiskId",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_USERDISKPATH_ID.toString(), Types.VARCHAR));
		auditEventToEventTableFieldMap.put("message",
				new AuditEventSummaryEntityToColumnMapping(EventAttribute.PROP_EVENT_TEXT.toString(), Types.VARCHAR));
	
		// Assigns the inherited field that getEntityToColumnMap exposes.
		entityToColumnMap=Collections.unmodifiableMap(auditEventToEventTableFieldMap);

	}

}
