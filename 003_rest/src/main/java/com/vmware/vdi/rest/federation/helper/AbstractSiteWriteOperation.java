/*
 * Creates and updates federation site records through the data layer as a template for subclasses.
 * Both public methods first enforce the FEDERATED_LDAP_MANAGE privilege and require pod federation
 * to be initialized. They then reject a new name that matches an existing site case-insensitively,
 * run a subclass pre-hook, map the spec onto a partial object, run a post-hook, persist the object
 * and send a success event. Name lookups go through the site read store, while every write goes
 * through the create store. Data layer failures are logged at trace level and rethrown as
 * UnexpectedServerException.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.SiteCreateSpec;
import com.vmware.vdi.rest.federation.model.SiteInfo;
import com.vmware.vdi.rest.federation.model.SiteUpdateSpec;
import com.vmware.vdi.rest.federation.service.HomeSiteService;
import com.vmware.vdi.rest.federation.service.SiteService;
import com.vmware.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractSiteWriteOperation<C extends SiteCreateSpec, U extends SiteUpdateSpec, I extends SiteInfo>
      implements SiteWriteOperation<C, U, I> {

   private static final Logger              LOGGER = Logger.getLogger(SiteService.class);

   /**
    * Backed by the read entity definition and used here only for the duplicate-name lookup.
    */
   private final DALObjectStore             siteStore;
   private final DefaultDALContext          dalContext;
   /**
    * Backed by the create entity definition; it builds, loads and persists the objects in both
    * createSite and updateSite.
    */
   private final DALObjectStore             createSiteStore;
   private final DALObjectStore             uhsStore;
   private final HomeSiteService            homeSiteService;
   private final PermissionHelper           permissionHelper;
   private RestEventLogger                  eventLogger;

   protected AbstractSiteWriteOperation(final DefaultDALContext ctx, final HomeSiteService homeSiteService,
         final PermissionHelper permissionHelper, final RestEventLogger eventLogger) {
      this.dalContext = ctx;
      this.siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(ctx);
      this.createSiteStore = SiteEntityDefinition.SITE_CREATE_ENTITY_DEF.getObjectStore(ctx);
      this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
      this.homeSiteService = homeSiteService;
      this.permissionHelper = permissionHelper;
      this.eventLogger = eventLogger;
   }

   @Override
   public String createSite(final C spec) {
      try {
         final String name = spec.getName();
         // The privilege check runs before the federation check and before any data access, so an
         // unprivileged caller never reaches the store.
         this.permissionHelper.enforcePrivileges("federation.site.create.permission.error", null,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
         FederationUtil.enforcePodFederationInitialized();
         // Runs before the partial object exists, so a clash such as an existing "paris" when
         // creating "Paris" throws EntityAlreadyExistsException and nothing is written.
         checkDuplicatedSiteName(spec.getName());
         LOGGER.debug("About to create a Site with name: " + spec.getName());
         // The new partial object is keyed by the site name from the spec.
         final DALObjectStore.DALPartialObject po = this.createSiteStore.createPartialObject(spec.getName());

         // The pre-hook runs before mapping, so the mapper overwrites any attribute it sets that
         // the spec also maps; the post-hook runs after mapping and can override mapped values.
         preProcessForCreateSite(spec, po);

         // transform spec object to dal model object
         MappingUtils.write(spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, po);

         postProcessForCreateSite(spec, po);

         // The event below is sent only after this call returns, so a failed create produces no
         // success event.
         final String id = this.createSiteStore.createAndGetObjectGUID(po);

         handleEvents(id, name, EventType.VLSI_SITE_CREATE_SUCCESS);

         return id;
      } catch (final DataLayerException e) {
         final String errorMessage = "Unable to create Site";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.site.create.unexpected.error", null, e);
      }
   }

   @Override
   public void updateSite(final String id, final U spec, final I oldSiteInfo) {
      try {
         this.permissionHelper.enforcePrivileges("federation.site.update.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
         FederationUtil.enforcePodFederationInitialized();
         final String existingName = oldSiteInfo.getName();
         final String newName  = spec.getName();
         // This is an exact comparison, so an unchanged name skips the lookup that would otherwise
         // match the site's own record.
         if(!existingName.equals(newName)) {
            checkDuplicatedSiteName(newName);
         }
         // Loads the stored object by GUID so that mapping changes only the attributes the spec
         // writes.
         final DALObjectStore.DALPartialObject po = this.createSiteStore.getByObjectGUID(id);

         preProcessForUpdateSite(spec, po);
         // transform spec object to dal model object
         MappingUtils.write(spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, po);

         postProcessForUpdateSite(spec, po);

         // The object is persisted before the event is built, so the event reports a change that
         // has been stored.
         po.write();
         // The event carries the old name and id, and the diff is taken against oldSiteInfo, not
         // against re-read data.
         handleUpdateEvent(id, spec, existingName, oldSiteInfo);
      } catch (final DataLayerException e) {
         final String errorMessage = "Unable to update Sites";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.site.update.unexpected.error", null, e);
      }
   }

   protected abstract void preProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForUpdateSite(final U spec, final DALObjectStore.DALPartialObject po);

   protected abstract void preProcessForCreateSite(C spec, DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForCreateSite(C spec, DALObjectStore.DALPartialObject po);

   /**
    * Builds the id and name attributes for a single event of the given type.
    */
   private void handleEvents(final String id, final String name, final EventType eventType) {
      final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SITE_ID, id);
      attrs.put(EventAttribute.PROP_SITE_NAME, name);
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   private void handleUpdateEvent(final String id, final U spec, final String exisitngName, final I oldSiteInfo) {
      final EventType eventType =EventType.VLSI_SITE_UPDATE_SUCCESS;
      final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SITE_ID, id);
      attrs.put(EventAttribute.PROP_SITE_NAME, exisitngName);

      final List<String> fieldNames = getListOfAttributes();

      // Compares the prior info with the update spec, limited to the field names from
      // getListOfAttributes.
      final DiffResult diffResult = DiffUtils.diff(oldSiteInfo,
            spec, SiteEntityDefinition.SITE_CREATE_ENTITY_DEF, null, fieldNames, null);
      eventLogger.createAndSendEvents(eventType, attrs, diffResult);
   }

   /**
    * Throws when any site matches the name ignoring case; the paged result is closed by
    * try-with-resources on every path.
    */
   private void checkDuplicatedSiteName(final String name) {

      final AttrFilter filter = AttrFilter.EqualsIgnoreCase(SiteEntityDefinition.AD_SITEINFO_NAME, name);
      try (final DALObjectStore.DALPagedResult pageResult = siteStore.filter(filter)) {
         // At most one record is fetched, because a single match is enough to reject the name.
         if (pageResult.hasMore()) {
            final List<DALObjectStore.DALPartialObject> poList = pageResult.next(1);
            if (!poList.isEmpty()) {
               throw new EntityAlreadyExistsException("federation.site.name.already.exists.error", new Object[] {name});
            }
         }
      }
   }

   /**
    * Returns a new mutable list on each call so that overrides can call super and add field names
    * without affecting other calls.
    */
   protected List<String> getListOfAttributes() {
      return new ArrayList<>();
   }
}
