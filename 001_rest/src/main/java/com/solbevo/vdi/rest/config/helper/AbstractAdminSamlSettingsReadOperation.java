package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;

/**
 * AbstractAdminSamlSettingsReadOperation is an abstract class that provides a
 * base implementation for reading Admin SAML settings.
 *
 * @param <T> the type of AdminSamlSettingsInfo
 */
public abstract class AbstractAdminSamlSettingsReadOperation<T extends AdminSamlSettingsInfo> implements
        AdminSamlSettingsReadOperation<T> {

    /**
     * Settings are a single object, read with a null key rather than by id.
     */
    private final DALObjectStore adminSamlSettingsObjectStore;

    /**
     * Constructs an AbstractAdminSamlSettingsReadOperation with the specified
     * DefaultDALContext.
     *
     * @param flaasDALContext the DefaultDALContext to use for database operations
     */
    protected AbstractAdminSamlSettingsReadOperation(DefaultDALContext flaasDALContext) {
        this.adminSamlSettingsObjectStore = SettingsEntityDefinition.ADMIN_SAML_SETTINGS_READ_ENTITY
                .getObjectStore(flaasDALContext);
    }

    /**
     * Creates a new instance of AdminSamlSettingsInfo.
     *
     * @return a new AdminSamlSettingsInfo instance
     */
    protected abstract T createModel();

    /**
     * Post-processes the AdminSamlSettingsInfo after reading from the database.
     *
     * @param info the AdminSamlSettingsInfo to be post-processed
     * @param po   the DALPartialObject containing the settings data
     */
    protected abstract void postProcessInfo(T info, DALPartialObject po);

    /**
     * Retrieves the Admin SAML settings.
     *
     * @return the AdminSamlSettingsInfo containing the settings
     * @throws UnexpectedServerException if an error occurs while reading the
     *                                   settings
     */
    @Override
    public T getAdminSamlSettings() {
        // The model is created before the read, but on a data layer failure it is discarded and an
        // exception is thrown instead.
        T adminSamlSettingsInfo = createModel();
        try {
            // A null key fetches the one settings object; no lookup id is involved.
            DALPartialObject po = adminSamlSettingsObjectStore.get(null);
            MappingUtils.read(adminSamlSettingsInfo,
                    SettingsEntityDefinition.ADMIN_SAML_SETTINGS_READ_ENTITY, po);
            // Runs after the common mapping so a subclass sees, and may replace, the mapped
            // values.
            postProcessInfo(adminSamlSettingsInfo, po);
        } catch (DataLayerException e) {
            // The data layer cause is not attached; callers only get the generic settings read
            // error.
            throw new UnexpectedServerException("config.settings.read.unexpected.error", null);
        }
        return adminSamlSettingsInfo;
    }
}
