/*
 * Lists the customization specifications stored in one vCenter and converts each to an API view. A
 * call first enforces a view privilege, then maps the vCenter id to its directory name, loads the
 * vCenter entry and asks the vCenter wrapper for its specs. Directory failures surface as a
 * not-found error for that vCenter, and vCenter failures as an unexpected server error. Each spec
 * then becomes an info object with a derived id, normalized description, OS category and mapped
 * incompatibility reasons.
 */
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
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.CustomizationSpecEnums;
import com.solbevo.vdi.rest.external.model.CustomizationSpecInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryCustomizationSpec;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomizationSpecService {

	private static final Logger LOGGER = Logger.getLogger(CustomizationSpecService.class);

	private final PermissionHelper permissionHelper;

	private VDIContext vdiContext;

	@Autowired
	public CustomizationSpecService(PermissionHelper permissionHelper,
									VDIContext vdiContext) {
		this.permissionHelper = permissionHelper;
		this.vdiContext = vdiContext;
	}

	public List<CustomizationSpecInfo> listCustomizationSpecs(String vcId) {
		// Holding either GLOBAL_CONFIG_VIEW or VC_CONFIG_VIEW is enough, and this check runs
		// before any directory or vCenter access.
		permissionHelper.enforceAtLeastOnePrivilege(
				"external.customization-specification.read.permission.error", null, null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

		IVirtualCenter virtualCenter = new VirtualCenter();
		List<InventoryCustomizationSpec> nodes = null;
		try {
			// The request's vcId is turned into the name that the vCenter manager and wrapper are
			// keyed by.
			String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
			VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);

			nodes = virtualCenter.getCustomizationSpecList(vdiContext, vcCn, vc);
		} catch (ADAMServerException adamException) {
			// An ADAMServerException is logged and reported as the vCenter not being found, with
			// vcId in the error.
			LOGGER.error("Unable to prepare Virtual Center Information.", adamException);
			throw new EntityNotFoundException("external.virtual-center.find.error", null, vcId, adamException);
		} catch (VCServerException | VCUnexpectedFault e) {
			throw new UnexpectedServerException(
					"external.customization-specification.read.unexpected.error", null, e);
		}

		return buildCustomizationSpecInfoList(nodes, vcId);
	}

	/**
	 * Public and static, it derives a spec's id from the vCenter id and spec name with no instance
	 * state.
	 */
	public static String generateUUIDString(String vcId, String customizationSpecName) {
		return RestStringUtils.generateUUIDString(vcId, customizationSpecName);
	}

	private List<CustomizationSpecInfo> buildCustomizationSpecInfoList(
			List<InventoryCustomizationSpec> nodes, String vcId) {
		// A null or empty list from the wrapper yields an empty list, never null.
		if (nodes == null || nodes.isEmpty()) {
			return Collections.emptyList();
		}

		List<CustomizationSpecInfo> customizationSpecInfoList = new ArrayList<>();
		nodes.stream()
				.forEach(node -> {
					customizationSpecInfoList.add(getCustomizationSpecInfo(vcId, node));
				});

		return customizationSpecInfoList;
	}

	private CustomizationSpecInfo getCustomizationSpecInfo(String vcId, InventoryCustomizationSpec node) {
		CustomizationSpecInfo info = new CustomizationSpecInfo();
		info.setId(generateUUIDString(vcId, node.getName()));
		info.setName(node.getName());
		// An empty description becomes null, so callers see null for both missing and empty text.
		info.setDescription(StringUtils.defaultIfEmpty(node.getDescription(), null));
		info.setGuestOS(OperatingSystemEnums.OSCategory.getValueOf(node.getGuestOS()));
		info.setIncompatibleReasons(getIncompatibleReasons(node));
		return info;
	}

	private List<CustomizationSpecEnums.CustomizationSpecIncompatibleReason> getIncompatibleReasons(InventoryCustomizationSpec node) {
		// Stays null when the node reports no reasons, so the info holds null rather than an empty
		// list.
		List<CustomizationSpecEnums.CustomizationSpecIncompatibleReason> reasons = null;

		List<InventoryCustomizationSpec.IncompatibleReason> reasonList = node.getIncompatibleReasons();
		if(reasonList != null && reasonList.isEmpty() == false) {
			reasons = new ArrayList<>();
			// Only two reasons are mapped, always added DHCP first and then OS; any other reason
			// is dropped, so a list holding only other reasons yields an empty, non-null list.
			if(reasonList.contains(InventoryCustomizationSpec.IncompatibleReason.NOT_DHCP)) {
				reasons.add(CustomizationSpecEnums.CustomizationSpecIncompatibleReason.DHCP_NOT_CONFIGURED);
			}
			if(reasonList.contains(InventoryCustomizationSpec.IncompatibleReason.UNSUPPORTED_OS)) {
				reasons.add(CustomizationSpecEnums.CustomizationSpecIncompatibleReason.UNSUPPORTED_OS);
			}
		}

		return reasons;
	}
}
