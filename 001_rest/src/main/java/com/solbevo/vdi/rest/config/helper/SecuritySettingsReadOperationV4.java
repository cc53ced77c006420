/*
 * Adds certificate revocation list settings to the V3 read: it builds a SecuritySettingsV4 model
 * and, after the V3 fields, copies the CRL distribution points, the maximum CRL file size in
 * kilobytes and the refresh period in minutes from the DAL partial object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV5;


/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV4<T extends SettingsInfoV5.SecuritySettingsV4>
		extends SecuritySettingsReadOperationV3<T> {

	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV4(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SettingsInfoV5.SecuritySettingsV4();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		// Read as stored; the http-only and .crl/.pem rules apply only on write, in
		// SecuritySettingsWriteOperationV4.
		info.setCrlDistributionPoints(po.get(SettingsEntityDefinition.CRL_DISTRIBUTION_POINTS));
		info.setCrlFileMaxSizeKb(po.get(SettingsEntityDefinition.CRL_FILE_MAX_SIZE_KB));
		info.setCrlRefreshPeriodMinutes(po.get(SettingsEntityDefinition.CRL_REFRESH_PERIOD_MINUTES));
	}
}
