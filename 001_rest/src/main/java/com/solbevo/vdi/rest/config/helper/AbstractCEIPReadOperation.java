/*
 * Reads the single CEIP settings record for callers holding the global config view privilege and
 * maps it to a model created by the subclass. The record is fetched with a null key, generic
 * mapping fills the model, geolocation and vertical are then set explicitly, and the subclass hook
 * runs last. A data-layer failure is logged at debug level and rethrown as an unexpected-server
 * error that keeps the cause.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.CEIPEntityDefinition;
import com.solbevo.vdi.rest.config.model.CEIPInfo;

import java.util.List;

public abstract class AbstractCEIPReadOperation<T extends CEIPInfo> implements CEIPReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractCEIPReadOperation.class);
    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the CEIP Information";

    private final PermissionHelper permissionHelper;
    private final DALObjectStore ceipReadStore;

    protected AbstractCEIPReadOperation(final DefaultDALContext defaultDALContext,
			final PermissionHelper permissionHelper) {
    	this.permissionHelper = permissionHelper;
    	this.ceipReadStore = CEIPEntityDefinition.CEIP_ENTITY.getObjectStore(defaultDALContext);
    }

    @Override
    public T getCEIPInfo() {
        enforceReadPrivilege();
        DALPartialObject po = findCEIPInfo();
        return getInfo(po);
    }

    private DALPartialObject findCEIPInfo() {
        try {
            // No id is passed for this entity; the store is asked with a null key.
            return this.ceipReadStore.get(null);
        } catch (final DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            // Unlike the App Volumes Manager read path, the cause is attached to the thrown
            // exception.
            throw new UnexpectedServerException("config.ceip.read.unexpected.error", null, e);
        }
    }

    protected abstract T createModel();

    protected abstract void postProcessInfo(T info, DALPartialObject po);


    private void enforceReadPrivilege() {
        // With a single-element list, "at least one" means GLOBAL_CONFIG_VIEW itself is required.
        this.permissionHelper.enforceAtLeastOnePrivilege(
                "config.ceip.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private T getInfo(DALPartialObject po) {
        final T info = createModel();
        MappingUtils.read(info, CEIPEntityDefinition.CEIP_ENTITY, po);
        // Set after generic mapping, so these two fields override whatever mapping wrote, and
        // postProcessInfo can still change them afterwards.
        info.setGeolocation(po.get(CEIPEntityDefinition.CEIP_GEOLOCATION));
        info.setVertical(po.get(CEIPEntityDefinition.CEIP_VERTICAL));
        postProcessInfo(info, po);

        return info;
    }
}
