/*
 * Binds AbstractUserPoliciesWriteOperation to UserPoliciesSpec and UserPoliciesUpdateSpec for V1
 * and leaves all four pre- and post-processing hooks empty. Set and update requests are therefore
 * handled only by the inherited logic, using the six helpers passed to the constructor.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesSpec;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesUpdateSpec;

public class UserPoliciesWriteOperationV1<T extends UserPoliciesSpec, U extends UserPoliciesUpdateSpec>
	extends AbstractUserPoliciesWriteOperation<T, U> {

	public UserPoliciesWriteOperationV1(PermissionHelper permissionHelper, PoliciesHelper policiesHelper,
			ADUserOrGroupService userOrGroupService, ADUtilService adService, RestEventLogger eventLogger,
			FSPHelper fspHelper) {
		super(permissionHelper, policiesHelper, userOrGroupService, adService, eventLogger, fspHelper);
	}

	/**
	 * In V1 no extra spec fields are copied into the partial DAL object; a subclass can override
	 * this hook to add version-specific fields.
	 */
	@Override
	protected void preprocessForSetUserPolicies(T userPoliciesSpec, DALObjectStore.DALPartialObject up) {
		// Do nothing
	}
	
	@Override
	protected void postprocessForSetUserPolicies(T userPoliciesSpec, DALObjectStore.DALPartialObject user) {
		//Do nothing.
	}

	/**
	 * As with the set hooks, update requests get no version-specific handling in V1.
	 */
	@Override
	protected void preprocessForUpdateUserPolicies(U userPoliciesSpec, DALObjectStore.DALPartialObject up) {
		//Do nothing.
	}
	
	@Override
	protected void postprocessForUpdateUserPolicies(U userPoliciesSpec, DALObjectStore.DALPartialObject user) {
		//Do nothing.
	}
	
}
