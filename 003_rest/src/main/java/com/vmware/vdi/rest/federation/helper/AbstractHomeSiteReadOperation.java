/*
 * Serves read-only home-site queries for pod federation: listing all home sites, fetching one by
 * id, and resolving which home sites apply to a user for global desktop or application
 * entitlements. Each public operation first requires FEDERATED_LDAP_VIEW on at least one folder
 * and requires pod federation to be initialized. When the caller lacks that privilege at the root,
 * the GUIDs of the global entitlements in folders they may view are gathered into one list. Home
 * sites and resolutions tied to an entitlement outside that list are then dropped. Subclasses
 * supply the concrete model objects and post-processing hooks, and listing results go through the
 * request's filter, sort and pagination context.
 */
package com.vmware.vdi.rest.federation.helper;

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
import com.vmware.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.vmware.vdi.linkedmode.data.GlobalEntitlement;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.HomeSiteInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * T is the home-site model returned by list and get, S the resolution request, and U the
 * per-entitlement resolution result; subclasses only create and finish these models, while all
 * store access and permission logic stays here.
 */
public abstract class AbstractHomeSiteReadOperation<T extends HomeSiteInfo, S extends HomeSiteResolutionSpec, U extends HomeSiteResolutionInfo> implements HomeSiteReadOperation<T, S, U> {

  protected static final Logger LOG = Logger.getLogger(AbstractHomeSiteReadOperation.class);
  private final PermissionHelper permissionHelper;

  private final FilterHelper<T> filterHelper;

  private final SortingHelper<T> sortingHelper;

  /**
   * Store of home-site objects, read through HomeSiteEntityDefinition so MappingUtils can fill the
   * model fields.
   */
  private final DALObjectStore homeSiteStore;

  /**
   * Entitlement stores are used to gather the ids of entitlements the caller may view, so they
   * only need each entry's GUID and global folder DN.
   */
  protected final DALObjectStore gdeStore;
  protected final DALObjectStore gaeStore;
  private final DalFilterHelper dalFilterHelper;

  private final RestEventLogger restEventLogger;

  /**
   * Shared with subclasses; also does user-id validation, entitlement lookups, framework
   * resolution and building the raw resolution info.
   */
  protected final HomeSiteHelper homeSiteHelper;
  private final ObjectMapper objectMapper;

  protected final ADUserOrGroupService adUserOrGroupService;

  protected AbstractHomeSiteReadOperation(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper,
                                          HomeSiteHelper homeSiteHelper, PermissionHelper permissionHelper,
                                          FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper,
                                          RestEventLogger restEventLogger, ADUserOrGroupService adUserOrGroupService) {
    this.permissionHelper = permissionHelper;
    this.filterHelper = filterHelper;
    this.sortingHelper = sortingHelper;
    this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
    // Only OBJECT_GUID and GLOBAL_FOLDER_DN are requested, which is all the folder-permission
    // filter and the id collection read.
    this.gdeStore = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.
            createObjectStore(defaultDALContext, AttrDefn.asList(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID,
                    GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN));
    this.gaeStore =  GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.
            createObjectStore(defaultDALContext, AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID,
                    GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN));
    this.dalFilterHelper = dalFilterHelper;
    this.restEventLogger = restEventLogger;
    this.homeSiteHelper = homeSiteHelper;
    this.adUserOrGroupService = adUserOrGroupService;
    this.objectMapper = new ObjectMapper();
    this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
  }

  /**
   * Must return a fresh instance each time, because every listed or fetched home site is mapped
   * into its own model object.
   */
  protected abstract T createModel();

  /**
   * Runs after the entity mapping and receives the raw partial object, so subclasses can copy
   * attributes the shared mapping does not cover.
   */
  protected abstract void postProcessInfo(T homeSiteInfo, DALObjectStore.DALPartialObject homeSitePartialObject);

  protected abstract U createModelForResolve();

  /**
   * Called last in resolution, after resolution data and the entitlement id have been set on the
   * model.
   */
  protected abstract void postProcessInfoForResolve(U homeSiteResolutionInfo);

  @Override
  public List<T> listHomeSites() {
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.home-site.read.permission.error",
            null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    FederationUtil.enforcePodFederationInitialized();

    List<T> homeSiteInfos = new ArrayList<>();
    List<String> geIds = new ArrayList<>();
    DALPagedResultControls dalPagedResultControls = PaginationUtils.buildDALPagedResultControls();

    //Root access check
    boolean isRootAccess = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    if (!isRootAccess) {
      addGlobalDesktopEntitlementIds(geIds);
      addGlobalApplicationEntitlementIds(geIds);
    }

    // Try-with-resources closes the paged result even when mapping or post-processing throws
    // partway through the iteration.
    try (DALObjectStore.DALPagedResult dalPagedResult = homeSiteStore.list(dalPagedResultControls)) {
      for (DALObjectStore.DALPartialObject homeSitePartialObject : dalPagedResult) {
        T homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
        // Post-processing runs for every entry, including ones the access check below then
        // discards.
        postProcessInfo(homeSiteInfo, homeSitePartialObject);

        // A home site with no entitlement id is kept for any caller; an override is kept only if
        // its entitlement GUID was collected or the caller has root access.
        if (isHomeSiteAccessibleToUser(homeSiteInfo, geIds) || isRootAccess) {
          homeSiteInfos.add(homeSiteInfo);
        }
      }
    } catch (DataLayerException e) {
      LOG.trace("Could not read Home Sites", e);
      throw new UnexpectedServerException("federation.home-site.read.unexpected.error", null, e);
    }
    // Access filtering comes before filterAndSort, so the total count and pages only reflect home
    // sites the caller may see.
    return filterAndSort(homeSiteInfos);
  }

  @Override
  public List<U> resolveHomeSites(S homeSiteResolutionSpec) {
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.home-site.resolve.permission.error",
            null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    FederationUtil.enforcePodFederationInitialized();

    String userSid = homeSiteResolutionSpec.getUserId();
    // The user id is validated before any entitlement is read, so a bad id fails before
    // permission-scoped lookups.
    homeSiteHelper.validateUserId(userSid);

    boolean isRootAccess = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

    List<String> geIds = new ArrayList<>();
    // Same scoping as in listing: without root access, only entitlements in viewable folders can
    // produce a resolution.
    if (!isRootAccess) {
      addGlobalDesktopEntitlementIds(geIds);
      addGlobalApplicationEntitlementIds(geIds);
    }

    if (homeSiteResolutionSpec.getGlobalDesktopEntitlementId() != null) {
      String gdeId = homeSiteResolutionSpec.getGlobalDesktopEntitlementId();
      return validateAndResolve("federation.home-site.override.resolve.permission.error", gdeId,
              PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
              EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT, userSid, isRootAccess, geIds);
    } else if (homeSiteResolutionSpec.getGlobalApplicationEntitlementId() != null) {
      String gaeId = homeSiteResolutionSpec.getGlobalApplicationEntitlementId();
      return validateAndResolve("federation.home-site.override.resolve.permission.error", gaeId,
              PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
              EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT, userSid, isRootAccess, geIds);
    }
    return resolveHomeSitesForUser(userSid, isRootAccess, geIds);
  }

  /**
   * Handles a single requested entitlement: it enforces the privilege on that entitlement's
   * folder, looks the entitlement up by type, then resolves it. The result is a list of zero or
   * one element, so it matches the shape of the all-entitlements path.
   */
  private List<U> validateAndResolve(String errorKey, String geId, PermissionHelper.ResourceType resouceType,
                                       EntitlementType entitlementType, String userSid,
                                       boolean isRootAccess, List<String> geIds) {
    permissionHelper.enforcePrivilegesForResourceId(
            errorKey, new Object[]{geId},geId, resouceType,
            List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)
    );
    validateGlobalEntitlement(geId, entitlementType);
    U homeSiteResolutionInfo = resolveForGlobalEntitlement(userSid, geId, entitlementType, isRootAccess, geIds);
    // A null from resolution, meaning no access, home site use turned off or nothing resolved,
    // becomes an empty list rather than a list holding null.
    if (homeSiteResolutionInfo == null ) {
      return Collections.emptyList();
    }
    return List.of(homeSiteResolutionInfo);
  }

  /**
   * Partitions the user's effective entitlements by runtime class and resolves each one.
   * Entitlements yielding null are removed, and desktop results always come before application
   * results in the returned list.
   */
  private List<U> resolveHomeSitesForUser(String userSid, boolean isRootAccess, List<String> geIds) {
    Set<GlobalEntitlement> effectiveGlobalEntitlements = homeSiteHelper.getEffectiveGlobalEntitlements(userSid);
    List<U> gdeHomeSiteResolutionInfos = effectiveGlobalEntitlements.stream()
            .filter(GlobalDesktopEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(userSid, globalEntitlementId, EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT, isRootAccess, geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    List<U> gaeHomeSiteResolutionInfos =  effectiveGlobalEntitlements.stream()
            .filter(GlobalApplicationEntitlement.class::isInstance)
            .map(GlobalEntitlement::getObjectGUID)
            .map(globalEntitlementId -> resolveForGlobalEntitlement(userSid, globalEntitlementId, EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT, isRootAccess, geIds))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    return Stream.concat(gdeHomeSiteResolutionInfos.stream(), gaeHomeSiteResolutionInfos.stream())
            .collect(Collectors.toList());
  }

  @Override
  public T getHomeSite(String id) {
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.home-site.read.permission.error",
            null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    FederationUtil.enforcePodFederationInitialized();

    try {
      // A missing GUID raises ObjectNotFound, which the first catch turns into a not-found error
      // instead of the generic read failure below.
      DALObjectStore.DALPartialObject homeSitePartialObject = homeSiteStore.getByObjectGUID(id);
      T homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
      postProcessInfo(homeSiteInfo, homeSitePartialObject);
      // should be able to check if privilege is present on the folder of the global entitlement
      if (isOverride(homeSiteInfo)) {
        if (homeSiteInfo.getGlobalApplicationEntitlementId() != null) {
          permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.read.permission.error", new Object[]{homeSiteInfo.getGlobalApplicationEntitlementId()},
                  homeSiteInfo.getGlobalApplicationEntitlementId(), PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                  List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)
          );
        } else {
          permissionHelper.enforcePrivilegesForResourceId(
                  "federation.home-site.override.read.permission.error", new Object[]{homeSiteInfo.getGlobalDesktopEntitlementId()},
                  homeSiteInfo.getGlobalDesktopEntitlementId(), PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                  List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)
          );
        }
      }
      return homeSiteInfo;
    } catch (ObjectNotFound e) {
      LOG.trace("object with the requested id was not found", e, new Object[]{id});
      throw new EntityNotFoundException("federation.home-site.find.error", null, id, e);
    } catch (DataLayerException e) {
      LOG.trace("Could not read Home Site", e);
      throw new UnexpectedServerException("federation.home-site.read.unexpected.error", null, e);
    }
  }

  /**
   * Each id goes through getHomeSite, so permission and federation checks repeat per id, and one
   * missing or forbidden id fails the whole resolution.
   */
  private List<HomeSiteInfo> getHomeSiteInfos(List<String> homeSiteIds) {
    return homeSiteIds.stream()
            .map(this::getHomeSite)
            .collect(Collectors.toList());
  }

  /**
   * Builds a new model from createModel and fills it from the partial object using the home-site
   * entity definition; subclass post-processing is left to the caller.
   */
  private T getHomeSiteInfoFromPartialObject(DALObjectStore.DALPartialObject homeSitePartialObject) {
    T homeSiteInfo = createModel();
    MappingUtils.read(homeSiteInfo, HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF, homeSitePartialObject);
    return homeSiteInfo;
  }

  /**
   * Appends to the caller's list the GUIDs of global desktop entitlements in folders where the
   * caller holds FEDERATED_LDAP_VIEW. The folder restriction comes from the filter built by
   * PermissionHelper.
   */
  private void addGlobalDesktopEntitlementIds(List<String> geIds) {
    AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter("federation.global-desktop-entitlement.read.permission.error",
            null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
            GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN, null);

    // The paged result is closed by try-with-resources; a read failure is logged at trace level
    // and rethrown as an unexpected server error.
    try (DALObjectStore.DALPagedResult pagedResult = gdeStore.filter(filter)) {
      for (DALObjectStore.DALPartialObject po : pagedResult) {
        geIds.add((String) po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
      }
    } catch (DataLayerException e) {
      LOG.trace("Unable to read Global Desktop Entitlements", e);
      throw new UnexpectedServerException("federation.global-desktop-entitlement.multiple.read.unexpected.error", null, e);
    }
  }

 /**
  * Same as the desktop variant, but for application entitlements. Both methods write into the same
  * list, so later contains checks do not tell the two entitlement types apart.
  */
 private void addGlobalApplicationEntitlementIds(List<String> geIds) {
    AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter("federation.global-application-entitlement.read.permission.error",
            null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
            GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN, null);

    try (DALObjectStore.DALPagedResult pagedResult = gaeStore.filter(filter)) {
      for (DALObjectStore.DALPartialObject po : pagedResult) {
        geIds.add((String) po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
      }
    } catch (DataLayerException e) {
      LOG.trace("Unable to read Global Application Entitlements", e);
      throw new UnexpectedServerException("federation.global-application-entitlement.multiple.read.unexpected.error", null, e);
    }
  }

  /**
   * Checks if the {@link HomeSiteInfo} should be accessible to a user based on the user's entitlements.
   * @param homeSiteInfo the home site to be checked
   * @param geIds global desktop and application entitlement ids for which the user has the correct permissions
   *              on the global entitlement's folder
   * @return <code>true</code> if the user should have access to the home site, <code>false</code> otherwise
   */
  private boolean isHomeSiteAccessibleToUser(T homeSiteInfo, List<String> geIds) {
    // The application entitlement id is checked first, so a home site carrying both ids is judged
    // only by its application entitlement.
    if (isOverride(homeSiteInfo)) {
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
   * A home site counts as an override when it is tied to either a desktop or an application
   * entitlement.
   */
  private boolean isOverride(T homeSiteInfo) {
    return homeSiteInfo.getGlobalDesktopEntitlementId() != null
            || homeSiteInfo.getGlobalApplicationEntitlementId() != null;
  }

  /**
   * Looks the entitlement up through the helper by its type; NO_ENTITLEMENT has no lookup and
   * raises IllegalStateException naming the constant.
   */
  private void validateGlobalEntitlement(String globalEntitlementId, EntitlementType entitlementType) {
    switch(entitlementType) {
      case GLOBAL_DESKTOP_ENTITLEMENT:
        homeSiteHelper.getGlobalDesktopEntitlement(globalEntitlementId);
        break;
      case GLOBAL_APPLICATION_ENTITLEMENT:
        homeSiteHelper.getGlobalApplicationEntitlement(globalEntitlementId);
        break;
      default:
        throw new IllegalStateException(entitlementType.name());
    }
  }

  /**
   * Returns null when the caller cannot see the entitlement, when its use-home-site attribute is
   * false, or when framework resolution yields null or an empty list. Otherwise it builds a U from
   * the resolved home sites.
   */
  private U resolveForGlobalEntitlement(String userSid, String globalEntitlementId, EntitlementType entitlementType,
                                          boolean isRootAccess, List<String> geIds) {
    if (isRootAccess || geIds.contains(globalEntitlementId)) {
      // Any type other than desktop is read as an application entitlement here, including
      // NO_ENTITLEMENT.
      if (entitlementType.equals(EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT)) {
        if (!(boolean) homeSiteHelper.getGlobalDesktopEntitlementPartialObject(globalEntitlementId)
                .get(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE)) {
          return null;
        }
      } else {
        if (!(boolean) homeSiteHelper.getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
                .get(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE)) {
          return null;
        }
      }
      List<String> resolvedHomeSites = homeSiteHelper.callFrameworkResolve(userSid, globalEntitlementId);
      if (resolvedHomeSites != null && !resolvedHomeSites.isEmpty()) {
        // The resolved ids are mapped back to full home-site models through getHomeSite before the
        // helper builds the resolution info for the user.
        List<HomeSiteInfo> homeSiteInfos = getHomeSiteInfos(resolvedHomeSites);
        HomeSiteResolutionInfo info = homeSiteHelper.prepareResolutionInfo(homeSiteInfos, userSid);
        U homeSiteResolutionInfo = createModelForResolve();
        populateResolutionInfo(homeSiteResolutionInfo, info);
        // Runs after populateResolutionInfo, so the requested entitlement id overwrites whatever
        // id of the same type the helper info carried.
        populateGlobalEntitlement(homeSiteResolutionInfo, globalEntitlementId, entitlementType);
        postProcessInfoForResolve(homeSiteResolutionInfo);
        return homeSiteResolutionInfo;
      }
    }
    return null;
  }

  /**
   * Copies resolution data only when present; copies the desktop entitlement id if set, otherwise
   * the application id, which may itself be null.
   */
  private void populateResolutionInfo(U homeSiteResolutionInfo, HomeSiteResolutionInfo info) {
    if (info.getResolutionData() != null) {
      homeSiteResolutionInfo.setResolutionData(info.getResolutionData());
    }
    if (info.getGlobalDesktopEntitlementId() != null) {
      homeSiteResolutionInfo.setGlobalDesktopEntitlementId(info.getGlobalDesktopEntitlementId());
    } else {
      homeSiteResolutionInfo.setGlobalApplicationEntitlementId(info.getGlobalApplicationEntitlementId());

    }
  }

  /**
   * Records the entitlement the resolution was requested for in the field matching its type;
   * NO_ENTITLEMENT raises IllegalStateException.
   */
  private void populateGlobalEntitlement(U homeSiteResolutionInfo, String globalEntitlementId, EntitlementType entitlementType) {
    switch (entitlementType) {
      case GLOBAL_DESKTOP_ENTITLEMENT:
        homeSiteResolutionInfo.setGlobalDesktopEntitlementId(globalEntitlementId);
        break;
      case GLOBAL_APPLICATION_ENTITLEMENT:
        homeSiteResolutionInfo.setGlobalApplicationEntitlementId(globalEntitlementId);
        break;
      default:
        throw new IllegalStateException(entitlementType.name());
    }
  }

  /**
   * With no search filter in the request context, the predicate accepts everything. The comparator
   * always comes from the request's sorting context.
   */
  private List<T> filterAndSort(List<T> homeSiteInfos) {

    Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
    Filter.BaseFilter baseFilter = null;
    if (searchFilterContext.isPresent()) {
      baseFilter = searchFilterContext.get().getFilter();
    }

    Predicate<T> filter = homeSiteInfo -> true;
    if (baseFilter != null) {
      filter = filterHelper.createFilter(baseFilter);
    }
    Comparator<T> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

    List<T> infos = homeSiteInfos.stream()
            .filter(filter)
            .sorted(sorter)
            .collect(Collectors.toList());
    // The total count is set from the full filtered list before pagination. For example, 25
    // matching home sites record a total of 25 even though handlePaginatedResponse returns only
    // the requested page.
    QueryContextHolder.setTotalCount(infos.size());
    return PaginationUtils.handlePaginatedResponse(infos);
  }

  /**
   * NO_ENTITLEMENT has no branch in validateGlobalEntitlement or populateGlobalEntitlement, so
   * passing it there throws IllegalStateException.
   */
  enum EntitlementType {
    GLOBAL_DESKTOP_ENTITLEMENT,
    GLOBAL_APPLICATION_ENTITLEMENT,
    NO_ENTITLEMENT
  }
}
