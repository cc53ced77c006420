/*
 * Adds customization-settings handling to farm create and update by overriding the write-operation
 * hooks. The pre-process hooks only validate and throw on bad input. For automated farms using
 * Sysprep customization, they ask the inventory validation helper to check the customization spec
 * against the vCenter and parent VM. On update they also check the instant-clone domain account
 * and refuse customization changes while an instant-clone image is pending. The post-process hooks
 * then copy the sysprep spec id and the domain account id into the partial object being written.
 * The automated-farm attribute list gains the three customization field paths.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV3;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.List;
import java.util.Objects;

/**
 * The Class FarmWriteOperationV2.
 *
 * @param <C> the generic type
 * @param <U> the generic type
 * @param <I> the generic type
 */
public class FarmWriteOperationV2<C extends FarmCreateSpecV2, U extends FarmUpdateSpecV2, I extends FarmInfoV3>
		extends AbstractFarmWriteOperation<C, U, I> {

	/**
	 * Passed as the message argument naming the rejected field when the customization type changes
	 * during a pending image operation.
	 */
	private static final String CUSTOMIZATION_TYPE = "customization_type";
	/** The inventory validation helper. */
	private final InventoryValidationHelper inventoryValidationHelper;

	/**
	 * Instantiates a new farm write operation V 2.
	 *
	 * @param defaultDALContext       the default DAL context
	 * @param vdiContext              the vdi context
	 * @param farmPoolHelper          the farm pool helper
	 * @param inventoryHelper         the inventory helper
	 * @param permissionHelper        the permission helper
	 * @param eventLogger             the event logger
	 * @param farmValidationHelper    the farm validation helper
	 * @param farmInitHelper          the farm init helper
	 * @param licenseHelper           the license helper
	 * @param inventoryValidationHelper the inventory validation helper
	 */
	public FarmWriteOperationV2(DefaultDALContext defaultDALContext, VDIContext vdiContext, FarmHelper farmPoolHelper,
			InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger,
			FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, LicenseHelper licenseHelper,
			InventoryValidationHelper inventoryValidationHelper) {
		// The validation helper goes to the parent and is also kept in this class's own field, so
		// these hooks can call it directly.
		super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
				farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper);
		this.inventoryValidationHelper = inventoryValidationHelper;
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#preProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		// A create request with no automated settings, or no customization settings, skips
		// validation entirely. A manual farm therefore passes through untouched.
		if ((farmCreateSpec.getAutomatedFarmSettings() != null)
				&& (farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings() != null)) {
			// Only Sysprep customization on a farm that isAWSFarm does not flag needs its spec
			// checked. Other customization types have no spec id to validate.
			if ((farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings()
					.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP)
					&& !isAWSFarm(farmCreateSpec)) {
				// On create, every input comes from the request: the vCenter id, the sysprep spec
				// id, and the parent VM id from the provisioning settings. The fourth argument is
				// always null here.
				inventoryValidationHelper.validateCustomizationSpec(
						farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
						farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings()
								.getSysprepCustomizationSpecId(),
						farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId(), null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#postProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		// Gated on the farm type rather than on null checks. It writes the sysprep spec id only
		// for automated, non-AWS, Sysprep farms. For any other combination, the attribute is not
		// set by this hook.
		if ((farmCreateSpec.getType() == FarmEnums.FarmType.AUTOMATED) && !isAWSFarm(farmCreateSpec)
				&& (farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings()
						.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP)) {
			po.set(FarmEntityDefinition.IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, farmCreateSpec.getAutomatedFarmSettings()
					.getCustomizationSettings().getSysprepCustomizationSpecId());
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#preProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.rest.inventory.model.AbstractFarmInfo)
	 */
	@Override
	protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo, I oldInfo) {
		// The farm source is read from the stored farm (oldPo), not the request. An update whose
		// source is AWS_CORE, or that carries no automated settings, skips all checks below.
		if ((farmUpdateSpec.getAutomatedFarmSettings() != null)
				&& (oldPo.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE)) {

			// The pending-operation check runs first, so a forbidden customization change is
			// rejected before any spec lookup happens.
			validateCustomizationSettingsUpdateForICFarm(farmUpdateSpec, oldInfo);

			if (farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings()
					.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP) {
				// An update request carries no parent VM, so the one checked against the new spec
				// comes from the stored farm.
				String parentVmId = oldPo.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_MOID);
				// Fall back to the pending parent VM when no current parent VM is set.
				if (parentVmId == null) {
					parentVmId = oldPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID);
				}
				// The vCenter id also comes from the stored farm, because an update cannot move
				// the farm to another vCenter through this path.
				inventoryValidationHelper.validateCustomizationSpec(
						oldPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID),
						farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings()
								.getSysprepCustomizationSpecId(),
						parentVmId, null);
			}

			// Runs for every customization type, not just Sysprep. It compares the requested
			// domain account id with the stored one (IC_DOMAIN_ACCOUNT_ID) and checks the AD
			// container RDN.
			inventoryValidationHelper.validateICCustomizationSettings(
					farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings()
							.getInstantCloneDomainAccountId(),
					oldPo.get(FarmEntityDefinition.IC_DOMAIN_ACCOUNT_ID),
					farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings().getAdContainerRdn());
		}
	}

	/**
	 * Method to validate update request for CustomizationType and
	 * SysprepCustomizationSpecId for pending instantClone operations. <br/>
	 * This applies only for IC farms.
	 */
	private void validateCustomizationSettingsUpdateForICFarm(U farmUpdateSpec, I oldInfo) {
		// New settings come from the request; existing settings and provisioning status come from
		// the farm info read before the update.
		FarmUpdateSpecV2.FarmCustomizationSettingsV2 newCustomizationSettings = farmUpdateSpec
				.getAutomatedFarmSettings().getCustomizationSettings();
		FarmInfoV3.FarmCustomizationSettingsV2 existingCustomizationSettings = oldInfo.getAutomatedFarmSettings()
				.getCustomizationSettings();
		FarmInfoV2.FarmProvisioningStatus provisioningStatusData = oldInfo.getAutomatedFarmSettings()
				.getProvisioningStatusData();
		// A pending image blocks changes only when it has a parent VM id and its state is not
		// FAILED. For example, a pending parent VM id with state FAILED allows any change. The
		// same id with any other state makes the two checks below apply.
		if ((provisioningStatusData.getInstantClonePendingImageParentVmId() != null) && (provisioningStatusData
				.getInstantClonePendingImageState() != InventoryEnums.InstantClonePendingImageState.FAILED)) {
			// The enum values are compared by identity. Switching, say, from Sysprep to another
			// type while an image is pending throws.
			if (newCustomizationSettings.getCustomizationType() != existingCustomizationSettings
					.getCustomizationType()) {
				// The first argument is the message key; the array supplies the field name for the
				// message.
				throw new BadPayloadException("inventory.farm.customization_type.pending.operation.update.error",
						new Object[]{CUSTOMIZATION_TYPE});
			}

			// Only Sysprep farms compare spec ids. Objects.equals treats two nulls as unchanged,
			// so a null id in both the request and the stored farm passes.
			if ((newCustomizationSettings.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP)
					&& !Objects.equals(newCustomizationSettings.getSysprepCustomizationSpecId(),
							existingCustomizationSettings.getSysprepCustomizationSpecId())) {
				throw new BadPayloadException(
						"inventory.farm.sysprep_customization_spec_id.pending.operation.update.error",
						new Object[]{"sysprep_customization_spec_id"});
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#postProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo) {
		// Uses the same gate as the update pre-process hook: automated settings present and stored
		// source not AWS_CORE.
		if ((farmUpdateSpec.getAutomatedFarmSettings() != null)
				&& oldPo.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE) {
			if (farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings()
					.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP) {
				// Sysprep updates write the requested spec id into the attribute the create path
				// also uses.
				po.set(FarmEntityDefinition.IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, farmUpdateSpec.getAutomatedFarmSettings()
						.getCustomizationSettings().getSysprepCustomizationSpecId());
			} else {
				// Any non-Sysprep type sets the custom spec name attribute to null.
				po.set(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, null);
			}
			// The domain account id is written for every customization type, with whatever value
			// the request holds, null included.
			po.set(FarmEntityDefinition.IC_DOMAIN_ACCOUNT_ID_UPDATE,
					farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings()
							.getInstantCloneDomainAccountId());
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#getListOfAttributesForAutomatedFarm()
	 */
	@Override
	protected List<String> getListOfAttributesForAutomatedFarm() {
		// The parent's list is extended in place and returned, so it must be modifiable.
		// Subclasses extend it the same way.
		List<String> fieldNames = super.getListOfAttributesForAutomatedFarm();
		fieldNames.add("automatedFarmSettings.customizationSettings.instantCloneDomainAccountId");
		fieldNames.add("automatedFarmSettings.customizationSettings.customizationType");
		fieldNames.add("automatedFarmSettings.customizationSettings.sysprepCustomizationSpecId");
		return fieldNames;
	}

}
