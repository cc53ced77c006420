/*
 * Lists, reads, deletes, creates and resolves Home Site records held in an LDAP-backed data store,
 * mapping them to REST models. The version 1 list, get, delete and resolve paths are implemented
 * here, while create calls and all version 2 calls are handed to read and write operation objects
 * built in the constructor. Each version 1 entry point first requires a privilege on at least one
 * folder and an initialized pod federation, then checks whether the caller has root-level access.
 * Callers without it see only plain Home Sites and overrides whose global entitlement ID appears
 * among the entitlements their folder privileges let them read. Paging, filtering and sorting
 * input and the total count travel through the per-request QueryContextHolder.
 */
package com.solbevo.vdi.rest.federation.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.helper.HomeSiteHelper;
import com.solbevo.vdi.rest.federation.helper.HomeSiteReadOperation;
import com.solbevo.vdi.rest.federation.helper.HomeSiteReadOperationV2;
import com.solbevo.vdi.rest.federation.helper.HomeSiteWriteOperation;
import com.solbevo.vdi.rest.federation.helper.HomeSiteWriteOperationV1;
import com.solbevo.vdi.rest.federation.helper.HomeSiteWriteOperationV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpecV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteUpdateSpecV2;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class HomeSiteService
{

   private static final Logger LOG = Logger.getLogger(HomeSiteService.class);

   /**
    * Used only as the trace log message when a lookup by ID fails; clients receive the error key
    * instead.
    */
   private static final String NOT_FOUND_MESSAGE = "Home Site with requested ID was not found";

   /**
    * Home Site records: read by list and get, and removed by deleteByObjectGUID.
    */
   private final DALObjectStore homeSiteStore;

   /**
    * Opened with only the GUID and folder DN attributes, which is all that is needed to collect
    * the IDs of global desktop entitlements the caller may see.
    */
   private final DALObjectStore gdeStore;

   /**
    * Same as gdeStore, but for global application entitlements.
    */
   private final DALObjectStore gaeStore;

   private final DalFilterHelper dalFilterHelper;

   private final RestEventLogger restEventLogger;

   private final HomeSiteHelper homeSiteHelper;

   private final PermissionHelper permissionHelper;

   /**
    * Typed for HomeSiteInfoV2 but also applied to version 1 HomeSiteInfo lists through raw casts
    * in filterSortAndPaginate.
    */
   private final FilterHelper<HomeSiteInfoV2> filterHelper;

   private final SortingHelper<HomeSiteInfoV2> sortingHelper;

   private final ObjectMapper objectMapper;

   /**
    * Serves every version 2 read: get, list and resolve.
    */
   private final HomeSiteReadOperation<HomeSiteInfoV2, HomeSiteResolutionSpec, HomeSiteResolutionInfoV2> homeSiteReadOperationV2;

   /**
    * Version 1 writes take HomeSiteCreateSpec and produce HomeSiteInfo; version 2 writes take
    * HomeSiteCreateSpecV2 and produce HomeSiteInfoV2.
    */
   private final HomeSiteWriteOperation<HomeSiteUpdateSpecV2, HomeSiteCreateSpec, HomeSiteInfo> homeSiteWriteOperationV1;

   private final HomeSiteWriteOperation<HomeSiteUpdateSpecV2, HomeSiteCreateSpecV2, HomeSiteInfoV2> homeSiteWriteOperationV2;

   /**
    * adService and fspHelper are not kept as fields; they are passed only to the version 2 read
    * operation.
    */
   @Autowired
   public HomeSiteService(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, RestEventLogger restEventLogger,
      FilterHelper<HomeSiteInfoV2> filterHelper, SortingHelper<HomeSiteInfoV2> sortingHelper, HomeSiteHelper homeSiteHelper,
      PermissionHelper permissionHelper, ADUserOrGroupService adService, FSPHelper fspHelper) {
      this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
      // The attribute list limits what each entitlement entry loads to the GUID and folder DN read
      // by addGlobalDesktopEntitlementIds and addGlobalApplicationEntitlementIds.
      this.gdeStore = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT
         .createObjectStore(defaultDALContext, AttrDefn.asList(new AttrDefn[] { GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID,
            GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN }));
      this.gaeStore = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.createObjectStore(
         defaultDALContext, AttrDefn.asList(new AttrDefn[] { GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID,
            GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN }));
      this.dalFilterHelper = dalFilterHelper;
      this.restEventLogger = restEventLogger;
      this.homeSiteHelper = homeSiteHelper;
      this.permissionHelper = permissionHelper;
      this.filterHelper = filterHelper;
      this.sortingHelper = sortingHelper;
      this.objectMapper = new ObjectMapper();
      this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);

      // Receives the same helper instances as this service, so version 1 and version 2 share one
      // filter, sort and permission setup.
      this.homeSiteReadOperationV2 = new HomeSiteReadOperationV2<>(defaultDALContext, dalFilterHelper, homeSiteHelper, permissionHelper,
         filterHelper, sortingHelper, restEventLogger, adService, fspHelper);

      this.homeSiteWriteOperationV1 = new HomeSiteWriteOperationV1<>(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);
      this.homeSiteWriteOperationV2 = new HomeSiteWriteOperationV2<>(defaultDALContext, permissionHelper, restEventLogger, homeSiteHelper);

   }

   /**
    * Returns the page of Home Sites visible to the caller after privilege pruning, then search
    * filter, sort and pagination from the request context.
    */
   public List<HomeSiteInfo> listHomeSites() {

      // Rejects the request up front unless the caller holds federated view on at least one
      // folder.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "federation.home-site.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      List<HomeSiteInfo> homeSiteInfos = new ArrayList<>();

      // Without a folder argument this checks for the privilege at root level; root callers see
      // every Home Site, so collecting entitlement IDs is skipped and geIds stays empty.
      boolean isRootAccess = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      List<String> geIds = new ArrayList<>();

      // Desktop and application entitlement IDs go into one list, since
      // isHomeSiteAccessibleToCaller looks up whichever single ID an override carries.
      if (!isRootAccess) {
         addGlobalDesktopEntitlementIds(geIds);
         addGlobalApplicationEntitlementIds(geIds);
      }

      // try-with-resources closes the paged result even when mapping or the data layer throws
      // mid-iteration.
      try (DALObjectStore.DALPagedResult dalPagedResult = this.homeSiteStore.list()) {
         for (DALObjectStore.DALPartialObject homeSitePartialObject : dalPagedResult) {
            HomeSiteInfo homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
            // Example: for a non-root caller whose geIds holds only desktop entitlement A, an
            // override for A is kept, an override for application entitlement B is dropped, and a
            // Home Site with no entitlement is kept.
            if (!isRootAccess && !isHomeSiteAccessibleToCaller(homeSiteInfo, geIds)) {
               continue; // Filter out Home Sites attached to entitlements user does not have access to
            }
            homeSiteInfos.add(homeSiteInfo);
         }
      } catch (DataLayerException e) {
         String errorMessage = "Could not read Home Sites";
         LOG.trace(errorMessage, e);
         // The data layer cause is kept only in the trace log and exception chain; the client sees
         // a generic read error key.
         throw new UnexpectedServerException("federation.home-site.read.unexpected.error", null, e);
      }

      // Pruning happens before filtering, so the total count and pages reflect only sites the
      // caller may see.
      return filterSortAndPaginate(homeSiteInfos);
   }

   /**
    * The double cast through raw Predicate and Comparator lets helpers typed for HomeSiteInfoV2
    * run over HomeSiteInfo; generics are erased, so the cast itself checks nothing.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private List<HomeSiteInfo> filterSortAndPaginate(List<HomeSiteInfo> homeSiteInfos) {
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      // If no filter provided, apply a filter that does not filter anything
      Predicate<HomeSiteInfo> filter = homeSiteInfo -> true;
      // A filter is built only when the request carries a search context and that context has a
      // non-null filter expression.
      if (searchFilterContext.isPresent() && searchFilterContext.get().getFilter() != null) {
         filter = (Predicate<HomeSiteInfo>) (Predicate) filterHelper.createFilter(searchFilterContext.get().getFilter());
      }
      // A comparator is always created from the sorting context, whether or not the request asked
      // for sorting.
      Comparator<HomeSiteInfo> sorter =
         (Comparator<HomeSiteInfo>) (Comparator) sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
      List<HomeSiteInfo> infos = homeSiteInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
      // The total is the count after filtering but before paging, so a client asking for page 2 of
      // 10 over 35 matches still sees 35.
      QueryContextHolder.setTotalCount(infos.size());
      LOG.trace("Total Home Sites after filtering and sorting: {}", infos.size());
      return PaginationUtils.handlePaginatedResponse(infos);
   }

   /**
    * Loads one Home Site by GUID; overrides also need view privilege on their own entitlement,
    * plain Home Sites only the folder-level check.
    */
   public HomeSiteInfo getHomeSite(String id) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "federation.home-site.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      try {
         DALObjectStore.DALPartialObject homeSitePartialObject = this.homeSiteStore.getByObjectGUID(id);
         HomeSiteInfo homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
         // Plain Home Sites return after the folder-level check already done at the top.
         if (HomeSiteHelper.isOverride(homeSiteInfo)) {
            // Check privileges if it is an override
            if (homeSiteInfo.getGlobalApplicationEntitlementId() != null) {
               permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.read.permission.error",
                  new Object[] { homeSiteInfo.getGlobalApplicationEntitlementId() },
                  homeSiteInfo.getGlobalApplicationEntitlementId(),
                  PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                  List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            } else {
               permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.read.permission.error",
                  new Object[] { homeSiteInfo.getGlobalDesktopEntitlementId() },
                  homeSiteInfo.getGlobalDesktopEntitlementId(),
                  PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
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
    * All lookup and permission logic for version 2 lives in the read operation.
    */
   public HomeSiteInfoV2 getHomeSiteV2(String id) {
      return homeSiteReadOperationV2.getHomeSite(id);
   }

   /**
    * MappingUtils copies the attributes named in HOME_SITE_ENTITY_DEF from the store entry into a
    * new HomeSiteInfo.
    */
   private static HomeSiteInfo getHomeSiteInfoFromPartialObject(DALObjectStore.DALPartialObject homeSitePartialObject) {
      HomeSiteInfo homeSiteInfo = new HomeSiteInfo();
      MappingUtils.read(homeSiteInfo, HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF, homeSitePartialObject);
      return homeSiteInfo;
   }

   /**
    * Each ID goes through the full getHomeSite, so its privilege and federation checks repeat per
    * ID and the first failure aborts the whole list.
    */
   private List<HomeSiteInfo> getHomeSiteInfos(List<String> homeSiteIds) {
      return homeSiteIds.stream().map(this::getHomeSite).collect(Collectors.toList());
   }

   /**
    * The manage privilege and federation check apply once to the whole batch and throw; after that
    * each ID is deleted on its own, with one response per ID in the set's iteration order.
    */
   public List<BulkItemResponseInfo> deleteHomeSites(Set<String> homeSiteIds) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "federation.home-site.delete.permission.error",
         null,
         null,
         List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

      FederationUtil.enforcePodFederationInitialized();
      return homeSiteIds.stream().map(this::deleteHomeSite).collect(Collectors.toList());
   }

   /**
    * Reads the record first so the site, user and entitlement names for the audit event are
    * captured before the entry is gone, then checks entitlement privileges, deletes, and sends the
    * event.
    */
   private BulkItemResponseInfo deleteHomeSite(String id) {
      BulkItemResponseInfo bulkItemResponseInfoResult;
      String globalEntitlementName = null;
      try {
         DALObjectStore.DALPartialObject homeSitePartialObject = this.homeSiteStore.getByObjectGUID(id);
         // The site and user names are resolved before any permission check, so a lookup failure
         // here is reported even for callers who would be refused.
         String siteId = homeSitePartialObject.get(HomeSiteEntityDefinition.SITE_ID);
         String siteName =
            homeSiteHelper.getSitePartialObject(siteId).get(SiteEntityDefinition.AD_SITEINFO_NAME);
         String userOrGroupSid = homeSitePartialObject.get(HomeSiteEntityDefinition.USER_OR_GROUP_SID);
         String userOrGroupName = homeSiteHelper.getUserDisplayName(userOrGroupSid);
         // A desktop entitlement ID is checked before an application one; a record with neither is
         // a plain Home Site and needs only the batch-level privilege.
         if (homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID) != null) {
            String globalEntitlementId = homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID);
            permissionHelper.enforcePrivilegesForResourceId(
               "federation.home-site.override.delete.permission.error",
               new Object[] { globalEntitlementId },
               globalEntitlementId,
               PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            DALObjectStore.DALPartialObject gdePartialObject =
               homeSiteHelper.getGlobalDesktopEntitlementPartialObject(globalEntitlementId);
            globalEntitlementName = gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.NAME);
            // Only Cloud admin can delete cloud managed entitlement Home Site
            enforceCloudAdminAccess(gdePartialObject);
         } else if (homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID) != null) {
            String globalEntitlementId = homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID);
            permissionHelper.enforcePrivilegesForResourceId(
               "federation.home-site.override.delete.permission.error",
               new Object[] { globalEntitlementId },
               globalEntitlementId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            globalEntitlementName = homeSiteHelper.getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
               .get(GlobalApplicationEntitlementEntityDefinition.NAME);
         }
         // The delete runs only after every check above has passed, so a refused item leaves the
         // record in place.
         this.homeSiteStore.deleteByObjectGUID(id);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(id, HttpStatus.NO_CONTENT);
         // For a plain Home Site globalEntitlementName is still null and handleEvent leaves it out
         // of the event.
         handleEvent(EventType.VLSI_USER_HOME_SITE_DELETED, userOrGroupName, siteName, globalEntitlementName);
      } catch (CloudAdminAccessException | InsufficientPermissionException e) {
         LOG.error(e.getMessage(), e);
         // Let's not override the error information
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), id, HttpStatus.FORBIDDEN);
      } catch (ObjectNotFound e) {
         LOG.trace(NOT_FOUND_MESSAGE, e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo("federation.home-site.find.error",
            null, id, HttpStatus.NOT_FOUND);
      } catch (EntityNotFoundException e) {
         // Let's not override the error information
         bulkItemResponseInfoResult =
            new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), e.getResourceId(), HttpStatus.NOT_FOUND);
      } catch (DataLayerException | UnexpectedServerException e) {
         String errorMessage = "Could not delete Home Site";
         LOG.trace(errorMessage, e);
         bulkItemResponseInfoResult =
            new BulkItemResponseInfo("federation.home-site.delete.unexpected.error", null, id,
               HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return bulkItemResponseInfoResult;
   }

   /**
    * Version 1 creation is handled entirely by the write operation.
    */
   public List<BulkItemResponseInfo> createHomeSites(List<HomeSiteCreateSpec> homeSiteCreateSpecs) {
      return this.homeSiteWriteOperationV1.createHomeSites(homeSiteCreateSpecs);
   }

   public List<BulkItemResponseInfo> createHomeSitesV2(List<HomeSiteCreateSpecV2> homeSiteCreateSpecs) {
      return this.homeSiteWriteOperationV2.createHomeSites(homeSiteCreateSpecs);
   }

   /**
    * Resolves the Home Site a user lands on, either for one given entitlement or for every
    * entitlement the user effectively holds; a desktop entitlement ID wins if both IDs are set.
    */
   public List<HomeSiteResolutionInfo> resolveHomeSites(HomeSiteResolutionSpec homeSiteResolutionSpec) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "federation.home-site.resolve.permission.error",
         null,
         null,
         List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      FederationUtil.enforcePodFederationInitialized();

      String userSid = homeSiteResolutionSpec.getUserId();
      // The user ID is validated before any entitlement work so a bad SID fails the request early.
      homeSiteHelper.validateUserId(userSid);

      // Same root-level check and entitlement ID collection as listHomeSites.
      boolean isRootAccess = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      List<String> geIds = new ArrayList<>();

      if (!isRootAccess) {
         addGlobalDesktopEntitlementIds(geIds);
         addGlobalApplicationEntitlementIds(geIds);
      }

      if (homeSiteResolutionSpec.getGlobalDesktopEntitlementId() != null) {
         String gdeId = homeSiteResolutionSpec.getGlobalDesktopEntitlementId();
         // An explicitly named entitlement must be viewable by the caller, otherwise the request
         // fails instead of returning an empty list.
         permissionHelper.enforcePrivilegesForResourceId(
            "federation.home-site.override.resolve.permission.error",
            new Object[]{gdeId},
            gdeId,
            PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
            List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
         // For avoiding any surprises, ensure global entitlement exists.
         validateGlobalEntitlement(gdeId, EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT);
         HomeSiteResolutionInfo homeSiteResolutionInfo = resolveForGlobalEntitlement(
            userSid,
            gdeId,
            EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT,
            isRootAccess,
            geIds);
         // Null means nothing resolved or the entitlement is outside geIds, which the API reports
         // as an empty list rather than an error.
         if (homeSiteResolutionInfo == null) {
            return Collections.emptyList();
         }
         return List.of(homeSiteResolutionInfo);
      } else if (homeSiteResolutionSpec.getGlobalApplicationEntitlementId() != null) {
         String gaeId = homeSiteResolutionSpec.getGlobalApplicationEntitlementId();
         permissionHelper.enforcePrivilegesForResourceId(
            "federation.home-site.override.resolve.permission.error",
            new Object[]{gaeId},
            gaeId,
            PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
            List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
         // For avoiding any surprises, ensure global entitlement exists.
         validateGlobalEntitlement(gaeId, EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT);
         HomeSiteResolutionInfo homeSiteResolutionInfo = resolveForGlobalEntitlement(
            userSid,
            gaeId,
            EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT,
            isRootAccess,
            geIds);
         if (homeSiteResolutionInfo == null) {
            return Collections.emptyList();
         }
         return List.of(homeSiteResolutionInfo);
      } else {
         // Use case when Global Entitlement is not provided. Find out Home Sites for a user across global entitlements.
         return resolveHomeSitesForUser(userSid, isRootAccess, geIds);
      }
   }

   /**
    * Entitlements the caller cannot see are silently dropped here, unlike the explicit-entitlement
    * branches which fail on missing privileges.
    */
   private List<HomeSiteResolutionInfo> resolveHomeSitesForUser(
      String userSid,
      boolean isRootAccess,
      List<String> geIds) {

      Set<GlobalEntitlement> effectiveGlobalEntitlements = homeSiteHelper.getEffectiveGlobalEntitlements(userSid);
      // Example: a user holding desktop entitlements D1 and D2 and application entitlement A1,
      // where only D2 resolves, yields the D2 result; desktop results always come before
      // application results.
      List<HomeSiteResolutionInfo> gdeHomeSiteResolutionInfos =
         effectiveGlobalEntitlements.stream()
            .filter(GlobalDesktopEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(
               userSid,
               globalEntitlementId,
               EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT,
               isRootAccess, geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

      List<HomeSiteResolutionInfo> gaeHomeSiteResolutionInfos =
         effectiveGlobalEntitlements.stream()
            .filter(GlobalApplicationEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(
               userSid,
               globalEntitlementId,
               EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT,
               isRootAccess,
               geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
      return Stream.concat(gdeHomeSiteResolutionInfos.stream(), gaeHomeSiteResolutionInfos.stream())
         .collect(Collectors.toList());
   }

   /**
    * The looked-up entitlement is discarded; the call runs only for its lookup of the entitlement.
    * NO_ENTITLEMENT reaches the default branch and throws IllegalStateException.
    */
   private void validateGlobalEntitlement(String globalEntitlementId, EntitlementType entitlementType) {
      switch (entitlementType) {
         case GLOBAL_DESKTOP_ENTITLEMENT -> homeSiteHelper.getGlobalDesktopEntitlement(globalEntitlementId);
         case GLOBAL_APPLICATION_ENTITLEMENT -> homeSiteHelper.getGlobalApplicationEntitlement(globalEntitlementId);
         default -> throw new IllegalStateException(entitlementType.name());
      }
   }

   // Returns null when the caller has no access to the entitlement or no Home Site resolves.
   private HomeSiteResolutionInfo resolveForGlobalEntitlement(
      String userSid,
      String globalEntitlementId,
      EntitlementType entitlementType,
      boolean isRootAccess,
      List<String> geIds) {

      // Only non-root callers are limited by geIds; the result is null instead of an exception so
      // the bulk path can skip the entitlement.
      if (!isRootAccess && !geIds.contains(globalEntitlementId)) {
         return null;
      }
      // The helper returns Home Site IDs; null and empty are both treated as no resolution.
      List<String> resolvedHomeSites = homeSiteHelper.callFrameworkResolve(userSid, globalEntitlementId);
      if (resolvedHomeSites == null || resolvedHomeSites.isEmpty()) {
         return null;
      }
      // Each resolved ID is reloaded through getHomeSite, so its override privilege check applies
      // and a missing ID throws out of the whole resolve.
      List<HomeSiteInfo> homeSiteInfos = getHomeSiteInfos(resolvedHomeSites);
      HomeSiteResolutionInfo homeSiteResolutionInfo = homeSiteHelper.prepareResolutionInfo(homeSiteInfos, userSid);
      // The entitlement ID is set on the result according to its type, since the helper builds the
      // info from Home Sites and the user alone.
      populateGlobalEntitlement(homeSiteResolutionInfo, globalEntitlementId, entitlementType);
      return homeSiteResolutionInfo;
   }

   /**
    * Null values are dropped before collecting because Collectors.toMap throws
    * NullPointerException on a null value; the event then simply lacks that attribute.
    */
   private void handleEvent(EventType eventType, String userOrGroupName, String siteName, String globalEntitlementName) {
      Map<EventAttribute, String> eventAttributeMap = Stream.of(
            new AbstractMap.SimpleEntry<>(EventAttribute.PROP_USER_NAME, userOrGroupName),
            new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SITE_NAME, siteName),
            new AbstractMap.SimpleEntry<>(EventAttribute.PROP_GE_NAME, globalEntitlementName)).filter(entry -> entry.getValue() != null)
         .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
      restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
   }

   private static void
      enforceCloudAdminAccess(DALObjectStore.DALPartialObject gdePartialObject) {
      // Boolean.TRUE.equals treats a missing or null attribute as not cloud-managed, so only
      // entitlements explicitly flagged require cloud admin access.
      if (Boolean.TRUE
         .equals(gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
         CloudAdminUtils.enforceCloudAdminAccess();
      }
   }

   /**
    * NO_ENTITLEMENT is not handled by validateGlobalEntitlement or populateGlobalEntitlement; both
    * throw IllegalStateException for it.
    */
   enum EntitlementType {
      GLOBAL_DESKTOP_ENTITLEMENT,
      GLOBAL_APPLICATION_ENTITLEMENT,
      NO_ENTITLEMENT
   }

   /**
    * Records which kind of entitlement the resolution was for by setting exactly one of the two ID
    * fields.
    */
   private static void populateGlobalEntitlement(
      HomeSiteResolutionInfo homeSiteResolutionInfo,
      String globalEntitlementId,
      EntitlementType entitlementType) {
      switch (entitlementType) {
         case GLOBAL_DESKTOP_ENTITLEMENT -> homeSiteResolutionInfo.setGlobalDesktopEntitlementId(globalEntitlementId);
         case GLOBAL_APPLICATION_ENTITLEMENT ->
            homeSiteResolutionInfo.setGlobalApplicationEntitlementId(globalEntitlementId);
         default -> throw new IllegalStateException(entitlementType.name());
      }
   }

   /**
    * Mirrors getHomeSite: an override is checked on its application entitlement ID if set, else on
    * its desktop entitlement ID; a plain Home Site is always visible.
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
      } else {
         return true;
      }
   }

   /**
    * Appends to the caller's list rather than returning a new one; duplicates are not removed and
    * lookups on the list are linear.
    */
   private void addGlobalDesktopEntitlementIds(List<String> geIds) {
      // The filter limits desktop entitlements to those whose folder DN is in a folder where the
      // caller holds federated view.
      AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter(
         "federation.global-desktop-entitlement.read.permission.error",
         null,
         Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
         GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN,
         null);
      // try-with-resources closes the paged result on both normal exit and data layer failure.
      try (DALObjectStore.DALPagedResult pagedResult = this.gdeStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            geIds.add(po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
         }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Global Desktop Entitlements";
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException(
            "federation.global-desktop-entitlement.multiple.read.unexpected.error",
            null,
            e);
      }
   }

   /**
    * Same as addGlobalDesktopEntitlementIds but over global application entitlements, appending to
    * the same list.
    */
   private void addGlobalApplicationEntitlementIds(List<String> geIds) {
      AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter(
         "federation.global-application-entitlement.read.permission.error",
         null,
         Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
         GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN,
         null);
      try (DALObjectStore.DALPagedResult pagedResult = this.gaeStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            geIds.add(po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
         }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Global Application Entitlements";
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException(
            "federation.global-application-entitlement.multiple.read.unexpected.error",
            null,
            e);
      }
   }

   // V2 APIs

   public List<HomeSiteInfoV2> listHomeSitesV2() {
      return homeSiteReadOperationV2.listHomeSites();
   }

   /**
    * Reading first applies the version 2 read checks and fails for a missing ID before any write,
    * then hands the current state to the write operation.
    */
   public void updateHomeSiteV2(String id, HomeSiteUpdateSpecV2 homeSiteUpdateSpecV2) {
      HomeSiteInfoV2 info = homeSiteReadOperationV2.getHomeSite(id);
      homeSiteWriteOperationV2.updateHomeSite(id, homeSiteUpdateSpecV2, info);
   }

   /**
    * Resolution for version 2 is handled entirely by the read operation, including its own
    * permission checks.
    */
   public List<HomeSiteResolutionInfoV2> resolveHomeSitesV2(HomeSiteResolutionSpec homeSiteResolutionSpec) {
      return homeSiteReadOperationV2.resolveHomeSites(homeSiteResolutionSpec);
   }
}
