/*
 * Extends the version 7 session read so each session model it builds also carries a total session
 * duration in milliseconds. createModel supplies the version 8 model, and
 * populateAPIVersionSpecificFields runs the inherited population first and then derives the
 * duration from the start time held on the model. The duration is measured against the clock at
 * the moment the model is populated, so it is computed afresh on every read.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV8;

/**
 * Session read operation for API version 8 or greater.
 *
 * @param <T> session base class
 * @param <S> session read context
 */
public class SessionReadOperationV8<T extends SessionInfoV8, S extends SessionReadOperationContextV1> extends SessionReadOperationV7<T, S> {
	public SessionReadOperationV8(final SettingsHelper settingsHelper, final PermissionHelper permissionHelper,
			final GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	/**
	 * The cast is unchecked, so a subclass that narrows T to a richer model must override this
	 * method, as the version 9 operation does, or the instance will not match T.
	 */
	@Override
	protected T createModel() {
		return (T) new SessionInfoV8();
	}

	@Override
	protected void populateAPIVersionSpecificFields(final T sessionInfo, final S context,
			final SessionInformation sessionInformation, final MachineInformation machineInformation) {
		// The duration below reads the start time from the model, not from sessionInformation, so
		// the inherited population has to run first.
		super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machineInformation);
		sessionInfo.setTotalSessionDurationMs(getTotalSessionDurationInMillis(sessionInfo));
	}

	private Long getTotalSessionDurationInMillis(final T sessionInfo) {
		// Example: a start time of 1,000,000 ms and a current clock of 1,450,000 ms give 450,000
		// ms, and the same session read later reports a larger value.
		final long startTime = sessionInfo.getStartTime();
		return System.currentTimeMillis() - startTime;
	}
}
