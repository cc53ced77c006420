/*
 * Base of the versioned write hooks: all four create and update hooks do nothing, so this version
 * adds no validation and writes no extra attributes. SiteWriteOperationV2 extends it and overrides
 * each hook.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpec;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

public class SiteWriteOperationV1<C extends SiteCreateSpec,U extends SiteUpdateSpec, I extends SiteInfo> extends AbstractSiteWriteOperation<C, U, I> {

    public SiteWriteOperationV1(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(ctx, homeSiteService, permissionHelper, eventLogger);
    }

    /**
     * SiteWriteOperationV2 overrides this without calling super, so logic placed here would not
     * run for V2 or V3 updates.
     */
    @Override
    protected void preProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {

    }

    /**
     * SiteWriteOperationV2 calls this before writing the URL, so logic placed here also runs for
     * V2 and V3 updates.
     */
    @Override
    protected void postProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {

    }

    /**
     * Not called by SiteWriteOperationV2's override, so it has no effect on V2 or V3 creates.
     */
    @Override
    protected void preProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {

    }

    /**
     * SiteWriteOperationV2's override does not call super, so this is skipped for V2 and V3
     * creates.
     */
    @Override
    protected void postProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {

    }

}
