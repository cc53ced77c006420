/*
 * Serves local user or group summaries for six API versions by delegating to one read operation
 * per version. The constructor builds all six from the same injected context and helpers. Each
 * public method forwards its argument unchanged to the operation with the matching suffix. Version
 * one offers only a list call, while versions two to six each offer a list call and a single-item
 * lookup by id.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperation;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV1;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV2;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV3;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV4;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV5;
import com.solbevo.vdi.rest.config.helper.UserOrGroupLocalSummaryReadOperationV6;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV2;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV3;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV4;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV5;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV6;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class for retrieving local user or group summaries.
 */
@Service
public class UserOrGroupLocalSummaryService {
	/**
	 * There is one field per version, each typed to that version's info class; each is set once in
	 * the constructor and never replaced.
	 */
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfo> userOrGroupLocalSummaryReadOperationV1;
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV2> userOrGroupLocalSummaryReadOperationV2;
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV3> userOrGroupLocalSummaryReadOperationV3;
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV4> userOrGroupLocalSummaryReadOperationV4;
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV5> userOrGroupLocalSummaryReadOperationV5;
	private final UserOrGroupLocalSummaryReadOperation<UserOrGroupLocalSummaryInfoV6> userOrGroupLocalSummaryReadOperationV6;

	/**
	 * The V1 operation is built without the VDIContext, while V2 to V6 receive it. All six share
	 * the same filter and sorting helpers, which are typed for the V1 info class, along with the
	 * held-resource helper and the unauthenticated-access service.
	 */
	@Autowired
	public UserOrGroupLocalSummaryService(DefaultDALContext context, PermissionHelper permissionHelper,
			FSPHelper fspHelper, FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
			SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
			UnauthenticatedAccessUserHelper unauthenticatedAccessHelper, HeldResourceHelper heldResourceHelper,
			VDIContext vdiContext, ADUserOrGroupService adUserOrGroupService, UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
		this.userOrGroupLocalSummaryReadOperationV1 = new UserOrGroupLocalSummaryReadOperationV1<>(context,
				permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper,
				heldResourceHelper, adUserOrGroupService, unauthenticatedAccessUserService);
		this.userOrGroupLocalSummaryReadOperationV2 = new UserOrGroupLocalSummaryReadOperationV2<>(context, permissionHelper,
				fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper, heldResourceHelper,
				vdiContext, adUserOrGroupService, unauthenticatedAccessUserService);
		this.userOrGroupLocalSummaryReadOperationV3 = new UserOrGroupLocalSummaryReadOperationV3<>(context, permissionHelper,
				fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper, heldResourceHelper,
				vdiContext, adUserOrGroupService, unauthenticatedAccessUserService);
		this.userOrGroupLocalSummaryReadOperationV4 = new UserOrGroupLocalSummaryReadOperationV4<>(context, permissionHelper,
				fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper, heldResourceHelper,
				vdiContext, adUserOrGroupService, unauthenticatedAccessUserService);
		this.userOrGroupLocalSummaryReadOperationV5 = new UserOrGroupLocalSummaryReadOperationV5<>(context, permissionHelper,
				fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper, heldResourceHelper,
				vdiContext, adUserOrGroupService, unauthenticatedAccessUserService);
		this.userOrGroupLocalSummaryReadOperationV6 = new UserOrGroupLocalSummaryReadOperationV6<>(context, permissionHelper,
				fspHelper, filterHelper, sortingHelper, unauthenticatedAccessHelper, heldResourceHelper,
				vdiContext, adUserOrGroupService, unauthenticatedAccessUserService);
	}

	/**
	 * entitledOnly is forwarded untouched; how it narrows the list is decided inside the read
	 * operation. V1 has no matching get method here.
	 */
	public List<UserOrGroupLocalSummaryInfo> listUserOrGroupLocalSummary(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV1.listUserOrGroupLocalSummary(entitledOnly);
	}

	/**
	 * From V2 on, each list method uses the same operation instance as the get method of its
	 * version, so both follow the same data rules for that version.
	 */
	public List<UserOrGroupLocalSummaryInfoV2> listUserOrGroupLocalSummaryV2(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV2.listUserOrGroupLocalSummary(entitledOnly);
	}

	/**
	 * The id goes straight to the V2 operation, and the result for an unknown id is whatever that
	 * operation returns.
	 */
	public UserOrGroupLocalSummaryInfoV2 getUserOrGroupLocalSummaryV2(String id) {
		return this.userOrGroupLocalSummaryReadOperationV2.getUserOrGroupLocalSummary(id);
	}

	/**
	 * V3 follows the V2 pattern with its own info type.
	 */
	public List<UserOrGroupLocalSummaryInfoV3> listUserOrGroupLocalSummaryV3(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV3.listUserOrGroupLocalSummary(entitledOnly);
	}

	public UserOrGroupLocalSummaryInfoV3 getUserOrGroupLocalSummaryV3(String id) {
		return this.userOrGroupLocalSummaryReadOperationV3.getUserOrGroupLocalSummary(id);
	}

	/**
	 * V4 follows the same list pattern, delegating to its own operation.
	 */
	public List<UserOrGroupLocalSummaryInfoV4> listUserOrGroupLocalSummaryV4(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV4.listUserOrGroupLocalSummary(entitledOnly);
	}

	public UserOrGroupLocalSummaryInfoV4 getUserOrGroupLocalSummaryV4(String id) {
		return this.userOrGroupLocalSummaryReadOperationV4.getUserOrGroupLocalSummary(id);
	}

	/**
	 * V5 list delegates to the V5 operation, passing entitledOnly unchanged.
	 */
	public List<UserOrGroupLocalSummaryInfoV5> listUserOrGroupLocalSummaryV5(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV5.listUserOrGroupLocalSummary(entitledOnly);
	}

	public UserOrGroupLocalSummaryInfoV5 getUserOrGroupLocalSummaryV5(String id) {
		return this.userOrGroupLocalSummaryReadOperationV5.getUserOrGroupLocalSummary(id);
	}

	/**
	 * The V6 pair is the highest version; adding another means a new field, a constructor line,
	 * and a list and get method in this same shape.
	 */
	public List<UserOrGroupLocalSummaryInfoV6> listUserOrGroupLocalSummaryV6(boolean entitledOnly) {
		return this.userOrGroupLocalSummaryReadOperationV6.listUserOrGroupLocalSummary(entitledOnly);
	}

	/**
	 * Looks up one summary through the V6 operation; id handling is left entirely to it.
	 */
	public UserOrGroupLocalSummaryInfoV6 getUserOrGroupLocalSummaryV6(String id) {
		return this.userOrGroupLocalSummaryReadOperationV6.getUserOrGroupLocalSummary(id);
	}
}
