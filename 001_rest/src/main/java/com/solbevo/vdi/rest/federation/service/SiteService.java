/*
 * Serves site operations for three API versions by handing listing, reading, creating and updating
 * to version-specific read and write helpers. The constructor builds all of these helpers over one
 * shared DAL context, home site service, permission helper and event logger. Every update first
 * reads the site's current info through the matching read helper and passes it to the write helper
 * with the spec. Deletion is done here directly: it checks the privilege and federation state,
 * refuses sites that still list pods, clears linked home sites and preferred-site references, then
 * removes the record and sends a success event.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.helper.SiteReadOperationV1;
import com.solbevo.vdi.rest.federation.helper.SiteReadOperationV2;
import com.solbevo.vdi.rest.federation.helper.SiteReadOperationV3;
import com.solbevo.vdi.rest.federation.helper.SiteWriteOperationV1;
import com.solbevo.vdi.rest.federation.helper.SiteWriteOperationV2;
import com.solbevo.vdi.rest.federation.helper.SiteWriteOperationV3;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpecV2;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpecV3;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.model.SiteInfoV2;
import com.solbevo.vdi.rest.federation.model.SiteInfoV3;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpec;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpecV2;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpecV3;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SiteService {
    private static final Logger LOGGER = Logger.getLogger(SiteService.class);

    /**
     * Store over the read entity definition; deletion and the preferred-sites query both go
     * through it.
     */
    private final DALObjectStore siteStore;
    private final DefaultDALContext dalContext;
    private final DALObjectStore createSiteStore;
    /**
     * Home site store, searched by site id when a site is deleted.
     */
    private final DALObjectStore uhsStore;

    private final HomeSiteService homeSiteService;

    private final PermissionHelper permissionHelper;

    private RestEventLogger eventLogger;

    /**
     * One read helper per API version, each typed to that version's info model.
     */
    private final SiteReadOperationV1<SiteInfo> siteReadOperationv1;
    private final SiteReadOperationV2<SiteInfoV2> siteReadOperationv2;
    private final SiteReadOperationV3<SiteInfoV3> siteReadOperationv3;

    /**
     * Write helpers are typed to their version's create spec, update spec and info model, and also
     * get the event logger.
     */
    private final SiteWriteOperationV1<SiteCreateSpec, SiteUpdateSpec, SiteInfo> siteWriteOperationv1;
    private final SiteWriteOperationV2<SiteCreateSpecV2, SiteUpdateSpecV2, SiteInfoV2> siteWriteOperationv2;
    private final SiteWriteOperationV3<SiteCreateSpecV3, SiteUpdateSpecV3, SiteInfoV3> siteWriteOperationv3;

    @Autowired
    public SiteService(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        this.dalContext = ctx;
        this.siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(ctx);
        this.createSiteStore = SiteEntityDefinition.SITE_CREATE_ENTITY_DEF.getObjectStore(ctx);
        this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
        this.homeSiteService = homeSiteService;
        this.permissionHelper = permissionHelper;
        this.siteReadOperationv1 = new SiteReadOperationV1<>(ctx, homeSiteService, permissionHelper);
        this.siteReadOperationv2 = new SiteReadOperationV2<>(ctx, homeSiteService, permissionHelper);
        this.siteReadOperationv3 = new SiteReadOperationV3<>(ctx, homeSiteService, permissionHelper);
        this.siteWriteOperationv1 = new SiteWriteOperationV1<>(ctx, homeSiteService, permissionHelper, eventLogger);
        this.siteWriteOperationv2 = new SiteWriteOperationV2<>(ctx, homeSiteService, permissionHelper, eventLogger);
        this.siteWriteOperationv3 = new SiteWriteOperationV3<>(ctx, homeSiteService, permissionHelper, eventLogger);
        this.eventLogger = eventLogger;
    }

    public List<SiteInfo> listSites() {
        return siteReadOperationv1.listSites();
    }

    public SiteInfo getSite(String id) {
        return siteReadOperationv1.getSite(id);
    }

    public String createSite(SiteCreateSpec spec) {
        return siteWriteOperationv1.createSite(spec);
    }

    public void updateSite(String id, SiteUpdateSpec spec) {
        // The write helper needs the site's current state alongside the spec, so the read must run
        // before the write.
        SiteInfo info = siteReadOperationv1.getSite(id);
        siteWriteOperationv1.updateSite(id, spec, info);
    }

    public void deleteSite(String id) {
        // Validate the current user has the right to delete a site
        permissionHelper.enforcePrivileges("federation.site.delete.permission.error", null,
                List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

        // Runs after the privilege check, so a caller without the privilege gets the permission
        // error even when federation is not initialized.
        FederationUtil.enforcePodFederationInitialized();

        // Get the info for the site
        SiteInfo siteInfo = getSite(id);
        // The name is captured now because the record is gone by the time the event is sent.
        String siteName = siteInfo.getName();
        List<String> pods = siteInfo.getPods();
        // Only a site whose pod list is null or empty may be deleted.
        if (pods == null || pods.isEmpty()) {
        LOGGER.debug("About to delete Site for Site Id: " + id);

        // Also delete all uhss linked to this site.
        deleteHomeSitesForSite(id);
        // Also remove this site from the preferred sites list for other sites
        deletePreferredSiteEntriesForSite(id);

        // Home sites and preferred-site references are cleared before the record itself. Both
        // cleanup helpers catch and log their own failures, so the site is still deleted if
        // cleanup fails.
        siteStore.deleteByObjectGUID(id);
        // Sent only after the delete call returns without throwing.
        handleEvents(id, siteName, EventType.VLSI_SITE_DELETE_SUCCESS);
        } else {
            // The pod count becomes a message argument; a site with two pods fails with 2.
            throw new BadPayloadException(
                    "federation.site.delete.multiple.pods.error", pods.size());
        }
    }

    public List<SiteInfoV2> listSitesV2() {
        return siteReadOperationv2.listSites();
    }

    public SiteInfoV2 getSiteV2(String id) {
        return siteReadOperationv2.getSite(id);
    }

    public String createSiteV2(SiteCreateSpecV2 spec) {
        return siteWriteOperationv2.createSite(spec);
    }

    public void updateSiteV2(String id, SiteUpdateSpecV2 spec) {
        SiteInfoV2 info = siteReadOperationv2.getSite(id);
        siteWriteOperationv2.updateSite(id, spec, info);
    }

    public List<SiteInfoV3> listSitesV3() {
        return siteReadOperationv3.listSites();
    }

    public SiteInfoV3 getSiteV3(String id) {
        return siteReadOperationv3.getSite(id);
    }

    public String createSiteV3(SiteCreateSpecV3 spec) {
        return siteWriteOperationv3.createSite(spec);
    }

    public void updateSiteV3(String id, SiteUpdateSpecV3 spec) {
        SiteInfoV3 info = siteReadOperationv3.getSite(id);
        siteWriteOperationv3.updateSite(id, spec, info);
    }

    /**
     * Collects the site id and name in an EnumMap keyed by event attribute and passes them to the
     * event logger with the given type.
     */
    private void handleEvents(String id, String name, EventType eventType) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SITE_ID, id);
        attrs.put(EventAttribute.PROP_SITE_NAME, name);

        eventLogger.createAndSendEvent(eventType, attrs);
    }

    private void deleteHomeSitesForSite(String id) {
        // Find all home sites which contain this site id.
        AttrFilter homeSiteFilter = AttrFilter.checkIsEquals(HomeSiteEntityDefinition.SITE_ID, id);

        // Try-with-resources closes the paged result even when an error occurs. The inner catch
        // covers iteration and deletion, but not an exception thrown by filter itself.
        try (DALObjectStore.DALPagedResult results = uhsStore.filter(homeSiteFilter)) {
            // A set, so a GUID that appears twice is deleted once.
            Set<String> homeSiteIds = new HashSet<>();

            // All GUIDs are gathered before a single batch delete. Any failure is logged and the
            // method returns normally.
            try {
                for (DALObjectStore.DALPartialObject uhsPo : results) {
                    homeSiteIds.add(uhsPo.get(HomeSiteEntityDefinition.OBJECT_GUID));
                }
                // Delete all affected home sites.
                homeSiteService.deleteHomeSites(homeSiteIds);
            } catch (Exception e) {
                LOGGER.error("Could not automatically delete user home site after site deletion", e);
            }
        }
    }

    private void deletePreferredSiteEntriesForSite(String id) {
        // Find all sites which contain this given site id as a preferred site.
        AttrFilter preferredSiteFilter = AttrFilter.Contains(
            SiteEntityDefinition.AD_PREFERRED_SITES_STR, id);

        DALPagedResultControls controls = new DALPagedResultControls();
        // Only the preferred-sites list is requested, because that is the one attribute read and
        // rewritten.
        controls.setAttrDefns(AttrDefn.asList(SiteEntityDefinition.AD_PREFERRED_SITES));

        try (DALObjectStore.DALPagedResult results = siteStore.filter(preferredSiteFilter, controls)) {
            try {
                for (DALObjectStore.DALPartialObject sitePo : results) {
                    List<String> preferredSites = sitePo.get(SiteEntityDefinition.AD_PREFERRED_SITES);
                    // Remove the given site id.
                    preferredSites.removeIf(s -> s.equals(id));
                    // The version 3 write helper rewrites the list whatever API version started
                    // the delete. The catch sits outside the loop, so a failure on one site skips
                    // all the sites after it.
                    siteWriteOperationv3.updatePreferredSites(sitePo, preferredSites);
                }
            } catch (Exception e) {
                LOGGER.error("Could not automatically delete this site id from all preferred sites list", e);
            }
        }
    }
}
