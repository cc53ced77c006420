/*
 * Reads desktop pools from the directory-backed data layer and turns each stored entry into a
 * versioned REST model, either as one pool by id or as a filtered, sorted and paged list. A
 * listing first builds the filter: a given root filter or the one on the current query context,
 * with REST field names rewritten to stored attributes, then narrowed by folder privileges. The
 * total is counted and the page is read. getInfo maps each entry through the entity definition for
 * its pool type, fills ids from caches held in a shared read context, lets the subclass add its
 * fields, and then clears fields that do not apply to that kind of pool.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Base for the versioned pool readers; subclasses supply the model class, a fresh model instance
 * and a hook that fills version-specific fields, while the filtering, permission checks and common
 * field trimming stay here.
 */
public abstract class AbstractDesktopPoolReadOperation<T extends DesktopPoolInfoV2, S extends DesktopPoolReadOperationsContextV2> implements DesktopPoolReadOperation<T, S> {
    private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolReadOperation.class);
    protected final VDIContext vdiContext;
    /**
     * Store for the generic pool read entity; both counting and paged reads run against it, so the
     * count and the page see the same entries.
     */
    protected final DALObjectStore readDesktopPoolStore;
    protected final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
    protected final DalFilterHelper dalFilterHelper;
    protected final DesktopPoolHelper desktopPoolHelper;
    protected final PermissionHelper permissionHelper;
    protected final InventoryHelper inventoryHelper;

    protected AbstractDesktopPoolReadOperation(DefaultDALContext defaultDALContext,
        VDIContext vdiContext, DalFilterHelper dalFilterHelper,
        DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper,
        InventoryHelper inventoryHelper) {
        this.vdiContext = vdiContext;
        this.readDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
        this.desktopPoolHelper = desktopPoolHelper;
        this.dalFilterHelper = dalFilterHelper;
        // A separate vCenter store that also fetches OBJECT_GUID, so getVcenterDnFromId can look a
        // vCenter up by its GUID.
        this.vcenterDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.createObjectStore(defaultDALContext, AttrDefn.asList(
            LDAPObjectStore.OBJECT_GUID));
        this.permissionHelper = permissionHelper;
        this.inventoryHelper = inventoryHelper;
    }

    protected abstract Class<T> getModelClass();

    protected abstract T createModel();

    protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
        S context, boolean populateAdditionalAwsFields);

    @Override
    public List<T> listDesktopPools(boolean populateAdditionalAwsFields) {
        // Uses default paged controls and no explicit filter, so the search filter on the query
        // context, if any, still applies.
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        return listDesktopPools(controls, null, populateAdditionalAwsFields);
    }

    @Override
    public List<T> listDesktopPools(DALPagedResultControls controls, Filter.BaseFilter rootFilter, boolean populateAdditionalAwsFields) {
        // Sorting parameters are written into the controls before the query, against the generic
        // read entity.
        SortingUtils.updateDALControlsWithSortingParams(controls, DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY);
        if (rootFilter == null) {
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            if (searchFilterContext.isPresent()) {
                rootFilter = searchFilterContext.get().getFilter();
            }
        }
        // A listing loads the folder DN to id map up front, because every row needs its access
        // group id.
        S context = createContext(true);
        AttrFilter filter = null;
        if (rootFilter != null) {
            try {
                // A filter that can match nothing ends the call early with an empty list, so no
                // count is set and no store query runs.
                filter = dalFilterHelper.createDalFilter(rootFilter, DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY, getModelClass(), getCustomDalFilterHandler(context));
            } catch (NoPossibleResultsException e) {
                LOGGER.debug("There are no desktop pools", e);
                return Collections.emptyList();
            }
        }
        // Applied after the user filter is built, so both the count below and the page query use
        // the filter that permissionHelper returns for POOL_VIEW on FOLDER_DN.
        filter = permissionHelper.addFolderPrivilegesToFilter("inventory.desktop-pool.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
        // The count covers every matching pool, not just this page; it feeds the total on the
        // query context and the has-more-records header.
        int totalCount = readDesktopPoolStore.countWithFilter(filter);
        QueryContextHolder.setTotalCount(totalCount);
        Optional<PaginationContext> paginationCtx = QueryContextHolder.getPaginationContext();
        paginationCtx.ifPresent(ctx -> ctx.setPaginated(true));

        List<T> result = new ArrayList<>();
        try (DALObjectStore.DALPagedResult pos = readDesktopPoolStore.filter(filter,
                controls)) {
            pos.forEach(po -> {
                T desktopPoolInfo = null;
                try {
                    // Nutanix pools are left out of the list, yet they are still included in the
                    // total counted above.
                    if (!inventoryHelper.isNutanixDesktop(po.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                        desktopPoolInfo = getInfo(po, context, populateAdditionalAwsFields);
                    }
                } catch (UnexpectedServerException e) {
                    // An UnexpectedServerException for one pool drops only that row; the rest of
                    // the page is still returned.
                    LOGGER.trace("Error while reading desktop pool: {}", po.getObjectId());
                } finally {
                    // Only non-null models are added, so skipped Nutanix rows and rows that failed
                    // are left out.
                    if (desktopPoolInfo != null) {
                        result.add(desktopPoolInfo);
                    }
                }
            });
        } catch (Exception e) {
            // Any other failure, from the paged read or its closing, goes to the shared handler.
            desktopPoolHelper.handleException(e);
        }
        PaginationUtils.setHasMoreRecordsHeader(totalCount);
        return result;
    }

    @Override
    public T getDesktopPool(String id) {
        DALObjectStore.DALPartialObject po = null;
        try {
            // A missing id raises ObjectNotFound, which is routed to the not-found handler below.
            po = readDesktopPoolStore.getByObjectGUID(id);
            // Single reads reject Nutanix pools outright, unlike listings, which silently skip
            // them.
            if (inventoryHelper.isNutanixDesktop(po.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                throw new BadPayloadException("inventory.unsupported.operation.for.resource.type", null);
            }
            // The privilege check runs on the resource id after the entry is read, so the
            // not-found and unsupported-type cases above are reported first.
            permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.read.permission.error", null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
        } catch (ObjectNotFound e) {
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleException(e);
        }
        // The context is not preloaded here; folder and vCenter ids are resolved lazily through
        // the context maps in getInfo.
        S context = createContext(false);
        // Single reads always fill the extra AWS fields.
        return getInfo(po, context, true);
    }

    protected S createContext(boolean loadContext) {
        // The base context type is instantiated and cast to S.
        S context = (S) new DesktopPoolReadOperationsContextV2();
        if (loadContext) {
            // Loads only the folder DN to id map; the vCenter and domain account maps are filled
            // as pools are read.
            loadContext(context);
        }
        return context;
    }

    protected void loadContext(S context) {
        try {
            context.setFolderDnToIdMap(inventoryHelper.prepareAdamFolderDnToIdMap());
        } catch (ADAMServerException e) {
            desktopPoolHelper.handleException(e);
        }
    }

    protected CustomFilterConfigurer getCustomDalFilterHandler(S context) {
        // Rewrites REST filter names to stored attribute names; only equality filters are expected
        // for the three names handled here, and any other filter kind with those names fails the
        // cast.
        return filter -> {
            if ("vcenterId".equals(filter.getName())) {
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                equalsFilter.setName(InventoryEntityDefinition.VIRTUAL_CENTER_DN.getName());
                // The value given for vcenterId is the vCenter's GUID; it is swapped for the DN,
                // so a filter vcenterId = G becomes VIRTUAL_CENTER_DN = the DN of the vCenter
                // whose GUID is G.
                String vcenterDn = (String) equalsFilter.getValue();
                if (vcenterDn != null) {
                    equalsFilter.setValue(getVcenterDnFromId(vcenterDn));
                }
            } else if ("provisioningStatusData.instantClonePendingImStreamId".equals(filter.getName())) {
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                equalsFilter.setName(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID.getName());
            } else if ("provisioningStatusData.instantClonePendingImTagId".equals(filter.getName())) {
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                equalsFilter.setName(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID.getName());
            } else {
                // Any other name goes to the access group handler, and whatever that returns is
                // used instead of the original filter.
                return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
            }
            return filter;
        };
    }

    private T getInfo(DALObjectStore.DALPartialObject po, S context, boolean populateAdditionalAwsFields) {
        // A fresh subclass model for each entry, filled in place through the steps below.
        T info = createModel();
        try {
            // The entity definition is chosen from the stored pool type and source, so RDS and
            // manual pools map only their own attribute sets.
            MappingUtils.read(info, getDALEntityDefinition(po), po);
            populateShortcutLocations(info, po);

            // The accelerator regeneration days are meaningless when the accelerator is off, so
            // they are cleared.
            if (info.getViewStorageAcceleratorSettings() != null && !info.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator()) {
                info.getViewStorageAcceleratorSettings().setRegenerateViewStorageAcceleratorDays(null);
            }
            info.setAccessGroupId(getFolderId(po.get(InventoryEntityDefinition.FOLDER_DN), context.getFolderDnToIdMap()));
            // Looks the vCenter up through the context cache; it stays null for pool kinds that
            // have no managed vCenter.
            info.setVcenterId(getVcenterId(po, context.getVcenterDnToVcObjectMap(), info.getType(), info.getSource()));
            // Non-RDS pools drop farm and multi-session fields and always report HTML access as
            // enabled.
            if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                info.setFarmId(null);
                info.getDisplayProtocolSettings().setHtmlAccessEnabled(true);
                info.setAllowRdsPoolMultiSessionPerUser(null);
            }
            if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING) {
                info.setAutomaticUserAssignment(null);
            }
            // Live pool data from the desktop tracker; it is looked up by the entry's object id
            // and may be null.
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
            setInstantCloneDomainAccId(info, po, context);
            populateProvisioningStatusData(info, po);
            populateGPUInfo(info, po);
            // The subclass hook runs before the automated-only trimming below, so
            // unsetNonApplicableFieldsForAutomatedPool can still clear fields the subclass set.
            postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
            // Only automated pools go past this point; other types return here with logoff delete
            // or refresh cleared.
            if (info.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
                if (info.getSessionSettings() != null) {
                    info.getSessionSettings().setDeleteOrRefreshMachineAfterLogoff(null);
                }
                return info;
            }
            // Without tracker data, the automated pool is returned without the sysprep spec, the
            // resource pool id, the naming trimming and the field trimming below.
            if (poolInfo == null) {
                LOGGER.debug("Desktop pool {} not be found in DesktopTracker", po.getObjectId());
                return info;
            }
            // AWS_CORE pools skip the sysprep spec and the resource pool id taken from the
            // tracker.
            if (info.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                setSysPrepCustomizationSpecId(info, po);
                if (info.getProvisioningSettings() != null) {
                    info.getProvisioningSettings().setResourcePoolId(poolInfo.getRpMoid());
                }
            }
            String patternPrefix = po.get(DesktopPoolEntityDefinition.NAME_PREFIX);
            // A blank name prefix means specific naming: the machine count comes from the tracker
            // and pattern naming is removed; otherwise specific naming is removed.
            if (RestStringUtils.isBlank(patternPrefix)) {
                if (info.getSpecificNamingSettings() != null) {
                    info.getSpecificNamingSettings().setNumMachines(poolInfo.getMachineCount());
                }
                info.setPatternNamingSettings(null);
            } else {
                info.setSpecificNamingSettings(null);
            }
            unsetNonApplicableFieldsForAutomatedPool(info);
        } catch (Exception e) {
            // Failures anywhere in the mapping go to the shared handler; the model, possibly half
            // filled, is returned after that.
            desktopPoolHelper.handleException(e);
        }
        return info;
    }

    /**
     * Caches domain account DN to id in the context, so later pools with the same DN reuse the
     * first id read instead of their own stored id.
     */
    private void setInstantCloneDomainAccId(T info, DALObjectStore.DALPartialObject po, S context) {
        if (info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED && info.getCustomizationSettings() != null) {
            String domainAccountDn = po.get(DesktopPoolEntityDefinition.IC_DOMAIN_ACCOUNT_DN);
            Map<String, String> icdaDnToIdMap = context.getIcdaDnToIdMap();
            if (icdaDnToIdMap.containsKey(domainAccountDn)) {
                info.getCustomizationSettings().setInstantCloneDomainAccountId(icdaDnToIdMap.get(domainAccountDn));
            } else {
                String icdaId = po.get(DesktopPoolEntityDefinition.IC_DOMAIN_ACCOUNT_ID);
                // The first pool seen for a DN sets the cached id; for example, two pools sharing
                // DN D both get the id stored on the first one read.
                icdaDnToIdMap.put(domainAccountDn, icdaId);
                context.setIcdaDnToIdMap(icdaDnToIdMap);
                info.getCustomizationSettings().setInstantCloneDomainAccountId(icdaId);
            }
        }
    }


    /**
     * Trims automated-pool fields that do not apply to the pool's source or user assignment.
     */
    private void unsetNonApplicableFieldsForAutomatedPool(T info) {
        // AWS_CORE pools get a fixed no-power-action policy and lose all provisioning, storage,
        // network, customization and display detail.
        if (isCapacityProviderManaged(null, info)) {
            info.getSessionSettings().setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
            unsetDisplayProtocolSettings(info);
            info.setProvisioningSettings(null);
            info.setStorageSettings(null);
            info.setProvisioningStatusData(null);
            info.setNics(null);
            info.setCustomizationSettings(null);
            info.setTransparentPageSharingScope(null);
            info.setViewStorageAcceleratorSettings(null);
            return;
        }
        // SDRS clusters and accelerator regeneration days are kept only for VIRTUAL_CENTER
        // sources.
        if (info.getSource() != DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            if (info.getStorageSettings() != null) {
                info.getStorageSettings().getDatastores().stream().forEach(v -> v.setSdrsCluster(null));
            }
            if (info.getViewStorageAcceleratorSettings() != null) {
                info.getViewStorageAcceleratorSettings().setRegenerateViewStorageAcceleratorDays(null);
            }
        }
        // Refreshing the OS disk after logoff is kept only on dedicated instant clone pools; a
        // floating instant clone pool loses it, as does any pool from another source.
        if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING || info.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
            if (info.getSessionSettings() != null) {
                info.getSessionSettings().setRefreshOsDiskAfterLogoff(null);
            }
        }
        if (info.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
            // A floating instant clone pool also loses the VM disk space reclaim setting.
            if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING && info.getStorageSettings() != null) {
                info.getStorageSettings().setReclaimVmDiskSpace(null);
            }
            // Clone prep settings survive only when the customization type is CLONE_PREP.
            if (info.getCustomizationSettings() != null && info.getCustomizationSettings().getCustomizationType() !=
                    DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP) {
                info.getCustomizationSettings().setCloneprepCustomizationSettings(null);
            }
        }
    }

    /**
     * Clears the display settings that have no meaning for capacity-provider managed pools.
     */
    private void unsetDisplayProtocolSettings(T info) {
        info.getDisplayProtocolSettings().setRenderer3d(null);
        info.getDisplayProtocolSettings().setGridVgpusEnabled(null);
        info.getDisplayProtocolSettings().setVgpuGridProfile(null);
        info.getDisplayProtocolSettings().setVramSizeMb(null);
        info.getDisplayProtocolSettings().setMaxNumberOfMonitors(null);
        info.getDisplayProtocolSettings().setMaxResolutionOfAnyOneMonitor(null);
    }

    private void populateShortcutLocations(T info, DALObjectStore.DALPartialObject po) {
        // V5 models and their subclasses get shortcut locations as an enum set; older models get
        // the plain list form.
        if (info instanceof DesktopPoolInfoV5) {
            ((DesktopPoolInfoV5) info).setShortcutLocationsV2((Set) po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_READ));
        } else {
            info.setShortcutLocations((List) po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_READ));
        }

    }

    private void populateProvisioningStatusData(T info, DALObjectStore.DALPartialObject po) {
        // V6 models and their subclasses do not take provisioning status data from here; it is
        // filled only for automated pools.
        if (!(info instanceof DesktopPoolInfoV6) && info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            info.setProvisioningStatusData(
                    po.get(DesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA));
        }
    }

    private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
        // Resolves a folder GUID once per DN and caches it in the context map; a directory failure
        // becomes an UnexpectedServerException, which the listing treats as a skipped row.
        return dnToIdMap.computeIfAbsent(folderDn, k -> {
            try {
                return AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
            } catch (ADAMServerException e) {
                throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, e);
            }
        });
    }
    
    private String getVcenterId(DALObjectStore.DALPartialObject po, Map<String, VC> dnToVcMap, DesktopPoolEnums.DesktopPoolType type,
                                DesktopPoolEnums.DesktopPoolSource source) {
        String vcenterId = null;
        String vcenterDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
        // A vCenter id is set only for managed desktops or automated RDS pools that are not
        // AWS_CORE; all others get null.
        if (vcenterDn != null && (DesktopPoolUtil.isManagedDesktop(type, source) || isAutomatedRDSPool(type, source)) &&
                !isCapacityProviderManaged(po, null)) {
            // A null result is not stored by computeIfAbsent, so a vCenter that failed to load is
            // looked up again for the next pool with the same DN.
            VC vc = dnToVcMap.computeIfAbsent(vcenterDn, k -> {
                try {
                    if (vcenterDn == null) {
                        return null;
                    }
                    // The VC manager is keyed by the vCenter's object id taken from its DN, not by
                    // the DN itself.
                    String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcenterDn);
                    return (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
                } catch (ADAMServerException e) {
                    LOGGER.debug("Unable to get Vcenter details");
                    return null;
                }
            });
            if (vc != null) {
                vcenterId = vc.getObjectGUID();
            }
        }
        return vcenterId;
    }

    /**
     * Automated RDS means an RDS pool whose source uses the instant clone engine.
     */
    private boolean isAutomatedRDSPool(DesktopPoolEnums.DesktopPoolType type,
            DesktopPoolEnums.DesktopPoolSource source) {
        return DesktopPoolUtil.isRDSDesktopPool(type)
                && DesktopPoolUtil.isInstantCloneEngineSource(source);
    }

    /**
     * Takes either the entry or the model; when the model is non-null, its source decides.
     */
    private boolean isCapacityProviderManaged(DALObjectStore.DALPartialObject po, T info) {
        return isAWSCoreSource(po, info);
    }

    private boolean isAWSCoreSource(DALObjectStore.DALPartialObject po, T info) {
        if (info != null) {
            return DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(info.getSource());
        }
        return DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(po.get(DesktopPoolEntityDefinition.POOL_SOURCE));
    }

    private DALEntityDefinition getDALEntityDefinition(DALObjectStore.DALPartialObject po) {
        // RDS and manual pools have their own read entities, and manual ones split by managed or
        // unmanaged source; every other type uses the generic entity.
        DesktopPoolEnums.DesktopPoolType type = po.get(DesktopPoolEntityDefinition.POOL_TYPE);
        if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
            return DesktopPoolEntityDefinition.RDS_DESKTOP_POOL_READ_ENTITY;
        } else if (type == DesktopPoolEnums.DesktopPoolType.MANUAL) {
            if (po.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.UNMANAGED) {
                return DesktopPoolEntityDefinition.UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY;
            }
            return DesktopPoolEntityDefinition.MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY;
        }
        return DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY;
    }

    private String getVcenterDnFromId(String vcenterId) {
        // Goes from GUID to entry, then from the entry's object id to its DN.
        try {
            return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getDN(
                    vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId).getObjectId());
        } catch (ObjectNotFound e) {
            String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            // An unknown vCenter GUID in a filter is reported as a not-found entity carrying that
            // id.
            throw new EntityNotFoundException("inventory.virtual-center.filter.find.error", new Object[]{vcenterId}, vcenterId);
        }
    }

    private void setSysPrepCustomizationSpecId(T info, DALObjectStore.DALPartialObject po) {
        // Only SYS_PREP customization carries a spec id; the instant clone specific id wins when
        // it is not blank, else the generic one is used.
        if (po.get(DesktopPoolEntityDefinition.CUSTOMIZATION_TYPE) == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            String sysPreCustomizationSpecId;
            if (!RestStringUtils.isBlank(po.get(DesktopPoolEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID))) {
                sysPreCustomizationSpecId = po.get(DesktopPoolEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID);
            } else {
                sysPreCustomizationSpecId = po.get(DesktopPoolEntityDefinition.SYSPREP_CUSTOMIZATION_SPEC_ID);
            }
            info.getCustomizationSettings().setSysprepCustomizationSpecId(sysPreCustomizationSpecId);
        }
    }

    private void populateGPUInfo(T info, DALObjectStore.DALPartialObject po) {
        // GPU fields are filled only for managed desktops.
        if (DesktopPoolUtil.isManagedDesktop(info.getType(), info.getSource())) {
            // Graphics type 1 maps to vGPU enabled; any other value, a missing one too, to disabled.
            info.getDisplayProtocolSettings().setGridVgpusEnabled(Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)));
            // The vGPU profile of the linked compute profile wins; without a compute profile, the
            // pool's own VGPU_PROFILE attribute is used.
            info.getDisplayProtocolSettings().setVgpuGridProfile(Optional
                    .ofNullable(po.get(DesktopPoolEntityDefinition.COMPUTE_PROFILE))
                    .map(ComputeProfileEntity::getVgpuGridProfile)
                    .orElse(po.get(DesktopPoolEntityDefinition.VGPU_PROFILE)));
        }
    }
}
