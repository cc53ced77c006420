/*
 * Serves the REST operations on application icons: listing, single lookup, bulk fetch of icons and
 * their hashes for local application pools or global application entitlements, creation and
 * deletion. Every public method enforces a POOL_VIEW or POOL_MANAGEMENT privilege before it reads
 * or writes icon data. Most methods then build an AttrFilter, run it against one of the object
 * stores set up in the constructor, and map each returned partial object to an info model. Pool
 * and entitlement ids sent by the caller are turned into DNs by listing every pool or entitlement
 * into an id-to-DN map, and icons are then matched on their DN attribute. Request-scoped query
 * state (search filter, pagination, total count) is read from and written to QueryContextHolder,
 * and data-layer failures become REST exceptions through private handlers that always throw.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.ApplicationIconEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconBulkGetSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconCreateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconEnums.IconSource;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconHashInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationIconFetchSpec;
import com.solbevo.vdi.rest.inventory.util.ApplicationIconUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to handle Application Icons
 */
@Service
public class ApplicationIconService {
   private static final Logger     LOGGER             = Logger.getLogger(ApplicationIconService.class);
   /**
    * Suffix joined to the MD5 hex digest of the icon data in createApplicationIcon, so the same
    * data always yields the same hash key for the duplicate lookup.
    */
   private static final String     ICON_SOURCE_STORED = "broker";

   /**
    * Store for the icon read entity, used by list, get, custom-list and bulk icon fetch, and by
    * delete to load the icon before removing it.
    */
   private final DALObjectStore    readObjectStore;
   /**
    * Read only by fetchApplicationIconHashes.
    */
   private final DALObjectStore    hashObjectStore;
   /**
    * Used only by createApplicationIcon to build and persist new icon objects.
    */
   private final DALObjectStore    writeObjectStore;
   /**
    * Pool store built with the OBJECT_GUID attribute list. It checks that a pool exists and lists
    * all pools when ids are mapped to DNs.
    */
   private final DALObjectStore    appPoolObjectStore;

   // Global object stores
   private final DALObjectStore    globalReadObjectStore;
   /**
    * Read only by fetchGlobalApplicationIconHashes.
    */
   private final DALObjectStore    globalHashObjectStore;
   /**
    * Global entitlement store built with the OBJECT_GUID attribute list. It is listed in
    * prepareGaeIdToDNMap to map entitlement ids to DNs.
    */
   private final DALObjectStore    gaeObjectStore;

   // Utils and helpers
   private final PermissionHelper  permissionHelper;
   /**
    * Looks up an existing icon id by its hash before a new icon is created.
    */
   private final ApplicationIconUtil iconUtil;
   private final RestEventLogger   eventLogger;
   /**
    * Turns a request search filter into a predicate, which filter() applies in memory.
    */
   private final FilterHelper<ApplicationIconInfo> filterHelper;
   
   /**
    * All stores are derived once from the DAL context here and kept in final fields, so no store
    * is created per request.
    */
   @Autowired
   public ApplicationIconService(
      DefaultDALContext dalContext,
      ApplicationIconUtil iconUtil,
      PermissionHelper permissionHelper,
      RestEventLogger restEventLogger,
      FilterHelper<ApplicationIconInfo> filterHelper) {
      
      // Initialize local object stores
      this.readObjectStore = ApplicationIconEntityDefinition.APPLICATION_ICON_READ_ENTITY.getObjectStore(dalContext);
      this.hashObjectStore = ApplicationIconEntityDefinition.APPLICATION_ICON_HASH_ENTITY.getObjectStore(dalContext);
      this.writeObjectStore = ApplicationIconEntityDefinition.APPLICATION_ICON_WRITE_ENTITY.getObjectStore(dalContext);
      this.appPoolObjectStore = LocalLDAPObjectStoreFactories.APPLICATION.createObjectStore(
         dalContext,
         AttrDefn.asList(ApplicationPoolEntityDefinition.OBJECT_GUID));
      
      // Initialize global object stores
      this.globalReadObjectStore = ApplicationIconEntityDefinition.GLOBAL_APPLICATION_ICON_READ_ENTITY.getObjectStore(dalContext);
      this.globalHashObjectStore = ApplicationIconEntityDefinition.GLOBAL_APPLICATION_ICON_HASH_ENTITY.getObjectStore(dalContext);
      this.gaeObjectStore = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.createObjectStore(
         dalContext,
         AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
      
      this.iconUtil = iconUtil;
      this.permissionHelper = permissionHelper;
      this.eventLogger = restEventLogger;
      this.filterHelper = filterHelper;
   }

   /**
    * List the application icons of an application pool
    * 
    * @param applicationPoolId Unique id of the application pool
    *
    * @return Returns the list of application icon summary infos
    */
   public List<ApplicationIconInfo> listApplicationIcons(String applicationPoolId) {
      // The pool lookup comes before the privilege check so that an unknown id surfaces as
      // EntityNotFoundException from the catch below. Its returned object is not used.
      try {
         appPoolObjectStore.getByObjectGUID(applicationPoolId);
         // This is a scoped check: the caller needs POOL_VIEW on this particular pool. The other
         // read methods accept the privilege on any folder.
         permissionHelper.enforcePrivilegesForResourceId(
            "inventory.application-icon.read.permission.error",
            null,
            applicationPoolId,
            PermissionHelper.ResourceType.APPLICATION_POOL,
            List.of(AdminPrivilege.POOL_VIEW));
      } catch (ObjectNotFound e) {
         // Always throws, so control never reaches the icon query for a missing pool.
         handleAppPoolEntityNotFound(applicationPoolId, e);
      }
      // Create a filter for a non-empty set of applicationIds
      var appPoolIdSet = new HashChangeTrackingSet<String>();
      // Icons hold the ids of their pools in APPLICATION_IDS. A single-element set makes the
      // case-insensitive contains filter match the icons linked to this pool.
      appPoolIdSet.add(applicationPoolId);
      var filter = AttrFilter.ContainsIgnoreCase(
         ApplicationIconEntityDefinition.APPLICATION_IDS,
         appPoolIdSet
      );

      List<ApplicationIconInfo> result = new ArrayList<>();
      // Try-with-resources closes the result set even when mapping an object throws.
      try (var pos = readObjectStore.filter(filter)) {
         pos.forEach(po -> result.add(getInfo(po)));
      } catch (DataLayerException e) {
         // Always throws an UnexpectedServerException.
         handleDataLayerReadException(e);
      }
      
      // The empty check runs before the in-memory search filter. A pool with no icons is reported
      // as not found, but a search filter that removes every icon still returns an empty list
      // rather than an error.
      if (result.isEmpty()) {
         throw new EntityNotFoundException("inventory.application-icon.application-pool.find.error",
               null, applicationPoolId);
      }

      return filter(result);
   }

   /**
    * Loads the full filtered list first and then paginates it in memory, so the total count
    * reflects every matching icon, not one page.
    */
   public List<ApplicationIconInfo> listCustomApplicationIcons () {
      List<ApplicationIconInfo> infos = listCustomApplicationIconsInfos();

      // Without a pagination context, the total count is set only if nothing earlier in the
      // request has set it.
      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      if(paginationContext.isPresent()){
         int origListSize = infos.size();
         // The total is recorded from the unpaginated size, before slicing.
         QueryContextHolder.setTotalCount(origListSize);
         int page = paginationContext.get().getPage();
         int size = paginationContext.get().getSize();
         infos = PaginationUtils.extractPaginatedList(infos, page, size);
         // The more-records header is set when the requested pages end before the list does. Page
         // 2 of size 10 with 25 icons gives 20 < 25, so the header is set; page 3 gives 30 ≥ 25,
         // so it is not.
         if (page * size < origListSize) {
            QueryContextHolder.setMoreRecordsResponseHeader();
         }
      }else if(QueryContextHolder.getTotalCount() == null)
         QueryContextHolder.setTotalCount(infos.size());
         
      return PaginationUtils.handlePaginatedResponse(infos);
   }



   /**
    * List the application icon infos for all custom icons
    * (i.e. where the source is the connection server)
    * 
    * Also, filter by application pool ids if given in filter context
    * @return Returns the list of application icon info's
    */
   public List<ApplicationIconInfo> listCustomApplicationIconsInfos () {
      // POOL_VIEW on any folder is enough here. Per-pool visibility is applied later to each
      // icon's pool ids in getInfo.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      List<ApplicationIconInfo> result = new ArrayList<>();
      // Combines the optional pool filter from the request with the fixed connection-server source
      // filter.
      AttrFilter filter = getApplicationIconFilter();

      try (var pos = readObjectStore.filter(filter)) {
         pos.forEach(po -> result.add(getInfo(po)));
      } catch (DataLayerException e) {
         // handleException always throws, so a list is never returned after a data-layer error.
         handleException(e);
      }
      return result;
   }

   /**
    * Builds an AttrFilter based on the QueryContextHolder
    * Filters by application pool ids if present
    * Filters by connection server source
    * @return Returns the Filter to filter out the results
    */
   private AttrFilter getApplicationIconFilter () {
      // Stays null unless the request carries a usable pool-id contains filter. While it is null,
      // only the source filter is returned.
      AttrFilter appPoolIdFilter = null;

      // If applicationPoolIds attribute has been specified as a 'Contains' filter
      var searchFilterContext = QueryContextHolder.getSearchFilterContext();
      if (searchFilterContext.isPresent()) {
         var baseFilter = searchFilterContext.get().getFilter();
         // Only a ContainsFilter named after the APPLICATION_IDS attribute is honoured here. Any
         // other search filter is ignored by this query.
         if (baseFilter instanceof ContainsFilter containsFilter
            && ApplicationIconEntityDefinition.APPLICATION_IDS.getName().equals(containsFilter.getName())) {
            List<String> appPoolIds = toStringListOrBadPayload(containsFilter);
            // An empty id list adds no pool restriction, so all connection-server icons are
            // returned.
            if (!appPoolIds.isEmpty()) {
               // Ids are converted to DNs because icons are matched on APPLICATION_DNS. An unknown
               // id throws EntityNotFoundException from getAppPoolDnsFromIDs.
               ChangeTrackingSet<String> appPoolDnSet = getAppPoolDnsFromIDs(appPoolIds);
               // The guard keeps an empty set from reaching buildApplicationDnsAnyFilter, which
               // would otherwise build an Or of no filters.
               if (!appPoolDnSet.isEmpty()) {
                  appPoolIdFilter = buildApplicationDnsAnyFilter(appPoolDnSet);
               }            
            }
         }
      }
      
      // Restricts results to icons whose SOURCE is the connection server, the same value
      // createApplicationIcon stores, so agent-sourced icons are never listed here.
      AttrFilter sourceFilter = AttrFilter.checkIsEquals(
         ApplicationIconEntityDefinition.SOURCE,
         IconSource.HORIZON_CONNECTION_SERVER
      );

      // If ids a and b resolve to two DNs, the final filter is And(Or(Contains dnA, Contains dnB),
      // source).
      return appPoolIdFilter == null ? sourceFilter : AttrFilter.And(appPoolIdFilter, sourceFilter);
   }


   /**
    * Convert a {@link ContainsFilter} value into a list of {@link String}
    * Throws an exception if the filter value does not contain only strings
    *
    * @param containsFilter The filter whose value will be converted
    * @return The list of values as a list of {@link String}
    */
   private List<String> toStringListOrBadPayload(ContainsFilter containsFilter) {
      // The value must be a List. A single string or any other type is rejected by the throw at
      // the end.
      Object rawValue = containsFilter.getValue();
      if (rawValue instanceof List<?> rawList) {
         List<String> values = new ArrayList<>(rawList.size());
         for (Object item : rawList) {
            // Every element must be a String. For example, ["p1", 5] throws on 5, and nothing
            // partly converted is returned.
            if (item instanceof String value) {
               values.add(value);
            } else {
               throw new BadPayloadException(
                  "common.bad.payload.error",
                  containsFilter.getName()
               );
            }
         }
         // An empty list passes and yields an empty result, which getApplicationIconFilter treats
         // as no pool restriction.
         return values;
      }
      throw new BadPayloadException(
         "common.bad.payload.error",
         containsFilter.getName()
      );
   }

   /**
    * Converts appPoolIds to a set of application DNs.
    *
    * @param appPoolIds set of application pool id.
    * @return a {@link ChangeTrackingSet} of application DNs
    */
   private ChangeTrackingSet<String> getAppPoolDnsFromIDs(List<String> appPoolIds) {
      // create app pool id to appPool dn map
      Map<String, String> appPoolIdToDNMap  = prepareAppPoolIdToDNMap();
      var appPoolDnSet = new HashChangeTrackingSet<String>();

      // The whole id-to-DN map is built on each call, so every pool is listed once however many
      // ids are asked for. Resolution is all-or-nothing: the first id with no pool throws
      // EntityNotFoundException naming that id, even if earlier ids resolved. Duplicate ids
      // collapse into one DN in the set.
      for (var appPoolId : appPoolIds) {
         var appPoolDn = appPoolIdToDNMap.get(appPoolId);
         if (appPoolDn != null) {
            appPoolDnSet.add(appPoolDn);
         } else {
            throw new EntityNotFoundException(
               "inventory.application-pool.find.error", null, appPoolId);
         }
      }
      return appPoolDnSet;
   }

   /**
    * Prepares a map where the key is the application pool id and the value is the application pool DN.
    * This is used during filtering application Icons to find dns using the appPoolIds present in the icon entity
    * Fetches all application pools for the map and this could result in having to page through the list of all application pools
    * 
    * @return Application pool id To DN map
    */
   private Map<String, String>  prepareAppPoolIdToDNMap() {
      
      // Keys are each pool's OBJECT_GUID attribute, the id callers send. Values are the DN built
      // from the object's own id by the application factory.
      Map<String, String> appPoolIdToDNMap = new HashMap<>();
      // Try-with-resources closes the paged result after every page has been iterated.
      try (var dalPagedResult = appPoolObjectStore.list()) {
         for (var appPoolPo : dalPagedResult) {
            appPoolIdToDNMap.put(appPoolPo.get(ApplicationPoolEntityDefinition.OBJECT_GUID),
               LocalLDAPObjectStoreFactories.APPLICATION.getDN(appPoolPo.getObjectId()));
         }
      } catch (DataLayerException e) {
         // Any listing failure is logged at trace level and turned into UnexpectedServerException,
         // so no partial map is ever returned.
         String errorMessage ="Unable to read the requested application pool entity";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException(
            "inventory.application-pool.read.unexpected.error",
            null
         );
      }
      return appPoolIdToDNMap;
   }

   /**
    * Builds a filter to match any of the provided application DNs.
    *
    * @param appPoolDnSet {@link ChangeTrackingSet} of application DNs
    * @return Filter that matches any of the provided DNs
    */
   private AttrFilter buildApplicationDnsAnyFilter(ChangeTrackingSet<String> appPoolDnSet) {
      // Each DN gets its own single-element Contains filter. The filters are then joined with Or,
      // so an icon linked to any one of the DNs matches.
      var dnFilters = appPoolDnSet.stream()
         .map(dn -> {
            var singleton = new HashChangeTrackingSet<String>();
            singleton.add(dn);
            return AttrFilter.Contains(ApplicationIconEntityDefinition.APPLICATION_DNS, singleton);
         })
         .collect(Collectors.toList());

      // A single DN is returned without an Or wrapper. One DN gives Contains(dn); three DNs give
      // an Or of three Contains filters.
      return dnFilters.size() == 1 ? dnFilters.get(0) : AttrFilter.Or(dnFilters);
   }

   /**
    * Mirrors buildBulkFilter for global entitlements. Because getGaeDnsFromIDs throws on any
    * unknown id, the empty check fires only for an empty id list, which is reported as "[]".
    */
   private AttrFilter buildGlobalFilter(List<String> gaeIds) {
      var gaeDnSet = getGaeDnsFromIDs(gaeIds);
      if (gaeDnSet.isEmpty()) {
         throw new EntityNotFoundException(
            "inventory.global-application-entitlement.find.error", null, gaeIds.toString());
      }
      return buildApplicationDnsAnyFilter(gaeDnSet);
  }

   /**
    * Converts gaeIds to a set of gae DNs.
    *
    * @param gaeIds set of global application entitlement id.
    * @return a {@link ChangeTrackingSet} of gae DNs
    */
   private ChangeTrackingSet<String> getGaeDnsFromIDs(List<String> gaeIds) {
      // Builds the whole entitlement id-to-DN map on each call, then resolves ids all-or-nothing.
      // The first unknown id throws EntityNotFoundException naming that id.
      Map<String, String> gaeIdToDnMap  = prepareGaeIdToDNMap();
      var gaeDnSet = new HashChangeTrackingSet<String>();
      for (var gaeId : gaeIds) {
         var gaeDn = gaeIdToDnMap.get(gaeId);
         if (gaeDn != null) {
            gaeDnSet.add(gaeDn);
         } else {
            throw new EntityNotFoundException(
               "inventory.global-application-entitlement.find.error", null, gaeId);
         }
      }
      return gaeDnSet;
   }

   /**
    * Prepares a map where the key is the global application ID and the value is the DN.
    * This is used during filtering global application icons.
    *
    * @return Map of gaeId To DN
    */
   private Map<String, String> prepareGaeIdToDNMap() {
      // Same shape as the pool map: each entitlement's OBJECT_GUID maps to the DN built from its
      // object id by the global entitlement factory.
      Map<String, String> gaeIdToDnMap = new HashMap<>();
      try (var dalPagedResult = gaeObjectStore.list()) {
         for (var gaePo : dalPagedResult) {
            gaeIdToDnMap.put(
                  gaePo.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID),
                  GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(gaePo.getObjectId()));
         }
      } catch (DataLayerException e) {
         // A listing failure becomes UnexpectedServerException, and the map is never returned
         // partly built.
         String errorMessage = "Unable to read global application entitlement entities";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException(
               "inventory.global-application-entitlement.read.unexpected.error",
               null);
      }
      return gaeIdToDnMap;
   }

   /**
    * Global icons carry entitlement ids in GLOBAL_ENTITLEMENT_IDS rather than pool ids. The ids
    * are copied into a plain HashSet, and a null or empty attribute leaves them unset on the info.
    */
   private ApplicationIconInfo getGlobalInfo(DALPartialObject po) {
      ApplicationIconInfo info = new ApplicationIconInfo();
      MappingUtils.read(info, ApplicationIconEntityDefinition.GLOBAL_APPLICATION_ICON_READ_ENTITY, po);
      ChangeTrackingSet<String> gaeIds = po.get(ApplicationIconEntityDefinition.GLOBAL_ENTITLEMENT_IDS);
      if (gaeIds != null && !gaeIds.isEmpty()) {
         var gaeIdSet = new HashSet<String>(gaeIds);
         info.setGlobalApplicationEntitlementIds(gaeIdSet);
      }
      return info;
   }

   /**
    * Same entitlement-id handling as getGlobalInfo, but mapped through the global hash entity
    * definition.
    */
   private ApplicationIconHashInfo toGlobalHashInfo(DALPartialObject po) {
      ApplicationIconHashInfo info = new ApplicationIconHashInfo();
      MappingUtils.read(info, ApplicationIconEntityDefinition.GLOBAL_APPLICATION_ICON_HASH_ENTITY, po);
      ChangeTrackingSet<String> gaeIds = po.get(ApplicationIconEntityDefinition.GLOBAL_ENTITLEMENT_IDS);
      if (gaeIds != null && !gaeIds.isEmpty()) {
         var gaeIdSet = new HashSet<String>(gaeIds);
         info.setGlobalApplicationEntitlementIds(gaeIdSet);
      }
      return info;
   }

   /**
    * Logs at trace level and always throws, so calling it ends the caller's flow.
    */
   private void handleAppPoolEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage ="Requested application pool entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException(
         "inventory.application-pool.find.error",
         null,
         id
      );
   }

   /**
    * Get an application icon
    * 
    * @param  id Unique id of the application icon
    * @return    Returns the full information related to the application icon
    */
   public ApplicationIconInfo getApplicationIcon(String id) {
      
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      // po stays null only if a handler returns, and neither does, since both always throw.
      DALPartialObject po = null;
      try {
         po = readObjectStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         handleAppIconEntityNotFound(id, e);
      } catch (DataLayerException e) {
         handleDataLayerReadException(e);
      }
      // getInfo narrows the pool ids on the result to those the caller may view.
      return getInfo(po);
   }

   private void handleAppIconEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage ="Requested application icon entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException(
         "inventory.application-icon.find.error",
         null,
         id
      );
   }

   /**
    * The cause is logged at trace level only; it is not attached to the thrown exception.
    */
   private void handleDataLayerReadException(DataLayerException e) {
      String errorMessage ="Unable to read the requested application icon entity";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException(
         "inventory.application-icon.read.unexpected.error",
         (Object[]) null
      );
   }

   /**
    * Shared by the two local bulk fetches. Always throws.
    */
   private void handleFetchException(DataLayerException e) {
      String errorMessage = "Unable to fetch application icons";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException(
         "inventory.application-icon.fetch.unexpected.error",
         (Object[]) null
      );
   }

   /**
    * Shared by the two global bulk fetches. Always throws.
    */
   private void handleGlobalFetchException(DataLayerException e) {
      String errorMessage = "Unable to fetch global application icons";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException(
         "inventory.global-application-icon.fetch.unexpected.error",
         (Object[]) null
      );
   }

   /**
    * Maps the read-entity attributes through MappingUtils, then sets the pool ids to only those
    * the caller may view.
    */
   private ApplicationIconInfo getInfo(DALPartialObject po) {
      ApplicationIconInfo info = new ApplicationIconInfo();
      MappingUtils.read(info, ApplicationIconEntityDefinition.APPLICATION_ICON_READ_ENTITY, po);

      Set<String> filteredApplications = new HashSet<>();
      ChangeTrackingSet<String> applicationIds = po.get(ApplicationIconEntityDefinition.APPLICATION_IDS);
      if (applicationIds != null) {
         // A caller with root POOL_VIEW sees every linked pool without per-pool checks. Otherwise
         // each id is checked on its own: pools {p1, p2} with view rights on p1 only yield {p1}.
         if(permissionHelper.checkRootPrivileges(Collections.singletonList(AdminPrivilege.POOL_VIEW))){
            filteredApplications = new HashSet<>(applicationIds);
         }
         else{
            filteredApplications = applicationIds.stream()
               .filter(appId -> permissionHelper.checkPrivilegesForResourceId(
                  appId,
                  PermissionHelper.ResourceType.APPLICATION_POOL,
                  Collections.singletonList(AdminPrivilege.POOL_VIEW)))
               .collect(Collectors.toSet());
         }
      }

      // An empty visible set is stored as null rather than as an empty set. The field is therefore
      // absent both for unlinked icons and when no linked pool is visible.
      if (!filteredApplications.isEmpty()) {
         info.setApplicationPoolIds(filteredApplications);
      } else {
         info.setApplicationPoolIds(null);
      }

      return info;
   }

   /**
    * Fetches the application icons of the given application pools
    * 
    * @param   spec Information required to identify the application icons to fetch
    * @return       Returns the fully populated information for the application icons fetched
    */
   public List<ApplicationIconInfo> fetchApplicationIcons(ApplicationIconBulkGetSpec spec) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      // An unknown id or an empty id list throws EntityNotFoundException from buildBulkFilter
      // before the store is queried.
      AttrFilter filter = buildBulkFilter(spec.getApplicationPoolIds());

      List<ApplicationIconInfo> result = new ArrayList<>();
      try (var pos = readObjectStore.filter(filter)) {
         pos.forEach(po -> result.add(getInfo(po)));
      } catch (DataLayerException e) {
         handleFetchException(e);
      }
      return result;
   }

   /**
    * Fetches the application icon hashes of the given application pools
    * 
    * @param   spec Information required to identify the application icons to fetch
    * @return       Returns the fully populated information for the application icon hashes fetched
    */
   public List<ApplicationIconHashInfo> fetchApplicationIconHashes(ApplicationIconBulkGetSpec spec) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      AttrFilter filter = buildBulkFilter(spec.getApplicationPoolIds());

      List<ApplicationIconHashInfo> result = new ArrayList<>();
      try (var pos = hashObjectStore.filter(filter)) {
         // Hash entries go through toHashInfo, which checks each pool id separately and has no
         // root-privilege shortcut.
         pos.forEach(po -> result.add(toHashInfo(po, ApplicationIconEntityDefinition.APPLICATION_ICON_HASH_ENTITY)));
      } catch (DataLayerException e) {
         handleFetchException(e);
      }
      return result;
   }

   /**
    * Fetches the global application icons of the given global application entitlements
    * 
    * @param   spec Information required to identify the global application icons to fetch
    * @return       Returns the fully populated information for the global application icons fetched
    */
   public List<ApplicationIconInfo> fetchGlobalApplicationIcons(GlobalApplicationIconFetchSpec spec) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      // Entitlement ids are resolved to DNs and matched against the icons' APPLICATION_DNS
      // attribute, the same way local pool ids are.
      AttrFilter filter = buildGlobalFilter(spec.getGlobalApplicationEntitlementIds());

      List<ApplicationIconInfo> result = new ArrayList<>();
      try (var pos = globalReadObjectStore.filter(filter)) {
         pos.forEach(po -> result.add(getGlobalInfo(po)));
      } catch (DataLayerException e) {
         handleGlobalFetchException(e);
      }
      return result;
   }

   /**
    * Fetches the global application icon hashes of the given global application entitlements
    * 
    * @param   spec Information required to identify the global application icon hashes to fetch
    * @return       Returns the fully populated information for the global application icon hashes fetched
    */
   public List<ApplicationIconHashInfo> fetchGlobalApplicationIconHashes(GlobalApplicationIconFetchSpec spec) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.read.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_VIEW));

      AttrFilter filter = buildGlobalFilter(spec.getGlobalApplicationEntitlementIds());

      List<ApplicationIconHashInfo> result = new ArrayList<>();
      try (var pos = globalHashObjectStore.filter(filter)) {
         pos.forEach(po -> result.add(toGlobalHashInfo(po)));
      } catch (DataLayerException e) {
         handleGlobalFetchException(e);
      }
      return result;
   }

   /**
    * getAppPoolDnsFromIDs throws on any unknown id, so the empty check fires only for an empty id
    * list, which throws with "[]" as the id.
    */
   private AttrFilter buildBulkFilter(List<String> applicationPoolIds) {
      ChangeTrackingSet<String> appPoolDnSet = getAppPoolDnsFromIDs(applicationPoolIds);
      if (appPoolDnSet.isEmpty()) {
         throw new EntityNotFoundException(
            "inventory.application-pool.find.error", null, applicationPoolIds.toString());
      }
      return buildApplicationDnsAnyFilter(appPoolDnSet);
  }

   /**
    * The entity definition is a parameter, so the attribute mapping follows whichever hash entity
    * the caller read from.
    */
   private ApplicationIconHashInfo toHashInfo(DALPartialObject po, DALEntityDefinition entity) {
      ApplicationIconHashInfo info = new ApplicationIconHashInfo();
      MappingUtils.read(info, entity, po);

      Set<String> filteredApplications = new HashSet<>();
      var applicationIds = po.<ChangeTrackingSet<String>>get(ApplicationIconEntityDefinition.APPLICATION_IDS);

      if (applicationIds != null) {
         filteredApplications = applicationIds.stream()
            .filter(
               appId -> permissionHelper.checkPrivilegesForResourceId(
                  appId,
                  PermissionHelper.ResourceType.APPLICATION_POOL, Collections.singletonList(AdminPrivilege.POOL_VIEW))
            )
            .collect(Collectors.toSet());
      }
      // As in getInfo, no visible pools means null rather than an empty set.
      if (!filteredApplications.isEmpty()) {
         info.setApplicationPoolIds(filteredApplications);
      } else {
         info.setApplicationPoolIds(null);
      }
      return info;
   }

   /**
    * Create an application icon
    * 
    * @param spec Information required to identify the application icon to create
    * @return     Returns the id of the newly create application icon
    */
   public String createApplicationIcon(ApplicationIconCreateSpec spec) {
      // Creation requires POOL_MANAGEMENT on any folder; the read methods need only POOL_VIEW.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.create.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_MANAGEMENT));

      // The key is the lowercase hex MD5 of the icon data, a hyphen and the stored-source suffix.
      // Identical data therefore always produces the same key.
      String iconHash = DigestUtils.md5Hex(spec.getData()) + "-" + ICON_SOURCE_STORED;

      // The duplicate check runs before any write. If an icon with this hash exists, its id is
      // reported in the EntityAlreadyExistsException.
      String appIconId = iconUtil.getIconIdByIconHash(iconHash);
      if (appIconId != null) {
         throw new EntityAlreadyExistsException(
            "inventory.application-icon.already.exist.error",
            null,
            appIconId);
      }

      // A random UUID names the new object. The id returned to callers is the GUID reported by the
      // create call.
      DALPartialObject po = writeObjectStore.createPartialObject(UUID.randomUUID().toString());
      po.set(ApplicationIconEntityDefinition.HEIGHT, spec.getHeight());
      po.set(ApplicationIconEntityDefinition.WIDTH, spec.getWidth());
      po.set(ApplicationIconEntityDefinition.MD5HASH, iconHash);
      // The source is fixed to the connection server. The custom-icon listing filters on this
      // value, and only non-agent icons pass the source check in deleteApplicationIcon.
      po.set(ApplicationIconEntityDefinition.SOURCE, IconSource.HORIZON_CONNECTION_SERVER);
      po.set(ApplicationIconEntityDefinition.DATA, spec.getData());

      String guid = null;
      try {
         // The creation event is sent only after the object is stored, so a failed create sends no
         // event.
         guid = writeObjectStore.createAndGetObjectGUID(po);
         sendCreateEvent(iconHash);
      } catch (ObjectAlreadyExists e) {
         // A duplicate reported by the store also maps to EntityAlreadyExistsException, but
         // without the existing icon's id.
         handleAppIconEntityAlreadyExists(e);
      } catch (DataLayerException e) {
         handleDataLayerWriteException(e);
      }
      // Both handlers always throw, so a value is returned only after a successful create.
      return guid;
   }

   /**
    * Delete an application icon
    * 
    * @param id Unique id of the application icon
    */
   public void deleteApplicationIcon(String id) {
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.application-icon.delete.permission.error",
         null,
         null,
         List.of(AdminPrivilege.POOL_MANAGEMENT));
      try {
         // The icon is loaded through the read store. A missing id ends in EntityNotFoundException
         // through the ObjectNotFound handler.
         DALPartialObject po = readObjectStore.getByObjectGUID(id);
         IconSource iconSource = po.get(ApplicationIconEntityDefinition.SOURCE);
         String iconHash = po.get(ApplicationIconEntityDefinition.MD5HASH);

         // Agent-sourced icons are always rejected here, so only other sources reach the usage
         // check.
         if (iconSource == IconSource.HORIZON_AGENT) {
            throw new BadPayloadException ("inventory.application-icon.delete.agent.source.error", (Object[]) null);
         }

         Set<String> applications = po.get(ApplicationIconEntityDefinition.APPLICATION_IDS);
         // The icon is deleted only when no application references it. A null or empty
         // APPLICATION_IDS counts as unused; any linked pool gives EntityInUseException.
         if (applications == null || applications.isEmpty()) {
            po.delete();
            // The deleted event carries the icon hash and is sent after po.delete() returns.
            eventLogger.createAndSendEvent(
               EventType.APPLICATION_ICON_DELETED,
               Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconHash));
         } else {
            throw new EntityInUseException("inventory.application-icon.delete.application-pool.in.use.error", null);
         }
      } catch (ObjectNotFound e) {
         handleAppIconEntityNotFound(id, e);
      } catch (DataLayerException e) {
         // Unlike the read handlers, this path passes the cause into the
         // UnexpectedServerException.
         String errorMessage = "Unable to delete application icon";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException(
            "inventory.application-icon.delete.unexpected.error",
            null,
            e
         );
      }
   }

   /**
    * Called only after createAndGetObjectGUID has returned, so the event reflects a stored icon.
    */
   private void sendCreateEvent(String iconHash) {
      eventLogger.createAndSendEvent(
         EventType.VLSI_APPLICATION_ICON_CREATED,
         Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconHash));
   }

   private void handleAppIconEntityAlreadyExists(ObjectAlreadyExists e) {
      String errorMessage ="The application icon entity already exists";
      LOGGER.trace(errorMessage, e);
      throw new EntityAlreadyExistsException(
         "inventory.application-icon.already.exist.error",
         null
      );
   }

   private void handleDataLayerWriteException(DataLayerException e) {
      String errorMessage ="Unable to create the application icon entity";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException(
         "inventory.application-icon.create.unexpected.error",
         (Object[]) null
      );
   }

   /**
    * Used by listCustomApplicationIconsInfos. Always throws, and passes the cause into the
    * exception.
    */
   private void handleException(Exception e) {
      String errorMessage ="Unable to read the requested application pool entity";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException(
         "inventory.application-icon.read.unexpected.error",
         null,
         e
      );
   }
   /**
    * Applies the request's search filter in memory, after the store query has run. With no search
    * context, every icon is kept.
    */
   private List<ApplicationIconInfo> filter(List<ApplicationIconInfo> applicationIconList) {

      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }
      // The cast gives the lambda a target type, so the var can later take the helper's predicate.
      var filter = (Predicate<ApplicationIconInfo>) applicationIconInfo -> true;
      
      if (baseFilter != null) {
         filter = filterHelper.createFilter(baseFilter);
      }

      // Collects into a new list, so the input list is not modified.
      return applicationIconList.stream().filter(filter).collect(Collectors.toList());
   }
}
