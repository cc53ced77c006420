/*
 * Base for site create and update operations. Each public write first enforces the federated LDAP
 * manage privilege and checks that pod federation is initialized, then rejects a new name that
 * matches an existing site, ignoring case. The spec is written onto a DAL partial object between a
 * subclass pre hook and post hook, so subclasses can prepare attributes before the shared mapping
 * and adjust them after it. A success event is sent only after the store write succeeds. A
 * data-layer failure is logged at trace level and rethrown as an UnexpectedServerException with a
 * message key.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.SiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.model.SiteUpdateSpec;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractSiteWriteOperation<C extends SiteCreateSpec, U extends SiteUpdateSpec, I extends SiteInfo>
      implements SiteWriteOperation<C, U, I> {

   protected static final Logger LOGGER = Logger.getLogger(AbstractSiteWriteOperation.class);

   /**
    * Read-side store, used for the name lookup in checkDuplicatedSiteName and visible to
    * subclasses; writes go through createSiteStore instead.
    */
   protected final DALObjectStore siteStore;

   private final DefaultDALContext dalContext;

   /**
    * Store bound to the create entity definition; both createSite and updateSite load, map and
    * persist site objects through it.
    */
   private final DALObjectStore createSiteStore;

   private final DALObjectStore uhsStore;

   private final HomeSiteService homeSiteService;

   private final PermissionHelper permissionHelper;

   private RestEventLogger eventLogger;

   /**
    * Hooks run around MappingUtils.write on the same partial object: pre sees the object before
    * the spec is mapped, post sees it after, and both run before anything is persisted.
    */
   protected abstract void preProcessForUpdateSite(U spec, DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForUpdateSite(U spec, DALObjectStore.DALPartialObject po);

   protected abstract void preProcessForCreateSite(C spec, DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForCreateSite(C spec, DALObjectStore.DALPartialObject po);

   protected AbstractSiteWriteOperation(DefaultDALContext ctx,
         HomeSiteService homeSiteService, PermissionHelper permissionHelper, RestEventLogger eventLogger) {

      this.dalContext = ctx;
      this.siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(ctx);
      this.createSiteStore = SiteEntityDefinition.SITE_CREATE_ENTITY_DEF.getObjectStore(ctx);
      this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
      this.homeSiteService = homeSiteService;
      this.permissionHelper = permissionHelper;
      this.eventLogger = eventLogger;
   }

   @Override
   public String createSite(C spec) {
      try {
         String name = spec.getName();
         // permission check
         permissionHelper.enforcePrivileges("federation.site.create.permission.error", null,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
         // Runs after the privilege check, so a caller without the privilege gets the permission
         // error even when federation is not set up.
         FederationUtil.enforcePodFederationInitialized();

         checkDuplicatedSiteName(spec.getName());
         LOGGER.debug("About to create a Site with name: " + spec.getName());
         // The partial object is keyed by the spec name and stays in memory until
         // createAndGetObjectGUID persists it and returns the new GUID.
         DALObjectStore.DALPartialObject po = createSiteStore.createPartialObject(spec.getName());
         preProcessForCreateSite(spec, po);
         MappingUtils.write(spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, po);
         postProcessForCreateSite(spec, po);
         String id = createSiteStore.createAndGetObjectGUID(po);
         // Sent only after the GUID comes back, so a failed create never logs a success event.
         handleEvents(id, name, EventType.VLSI_SITE_CREATE_SUCCESS);

         return id;

      } catch (DataLayerException e) {
         // Only DataLayerException is translated here; the original exception is kept as the cause
         // and logged at trace level.
         String errorMessage = "Unable to create Site";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.site.create.unexpected.error", null, e);
      }
   }

   /**
    * Writes straight to the store: it sets the preferred site list, drops the string form of the
    * same attribute so only the list remains, then calls write. It expects an already loaded
    * partial object and checks neither privileges nor federation state.
    */
   public void updatePreferredSites(DALObjectStore.DALPartialObject po, List<String> preferredSites) {
      try {
         po.set(SiteEntityDefinition.AD_PREFERRED_SITES, preferredSites);
         po.remove(SiteEntityDefinition.AD_PREFERRED_SITES_STR);
         po.write();
      } catch (DataLayerException e) {
         String errorMessage = "Unable to update Preferred Sites";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.site.update.preferred.sites.update.error", null, e);
      }
   }

   @Override
   public void updateSite(String id, U spec, I oldSiteInfo) {
      try {
         // permission check
         permissionHelper.enforcePrivileges("federation.site.update.permission.error", null,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
         FederationUtil.enforcePodFederationInitialized();

         String existingName = oldSiteInfo.getName();
         String newName = spec.getName();
         // The duplicate check runs only when the names differ by exact comparison, because
         // keeping the same name would match the site itself and fail.
         if (!existingName.equals(newName)) {
            checkDuplicatedSiteName(newName);
         }
         // Loads the existing object by GUID so the mapped spec overwrites its fields in place;
         // nothing is persisted until po.write below.
         DALObjectStore.DALPartialObject po = createSiteStore.getByObjectGUID(id);
         preProcessForUpdateSite(spec, po);
         MappingUtils.write(spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, po);
         postProcessForUpdateSite(spec, po);
         po.write();
         // Gets the name held before the update and the old info, so the event describes the
         // change from the previous state.
         handleUpdateEvent(id, spec, existingName, oldSiteInfo);

      } catch (DataLayerException e) {
         String errorMessage = "Unable to update Sites";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.site.update.unexpected.error", null, e);
      }
   }

   private void handleEvents(String id, String name, EventType eventType) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SITE_ID, id);
      attrs.put(EventAttribute.PROP_SITE_NAME, name);
      eventLogger.createAndSendEvent(eventType, attrs);

   }

   /**
    * The event carries the site id and its old name. DiffUtils compares oldSiteInfo with the spec
    * over the create entity definition, limited to the names from getListOfAttributes, and
    * createAndSendEvents receives that diff.
    */
   private void handleUpdateEvent(String id, U spec, String existingName, I oldSiteInfo) {
      EventType eventType = EventType.VLSI_SITE_UPDATE_SUCCESS;
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SITE_ID, id);
      attrs.put(EventAttribute.PROP_SITE_NAME, existingName);
      List<String> fieldNames = getListOfAttributes();
      DiffResult diffResult = DiffUtils.diff(oldSiteInfo, spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, null,
            fieldNames, null);
      eventLogger.createAndSendEvents(eventType, attrs, diffResult);

   }

   private void checkDuplicatedSiteName(String name) {

      // The match ignores case, so with an existing "Site-A", creating "site-a" throws
      // EntityAlreadyExistsException carrying "site-a".
      AttrFilter filter = AttrFilter.EqualsIgnoreCase(SiteEntityDefinition.AD_SITEINFO_NAME, name);
      // try-with-resources closes the paged result whether or not the exception is thrown.
      try (DALObjectStore.DALPagedResult pageResult = siteStore.filter(filter)) {
         if (pageResult.hasMore()) {
            // A single fetched object is enough to prove a clash.
            List<DALObjectStore.DALPartialObject> poList = pageResult.next(1);
            if (!poList.isEmpty()) {
               throw new EntityAlreadyExistsException("federation.site.name.already.exists.error", new Object[] { name });
            }
         }
      }
   }

   /**
    * Subclasses may override this to choose which attribute names the update diff compares; the
    * base returns a new empty list on each call.
    */
   protected List<String> getListOfAttributes() {
      return new ArrayList<>();
   }

}
