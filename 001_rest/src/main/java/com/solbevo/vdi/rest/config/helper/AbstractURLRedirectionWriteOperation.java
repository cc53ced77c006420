/*
 * Creates, updates and deletes URL redirection settings in the data layer, either for the local
 * pod or for the global (federated) scope, and then emits audit events. Every write first needs
 * the global configuration privilege, and global scope also needs the federated LDAP privilege and
 * an initialized pod federation. Create and update check that the display name is unique and that
 * the scheme handlers fit the scope. They then map the spec onto a data-layer object, persist it,
 * run a subclass hook and log an event. Data-layer failures are logged at debug level and rethrown
 * as generic server errors.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.URLRedirectionEntityDefinition;
import com.solbevo.vdi.rest.config.model.URLRedirectionCreateSpec;
import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;
import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;
import com.solbevo.vdi.rest.config.model.URLRedirectionGlobalSchemeInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionSchemeInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionUpdateSpec;
import com.solbevo.vdi.rest.inventory.service.ApplicationPoolService;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.GlobalApplicationEntitlementService;
import com.solbevo.vdi.rest.inventory.service.GlobalDesktopEntitlementService;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;

import static com.solbevo.vdi.rest.federation.util.FederationUtil.enforcePodFederationInitialized;
import static com.solbevo.vdi.rest.federation.util.FederationUtil.isPodFederationInitialized;

/**
 * Shared write logic for URL redirection settings, generic over the create spec C, the stored info
 * S and the update spec U. Subclasses supply only the two postprocess hooks, which run after the
 * object is persisted.
 */
abstract class AbstractURLRedirectionWriteOperation<C extends URLRedirectionCreateSpec, S extends URLRedirectionInfo, U extends URLRedirectionUpdateSpec> implements
      URLRedirectionWriteOperation<C, S, U> {

   private static final Logger log = Logger.getLogger(AbstractURLRedirectionReadOperation.class);

   /**
    * Debug log message used whenever a DataLayerException is turned into an
    * UnexpectedServerException.
    */
   private final String UNEXPECTED_ERROR = "Unexpected Error while Writing to Ldap";

   private final PermissionHelper permissionHelper;
   /**
    * The two read-entity stores serve id lookups, display-name filtering, creation and deletion;
    * the two write-entity stores only supply the writable object during an update.
    */
   private final DALObjectStore urlRedirectionsSettingStore;
   private final DALObjectStore urlRedirectionsUpdateStore;
   private final DALObjectStore urlRedirectionsGlobalSettingStore;
   private final DALObjectStore urlRedirectionsGlobalUpdateStore;
   private final RestEventLogger eventLogger;

   private final DesktopPoolService desktopService;
   private final ApplicationPoolService appService;
   private final GlobalDesktopEntitlementService gdeService;
   private final GlobalApplicationEntitlementService gaeService;

   protected AbstractURLRedirectionWriteOperation(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger,
         DesktopPoolService desktopService, ApplicationPoolService appService, GlobalDesktopEntitlementService gdeService,
         GlobalApplicationEntitlementService gaeService) {

      this.permissionHelper = permissionHelper;
      this.urlRedirectionsSettingStore = URLRedirectionEntityDefinition.URL_REDIRECTION_READ_ENTITY.getObjectStore(dalContext);
      this.urlRedirectionsGlobalSettingStore = URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_READ_ENTITY.getObjectStore(dalContext);
      this.urlRedirectionsUpdateStore = URLRedirectionEntityDefinition.URL_REDIRECTION_WRITE_ENTITY.getObjectStore(dalContext);
      this.urlRedirectionsGlobalUpdateStore = URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_WRITE_ENTITY.getObjectStore(dalContext);

      this.eventLogger = eventLogger;
      this.desktopService = desktopService;
      this.appService = appService;
      this.gdeService = gdeService;
      this.gaeService = gaeService;
   }

   /**
    * Runs after po.create() has succeeded and before the created event is sent, so the object id
    * is already assigned.
    */
   protected abstract void postprocessForCreate(C spec, DALPartialObject po);

   /**
    * Runs after po.write() has succeeded and before the updated event is sent.
    */
   protected abstract void postprocessForUpdate(S oldInfo, U updateSpec, DALPartialObject po);

   @Override
   public String createUrlRedirectionSetting(C spec) {
      try {
         URLRedirectionScope scope = null;
         DALPartialObject po = null;
         DALObjectStore dalStore = null;
         DALEntityDefinition dalEntityDefinition = null;
         // Checked before the scope is examined, so a caller without this privilege gets a
         // permission error even for an invalid scope.
         permissionHelper.enforcePrivileges("config.url-redirection.write.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

         scope = spec.getScope();

         if (scope == URLRedirectionScope.LOCAL) {

            dalStore = urlRedirectionsSettingStore;
            dalEntityDefinition = URLRedirectionEntityDefinition.URL_REDIRECTION_WRITE_ENTITY;

         } else if (scope == URLRedirectionScope.GLOBAL) {

            // Global scope needs a second privilege and an initialized federation; both are
            // enforced before any store is touched.
            permissionHelper.enforcePrivileges("config.url-redirection.write.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            enforcePodFederationInitialized();

            dalStore = urlRedirectionsGlobalSettingStore;
            dalEntityDefinition = URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_WRITE_ENTITY;

         } else {

            // A null or unrecognized scope is rejected here, so the validation and mapping below
            // only ever see LOCAL or GLOBAL.
            throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{spec.getScope()});
         }

         // Validation runs after the privilege checks and before the object is created, so a
         // rejected payload leaves nothing behind.
         validateData(spec);
         // Each new setting gets a freshly generated random UUID as its object id.
         po = dalStore.createPartialObject(UUID.randomUUID().toString());

         MappingUtils.write(spec, dalEntityDefinition, po);

         po.create();
         String id = po.getObjectId();
         postprocessForCreate(spec, po);

         String displayName = spec.getDisplayName();
         // Passing a null diff makes the event helper send the created event with only the display
         // name.
         handleEventsForCreateAndUpdate(EventType.VLSI_URL_REDIRECTION_CREATED, null, displayName);

         return id;
      } catch (EntityAlreadyExistsException f) {

         log.debug("Entity Already Exists", f);
         throw new BadPayloadException("config.url-redirection.entity.already.exist.error", new Object[]{spec.getScope()});
      } catch (DataLayerException e) {

         log.debug(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("config.url-redirection.write.unexpected.error", null);
      } catch (ObjectNotFound e) {

         log.debug("the Given Object was not found", e);
         throw new UnexpectedServerException("config.url-redirection.write.unexpected.error", null);
      }
   }


   @Override
   public void updateUrlRedirectionSetting(String id, U updateSpec, S oldInfo) {
      try {
         DALPartialObject po = null;
         DALEntityDefinition dalEntityDefinition = null;

         DiffResult diffResult = null;

         permissionHelper.enforcePrivileges("config.url-redirection.write.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

         if (URLRedirectionScope.LOCAL == oldInfo.getScope()) {

            // The setting is first looked up by id in the read store, and its object id is then
            // used to fetch the writable object from the update store.
            DALPartialObject oldPo = urlRedirectionsSettingStore.get(id);

            po = urlRedirectionsUpdateStore.get(oldPo.getObjectId());

            dalEntityDefinition = URLRedirectionEntityDefinition.URL_REDIRECTION_WRITE_ENTITY;

         } else {

            permissionHelper.enforcePrivileges("config.url-redirection.write.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            enforcePodFederationInitialized();

            DALPartialObject oldPo = urlRedirectionsGlobalSettingStore.get(id);

            po = urlRedirectionsGlobalUpdateStore.get(oldPo.getObjectId());

            dalEntityDefinition = URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_WRITE_ENTITY;
         }


         // The uniqueness query runs only when the name changes ignoring case. Renaming "Foo" to
         // "foo" skips the query, which would otherwise match the setting's own stored name and
         // fail.
         validateUpdateData(updateSpec, !StringUtils.equalsIgnoreCase(oldInfo.getDisplayName(), updateSpec.getDisplayName()), oldInfo.getScope());

         MappingUtils.write(updateSpec, dalEntityDefinition, po);

         // The diff compares the stored info with the update spec and drives the per-attribute
         // update events sent below.
         diffResult = DiffUtils.diff(oldInfo, updateSpec, dalEntityDefinition, null, null, null);

         po.write();

         postprocessForUpdate(oldInfo, updateSpec, po);

         String displayName = updateSpec.getDisplayName();
         handleEventsForCreateAndUpdate(EventType.VLSI_URL_REDIRECTION_UPDATED, diffResult, displayName);

      } catch (DataLayerException e) {

         log.debug(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("config.url-redirection.write.unexpected.error", null);

      } catch (ObjectNotFound e) {

         log.debug("The Given Object was not found", e);
         throw new UnexpectedServerException("config.url-redirection.write.unexpected.error", null);

      }
   }

   @Override
   public void deleteurlRedirectionSetting(String id, S oldInfo) {
      DALPartialObject po;

      String displayName = null;
      URLRedirectionScope scope = null;
      try {


         permissionHelper.enforcePrivileges("config.url-redirection.write.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

         displayName = oldInfo.getDisplayName();
         if (oldInfo.getScope() == URLRedirectionScope.LOCAL) {

            po = urlRedirectionsSettingStore.get(id);
            scope = URLRedirectionScope.LOCAL;
         } else {

            // The federated privilege check here uses the delete-specific error key, unlike create
            // and update.
            permissionHelper.enforcePrivileges("config.url-redirection.delete.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            enforcePodFederationInitialized();

            po = urlRedirectionsGlobalSettingStore.get(id);
            scope = URLRedirectionScope.GLOBAL;
         }

         // The scope is captured from the branch taken so that the event records LOCAL or GLOBAL
         // by name.
         po.delete();

         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_URL_REDIRECTION_DISPLAY_NAME, displayName);
         attrs.put(EventAttribute.PROP_URL_REDIRECTION_SCOPE, scope.name());

         eventLogger.createAndSendEvent(EventType.VLSI_URL_REDIRECTION_DELETED, attrs);

      } catch (DataLayerException e) {

         log.debug(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("config.url-redirection.delete.unexpected.error", null);
      }

   }

   /**
    * A null diffResult sends the created event whatever type is passed. Otherwise the given type
    * is sent together with the diff so that changed attributes are reported.
    */
   private void handleEventsForCreateAndUpdate(EventType type, DiffResult diffResult, String name) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_URL_REDIRECTION_DISPLAY_NAME, name);

      /* For create URL redirection setting */
      if (diffResult == null) {
         eventLogger.createAndSendEvent(EventType.VLSI_URL_REDIRECTION_CREATED, attrs);
      } else {
         /* For update URL redirection setting */
         eventLogger.createAndSendEvents(type, attrs, diffResult);
      }
   }

   /**
    * Rejects any scheme that contains a '?' anywhere. For example, "mailto" passes, while
    * "mailto?x" gives index 6 and is rejected.
    */
   public void validateURLScheme(final String urlScheme) {
      int index = urlScheme.indexOf('?');
      if (index != -1) {
         throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{urlScheme});
      }
   }

   /**
    * Existence check only: the fetched pool is discarded, and ObjectNotFound is turned into a
    * bad-payload error that names the id.
    */
   public void validateApplicationId(String appId) {

      try {
         appService.getApplicationPool(appId);
      } catch (ObjectNotFound e) {

         throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{appId});
      }
   }

   /**
    * Same existence check as above, for desktop pools.
    */
   public void validateDesktopId(String desktopId) {

      try {
         desktopService.getDesktopPool(desktopId);
      } catch (ObjectNotFound e) {

         throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{desktopId});
      }
   }

   /**
    * Same existence check as above, for global application entitlements.
    */
   public void validateGlobalApplicationEntitlementId(String gaeId) {

      try {
         gaeService.getGlobalApplicationEntitlement(gaeId);
      } catch (ObjectNotFound e) {

         throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{gaeId});
      }
   }

   /**
    * Same existence check as above, for global desktop entitlements.
    */
   public void validateGlobalEntitlementId(String geId) {

      try {
         gdeService.getGlobalDesktopEntitlement(geId);
      } catch (ObjectNotFound e) {

         throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{geId});
      }
   }

   /**
    * A null set means there is nothing to validate, and null entries inside the set are skipped.
    */
   private void validateLocalURLSchemeHandler(Set<URLRedirectionSchemeInfo> urlSchemeAndHandlers) {

      if (urlSchemeAndHandlers == null) {
         return;
      }

      Set<String> schemeSet = new HashSet<>();
      for (URLRedirectionSchemeInfo urlSchemeAndHandler : urlSchemeAndHandlers) {

         if (urlSchemeAndHandler == null) {
            continue;
         }

         String schemeName = urlSchemeAndHandler.getUrlScheme();
         // HashSet.add returns false for a repeated scheme, so two entries both named "http" fail
         // on the second one; the comparison is case-sensitive.
         if (!schemeSet.add(schemeName)) {
            throw new BadPayloadException("config.url-redirection.entity.already.exist.error", new Object[]{schemeName});
         }

         validateURLScheme(schemeName);

         URLRedirectionSchemeType type = urlSchemeAndHandler.getType();
         // Only APPLICATION resolves against application pools; any other type, including null, is
         // checked as a desktop pool id.
         if (type == URLRedirectionSchemeType.APPLICATION) {
            String appId = urlSchemeAndHandler.getResourceId();
            validateApplicationId(appId);
         } else {
            String desktopId = urlSchemeAndHandler.getResourceId();
            validateDesktopId(desktopId);
         }
      }
   }


   /**
    * Global counterpart of the local check: duplicate schemes and '?' are rejected in the same
    * way, and resource ids are checked against global entitlements instead of pools.
    */
   private void validateGLobalURLSchemeHandler(Set<URLRedirectionGlobalSchemeInfo> globalURLSchemeAndHandlers) {

      if (globalURLSchemeAndHandlers == null) {
         return;
      }

      Set<String> schemeSet = new HashSet<>();
      for (URLRedirectionGlobalSchemeInfo globalURLSchemeAndHandler : globalURLSchemeAndHandlers) {

         String schemeName = globalURLSchemeAndHandler.getGlobalUrlScheme();
         if (!schemeSet.add(schemeName)) {
            throw new BadPayloadException("config.url-redirection.entity.already.exist.error", new Object[]{schemeName});
         }

         validateURLScheme(schemeName);

         URLRedirectionSchemeType type = globalURLSchemeAndHandler.getType();
         // APPLICATION maps to a global application entitlement; any other type is checked as a
         // global desktop entitlement.
         if (type == URLRedirectionSchemeType.APPLICATION) {

            String gaeId = globalURLSchemeAndHandler.getResourceId();
            validateGlobalApplicationEntitlementId(gaeId);

         } else {

            String geId = globalURLSchemeAndHandler.getResourceId();
            validateGlobalEntitlementId(geId);

         }

      }
   }

   /**
    * Uses a case-insensitive equality filter, so "Docs" clashes with an existing "docs". Any
    * single match in either store rejects the name.
    */
   public void validateDisplayName(String name) {
      AttrFilter nameFilter = AttrFilter.EqualsIgnoreCase(URLRedirectionEntityDefinition.DISPLAY_NAME, name);
      // try-with-resources closes the paged result even when the duplicate exception is thrown.
      try (DALPagedResult results = urlRedirectionsSettingStore.filter(nameFilter)) {
         if (results.hasMore()) {
            throw new BadPayloadException("config.url-redirection.entity.already.exist.error", new Object[]{name});
         }
      }

      // Global settings are searched only once federation is initialized, which keeps names unique
      // across both scopes when global settings can exist.
      if (isPodFederationInitialized()) {
         try (DALPagedResult results = urlRedirectionsGlobalSettingStore.filter(nameFilter)) {
            if (results.hasMore()) {
               throw new BadPayloadException("config.url-redirection.entity.already.exist.error", new Object[]{name});
            }
         }
      }
   }

   /**
    * Each scope accepts only its own scheme set: supplying the other scope's set is rejected
    * whenever it is non-null, even if empty.
    */
   public void validateData(URLRedirectionCreateSpec spec) {

      /* Validating the Display name */
      validateDisplayName(spec.getDisplayName());

      /* Validating the scope and the URLSchemeInfo */
      URLRedirectionScope scope = spec.getScope();
      if (scope == URLRedirectionScope.LOCAL) {

         if (spec.getUrlGlobalSchemeInfo() != null) {
            throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{spec.getUrlGlobalSchemeInfo()});
         }
         Set<URLRedirectionSchemeInfo> urlSchemeAndHandlers = spec.getUrlSchemeInfo();
         validateLocalURLSchemeHandler(urlSchemeAndHandlers);


      } else if (scope == URLRedirectionScope.GLOBAL) {

         if (spec.getUrlSchemeInfo() != null) {
            throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{spec.getUrlSchemeInfo()});
         }
         Set<URLRedirectionGlobalSchemeInfo> globalURLSchemeAndHandlers = spec.getUrlGlobalSchemeInfo();
         validateGLobalURLSchemeHandler(globalURLSchemeAndHandlers);
      }
   }

   /**
    * Same rules as validateData, except that the display name is checked only when isNewName is
    * true, and the scope comes from the stored setting.
    */
   public void validateUpdateData(URLRedirectionUpdateSpec spec, boolean isNewName, URLRedirectionScope scope) {

      /* Validating the Display Name */
      if (isNewName) {
         validateDisplayName(spec.getDisplayName());
      }

      if (scope == URLRedirectionScope.LOCAL) {

         if (spec.getUrlGlobalSchemeInfo() != null) {
            throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{spec.getUrlGlobalSchemeInfo()});
         }

         Set<URLRedirectionSchemeInfo> urlSchemeAndHandlers = spec.getUrlSchemeInfo();
         validateLocalURLSchemeHandler(urlSchemeAndHandlers);

      } else if (scope == URLRedirectionScope.GLOBAL) {

         if (spec.getUrlSchemeInfo() != null) {
            throw new BadPayloadException("config.url-redirection.invalid.value.error", new Object[]{spec.getUrlSchemeInfo()});
         }

         Set<URLRedirectionGlobalSchemeInfo> globalURLSchemeAndHandlers = spec.getUrlGlobalSchemeInfo();
         validateGLobalURLSchemeHandler(globalURLSchemeAndHandlers);
      }
   }

}
