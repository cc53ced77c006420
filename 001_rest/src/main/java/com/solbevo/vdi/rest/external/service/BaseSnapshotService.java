/*
 * Lists base snapshots for a base VM in a given vCenter in three response shapes, one per API
 * version, and looks up a single snapshot by id. The three read operations are built once in the
 * constructor from the same context, permission helper and filter helper, and are reused for every
 * call. Overloads without a flag always check privileges, and the flagged overloads let a caller
 * skip that check.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.external.helper.BaseSnapshotReadOperation;
import com.solbevo.vdi.rest.external.helper.BaseSnapshotReadOperationV1;
import com.solbevo.vdi.rest.external.helper.BaseSnapshotReadOperationV2;
import com.solbevo.vdi.rest.external.helper.BaseSnapshotReadOperationV3;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV2;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV3;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseSnapshotService {

	/**
	 * Each read operation field is final and set only in the constructor, so the service holds no
	 * per-request state.
	 */
	private final BaseSnapshotReadOperation<BaseSnapshotInfo> baseSnapshotReadOperationV1;

	private final BaseSnapshotReadOperation<BaseSnapshotInfoV2> baseSnapshotReadOperationV2;

	private final BaseSnapshotReadOperation<BaseSnapshotInfoV3> baseSnapshotReadOperationV3;

	/**
	 * The one filter helper, typed for the V3 model, is shared by all three read operations.
	 */
	@Autowired
	public BaseSnapshotService(PermissionHelper permissionHelper, VDIContext vdiContext,
							   FilterHelper<BaseSnapshotInfoV3> filterHelper) {
		this.baseSnapshotReadOperationV1 = new BaseSnapshotReadOperationV1<>(
				vdiContext, permissionHelper, filterHelper);

		this.baseSnapshotReadOperationV2 = new BaseSnapshotReadOperationV2<>(
				vdiContext, permissionHelper, filterHelper);

		this.baseSnapshotReadOperationV3 = new BaseSnapshotReadOperationV3<>(
				vdiContext, permissionHelper, filterHelper);

	}

	public List<BaseSnapshotInfo> listBaseSnapshots(String vcenterId, String baseVMId) {
		// Passing true enforces the caller's privileges.
		return baseSnapshotReadOperationV1.listBaseSnapshots(vcenterId, baseVMId, true);
	}

	/**
	 * Passing false skips the privilege check inside the read operation.
	 */
	public List<BaseSnapshotInfo> listBaseSnapshots(String vcenterId, String baseVMId, boolean checkForPrivileges) {
		return baseSnapshotReadOperationV1.listBaseSnapshots(vcenterId, baseVMId, checkForPrivileges);
	}

	public List<BaseSnapshotInfoV2> listBaseSnapshotsV2(String vcenterId, String baseVMId) {
		return baseSnapshotReadOperationV2.listBaseSnapshots(vcenterId, baseVMId, true);
	}

	public List<BaseSnapshotInfoV2> listBaseSnapshotsV2(String vcenterId, String baseVMId, boolean checkForPrivileges) {
		return baseSnapshotReadOperationV2.listBaseSnapshots(vcenterId, baseVMId, checkForPrivileges);
	}

	public List<BaseSnapshotInfoV3> listBaseSnapshotsV3(String vcenterId, String baseVMId) {
		return baseSnapshotReadOperationV3.listBaseSnapshots(vcenterId, baseVMId, true);
	}

	public List<BaseSnapshotInfoV3> listBaseSnapshotsV3(String vcenterId, String baseVMId, boolean checkForPrivileges) {
		return baseSnapshotReadOperationV3.listBaseSnapshots(vcenterId, baseVMId, checkForPrivileges);
	}

	/**
	 * Lists through V1 with privileges checked, then scans for the id ignoring case, so "abc"
	 * matches a snapshot "ABC"; the first match wins, and no match throws EntityNotFoundException
	 * carrying the requested id.
	 */
	public BaseSnapshotInfo getBaseSnapshotInfoById(String vcenterId, String baseVmId, String baseSnapshotId) {
		List<BaseSnapshotInfo> baseSnapshotInfos = listBaseSnapshots(vcenterId, baseVmId);
		return baseSnapshotInfos.stream()
				.filter(baseSnapshotInfo -> baseSnapshotId.equalsIgnoreCase(baseSnapshotInfo.getId()))
				.findFirst()
				.orElseThrow(() -> new EntityNotFoundException(
						"external.base-snapshot.find.error",
						null,
						baseSnapshotId));
	}

}
