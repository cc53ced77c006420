package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

/**
 * Basic site information.
 *
 * @param <T> type.
 */
public class SiteReadOperationV1<T extends SiteInfo> extends AbstractSiteReadOperation<T>
{

    /**
     * Constructor.
     *
     * @param ctx DALContext.
     * @param homeSiteService home site service.
     * @param permissionHelper permission helper.
     */
    public SiteReadOperationV1(DefaultDALContext ctx, HomeSiteService homeSiteService,
            PermissionHelper permissionHelper)
    {
        super(ctx, homeSiteService, permissionHelper);
    }

    @Override
    protected T createModel()
    {
        // Unchecked cast: it only holds when T is SiteInfo itself, since a subclass type for T
        // would not match the created object.
        return (T) new SiteInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po)
    {
    }
}
