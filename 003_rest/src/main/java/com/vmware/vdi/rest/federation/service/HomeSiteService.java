/*
 * Serves the REST operations on federated home sites: listing, reading, deleting and resolving
 * them directly against the directory-backed home site store, while V2 reads, all creates and V2
 * updates go to read and write operation objects built in the constructor. Each direct entry point
 * first enforces a folder-level privilege and that pod federation is initialized. Non-root callers
 * are then narrowed to the global desktop and application entitlement IDs they may view, and that
 * list decides which override home sites they see. Deletes run per ID and turn failures into
 * per-item bulk responses, and resolution maps resolved IDs back through getHomeSite, so its
 * checks run again for each result.
 */
package com.vmware.vdi.rest.federation.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalEntitlement;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.CloudAdminAccessException;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.helper.HomeSiteHelper;
import com.vmware.vdi.rest.federation.helper.HomeSiteReadOperation;
import com.vmware.vdi.rest.federation.helper.HomeSiteReadOperationV2;
import com.vmware.vdi.rest.federation.helper.HomeSiteWriteOperation;
import com.vmware.vdi.rest.federation.helper.HomeSiteWriteOperationV1;
import com.vmware.vdi.rest.federation.helper.HomeSiteWriteOperationV2;
import com.vmware.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.vmware.vdi.rest.federation.model.HomeSiteCreateSpecV2;
import com.vmware.vdi.rest.federation.model.HomeSiteInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteInfoV2;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionInfoV2;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.vmware.vdi.rest.federation.model.HomeSiteUpdateSpecV2;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class HomeSiteService {
   private static final Logger LOG = Logger.getLogger(HomeSiteService.class);

   /**
    * Goes only to trace logs on ObjectNotFound; the client instead receives the
    * "federation.home-site.find.error" key.
    */
   private static final String NOT_FOUND_MESSAGE = "Home Site with requested ID was not found";

   /**
    * Backs listHomeSites, getHomeSite and deleteHomeSite; the V2 operations build their own stores
    * from the same DAL context.
    */
   private final DALObjectStore homeSiteStore;
   /**
    * Opened with only the object GUID and global folder DN attributes, which is all that
    * addGlobalDesktopEntitlementIds reads or filters on.
    */
   private final DALObjectStore gdeStore;
   /**
    * Same narrow attribute set as gdeStore, used by addGlobalApplicationEntitlementIds.
    */
   private final DALObjectStore gaeStore;
   private final DalFilterHelper dalFilterHelper;
   private final RestEventLogger restEventLogger;
   private final HomeSiteHelper homeSiteHelper;
   private final PermissionHelper permissionHelper;
   private final ObjectMapper objectMapper;

   /**
    * Handles V2 get, list and resolve, and also supplies the current record that updateHomeSiteV2
    * hands to the write operation.
    */
   private final HomeSiteReadOperation<HomeSiteInfoV2, HomeSiteResolutionSpec, HomeSiteResolutionInfoV2> homeSiteReadOperationV2;
   /**
    * Used only by createHomeSites; its type parameters pair the V1 create spec and info with the
    * V2 update spec.
    */
   private final HomeSiteWriteOperation<HomeSiteUpdateSpecV2, HomeSiteCreateSpec, HomeSiteInfo> homeSiteWriteOperationV1;
   /**
    * Used by createHomeSitesV2 and updateHomeSiteV2.
    */
   private final HomeSiteWriteOperation<HomeSiteUpdateSpecV2, HomeSiteCreateSpecV2, HomeSiteInfoV2> homeSiteWriteOperationV2;

   /**
    * filterHelper, sortingHelper and adService are consumed only by the V2 read operation; the
    * direct V1 paths use dalFilterHelper and the stores built here.
    */
   @Autowired
   public HomeSiteService(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper,
         RestEventLogger restEventLogger, FilterHelper<HomeSiteInfoV2> filterHelper,
         SortingHelper<HomeSiteInfoV2> sortingHelper, HomeSiteHelper homeSiteHelper,
         PermissionHelper permissionHelper, ADUserOrGroupService adService) {

      this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF
            .getObjectStore(defaultDALContext);

      // Restricting the attribute list keeps the per-request entitlement scans small, since only
      // GUIDs and folder DNs are needed.
      this.gdeStore = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.createObjectStore(defaultDALContext,
            AttrDefn.asList(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID, GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN));

      this.gaeStore = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.createObjectStore(defaultDALContext,
            AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID, GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN));

      this.dalFilterHelper = dalFilterHelper;
      this.restEventLogger = restEventLogger;
      this.homeSiteHelper = homeSiteHelper;
      this.permissionHelper = permissionHelper;
      this.objectMapper = new ObjectMapper();
      this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);

      this.homeSiteReadOperationV2 = new HomeSiteReadOperationV2<>(defaultDALContext, dalFilterHelper,
            homeSiteHelper, permissionHelper, filterHelper, sortingHelper, restEventLogger, adService);

      this.homeSiteWriteOperationV1 = new HomeSiteWriteOperationV1<>(defaultDALContext, permissionHelper, restEventLogger,
            homeSiteHelper);

      this.homeSiteWriteOperationV2 = new HomeSiteWriteOperationV2<>(defaultDALContext, permissionHelper, restEventLogger,
            homeSiteHelper);
   }

   /**
    * Lists home sites, applying the request's search filter in the store and then dropping
    * override entries the caller may not view before paging the remainder.
    */
   public List<HomeSiteInfo> listHomeSites() {
      // Fails fast unless the caller holds FEDERATED_LDAP_VIEW on at least one folder, before any
      // directory access.
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "federation.home-site.read.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      List<HomeSiteInfo> homeSiteInfos = new ArrayList<>();

      // Paging settings come from the request context and are handed to the store query together
      // with the search filter.
      DALPagedResultControls dalPagedResultControls = PaginationUtils.buildDALPagedResultControls();

      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

      // Stays null when the query context carries no search filter, and is passed to the store as
      // null in that case.
      AttrFilter attrFilter = null;

      if (searchFilterContext.isPresent()) {
         Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
         attrFilter = this.dalFilterHelper.createDalFilter(baseFilter,
               HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF, HomeSiteInfo.class);
      }

      // A positive check here skips both entitlement scans and the per-item visibility test below.
      boolean isRootAccess = this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      // Non-root callers only see overrides of the global entitlements they can view
      List<String> geIds = new ArrayList<>();

      // Two full directory queries per call, and only for callers without root access.
      if (!isRootAccess) {
         addGlobalDesktopEntitlementIds(geIds);
         addGlobalApplicationEntitlementIds(geIds);
      }

      // Try-with-resources closes the paged result even when mapping a row throws.
      try (DALObjectStore.DALPagedResult dalPagedResult = homeSiteStore.filter(attrFilter, dalPagedResultControls)) {
         for (DALObjectStore.DALPartialObject homeSitePartialObject : dalPagedResult) {
            HomeSiteInfo homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
            // Example: a non-root caller who can view only desktop entitlement d1 keeps every
            // default home site and the override for d1, but loses an override tied to application
            // entitlement a2.
            if (isRootAccess || isHomeSiteAccessibleToCaller(homeSiteInfo, geIds)) {
               homeSiteInfos.add(homeSiteInfo);
            }
         }
      } catch (DataLayerException e) {
         String errorMessage = "Could not read Home Sites";
         // Logged at trace only; the client gets a generic error key with the data-layer exception
         // as cause.
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.home-site.read.unexpected.error", null, e);
      }

      // Paging is applied to the already filtered list, so hidden overrides never count toward
      // page contents.
      return PaginationUtils.handlePaginatedResponse(homeSiteInfos);
   }

   /**
    * Reads one home site by GUID; for an override it also requires view privilege on the specific
    * entitlement it is tied to.
    */
   public HomeSiteInfo getHomeSite(String id) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "federation.home-site.read.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      try {
         DALObjectStore.DALPartialObject homeSitePartialObject = homeSiteStore.getByObjectGUID(id);

         HomeSiteInfo homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);

         // Checks the application entitlement when its ID is set and otherwise the desktop one,
         // matching the order used by isHomeSiteAccessibleToCaller.
         if (HomeSiteHelper.isOverride(homeSiteInfo)) {
            if (homeSiteInfo.getGlobalApplicationEntitlementId() != null) {
               this.permissionHelper.enforcePrivilegesForResourceId(
                     "federation.home-site.override.read.permission.error",
                     new Object[] { homeSiteInfo.getGlobalApplicationEntitlementId() },
                     homeSiteInfo.getGlobalApplicationEntitlementId(), PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                     List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            } else {
               this.permissionHelper.enforcePrivilegesForResourceId(
                     "federation.home-site.override.read.permission.error",
                     new Object[] { homeSiteInfo.getGlobalDesktopEntitlementId() },
                     homeSiteInfo.getGlobalDesktopEntitlementId(), PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                     List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            }
         }

         return homeSiteInfo;
      } catch (ObjectNotFound e) {
         LOG.trace(NOT_FOUND_MESSAGE, e);
         throw new EntityNotFoundException("federation.home-site.find.error", null, id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Could not read Home Site";
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.home-site.read.unexpected.error", null, e);
      }
   }

   /**
    * Delegates entirely to the V2 read operation; none of the checks in getHomeSite run on this
    * path.
    */
   public HomeSiteInfoV2 getHomeSiteV2(String id) {
      return homeSiteReadOperationV2.getHomeSite(id);
   }

   /**
    * MappingUtils.read copies the stored attributes into a fresh HomeSiteInfo according to the
    * home site entity definition.
    */
   private static HomeSiteInfo getHomeSiteInfoFromPartialObject(DALObjectStore.DALPartialObject homeSitePartialObject) {
      HomeSiteInfo homeSiteInfo = new HomeSiteInfo();

      MappingUtils.read(homeSiteInfo, HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF, homeSitePartialObject);

      return homeSiteInfo;
   }

   /**
    * Each ID goes through getHomeSite, so one missing ID or forbidden override throws and aborts
    * the whole resolution call.
    */
   private List<HomeSiteInfo> getHomeSiteInfos(List<String> homeSiteIds) {
      return homeSiteIds.stream().map(this::getHomeSite).collect(Collectors.toList());
   }

   /**
    * The folder-level privilege and federation checks run once for the whole set; per-entitlement
    * checks happen inside deleteHomeSite for each ID.
    */
   public List<BulkItemResponseInfo> deleteHomeSites(Set<String> homeSiteIds) {

      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "federation.home-site.delete.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

      FederationUtil.enforcePodFederationInitialized();

      // Produces one response per ID in the set's iteration order; caught failures on one ID do
      // not stop the others.
      return homeSiteIds.stream().map(this::deleteHomeSite).collect(Collectors.toList());
   }

   /**
    * Site and user names are looked up before deleting because the event sent afterwards needs
    * them and the record is gone by then.
    */
   private BulkItemResponseInfo deleteHomeSite(String id) {
      String globalEntitlementName = null;
      BulkItemResponseInfo bulkItemResponseInfoResult;
      try {
         DALObjectStore.DALPartialObject homeSitePartialObject = homeSiteStore.getByObjectGUID(id);

         String siteId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.SITE_ID);
         String siteName = (String) this.homeSiteHelper.getSitePartialObject(siteId)
               .get(SiteEntityDefinition.AD_SITEINFO_NAME);
         String userOrGroupSid = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.USER_OR_GROUP_SID);
         String userOrGroupName = this.homeSiteHelper.getUserDisplayName(userOrGroupSid);

         // The desktop ID is checked first; a record with neither ID is a default home site, gets
         // no per-entitlement check, and leaves globalEntitlementName null.
         if (homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID) != null) {
            String globalEntitlementId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID);
            this.permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.delete.permission.error",
                  new Object[] { globalEntitlementId },
                  globalEntitlementId, PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                  List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            DALObjectStore.DALPartialObject gdePartialObject = this.homeSiteHelper.getGlobalDesktopEntitlementPartialObject(globalEntitlementId);
            globalEntitlementName = (String) gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.NAME);
            // Only desktop entitlements get the cloud-managed check; the application branch has no
            // equivalent.
            enforceCloudAdminAccess(gdePartialObject);
         } else if (homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID) != null) {
            String globalEntitlementId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID);
            this.permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.delete.permission.error",
                  new Object[] { globalEntitlementId },
                  globalEntitlementId, PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                  List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            globalEntitlementName = (String) this.homeSiteHelper.getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
                  .get(GlobalApplicationEntitlementEntityDefinition.NAME);
         }
         // Reached only after every lookup and privilege check has passed, so any failure above
         // leaves the record in place.
         homeSiteStore.deleteByObjectGUID(id);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(id, HttpStatus.NO_CONTENT);
         // The event is sent after the delete succeeds; a null entitlement name is dropped by
         // handleEvent.
         handleEvent(EventType.VLSI_USER_HOME_SITE_DELETED, userOrGroupName, siteName, globalEntitlementName);
      } catch (CloudAdminAccessException | InsufficientPermissionException e) {
         LOG.error(e.getMessage(), e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), id, HttpStatus.FORBIDDEN);
      } catch (ObjectNotFound e) {
         LOG.trace(NOT_FOUND_MESSAGE, e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo("federation.home-site.find.error", null, id,
               HttpStatus.NOT_FOUND);
      } catch (EntityNotFoundException e) {
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), e.getResourceId(),
               HttpStatus.NOT_FOUND);
      } catch (DataLayerException | UnexpectedServerException e) {
         String errorMessage = "Could not delete Home Site";
         LOG.trace(errorMessage, e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo("federation.home-site.delete.unexpected.error", null, id,
               HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return bulkItemResponseInfoResult;
   }

   /**
    * Delegates to the V1 write operation, which owns validation and per-item results for creates.
    */
   public List<BulkItemResponseInfo> createHomeSites(List<HomeSiteCreateSpec> homeSiteCreateSpecs) {
      return homeSiteWriteOperationV1.createHomeSites(homeSiteCreateSpecs);
   }

   public List<BulkItemResponseInfo> createHomeSitesV2(List<HomeSiteCreateSpecV2> homeSiteCreateSpecs) {
      return homeSiteWriteOperationV2.createHomeSites(homeSiteCreateSpecs);
   }


   /**
    * Resolves home sites for a user in three modes: for a given desktop entitlement, else for a
    * given application entitlement, else for all of the user's effective global entitlements.
    */
   public List<HomeSiteResolutionInfo> resolveHomeSites(HomeSiteResolutionSpec homeSiteResolutionSpec) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "federation.home-site.resolve.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      String userSid = homeSiteResolutionSpec.getUserId();

      // The user ID is validated before any entitlement scan so a bad ID fails without directory
      // queries.
      this.homeSiteHelper.validateUserId(userSid);

      boolean isRootAccess = this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      // Filled even when a specific entitlement is named, because resolveForGlobalEntitlement
      // still tests visibility against it.
      List<String> geIds = new ArrayList<>();

      if (!isRootAccess) {
         addGlobalDesktopEntitlementIds(geIds);
         addGlobalApplicationEntitlementIds(geIds);
      }


      if (homeSiteResolutionSpec.getGlobalDesktopEntitlementId() != null) {
         String gdeId = homeSiteResolutionSpec.getGlobalDesktopEntitlementId();
         // The privilege check on the named entitlement runs before validateGlobalEntitlement
         // looks it up.
         this.permissionHelper.enforcePrivilegesForResourceId(
               "federation.home-site.override.resolve.permission.error",
               new Object[] { gdeId }, gdeId,
               PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
         validateGlobalEntitlement(gdeId, EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT);
         HomeSiteResolutionInfo homeSiteResolutionInfo = resolveForGlobalEntitlement(userSid, gdeId,
               EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT, isRootAccess, geIds);
         // Null means the entitlement is not visible to the caller or the framework resolved
         // nothing, so the result is an empty list.
         if (homeSiteResolutionInfo == null) {
            return Collections.emptyList();
         } else {
            return List.of(homeSiteResolutionInfo);
         }
      } else if (homeSiteResolutionSpec.getGlobalApplicationEntitlementId() != null) {
         String gaeId = homeSiteResolutionSpec.getGlobalApplicationEntitlementId();
         this.permissionHelper.enforcePrivilegesForResourceId(
               "federation.home-site.override.resolve.permission.error",
               new Object[] { gaeId }, gaeId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
         validateGlobalEntitlement(gaeId, EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT);
         HomeSiteResolutionInfo homeSiteResolutionInfo = resolveForGlobalEntitlement(userSid, gaeId,
               EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT, isRootAccess, geIds);
         if (homeSiteResolutionInfo == null) {
            return Collections.emptyList();
         } else {
            return List.of(homeSiteResolutionInfo);
         }
      } else {
         return resolveHomeSitesForUser(userSid, isRootAccess, geIds);
      }

   }

   /**
    * Splits the user's effective entitlements by runtime class, so desktop results always precede
    * application results in the returned list.
    */
   private List<HomeSiteResolutionInfo> resolveHomeSitesForUser(String userSid, boolean isRootAccess, List<String> geIds) {
      Set<GlobalEntitlement> effectiveGlobalEntitlements = this.homeSiteHelper.getEffectiveGlobalEntitlements(userSid);

      // Example: effective entitlements d1, d2 and a1, caller sees d1 and a1, d1 resolves to [h1]
      // and a1 to nothing; the result is one entry for d1.
      List<HomeSiteResolutionInfo> gdeHomeSiteResolutionInfos = effectiveGlobalEntitlements.stream()
            .filter(GlobalDesktopEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(userSid, globalEntitlementId,
                  EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT, isRootAccess, geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

      List<HomeSiteResolutionInfo> gaeHomeSiteResolutionInfos = effectiveGlobalEntitlements.stream()
            .filter(GlobalApplicationEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(userSid, globalEntitlementId,
                  EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT, isRootAccess, geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

      return Stream.concat(gdeHomeSiteResolutionInfos.stream(), gaeHomeSiteResolutionInfos.stream())
            .collect(Collectors.toList());
   }

   /**
    * The looked-up entitlement is discarded; the call exists only for the lookup itself.
    */
   private void validateGlobalEntitlement(String globalEntitlementId, EntitlementType entitlementType) {
      switch (entitlementType) {
         case GLOBAL_DESKTOP_ENTITLEMENT -> this.homeSiteHelper.getGlobalDesktopEntitlement(globalEntitlementId);
         case GLOBAL_APPLICATION_ENTITLEMENT -> this.homeSiteHelper.getGlobalApplicationEntitlement(globalEntitlementId);
         // Reached by NO_ENTITLEMENT, which throws IllegalStateException with the constant's name.
         default -> throw new IllegalStateException(entitlementType.name());
      }
   }

   /**
    * Returns null both for entitlements hidden from a non-root caller and for empty resolutions,
    * which callers filter out or turn into empty lists.
    */
   private HomeSiteResolutionInfo resolveForGlobalEntitlement(String userSid, String globalEntitlementId,
         EntitlementType entitlementType, boolean isRootAccess, List<String> geIds) {

      // The visibility gate runs first, so the framework is never called for entitlements the
      // caller cannot view.
      if (!isRootAccess && !geIds.contains(globalEntitlementId)) {
         return null;
      }

      List<String> resolvedHomeSites = this.homeSiteHelper.callFrameworkResolve(userSid, globalEntitlementId);

      if (resolvedHomeSites == null || resolvedHomeSites.isEmpty()) {
         return null;
      }

      // Resolved IDs are re-read through getHomeSite, re-running its privilege and federation
      // checks for every ID.
      List<HomeSiteInfo> homeSiteInfos = getHomeSiteInfos(resolvedHomeSites);
      HomeSiteResolutionInfo homeSiteResolutionInfo = this.homeSiteHelper.prepareResolutionInfo(homeSiteInfos, userSid);
      // Stamps the entitlement ID into the field that matches its type, since
      // prepareResolutionInfo receives only home sites and the user.
      populateGlobalEntitlement(homeSiteResolutionInfo, globalEntitlementId, entitlementType);
      return homeSiteResolutionInfo;
   }

   /**
    * Builds the event attributes from whichever names are present and sends one event.
    */
   private void handleEvent(EventType eventType, String userOrGroupName,
         String siteName, String globalEntitlementName) {
      Map<EventAttribute, String> eventAttributeMap = Stream.of(
                  new AbstractMap.SimpleEntry<>(EventAttribute.PROP_USER_NAME, userOrGroupName),
                  new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SITE_NAME, siteName),
                  new AbstractMap.SimpleEntry<>(EventAttribute.PROP_GE_NAME, globalEntitlementName))
            .filter(entry -> entry.getValue() != null)
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

      this.restEventLogger.createAndSendEvent(eventType, eventAttributeMap);

   }

   /**
    * Boolean.TRUE.equals treats a missing or null cloud-managed attribute as not cloud-managed, so
    * no cloud admin check runs.
    */
   private static void enforceCloudAdminAccess(DALObjectStore.DALPartialObject gdePartialObject) {
      if (Boolean.TRUE.equals(gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
         CloudAdminUtils.enforceCloudAdminAccess();
      }
   }

   /**
    * Writes the ID into the field matching the entitlement type; NO_ENTITLEMENT throws
    * IllegalStateException.
    */
   private static void populateGlobalEntitlement(HomeSiteResolutionInfo homeSiteResolutionInfo,
         String globalEntitlementId, EntitlementType entitlementType) {
      switch (entitlementType) {
         case GLOBAL_DESKTOP_ENTITLEMENT -> homeSiteResolutionInfo.setGlobalDesktopEntitlementId(globalEntitlementId);
         case GLOBAL_APPLICATION_ENTITLEMENT -> homeSiteResolutionInfo.setGlobalApplicationEntitlementId(globalEntitlementId);
         default -> throw new IllegalStateException(entitlementType.name());
      }
   }

   /**
    * Default home sites (not overrides) are visible to every caller who passed the folder-level
    * check; overrides need their entitlement ID in geIds.
    */
   private boolean isHomeSiteAccessibleToCaller(HomeSiteInfo homeSiteInfo, List<String> geIds) {
      if (HomeSiteHelper.isOverride(homeSiteInfo)) {
         if (homeSiteInfo.getGlobalApplicationEntitlementId() != null) {
            String gaeId = homeSiteInfo.getGlobalApplicationEntitlementId();
            return geIds.contains(gaeId);
         } else {
            String gdeId = homeSiteInfo.getGlobalDesktopEntitlementId();
            return geIds.contains(gdeId);
         }
      }

      return true;
   }

   /**
    * Appends the GUID of every desktop entitlement in folders where the caller has
    * FEDERATED_LDAP_VIEW; the folder restriction comes from the filter the permission helper
    * builds on the folder DN.
    */
   private void addGlobalDesktopEntitlementIds(List<String> geIds) {
      AttrFilter filter = this.permissionHelper.addGlobalFolderPrivilegesToFilter(
            "federation.global-desktop-entitlement.read.permission.error", null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
            GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN, null);
      // Desktop and application IDs share one list, so contains checks on it do not distinguish
      // entitlement types.
      try (DALObjectStore.DALPagedResult pagedResult = gdeStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            geIds.add((String) po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
         }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Global Desktop Entitlements";
         LOG.trace(errorMessage, e);
         // A read failure aborts the calling list or resolve request instead of returning a
         // partial ID list.
         throw new UnexpectedServerException("federation.global-desktop-entitlement.multiple.read.unexpected.error", null, e);
      }
   }

   /**
    * Same scan as addGlobalDesktopEntitlementIds but over application entitlements, appending to
    * the same list.
    */
   private void addGlobalApplicationEntitlementIds(List<String> geIds) {
      AttrFilter filter = this.permissionHelper.addGlobalFolderPrivilegesToFilter(
            "federation.global-application-entitlement.read.permission.error", null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
            GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN, null);
      try (DALObjectStore.DALPagedResult pagedResult = gaeStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            geIds.add((String) po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
         }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Global Application Entitlements";
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.global-application-entitlement.multiple.read.unexpected.error", null, e);
      }
   }

   /**
    * Selects the ID field and lookup in the switches above; both switches throw for
    * NO_ENTITLEMENT.
    */
   enum EntitlementType {
      GLOBAL_DESKTOP_ENTITLEMENT,
      GLOBAL_APPLICATION_ENTITLEMENT,
      NO_ENTITLEMENT
   }

   /**
    * Delegates to the V2 read operation; none of the filtering in listHomeSites applies here.
    */
   public List<HomeSiteInfoV2> listHomeSitesV2() {
      return homeSiteReadOperationV2.listHomeSites();
   }

   /**
    * Reads the current record first so the write operation receives the existing state, and any
    * failure of that read stops the update before anything is written.
    */
   public void updateHomeSiteV2(String id, HomeSiteUpdateSpecV2 homeSiteUpdateSpecV2) {
      var info = homeSiteReadOperationV2.getHomeSite(id);
      homeSiteWriteOperationV2.updateHomeSite(id, homeSiteUpdateSpecV2, info);
   }

   /**
    * Delegates to the V2 read operation, separately from the checks and entitlement scans in
    * resolveHomeSites.
    */
   public List<HomeSiteResolutionInfoV2> resolveHomeSitesV2(HomeSiteResolutionSpec homeSiteResolutionSpec) {
      return homeSiteReadOperationV2.resolveHomeSites(homeSiteResolutionSpec);
   }
}
