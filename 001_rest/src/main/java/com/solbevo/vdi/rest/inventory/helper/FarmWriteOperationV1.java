/*
 * Implements farm create and update for the first API version by inheriting the whole flow from
 * AbstractFarmWriteOperation. All four pre- and post-processing hooks are left empty, so this
 * version adds no steps around the inherited create and update. Later versions can subclass it and
 * fill in only the hooks they need.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;

/**
 * Farm create and update for the first API version: the common flow with no version hooks.
 *
 * @param <C> the create spec type
 * @param <U> the update spec type
 * @param <I> the info type
 */
public class FarmWriteOperationV1<C extends FarmCreateSpec, U extends FarmUpdateSpec, I extends FarmInfoV2>
		extends AbstractFarmWriteOperation<C, U, I> {

	/**
	 * Takes the same ten collaborators the base class needs and passes them on in the same order;
	 * keep both lists aligned if the base constructor changes.
	 */
	public FarmWriteOperationV1(DefaultDALContext defaultDALContext, VDIContext vdiContext, FarmHelper farmPoolHelper,
			InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger,
			FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, LicenseHelper licenseHelper,
			InventoryValidationHelper inventoryValidationHelper) {
		super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
				farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper);
	}

	/**
	 * Left empty, so nothing is added to the partial object before a create in this version.
	 */
	@Override
	protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
	}

	/**
	 * Left empty, so a create ends without any version-specific step after the object is built.
	 */
	@Override
	protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
	}

	/**
	 * Left empty, so an update makes no version-specific change using the old partial object or
	 * the old info.
	 */
	@Override
	protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo, I oldInfo) {
	}

	/**
	 * Left empty, so an update ends without any version-specific step.
	 */
	@Override
	protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo) {
	}
}
