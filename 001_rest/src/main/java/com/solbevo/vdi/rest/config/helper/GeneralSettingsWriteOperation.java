package com.solbevo.vdi.rest.config.helper;

/*
 * Interface to provide write operation for General Settings.
 */
public interface GeneralSettingsWriteOperation<U, I> {

	/**
	 * The API updates the general settings.
	 *
	 * @param generalSettingsUpdateSpec general settings spec.
	 * @param preLogonSettingsUpdateSpec prelogon settings spec.
	 */
	void updateGeneralSettings(U generalSettingsUpdateSpec, I preLogonSettingsUpdateSpec);
}
