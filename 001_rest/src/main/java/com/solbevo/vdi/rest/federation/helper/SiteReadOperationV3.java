/*
 * Extends the V2 read path so models are SiteInfoV3 and list preferred sites by name, although the
 * store holds them as site ids. During post-processing the stored ids are looked up in the site
 * store in one call. The attribute on the partial object is then rewritten as a list of names, and
 * that rewritten list is copied into the model.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteInfoV3;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SiteReadOperationV3<T extends SiteInfoV3> extends SiteReadOperationV2<T> {


    public SiteReadOperationV3(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper) {
        super(ctx, homeSiteService, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SiteInfoV3();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // URL and inherited fields come first; the rewrite must come before the setter below,
        // which reads the same attribute.
        super.postProcessInfo(info, po);
        // Mutates po itself, so the partial object passed in carries names rather than ids after
        // this call.
        updatePreferredSiteIdsToPreferredSiteNames(po);
        info.setPreferredSites(po.get(SiteEntityDefinition.AD_PREFERRED_SITES));
    }

    private void updatePreferredSiteIdsToPreferredSiteNames(DALObjectStore.DALPartialObject po) {
        List<String> preferredSiteIds = po.get(SiteEntityDefinition.AD_PREFERRED_SITES);
        if (preferredSiteIds != null && preferredSiteIds.size() > 0) {

            // Ids that are not found in the store are absent from the returned map.
            Map<String, DALObjectStore.DALPartialObject> idToSiteMap = siteStore.getMultiple(preferredSiteIds);
            Map<String, String> idToNameMap = idToSiteMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().get(SiteEntityDefinition.AD_SITEINFO_NAME)));

            List<String> preferredSiteNames = new ArrayList<>();
            // Walking the original id list keeps the stored order; e.g. ids [a, x, b] with x
            // unknown become [nameOfA, nameOfB].
            for (String id : preferredSiteIds) {
                if (idToNameMap.containsKey(id)) {
                    preferredSiteNames.add(idToNameMap.get(id));
                } else {
                    LOGGER.debug("Skipping preferred site with id {} as it does not exist. Need to cleanup stale ldap entry", id);
                }
            }
            // Reached only for a non-empty list; a null or empty attribute is left as it was.
            po.set(SiteEntityDefinition.AD_PREFERRED_SITES, preferredSiteNames);
        }
    }    }
