/*
 * Serves read requests for App Volumes Manager records, both as a full list and by id, and checks
 * the global config view privilege before either one touches storage. Each stored partial object
 * becomes a model through getInfo. getInfo fills a subclass-created instance by generic field
 * mapping from the read entity, then hands it to the subclass hook. Data-layer failures while
 * listing are logged at debug level and surfaced as an unexpected-server error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAppVolumesManagerReadOperation<T extends AppVolumesManagerInfo> implements AppVolumesManagerReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractAppVolumesManagerReadOperation.class);

    /**
     * Bound once in the constructor to the read entity's store and reused by every list call.
     */
    private final DALObjectStore appVolumeManagerReadStore;
    private final PermissionHelper permissionHelper;
    private final AppVolumesManagerHelper appVolumesManagerHelper;

    protected AbstractAppVolumesManagerReadOperation(final DefaultDALContext defaultDALContext,
                                                     final PermissionHelper permissionHelper,
                                                     final AppVolumesManagerHelper appVolumesManagerHelper) {
        this.permissionHelper = permissionHelper;

        this.appVolumeManagerReadStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY.getObjectStore(defaultDALContext);

        this.appVolumesManagerHelper = appVolumesManagerHelper;
    }

    @Override
    public List<T> listAppVolumesManagers() {
        // The privilege check comes first, so a caller without the privilege never causes a store
        // read.
        enforceGlobalConfigViewPrivilege();

        try {
            List<T> result;
            // Try-with-resources closes the paged result even if mapping a row throws; an empty
            // store yields an empty list, never null.
            try (DALPagedResult pos = this.appVolumeManagerReadStore.list()) {
                result = new ArrayList<>();
                for (final DALPartialObject po : pos) {
                    result.add(getInfo(po));
                }
            }
            return result;
        } catch (final DataLayerException e) {
            LOGGER.debug("Unable to read the App Volumes Manager(s).", e);
            // The cause stays only in the debug log; the thrown error carries just a message key.
            throw new UnexpectedServerException("config.app-volumes-manager.read.unexpected.error", null);
        }
    }

    protected abstract T createModel();

    protected abstract void postProcessInfo(T info, DALPartialObject po);

    /**
     * Generic mapping runs before postProcessInfo, so the subclass hook sees mapped values and can
     * overwrite or extend them.
     */
    protected T getInfo(DALPartialObject po) {
        final T info = createModel();
        MappingUtils.read(info, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY, po);
        postProcessInfo(info, po);

        return info;
    }

    protected void enforceGlobalConfigViewPrivilege() {
        this.permissionHelper.enforcePrivileges("config.app-volumes-manager.read.permission.error",
                null,
                null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    @Override
    public T getAppVolumesManager(String id) {
        enforceGlobalConfigViewPrivilege();

        // The helper does the lookup; whatever it raises for an unknown id propagates unchanged,
        // since this method adds no handling.
        final DALPartialObject po = appVolumesManagerHelper.findAppVolumesManager(id);
        return getInfo(po);
    }

}
