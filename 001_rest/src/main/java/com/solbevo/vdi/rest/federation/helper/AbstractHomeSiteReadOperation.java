/*
 * Serves the read side of federated home sites: it lists stored home sites, fetches one by object
 * GUID, and resolves which home sites apply to a user for global desktop or application
 * entitlements. Each public entry point first enforces FEDERATED_LDAP_VIEW on some folder, then
 * requires pod federation to be initialized, then decides whether the admin has unrestricted
 * access. Admins without it are limited to the entitlement GUIDs gathered from the folders they
 * can view. Stored objects are mapped into models created by the subclass, which also
 * post-processes them. Listed results go through the request's filter, sort and pagination context
 * held in QueryContextHolder.
 */
package com.solbevo.vdi.rest.federation.helper;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.FEDERATED_LDAP_VIEW;
import static com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT;
import static com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.handlePaginatedResponse;
import static com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF;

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
import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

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
 * Base class holding the common code for home site read operations.
 *
 * @param <T> HomeSiteInfo or subclass of that.
 * @param <S> HomeSiteResolutionSpec or subclass of that.
 * @param <U> HomeSiteResolutionInfo or subclass of that.
 */
public abstract class AbstractHomeSiteReadOperation<
        T extends HomeSiteInfo, S extends HomeSiteResolutionSpec, U extends HomeSiteResolutionInfo>
        implements HomeSiteReadOperation<T, S, U> {
    protected static final Logger LOG = Logger.getLogger(AbstractHomeSiteReadOperation.class);

    private final PermissionHelper permissionHelper;
    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;
    /**
     * Store of home site objects, built from HOME_SITE_ENTITY_DEF; listHomeSites reads all of them
     * and getHomeSite looks one up by GUID.
     */
    private final DALObjectStore homeSiteStore;
    /**
     * Global desktop entitlement store, opened with only the GUID and global folder DN attributes;
     * those are all that addGlobalDesktopEntitlementIds filters on and reads back.
     */
    protected final DALObjectStore gdeStore;
    /**
     * Global application entitlement store, limited to the same two attributes as the desktop
     * store and used the same way.
     */
    protected final DALObjectStore gaeStore;
    private final DalFilterHelper dalFilterHelper;
    private final RestEventLogger restEventLogger;
    /**
     * Supplies user id validation, effective entitlement lookup, entitlement fetches and the
     * framework resolve call that the resolve path depends on.
     */
    protected final HomeSiteHelper homeSiteHelper;
    private final ObjectMapper objectMapper;
    protected final ADUserOrGroupService adUserOrGroupService;
    protected final FSPHelper fspHelper;


    /**
     * Constructor
     *
     * @param defaultDALContext Default DAL context
     * @param dalFilterHelper Dal filter helper
     * @param homeSiteHelper Home Site Helper
     * @param permissionHelper Permission Helper
     * @param filterHelper Filter helper
     * @param sortingHelper Sorting helper
     * @param restEventLogger Rest event logger
     * @param adUserOrGroupService ADuser or group service
     * @param fspHelper FSP helper
     */
    protected AbstractHomeSiteReadOperation(
            DefaultDALContext defaultDALContext,
            DalFilterHelper dalFilterHelper,
            HomeSiteHelper homeSiteHelper,
            PermissionHelper permissionHelper,
            FilterHelper<T> filterHelper,
            SortingHelper<T> sortingHelper,
            RestEventLogger restEventLogger,
            ADUserOrGroupService adUserOrGroupService,
            FSPHelper fspHelper) {
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(
                defaultDALContext);
        this.gdeStore =
                GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.createObjectStore(defaultDALContext,
                        AttrDefn.asList(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID,
                                GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN));
        this.gaeStore =
                GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.createObjectStore(
                        defaultDALContext,
                        AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID,
                                GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN));
        this.dalFilterHelper = dalFilterHelper;
        this.restEventLogger = restEventLogger;
        this.homeSiteHelper = homeSiteHelper;
        this.adUserOrGroupService = adUserOrGroupService;
        this.fspHelper = fspHelper;
        this.objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
    }

    /**
     * Called once for each stored object by getHomeSiteInfoFromPartialObject; it must return a
     * fresh model for MappingUtils.read to fill.
     */
    protected abstract T createModel();

    /**
     * Runs after mapping and before any access or override permission check, and gets the raw
     * partial object so a subclass can read extra attributes.
     */
    protected abstract void postProcessInfo(T homeSiteInfo, DALObjectStore.DALPartialObject po);

    /**
     * Must return a new instance for each resolved entitlement, because each one becomes a
     * separate element of the result list.
     */
    protected abstract U createModelForResolve();

    /**
     * Called last in resolveForGlobalEntitlement, after both the resolution data and the requested
     * entitlement id have been set.
     */
    protected abstract void postProcessInfoForResolve(U homeSiteResolutionInfo);

    @Override
    public List<T> listHomeSites() {
        // The privilege check runs before the federation check, so an admin without the privilege
        // gets the permission error even if federation is not set up.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "federation.home-site.read.permission.error",
                null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        List<T> homeSiteInfos = new ArrayList<>();
        List<String> geIds = new ArrayList<>();
        // True means every home site is visible. When false, visibility of override home sites
        // depends on the entitlement GUIDs collected below.
        boolean isRootAccess = permissionHelper.checkPrivileges(
                List.of(FEDERATED_LDAP_VIEW));
        // The GUID lists are read only for restricted admins; with root access geIds stays empty
        // and is never the deciding factor.
        if (!isRootAccess) {
            // Admin is not root, so collect the IDs of the desktop and application
            // entitlements the admin has access to.
            addGlobalDesktopEntitlementIds(geIds);
            addGlobalApplicationEntitlementIds(geIds);
        }
        LOG.trace("Listing Home Sites accessible to user. isRootAccess: {}, geIds: {}", isRootAccess, geIds);

        // The try-with-resources closes the paged result. A DataLayerException raised during
        // listing or iteration becomes UnexpectedServerException.
        try (DALObjectStore.DALPagedResult dalPagedResult = homeSiteStore.list()) {
            for (DALObjectStore.DALPartialObject homeSitePartialObject : dalPagedResult) {
                T homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
                postProcessInfo(homeSiteInfo, homeSitePartialObject);
                // Example: a home site with no entitlement id is always kept, one overriding
                // desktop entitlement G is kept only if G is in geIds, and every home site is kept
                // when isRootAccess is true.
                if (isHomeSiteAccessibleToUser(homeSiteInfo, geIds) || isRootAccess) {
                    homeSiteInfos.add(homeSiteInfo);
                }
            }
        } catch (DataLayerException e) {
            LOG.trace("Could not read Home Sites", e);
            throw new UnexpectedServerException(
                    "federation.home-site.read.unexpected.error", null, e);
        }

        // Filtering, sorting and paging apply only after the permission check has removed
        // inaccessible home sites.
        return filterAndSort(homeSiteInfos);
    }

    @Override
    public List<U> resolveHomeSites(S homeSiteResolutionSpec) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "federation.home-site.resolve.permission.error",
                null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        String userSid = homeSiteResolutionSpec.getUserId();
        // The user id is validated before any entitlement lookup, so an invalid id fails without
        // touching the stores.
        homeSiteHelper.validateUserId(userSid);
        boolean isRootAccess =
                permissionHelper.checkPrivileges(
                        List.of(FEDERATED_LDAP_VIEW));
        List<String> geIds = new ArrayList<>();
        if (!isRootAccess) {
            // Admin is not root, so collect the IDs of the desktop and application
            // entitlements the admin has access to.
            addGlobalDesktopEntitlementIds(geIds);
            addGlobalApplicationEntitlementIds(geIds);
        }

        // If the spec carries both ids, the desktop id takes precedence and the application id is
        // ignored. Either branch yields at most one result.
        if (homeSiteResolutionSpec.getGlobalDesktopEntitlementId() != null) {
            String gdeId = homeSiteResolutionSpec.getGlobalDesktopEntitlementId();
            return validateAndResolve("federation.home-site.override.resolve.permission.error", gdeId, GLOBAL_DESKTOP_ENTITLEMENT, EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT, userSid, isRootAccess, geIds);
        } else if (homeSiteResolutionSpec.getGlobalApplicationEntitlementId() != null) {
            String gaeId = homeSiteResolutionSpec.getGlobalApplicationEntitlementId();
            return validateAndResolve("federation.home-site.override.resolve.permission.error", gaeId, GLOBAL_APPLICATION_ENTITLEMENT, EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT, userSid, isRootAccess, geIds);
        }
        // With no entitlement id in the spec, every effective entitlement of the user is resolved.
        return resolveHomeSitesForUser(userSid, isRootAccess, geIds);
    }

    private List<U> validateAndResolve(String errorKey, String geId, PermissionHelper.ResourceType resouceType, EntitlementType entitlementType, String userSid, boolean isRootAccess, List<String> geIds) {
        // The per-entitlement privilege check comes first, then an existence check, then
        // resolution. So an admin lacking access gets a permission error before the entitlement is
        // even looked up.
        permissionHelper.enforcePrivilegesForResourceId(errorKey, new Object[]{geId}, geId, resouceType, List.of(FEDERATED_LDAP_VIEW));
        validateGlobalEntitlement(geId, entitlementType);
        U homeSiteResolutionInfo =
                resolveForGlobalEntitlement(userSid, geId, entitlementType, isRootAccess, geIds);

        // A null from resolveForGlobalEntitlement means nothing applies, such as the home site
        // being disabled or no resolved sites; that becomes an empty list, not an error.
        if (homeSiteResolutionInfo == null) {
            return Collections.emptyList();
        }

        return List.of(homeSiteResolutionInfo);
    }

    private List<U> resolveHomeSitesForUser(
            String userSid, boolean isRootAccess, List<String> geIds) {
        // Desktop and application entitlements come back mixed in one set and are split below by
        // their runtime class.
        Set<GlobalEntitlement> effectiveGlobalEntitlements =
                homeSiteHelper.getEffectiveGlobalEntitlements(userSid);

        // Each desktop entitlement GUID is resolved separately, and nulls are dropped, covering
        // entitlements the admin can't see, ones with home site use off, and ones resolving to
        // nothing.
        List<U> gdeHomeSiteResolutionInfos =
                effectiveGlobalEntitlements.stream()
                        .filter(GlobalDesktopEntitlement.class::isInstance)
                        .map(GlobalEntitlement::getObjectGUID)
                        .map(
                                globalEntitlementId ->
                                        resolveForGlobalEntitlement(
                                                userSid,
                                                globalEntitlementId,
                                                EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT,
                                                isRootAccess, geIds))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        List<U> gaeHomeSiteResolutionInfos =
                effectiveGlobalEntitlements.stream()
                        .filter(GlobalApplicationEntitlement.class::isInstance)
                        .map(GlobalEntitlement::getObjectGUID)
                        .map(
                                globalEntitlementId ->
                                        resolveForGlobalEntitlement(
                                                userSid,
                                                globalEntitlementId,
                                                EntitlementType.GLOBAL_APPLICATION_ENTITLEMENT,
                                                isRootAccess, geIds))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        // Desktop results come first, then application results; the order within each group
        // follows the iteration order of the set.
        return Stream.concat(gdeHomeSiteResolutionInfos.stream(), gaeHomeSiteResolutionInfos.stream()).collect(
                Collectors.toList());
    }


    @Override
    public T getHomeSite(String id) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "federation.home-site.read.permission.error",
                null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

        FederationUtil.enforcePodFederationInitialized();

        try {
            // The ObjectNotFound catch comes before the DataLayerException catch, so an unknown id
            // is reported as EntityNotFoundException rather than as the generic read error.
            DALObjectStore.DALPartialObject homeSitePartialObject =
                    homeSiteStore.getByObjectGUID(id);

            T homeSiteInfo = getHomeSiteInfoFromPartialObject(homeSitePartialObject);
            postProcessInfo(homeSiteInfo, homeSitePartialObject);

            // Only override home sites need the per-entitlement check. If both ids are set, the
            // application id is the one checked here, unlike resolveHomeSites, where the desktop
            // id wins.
            if (isOverride(homeSiteInfo)) {
                if (homeSiteInfo.getGlobalApplicationEntitlementId() != null) {
                    permissionHelper.enforcePrivilegesForResourceId(
                            "federation.home-site.override.read.permission.error",
                            new Object[]{homeSiteInfo.getGlobalApplicationEntitlementId()},
                            homeSiteInfo.getGlobalApplicationEntitlementId(),
                            GLOBAL_APPLICATION_ENTITLEMENT,
                            List.of(FEDERATED_LDAP_VIEW));
                } else {
                    permissionHelper.enforcePrivilegesForResourceId(
                            "federation.home-site.override.read.permission.error",
                            new Object[]{homeSiteInfo.getGlobalDesktopEntitlementId()},
                            homeSiteInfo.getGlobalDesktopEntitlementId(),
                            GLOBAL_DESKTOP_ENTITLEMENT,
                            List.of(FEDERATED_LDAP_VIEW));
                }
            }

            return homeSiteInfo;
        } catch (ObjectNotFound e) {
            LOG.trace("object with the requested id was not found",
                e, new Object[]{id});

            throw new EntityNotFoundException(
                    "federation.home-site.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOG.trace("Could not read Home Site", e);
            throw new UnexpectedServerException(
                    "federation.home-site.read.unexpected.error", null, e);
        }
    }

    /**
     * Each id goes through getHomeSite, so every id repeats the privilege and federation checks
     * and any override permission check. A missing id throws EntityNotFoundException and aborts
     * the whole resolution.
     */
    private List<HomeSiteInfo> getHomeSiteInfos(List<String> homeSiteIds) {
        return homeSiteIds.stream().map(this::getHomeSite).collect(Collectors.toList());
    }

    private T getHomeSiteInfoFromPartialObject(DALObjectStore.DALPartialObject homeSitePartialObject) {
        // MappingUtils.read copies the home site attributes from the partial object into the newly
        // created model.
        T homeSiteInfo = createModel();
        MappingUtils.read(homeSiteInfo, HOME_SITE_ENTITY_DEF, homeSitePartialObject);
        return homeSiteInfo;
    }

    /**
     * Appends to the caller's list rather than returning a new one. The permission helper narrows
     * the filter on GLOBAL_FOLDER_DN to folders where the admin holds FEDERATED_LDAP_VIEW, so only
     * GUIDs from those folders are collected.
     */
    private void addGlobalDesktopEntitlementIds(List<String> geIds) {
        AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter(
                "federation.global-desktop-entitlement.read.permission.error",
                null, Collections.singletonList(FEDERATED_LDAP_VIEW),
                GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN, null);

        try (DALObjectStore.DALPagedResult pagedResult = gdeStore.filter(filter)) {
            for (DALObjectStore.DALPartialObject po : pagedResult) {
                geIds.add(po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
            }
        } catch (DataLayerException e) {
            LOG.trace("Unable to read Global Desktop Entitlements", e);
            throw new UnexpectedServerException(
                    "federation.global-desktop-entitlement.multiple.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Same as the desktop variant, but over the application store. Both append to the same geIds
     * list, so it mixes both kinds of GUID.
     */
    private void addGlobalApplicationEntitlementIds(List<String> geIds) {
        AttrFilter filter = permissionHelper.addGlobalFolderPrivilegesToFilter(
                "federation.global-application-entitlement.read.permission.error",
                null, Collections.singletonList(FEDERATED_LDAP_VIEW),
                GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN,
                null);


        try (DALObjectStore.DALPagedResult pagedResult = gaeStore.filter(filter)) {
            for (DALObjectStore.DALPartialObject po : pagedResult) {
                geIds.add(po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
            }
        } catch (DataLayerException e) {
            LOG.trace("Unable to read Global Desktop Entitlements", e);
            throw new UnexpectedServerException(
                    "federation.global-application-entitlement.multiple.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Checks only the application id when it is present, otherwise the desktop id. Example: with
     * geIds = [A1, D1], a home site overriding D2 is hidden and one overriding A1 is shown.
     */
    private boolean isHomeSiteAccessibleToUser(T homeSiteInfo, List<String> geIds) {
        if (this.isOverride(homeSiteInfo)) {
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
     * A home site counts as an override when it names any entitlement; with neither id set it is a
     * default home site.
     */
    private boolean isOverride(T homeSiteInfo) {
        return homeSiteInfo.getGlobalDesktopEntitlementId() != null
                || homeSiteInfo.getGlobalApplicationEntitlementId() != null;
    }

    /**
     * The returned entitlement is discarded, so only the helper's side effects, such as an
     * exception for an unknown id, matter. NO_ENTITLEMENT falls to the default branch and throws
     * IllegalStateException.
     */
    private void validateGlobalEntitlement(
            String globalEntitlementId, EntitlementType entitlementType) {
        switch (entitlementType) {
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
     * Returns null in four cases: the admin can't see the entitlement, home site use is off, the
     * framework resolves no sites, or it returns null. Otherwise it builds one resolution model.
     */
    private U resolveForGlobalEntitlement(
            String userSid,
            String globalEntitlementId,
            EntitlementType entitlementType, boolean isRootAccess, List<String> geIds) {
        // Example: a restricted admin with geIds = [D1] asking about D2 gets null here, with no
        // entitlement read or framework call.
        if (!isRootAccess && !geIds.contains(globalEntitlementId)) {
            return null;
        }
        // Any type other than desktop takes the application branch, so its home site flag is read
        // from the application entitlement.
        if (entitlementType.equals(EntitlementType.GLOBAL_DESKTOP_ENTITLEMENT)) {
            if (!homeSiteHelper
                    .getGlobalDesktopEntitlementPartialObject(globalEntitlementId)
                    .get(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE)) {
                return null;
            }
        } else {
            if (!homeSiteHelper
                    .getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
                    .get(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE)) {
                return null;
            }
        }

        // The returned strings are home site GUIDs; they are turned back into full models through
        // getHomeSite below.
        List<String> resolvedHomeSites =
                homeSiteHelper.callFrameworkResolve(userSid, globalEntitlementId);
        if (resolvedHomeSites == null || resolvedHomeSites.isEmpty()) {
            return null;
        }
        List<HomeSiteInfo> homeSiteInfos = getHomeSiteInfos(resolvedHomeSites);

        // The helper combines the resolved home sites with the user into a plain
        // HomeSiteResolutionInfo, which is then copied into the subclass model.
        HomeSiteResolutionInfo info = homeSiteHelper.prepareResolutionInfo(homeSiteInfos, userSid);
        U homeSiteResolutionInfo = createModelForResolve();
        // The order matters: populateGlobalEntitlement runs after populateResolutionInfo, so the
        // requested entitlement id overwrites whatever id the helper's info carried for that type.
        populateResolutionInfo(homeSiteResolutionInfo, info);
        populateGlobalEntitlement(homeSiteResolutionInfo, globalEntitlementId, entitlementType);
        postProcessInfoForResolve(homeSiteResolutionInfo);

        return homeSiteResolutionInfo;
    }

    /**
     * Resolution data is copied only when present. The desktop id is copied if set, otherwise the
     * application id is copied, even if it is null.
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
     * Sets exactly one of the two ids according to the type; NO_ENTITLEMENT throws
     * IllegalStateException.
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
     * Reads the optional search filter and sort settings from QueryContextHolder for the current
     * request.
     */
    private List<T> filterAndSort(
            List<T> homeSiteInfos) {

        BaseFilter baseFilter = null;
        Optional<SearchFilterContext> searchFilterContext =
                QueryContextHolder.getSearchFilterContext();
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        // Without a search filter context or a filter in it, every home site passes.
        Predicate<T> filter = homeSiteInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // The comparator is built even when no sort is requested; what order it gives then depends
        // on SortingHelper.
        Comparator<T> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        List<T> infos =
                homeSiteInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
        // The total count is recorded from the full filtered list before handlePaginatedResponse
        // receives it.
        QueryContextHolder.setTotalCount(infos.size());
        LOG.trace("Total Home Sites after filtering and sorting: {}", infos.size());

        return handlePaginatedResponse(infos);
    }

    /**
     * Chooses which entitlement store and attributes the resolve and validate steps use.
     * NO_ENTITLEMENT is rejected by both switch statements.
     */
    enum EntitlementType {
        GLOBAL_DESKTOP_ENTITLEMENT,
        GLOBAL_APPLICATION_ENTITLEMENT,
        NO_ENTITLEMENT
    }
}
