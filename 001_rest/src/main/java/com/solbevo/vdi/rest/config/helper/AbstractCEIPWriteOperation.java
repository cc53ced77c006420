/*
 * Persists an update to the CEIP settings and announces it as an event. The caller supplies both
 * the requested spec and the current info: the spec is written onto the stored entity, and the
 * info is only used afterwards to compute what changed. The privilege check runs before the store
 * is touched, and the event follows a successful write.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.CEIPEntityDefinition;
import com.solbevo.vdi.rest.config.model.CEIPEnums;
import com.solbevo.vdi.rest.config.model.CEIPInfo;
import com.solbevo.vdi.rest.config.model.CEIPUpdateSpec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Write Operation for CEIP Information
 */
public abstract class AbstractCEIPWriteOperation<U extends CEIPUpdateSpec, I extends CEIPInfo>
        implements CEIPWriteOperation<U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractCEIPWriteOperation.class);
    private static final String UNEXPECTED_WRITE_EXCEPTION = "Unable to write the CEIP Information";
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    /**
     * Resolved once in the constructor from the CEIP entity definition and reused for every
     * update.
     */
    private final DALObjectStore writeStore;

    protected AbstractCEIPWriteOperation(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.writeStore = CEIPEntityDefinition.CEIP_ENTITY.getObjectStore(defaultDALContext);
    }

    @Override
    public void updateCEIP(U ceipSpec, I ceipInfo) {
        enforceWritePrivilege();

        try {
            // The partial object is filled with staged values, and nothing is persisted until
            // write() is called on it.
            DALObjectStore.DALPartialObject po = writeStore.get(null);
            MappingUtils.write(ceipSpec, CEIPEntityDefinition.CEIP_ENTITY, po);

            // Extra mappings since geolocation and vertical are of type Enum in the DTO,
            // but String in the entity
            po.set(CEIPEntityDefinition.CEIP_GEOLOCATION, CEIPEnums.GeoLocation.getName(ceipSpec.getGeolocation()));
            // These sets come after MappingUtils.write, so the converted enum names are what gets
            // stored for these two fields.
            po.set(CEIPEntityDefinition.CEIP_VERTICAL, CEIPEnums.Vertical.getName(ceipSpec.getVertical()));

            // The event is built only after write() returns, so a failed write throws before any
            // update event is sent.
            po.write();
            handleEventsForUpdate(ceipInfo, ceipSpec);
        } catch (DataLayerException e) {
            // The data-layer cause is logged at debug level and chained into the
            // UnexpectedServerException, which carries the update error message key.
            LOGGER.debug(UNEXPECTED_WRITE_EXCEPTION, e);
            throw new UnexpectedServerException("config.ceip.update.unexpected.error", null,
                    e);
        }

    }

    private void enforceWritePrivilege() {
        permissionHelper.enforceAtLeastOnePrivilege("config.ceip.update.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    private void handleEventsForUpdate(final I oldInfo, final U updateSpec) {
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        // The diff compares the previous info with the requested spec, so the event reflects the
        // changed fields. The attribute map passed on stays empty, and the changes travel in the
        // DiffResult.
        DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec, CEIPEntityDefinition.CEIP_ENTITY, null, null,
                null);
        eventLogger.createAndSendEvents(EventType.VLSI_CEIP_UPDATED, eventAttrs, diffResult);
    }

}
