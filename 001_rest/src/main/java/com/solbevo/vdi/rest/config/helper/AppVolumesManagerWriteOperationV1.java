package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerCreateSpec;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfo;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerUpdateSpec;

/**
 * AVMWriteOperation class for V1 protocol.
 *
 * @param <C> the generic type
 * @param <U> the generic type
 * @param <I> the generic type
 */
public class AppVolumesManagerWriteOperationV1<C extends AppVolumesManagerCreateSpec, U extends AppVolumesManagerUpdateSpec, I extends AppVolumesManagerInfo> extends AbstractAppVolumesManagerWriteOperation<C, U, I> {

    /**
     * Instantiates a new app volumes manager write operation V 1.
     *
     * @param permissionHelper        the permission helper
     * @param eventLogger             the event logger
     * @param defaultDALContext       the default DAL context
     * @param appVolumesManagerHelper the app volumes manager helper
     */
    public AppVolumesManagerWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, AppVolumesManagerHelper appVolumesManagerHelper) {
        super(permissionHelper, eventLogger, defaultDALContext, appVolumesManagerHelper);
    }

    /**
     * V1 create specs have no certificate override, so the connection is made with default SSL
     * validation.
     */
    @Override
    protected void preProcessConnectionForCreate(C createSpec) {
    }

    /**
     * V1 update specs have no certificate override, so default SSL validation applies.
     */
    @Override
    protected void preProcessConnectionForUpdate(U updateSpec) {
    }

    /**
     * V1 create stores no extra attributes beyond the common ones.
     */
    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
    }

    /**
     * V1 update stores no extra attributes beyond the common ones.
     */
    @Override
    protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {
    }
}
