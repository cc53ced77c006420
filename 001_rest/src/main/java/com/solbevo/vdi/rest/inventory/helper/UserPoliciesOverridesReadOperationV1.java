/*
 * Version 1 of the user policy overrides read passes its helpers to the shared base read
 * operation. It supplies a plain UserPoliciesInfo as the model and adds nothing in the
 * post-processing step.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesInfo;

public class UserPoliciesOverridesReadOperationV1<T extends UserPoliciesInfo> extends AbstractUserPoliciesOverridesReadOperation<T> {
	public UserPoliciesOverridesReadOperationV1(final PermissionHelper permissionHelper,
			final PoliciesHelper policiesHelper, final FSPHelper fspHelper,
			final FilterHelper<UserPoliciesInfo> filterHelper, final SortingHelper<UserPoliciesInfo> sortingHelper) {
		super(permissionHelper, policiesHelper, fspHelper, filterHelper, sortingHelper);
	}

	/**
	 * The cast is unchecked, so a subclass that narrows T must override this method, as version 2
	 * does.
	 */
	@Override
	protected T createModel() {
		return (T) new UserPoliciesInfo();
	}

	/**
	 * This version has no extra fields, and the persisted object and directory user or group info
	 * passed in are ignored.
	 */
	@Override
	protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po, final ADUserOrGroupInfo adUserOrGroupInfo) {}
}
