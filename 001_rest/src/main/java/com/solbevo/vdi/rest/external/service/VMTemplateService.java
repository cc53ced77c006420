package com.solbevo.vdi.rest.external.service;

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
import com.solbevo.vdi.rest.external.helper.VMTemplateReadOperation;
import com.solbevo.vdi.rest.external.helper.VMTemplateReadOperationV2;
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateEnums;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateInfoV2;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vdi.vcwrapper.util.VCUtil;
import com.solbevo.vim25hic.VirtualHardware;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The service class for vm templates.
 */
@Service
public class VMTemplateService {

	/**
	 * The logger.
	 */
	private final static Logger LOGGER = Logger.getLogger(VMTemplateService.class);

	/**
	 * The permission helper.
	 */
	private final PermissionHelper permissionHelper;

	/**
	 * The vdi context.
	 */
	private final VDIContext vdiContext;

	/**
	 * The settings helper.
	 */
	private final SettingsHelper settingsHelper;

	/**
	 * The filter helper.
	 */
	private final FilterHelper<VMTemplateInfo> filterHelper;

	/**
	 * The sorting helper.
	 */
	private final SortingHelper<VMTemplateInfo> sortingHelper;

	/**
	 * The datacenter service.
	 */
	private final DatacenterService datacenterService;

	/**
	 * The operation to read vm template info.
	 */
	private final VMTemplateReadOperation<VMTemplateInfoV2> vmTemplateReadOperationV2;

	/**
	 * Constructs the VM template service with the provided parameters.
	 *
	 * @param permissionHelper    The permission helper.
	 * @param vdiContext          The vdi context.
	 * @param settingsHelper      The settings helper.
	 * @param datacenterService   The datacenter service.
	 * @param filterHelper        The filter helper.
	 * @param sortingHelper       The sorting helper.
	 */
	@Autowired
	public VMTemplateService(final PermissionHelper permissionHelper, final VDIContext vdiContext, final SettingsHelper settingsHelper,
							 final DatacenterService datacenterService, final FilterHelper<VMTemplateInfo> filterHelper,
							 final SortingHelper<VMTemplateInfo> sortingHelper) {
		this.permissionHelper = permissionHelper;
		this.vdiContext = vdiContext;
		this.settingsHelper = settingsHelper;
		this.datacenterService = datacenterService;
		this.filterHelper = filterHelper;
		this.sortingHelper = sortingHelper;
		// Built from the same helpers as this service, so the V1 and V2 listings share filtering,
		// sorting and settings behaviour.
		vmTemplateReadOperationV2 = new VMTemplateReadOperationV2<>(permissionHelper, settingsHelper, vdiContext, datacenterService, filterHelper, sortingHelper);
	}

	/**
	 * List the vm templates.
	 *
	 * @param vcenterId    The virtual center id.
	 * @param datacenterId The datacenter id.
	 * @return The list of vm templates.
	 */
	public List<VMTemplateInfo> listVMTemplates(final String vcenterId, final String datacenterId) {
		permissionHelper.enforceAtLeastOnePrivilege("external.vm-template.read.permission.error", null, null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
		// A new VirtualCenter wrapper is created on each call.
		final IVirtualCenter virtualCenter = new VirtualCenter();
		try {
			final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
			final VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
			String datacenterPath = null;
			// With no datacenter id the whole vCenter is listed, and each template's datacenter is
			// derived later from its path.
			if (datacenterId != null) {
				datacenterPath = getDatacenter(vcenterId, datacenterId).getPath();
			}
			final List<InventoryVMNode> inventoryVMTemplateNodes = virtualCenter.getVMTemplateList(vdiContext, datacenterPath, vcCn, vc,
					settingsHelper.getEnableServerInSingleUserMode());
			return extractVMTemplateInfo(vcCn, vcenterId, datacenterId, inventoryVMTemplateNodes);
		} catch (final ADAMServerException e) {
			LOGGER.error("Unable to prepare Virtual Center Information.", e);
			throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
		} catch (final VCServerException | VCUnexpectedFault e) {
			throw new UnexpectedServerException("external.virtual-machine.read.unexpected.error", null, e);
		}
	}

	/**
	 * List the vm templates.
	 *
	 * @param vcenterId    The virtual center id.
	 * @param datacenterId The datacenter id.
	 * @return The list of vm templates.
	 */
	public List<VMTemplateInfoV2> listVMTemplatesV2(final String vcenterId, final String datacenterId) {
		return vmTemplateReadOperationV2.listVMTemplates(vcenterId, datacenterId);
	}

	/**
	 * Returns the datacenter object associated with the specified vCenter ID and datacenter ID.
	 * This method delegates the retrieval to the {@link DatacenterService}.
	 *
	 * @param vcenterId    vCenter ID
	 * @param datacenterId datacenter ID
	 * @return the {@link DatacenterInfo} object
	 */
	private DatacenterInfo getDatacenter(final String vcenterId, final String datacenterId) {
		// The permission-free lookup is used because listVMTemplates has already enforced the
		// vCenter view privilege.
		final List<DatacenterInfo> datacenters = datacenterService.listDatacentersWithoutPermissionCheck(vcenterId);
		// An unknown datacenter id in this vCenter raises not-found before vCenter is queried for
		// templates.
		return datacenters.stream().filter(datacenter -> datacenterId.equals(datacenter.getId())).findAny()
				.orElseThrow(() -> new EntityNotFoundException("external.datacenter.find.error", null, datacenterId));
	}

	/**
	 * Extract the {@link VMTemplateInfo} data from list of {@link InventoryVMNode} templates.
	 *
	 * @param vcCn               vCenter CN
	 * @param vcenterId          vCenter guid
	 * @param datacenterId       Datacenter MOID
	 * @param inventoryVMNodes   List of {@link InventoryVMNode} templates
	 */
	private List<VMTemplateInfo> extractVMTemplateInfo(final String vcCn, final String vcenterId, final String datacenterId, final List<InventoryVMNode> inventoryVMNodes) {
		final List<VMTemplateInfo> vmTemplateList = new ArrayList<>();
		for (final InventoryVMNode node : inventoryVMNodes) {
			final VMTemplateInfo item = getVMTemplateInfo(vcCn, vcenterId, datacenterId, node);
			vmTemplateList.add(item);
		}
		return filter(vmTemplateList);
	}

	/**
	 * Extracts the VMTemplate information from node Mor.
	 *
	 * @param vcCn         vCenter CN
	 * @param vcenterId    vCenter guid
	 * @param datacenterId Datacenter MoId
	 * @param node         The node
	 * @return The {@link VMTemplateInfo} object
	 */
	private static VMTemplateInfo getVMTemplateInfo(final String vcCn, final String vcenterId, final String datacenterId, final InventoryVMNode node) {
		final VMTemplateInfo info = new VMTemplateInfo();
		info.setId(node.getMor().getValue());
		info.setName(node.getName());
		info.setPath(node.getPath());
		info.setVcenterId(vcenterId);
		String datacenterMoid = datacenterId;
		// Only when the caller gave no datacenter is the MOID resolved per node from its inventory
		// path.
		if (datacenterMoid == null) {
			datacenterMoid = VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, node.getPath());
		}
		info.setDatacenterId(datacenterMoid);
		info.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(node.getGuestId())));
		info.setOperatingSystemDisplayName(node.getGuestFullName());
		info.setVgpuType(node.getGRIDvGPUType());
		populateMemoryAndDiskSize(node, info);
		info.setIncompatibleReasons(getIncompatibleReasons(node));
		return info;
	}

	/**
	 * Populate the memory and disk size from {@link InventoryVMNode} to {@link VMTemplateInfo}.
	 *
	 * @param node The {@link InventoryVMNode}.
	 * @param info The {@link VMTemplateInfo}.
	 */
	private static void populateMemoryAndDiskSize(final InventoryVMNode node, final VMTemplateInfo info) {
		final VirtualHardware hardware = node.getVirtualHardware();
		// Without virtual hardware, memory and disk size stay unset instead of failing the whole
		// listing.
		if (hardware != null) {
			info.setMemoryMB(hardware.getMemoryMB());
			info.setDiskSizeInBytes(VCUtil.getTotalVirtualDiskSizeInBytes(hardware));
		}
	}

	/**
	 * Gets the incompatible reasons for the node.
	 * This method processes the reasons from the {@link InventoryVMNode} that made it incompatible
	 * and returns a list of {@link VMTemplateEnums.VMTemplateIncompatibleReason}.
	 *
	 * @param inventoryVMNode the node with incompatible reasons
	 * @return A list of {@link VMTemplateEnums.VMTemplateIncompatibleReason}
	 */
	private static List<VMTemplateEnums.VMTemplateIncompatibleReason> getIncompatibleReasons(final InventoryVMNode inventoryVMNode) {
		final List<VMTemplateEnums.VMTemplateIncompatibleReason> reasons = new ArrayList<>();
		final List<InventoryVMNode.IncompatibleReason> reasonList = inventoryVMNode.getIncompatibleReasons();
		// Only the unsupported guest OS reason is mapped; any other node reason leaves the
		// returned list empty.
		if (reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_DESKTOP_GUEST_OS)) {
			reasons.add(VMTemplateEnums.VMTemplateIncompatibleReason.UNSUPPORTED_OS);
		}
		return reasons;
	}

	/**
	 * Filters the vm templates.
	 *
	 * @param vmTemplateList The list of vm templates.
	 * @return The filtered list of vm templates.
	 */
	private List<VMTemplateInfo> filter(final List<VMTemplateInfo> vmTemplateList) {
		final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
		Filter.BaseFilter baseFilter = null;
		if (searchFilterContext.isPresent()) {
			baseFilter = searchFilterContext.get().getFilter();
		}
		// With no search filter in the request context every template is kept, so the list is
		// returned unfiltered.
		Predicate<VMTemplateInfo> filter = vmTemplateInfo -> true;
		if (baseFilter != null) {
			filter = filterHelper.createFilter(baseFilter);
		}
		// Filtering happens in memory after the full vCenter listing has been fetched; no sorting
		// is applied here.
		return vmTemplateList.stream().filter(filter).collect(Collectors.toList());
	}

	/**
	 * Retrieves the vm template information by id.
	 *
	 * @param vcenterId    vCenter Guid
	 * @param vmTemplateId vCenter VM Template MoID
	 * @return The {@link VMTemplateInfo} object
	 * @throws EntityNotFoundException if no vm template matches the given MoID
	 */
	public VMTemplateInfo getVmTemplateInfoById(final String vcenterId, final String vmTemplateId) {
		// Lists every datacenter and matches the MOID case-insensitively; the request's search
		// filter, if any, still applies and can hide a template that exists.
		return listVMTemplates(vcenterId, null).stream().filter(vmTemplateInfo -> vmTemplateId.equalsIgnoreCase(vmTemplateInfo.getId())).findFirst()
				.orElseThrow(() -> new EntityNotFoundException("external.vm-template.find.error", null, vmTemplateId));
	}
}
