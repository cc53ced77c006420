package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV2;

/**
 * Session read operation for the v2 API version.
 *
 * @param <T> session model
 * @param <S> session read context
 */
public class SessionReadOperationV2<T extends SessionInfoV2, S extends SessionReadOperationContextV1> extends SessionReadOperationV1<T, S> {

	public SessionReadOperationV2(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	/**
	 * This override is required because T is bounded by SessionInfoV2. The inherited factory would
	 * return a plain SessionInfo, which fails with a ClassCastException wherever callers use it as
	 * SessionInfoV2.
	 */
	@Override
	protected T createModel() {
		return (T) new SessionInfoV2();
	}
}
