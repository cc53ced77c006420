/*
 * Lists the virtual machines in one vCenter for a REST caller. It checks that the caller holds a
 * view privilege, then maps the vCenter id to its directory entry and fetches that vCenter's VM
 * inventory. Each inventory node becomes a VirtualMachineInfo, and the request's filter and sort
 * from QueryContextHolder are applied last. A directory error is reported as a not-found error for
 * the given id, and a vCenter error as an unexpected-server error.
 */
package com.solbevo.vdi.rest.external.service;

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
import com.solbevo.vdi.rest.external.model.VirtualMachineEnums;
import com.solbevo.vdi.rest.external.model.VirtualMachineInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VirtualMachineService {

	private final static Logger LOGGER = Logger.getLogger(VirtualMachineService.class);

	private final PermissionHelper permissionHelper;
	private final SettingsHelper settingsHelper;
	/**
	 * Builds a predicate from the request's filter description; used only when the request carries
	 * a filter.
	 */
	private final FilterHelper<VirtualMachineInfo> filterHelper;
	/**
	 * Builds the ordering from the request's sorting context; it is applied to every result list.
	 */
	private final SortingHelper<VirtualMachineInfo> sortingHelper;
	private VDIContext vdiContext;

	@Autowired
	public VirtualMachineService(final PermissionHelper permissionHelper, VDIContext vdiContext, final SettingsHelper settingsHelper,
								 final FilterHelper<VirtualMachineInfo> filterHelper, final SortingHelper<VirtualMachineInfo> sortingHelper) {
		this.permissionHelper = permissionHelper;
		this.vdiContext = vdiContext;
		this.settingsHelper = settingsHelper;
		this.filterHelper = filterHelper;
		this.sortingHelper = sortingHelper;
	}

	public List<VirtualMachineInfo> listVMs(String vcenterId) {
		// Either privilege is enough, and the check runs before any directory or vCenter lookup.
		permissionHelper.enforceAtLeastOnePrivilege("external.virtual-machine.read.permission.error", null, null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
		// A new VirtualCenter is created on each call, so no connection state is kept between
		// requests.
		IVirtualCenter virtualCenter = new VirtualCenter();
		try {
			// The caller's id is first mapped to a cn, and that cn then yields the VC entry that
			// getVMList needs.
			var vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
			VC vc = VirtualCenterUtil.getAdamVC(vdiContext, vcCn);
			// The single-user-mode server setting is read on every call, so a changed setting
			// applies to the next request.
			List<InventoryVMNode> inventoryVMNodes = virtualCenter.getVMList(vdiContext, vc, settingsHelper.getEnableServerInSingleUserMode());
			List<VirtualMachineInfo> infos = extractVMInfo(inventoryVMNodes);
			return filterAndSort(infos);
		}catch (ADAMServerException e){
			LOGGER.error("Unable to prepare Virtual Center Information.", e);
			throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
		} catch (VCServerException | VCUnexpectedFault e) {
			throw new UnexpectedServerException("external.virtual-machine.read.unexpected.error", null, e);
		}
	}

	private List<VirtualMachineInfo> filterAndSort(List<VirtualMachineInfo> infos ) {
		// With no search context, or a context without a filter, the predicate below accepts every
		// VM.
		Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
		Filter.BaseFilter baseFilter = null;
		if (searchFilterContext.isPresent()) {
			baseFilter = searchFilterContext.get().getFilter();
		}
		Predicate<VirtualMachineInfo> filter = virtualMachineInfo -> true;
		if (baseFilter != null) {
			filter = filterHelper.createFilter(baseFilter);
		}

		// The comparator is always built, even when the filter step is skipped.
		Comparator<VirtualMachineInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

		// Stream.toList returns an unmodifiable list, so callers cannot add to or remove from the
		// result.
		return infos.stream().
						filter(filter).sorted(sorter).
						toList();
	}

	private static List<VirtualMachineInfo> extractVMInfo(List<InventoryVMNode> inventoryVMNodes) {
		return inventoryVMNodes.stream().map(VirtualMachineService::getVMInfo).collect(Collectors.toList());
	}

	private static VirtualMachineInfo getVMInfo(InventoryVMNode inventoryVMNode) {
		VirtualMachineInfo item = new VirtualMachineInfo();
		item.setName(inventoryVMNode.getName());
		item.setPath(inventoryVMNode.getPath());
		// The id exposed to clients is the value of the node's managed object reference.
		item.setId(inventoryVMNode.getMor().getValue());
		// The guest id is reduced to an internal OS id, and that id is then looked up in the
		// REST-facing OS enum.
		item.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(inventoryVMNode.getGuestId())));
		item.setOperatingSystemDisplayName(inventoryVMNode.getGuestFullName());
		// A negative result from getVmVersionInt is stored as null. For example, -1 becomes null,
		// while 19 is kept as 19.
		int versionInt = VCUtils.getVmVersionInt(inventoryVMNode.getHardwareVersion());
		item.setHardwareVersion(versionInt < 0 ? null : versionInt);

		item.setvGPUType(inventoryVMNode.getGRIDvGPUType());
		item.setIncompatibleReasons(getIncompatibleReasons(inventoryVMNode));
		return item;
	}

	/**
	 * Maps the inventory's internal reasons to API reasons. Output order follows the order of the
	 * checks below, not the input order, and each API reason appears at most once. Internal
	 * reasons that are not checked here are dropped, and an empty input gives an empty list.
	 */
	private static List<VirtualMachineEnums.VirtualMachineIncompatibleReason> getIncompatibleReasons(InventoryVMNode inventoryVMNode) {
		List<VirtualMachineEnums.VirtualMachineIncompatibleReason> reasons = new ArrayList<>();
		List<InventoryVMNode.IncompatibleReason> reasonList = inventoryVMNode.getIncompatibleReasons();
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.IN_USE)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.IN_USE_BY_LOCAL_DESKTOP_POOL);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.IN_USE_IN_VC)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.IN_USE_BY_NON_LOCAL_DESKTOP_POOL);
		}
		// The desktop and farm OS reasons both map to one UNSUPPORTED_OS entry, so a node that
		// carries both still gets it only once.
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_DESKTOP_GUEST_OS) || reasonList.contains(InventoryVMNode.IncompatibleReason.UNSUPPORTED_FARM_GUEST_OS)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.UNSUPPORTED_OS);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.SVI_MASTER_IMAGE)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.VIEW_COMPOSER_BASE_IMAGE);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.IC_MASTER_IMAGE)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.INSTANT_CLONE_BASE_IMAGE);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.SVI_REPLICA)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.VIEW_COMPOSER_REPLICA);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.GRID_UNSUPPORTED)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.INCOMPATIBLE_GRID_VGPUS);
		}
		if(reasonList.contains(InventoryVMNode.IncompatibleReason.INSTANT_INTERNAL)){
			reasons.add(VirtualMachineEnums.VirtualMachineIncompatibleReason.INSTANT_INTERNAL);
		}
		return reasons;
	}
}
