/*
 * Supplies the V1 model for compute profile reads. The inherited logic in
 * AbstractComputeProfileReadOperation receives a plain ComputeProfileInfo from createModel. Both
 * processing hooks are empty, so neither the model nor the partial object is altered.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.ComputeProfileInfo;

public class ComputeProfileReadOperationV1<T extends ComputeProfileInfo> extends AbstractComputeProfileReadOperation {

	public ComputeProfileReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper) {
		super(vdiContext, permissionHelper);
	}

	@Override
	protected ComputeProfileInfo createModel() {
		return new ComputeProfileInfo();
	}

    /**
     * Left empty: V1 adds nothing to the model after it is populated.
     */
    @Override
    protected void postProcessInfo(ComputeProfileInfo computeProfileInfo, DALObjectStore.DALPartialObject configPo) {
        
    }

    @Override
    protected void preProcessInfo(DALObjectStore.DALPartialObject computeProfilePo) {
        
    }

}
