/*
 * Adds data recovery and certificate status to the V4 read: it builds a SecuritySettingsV5 model,
 * copies the stored recovery password hint when there is one, and sets the no-managed-certificates
 * flag from SslUtils rather than from the DAL partial object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;

/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV5<T extends SettingsInfoV6.SecuritySettingsV5>
		extends SecuritySettingsReadOperationV4<T> {
	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV5(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SettingsInfoV6.SecuritySettingsV5();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		var dataRecoveryPasswordData = po
				.get(SettingsEntityDefinition.DATA_RECOVERY_PASSWORD_DATA);
		var recoveryPasswordHint = dataRecoveryPasswordData.getRecoveryPasswordHint();

		// A null hint leaves the model's hint as it was created instead of overwriting it.
		if (recoveryPasswordHint != null) {
			info.setDataRecoveryPasswordHint(recoveryPasswordHint);
		}
		// Comes from a static SslUtils call, not from the settings record.
		info.setNoManagedCerts(SslUtils.isNoManagedCertificate());
	}
}
