package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV6;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

/**
 * Extends the {@link FarmWriteOperationV3} class for incorporating changes
 * related to adSiteName during farm creation and updation
 *
 * @param <C> the generic type
 * @param <U> the generic type
 * @param <I> the generic type
 */
public class FarmWriteOperationV4<C extends FarmCreateSpecV4, U extends FarmUpdateSpecV4, I extends FarmInfoV6>
		extends FarmWriteOperationV3<C, U, I> {

	/**
	 * The read store for instant clone domain accounts is created once in the constructor and
	 * shared by create and update.
	 */
	protected final DALObjectStore readICDAStore;

	/**
	 * Instantiates a new farm write operation V 4.
	 *
	 * @param defaultDALContext         the default DAL context
	 * @param vdiContext                the vdi context
	 * @param farmPoolHelper            the farm pool helper
	 * @param inventoryHelper           the inventory helper
	 * @param permissionHelper          the permission helper
	 * @param eventLogger               the event logger
	 * @param farmValidationHelper      the farm validation helper
	 * @param farmInitHelper            the farm init helper
	 * @param licenseHelper             the license helper
	 * @param inventoryValidationHelper the inventory validation helper
	 * @param applicationPoolUtil       the application pool util
	 * @param globalAssignmentHelper    the global assignment helper
	 */
	public FarmWriteOperationV4(DefaultDALContext defaultDALContext, VDIContext vdiContext, FarmHelper farmPoolHelper,
			InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger,
			FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, LicenseHelper licenseHelper,
			InventoryValidationHelper inventoryValidationHelper, ApplicationPoolUtil applicationPoolUtil,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
				farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil,
				globalAssignmentHelper);
		readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(defaultDALContext);
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV3#preProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		super.preProcessForCreateFarm(farmCreateSpec, po);

		if ((farmCreateSpec.getType() == FarmEnums.FarmType.AUTOMATED) && !isAWSFarm(farmCreateSpec)) {
			String instantCloneEngineDomainAdministratorId = farmCreateSpec.getAutomatedFarmSettings()
					.getCustomizationSettings().getInstantCloneDomainAccountId();
			// The account lookup runs before the adSiteName null check, so it happens on every
			// automated, non-AWS create even when no site name is supplied.
			DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
			String ngvcAdDN = icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
			String adSiteName = farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings().getAdSiteName();

			if (adSiteName != null) {
				// The site name is validated against the LDAP DN of the chosen domain account.
				farmValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV3#postProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		super.postProcessForCreateFarm(farmCreateSpec, po);

		if ((farmCreateSpec.getType() == FarmEnums.FarmType.AUTOMATED) && !isAWSFarm(farmCreateSpec)) {

			// This is written even when the site name is null, so the stored value always matches
			// the request for automated, non-AWS farms.
			po.set(FarmEntityDefinition.IC_AD_SITE_NAME, farmCreateSpec.getAutomatedFarmSettings()
					.getCustomizationSettings().getAdSiteName());
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV3#preProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.rest.inventory.model.AbstractFarmInfo)
	 */
	@Override
	protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo, I oldInfo) {
		super.preProcessForUpdateFarm(farmUpdateSpec, po, oldPo, oldInfo);

		// The farm type is taken from the stored farm, not the request. The request's automated
		// and customization settings are then read only when they are present.
		if ((farmValidationHelper.checkIfAutomatedFarm(oldPo)
				&& (oldPo.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE)
				&& (farmUpdateSpec.getAutomatedFarmSettings() != null)
				&& (farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings() != null))) {

			String instantCloneEngineDomainAdministratorId = farmUpdateSpec.getAutomatedFarmSettings()
					.getCustomizationSettings().getInstantCloneDomainAccountId();
			DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(instantCloneEngineDomainAdministratorId);
			String ngvcAdDN = icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
			String adSiteName = farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings().getAdSiteName();

			if (adSiteName != null) {
				farmValidationHelper.validateADSiteName(adSiteName, ngvcAdDN);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV3#postProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo) {
		super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);

		if ((farmUpdateSpec.getAutomatedFarmSettings() != null)
				&& (farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings() != null)) {
			// Unlike create, this has no farm type or AWS check. It writes the site name,
			// including null, whenever customization settings are present in the request.
			po.set(FarmEntityDefinition.IC_AD_SITE_NAME, farmUpdateSpec.getAutomatedFarmSettings()
					.getCustomizationSettings().getAdSiteName());

		}
	}
}
