/*
 * Reads machine inventory records for a REST API and turns each stored tracker entry into a
 * machine DTO, adding vCenter cache data, LDAP attributes and assigned-user details. getMachine
 * looks up an LDAP entry by object GUID and then the tracker entry by that entry's CN.
 * listMachines builds paging, sorting and a DAL filter from the request's QueryContextHolder and
 * can narrow it to a group's users or the admin's folders; each tracker entry then goes through
 * getInfoFromTrackerPo. Before any conversion, each read fills a new MachineReadOperationContext
 * through loadContext, because that method maps vCenter DNs to ids. Subclasses supply the model
 * types, their factories, the entity definition and the user-info step.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SecurityPrincipal;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualDisk;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfo;
import com.solbevo.vdi.vcwrapper.ViewAgentPairingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractMachineInfoReadOperation<T extends MachineInfo, V extends MachineInfo.ManagedMachineData>
        implements MachineInfoReadOperation<T> {

    private static final Logger LOG = Logger.getLogger(AbstractMachineInfoReadOperation.class);

    /**
     * Field names of DTO filters that getCustomDalFilterHandler matches by name: the two user-name
     * fields get their contains-term normalized, and the network label field is replaced with a
     * partial-match filter.
     */
    private static final String USER_NAMES_FIELD = "userNames";

    private static final String SESSION_USER_NAME_FIELD = "sessionUserName";

    private static final String NETWORK_LABEL_NAMES_FIELD = "managedMachineData.networkLabelNames";

    /**
     * The LDAP store is read by object GUID in getMachine and by CN in populateAttributesFromLdap.
     * The tracker store is what listings filter, count and page over.
     */
    private final DALObjectStore readMachineLdapStore;
    private final DALObjectStore readMachineTrackerStore;
    private final DalFilterHelper dalFilterHelper;
    private final MachineHelper machineHelper;
    /**
     * Resolves a vCenter object GUID to the CN that tracker entries store, used only when
     * rewriting filters on virtualCenterId.
     */
    private final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
    private final PermissionHelper permissionHelper;
    private final VDIContext vdiContext;
    /**
     * Both services turn image stream and tag ids from request filters into the DNs the tracker
     * store holds.
     */
    private final ImageManagementStreamService imsService;
    private final ImageManagementTagService imtService;

    public AbstractMachineInfoReadOperation(DALObjectStore readMachineLdapStore, DALObjectStore readMachineTrackerStore,
            DALObjectStore vcenterDALObjectStoreWithObjectGUID, DalFilterHelper dalFilterHelper, MachineHelper machineHelper,
            PermissionHelper permissionHelper, VDIContext vdiContext, ImageManagementTagService imtService,
            ImageManagementStreamService imsService) {
        this.readMachineLdapStore = readMachineLdapStore;
        this.readMachineTrackerStore = readMachineTrackerStore;
        this.vcenterDALObjectStoreWithObjectGUID = vcenterDALObjectStoreWithObjectGUID;
        this.dalFilterHelper = dalFilterHelper;
        this.machineHelper = machineHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.imtService = imtService;
        this.imsService = imsService;
    }

    /**
     * Passed with the entity definition to the filter helper, so request filter field names are
     * checked against this DTO type.
     */
    protected abstract Class<T> getModelClass();

    protected abstract Class<V> getManagedMachineModelClass();

    /**
     * Called once for each tracker entry converted; getInfoFromTrackerPo fills the returned
     * instance, so it should come back empty.
     */
    protected abstract T createModel();

    /**
     * Called only when the machine type is managed or CP managed; the result becomes the DTO's
     * managed data.
     */
    protected abstract V createManagedMachineModel();

    /**
     * Used both to translate request sort parameters and to build the DAL filter from the
     * request's search filter.
     */
    protected abstract DALEntityDefinition getDALEntityDefinition();

    /**
     * Runs after all DTOs are built. Listings pass one de-duplicated, non-null id list for the
     * whole page; getMachine passes the single machine's stored ids, which can be null.
     */
    protected abstract void setUserInfos(List<String> userIds, List<T> machineInfos);

    /**
     * To be overridden by any child class that needs to populate any additional attributes from ldap po
     *
     * @param po
     *            The Ldap partial object.
     * @param machineInfo
     *            The machine info to be returned.
     * @param context
     *            The context used to read VCs.
     */
    protected void populateAdditionalLdapAttributes(DALObjectStore.DALPartialObject po, T machineInfo, MachineReadOperationContext context) {
        // Only machines with managed data get a vCenter id. The VC DN is read from the tracker
        // entry that has this LDAP entry's CN and is looked up lowercase in the context map, so a
        // DN the map does not hold leaves the id null.
        if (machineInfo.getManagedMachineData() != null) {
            String vcDn = this.readMachineTrackerStore.get(po.get(MachineEntityDefinition.LDAP_ATTR_CN))
                    .get(MachineEntityDefinition.MACHINE_VIRTUAL_CENTER_DN);
            String vcId = context.getVcDnToIdMap().get(vcDn == null ? null : vcDn.toLowerCase());
            machineInfo.getManagedMachineData().setVirtualCenterId(vcId);
        }
    }

    /**
     * Every vCenter's DN, lowercased, is mapped to its object GUID; lookups also lowercase, so DN
     * case does not matter. Two vCenters whose DNs match once lowercased would make
     * Collectors.toMap throw IllegalStateException. On ADAMServerException the failure is only
     * logged at debug level and no map is set on the context.
     */
    protected void loadContext(MachineReadOperationContext context) {
        try {
            Map<String, String> vcDnToIdMap = AdamVCManager.getInstance().getAll(this.vdiContext).stream()
                    .collect(Collectors.toMap(vc -> AdamVCManager.getInstance().getDN(this.vdiContext, vc).toLowerCase(), VC::getObjectGUID));
            context.setVcDnToIdMap(vcDnToIdMap);
        } catch (ADAMServerException e) {
            LOG.debug("Error while retrieving virtual center List", e);

        }
    }

    @Override
    public T getMachine(String id) {
        // Computed once and passed to hasPermission, where it lets the admin see unmanaged
        // machines without a folder privilege.
        boolean hasGlobalConfigViewPrivileges = this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

        try {
            // The id is an LDAP object GUID; the tracker entry is then found by the LDAP entry's
            // CN. ObjectNotFound from either lookup becomes EntityNotFoundException below.
            DALObjectStore.DALPartialObject ldapPo = this.readMachineLdapStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject po = this.readMachineTrackerStore.get(ldapPo.get(MachineEntityDefinition.LDAP_ATTR_CN));
            // Permission is judged on the tracker entry's machine type and access-group DN, not on
            // the LDAP entry.
            if (!hasPermission(po, hasGlobalConfigViewPrivileges, AdminPrivilege.DESKTOP_VIEW)) {
                this.permissionHelper.handleInsufficientPermissionError("inventory.machine.read.permission.error",
                        null, id);
            }
            MachineReadOperationContext readContext = new MachineReadOperationContext();
            loadContext(readContext);

            // Order matters: the tracker conversion builds the DTO and its managed data first;
            // setLdapAttributes then overwrites the id and enhanced-mode flag with LDAP values and
            // adds clone error and maintenance data; the subclass hook runs last.
            T machineInfo = getInfoFromTrackerPo(po, readContext);
            setLdapAttributes(ldapPo, machineInfo);
            populateAdditionalLdapAttributes(ldapPo, machineInfo, readContext);
            // setUserInfos works on a list, so the single result is wrapped in a one-element list.
            // It fills the same object that is returned.
            List<T> machineInfos = new ArrayList<>();
            machineInfos.add(machineInfo);
            setUserInfos(machineInfo.getUserIds(), machineInfos);
            return machineInfo;
        } catch (ObjectNotFound e) {
            LOG.debug("Unable to find the specified machine.", e);
            throw new EntityNotFoundException("inventory.machine.find.error", (Object[]) null, id, e);
        } catch (DataLayerException e) {
            LOG.debug("An unexpected exception occurred while fetching the specified machine.", e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error", (Object[]) null, e);
        }
    }

    @Override
    public List<T> listMachines(String groupId) {
        // Stays null, so if the insufficient-permission handler returns instead of throwing, the
        // caller receives null.
        List<T> results = null;

        try {
            boolean hasGlobalConfigViewPermission = this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

            // An admin with no global view privilege must hold DESKTOP_VIEW on at least one
            // folder, or nothing can be listed.
            if (!hasGlobalConfigViewPermission && !this.permissionHelper
                    .checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW))) {
                this.permissionHelper.handleInsufficientPermissionError("inventory.machine.read.permission.error", null,
                        null);
                return results;
            }

            // Page and sort come from the request; addDefaultSort then falls back to ascending
            // machine name when the request gave no sort attribute.
            DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
            SortingUtils.updateDALControlsWithSortingParams(controls, getDALEntityDefinition());
            addDefaultSort(controls);

            // Without a search context the filter stays null; the group and folder steps below can
            // still add one, and a null filter leaves the query unfiltered by search terms.
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            AttrFilter filter = null;
            if (searchFilterContext.isPresent()) {
                Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
                filter = dalFilterHelper.createDalFilter(baseFilter, getDALEntityDefinition(), this.getModelClass(),
                        getCustomDalFilterHandler());
            }

            // restrict to machines assigned to users who are members of the group
            if (groupId != null) {
                // The group is expanded to its direct user members. If the expansion is empty or
                // failed, no machines are listed.
                List<String> userSids = getMemberUserSids(groupId);
                if (userSids.isEmpty()) {
                    return new ArrayList<>();
                }
                // A machine matches when any of its assigned user ids is among the group's member
                // SIDs. For example, members S1 and S2 match a machine assigned [S2, S3]. This is
                // ANDed with any search filter.
                AttrFilter groupFilter = AttrFilter.ContainsAny(MachineEntityDefinition.MACHINE_USER_IDS, userSids);
                if (filter != null)
                    filter = AttrFilter.And(filter, groupFilter);
                else
                    filter = groupFilter;
            }

            // Without global view, folder privileges go into the filter itself, so the total count
            // and the page both cover only visible machines. Entries are then converted through
            // extractResults with no per-entry permission check or skipping. With global view, the
            // per-entry check happens inside the other listMachines overload.
            if (!hasGlobalConfigViewPermission) {
                // Add the folder privileges to the filter for pagination to work
                filter = this.permissionHelper.addFolderPrivilegesToFilter("inventory.machine.read.permission.error", null,
                        Collections.singletonList(AdminPrivilege.DESKTOP_VIEW), MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN, filter);
                // The count is taken with the same filter before the page is read;
                // try-with-resources closes the paged result after conversion.
                QueryContextHolder.setTotalCount(this.readMachineTrackerStore.countWithFilter(filter));
                try (DALObjectStore.DALPagedResult pagedResult = this.readMachineTrackerStore.filter(filter, controls)) {
                    MachineReadOperationContext readContext = new MachineReadOperationContext();
                    loadContext(readContext);
                    results = extractResults(pagedResult, readContext);
                    setUserInfos(getAllUserIds(results), results);
                    PaginationUtils.setHasMoreRecordsHeader();
                    return results;
                }
            } else {
                // The filter built here is non-null or null; if null, the overload rebuilds it
                // from the search context, which gives the same result as above when no group was
                // given.
                QueryContextHolder.setTotalCount(this.readMachineTrackerStore.countWithFilter(filter));
                return listMachines(controls, filter);
            }

        } catch (DataLayerException e) {
            String errorMessage = "Unable to read machines";
            LOG.debug(errorMessage, e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error", (Object[]) null, e);
        }
    }

    /**
     * Any exception from the directory query is swallowed and returns an empty list, so a failed
     * lookup and an empty group look the same to the caller. Members that are groups are dropped,
     * and only the ids of the others are returned.
     */
    private List<String> getMemberUserSids(String groupId) {
        DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
        List<SecurityPrincipal> sps = null;
        try {
            if (groupId != null) {
                sps = dqm.getMemberList(groupId, false, this.vdiContext);
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return sps == null ? Collections.emptyList()
                : sps.stream().filter(sp -> !sp.isGroup()).map(SecurityPrincipal::getId).toList();
    }

    private void addDefaultSort(DALPagedResultControls controls) {
        // A sort already taken from the request is kept; only a missing sort attribute becomes
        // machine name, ascending.
        if (controls.getSortAttribute() == null) {
            controls.setSortAttribute(MachineEntityDefinition.MACHINE_NAME);
            controls.setSortDescending(false);
        }
    }

    /**
     * List machines filtered using {@link QueryContextHolder}
     *
     * @param controls
     *            The DAL query context
     * @param filter
     *            The DAL filter
     * @return list of machines
     */
    @Override
    public List<T> listMachines(DALPagedResultControls controls, AttrFilter filter) {
        // Checked once per call instead of per entry. A null controls argument is rebuilt from the
        // request, and a null filter is rebuilt from the request's search context; a non-null
        // filter is used as given and is not combined with the search context.
        boolean hasGlobalConfigViewPermission = this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        if (controls == null)
            controls = PaginationUtils.buildDALPagedResultControls();

        if (filter == null) {
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            if (searchFilterContext.isPresent()) {
                Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
                filter = dalFilterHelper.createDalFilter(baseFilter, getDALEntityDefinition(), this.getModelClass(),
                        getCustomDalFilterHandler());
            }
        }

        // Each entry is checked with hasPermission and skipped if not visible. Entries whose
        // conversion throws EntityNotFoundException or UnexpectedServerException are logged at
        // trace level and skipped, so one bad machine does not fail the page. Either kind of skip
        // makes the page shorter than the requested page size.
        try (DALObjectStore.DALPagedResult pagedResult = this.readMachineTrackerStore.filter(filter, controls)) {
            List<T> results = new ArrayList<>();
            MachineReadOperationContext readContext = new MachineReadOperationContext();
            loadContext(readContext);

            for (DALObjectStore.DALPartialObject po : pagedResult) {
                try {
                    // skip machines the admin is not permitted to view
                    if (!hasPermission(po, hasGlobalConfigViewPermission, AdminPrivilege.DESKTOP_VIEW))
                        continue;
                    T machineInfo = getInfoFromTrackerPo(po, readContext);
                    results.add(machineInfo);
                } catch (EntityNotFoundException | UnexpectedServerException e) {
                    LOG.trace("Unable to read the machine", e);
                }
            }
            setUserInfos(getAllUserIds(results), results);
            PaginationUtils.setHasMoreRecordsHeader();
            return results;
        }
    }

    /**
     * Joins the assigned user ids of all DTOs through a set, so duplicates collapse and order is
     * not kept; DTOs with null ids are skipped. For example, [a, b] and [b, c] give the three ids
     * a, b and c.
     */
    private List<String> getAllUserIds(List<T> results) {
        Set<String> userSids = new HashSet<>();
        for (T machineInfo : results) {
            if (machineInfo.getUserIds() != null)
                userSids.addAll(machineInfo.getUserIds());
        }
        return new ArrayList<>(userSids);
    }

    private boolean hasPermission(DALObjectStore.DALPartialObject po, boolean hasGlobalConfigPermission, AdminPrivilege privilege) {
        // Global view alone grants access only to machines of type UNMANAGED_MACHINE. Any other
        // type, or an admin without global view, needs the privilege on the folder named by the
        // entry's access-group DN.
        return (hasGlobalConfigPermission
                && MachineEnums.MachineType.UNMANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(po.get(MachineEntityDefinition.MACHINE_TYPE))))
                || this.permissionHelper.checkPrivilegesOnFolderDn(List.of(privilege),
                        po.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN));
    }

    /**
     * Custom filters that are applied from request context
     *
     * @return CustomFilterConfigurer for rewritting filters
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // Applied to each request field filter before it is turned into a DAL filter. Id fields
        // are renamed to stored attributes with values turned into stored CNs or DNs, user-name
        // contains-terms are normalized, and a network label filter is returned as a new
        // partial-match filter; any other filter is returned as it came in.
        return filter -> {
            // replace vmVcID to entity named vmVcCN as values is the internal CN of the VC
            rewriteIdFilter(filter, "managedMachineData.virtualCenterId", MachineEntityDefinition.VC_OBJECTID.getName(),
                    this::getVcenterCnFromId);

            rewriteIdFilter(filter, "managedMachineData.imageManagementStreamId", MachineEntityDefinition.TRACKER_CURRENT_IM_STREAM_DN.getName(),
                    this::getIMStreamDn);
            rewriteIdFilter(filter, "managedMachineData.pendingImageManagementStreamId",
                    MachineEntityDefinition.TRACKER_PENDING_IM_STREAM_DN.getName(), this::getIMStreamDn);
            rewriteIdFilter(filter, "managedMachineData.imageManagementTagId", MachineEntityDefinition.TRACKER_CURRENT_IM_TAG_DN.getName(),
                    this::getIMTagDn);
            rewriteIdFilter(filter, "managedMachineData.pendingImageManagementTagId", MachineEntityDefinition.TRACKER_PENDING_IM_TAG_DN.getName(),
                    this::getIMTagDn);

            if (USER_NAMES_FIELD.equals(filter.getName()) || SESSION_USER_NAME_FIELD.equals(filter.getName())) {
                normalizeUserNameFilter(filter);
            }

            if (NETWORK_LABEL_NAMES_FIELD.equals(filter.getName())) {
                return DalFilterHelper.toPartialMatchFilter(filter);
            }

            return filter;
        };
    }

    /**
     * Rewrites an "equals" filter on an id field to the equivalent filter on the stored attribute.
     *
     * @param filter
     *            The filter to rewrite if it matches the field names
     * @param fieldName
     *            The DTO field name to rewrite filters for
     * @param storedAttrName
     *            The DAL stored attribute name to replace the field name on
     * @param idToStoredValue
     *            Function to return the stored value instead of the id
     */
    private void rewriteIdFilter(Filter.FieldFilters filter, String fieldName, String storedAttrName, UnaryOperator<String> idToStoredValue) {
        // Any filter whose name differs is left untouched. Once renamed, a filter no longer
        // matches any of the DTO field names used by the other rewrites.
        if (!fieldName.equals(filter.getName()))
            return;

        // replace the filter attribute with internal name and value with ID to internal ID
        Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
        equalsFilter.setName(storedAttrName);
        String id = (String) equalsFilter.getValue();
        if (id != null) {
            equalsFilter.setValue(idToStoredValue.apply(id));
        }
    }

    private void normalizeUserNameFilter(Filter.FieldFilters filter) {
        // Only contains filters with a string value are normalized; other filter types and values
        // pass through unchanged.
        if (!(filter instanceof Filter.ContainsFilter containsFilter))
            return;

        Object value = containsFilter.getValue();
        if (value instanceof String stringValue)
            containsFilter.setValue(MachineEntityDefinitionHelper.normalizeUserNameSearchTerm(stringValue));
    }

    /**
     * An unknown stream id becomes an empty DN value instead of an error, so the request still
     * runs. The vCenter rewrite handles an unknown id differently: it throws.
     */
    private String getIMStreamDn(String id) {
        try {
            return this.imsService.getIMStream(id, false).getDn();
        } catch (ObjectNotFound e) {
            return "";
        }
    }

    /**
     * Same fallback as for streams: an unknown tag id yields an empty DN value rather than an
     * exception.
     */
    private String getIMTagDn(String id) {
        try {
            return this.imtService.getIMTag(id, false).getDn();
        } catch (ObjectNotFound e) {
            return "";
        }
    }

    /**
     * Transform data from tracker partial object store to DTO
     *
     * @param po
     *            The tracker store object
     * @param readContext
     *            The context for populating attributes.
     * @return DTO object
     */
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po, MachineReadOperationContext readContext) {
        // Fields that come straight from the tracker entry are set first. The cached VM is fetched
        // here but applied later by setCachedVmProperties, after the managed data exists, because
        // that method only fills host, memory and disks when managed data is present.
        T machineInfo = createModel();
        machineInfo.setName(po.get(MachineEntityDefinition.MACHINE_NAME));
        machineInfo.setDnsName(po.get(MachineEntityDefinition.MACHINE_DNS_NAME));
        // The stored user-id attribute is used directly through a raw List cast, so its elements
        // are not checked as strings here.
        machineInfo.setUserIds((List) po.get(MachineEntityDefinition.MACHINE_USER_IDS));
        machineInfo.setDesktopPoolId(po.get(MachineEntityDefinition.MACHINE_DESKTOP_POOL_ID));
        machineInfo.setState(MachineEnums.MachineState.getValueOf(po.get(MachineEntityDefinition.MACHINE_BASIC_STATE)));
        machineInfo.setType(MachineEnums.MachineType.getValueOf(po.get(MachineEntityDefinition.MACHINE_TYPE)));

        CachedVirtualMachine cachedVM = getCachedVM(po);
        machineInfo.setAgentVersion(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION));
        machineInfo.setAgentBuildNumber(po.get(MachineEntityDefinition.MACHINE_AGENT_BUILD));
        machineInfo.setRemoteExperienceAgentVersion(po.get(MachineEntityDefinition.MACHINE_REA_VERSION));
        machineInfo.setRemoteExperienceAgentBuildNumber(po.get(MachineEntityDefinition.MACHINE_REA_BUILD));
        // A missing stored message security mode leaves the mode null. Enum valueOf throws if the
        // stored value does not match a constant name. In listMachines such an exception is not
        // caught per machine, so it aborts the whole listing.
        String msMode = po.get(MachineEntityDefinition.MACHINE_INFO_MS_MODE);
        machineInfo.setMessageSecurityMode(msMode == null ? null : SettingsEnums.MessageSecurityMode.valueOf(msMode));

        // Operating system order: non-managed types take the tracker OS attribute, CP-managed
        // machines take the tracker OS version attribute, and plain managed machines start without
        // one. A cached VM then overrides any of these, and agent statistics are tried last when
        // the result is null or UNKNOWN.
        if (!this.machineHelper.isManagedOrCpManaged(machineInfo.getType())) {
            // Set operating system from tracker only for machines that are neither managed nor CP managed
            machineInfo.setOperatingSystem(
                    OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(po.get(MachineEntityDefinition.MACHINE_OS)));

        }

        if (this.machineHelper.isManagedOrCpManaged(machineInfo.getType())) {
            if (MachineEnums.MachineType.CP_MANAGED.equals(machineInfo.getType())) {
                // set OS from tracker if its a CP machine
                machineInfo.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem
                        .getVMOSFromInternalId(po.get(MachineEntityDefinition.TRACKER_MACHINE_OS_VERSION)));
            }
            // Managed data is created only for managed or CP-managed types; setCachedVmProperties,
            // setLdapAttributes and the vCenter-id step below all depend on whether it exists.
            V managedMachineData = createManagedMachineModel();
            populateManagedMachineData(po, managedMachineData);
            machineInfo.setManagedMachineData(managedMachineData);
        }
        setCachedVmProperties(cachedVM, machineInfo, po);

        if (machineInfo.getOperatingSystem() == null
                || machineInfo.getOperatingSystem() == OperatingSystemEnums.VMOperatingSystem.UNKNOWN) {
            // fall back to the OS reported in agent stats
            OperatingSystemEnums.VMOperatingSystem agentOs = this.machineHelper.getOperatingSystemFromAgentStats(
                    po.get(MachineEntityDefinition.LDAP_ATTR_CN));
            if (agentOs != null && agentOs != OperatingSystemEnums.VMOperatingSystem.UNKNOWN)
                machineInfo.setOperatingSystem(agentOs);
        }

        // Both values come from the tracker entry. In getMachine, setLdapAttributes later replaces
        // them with the LDAP values.
        machineInfo.setMessageSecurityEnhancedModeSupported(
                po.get(MachineEntityDefinition.TRACKER_ATTR_MS_ENHANCED_MODE_SUPPORTED));
        machineInfo.setId(po.get(MachineEntityDefinition.TRACKER_MACHINE_OBJECT_GUID));

        // Relies on loadContext having put a map into readContext. The stored VC DN is lowercased
        // to match the map's keys, and a missing or unknown DN leaves the id null.
        if (machineInfo.getManagedMachineData() != null) {
            String vcDn = po.get(MachineEntityDefinition.MACHINE_VIRTUAL_CENTER_DN);
            String vcId = readContext.getVcDnToIdMap().get(vcDn == null ? null : vcDn.toLowerCase());
            machineInfo.getManagedMachineData().setVirtualCenterId(vcId);
        }

        return machineInfo;
    }

    private void setCachedVmProperties(CachedVirtualMachine cachedVM, T machineInfo,
            DALObjectStore.DALPartialObject po) {
        // The VC CN is the cache key for the VM's disks; it is read even when no cached VM exists.
        String vcCn = po.get(MachineEntityDefinition.VC_OBJECTID);
        // if bad data and corresponding VM don't exist then won't be able to
        // fetch details from there
        if (cachedVM != null) {
            machineInfo.setOperatingSystem(this.machineHelper.getVMOperatingSystem(cachedVM));
            machineInfo.setOperatingSystemArchitecture(this.machineHelper.getVMOperatingSystemArch(cachedVM));

            ViewAgentPairingInfo pairingInfo = new ViewAgentPairingInfo(cachedVM);
            // The pairing state is carried across by enum constant name; a null pairing state
            // stays null.
            machineInfo.setPairingState(pairingInfo.getPairingState() == null ? null
                    : MachineEnums.AgentPairingState.getValueOf(pairingInfo.getPairingState().name()));
            machineInfo.setConfiguredByConnectionServer(getCSAsList(pairingInfo.getConfiguredByBrokers()));
            machineInfo.setAttemptedTheftByConnectionServer(getCSAsList(pairingInfo.getAttemptedTheftByBrokers()));

            // Below machine details are supported for managed machines only
            if (machineInfo.getManagedMachineData() != null) {
                machineInfo.getManagedMachineData().setHostName(po.get(MachineEntityDefinition.HOST_NAME));
                machineInfo.getManagedMachineData().setMemoryMB(cachedVM.getConfigHardwareMemoryMB());
                // Disks are read only when the VM lists disk ids. If any one disk is missing from
                // the cache, the whole disk list stays unset rather than partly filled.
                if (cachedVM.getVirtualDiskIds() != null) {
                    try {
                        machineInfo.getManagedMachineData().setVirtualDisks(getVirtualDiskData(vcCn, cachedVM));
                    } catch (NotInCacheException ignored) {
                    }
                }
            }
        }
    }

    /**
     * A VM needs both its stored moid and its VC CN to be looked up in the cache. Without a moid,
     * or on a cache miss, null is returned and every cache-based field keeps its tracker value.
     */
    private static CachedVirtualMachine getCachedVM(DALObjectStore.DALPartialObject po) {
        String vmMoid = po.get(MachineEntityDefinition.MACHINE_VM_MOID);
        if (vmMoid == null)
            return null;

        String vcCn = po.get(MachineEntityDefinition.VC_OBJECTID);
        try {
            return CachedVirtualMachine.get(vcCn, vmMoid);
        } catch (NotInCacheException e) {
            // do nothing, if we weren't able to get the VM then we will have to default
            // everything
        }
        return null;
    }

    /**
     * Convert space separated value to list
     *
     * @param csString
     *            The string to be converted
     * @return The array list of items
     */
    private List<String> getCSAsList(String csString) {
        // Splits on single spaces: "cs1 cs2" gives [cs1, cs2]. Two spaces in a row produce an
        // empty element, and the returned list is fixed-size. A null input gives null, not an
        // empty list.
        if (csString == null)
            return null;

        return Arrays.asList(csString.split(" "));
    }

    protected void populateManagedMachineData(DALObjectStore.DALPartialObject po, V managedMachineData) {
        // The state is read already typed from the tracker entry. It must be non-null here because
        // name() is called on it below; setCloneErrorDetails itself tolerates null.
        VmInformation.VmState vmState = po.get(MachineEntityDefinition.TRACKER_ATTR_VM_STATE);

        setCloneErrorDetails(po, vmState, managedMachineData);

        // Maintenance mode is true only for the MAINTENANCE and MAINTENANCE_ADMIN states, compared
        // by constant name.
        Boolean maintenanceMode = StringUtils.equals(VmInformation.VmState.MAINTENANCE.name(), vmState.name())
                || StringUtils.equals(VmInformation.VmState.MAINTENANCE_ADMIN.name(), vmState.name());
        managedMachineData.setInMaintenanceMode(maintenanceMode);

        managedMachineData.setPath(po.get(MachineEntityDefinition.MACHINE_VM_PATH));
        // A missing or unknown power state string leaves the power state null.
        managedMachineData.setVirtualMachinePowerState(EnumUtils.getEnum(MachineEnums.MachinePowerState.class,
                po.get(MachineEntityDefinition.MACHINE_POWER_STATE)));
        // Unlike the power state, the storage-accelerator state is mapped through the enum's own
        // getValueOf.
        managedMachineData.setStorageAcceleratorState(MachineEnums.StorageAcceleratorState.getValueOf(
                po.get(MachineEntityDefinition.MACHINE_STORAGE_ACCELERATOR_STATE)));
        managedMachineData.setMissingInVCenter(po.get(MachineEntityDefinition.MACHINE_MISSING_IN_VCENTER_STATE));
        managedMachineData.setInHoldCustomization(po.get(MachineEntityDefinition.MACHINE_HOLD_CUSTOMIZATION_STATE));
        // The stored map goes through a raw Map cast; it is read as NIC name to network label
        // name.
        managedMachineData.setNetworkLabels(
                getNetworkLabelData((Map) po.get(MachineEntityDefinition.MACHINE_NETWORK_LABEL_MAP)));
        managedMachineData.setCreateTime(po.get(MachineEntityDefinition.MACHINE_CREATED_TIME));

    }

    private static List<MachineInfo.VirtualDiskData> getVirtualDiskData(String vcCn, CachedVirtualMachine cachedVM)
            throws NotInCacheException {
        List<MachineInfo.VirtualDiskData> virtualDiskList = new ArrayList<>();
        // Builds one entry per disk id of the cached VM. A disk missing from the cache throws
        // NotInCacheException and ends the loop, and the partly built list is discarded.
        for (String vdId : cachedVM.getVirtualDiskIds()) {
            CachedVirtualDisk cachedDisk = CachedVirtualDisk.get(vcCn, vdId);
            MachineInfo.VirtualDiskData virtualDiskData = new MachineInfo.VirtualDiskData();
            virtualDiskData.setPath(cachedDisk.getFileName());
            // Whole megabytes by integer division: 10485760 KB gives 10240 MB, and 1500 KB gives 1
            // MB.
            virtualDiskData.setCapacityMB(cachedDisk.getCapacityInKB() / 1024l);
            if (cachedDisk.getDiskFiles() != null) {
                // Only the first disk file is read, so a non-null but empty file list throws
                // IndexOutOfBoundsException. The datastore is the text between the first '[' and
                // the first ']': "[ds1] vm/vm.vmdk" gives "ds1".
                String file = (String) cachedDisk.getDiskFiles().get(0);
                int beginIndex = file.indexOf('[');
                int endIndex = file.indexOf(']');
                // With no brackets, or with ']' before '[', the datastore path is left unset.
                if ((beginIndex >= 0) && (beginIndex < endIndex))
                    virtualDiskData.setDatastorePath(file.substring(beginIndex + 1, endIndex));
            }
            virtualDiskList.add(virtualDiskData);
        }
        return virtualDiskList;
    }

    /**
     * A null map gives a null list, not an empty one. Each entry becomes one NIC-name and label
     * pair, in the map's iteration order.
     */
    private List<MachineInfo.NetworkLabelData> getNetworkLabelData(Map<String, String> networkLabelMap) {
        List<MachineInfo.NetworkLabelData> networkLabels = null;
        if (networkLabelMap != null) {
            networkLabels = new ArrayList<>();
            for (Map.Entry<String, String> networkLabelInfo : networkLabelMap.entrySet()) {
                MachineInfo.NetworkLabelData data = new MachineInfo.NetworkLabelData();
                data.setNicName(networkLabelInfo.getKey());
                data.setNetworkLabelName(networkLabelInfo.getValue());
                networkLabels.add(data);
            }
        }
        return networkLabels;
    }

    /**
     * Get list of machine info for each tracker object of the page
     *
     * @param pagedResult
     *            The result of the page
     * @param readContext
     *            The context used for reading VCs.
     * @return list of machine infos
     */
    private List<T> extractResults(DALObjectStore.DALPagedResult pagedResult, MachineReadOperationContext readContext) {
        // Converts every entry on the page with no permission check and no per-entry exception
        // handling, so any conversion error fails the whole listing. The non-global listing path
        // relies on its folder filter instead.
        List<T> results = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            T machineInfo = getInfoFromTrackerPo(po, readContext);
            results.add(machineInfo);
        }
        return results;
    }

    /**
     * Populates machineInfo dtos with attributes read from LDAP based on CN
     *
     * @param results
     *            The resulting machine info dtos
     * @param cnList
     *            The list of CNs using which attributes are read from LDAP
     */
    private void populateAttributesFromLdap(List<? extends MachineInfo> results, List<String> cnList) {
        // Reads all LDAP entries for the CNs in one filtered query, keyed by CN.
        AttrFilter filter = this.machineHelper.createAttrFilterFromIDList(cnList, MachineEntityDefinition.LDAP_ATTR_CN);
        // Populate remaining information from LDAP
        // fetch from LDAP a map keyed by machine name (cn)
        Map<String, DALObjectStore.DALPartialObject> ldapAttributes = this.machineHelper
                .fetchFromDAL(MachineEntityDefinition.LDAP_ATTR_CN, filter, this.readMachineLdapStore);

        MachineReadOperationContext readContext = new MachineReadOperationContext();
        loadContext(readContext);

        // results and cnList must be in the same order, because the index pairs each CN with its
        // DTO. A CN with no LDAP entry leaves its DTO unchanged. The cast to T is unchecked.
        int index = 0;
        for (String machineCn : cnList) {
            DALObjectStore.DALPartialObject po = ldapAttributes.get(machineCn);
            if (po != null) {
                setLdapAttributes(po, results.get(index));
                populateAdditionalLdapAttributes(po, (T) results.get(index), readContext);
            }
            index++;
        }
    }

    private void setLdapAttributes(DALObjectStore.DALPartialObject po, MachineInfo machineInfo) {
        machineInfo.setMessageSecurityEnhancedModeSupported(
                po.get(MachineEntityDefinition.LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED));
        // Overwrites the id and enhanced-mode flag that the tracker conversion set.
        machineInfo.setId(po.get(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID));
        // getType() must be non-null because equals is called on it. Only MANAGED_MACHINE takes
        // clone error and maintenance data from LDAP; CP-managed machines keep the tracker values.
        if (machineInfo.getType().equals(MachineEnums.MachineType.MANAGED_MACHINE)) {
            String state = po.get(MachineEntityDefinition.LDAP_ATTR_VM_STATE);
            // Here the state comes from LDAP as a string and is converted with stringToState,
            // while populateManagedMachineData receives an already typed state.
            VmInformation.VmState vmState = VmInformation.stringToState(state);
            setCloneErrorDetails(po, vmState, machineInfo.getManagedMachineData());
            machineInfo.getManagedMachineData().setInMaintenanceMode(po.get(MachineEntityDefinition.LDAP_ATTR_MAINTENANCE));
        }

    }

    private void setCloneErrorDetails(DALObjectStore.DALPartialObject po, VmInformation.VmState vmState,
            MachineInfo.ManagedMachineData managedMachineData) {
        // Error details are set only for the ERROR and CLONINGERROR states; a null state matches
        // neither and sets nothing.
        if (VmInformation.VmState.ERROR.equals(vmState) || VmInformation.VmState.CLONINGERROR.equals(vmState)) {
            managedMachineData.setCloneErrorMessage(po.get(MachineEntityDefinition.TRACKER_ATTR_CLONE_ERROR));
            Long errorTimeSecs = po.get(MachineEntityDefinition.TRACKER_ATTR_CLONE_ERROR_TIME);
            // The stored time is in seconds and the DTO takes milliseconds: 120 s becomes 120000
            // ms. A missing time leaves the field unset.
            if (errorTimeSecs != null)
                managedMachineData.setCloneErrorTime(errorTimeSecs.longValue() * 1000);
        }

    }

    /**
     * Fetch CN of vcenter using the vc externalId (guid)
     *
     * @param vcenterId
     *            ExternalId (GUID) of the vcenter
     * @return cn of vcenter
     */
    private String getVcenterCnFromId(String vcenterId) {
        try {
            // The object store is looked up by object GUID, and the object id it returns is the CN
            // that tracker entries store as the VC attribute.
            return this.vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId).getObjectId();
        } catch (ObjectNotFound e) {
            // An unknown vCenter id fails the whole request with EntityNotFoundException naming
            // that id. Unknown image stream and tag ids fall back to an empty value instead.
            String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter does not exist";
            LOG.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.virtual-center.filter.find.error", new Object[] { vcenterId },
                    vcenterId);
        }
    }
}
