/*
 * Reads capacity-provider desktop pools from the DAL store and turns each stored record into a
 * REST model, either one pool by GUID or a sorted, filtered, permission-limited page of pools.
 * Both paths keep only records that pass the isNutanixDesktop type check and hand each record to
 * getInfo, which maps the stored attributes and then fills derived fields by pool type. A
 * per-request context carries lookup maps (folder DN to id, capacity provider objects, pool CN to
 * global entitlement id) and, for bulk reads, lazily loaded name maps for compute profiles,
 * customization specs and domain accounts, so names are fetched once per request instead of once
 * per pool. Subclasses supply the model class, a model factory and a postProcessInfo hook that
 * getInfo calls last for each pool. Lookup and data failures surface as EntityNotFoundException or
 * UnexpectedServerException.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.daas.cloneprep.service.CustomizationStrategy.SYSPREP_DOMAIN_JOIN;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.buildDALPagedResultControls;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.setHasMoreRecordsHeader;
import static com.solbevo.vdi.rest.common.utils.RestStringUtils.isBlank;
import static com.solbevo.vdi.rest.federation.util.FederationUtil.isPodFederationInitialized;
import static java.util.Objects.nonNull;

import com.solbevo.daas.cloneprep.service.AdConfig;
import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.generic.CpeHelper;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo.CustomizationSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapName;

/**
 * @param <T> CPDesktopPoolInfo model class
 * @param <S> DesktopPoolReadOperationsContextV3 class
 */
public abstract class AbstractCPDesktopPoolReadOperation<T extends CPDesktopPoolInfo, S extends DesktopPoolReadOperationsContextV3>
    implements CPDesktopPoolReadOperation<T, S> {
    private static final Logger LOGGER = Logger.getLogger(AbstractCPDesktopPoolReadOperation.class);
    protected final VDIContext vdiContext;
    /**
     * Store for the pool read entity; it serves the lookup by GUID, the total count and the paged
     * filter query.
     */
    protected final DALObjectStore readDesktopPoolStore;
    protected final DalFilterHelper dalFilterHelper;
    protected final PermissionHelper permissionHelper;
    protected final InventoryHelper inventoryHelper;
    protected final CPScriptHelper cpScriptHelper;
    /**
     * Asks only for the object GUID attribute; it is used just to turn a capacity provider GUID
     * from a filter into its DN.
     */
    protected final DALObjectStore capacityProviderObjectStore;
    /**
     * Lists domain administrator accounts with only their LDAP DN and domain FQDN, which
     * loadDomainNames turns into a DN-to-FQDN map for bulk reads.
     */
    private final DALObjectStore domainAccountNameStore;
    protected final GlobalAssignmentHelper globalAssignmentHelper;

    /**
     * The three DAL stores are built here from the DAL context, while the helpers are passed in.
     */
    protected AbstractCPDesktopPoolReadOperation(DefaultDALContext defaultDALContext, VDIContext vdiContext,
                                                 DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper,
                                                 InventoryHelper inventoryHelper, CPScriptHelper cpScriptHelper,
                                                 GlobalAssignmentHelper globalAssignmentHelper) {
        this.vdiContext = vdiContext;
        this.readDesktopPoolStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
        this.dalFilterHelper = dalFilterHelper;
        this.permissionHelper = permissionHelper;
        this.inventoryHelper = inventoryHelper;
        this.cpScriptHelper = cpScriptHelper;
        this.capacityProviderObjectStore =
            LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER.createObjectStore(defaultDALContext,
                AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
        this.domainAccountNameStore =
            LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR.createObjectStore(defaultDALContext,
                AttrDefn.asList(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN,
                    InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
        this.globalAssignmentHelper = globalAssignmentHelper;
    }

    /**
     * Passed to the DAL filter builder together with the read entity, so filter terms are resolved
     * against this model type.
     */
    protected abstract Class<T> getModelClass();

    /**
     * getInfo calls this once per pool and fills the returned object in place before returning it.
     */
    protected abstract T createModel();

    /**
     * Runs last in getInfo, after the global entitlement fields are set; poolInformation comes
     * from the desktop tracker by pool CN and may be null, as the other tracker lookups in this
     * class check.
     */
    protected abstract void postProcessInfo(T info, DALPartialObject po, PoolInformation poolInformation, S context);

    /**
     * Retrieve a list of CP Desktop pool
     */
    @Override
    public List<T> listDesktopPools() {
        // Passing a null filter makes the overload fall back to the search filter held in the
        // request context.
        DALPagedResultControls controls = buildDALPagedResultControls();
        return listDesktopPools(controls, null);
    }

    /**
     * Fetch an individual Desktop Pool
     */
    @Override
    public T getDesktopPool(String id) {
        // Stays null only when a lookup fails, and both handlers below always throw, so getInfo
        // never receives a null record.
        DALPartialObject po = null;
        try {
            po = this.readDesktopPoolStore.getByObjectGUID(id);
            // The type check runs before the privilege check, so an id of an unsupported pool type
            // is rejected as a bad payload whatever the caller's privileges.
            if (!this.isValidPoolType(po)) {
                throw new BadPayloadException("inventory.unsupported.operation.for.resource.type", null);
            }
            // Requires POOL_VIEW on this pool id; it runs only after the record was found, so an
            // unknown id reports not-found first.
            this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.read.permission.error",
                null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
        } catch (ObjectNotFound e) {
            // ObjectNotFound is caught ahead of the general data-layer error so a missing GUID
            // becomes a not-found response rather than a server error.
            this.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            this.handleException(e);
        }

        // A single read skips loadContext and is not marked as a bulk read, so
        // populateResourceDetails and populateGlobalEntitlementInfo fall back to per-pool lookups.
        S context = createContext(false);
        return getInfo(po, context);
    }

    /**
     * Desktop Pool retrieval with the requested page, pageSize and sorting
     */
    @Override
    public List<T> listDesktopPools(DALPagedResultControls controls, Filter.BaseFilter baseFilter) {
        // Sort parameters are applied to the controls before the query so the store returns the
        // page already ordered.
        SortingUtils.updateDALControlsWithSortingParams(controls, CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_READ_ENTITY);
        // An explicitly passed filter wins; only when none is given is the request's search filter
        // used, and with neither the query runs unfiltered apart from folder privileges.
        if (baseFilter == null) {
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            if (searchFilterContext.isPresent()) {
                baseFilter = searchFilterContext.get().getFilter();
            }
        }

        // Bulk context: loadContext preloads the folder, capacity provider and entitlement maps,
        // and the bulk flag lets every pool on this page share the lazily loaded name maps.
        S context = createContext(true);
        context.setCpResourceBulkRead(true);

        AttrFilter filter = null;
        if (nonNull(baseFilter)) {
            try {
                // The custom handler rewrites capacityProviderId and globalDesktopEntitlementId
                // terms into stored attributes before the DAL filter is built.
                filter = dalFilterHelper.createDalFilter(baseFilter, CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_READ_ENTITY,
                        getModelClass(), getCustomDalFilterHandler(context));
            } catch (NoPossibleResultsException no) {
                // A filter that can match nothing returns an empty list straight away, without
                // querying, setting a total count or setting the has-more header.
                LOGGER.debug("There are no desktop pools", no);
                return Collections.emptyList();
            }
        }

        // Adds the folder privilege restriction to the filter, which may still be null here, so
        // only pools in folders where the caller has POOL_VIEW are counted and returned.
        filter = this.permissionHelper.addFolderPrivilegesToFilter(
                "inventory.desktop-pool.read.permission.error", null,
                List.of(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter
        );

        // The count uses the same filter before paging; the pool type check below applies only to
        // the records of the returned page.
        QueryContextHolder.setTotalCount(this.readDesktopPoolStore.countWithFilter(filter));
        List<T> result = new ArrayList<>();
        // The paged result is closed by try-with-resources even when mapping a record fails.
        try (DALPagedResult pos = this.readDesktopPoolStore.filter(filter, controls)) {
            pos.forEach(po -> {
                // Records failing the type check are dropped, so a page can hold fewer entries
                // than the page size.
                if (isValidPoolType(po)) {
                    result.add(getInfo(po, context));
                }
            });
        } catch (Exception e) {
            // Any failure while iterating, including an UnexpectedServerException already raised
            // by getInfo, is logged and thrown again wrapped as UnexpectedServerException.
            this.handleException(e);
        }
        // Set after the page has been read, so it is skipped when reading throws.
        setHasMoreRecordsHeader();
        return result;
    }

    /**
     * Used by both the single and the list read, and again inside getInfo to choose how type,
     * source and customization are derived.
     */
    protected boolean isValidPoolType(final DALPartialObject po) {
        return this.inventoryHelper.isNutanixDesktop(
            po.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED));
    }

    /**
     * The returned configurer rewrites filter terms by name; capacityProviderId and
     * globalDesktopEntitlementId are handled as equals filters, and every other term goes to the
     * access group handler.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler(final S context) {
        return filter -> {
            if ("capacityProviderId".equals(filter.getName())) {
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                // The term is renamed to the stored DN attribute and its GUID value is replaced by
                // the DN; a null value is left as is.
                equalsFilter.setName(CPDesktopPoolEntityDefinition.CAPACITY_PROVIDER_DN.getName());
                String capacityProviderDn = (String) equalsFilter.getValue();
                if (capacityProviderDn != null) {
                    equalsFilter.setValue(this.getCapacityProviderDnFromId(capacityProviderDn));
                }
                return equalsFilter;
            } else if ("globalDesktopEntitlementId".equals(filter.getName())) {
                // Uses the context's pool CN to entitlement map, which loadContext has already
                // limited to entitlements the caller may view.
                return inventoryHelper.handleGEFilter(
                    PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                    (Filter.EqualsFilter) filter,
                    context.getDesktopPoolCnToGeIdMap()
                );
            }
            return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
        };
    }

    /**
     * Turns a capacity provider GUID into its DN; an unknown GUID fails the whole request with
     * EntityNotFoundException carrying the id, rather than giving an empty result.
     */
    private String getCapacityProviderDnFromId(String capacityProviderId) {
        try {
            return LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER.getDN(
                this.capacityProviderObjectStore.getByObjectGUID(capacityProviderId).getObjectId());
        } catch (ObjectNotFound e) {
            String errorMessage =
                "Capacity provider '" + capacityProviderId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.capacity_provider_id.find.error",
                new Object[] {capacityProviderId},
                capacityProviderId);
        }
    }

    /**
     * Federation state is read once when the context is made, so every pool in one request sees
     * the same value.
     */
    protected S createContext(boolean loadContext) {
        final S context = (S) new DesktopPoolReadOperationsContextV3();
        context.setPodFederationInitialized(isPodFederationInitialized());
        if (loadContext) {
            loadContext(context);
        }
        return context;
    }

    /**
     * ADAM failures while preloading the folder and capacity provider maps stop the request with
     * UnexpectedServerException.
     */
    protected void loadContext(S context) {
        try {
            context.setFolderDnToIdMap(inventoryHelper.prepareAdamFolderDnToIdMap());
            context.setCapacityProviderIdToCpObjectMap(inventoryHelper.prepareCapacityProviderMap());
        } catch (ADAMServerException e) {
            this.handleException(e);
        }

        // The entitlement map is built only when pod federation is initialized; otherwise no pool
        // gets entitlement fields.
        if (context.isPodFederationInitialized()) {
            Map<String, String> desktopPoolCnToGdeIdMap = globalAssignmentHelper.getLocalDesktopPoolCnToGeIdMap();

            // Entitlement ids are made distinct first so the privilege check runs once per
            // entitlement, not per pool; for example, ten pools sharing two entitlements cost two
            // checks, and the distinct keys keep toMap from failing on duplicates.
            Map<String, Boolean> gdeIdToHasPrivilegeMap = desktopPoolCnToGdeIdMap.values().stream()
                .distinct()
                .collect(Collectors.toMap(Function.identity(), this::hasFederatedLdapViewOnGdeId));

            // Keep only the pools whose GDE the user is allowed to view
            Map<String, String> effectiveDesktopPoolCnToGeIdMap = desktopPoolCnToGdeIdMap.entrySet().stream()
                .filter(desktopPoolCnToGdeIdEntry ->
                    gdeIdToHasPrivilegeMap.get(desktopPoolCnToGdeIdEntry.getValue()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            // Pools filtered out here are missing from the map, so populateGlobalEntitlementInfo
            // reports no entitlement for them and the entitlement filter cannot match them.
            context.setDesktopPoolCnToGeIdMap(effectiveDesktopPoolCnToGeIdMap);
        }
    }

    /**
     * A null entitlement id yields false without a permission call; otherwise FEDERATED_LDAP_VIEW
     * is checked on that entitlement.
     */
    protected boolean hasFederatedLdapViewOnGdeId(String gdeId) {
        return Optional.ofNullable(gdeId)
            .map(globalEntitlementId -> this.permissionHelper.checkPrivilegesForResourceId(
                globalEntitlementId,
                PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)
            ))
            .orElse(false);
    }

    /**
     * Any failure while filling the model, from mapping to the subclass hook, is logged and thrown
     * as UnexpectedServerException, so a partly filled model is never returned.
     */
    private T getInfo(DALPartialObject po, S context) {
        T info = createModel();
        try {
            // The attribute mapping uses the RDS read definition when either stored type says RDS,
            // and the regular one otherwise.
            MappingUtils.read(info, getDALEntityDefinition(po), po);
            // Resolves the folder GUID through the context map, which caches every DN it had to
            // look up.
            info.setAccessGroupId(this.getFolderId(po.get(InventoryEntityDefinition.FOLDER_DN),
                    context.getFolderDnToIdMap()));
            ChangeTrackingSet<String> members = po.get(CPDesktopPoolEntityDefinition.MEMBER_SIDS);
            // A pool with no member set reports zero user groups.
            info.setUserGroupCount(members != null ? members.size() : 0);

            // Provisioning status data is copied only for automated pools and only when the model
            // is not a CPDesktopPoolInfoV2.
            if (!(info instanceof CPDesktopPoolInfoV2)
                && info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
                info.setProvisioningStatusData(
                    po.get(CPDesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA)
                );
            }
            info.setDeleteInProgress(
                po.get(CPDesktopPoolEntityDefinition.DELETE_IN_PROGRESS));
            info.setNumSessions(po.get(CPDesktopPoolEntityDefinition.NUM_SESSION));

            String lastPoolType = po.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED);
            // Pools passing the type check take source and provider name from the capacity
            // provider; when the provider is not found both keep their mapped values.
            if (this.inventoryHelper.isNutanixDesktop(lastPoolType)) {
                CapacityProvider cp = this.inventoryHelper.getCapacityProvider(info.getCapacityProviderId(),
                    context.getCapacityProviderIdToCpObjectMap());
                if (cp != null) {
                    info.setSource(cp.getProviderType());
                    info.setCapacityProviderName(cp.getDisplayName());
                }
            } else {
                String vcId = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
                // Only overwrite the capacity provider id when a VC id is present
                if (!isBlank(vcId)) {
                    // For other pools a non-blank VC id replaces the mapped capacity provider id,
                    // and the stored type and source replace mapped values only when present.
                    info.setCapacityProviderId(vcId);
                }
                DesktopPoolEnums.DesktopPoolType poolType = po.get(DesktopPoolEntityDefinition.POOL_TYPE_CP);
                if (poolType != null) {
                    info.setType(poolType);
                }
                DesktopPoolEnums.DesktopPoolSource poolSource = po.get(DesktopPoolEntityDefinition.POOL_SOURCE_CP);
                if (poolSource != null) {
                    info.setSource(poolSource.name());
                }
            }

            // RDS pools get their session settings cleared and skip all nested settings and
            // resource-name lookups below.
            if (info.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
                info.setDesktopSessionSettings(null);
            } else {
                List<String> serverProtocolLevels = po.get(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL);
                if (serverProtocolLevels != null && serverProtocolLevels.contains(InventoryEnums.DisplayProtocol.ULTRA.toString())) {
                    // The flag is only ever turned on here; without ULTRA in the stored protocol
                    // levels it keeps its mapped value.
                    info.setPcoipUltraProtocolEnabled(true);
                }

                if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED.equals(info.getUserAssignment())) {
                    // The assignment method is read only for dedicated pools.
                    info.setAssignmentMethod(po.get(CPDesktopPoolEntityDefinition.ASSIGNMENT_METHOD_READ));
                }

                // Each nested block is filled only when the mapping already produced it, so absent
                // blocks stay absent.
                if (info.getProvisioningSettings() != null) {
                    this.populateProvisioningSettings(po, info);
                }

                if (info.getCustomizationSettings() != null) {
                    this.populateCustomizationSettings(po, info);
                    this.cpScriptHelper.populateCustomizationScriptSettings(po, info.getCustomizationSettings());
                }

                if (info.getCapacityProviderResourceSettings() != null) {
                    this.populateCapacityProviderResourceSettings(po, info);
                }

                // Resolves compute profile, customization spec and domain names, from the shared
                // maps in bulk reads or per pool otherwise.
                this.populateResourceDetails(po, info, context);
            }

            // Runs for every pool type, RDS included.
            populateGlobalEntitlementInfo(info, po, context);
            // Looked up again by CN for the subclass hook; it may be null when the tracker has
            // nothing for this pool.
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
            postProcessInfo(info, po, poolInfo, context);
        } catch (Exception e) {
            this.handleException(e);
        }
        return info;
    }

    private void populateGlobalEntitlementInfo(final T info,
                                               final DALPartialObject po,
                                               final S context) {
        // Without pod federation the entitlement id and name are left untouched.
        if (context.isPodFederationInitialized()) {
            Map<String, String> desktopPoolCnToGeIdMap = context.getDesktopPoolCnToGeIdMap();
            String gdeId;
            if (desktopPoolCnToGeIdMap == null) {
                // Without a preloaded map, as in a single read, the entitlement is looked up for
                // this pool and discarded unless the caller has FEDERATED_LDAP_VIEW on it.
                gdeId = this.globalAssignmentHelper.getGlobalDesktopEntitlementIdForPool(po.getObjectId());
                if (!this.hasFederatedLdapViewOnGdeId(gdeId)) {
                    gdeId = null;
                }
            } else {
                // In a bulk read the map is already privilege-filtered, so a missing pool gives a
                // null id.
                gdeId = desktopPoolCnToGeIdMap.get(po.getObjectId());
            }

            info.setGlobalDesktopEntitlementId(gdeId);

            if (gdeId != null) {
                // The entitlement name is fetched per pool, even in bulk reads.
                info.setGlobalEntitlementName(getGEName(po.getObjectId()));
            }
        }
    }

    private String getGEName(String localPoolCN) {
        return this.globalAssignmentHelper.getGlobalDesktopEntitlementNameForPool(localPoolCN);
    }

    /**
     * Pools passing the type check derive the type from their customization strategy; others use
     * the stored customization type attribute.
     */
    public void populateCustomizationSettings(DALPartialObject po, T info) {
        DesktopPoolCustomizationType customizationType;
        if (this.inventoryHelper.isNutanixDesktop(po.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
            customizationType = getDesktopPoolCustomizationTypeForNutanix(po);
        } else {
            customizationType = po
                .get(CPDesktopPoolEntityDefinition.CUSTOMIZATION_TYPE_CP);
        }
        info.getCustomizationSettings().setCustomizationType(customizationType);
    }

    /**
     * Derives the customization type from the current (or else pending) customization strategy.
     */
    private DesktopPoolCustomizationType getDesktopPoolCustomizationTypeForNutanix(DALPartialObject po) {
        String currentStrategy = po.get(CPDesktopPoolEntityDefinition.CURRENT_CUSTOMIZATION_STRATEGY);
        String pendingStrategy = po.get(CPDesktopPoolEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY);

        // The current strategy wins unless blank; for example current blank and pending
        // SYSPREP_DOMAIN_JOIN gives SYS_PREP.
        String strategy = isBlank(currentStrategy) ? pendingStrategy : currentStrategy;

        // Any other strategy, including both blank, maps to CLONE_PREP.
        return SYSPREP_DOMAIN_JOIN.name().equals(strategy)
            ? DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
            : DesktopPoolCustomizationType.CLONE_PREP;
    }

    /**
     * A blank name prefix means specific naming: the machine count comes from the tracker when it
     * knows the pool, and the pattern block is removed; a prefix keeps the pattern block and
     * removes the specific one.
     */
    private void populateProvisioningSettings(DALPartialObject po, T info) {
        PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
        String patternPrefix = po.get(CPDesktopPoolEntityDefinition.NAME_PREFIX);
        if (isBlank(patternPrefix)) {
            if (poolInfo != null) {
                info.getProvisioningSettings().getSpecificNamingSettings().setNumMachines(poolInfo.getMachineCount());
            }
            info.getProvisioningSettings().setDesktopNamePatternSettings(null);
        } else {
            info.getProvisioningSettings().setSpecificNamingSettings(null);
        }
    }

    /**
     * Non-empty network attributes are parsed into a map; a missing or empty set means the pool
     * uses the parent image network.
     */
    private void populateCapacityProviderResourceSettings(DALPartialObject po, T info) {
        Set<String> networkAttributeSet = po.get(CPDesktopPoolEntityDefinition.NETWORK_ATTRIBUTES);
        Map<String, String> networkAttributes = null;
        if (networkAttributeSet != null && !networkAttributeSet.isEmpty()) {
            networkAttributes = new HashMap<>();
            parseNetworkAttr(networkAttributeSet, networkAttributes);
            info.getCapacityProviderResourceSettings().setNetworkAttributes(networkAttributes);
        } else {
            info.getCapacityProviderResourceSettings().setUseParentImageNetwork(true);
        }
    }

    /**
     * Each stored attribute string is parsed into entries and merged with putAll, so a key seen
     * again overwrites the earlier value.
     */
    private void parseNetworkAttr(Set<String> networkAttributeSet, Map<String, String> networkAttributes) {
        for (String attribute : networkAttributeSet) {
            networkAttributes.putAll(Utility.parseNetworkAttribute(attribute));
        }
    }

    /**
     * Checks both the read type and the CP type, so a pool is treated as RDS if either attribute
     * says RDS.
     */
    private DALEntityDefinition getDALEntityDefinition(DALPartialObject po) {
        if (po.get(CPDesktopPoolEntityDefinition.POOL_TYPE_READ) == DesktopPoolEnums.DesktopPoolType.RDS
            || po.get(DesktopPoolEntityDefinition.POOL_TYPE_CP) == DesktopPoolEnums.DesktopPoolType.RDS) {
            return CPDesktopPoolEntityDefinition.CP_RDS_DESKTOP_POOL_READ_ENTITY;
        } else {
            return CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_READ_ENTITY;
        }
    }

    /**
     * computeIfAbsent stores each looked-up GUID in the context map, so a folder DN costs at most
     * one ADAM call per context; an ADAM failure becomes UnexpectedServerException.
     */
    private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
        return dnToIdMap.computeIfAbsent(folderDn, k -> {
            try {
                return AdamFolderManager.getInstance().getFolderObjectGUID(this.vdiContext, folderDn);
            } catch (ADAMServerException e) {
                throw new UnexpectedServerException("inventory.access-group.read.unexpected.error",
                    null, e);
            }
        });
    }

    /**
     * In a bulk read the context itself is the name cache; otherwise resources stays null and each
     * name is fetched from ADAM for this pool alone.
     */
    private void populateResourceDetails(DALPartialObject po, T info, S context) {
        S resources = null;
        if (context.isCpResourceBulkRead()) {
            resources = context;
        }
        setComputeProfileName(info, resources);
        setCustomizationSpecName(info, resources);
        setDomainName(po, info, resources);
    }

    /**
     * Does nothing when there are no customization settings or no compute profile id; a profile id
     * missing from the bulk map leaves the name unset.
     */
    private void setComputeProfileName(T info, S resources) {
        Optional.ofNullable(info.getCustomizationSettings())
                .map(CustomizationSettings::getComputeProfileId)
                .ifPresent(computeProfileId -> {
                    try {
                        if (resources != null) {
                            if (resources.getComputeProfileNames() == null) {
                                // Loaded on first need and kept in the context for the rest of the
                                // page.
                                resources.setComputeProfileNames(loadComputeProfileNames());
                            }
                            String name = resources.getComputeProfileNames().get(computeProfileId);
                            if (name != null) {
                                info.getCustomizationSettings().setComputeProfileName(name);
                            }
                            return;
                        }
                        ComputeProfile computeProfile = ADAMComputeProfileManager
                                .getInstance()
                                .getByObjectGuid(vdiContext, computeProfileId);
                        if (computeProfile != null) {
                            info.getCustomizationSettings().setComputeProfileName(computeProfile.getName());
                        }
                    } catch (ADAMServerException ex) {
                        // Not a blocker; continue without the name
                        LOGGER.error("Error while fetching compute profile {}", computeProfileId, ex);
                    }
                });
    }

    /**
     * Works like setComputeProfileName but for the sysprep customization spec id and its spec
     * name.
     */
    private void setCustomizationSpecName(T info, S resources) {
        Optional.ofNullable(info.getCustomizationSettings())
                .map(CustomizationSettings::getSysprepCustomizationSpecId)
                .ifPresent(specId -> {
                    try {
                        if (resources != null) {
                            if (resources.getCustomizationSpecNames() == null) {
                                // Loaded once per context on first need, like the compute profile
                                // names.
                                resources.setCustomizationSpecNames(loadCustomizationSpecNames());
                            }
                            String name = resources.getCustomizationSpecNames().get(specId);
                            if (name != null) {
                                info.getCustomizationSettings().setCustomSpecName(name);
                            }
                            return;
                        }
                        CustomizationSpecification customizationSpec = ADAMCustomizationSpecificationManager.getInstance()
                                .getByObjectGuid(vdiContext, specId);
                        if (customizationSpec != null) {
                            info.getCustomizationSettings().setCustomSpecName(customizationSpec.getName());
                        }
                    } catch (ADAMServerException ex) {
                        // Not a blocker; continue without the name
                        LOGGER.error("Error while fetching Customization Spec {}", specId, ex);
                    }
                });
    }

    /**
     * The bulk path reads the domain connection DN from the tracker and finds its FQDN in the
     * shared map; the single path builds the AD connection spec and uses its FQDN when spec,
     * connection id and FQDN are all present.
     */
    private void setDomainName(DALPartialObject po, T info, S resources) {
        try {
            if (resources != null) {
                if (info.getCustomizationSettings() == null) {
                    return;
                }
                PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
                if (poolInfo != null) {
                    String dn = poolInfo.getNgvcDomainConnectionDN();
                    if (isBlank(dn)) {
                        return;
                    }
                    // Parsing into LdapName makes the lookup match on LdapName equality instead of
                    // the exact DN string; an unparsable DN is caught below.
                    LdapName domainDn = new LdapName(dn);
                    if (resources.getDomainNames() == null) {
                        resources.setDomainNames(loadDomainNames());
                    }
                    String fqdn = resources.getDomainNames().get(domainDn);
                    if (fqdn != null) {
                        info.getCustomizationSettings().setDomainName(fqdn);
                    }
                }
                return;
            }
            Optional.ofNullable(getAdConnectionSpec(po))
                    .map(adConnectionSpec -> adConnectionSpec.adConnId)
                    .map(adConnId -> adConnId.fqdn)
                    .ifPresent(fqdn1 -> info.getCustomizationSettings().setDomainName(fqdn1));
        } catch (Exception e) {
            // Any failure leaves the domain name unset and the rest of the pool is still returned;
            // the exception itself is not logged.
            LOGGER.error("Error while fetching the domain name for the desktop   {}", info.getName());
        }
    }

    /**
     * Profiles without a GUID are skipped and the first profile for a GUID wins.
     */
    private Map<String, String> loadComputeProfileNames() {
        Map<String, String> names = new HashMap<>();
        try {
            for (ComputeProfile profile : ADAMComputeProfileManager.getInstance().getAll(vdiContext)) {
                if (profile.getObjectGUID() != null
                    && !names.containsKey(profile.getObjectGUID())) {
                    names.put(profile.getObjectGUID(), profile.getName());
                }
            }
            return names;
        } catch (ADAMServerException e) {
            LOGGER.error("Error while bulk fetching compute profile names", e);
            // On failure an empty map is returned, which the caller stores in the context, so
            // later pools in the page get no names and no retry happens.
            return Collections.emptyMap();
        }
    }

    /**
     * Same rules as loadComputeProfileNames: null GUIDs are skipped, the first spec per GUID wins,
     * and a failure gives an empty map that is not retried.
     */
    private Map<String, String> loadCustomizationSpecNames() {
        Map<String, String> names = new HashMap<>();
        try {
            for (CustomizationSpecification spec :
                ADAMCustomizationSpecificationManager.getInstance().getAll(vdiContext)) {
                if (spec.getObjectGUID() != null
                    && !names.containsKey(spec.getObjectGUID())) {
                    names.put(spec.getObjectGUID(), spec.getName());
                }
            }
            return names;
        } catch (ADAMServerException e) {
            LOGGER.error("Error while bulk fetching customization specification names", e);
            return Collections.emptyMap();
        }
    }

    /**
     * Accounts with a blank DN are skipped, an unparsable DN skips only that account, and a later
     * account with an equal DN overwrites the earlier one.
     */
    private Map<LdapName, String> loadDomainNames() {
        Map<LdapName, String> names = new HashMap<>();
        try (DALPagedResult accounts = domainAccountNameStore.list()) {
            for (DALPartialObject account : accounts) {
                String dn = account.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
                if (isBlank(dn)) {
                    continue;
                }
                try {
                    names.put(new LdapName(dn),
                        account.get(InstantCloneDomainAccountEntityDefinition.DOMAIN_FQDN));
                } catch (InvalidNameException ex) {
                    LOGGER.error("Skipping domain account {} with an invalid distinguished name",
                        account.getObjectId(), ex);
                }
            }
            return names;
        } catch (Exception e) {
            // Any other failure, including listing the accounts, gives an empty map, so bulk reads
            // then set no domain names.
            LOGGER.error("Error while bulk fetching domain account names", e);
            return Collections.emptyMap();
        }
    }

    /**
     * The tracker is asked by the pool's full DN, built from its CN, and null is returned when it
     * has no information for the pool.
     */
    private AdConfig.AdConnectionSpec getAdConnectionSpec(DALPartialObject po) throws NamingException {
        DesktopTracker tracker = DesktopTracker.getInstance();
        final PoolInformation poolInformation = tracker
            .getPoolInformation(LocalLDAPObjectStoreFactories.POOL.getDN(po.getObjectId()));
        if (poolInformation != null) {
            return CpeHelper.buildAdConnectionSpec(poolInformation);
        }
        return null;
    }

    /**
     * Always throws, so code after a call to it never runs; every caller's failure becomes the
     * same generic read error.
     */
    private void handleException(Exception e) {
        String errorMessage = "Unable to read the requested desktop pool entity";
        LOGGER.error(errorMessage, e);
        throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
    }

    /**
     * Logged only at trace level, since a missing pool is a client error; always throws
     * EntityNotFoundException with the requested id.
     */
    private void handleDesktopPoolEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Unable to find the Desktop Pool";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
    }
}
