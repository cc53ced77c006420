/*
 * Produces the V5 session model on top of V4, adding whether the session's desktop pool is cloud
 * managed.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV5;

public class SessionReadOperationV5<T extends SessionInfoV5, S extends SessionReadOperationContextV1> extends SessionReadOperationV4<T, S> {

	public SessionReadOperationV5(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SessionInfoV5();
	}
	
	@Override
	protected void populateAPIVersionSpecificFields(T sessionInfo, S context, SessionInformation sessionInformation, MachineInformation machine) {
		// Fields from earlier versions are set first. machine must be non-null here because
		// getPoolInformation is called on it next.
		super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machine);
		
		PoolInformation pool = machine.getPoolInformation();
		// Without pool information, the cloud-managed flag is left unset rather than being forced
		// to false.
		if(pool != null) {
			sessionInfo.setCloudManaged(pool.isCloudManaged());
		}
	}
}
