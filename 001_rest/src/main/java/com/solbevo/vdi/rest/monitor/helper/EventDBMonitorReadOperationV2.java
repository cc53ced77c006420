/*
 * Reads event database monitor data into the V2 model by overriding the V1 read operation's hooks.
 * It supplies a new V2 model and names the event database and EDH entity definitions to read from.
 * After V1's post-processing has run, it copies the EDH error field from the partial object onto
 * the model.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.EventDatabaseMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfoV2;

/**
 * Gets EventDBMonitorInfo in V2 format
 */
public class EventDBMonitorReadOperationV2<T extends EventDatabaseMonitorInfoV2> extends EventDBMonitorReadOperationV1<T> {

    public EventDBMonitorReadOperationV2(EventDbDAO eventDbDAO, DefaultDALContext dalContext) {
        super(eventDbDAO, dalContext);
    }

    @Override
    protected T createModel() {
        return (T) new EventDatabaseMonitorInfoV2();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return EventDBEntityDefinition.EVENTDB_ENTITY;
    }

    @Override
    protected DALEntityDefinition getEDHEntityDefinition() {
        return EventDatabaseMonitorEntityDefinition.EDH_ENTITY_DEFINITION;
    }

    @Override
    protected void postProcessInfo(T eventDbInfo, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(eventDbInfo, po);
        // Calls super first so the V1 field population runs before the error is added on top.
        eventDbInfo.setError(po.get(EventDatabaseMonitorEntityDefinition.EDH_ERROR));
    }
}
