/*
 * Lists base VMs for a vCenter datacenter, and fetches one by id, in three API-version shapes.
 * Each version's read operation is built once in the constructor with the same permission,
 * settings, context, datacenter, filter and sorting helpers. Only the V1 listing has an overload
 * that can skip the privilege check; V2, V3 and the single-VM lookup always pass true.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.helper.BaseVMReadOperation;
import com.solbevo.vdi.rest.external.helper.BaseVMReadOperationV1;
import com.solbevo.vdi.rest.external.helper.BaseVMReadOperationV2;
import com.solbevo.vdi.rest.external.helper.BaseVMReadOperationV3;
import com.solbevo.vdi.rest.external.model.BaseVMInfo;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV2;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV3;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseVMService {

	private final BaseVMReadOperation<BaseVMInfo> baseVMReadOperationV1;

	private final BaseVMReadOperation<BaseVMInfoV2> baseVMReadOperationV2;

	private final BaseVMReadOperation<BaseVMInfoV3> baseVMReadOperationV3;

	/**
	 * The filter and sorting helpers are typed for the V3 model and shared by all three read
	 * operations.
	 */
	@Autowired
	public BaseVMService(PermissionHelper permissionHelper, VDIContext vdiContext,
						 SettingsHelper settingsHelper, DatacenterService datacenterService,
						 FilterHelper<BaseVMInfoV3> filterHelper,
						 SortingHelper<BaseVMInfoV3> sortingHelper) {
		this.baseVMReadOperationV1 =
				new BaseVMReadOperationV1<>(permissionHelper, settingsHelper, vdiContext, datacenterService,
						filterHelper, sortingHelper);

		this.baseVMReadOperationV2 =
				new BaseVMReadOperationV2<>(permissionHelper, settingsHelper, vdiContext, datacenterService,
						filterHelper, sortingHelper);

		this.baseVMReadOperationV3 =
				new BaseVMReadOperationV3<>(permissionHelper, settingsHelper, vdiContext, datacenterService,
						filterHelper, sortingHelper);

	}

	/**
	 * filterIncompatibleVms is passed through to the read operation, and the trailing true
	 * enforces privileges.
	 */
	public List<BaseVMInfo> listBaseVMs(String vcenterId, String datacenterId, boolean filterIncompatibleVms) {
		return baseVMReadOperationV1.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVms, true);
	}

	/**
	 * Same V1 listing, but the caller decides whether privileges are checked.
	 */
	public List<BaseVMInfo> listBaseVMs(String vcenterId, String datacenterId, boolean filterIncompatibleVms, boolean checkPrivileges) {
		return baseVMReadOperationV1.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVms, checkPrivileges);
	}

	/**
	 * The V3 listing works the same way as V2, differing only in the read operation and result
	 * type.
	 */
	public List<BaseVMInfoV3> listBaseVMsV3(String vcenterId, String datacenterId, boolean filterIncompatibleVMS) {
		return baseVMReadOperationV3.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVMS, true);
	}

	public List<BaseVMInfoV2> listBaseVMsV2(String vcenterId, String datacenterId, boolean filterIncompatibleVMS) {
		return baseVMReadOperationV2.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVMS, true);
	}

	/**
	 * Argument order shifts here: the VM id comes first, then the vCenter and datacenter ids, and
	 * privileges are always checked.
	 */
	public BaseVMInfoV2 getBaseVMV2(String id, String vCenterId, String datacenterId) {
		return baseVMReadOperationV2.getBaseVM(id, vCenterId, datacenterId, true);
	}
}
