/*
 * Reads capacity-provider farms as V2 models by reusing the V1 read operation. It swaps in the V2
 * model class and factory, then adds the Entra SSO field after the inherited population. All data
 * access and filtering are inherited from the parent.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV2;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class CPFarmReadOperationV2<T extends CPFarmInfoV2, S extends FarmReadOperationsContextV2>
		extends CPFarmReadOperationV1<T, S> {

	public CPFarmReadOperationV2(DefaultDALContext defaultDALContext, VDIContext vdiContext,
			DalFilterHelper dalFilterHelper, CPFarmHelper farmHelper, PermissionHelper permissionHelper,
			InventoryHelper inventoryHelper, ApplicationPoolUtil applicationPoolUtil,
			CPScriptHelper cpScriptHelper) {
		// Passes every collaborator straight through, since V2 adds no dependencies of its own.
		super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper,
				applicationPoolUtil, cpScriptHelper);
	}

	@Override
	protected Class<T> getModelClass() {
		// The cast goes through a raw Class because Class of CPFarmInfoV2 cannot be cast directly
		// to Class of T.
		return (Class<T>) (Class) CPFarmInfoV2.class;
	}

	@Override
	protected T createModel() {
		return (T) new CPFarmInfoV2();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
		super.postProcessInfo(info, po, poolInfo, context);
		// Runs after the parent fills the shared fields, so only the Entra SSO flag is set here,
		// read from the partial object.
		info.setEntraSsoEnabled(po.get(CPFarmEntityDefinition.ENTRA_SSO_ENABLED));
	}
}
