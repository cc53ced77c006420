package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfo;

/**
 * AVMReadOperation class for V1 protocol.
 *
 * @param <T> the generic type
 */
public class AppVolumesManagerReadOperationV1<T extends AppVolumesManagerInfo> extends AbstractAppVolumesManagerReadOperation<T> {

    /**
     * Instantiates a new app volumes manager read operation V 1.
     *
     * @param defaultDALContext       the default DAL context
     * @param permissionHelper        the permission helper
     * @param appVolumesManagerHelper the app volumes manager helper
     */
    public AppVolumesManagerReadOperationV1(DefaultDALContext defaultDALContext,
            PermissionHelper permissionHelper, AppVolumesManagerHelper appVolumesManagerHelper) {
        super(defaultDALContext, permissionHelper, appVolumesManagerHelper);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    protected T createModel() {
        // The cast is unchecked because T is assumed to be AppVolumesManagerInfo itself, not a
        // subclass.
        return (T) new AppVolumesManagerInfo();
    }

    /**
     * The V1 model has no certificate override fields, so nothing is added after the common
     * mapping.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
    }
}
