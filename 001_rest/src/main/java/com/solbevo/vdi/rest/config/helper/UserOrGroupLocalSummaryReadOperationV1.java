/*
 * Version-one reader for local user-or-group summaries: it passes all dependencies to the abstract
 * local base and leaves every customization hook empty. Results are therefore plain
 * UserOrGroupLocalSummaryInfo models with no extra context loading, no per-item enrichment and no
 * post-processing of the SID map. The hooks are package-private, so only classes in this package
 * can override them.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV1<T extends UserOrGroupLocalSummaryInfo> extends
		AbstractUserOrGroupLocalSummaryReadOperation<T> {

	public UserOrGroupLocalSummaryReadOperationV1(
			DefaultDALContext context,
			PermissionHelper permissionHelper,
			FSPHelper fspHelper,
			FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
			SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
			UnauthenticatedAccessUserHelper unauthenticatedAccessHelper, 
			HeldResourceHelper heldResourceHelper, 
			ADUserOrGroupService adUserOrGroupService, UnauthenticatedAccessUserService unauthenticatedUserSvc) {
		super(context,
				permissionHelper,
				fspHelper,
				filterHelper,
				sortingHelper,
				unauthenticatedAccessHelper,
				heldResourceHelper, adUserOrGroupService, unauthenticatedUserSvc);
	}

	/**
	 * Loads nothing extra into the context; the post-processing hooks here are empty too, so
	 * nothing in this class reads it.
	 */
	@Override
	void loadContext(UserOrGroupLocalSummaryReadOperationContext context) {
		//Intentionally blank
	}

	@Override
	void postProcessInfo(
			T summaryInfo,
			UserOrGroupLocalSummaryReadOperationContext context,
			ADUserOrGroupInfo adUserOrGroupInfo) {
		//Intentionally blank
	}

	/**
	 * The SID-keyed map is left exactly as the base built it.
	 */
	@Override
	void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context, Map<String, T> sidToT) {
		//Intentionally blank
	}

	/**
	 * The unchecked cast holds only when T is UserOrGroupLocalSummaryInfo itself; a subclass with
	 * a narrower T must override this.
	 */
	@Override
	T createModel() {
		return (T) new UserOrGroupLocalSummaryInfo();
	}
}
