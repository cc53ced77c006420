package com.solbevo.vdi.rest.config.helper;

/**
 * API operation to write the Security Settings.
 */
public interface SecuritySettingsWriteOperation<U, I> {
	/**
	 * Overwrite all the Security Settings with the new values specified.
	 *
	 * @param settingUpdateSpec the new security setting values.
	 * @param settingInfo       the current security settings values.
	 */
	public void updateSecuritySettings(U settingUpdateSpec, I settingInfo);

}
