/*
 * Version-one reader for global user-or-group summaries: it passes every dependency to the
 * abstract base, builds plain UserOrGroupGlobalSummaryInfo models, and adds nothing once a model
 * has been filled from directory data. V2 extends this class and builds on both hooks.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfo;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

public class UserOrGroupGlobalSummaryReadOperationV1<T extends UserOrGroupGlobalSummaryInfo> extends
		AbstractUserOrGroupGlobalSummaryReadOperation<T> {

	public UserOrGroupGlobalSummaryReadOperationV1(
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
	 * The unchecked cast holds only when T is UserOrGroupGlobalSummaryInfo itself, so a subclass
	 * with a narrower T must override this, as V2 does.
	 */
	@Override
	protected T createModel() {
		return (T) new UserOrGroupGlobalSummaryInfo();
	}

	/**
	 * A no-op hook, so subclasses can call super first and then add their own fields.
	 */
	@Override
	protected void postProcessInfo(T info, ADUserOrGroupInfo adUserOrGroupInfo) {
		// intentionally blank
	}
}
