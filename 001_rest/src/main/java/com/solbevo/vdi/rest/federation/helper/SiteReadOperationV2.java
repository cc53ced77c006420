/*
 * Extends the site read path so each model is built as a SiteInfoV2 and, after the inherited
 * post-processing has filled it from the stored partial object, also receives the site URL
 * attribute.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteInfoV2;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

public class SiteReadOperationV2<T extends SiteInfoV2> extends SiteReadOperationV1<T> {

    public SiteReadOperationV2(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper) {
        super(ctx, homeSiteService, permissionHelper);
    }

    @Override
    protected T createModel() {
        // The instance created here is always a plain SiteInfoV2, cast to T.
        return (T) new SiteInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // The parent runs first, so the URL is added on top of the fields it has already set.
        super.postProcessInfo(info, po);
        populateSiteUrl(info, po);
    }

    public void populateSiteUrl(T info, DALObjectStore.DALPartialObject po) {
        info.setSiteUrl(po.get(SiteEntityDefinition.AD_SITEINFO_URL));
    }
}
