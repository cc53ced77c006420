/*
 * Version-14 pool reader that keeps V13's processing, including its AWS settings type, and adds
 * the delegate-enabled flag to each pool it reads. Its factory overrides make the inherited path
 * build V14 models.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV13;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV14;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class DesktopPoolReadOperationV14<T extends DesktopPoolInfoV14, S extends DesktopPoolReadOperationsContextV4,
		U extends DesktopPoolInfoV13.AwsCoreDesktopSettingsV3>
		extends DesktopPoolReadOperationV13<T, S, U> {
	public DesktopPoolReadOperationV14(final DefaultDALContext defaultDALContext, final VDIContext vdiContext,
											final DalFilterHelper dalFilterHelper, final DesktopPoolHelper desktopPoolHelper,
											final GlobalAssignmentHelper globalAssignmentHelper, final PermissionHelper permissionHelper,
											final InventoryHelper inventoryHelper, final ImageManagementStreamService imStreamService, final ImageManagementTagService imTagService, final ApplicationPoolUtil applicationPoolUtil) {
		super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
				permissionHelper, inventoryHelper, imStreamService, imTagService, applicationPoolUtil);
	}

	/**
	 * The unchecked cast relies on T being DesktopPoolInfoV14 unless a subclass overrides this
	 * again. createAwsSettingsModel is inherited, so AWS settings stay the V13 type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Class<T> getModelClass() {
		return (Class<T>) DesktopPoolInfoV14.class;
	}

	@SuppressWarnings({"unchecked"})
	@Override
	protected T createModel() {
		return (T) new DesktopPoolInfoV14();
	}

	@Override
	protected void postProcessInfo(final T info, final DALPartialObject po, final PoolInformation poolInfo,
			final S context,
			final boolean populateAdditionalAwsFields) {
		super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);

		// Boolean.TRUE.equals turns a missing (null) or false attribute into false, so the flag on
		// the model is never null.
		info.setHorizonDelegateEnabled(Boolean.TRUE.equals(po.get(DesktopPoolEntityDefinition.HORIZON_DELEGATE_ENABLED)));
	}
}
