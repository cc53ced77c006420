/*
 * Passes its collaborators straight to the abstract base and overrides both post-processing hooks
 * with empty bodies, so this version writes no extra fields to the partial object on create or
 * update.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteUpdateSpecV2;

public class HomeSiteWriteOperationV1<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpec, I extends HomeSiteInfo> extends AbstractHomeSiteWriteOperation<T, C, I> {

    public HomeSiteWriteOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
                                    RestEventLogger restEventLogger, HomeSiteHelper homeSiteHelper) {
        super(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);
    }

    /**
     * Left empty; subclasses call it through super and then set their own fields.
     */
    @Override
    protected void postprocessForUpdate(T updateSpec, DALObjectStore.DALPartialObject dbPo) {
    }

    /**
     * Empty for the same reason as the update hook.
     */
    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
    }

}
