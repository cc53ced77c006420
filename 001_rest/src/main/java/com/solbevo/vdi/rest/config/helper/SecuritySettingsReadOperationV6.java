/*
 * Adds strong authentication to the V5 read: it builds a SecuritySettingsV6 model and, after the
 * V5 fields, copies the enforce-strong-auth value and the set of strong authentication types from
 * the DAL partial object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7;

import java.util.Set;

/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV6<T extends SettingsInfoV7.SecuritySettingsV6>
		extends SecuritySettingsReadOperationV5<T> {

	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV6(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SettingsInfoV7.SecuritySettingsV6();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		info.setEnforceStrongAuth(po.get(SettingsEntityDefinition.ENFORCE_STRONG_AUTH));
		// The raw Set cast hands the stored value to the setter unchecked, so a wrong element type
		// would surface only when the set is used.
		info.setStrongAuthTypes((Set) po.get(SettingsEntityDefinition.STRONG_AUTH_TYPES));
	}
}
