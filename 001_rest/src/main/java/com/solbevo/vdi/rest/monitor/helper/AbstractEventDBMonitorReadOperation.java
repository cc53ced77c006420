/*
 * Reports event database status: when the event database store holds no objects, the model is
 * marked NOT_CONFIGURED with null details and returned at once. Otherwise the health tracker
 * object named after EVENTS_DATABASE is mapped onto the model, and the event count is added only
 * when that status is CONNECTED. The subclass hook then runs. Subclasses supply both entity
 * definitions, the model and the hook. A missing tracker object or a data-layer error is logged at
 * trace level, and the partly filled model is returned instead of an error.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.coreadmin.monitor.DBMonitor;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfo;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public abstract class AbstractEventDBMonitorReadOperation<T extends EventDatabaseMonitorInfo> implements EventDBMonitorReadOperation<T> {
    private final static Logger LOGGER = Logger.getLogger(AbstractEventDBMonitorReadOperation.class);
    
    protected final EventDbDAO eventDbDAO;
    private final DALObjectStore eventDatabaseHealthStore;
    private final DALObjectStore eventDatabaseStore;
    
    /**
     * The stores are resolved by calling the abstract definition methods from this constructor,
     * before subclass fields are initialised, so those overrides must not depend on instance
     * state.
     */
    protected AbstractEventDBMonitorReadOperation(EventDbDAO eventDbDAO, DefaultDALContext context) {
        this.eventDbDAO = eventDbDAO;
        this.eventDatabaseHealthStore = getEDHEntityDefinition().getObjectStore(context);
        this.eventDatabaseStore = getDALEntityDefinition().getObjectStore(context);
    }

    protected abstract DALEntityDefinition getDALEntityDefinition();

    protected abstract DALEntityDefinition getEDHEntityDefinition();
    
    abstract T createModel();
    
    abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po);

    @Override
    public T getEventDatabaseMonitorInfo() {
        T info = createModel();
        try {
            // An empty store means the database was never configured; this path returns before the
            // tracker read and the hook.
            if (eventDatabaseStore.count() == 0) {
                /*
                 * The ED was never configured.
                 */
                info.setStatus(EventDatabaseMonitorEnums.DatabaseStatus.NOT_CONFIGURED);
                info.setDetails(null);
                return info;
            }
            DALObjectStore.DALPartialObject po = eventDatabaseHealthStore.get(DBMonitor.TrackerObjects.EVENTS_DATABASE.name());
            
            MappingUtils.read(info, getEDHEntityDefinition(), po);
            
            if (EventDatabaseMonitorEnums.DatabaseStatus.CONNECTED == info.getStatus()) {
                // The events count is queried only for a CONNECTED status, so a database reported
                // as down is not contacted.
                info.setEventCount(eventDbDAO.getEventsCount("", new MapSqlParameterSource()));
            }
            // Skipped when the read above throws; the caller then gets the model with whatever
            // MappingUtils had set.
            postProcessInfo(info, po);
        } catch (ObjectNotFound | DataLayerException ex) {
            /*
             * EDH object not found or unable to read the event count from the database.
             */
            LOGGER.trace(ex);
        }
        return info;
    }
}
