package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.model.BaseVMEnums;
import com.solbevo.vdi.rest.external.model.BaseVMInfo;
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.service.DatacenterService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Abstract base class for performing base vm read operations.
 *
 * <p>This class implements the common operations for listing and retrieving base vm
 * information from Virtual Center. Subclasses should provide specific implementations
 * for creating the model and post-processing base vm information.
 *
 * @param <T> The type of base vm info model, which should be a subclass of
 *            {@link BaseVMInfo}.
 */
public abstract class AbstractBaseVMReadOperation<T extends BaseVMInfo>
        implements BaseVMReadOperation<T> {
    /** Logger instance. */
    private static final Logger LOGGER = Logger.getLogger(AbstractBaseVMReadOperation.class);

    /** Incompatible reasons that exclude a virtual machine from the parent VM list. */
    private static final EnumSet<BaseVMEnums.BaseVMIncompatibleReason> INCOMPATIBLE_FOR_PARENT_VMS = EnumSet.of(
            BaseVMEnums.BaseVMIncompatibleReason.NO_SNAPSHOTS,
            BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_DESKTOP_POOL,
            BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_LINKED_CLONE_DESKTOP_POOL,
            BaseVMEnums.BaseVMIncompatibleReason.VIEW_COMPOSER_REPLICA,
            BaseVMEnums.BaseVMIncompatibleReason.INSTANT_INTERNAL,
            BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_INSTANT_CLONE_DESKTOP_POOL);

    /** Helper for checking permissions. */
    private final PermissionHelper permissionHelper;

    /** The setting helper. */
    private final SettingsHelper settingsHelper;

    /** Helper for filtering. */
    private final FilterHelper<T> filterHelper;

    /** Helper for sorting. */
    private final SortingHelper<T> sortingHelper;

    /** The LDAP Context. */
    private final VDIContext vdiContext;

    /** The Datacenter service. */
    private final DatacenterService datacenterService;

    /**
     * Constructor for the AbstractBaseVMReadOperation class.
     *
     * @param permissionHelper the helper class for resolving permissions.
     * @param settingsHelper the helper class for determining whether the Horizon Server is in
     *                       single user mode.
     * @param vdiContext the LDAP context.
     * @param datacenterService the Datacenter Service.
     * @param filterHelper the helper class for filtering.
     * @param sortingHelper the helper class for sorting.
     */
    protected AbstractBaseVMReadOperation(final PermissionHelper permissionHelper,
            final SettingsHelper settingsHelper, final VDIContext vdiContext,
            final DatacenterService datacenterService, final FilterHelper<T> filterHelper,
            final SortingHelper<T> sortingHelper) {
        // All collaborators are kept as given.
        this.permissionHelper = permissionHelper;
        this.settingsHelper = settingsHelper;
        this.vdiContext = vdiContext;
        this.datacenterService = datacenterService;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    /**
     * Creates a new instance of the model class.
     *
     * @return a new instance of the model class.
     */
    protected abstract T createModel();

    /**
     * Post processing the base vm info.
     *
     * @param info The object model for the base vm info.
     * @param inventoryVMNode The utility object containing virtual machine information.
     */
    protected abstract void postProcessInfo(T info, InventoryVMNode inventoryVMNode);

    /**
     * List the base vms.
     *
     * @param vcenterId The virtual center identifier.
     * @param datacenterId The datacenter identifier.
     * @param filterIncompatibleVms The flag to control whether to filter incompatible VMs with
     *                              specific reasons.
     * @param checkPrivileges Check if the user has at least one privileges or not.
     *
     * @return the list of virtual machine info.
     */
    @Override
    public List<T> listBaseVMs(final String vcenterId, final String datacenterId,
                               final boolean filterIncompatibleVms, final boolean checkPrivileges) {
        // The check runs before any directory or vCenter lookup, so a caller without either
        // privilege is rejected before anything is read.
        if (checkPrivileges) {
            final List<AdminPrivilege> privileges = List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                    AdminPrivilege.VC_CONFIG_VIEW);
            permissionHelper.enforceAtLeastOnePrivilege("external.base-vm.read.permission.error",
                    null, null, privileges);
        }
        final IVirtualCenter virtualCenter = new VirtualCenter();
        try {
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            final VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // A null datacenter path means the parent VM list is not narrowed to one datacenter.
            String datacenterPath = null;
            if (datacenterId != null) {
                // An unknown datacenterId throws EntityNotFoundException before the vCenter is
                // queried.
                datacenterPath = getDatacenter(vcenterId, datacenterId).getPath();
            }
            final List<InventoryVMNode> inventoryVMNodes = virtualCenter.getParentVMList(vdiContext,
                    datacenterPath, vcCn, vc, settingsHelper.getEnableServerInSingleUserMode(),
                    true);
            return extractVMInfo(vcCn, vcenterId, datacenterId, inventoryVMNodes,
                    filterIncompatibleVms);
        } catch (final ADAMServerException e) {
            // Unlike the snapshot listing, this failure is logged at error level before it is
            // turned into a not-found error.
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId,
                    e);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.base-vm.read.unexpected.error", null, e);
        }
    }

    /**
     * Fetch the detailed virtual machine details for a single virtual machine.
     *
     * @param id The virtual machine identifier.
     * @param vcenterId The virtual center identifier.
     * @param datacenterId The datacenter identifier.
     * @param checkPrivileges Check if the user has at least one privileges or not.
     *
     * @return virtual machine info.
     */
    @Override
    public T getBaseVM(final String id, final String vcenterId, final String datacenterId,
                       final boolean checkPrivileges) {
        // getBaseVM checks privileges here, so the nested listBaseVMs call does not check them
        // again, and passing false requires none of the privileges.
        if (checkPrivileges) {
            final List<AdminPrivilege> privileges = List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                    AdminPrivilege.VC_CONFIG_VIEW);
            permissionHelper.enforceAtLeastOnePrivilege("external.base-vm.read.permission.error",
                    null, null, privileges);
        }

        // Incompatible VMs are not excluded here, so a single VM can be fetched even when it could
        // not be used as a parent.
        final List<T> baseVmInfos = listBaseVMs(vcenterId, datacenterId, false, false);

        // The request's search filter also applies to the listing, so a VM excluded by that filter
        // is reported as not found.
        return baseVmInfos.stream()
                .filter(node -> node.getId().equals(id))
                .findFirst()
                .orElseThrow(() -> new EntityNotFoundException("external.base-vm.find.error", null,
                        id));
    }

    /**
     * Returns the datacenter based on the virtual center and the datacenter identifier.
     *
     * @param vcenterId The virtual center identifier.
     * @param datacenterId The datacenter identifier.
     *
     * @return datacenter info.
     */
    private DatacenterInfo getDatacenter(final String vcenterId, final String datacenterId) {
        // List of datacenters for given vCenter.
        final List<DatacenterInfo> datacenters = datacenterService
                .listDatacentersWithoutPermissionCheck(vcenterId);
        // The datacenter id must exactly match one returned for this vCenter.
        return datacenters.stream()
                .filter(datacenter -> datacenterId.equals(datacenter.getId()))
                .findAny()
                .orElseThrow(() -> new EntityNotFoundException("external.datacenter.find.error",
                        null, datacenterId));
    }

    /**
     * Returns the virtual machine information based on the virtual center and the list of VMs.
     *
     * @param vcCn The virtual center Cn.
     * @param vcenterId The virtual center identifier.
     * @param datacenterId The datacenter identifier.
     * @param inventoryVMNodes The list of virtual machines.
     * @param filterIncompatibleVms The flag to control whether to filter incompatible VMs with
     *                              specific reasons.
     *
     * @return the list of virtual machine info.
     */
    private List<T> extractVMInfo(final String vcCn, final String vcenterId,
            final String datacenterId, final List<InventoryVMNode> inventoryVMNodes,
                                  final boolean filterIncompatibleVms) {
        // Nodes dropped by populateVMInfo come back as null and are removed here, before filtering
        // and sorting.
        final List<T> baseVMInfos = inventoryVMNodes.stream()
                .map(node -> populateVMInfo(vcCn, vcenterId, datacenterId, node,
                        filterIncompatibleVms))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        return filter(baseVMInfos);
    }

    /**
     * Returns the virtual machine information based on the virtual center and the
     * particular virtual machine.
     *
     * @param vcCn The virtual center Cn.
     * @param vcenterId The virtual center identifier.
     * @param datacenterId The datacenter identifier.
     * @param inventoryVMNode The the particular virtual machine info.
     * @param filterIncompatibleVms The flag to control whether to filter incompatible VMs with
     *                              specific reasons.
     *
     * @return virtual machine info.
     */
    private T populateVMInfo(final String vcCn, final String vcenterId, final String datacenterId,
             final InventoryVMNode inventoryVMNode, final boolean filterIncompatibleVms) {
        final List<BaseVMEnums.BaseVMIncompatibleReason> reasonList = getIncompatibleReasons(inventoryVMNode);
        // When filtering is on, any reason in INCOMPATIBLE_FOR_PARENT_VMS drops the VM.
        // Unsupported-OS reasons alone never drop it.
        if (filterIncompatibleVms && !Collections.disjoint(reasonList, INCOMPATIBLE_FOR_PARENT_VMS)) {
            return null;
        }
        final T item = createModel();
        item.setName(inventoryVMNode.getName());
        item.setPath(inventoryVMNode.getPath());
        item.setId(inventoryVMNode.getMor().getValue());
        item.setVcenterId(vcenterId);
        // Without a datacenterId, the datacenter is derived from the VM's inventory path.
        String datacenterMoid = datacenterId;
        if (datacenterMoid == null) {
            datacenterMoid = VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn,
                    inventoryVMNode.getPath());
        }
        item.setDatacenterId(datacenterMoid);
        item.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(
                VMOperatingSystemUtils.getMachineOSVersionInternal(inventoryVMNode.getGuestId())));
        // The display name reads the OS set just above, so that call must come first.
        item.setOperatingSystemDisplayName(item.getOperatingSystem().getLdapValue());
        item.setNetworkType(BaseVMEnums.NetworkType.getValueOf(inventoryVMNode.getVmNetworkType(inventoryVMNode)));
        item.setIncompatibleReasons(reasonList);
        postProcessInfo(item, inventoryVMNode);
        return item;
    }

    /**
     * Set the vm incompatible reasons as per the VM utility object.
     *
     * @param inventoryVMNode The virtual computation node for a virtual machine.
     */
    private static List<BaseVMEnums.BaseVMIncompatibleReason> getIncompatibleReasons(final InventoryVMNode inventoryVMNode) {
        List<BaseVMEnums.BaseVMIncompatibleReason> reasons = new ArrayList<>();
        final List<InventoryVMNode.IncompatibleReason> reasonList = inventoryVMNode.getIncompatibleReasons();
        // The reasons are added in a fixed order, and each one appears at most once.
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.NO_SNAPSHOTS)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.NO_SNAPSHOTS);
        }
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.IN_USE)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_DESKTOP_POOL);
        }
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_DESKTOP_GUEST_OS)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.UNSUPPORTED_OS);
        }
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.SVI_LINKED_CLONE)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_LINKED_CLONE_DESKTOP_POOL);
        }
        // An internal instant-clone VM is also reported as a Composer replica, in addition to
        // INSTANT_INTERNAL below.
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.SVI_REPLICA)
                || reasonList.contains(InventoryVMNode.IncompatibleReason.INSTANT_INTERNAL)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.VIEW_COMPOSER_REPLICA);
        }
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_FARM_GUEST_OS)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.UNSUPPORTED_OS_FOR_FARM);
        }
        // INSTANT_INTERNAL takes precedence over INSTANT_CLONE, so a VM never gets both mapped
        // reasons.
        if (reasonList.contains(InventoryVMNode.IncompatibleReason.INSTANT_INTERNAL)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.INSTANT_INTERNAL);
        } else if (reasonList.contains(InventoryVMNode.IncompatibleReason.INSTANT_CLONE)) {
            reasons.add(BaseVMEnums.BaseVMIncompatibleReason.IN_USE_BY_INSTANT_CLONE_DESKTOP_POOL);
        }
        return reasons;
    }

    /**
     * Filters and sorts the base VM list.
     *
     * @param baseVMInfos The object model for the list of base VM info.
     *
     * @return the filtered and sorted list of base VM info.
     */
    private List<T> filter(final List<T> baseVMInfos) {
        final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        Predicate<T> filter = baseVMInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        // Sorting follows the request's sorting context and is applied only after filtering.
        final Comparator<T> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());
        return baseVMInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
    }
}
