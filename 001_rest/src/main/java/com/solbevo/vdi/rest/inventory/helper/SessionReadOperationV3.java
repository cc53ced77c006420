/*
 * Produces the V3 session model on top of the V2 read operation. createModel yields a
 * SessionInfoV3, and populateAPIVersionSpecificFields lets V2 fill its fields before adding an
 * encoded internal session ID.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV3;

public class SessionReadOperationV3<T extends SessionInfoV3, S extends SessionReadOperationContextV1> extends SessionReadOperationV2<T, S> {

	public SessionReadOperationV3(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SessionInfoV3();
	}
	
	@Override
	protected void populateAPIVersionSpecificFields(T sessionInfo, S context, SessionInformation sessionInformation, MachineInformation machine) {
		// The inherited population runs first, so every field from earlier versions is set before
		// the V3 addition.
		super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machine);
		String scaSessionId = sessionInformation.getScaSessionId();
		// A null or blank SCA session ID leaves the internal session ID unset; otherwise the ID is
		// passed through Base64.encode before it is stored.
		if (!RestStringUtils.isBlank(scaSessionId)) {
			sessionInfo.setInternalSessionId(Base64.encode(scaSessionId));
		}
	}
}
