/*
 * Exposes site operations for two API versions. List, get, create and update calls go to
 * version-specific read and write helpers built in the constructor, which all share the injected
 * data-layer context, home-site service and permission helper. An update first reads the current
 * site through the same version's reader and hands it to the writer along with the spec. Deletion
 * is handled here: it checks the privilege and the federation state, refuses a site that has pods,
 * removes the site's user home sites, deletes the site record and then emits a success event.
 */
package com.vmware.vdi.rest.federation.service;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.helper.SiteReadOperationV1;
import com.vmware.vdi.rest.federation.helper.SiteReadOperationV2;
import com.vmware.vdi.rest.federation.helper.SiteWriteOperationV1;
import com.vmware.vdi.rest.federation.helper.SiteWriteOperationV2;
import com.vmware.vdi.rest.federation.model.SiteCreateSpec;
import com.vmware.vdi.rest.federation.model.SiteCreateSpecV2;
import com.vmware.vdi.rest.federation.model.SiteInfo;
import com.vmware.vdi.rest.federation.model.SiteInfoV2;
import com.vmware.vdi.rest.federation.model.SiteUpdateSpec;
import com.vmware.vdi.rest.federation.model.SiteUpdateSpecV2;
import com.vmware.vdi.rest.federation.util.FederationUtil;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SiteService {

   private static final Logger                          LOGGER = Logger.getLogger(SiteService.class);

   /**
    * The store that deleteSite removes the site record from.
    */
   private final DALObjectStore                         siteStore;
   private final DefaultDALContext                      dalContext;
   private final DALObjectStore                         createSiteStore;
   /**
    * The user home site store, searched by site id when a site is deleted.
    */
   private final DALObjectStore                         uhsStore;
   private final HomeSiteService                        homeSiteService;
   private final PermissionHelper                       permissionHelper;
   /**
    * Assigned at the end of the constructor; the write helpers receive the same instance directly
    * as a parameter.
    */
   private RestEventLogger                              eventLogger;

   // Read operations
   private final SiteReadOperationV1<SiteInfo>         siteReadOperationv1;
   private final SiteReadOperationV2<SiteInfoV2>       siteReadOperationv2;

   // Write Operations
   private final SiteWriteOperationV1<SiteCreateSpec, SiteUpdateSpec, SiteInfo>    siteWriteOperationv1;
   private final SiteWriteOperationV2<SiteCreateSpecV2, SiteUpdateSpecV2, SiteInfoV2> siteWriteOperationv2;

   @Autowired
   public SiteService(DefaultDALContext ctx, HomeSiteService homeSiteService, PermissionHelper permissionHelper,
         RestEventLogger eventLogger) {
      dalContext = ctx;
      siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(ctx);
      createSiteStore = SiteEntityDefinition.SITE_CREATE_ENTITY_DEF.getObjectStore(ctx);
      uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
      this.homeSiteService = homeSiteService;
      this.permissionHelper = permissionHelper;
      // Each version gets its own helper instances, which share only the beans injected here.
      this. siteReadOperationv1 = new SiteReadOperationV1<>(ctx, homeSiteService, permissionHelper);
      this. siteReadOperationv2 = new SiteReadOperationV2<>(ctx, homeSiteService, permissionHelper);

      siteWriteOperationv1 = new SiteWriteOperationV1<>(ctx, homeSiteService, permissionHelper, eventLogger);
      siteWriteOperationv2 = new SiteWriteOperationV2<>(ctx, homeSiteService, permissionHelper, eventLogger);

      this.eventLogger = eventLogger;
   }

   // APIs operating on SiteV1
   public List<SiteInfo> listSites() {
      return this.siteReadOperationv1.listSites();
   }

   public SiteInfo getSite(String id) {
      return this.siteReadOperationv1.getSite(id);
   }

   public String createSite(SiteCreateSpec spec) {
      return this.siteWriteOperationv1.createSite(spec);
   }

   public void updateSite(String id, SiteUpdateSpec spec) {
      // The current site is read through the V1 reader and passed to the writer together with the
      // spec.
      SiteInfo info = this.siteReadOperationv1.getSite(id);
      this.siteWriteOperationv1.updateSite(id, spec, info);
   }

   /**
    * This method deletes the site and all user home sites defined underneath unless any pod is
    * associated with it.
    *
    * @param id
    *           Site id
    */
   public void deleteSite(String id) {
      // The privilege is checked before the federation state, so an unprivileged caller gets the
      // permission error even when federation is not initialized.
      this.permissionHelper.enforcePrivileges("federation.site.delete.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      FederationUtil.enforcePodFederationInitialized();
      // Reads through the V1 reader, which supplies the name for the event and the list of pods
      // that decides whether deletion may go ahead.
      SiteInfo siteInfo = getSite(id);
      String siteName = siteInfo.getName();
      List<String> pods = siteInfo.getPods();
      // check if site is associated with any pod
      if (pods == null || pods.isEmpty()) {
         LOGGER.debug("About to delete Site for Site Id: " + id);
         // Home sites are removed before the site record, and failures there are logged and
         // swallowed inside the helper, so the site is still deleted.
         deleteHomeSitesForSite(id);
         siteStore.deleteByObjectGUID(id);
         // The name was captured before deletion, because the event needs it after the record is
         // gone.
         handleEvents(id, siteName, EventType.VLSI_SITE_DELETE_SUCCESS);
      } else {
         // The pod count is the message argument, e.g. a site with pods ["p1","p2"] gives 2.
         throw new BadPayloadException("federation.site.delete.multiple.pods.error", new Object[] { pods.size() });
      }
   }

   // APIs operating on SiteV2
   public List<SiteInfoV2> listSitesV2() {
      return this.siteReadOperationv2.listSites();
   }

   public SiteInfoV2 getSiteV2(String id) {
      return this.siteReadOperationv2.getSite(id);
   }

   public String createSiteV2(SiteCreateSpecV2 spec) {
      return this.siteWriteOperationv2.createSite(spec);
   }

   public void updateSiteV2(String id, SiteUpdateSpecV2 spec) {
      SiteInfoV2 info = this.siteReadOperationv2.getSite(id);
      this.siteWriteOperationv2.updateSite(id, spec, info);
   }

   /**
    * Builds an EnumMap holding only the site id and name, and hands it to the event logger with
    * the given type.
    */
   private void handleEvents(String id, String name, EventType eventType) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SITE_ID, id);
      attrs.put(EventAttribute.PROP_SITE_NAME, name);
      this.eventLogger.createAndSendEvent(eventType, attrs);

   }

   private void deleteHomeSitesForSite(String id) {
      // Matches user home sites whose SITE_ID equals the site being deleted.
      AttrFilter homeSiteFilter = AttrFilter.Equals(HomeSiteEntityDefinition.SITE_ID, id);
      try (DALObjectStore.DALPagedResult results = uhsStore.filter(homeSiteFilter)) {
         // A Set drops repeated GUIDs; when nothing matches, deleteHomeSites is still called, with
         // an empty set.
         Set<String> homeSiteIds = new HashSet<>();
         try {
            for (DALObjectStore.DALPartialObject uhsPo : results) {
               homeSiteIds.add((String) uhsPo.get(HomeSiteEntityDefinition.OBJECT_GUID));
            }
            homeSiteService.deleteHomeSites(homeSiteIds);
         } catch (Exception ex) {
            LOGGER.error("Could not automatically delete user home site after site deletion", ex);
         }
      }
   }
}
