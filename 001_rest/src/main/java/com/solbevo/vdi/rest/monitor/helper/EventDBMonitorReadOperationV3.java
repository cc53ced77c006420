/*
 * Extends the V2 event database monitor read to produce the V3 model. EDH data is read through the
 * Windows-auth variant of the EDH entity definition. V2's post-processing, including the error
 * field, is kept because that hook is not overridden.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.EventDatabaseMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfoV3;

/**
 * Gets EventDBMonitorInfoV3
 */
public class EventDBMonitorReadOperationV3<T extends EventDatabaseMonitorInfoV3> extends EventDBMonitorReadOperationV2<T> {

    public EventDBMonitorReadOperationV3(EventDbDAO eventDbDAO, DefaultDALContext dalContext) {
        super(eventDbDAO, dalContext);
    }

    @Override
    protected T createModel() {
        return (T) new EventDatabaseMonitorInfoV3();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return EventDBEntityDefinition.EVENTDB_ENTITY;
    }

    @Override
    protected DALEntityDefinition getEDHEntityDefinition() {
        // Only this definition differs from V2; the event database entity definition stays the
        // same.
        return EventDatabaseMonitorEntityDefinition.EDH_ENTITY_DEFINITION_WINDOWS_AUTH;
    }
    
}
