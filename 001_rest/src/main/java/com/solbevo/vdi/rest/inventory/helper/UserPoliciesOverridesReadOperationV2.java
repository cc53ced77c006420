/*
 * Version 2 of the user policy overrides read reuses the version 1 flow but builds the richer
 * UserPoliciesInfoV2 model. In post-processing it copies the long display name from the directory
 * user or group record onto that model.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesInfoV2;

public class UserPoliciesOverridesReadOperationV2<T extends UserPoliciesInfoV2> extends UserPoliciesOverridesReadOperationV1<T> {

	/**
	 * The filter and sorting helpers arrive as raw types and are passed to the version 1
	 * constructor, whose parameters are typed to UserPoliciesInfo.
	 */
	public UserPoliciesOverridesReadOperationV2(final PermissionHelper permissionHelper, final PoliciesHelper policiesHelper,
			final FSPHelper fspHelper, final FilterHelper filterHelper, final SortingHelper sortingHelper) {
		super(permissionHelper, policiesHelper, fspHelper, filterHelper, sortingHelper);
	}

	@Override
	protected T createModel() {
		return (T) new UserPoliciesInfoV2();
	}

	@Override
	protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po, final ADUserOrGroupInfo adUserOrGroupInfo) {
		info.setUserLongDisplayName(adUserOrGroupInfo.getLongDisplayName());
	}
}
