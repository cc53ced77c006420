/*
 * Lists the VM templates of one virtual center as API models, either for the whole center or for
 * one datacenter. listVMTemplates checks the view privileges and resolves the vcenter id to a
 * directory entry and its VC object. It then asks the virtual center wrapper for template nodes
 * and turns each node into a model. The subclass creates that model in createModel and finishes it
 * in postProcessInfo. The resulting list is then filtered and sorted using the search and sorting
 * context stored for the current query.
 */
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
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateEnums;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.service.DatacenterService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vdi.vcwrapper.util.VCUtil;
import com.solbevo.vim25hic.VirtualHardware;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class AbstractVMTemplateReadOperation<T extends VMTemplateInfo> implements VMTemplateReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractVMTemplateReadOperation.class);

    private final PermissionHelper permissionHelper;

    private final VDIContext vdiContext;

    private final SettingsHelper settingsHelper;

    private final FilterHelper<VMTemplateInfo> filterHelper;

    private final SortingHelper<VMTemplateInfo> sortingHelper;

    private final DatacenterService datacenterService;

    protected AbstractVMTemplateReadOperation(PermissionHelper permissionHelper,
                                             VDIContext vdiContext,
                                             SettingsHelper settingsHelper,
                                             DatacenterService datacenterService,
                                             FilterHelper<VMTemplateInfo> filterHelper,
                                             SortingHelper<VMTemplateInfo> sortingHelper) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.settingsHelper = settingsHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.datacenterService = datacenterService;
    }

    /**
     * Called once per inventory node, so each call must return a separate instance that the shared
     * code fills in.
     */
    protected abstract T createModel();

    /**
     * Runs last for each node, after the common fields, sizes and incompatible reasons are set, so
     * a subclass can read or override them.
     */
    protected abstract void postProcessInfo(T info, InventoryVMNode node);

    @Override
    public List<T> listVMTemplates(final String vcenterId, final String datacenterId) {
        // Runs before any directory or VC lookup, and either of the two view privileges is passed
        // as an acceptable alternative.
        permissionHelper.enforceAtLeastOnePrivilege("external.vm-template.read.permission.error",
                null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
        final IVirtualCenter virtualCenter = new VirtualCenter();
        try {
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            final VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // A null path queries the whole virtual center. An unknown datacenterId throws
            // EntityNotFoundException from getDatacenter before the template list is requested.
            String datacenterPath = null;
            if (datacenterId != null) {
                datacenterPath = getDatacenter(vcenterId, datacenterId).getPath();
            }
            final List<InventoryVMNode> inventoryVMTemplateNodes = virtualCenter.getVMTemplateList(vdiContext, datacenterPath, vcCn, vc,
                    settingsHelper.getEnableServerInSingleUserMode());

            return extractVMTemplateInfo(vcCn, vcenterId, datacenterId, inventoryVMTemplateNodes);
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.virtual-machine.read.unexpected.error", null, e);
        }
    }

    private DatacenterInfo getDatacenter(final String vcenterId, final String datacenterId) {
        // The variant without a permission check is used because listVMTemplates has already
        // enforced the privileges before calling here.
        List<DatacenterInfo> datacenters = datacenterService.listDatacentersWithoutPermissionCheck(vcenterId);
        // Matches the exact id against each datacenter, so a wrong case or an id from another
        // vcenter ends in the not-found exception.
        return datacenters.stream().filter(datacenter -> datacenterId.equals(datacenter.getId())).findAny()
                          .orElseThrow(() -> new EntityNotFoundException("external.datacenter.find.error", null, datacenterId));
    }

    private List<T> extractVMTemplateInfo(final String vcCn, final String vcenterId, final String datacenterId,
                                       final List<InventoryVMNode> inventoryVMNodes) {
        final List<T> vmTemplateList = new ArrayList<>();
        // Builds one model per node in inventory order; filter decides the final order.
        for (final InventoryVMNode node : inventoryVMNodes) {
            final T item = getVMTemplateInfo(vcCn, vcenterId, datacenterId, node);
            vmTemplateList.add(item);
        }
        return filter(vmTemplateList);
    }

    private T getVMTemplateInfo(final String vcCn, final String vcenterId, final String datacenterId, final InventoryVMNode node) {
        final T info = createModel();
        // The template id is the value of the node's managed object reference, not its name or
        // path.
        info.setId(node.getMor().getValue());
        info.setName(node.getName());
        info.setPath(node.getPath());
        info.setVcenterId(vcenterId);
        // When a datacenter was requested, every template reuses that id. Otherwise each
        // template's datacenter is derived from its own inventory path, so a listing of the whole
        // center can return templates with different datacenter ids.
        String datacenterMoid = datacenterId;
        if (datacenterMoid == null) {
            datacenterMoid = VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, node.getPath());
        }
        info.setDatacenterId(datacenterMoid);
        // The guest id is first mapped to the internal OS version, and that version is then mapped
        // to the API enum.
        info.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(
                VMOperatingSystemUtils.getMachineOSVersionInternal(node.getGuestId())));
        info.setOperatingSystemDisplayName(node.getGuestFullName());
        info.setVgpuType(node.getGRIDvGPUType());

        populateMemoryAndDiskSize(node, info);
        info.setIncompatibleReasons(getIncompatibleReasons(node));
        postProcessInfo(info, node);
        return info;
    }

    /**
     * If the node has no virtual hardware data, memory and disk size stay unset on the model
     * instead of being set to zero.
     */
    private static void populateMemoryAndDiskSize(final InventoryVMNode node, final VMTemplateInfo info) {
        final VirtualHardware hardware = node.getVirtualHardware();
        if (hardware != null) {
            info.setMemoryMB(hardware.getMemoryMB());
            info.setDiskSizeInBytes(VCUtil.getTotalVirtualDiskSizeInBytes(hardware));
        }
    }

    /**
     * Only UNSUPPORTED_DESKTOP_GUEST_OS is carried over, as UNSUPPORTED_OS. Every other node
     * reason is dropped, so the list is empty unless that reason is present.
     */
    private static List<VMTemplateEnums.VMTemplateIncompatibleReason> getIncompatibleReasons(final InventoryVMNode inventoryVMNode) {
        final List<VMTemplateEnums.VMTemplateIncompatibleReason> reasons = new ArrayList<>();
        final List<InventoryVMNode.IncompatibleReason> reasonList = inventoryVMNode.getIncompatibleReasons();

        if (reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_DESKTOP_GUEST_OS)) {
            reasons.add(VMTemplateEnums.VMTemplateIncompatibleReason.UNSUPPORTED_OS);
        }

        return reasons;
    }

    private List<T> filter(final List<T> vmTemplateList) {
        // The filter and sort come from the per-query context, not from parameters. Without a
        // context or a filter, every template is kept.
        final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        // Default predicate that accepts every template, used when no filter was supplied.
        Predicate<VMTemplateInfo> filter = baseSnapshotInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // The comparator is always built, so sorting applies even when no filter is present.
        final Comparator<VMTemplateInfo> sorter =
                sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        // Returns a new list and leaves the input list unchanged.
        return vmTemplateList.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
    }
}
