/*
 * Builds on the customization handling above with session timeout policy, load-balancer thresholds
 * and the compute profile. Each override calls the inherited version first and then adds its own
 * work. On create it writes the timeout policy and both thresholds, plus a pending compute profile
 * for automated farms. On update it first validates the timeout policy, using whether any
 * application pool on the farm has a global application entitlement, then writes the policy and,
 * when supplied, the thresholds. The same three field paths are added to both the automated and
 * the manual attribute lists.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.util.List;

/**
 * The type bounds are raised to the V3/V4 models, so the hooks can read session, load-balancer and
 * compute-profile settings.
 */
public class FarmWriteOperationV3<C extends FarmCreateSpecV3, U extends FarmUpdateSpecV3, I extends FarmInfoV4>
		extends FarmWriteOperationV2<C, U, I> {

	/**
	 * Used only to find the application pools on a farm when checking for global entitlements.
	 */
	private final ApplicationPoolUtil applicationPoolUtil;
	/**
	 * Looks up the global application entitlement DN for each pool in that check.
	 */
	private final GlobalAssignmentHelper globalAssignmentHelper;

	/**
	 * Instantiates a new farm write operation V 3.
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
	public FarmWriteOperationV3(DefaultDALContext defaultDALContext, VDIContext vdiContext, FarmHelper farmPoolHelper,
			InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger,
			FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, LicenseHelper licenseHelper,
			InventoryValidationHelper inventoryValidationHelper, ApplicationPoolUtil applicationPoolUtil,
			GlobalAssignmentHelper globalAssignmentHelper) {
		// The parent takes the common helpers; the two extra ones are stored here for
		// hasAssociatedGAE.
		super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
				farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper);
		this.applicationPoolUtil = applicationPoolUtil;
		this.globalAssignmentHelper = globalAssignmentHelper;
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2#preProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		// Only delegates, so create validation is the same as in the parent class.
		super.preProcessForCreateFarm(farmCreateSpec, po);
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2#postProcessForCreateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmCreateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		// The inherited writes, such as the sysprep spec id, happen before the fields added here.
		super.postProcessForCreateFarm(farmCreateSpec, po);

		// Unlike the update path, create reads the session and load-balancer settings without a
		// null check. Both are expected on a create spec.
		po.set(FarmEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
				farmCreateSpec.getSessionSettings().getSessionTimeoutPolicy());

		po.set(FarmEntityDefinition.CONNECTING_SESSION_THRESHOLD,
				farmCreateSpec.getLoadBalancerSettings().getConnectingSessionThreshold());
		po.set(FarmEntityDefinition.LOAD_INDEX_THRESHOLD,
				farmCreateSpec.getLoadBalancerSettings().getLoadIndexThreshold());

		// Populate compute profile data for the farm
		if (FarmEnums.FarmType.AUTOMATED == farmCreateSpec.getType()) {
			// Manual farms get no compute profile attribute from this hook.
			populateComputeProfileData(farmCreateSpec, po);
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2#preProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.rest.inventory.model.AbstractFarmInfo)
	 */
	@Override
	protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo, I oldInfo) {
		// Customization validation runs before the entitlement lookup, so its errors surface
		// first.
		super.preProcessForUpdateFarm(farmUpdateSpec, po, oldPo, oldInfo);

		// The stored farm's object id is what the application pool lookup takes as the farm
		// identifier.
		boolean hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());

		// The requested policy is checked together with the entitlement flag. Whether a policy is
		// allowed can depend on the farm's pools being globally entitled.
		farmValidationHelper.validateSessionTimeoutPolicyForUpdate(
				farmUpdateSpec.getSessionSettings().getSessionTimeoutPolicy(), hasAssociatedGAE);
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2#postProcessForUpdateFarm(com.solbevo.vdi.rest.inventory.model.AbstractFarmUpdateSpec, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
			DALObjectStore.DALPartialObject oldPo) {
		super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);

		// Written on every update, with the value from the request.
		po.set(FarmEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
				farmUpdateSpec.getSessionSettings().getSessionTimeoutPolicy());

		// The thresholds are written only when the request includes load-balancer settings.
		// Otherwise this hook leaves them out of po.
		if (farmUpdateSpec.getLoadBalancerSettings() != null) {
			po.set(FarmEntityDefinition.CONNECTING_SESSION_THRESHOLD,
					farmUpdateSpec.getLoadBalancerSettings().getConnectingSessionThreshold());
			po.set(FarmEntityDefinition.LOAD_INDEX_THRESHOLD,
					farmUpdateSpec.getLoadBalancerSettings().getLoadIndexThreshold());
		}
	}

	/**
	 * Checks for associated GAE.
	 *
	 * @param farmCN the farm CN
	 * @return true, if successful
	 */
	private boolean hasAssociatedGAE(String farmCN) {

		// Stays false when pod federation is not initialized; the pools are then never queried.
		boolean hasAssociatedGae = false;

		if (FederationUtil.isPodFederationInitialized()) {

			List<String> appPoolsAssociated = applicationPoolUtil.getApplicationPoolsAssociatedWithFarm(farmCN);

			// An empty pool list gives false. With pools p1 and p2, where only p2 has an
			// entitlement DN, anyMatch returns true after checking p2.
			hasAssociatedGae = appPoolsAssociated.stream().anyMatch(
					appPoolId -> globalAssignmentHelper.getGlobalApplicationEntitlementDNForPool(appPoolId) != null);
		}

		return hasAssociatedGae;
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.FarmWriteOperationV2#getListOfAttributesForAutomatedFarm()
	 */
	@Override
	protected List<String> getListOfAttributesForAutomatedFarm() {
		List<String> fieldNames = super.getListOfAttributesForAutomatedFarm();
		// Same three paths as for manual farms, since both farm types carry session and
		// load-balancer settings.
		fieldNames.add("sessionSettings.sessionTimeoutPolicy");
		fieldNames.add("loadBalancerSettings.connectingSessionThreshold");
		fieldNames.add("loadBalancerSettings.loadIndexThreshold");
		return fieldNames;
	}

	/* (non-Javadoc)
	 * @see com.solbevo.vdi.rest.inventory.helper.AbstractFarmWriteOperation#getListOfAttributesForManualFarm()
	 */
	@Override
	protected List<String> getListOfAttributesForManualFarm() {
		List<String> fieldNames = super.getListOfAttributesForManualFarm();
		// Mirrors the automated list, so manual farm updates cover the same fields.
		fieldNames.add("sessionSettings.sessionTimeoutPolicy");
		fieldNames.add("loadBalancerSettings.connectingSessionThreshold");
		fieldNames.add("loadBalancerSettings.loadIndexThreshold");
		return fieldNames;
	}

	/**
	 * Populate compute profile data.
	 *
	 * @param farmCreateSpec the farm create spec
	 * @param po             the po
	 */
	private void populateComputeProfileData(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
		// Read without a null check; this is only called for automated farms.
		FarmCreateSpecV3.FarmProvisioningSettingsV2 provisioningSettings = farmCreateSpec.getAutomatedFarmSettings()
				.getProvisioningSettings();

		// Set the pending compute profile only if the CPU count was provided
		if (provisioningSettings.getComputeProfileNumCpus() != null) {
			// The CPU count alone decides whether a profile is built. RAM and cores per socket are
			// passed as given and may be null.
			po.set(FarmEntityDefinition.PENDING_COMPUTE_PROFILE, new ComputeProfileEntity(
					provisioningSettings.getComputeProfileNumCpus(), provisioningSettings.getComputeProfileRamMb(),
					provisioningSettings.getComputeProfileNumCoresPerSocket()));
		} else {
			// Without a CPU count, the pending compute profile is written explicitly as null
			// rather than left unset.
			po.set(FarmEntityDefinition.PENDING_COMPUTE_PROFILE, null);
		}
	}
}
