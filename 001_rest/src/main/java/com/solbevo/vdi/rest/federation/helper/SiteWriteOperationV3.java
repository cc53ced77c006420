/*
 * Adds preferred sites to the write path. Before a create or update, the spec's preferred names
 * are checked not to include the site's own name. They are then resolved to site ids with one OR
 * filter on the site store, and the spec's list is replaced by those ids; any unknown name fails
 * the request. After the parent writes the URL, the id list is deduplicated and stored as the
 * preferred sites attribute. SiteReadOperationV3 converts the stored ids back into names.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpecV3;
import com.solbevo.vdi.rest.federation.model.SiteInfoV3;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpecV3;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteWriteOperationV3<C extends SiteCreateSpecV3, U extends SiteUpdateSpecV3, I extends SiteInfoV3> extends SiteWriteOperationV2<C, U, I> {

    public SiteWriteOperationV3(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(ctx, homeSiteService, permissionHelper, eventLogger);
    }

    @Override
    protected void preProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {
        // URL validation runs first, so a bad URL is reported before any preferred-site lookup.
        super.preProcessForCreateSite(siteCreateSpec,siteToCreate);
        validatePreferredSites(siteCreateSpec.getName(),siteCreateSpec.getPreferredSites());
        // Mutates the caller's spec: from here on its preferred list holds ids, and the post hook
        // reads those ids.
        siteCreateSpec.setPreferredSites(updatePreferredSiteNamesToPreferredSiteIds(siteCreateSpec.getPreferredSites()));
    }

    @Override
    protected void postProcessForCreateSite(C siteCreateSpec, DALObjectStore.DALPartialObject siteToCreate) {
        super.postProcessForCreateSite(siteCreateSpec,siteToCreate);
        List<String> preferredSites = siteCreateSpec.getPreferredSites();
        // On create, a null or empty list leaves the attribute unset.
        if (preferredSites != null && preferredSites.size()>0 ){
            removeDuplicateSitesAndSetPreferredSites(preferredSites, siteToCreate);
        }
    }

    @Override
    protected void preProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {
        super.preProcessForUpdateSite(siteupdateSpec, siteToUpdate);
        validatePreferredSites(siteupdateSpec.getName(),siteupdateSpec.getPreferredSites());
        siteupdateSpec.setPreferredSites(updatePreferredSiteNamesToPreferredSiteIds(siteupdateSpec.getPreferredSites()));
    }

    @Override
    protected void postProcessForUpdateSite(U siteupdateSpec, DALObjectStore.DALPartialObject siteToUpdate) {
        super.postProcessForUpdateSite(siteupdateSpec, siteToUpdate);
        List<String> preferredSites = siteupdateSpec.getPreferredSites();
        // Unlike create, update passes null or an empty list on to set, so the attribute is always
        // written.
        removeDuplicateSitesAndSetPreferredSites(preferredSites, siteToUpdate);
    }

    @Override
    protected List<String> getListOfAttributes(){
        List<String> fieldNames = super.getListOfAttributes();
        // Relies on the mutable list built up through SiteWriteOperationV2.
        fieldNames.add("preferredSites");
        return fieldNames;
    }

    /**
     * distinct keeps each id at its first position: [s1, s2, s1] becomes [s1, s2]; the resulting
     * list comes from Stream.toList and is unmodifiable.
     */
    private void removeDuplicateSitesAndSetPreferredSites(List<String> preferredSites, DALObjectStore.DALPartialObject siteToUpdate) {
        if (preferredSites != null) {
            // removes duplicate entries
            preferredSites = preferredSites.stream().distinct().toList();
        }
        siteToUpdate.set(SiteEntityDefinition.AD_PREFERRED_SITES, preferredSites);
    }

    private static void validatePreferredSites(String siteName, List<String> preferredSites) {
        if (preferredSites !=null && preferredSites.size()>0) {
            try{
                // Exact, case-sensitive match against the name in the same spec.
                if(preferredSites.contains(siteName)){
                    throw new BadPayloadException("federation.site.invalid.preferred.site.error", new Object[]{"Current site cannot be added to preferred sites"});
                }
            } catch(Exception e){
                throw new BadPayloadException("federation.site.invalid.preferred.site.error", (Object[]) null);
            }
        }
    }
    private List<String> updatePreferredSiteNamesToPreferredSiteIds(List<String> preferredSiteNames) {
        if (preferredSiteNames != null && preferredSiteNames.size() != 0) {
            Map<String, String> siteNameToIdMap = new HashMap<>();
            List<String> preferredSiteIds = new ArrayList<>();
            // One OR of equality checks on the name attribute, so a single store query fetches
            // every named site.
            AttrFilter siteNameFilter = AttrFilter.Or(
                    preferredSiteNames.stream()
                            .map(name -> AttrFilter.checkIsEquals(SiteEntityDefinition.AD_SITEINFO_NAME, name))
                            .toArray(AttrFilter[]::new)
            );
            // try-with-resources closes the paged result once iteration ends or throws.
            try (DALObjectStore.DALPagedResult results = siteStore.filter(siteNameFilter)) {
                for (DALObjectStore.DALPartialObject sitePo : results) {
                    // If two stored sites share a name, the id of the later result overwrites the
                    // earlier one.
                    siteNameToIdMap.put(sitePo.get(SiteEntityDefinition.AD_SITEINFO_NAME), sitePo.getObjectId());
                }
            }
            // Follows the requested order, so the ids keep the caller's ordering; e.g. [east,
            // west] with only east stored throws for west. A repeated name maps to the same id and
            // is collapsed later by the post hook.
            for (String siteName : preferredSiteNames) {
                if (siteNameToIdMap.containsKey(siteName)) {
                    preferredSiteIds.add(siteNameToIdMap.get(siteName));
                } else {
                    throw new BadPayloadException("federation.site.not.found.preferred.site.error",
                            new Object[]{"Site {} does not exist and cannot be added as a preferred site", siteName});
                }
            }
            return preferredSiteIds;
        }
        // Null or empty input is returned unchanged, without querying the store.
        return preferredSiteNames;
    }
}
