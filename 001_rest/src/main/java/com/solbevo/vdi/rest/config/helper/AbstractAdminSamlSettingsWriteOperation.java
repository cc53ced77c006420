package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsUpdateSpec;

import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Abstract class to handle Admin SAML settings write operations.
 * 
 * This class provides a base implementation for updating Admin SAML settings and
 * logging related events.
 * 
 * @param <U> Type of the AdminSamlSettingsUpdateSpec
 * @param <I> Type of the AdminSamlSettingsInfo
 */
public abstract class AbstractAdminSamlSettingsWriteOperation<U extends AdminSamlSettingsUpdateSpec, I extends AdminSamlSettingsInfo>
        implements AdminSamlSettingsWriteOperation<U, I> {

    // Object store for Admin SAML settings
    private final DALObjectStore adminSamlSettingsObjectStore;
    // Logger for REST events
    private final RestEventLogger eventLogger;

    /**
     * Constructor for AbstractAdminSamlSettingsWriteOperation.
     * 
     * @param dalContext     the data access layer context for database operations.
     * @param eventLogger    the logger for recording REST events.
     */
    protected AbstractAdminSamlSettingsWriteOperation(DefaultDALContext dalContext,
            RestEventLogger eventLogger) {
        // Writes go through the write entity definition, separate from the read entity used by the
        // settings reader.
        this.adminSamlSettingsObjectStore = SettingsEntityDefinition.ADMIN_SAML_SETTINGS_WRITE_ENTITY
                .getObjectStore(dalContext);
        this.eventLogger = eventLogger;
    }

    /**
     * Method to be implemented by subclasses to pre-process the update specification
     * before the Admin SAML settings are updated.
     * 
     * @param updateSpec the specification containing the details of the update.
     * @param po         the partial object retrieved from the data store.
     */
    protected abstract void preProcessForUpdateAdminSamlSettings(U updateSpec, DALPartialObject po);

    /**
     * Method to be implemented by subclasses to post-process after the Admin SAML
     * settings have been updated.
     * 
     * @param updateSpec the specification containing the details of the update.
     * @param po         the partial object retrieved from the data store.
     */
    protected abstract void postProcessForUpdateAdminSamlSettings(U updateSpec, DALPartialObject po);

    /**
     * Updates the Admin SAML settings based on the provided update specification.
     * 
     * This method reads the current settings, applies the updates, and logs the
     * corresponding events.
     * 
     * @param updateSpec the specification containing the details of the update.
     * @param oldInfo    the current information of the Admin SAML settings.
     */
    @Override
    public void updateAdminSamlSettings(U updateSpec, I oldInfo) {
        try {
            // Read-modify-write on the single settings object: fields not set by the spec keep
            // their stored values.
            DALPartialObject po = adminSamlSettingsObjectStore.get(null);
            
            // Pre-process the update specification
            preProcessForUpdateAdminSamlSettings(updateSpec, po);
            
            // Write the updated settings to the data store
            MappingUtils.write(updateSpec, SettingsEntityDefinition.ADMIN_SAML_SETTINGS_WRITE_ENTITY,
                    po);
            // Persist before post-processing and event logging, so events are only sent for a
            // write that succeeded.
            po.write();
            
            // Post-process after the update
            postProcessForUpdateAdminSamlSettings(updateSpec, po);
            
            // Handle events for the update
            handleEventsForUpdate(oldInfo, updateSpec);
        } catch (DataLayerException e) {
            // Any data layer failure, including one during the write, surfaces as a generic update
            // error without the cause.
            throw new UnexpectedServerException("config.settings.update.unexpected.error", null);
        }
    }

    /**
     * Handles the logging of events related to the update of Admin SAML settings.
     * 
     * @param oldInfo    the current information of the Admin SAML settings.
     * @param updateSpec the specification containing the details of the update.
     */
    private void handleEventsForUpdate(I oldInfo, U updateSpec) {
        // Left empty; only the diff carries the changed values into the events.
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);

        // Calculate the differences between the old info and the update spec
        DiffResult<?> diffResult = DiffUtils.diff(oldInfo, updateSpec,
                SettingsEntityDefinition.ADMIN_SAML_SETTINGS_WRITE_ENTITY, null, null, null);

        // Create and send events based on the differences
        eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, eventAttrs,
                diffResult);
    }
}
