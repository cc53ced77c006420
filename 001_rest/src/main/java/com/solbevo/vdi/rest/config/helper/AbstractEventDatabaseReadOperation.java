/*
 * Reads the single event database settings entry and turns it into a model. Subclasses supply the
 * model, the entity definition whose store is listed, and a hook run after mapping. Each read
 * fetches the settings and the event monitor entry and checks the global config view privilege.
 * Without that privilege only the database type is copied from the settings. If no settings entry
 * exists, an empty model is returned and the configured flag is never set.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;

import java.util.List;

public abstract class AbstractEventDatabaseReadOperation<T extends EventDatabaseInfo> implements EventDatabaseReadOperation<T>{

    private static final Logger LOGGER = Logger.getLogger(AbstractEventDatabaseReadOperation.class);

    private final DALObjectStore dbObjectStore;
    private final DALObjectStore eventsNewForDaysObjectStore;
    private final PermissionHelper permissionHelper;

    protected AbstractEventDatabaseReadOperation(final DefaultDALContext dalContext, final PermissionHelper permissionHelper) {
        // This runs during construction, so a subclass's getDALEntityDefinition must not rely on
        // its own instance fields.
        this.dbObjectStore = getDALEntityDefinition().getObjectStore(dalContext);
        this.eventsNewForDaysObjectStore = EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
    }

    protected abstract T createModel();

    protected abstract DALEntityDefinition getDALEntityDefinition();

    @Override
    public T getEventDatabaseInfo() {
        final DALPartialObject dbPo = getDBSettings();

        // The privilege check is repeated on every call, so a change in privileges applies on the
        // next read.
        return getEventDatabaseInfo(dbPo,
                eventsNewForDaysObjectStore.get(null),
                permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW)));
    }

    private T getEventDatabaseInfo(final DALPartialObject dbPo, final DALPartialObject eventsNewForDaysPo, final boolean loadDatabaseAndEventSettings) {
        final T info = createModel();
        if (dbPo != null) {
            info.setEventDatabaseConfigured(true);
            if (loadDatabaseAndEventSettings) {
                MappingUtils.read(info, getDALEntityDefinition(), dbPo);
            } else {
                info.setType(dbPo.get(EventDBEntityDefinition.DATABASE_TYPE));
            }
            // The event monitor settings are mapped whether or not the caller holds the privilege.
            MappingUtils.read(info, EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY, eventsNewForDaysPo);

            // The hook runs only when a settings entry exists.
            postProcessInfo(info, dbPo);
        }
        return info;
    }

    private DALPartialObject getDBSettings() {
        DALPartialObject dbPo = null;
        try (
                final DALPagedResult dbInstances = dbObjectStore.list()) {
            if (dbInstances.hasMore()) {
                // Only the first listed entry is used; next(1) pulls one entry from the paged
                // result.
                dbPo = (DALPartialObject) dbInstances.next(1).get(0);
            } else {
                LOGGER.debug("No event db settings found in LDAP");
            }
            // Extra entries are ignored and only logged.
            if (dbInstances.hasMore()) {
                LOGGER.debug("Multiple event db settings found in LDAP; this should not happen");
            }
        }
        return dbPo;
    }

    protected abstract void postProcessInfo(T info, final DALPartialObject dbPo);
}
