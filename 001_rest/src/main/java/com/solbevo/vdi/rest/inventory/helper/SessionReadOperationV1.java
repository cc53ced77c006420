package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;

/**
 * Session read operation for the v1 API version.
 *
 * @param <T> session model
 * @param <S> session read context
 */
public class SessionReadOperationV1<T extends SessionInfo, S extends SessionReadOperationContextV1> extends AbstractSessionReadOperation<T, S> {

	public SessionReadOperationV1(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	/**
	 * The cast is unchecked because T is erased. A subclass that narrows T to a richer model must
	 * override this, as V2 does. Otherwise callers get a ClassCastException where they use the
	 * result.
	 */
	@Override
	protected T createModel() {
		return (T) new SessionInfo();
	}

	/**
	 * Left empty so later versions can call super and add their fields in a chain.
	 */
	@Override
	protected void populateAPIVersionSpecificFields(T sessionInfo, S context, SessionInformation sessionInformation, MachineInformation machine) {
	}
}
