/*
 * Supplies the base security settings read model, a plain SettingsInfo.SecuritySettings, and adds
 * no fields of its own in postProcessInfo.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.SettingsInfo;

/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV1<T extends SettingsInfo.SecuritySettings> extends AbstractSecuritySettingsReadOperation<T> {

	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		// Later versions override this with their own model class, so the unchecked cast matches
		// each one's T bound.
		return (T) new SettingsInfo.SecuritySettings();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

	}
}
