/*
 * Version-two reader for global summaries: it builds UserOrGroupGlobalSummaryInfoV2 models and, on
 * top of the version-one behaviour, copies the directory GUID onto each model.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfoV2;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

public class UserOrGroupGlobalSummaryReadOperationV2<T extends UserOrGroupGlobalSummaryInfoV2> extends UserOrGroupGlobalSummaryReadOperationV1<T> {

	public UserOrGroupGlobalSummaryReadOperationV2(
			DefaultDALContext context,
			PermissionHelper permissionHelper,
			FSPHelper fspHelper,
			UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
			UserOrGroupGlobalSummaryHelper userOrGroupGlobalSummaryHelper,
			FilterHelper filterHelper,
			SortingHelper sortingHelper,
			ADUserOrGroupService adUserOrGroupService) {
		super(context,
				permissionHelper,
				fspHelper,
				unauthenticatedAccessHelper,
				userOrGroupGlobalSummaryHelper,
				filterHelper,
				sortingHelper,
				adUserOrGroupService);
	}

	/**
	 * Replaces V1's model so that the narrower bound on T holds; the cast is unchecked, as in V1.
	 */
	@Override
	protected T createModel() {
		return (T) new UserOrGroupGlobalSummaryInfoV2();
	}

	/**
	 * Runs V1's hook first so that any steps it adds still happen before the GUID. The GUID is set
	 * only when both the directory record and its GUID are non-null; otherwise the model keeps its
	 * default.
	 */
	@Override
	protected void postProcessInfo(T info, ADUserOrGroupInfo adUserOrGroupInfo) {
		super.postProcessInfo(info, adUserOrGroupInfo);
		if (adUserOrGroupInfo != null && adUserOrGroupInfo.getGuid() != null) {
			info.setGuid(adUserOrGroupInfo.getGuid());
		}
	}
}
