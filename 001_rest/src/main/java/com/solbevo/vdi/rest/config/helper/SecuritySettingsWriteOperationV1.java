/*
 * Forms the base of the security settings write chain: both update hooks are empty, and the change
 * event for the base fields is sent through SettingsUtil.sendSecuritySettingsUpdatedEvent with the
 * current settings and the update spec. SecuritySettingsWriteOperationV3 and V4 override the same
 * methods and call super first, so this level's event goes out before theirs.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

/**
 * API operation to write the Security Settings.
 */
public class SecuritySettingsWriteOperationV1<U extends SettingsUpdateSpec.SecuritySettingsUpdateSpec, I extends SettingsInfoV2.SecuritySettingsV2>
		extends AbstractSecuritySettingsWriteOperation<U, I> {

	/**
	 * Constructor.
	 *
	 * @param dalContext          the DAL context.
	 * @param permissionHelper    the permission helper instance.
	 * @param restEventLogger     the event logger.
	 * @param keyAgreementService the key agreement service.
	 */
	public SecuritySettingsWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
			RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
		super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
	}

	/**
	 * Empty here and not overridden by V3 or V4, which do all their checks in the post hook
	 * instead.
	 */
	@Override
	protected void preProcessForUpdateSecuritySettings(U securitySettingUpdateSpec, DALObjectStore.DALPartialObject po) {
	}

	@Override
	protected void postProcessForUpdateSecuritySettings(U securitySettingUpdateSpec, DALObjectStore.DALPartialObject po) {
	}

	@Override
	protected void sendSecuritySettingsUpdateEvent(RestEventLogger restEventLogger, I securitySettingsInfo,
			U securitySettingsUpdateSpec) {
		SettingsUtil.sendSecuritySettingsUpdatedEvent(restEventLogger, securitySettingsInfo,
				securitySettingsUpdateSpec);

	}
}
