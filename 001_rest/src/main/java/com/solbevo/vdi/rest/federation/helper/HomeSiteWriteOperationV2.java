/*
 * Adds the use-homesite-for-redirection flag to the V1 home site write operation. On create and on
 * update it loads the partial object of the site named by the spec's site id. If the flag is true
 * and that site has no AD site info URL, it throws a BadPayloadException; otherwise it copies the
 * flag onto the home site partial object. It also appends the flag's attribute name to the
 * attribute list inherited from the parent.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpecV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteUpdateSpecV2;

import java.util.List;

public class HomeSiteWriteOperationV2<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpecV2, I extends HomeSiteInfoV2> extends
        HomeSiteWriteOperationV1<T, C, I> {

    /**
     * Kept here as well as passed to super, because both hooks below need it to look up the site.
     */
    private final HomeSiteHelper homeSiteHelper;

    public HomeSiteWriteOperationV2(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
                                    RestEventLogger restEventLogger, HomeSiteHelper homeSiteHelper) {
        super(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);
        this.homeSiteHelper = homeSiteHelper;
    }

    @Override
    protected void postprocessForUpdate(T updateSpec, DALObjectStore.DALPartialObject dbPo) {
        super.postprocessForUpdate(updateSpec, dbPo);
        DALObjectStore.DALPartialObject sitepo = homeSiteHelper.getSitePartialObject(updateSpec.getSiteId());
        // A null flag leaves the stored value unchanged, though the site is still loaded above.
        // For example, false with no site URL passes and stores false, while true with no URL
        // throws.
        if (updateSpec.getUseHomesiteForRedirection() != null) {
            if (sitepo.get(SiteEntityDefinition.AD_SITEINFO_URL) == null && updateSpec.getUseHomesiteForRedirection()) {
                throw new BadPayloadException("federation.home-site.site.url.blank.error", null);
            }
            dbPo.set(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION, updateSpec.getUseHomesiteForRedirection());
        }
    }

    @Override
    protected void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreate(createSpec, po);
        DALObjectStore.DALPartialObject sitepo = homeSiteHelper.getSitePartialObject(createSpec.getSiteId());
        if (sitepo.get(SiteEntityDefinition.AD_SITEINFO_URL) == null && createSpec.isUseHomesiteForRedirection()) {
            throw new BadPayloadException("federation.home-site.site.url.blank.error", null);
        }
        // Create has no null branch, so the flag is always written.
        po.set(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION, createSpec.isUseHomesiteForRedirection());
    }

    @Override
    protected List<String> getListOfAttributes() {
        List<String> fieldNames = super.getListOfAttributes();
        // Adds to the list returned by super, so that list must be modifiable; an immutable list
        // would make add throw UnsupportedOperationException.
        fieldNames.add("useHomesiteForRedirection");
        return fieldNames;
    }
}
