/*
 * Adds the site URL to the write path. Before a create or update, the spec's URL is checked for an
 * http or https scheme. Afterwards, the URL is written into the partial object as the site URL
 * attribute. "siteUrl" is also appended to the parent's attribute list. A blank URL skips
 * validation but is still written.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpecV2;
import com.solbevo.vdi.rest.federation.model.SiteInfoV2;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpecV2;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SiteWriteOperationV2<C extends SiteCreateSpecV2, U extends SiteUpdateSpecV2, I extends SiteInfoV2> extends SiteWriteOperationV1<C, U, I> {


    public SiteWriteOperationV2(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(ctx, homeSiteService, permissionHelper, eventLogger);
    }

    @Override
    protected void preProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {
        // A null or blank URL passes, and the post hook then writes it as given.
        validateSiteURL(siteupdateSpec.getSiteUrl());
    }

    @Override
    protected void postProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {
        super.postProcessForUpdateSite(siteupdateSpec, siteToUpdate);
        // The spec's URL is passed straight to set, even when null, so an update always writes
        // this attribute.
        siteToUpdate.set(SiteEntityDefinition.AD_SITEINFO_URL, siteupdateSpec.getSiteUrl());
    }

    @Override
    protected void preProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {
        validateSiteURL(siteCreateSpec.getSiteUrl());
    }

    @Override
    protected void postProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {
        siteToCreate.set(SiteEntityDefinition.AD_SITEINFO_URL, siteCreateSpec.getSiteUrl());
    }

    /**
     * Both a scheme other than http or https and a parse failure raise BadPayloadException under
     * the same message key, with different arguments.
     */
    private static void validateSiteURL(String siteURL) {
        if (StringUtils.isNotBlank(siteURL) ) {
            try{
                URI siteURI = NetworkAddressUtil.getURIWithScheme(siteURL);
                if(!"http".equalsIgnoreCase(siteURI.getScheme())  && !"https".equalsIgnoreCase(siteURI.getScheme())) {
                    throw new BadPayloadException("federation.site.invalid.url.error", new Object[]{"Must use http or https"});
                }
            } catch(URISyntaxException use){
                // The parse failure's reason becomes the message argument.
                throw new BadPayloadException("federation.site.invalid.url.error", new Object[]{use.getReason()});
            }
        }
    }


    @Override
    protected List<String> getListOfAttributes() {
        // Appends to the list the parent returns, so that list must be mutable;
        // SiteWriteOperationV3 appends to the same list.
        List<String> fieldNames = super.getListOfAttributes();
        fieldNames.add("siteUrl");
        return fieldNames;
    }
}
