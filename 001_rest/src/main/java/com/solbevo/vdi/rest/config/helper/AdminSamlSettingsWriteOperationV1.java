/*
 * Version 1 write operation for admin SAML settings. It passes the DAL context and the event
 * logger to the inherited update logic and leaves both update hooks empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsUpdateSpec;

public class AdminSamlSettingsWriteOperationV1<U extends AdminSamlSettingsUpdateSpec, I extends AdminSamlSettingsInfo>
		extends AbstractAdminSamlSettingsWriteOperation<U, I> {

	public AdminSamlSettingsWriteOperationV1(DefaultDALContext dalContext, RestEventLogger eventLogger) {
		super(dalContext, eventLogger);
	}

	/**
	 * Empty, so no extra preparation is done on the partial object before the update is applied.
	 */
	@Override
	protected void preProcessForUpdateAdminSamlSettings(U updateSpec, DALObjectStore.DALPartialObject po) {

	}

	/**
	 * Empty, so nothing is changed after the update is applied.
	 */
	@Override
	protected void postProcessForUpdateAdminSamlSettings(U updateSpec, DALObjectStore.DALPartialObject po) {

	}

}
