/*
 * Extends the V1 read by building a SecuritySettingsV2 model and, after the V1 post-processing,
 * copying the disallow-enhanced-security-mode flag from the DAL partial object into it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;

/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV2<T extends SettingsInfoV2.SecuritySettingsV2> extends SecuritySettingsReadOperationV1<T> {
	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SettingsInfoV2.SecuritySettingsV2();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		// Runs the V1 step first; each later version keeps the same order, so the fields build up
		// from the oldest level down.
		super.postProcessInfo(info, po);
		info.setdisallowEnhancedSecurityMode(po.get(SettingsEntityDefinition.DISALLOW_ENHANCED_SECURITY_MODE));

	}
}
