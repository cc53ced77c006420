/*
 * Event database monitor read for version 1. It gives the shared base the event database
 * configuration and health entity definitions and creates plain EventDatabaseMonitorInfo models.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.EventDatabaseMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfo;

public class EventDBMonitorReadOperationV1<T extends EventDatabaseMonitorInfo> extends AbstractEventDBMonitorReadOperation<T> {

    public EventDBMonitorReadOperationV1(EventDbDAO eventDbDAO, DefaultDALContext context) {
        super(eventDbDAO, context);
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
    @SuppressWarnings("unchecked")
    protected T createModel() {
        return (T) new EventDatabaseMonitorInfo();
    }

    /**
     * Left empty, so the V1 model holds only the fields that the base maps from the two entity
     * definitions.
     */
    @Override
    protected void postProcessInfo(T info, DALPartialObject po) {
    }
}
