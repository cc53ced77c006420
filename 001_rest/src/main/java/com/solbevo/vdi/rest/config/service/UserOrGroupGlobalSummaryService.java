/*
 * Serves global user or group summaries for two API versions by delegating every call to a read
 * operation. The constructor builds one V1 and one V2 read operation from the same injected
 * context and helpers. Each public method forwards to the operation whose suffix it carries, so
 * how summaries are found, filtered and shaped is decided inside those operations.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.config.helper.UserOrGroupGlobalSummaryHelper;
import com.solbevo.vdi.rest.config.helper.UserOrGroupGlobalSummaryReadOperation;
import com.solbevo.vdi.rest.config.helper.UserOrGroupGlobalSummaryReadOperationV1;
import com.solbevo.vdi.rest.config.helper.UserOrGroupGlobalSummaryReadOperationV2;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfo;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfoV2;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserOrGroupGlobalSummaryService {

	private final UserOrGroupGlobalSummaryReadOperation<UserOrGroupGlobalSummaryInfo> userOrGroupGlobalSummaryReadOperationV1;
	private final UserOrGroupGlobalSummaryReadOperation<UserOrGroupGlobalSummaryInfoV2> userOrGroupGlobalSummaryReadOperationV2;

	/**
	 * Both operations receive the same filter and sorting helpers, typed for the V1 info class,
	 * and are kept for the life of the service.
	 */
	@Autowired
	public UserOrGroupGlobalSummaryService(DefaultDALContext ctx, PermissionHelper permissionHelper,
			FSPHelper fspHelper, FilterHelper<UserOrGroupGlobalSummaryInfo> filterHelper,
			SortingHelper<UserOrGroupGlobalSummaryInfo> sortingHelper,
			UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
			UserOrGroupGlobalSummaryHelper userOrGroupGlobalSummaryHelper,
			ADUserOrGroupService adUserOrGroupService) {
		this.userOrGroupGlobalSummaryReadOperationV1 = new UserOrGroupGlobalSummaryReadOperationV1<>(ctx, permissionHelper,
				fspHelper, unauthenticatedAccessHelper, userOrGroupGlobalSummaryHelper, filterHelper, sortingHelper, adUserOrGroupService);
		this.userOrGroupGlobalSummaryReadOperationV2 = new UserOrGroupGlobalSummaryReadOperationV2<>(ctx, permissionHelper,
				fspHelper, unauthenticatedAccessHelper, userOrGroupGlobalSummaryHelper, filterHelper, sortingHelper, adUserOrGroupService);
	}

	/**
	 * The V1 list and get methods share one operation instance, and the V2 pair shares the other.
	 */
	public List<UserOrGroupGlobalSummaryInfo> listUserOrGroupGlobalSummary() {
		return userOrGroupGlobalSummaryReadOperationV1.listUserOrGroupGlobalSummary();
	}

	/**
	 * The id is passed through unchanged; what an unknown id yields depends on the V1 operation.
	 */
	public UserOrGroupGlobalSummaryInfo getUserOrGroupGlobalSummary(String id) {
		return userOrGroupGlobalSummaryReadOperationV1.getUserOrGroupGlobalSummary(id);
	}

	public List<UserOrGroupGlobalSummaryInfoV2> listUserOrGroupGlobalSummaryV2() {
		return userOrGroupGlobalSummaryReadOperationV2.listUserOrGroupGlobalSummary();
	}

	/**
	 * Works like the V1 lookup but returns the V2 info type.
	 */
	public UserOrGroupGlobalSummaryInfoV2 getUserOrGroupGlobalSummaryV2(String id) {
		return userOrGroupGlobalSummaryReadOperationV2.getUserOrGroupGlobalSummary(id);
	}
}
