/*
 * Reads site records from the data layer into subclass-supplied models and attaches to each the
 * GUIDs of the pods that name that site. listSites and getSite both first require the federated
 * view privilege on some folder and an initialized pod federation. They then map each record with
 * MappingUtils, run the subclass postProcessInfo hook, and finally set the pods. getSiteToPods
 * supplies the pods by scanning the pod store. Data-layer failures become
 * UnexpectedServerException, and a missing site in getSite becomes EntityNotFoundException
 * carrying the requested id.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;
import com.solbevo.vdi.rest.federation.service.SiteService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSiteReadOperation<T extends SiteInfo> implements SiteReadOperation<T> {

    protected static final Logger LOGGER = Logger.getLogger(SiteService.class);

    protected final DALObjectStore siteStore;
    private final DefaultDALContext dalContext;
    private final DALObjectStore createSiteStore;
    private final DALObjectStore uhsStore;
    private final HomeSiteService homeSiteService;
    private final PermissionHelper permissionHelper;

    /**
     * Must return a new, empty model on each call: listSites calls it once per record and adds
     * every result to the returned list.
     */
    protected abstract T createModel();

    /**
     * Runs after the common attributes are mapped from po and before pods are attached, so a
     * subclass can read extra attributes from the same record; any pods it sets are replaced when
     * the site has pods in the map.
     */
    protected abstract void postProcessInfo(T siteInfo, DALObjectStore.DALPartialObject po);

    protected AbstractSiteReadOperation(DefaultDALContext ctx, HomeSiteService homeSiteService,
                                        PermissionHelper permissionHelper) {
        this.dalContext = ctx;
        this.siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(ctx);
        this.createSiteStore = SiteEntityDefinition.SITE_CREATE_ENTITY_DEF.getObjectStore(ctx);
        this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
        this.homeSiteService = homeSiteService;
        this.permissionHelper = permissionHelper;
    }

    @Override
    public List<T> listSites() {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.site.read.permission.error", null,
                null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        // The pod map for all sites is built once before paging, so each site below costs a map
        // lookup instead of another store query.
        Map<String, List<String>> siteToPods = getSiteToPods(null);

        final List<T> siteInfos = new ArrayList<>();
        try {
            try (DALObjectStore.DALPagedResult pagedResult = this.siteStore.list()) {
                while (pagedResult.hasMore()) {
                    // Records are pulled in pages of up to 10 until hasMore is false; the
                    // try-with-resources closes the paged result even if mapping throws.
                    List<DALObjectStore.DALPartialObject> pos = pagedResult.next(10);
                    for (DALObjectStore.DALPartialObject po : pos) {
                        final T siteInfo = createModel();
                        MappingUtils.read(siteInfo, SiteEntityDefinition.SITE_READ_ENTITY_DEF, po);
                        List<String> pods = siteToPods.get(siteInfo.getId());
                        postProcessInfo(siteInfo, po);
                        // A site that no pod references has no map entry, so it keeps whatever
                        // pods value the model and postProcessInfo left.
                        if (pods != null) {
                            siteInfo.setPods(pods);
                        }
                        siteInfos.add(siteInfo);
                    }
                }
            }
            return siteInfos;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Sites";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.site.multiple.read.unexpected.error", null, e);
        }
    }


    @Override
    public T getSite(String id) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.site.read.permission.error", null,
                null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        T siteInfo = this.createModel();
        siteInfo.setId(id);

        try {
            DALObjectStore.DALPartialObject po = this.siteStore.getByObjectGUID(id);
            MappingUtils.read(siteInfo, SiteEntityDefinition.SITE_READ_ENTITY_DEF, po);

            Map<String, List<String>> siteToPods = getSiteToPods(id);
            postProcessInfo(siteInfo, po);
            // The map is filtered to this id, so it is empty when no pod references the site;
            // otherwise the pods are looked up under the requested id.
            if (!siteToPods.isEmpty()) {
                siteInfo.setPods(siteToPods.get(id));
            }
            return siteInfo;
        } catch (ObjectNotFound e) {
            LOGGER.error("Requested site does not exist", e);
            throw new EntityNotFoundException("federation.site.find.error", null, id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Sites";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.site.multiple.read.unexpected.error", null, e);
        }
    }

    /**
     * Groups pod GUIDs by each pod's site attribute. With a non-null id only pods whose site
     * matches it ignoring case are read; with null, no filter is built and null is passed to
     * filter. Example: pods P1 and P2 in site S1 and P3 in S2 give {S1=[P1, P2], S2=[P3]}.
     */
    private Map<String, List<String>> getSiteToPods(String id) {
        AttrFilter filter = null;
        if (id != null) {
            filter = AttrFilter.EqualsIgnoreCase(GlobalDataEntityDefinition.PodEntityDefinition.AD_SITE_ID, id);
        }
        DALObjectStore os = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(dalContext);
        Map<String, List<String>> siteToPods = new HashMap<>();
        try (DALObjectStore.DALPagedResult pr = os.filter(filter)) {
            while (pr.hasMore()) {
                for (DALObjectStore.DALPartialObject po : pr.next(10)) {
                    String site = po.get(GlobalDataEntityDefinition.PodEntityDefinition.AD_SITE_ID);
                    // computeIfAbsent creates the list on the first pod of a site, so later pods
                    // of the same site append to it in paging order.
                    siteToPods.computeIfAbsent(site, k -> new ArrayList<>()).add(po.get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID));
                }
            }
        }
        return siteToPods;
    }
}
