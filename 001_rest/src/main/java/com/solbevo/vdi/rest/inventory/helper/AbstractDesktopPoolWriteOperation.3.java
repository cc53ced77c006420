package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.util.CollectionUtils;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
	implements DesktopPoolWriteOperation<C, U, I>{

	private final RestEventLogger eventLogger;
	private final InventoryValidationHelper inventoryValidationHelper;

	/**
	 * A null schedule list means nothing to check. Otherwise each day may appear in at most one
	 * schedule, every schedule needs at least one day, and every day and timezone must parse.
	 */
	private void validateAwsCoreWorkspaceSchedules(List<DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule> schedules) {
		if (schedules != null) {
			List<String> allScheduleDays = new ArrayList<>();

			for (DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule : schedules) {
				validateWorkspaceSchedule(schedule, allScheduleDays);
			}

			// The per-schedule pass skips schedules whose days are null, so missing or empty days
			// are rejected here, after the overlap check, before the day names are parsed.
			if (schedules.stream().anyMatch(schedule -> schedule.getDaysOfTheWeek() == null || schedule.getDaysOfTheWeek().isEmpty())) {
				throw new BadPayloadException("attr.inventory.aws.core.workspace.schedule.days_of_the_week.null", new Object[] { "days_of_the_week" });
			}

			// Runs only after the null/empty check, so every list reaching validateWeekDays is
			// non-null; each name is matched case-insensitively against java.time.DayOfWeek, e.g.
			// "monday" passes and "Mon" fails.
			schedules.forEach(schedule -> validateWeekDays(schedule.getDaysOfTheWeek()));
			// Timezones are checked last, so a request with both a bad day and a bad timezone
			// reports the day.
			schedules.forEach(schedule -> validateTimezone(schedule.getTimezone()));

		}
	}

	/**
	 * Collects days across calls in allScheduleDays; the caller passes one shared list for the
	 * whole schedule list, so schedule order decides which one is reported as the repeat.
	 */
	private void validateWorkspaceSchedule(DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule, List<String> allScheduleDays) {
		List<String> currentScheduleDays = schedule.getDaysOfTheWeek();
		// Missing days are reported by the caller's days_of_the_week check
		if (currentScheduleDays == null) {
			return;
		}

		// Check for intersection i.e. current schedule cannot repeat any day from
		// previous schedules
		if (!Collections.disjoint(allScheduleDays, currentScheduleDays)) {
			throw new BadPayloadException("inventory.aws.core.multiple.workspace_schedule.same.day.error", null);
		}

		//Constructs allScheduleDays list that would have every day that has already been provided in the list of schedules 
		allScheduleDays.addAll(currentScheduleDays);

	}

	private void validateWeekDays(List<String> scheduleDays) {
		scheduleDays.forEach(day -> {
			try {
				DayOfWeek.valueOf(day.toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new BadPayloadException("inventory.aws.core.workspace.schedule.invalid.day", new Object[] { "days_of_the_week" });
			}
		});
	}

	private void validateTimezone(String timezone) {
		if (!validTimezone(timezone)) {
			throw new BadPayloadException("inventory.aws.core.workspace.schedule.invalid.timezone", new Object[] { "timezone" });
		}
	}

	/**
	 * Membership in ZoneId.getAvailableZoneIds() requires an exact region ID such as
	 * "Europe/Paris"; offsets like "+02:00" and a null timezone return false.
	 */
	public boolean validTimezone(String timezone) {
		return ZoneId.getAvailableZoneIds().contains(timezone);
	}

	private boolean isAwsSource(DesktopPoolEnums.DesktopPoolSource source) {
		return DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source;
	}

	private void validateNetworkSettings(DesktopPoolUpdateSpec desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPo,
		I oldInfo) {
		List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> nicSettingsList = desktopPoolUpdateSpec
			.getNics();

		if (!CollectionUtils.isEmpty(nicSettingsList)) {
			validateNICSettingsForUpdate(oldInfo, oldPo, desktopPoolUpdateSpec);
		}

		// With no NIC settings on an instant clone, non-RDS pool, networking is instead checked
		// against the parent VM, the target host or cluster, the vCenter and the old datacenter.
		if (CollectionUtils.isEmpty(nicSettingsList)
			&& desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
			&& desktopPoolUpdateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
			// Prefers the current parent VM id and falls back to the pending one only when no
			// current id is stored.
			String parentVmId = oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID) == null ? (String) oldPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID) : (String) oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
			inventoryValidationHelper.validateNetworkingSettingsForParentVm(parentVmId,
				desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId(),
				desktopPoolUpdateSpec.getVcenterId(), oldInfo.getProvisioningSettings().getDatacenterId());
		}
	}

	/**
	 * Only RDS pools may carry the multi-session flag; on update an RDS pool must also send it,
	 * while on create it may be left out.
	 */
	private void validateAllowRdsPoolMultipleSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser,
		DesktopPoolEnums.DesktopPoolType type, boolean isUpdate) {
		if (type != DesktopPoolEnums.DesktopPoolType.RDS && allowRdsPoolMultiSessionPerUser != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.only.set.error",
				new Object[] { "allow_rds_pool_multi_session_per_user" });
		}
		if (isUpdate && type == DesktopPoolEnums.DesktopPoolType.RDS && allowRdsPoolMultiSessionPerUser == null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.unset.error",
				new Object[] { "allow_rds_pool_multi_session_per_user" });
		}
	}

	private void validateTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolType type,
		DesktopPoolEnums.DesktopPoolSource source,
		DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope, boolean isUpdate) {

		// Page sharing scope is only accepted for managed, non-RDS pools; on update it is required
		// for them, except for AWS_CORE sources.
		if (DesktopPoolEnums.DesktopPoolType.RDS == type || !DesktopPoolUtil.isManagedDesktop(type, source)) {
			if (transparentPageSharingScope != null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.transparent_page_sharing_scope.managed.only.set.error",
					new Object[] { "transparent_page_sharing_scope" });
			}

		} else if (isUpdate && transparentPageSharingScope == null && !isAwsSource(source)) {
			throw new BadPayloadException(
				"inventory.desktop-pool.transparent_page_sharing_scope.managed.unset.error",
				new Object[] { "transparent_page_sharing_scope" });
		}
	}

	/**
	 * Automated pools must send this flag; every other type must leave it null.
	 */
	private void validateStopProvisioningOnError(DesktopPoolEnums.DesktopPoolType type,
		Boolean stopProvisioningOnError) {
		if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
			if (stopProvisioningOnError == null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.stop_provisioning_on_error.automated.unset.error",
					new Object[] { "stop_provisioning_on_error" });
			}
		} else if (stopProvisioningOnError != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.stop_provisioning_on_error.automated.only.set.error",
				new Object[] { "stop_provisioning_on_error" });
		}
	}

	/**
	 * Same rule as stop_provisioning_on_error: required for automated pools, forbidden otherwise.
	 */
	private void validateEnableProvisioning(DesktopPoolEnums.DesktopPoolType type, Boolean enableProvisioning) {
		if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
			if (enableProvisioning == null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.enable_provisioning.automated.unset.error",
					new Object[] { "enable_provisioning" });
			}
		} else if (enableProvisioning != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.enable_provisioning.automated.only.set.error",
				new Object[] { "enable_provisioning" });
		}
	}

	/**
	 * The update attempt event is sent before the diff is built, so it is logged even if building
	 * the field list or diff throws afterwards.
	 */
	private void handleDesktopPoolEventForUpdate(String id, I oldInfo, U desktopPoolUpdateSpec,
		DALObjectStore.DALPartialObject serverPo, DALObjectStore.DALPartialObject appPo) {
		DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
		Map<EventAttribute, String> attrs;
		// RDS pools take their display name from the application object; others from the server
		// object.
		if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
			attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, appPo,
				DesktopPoolEntityDefinition.DISPLAY_NAME);
		} else {
			attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, serverPo,
				DesktopPoolEntityDefinition.DISPLAY_NAME);
		}

		// Create desktop pool update attempt event
		this.eventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);

		// Stays null for RDS pools, so no fields are ignored in their diff.
		List<String> ignoreFieldNames = null;
		DALEntityDefinition entityDefinition;
		List<String> fieldNames;
		if (type == DesktopPoolEnums.DesktopPoolType.MANUAL) {
			entityDefinition = DesktopPoolEntityDefinition.MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
			fieldNames = getListOfAttributesForManualDesktopPool(oldInfo, desktopPoolUpdateSpec);
			ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForNonRDSDesktopPool();
		} else if (type == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
			entityDefinition = DesktopPoolEntityDefinition.AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
			fieldNames = getListOfAttributesForAutomatedDesktopPool(oldInfo, desktopPoolUpdateSpec);
			ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForAutomatedDesktopPool();
		} else { // it's RDS pool
			entityDefinition = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
			fieldNames = getListOfAttributesForRDSDesktopPool();
		}
		// The list builders return fresh mutable lists, which this addAll relies on; subclasses
		// add extra fields via getUpdateEventFieldNames.
		fieldNames.addAll(getUpdateEventFieldNames());
		DiffResult diffResult = DiffUtils.diff(oldInfo, desktopPoolUpdateSpec, entityDefinition, null,
			fieldNames, ignoreFieldNames);

		// log events
		this.eventLogger.createAndSendEvents(EventType.VLSI_DESKTOP_UPDATED, attrs, diffResult);
	}

	/**
	 * Hook for subclasses; returns a new mutable list, empty by default.
	 */
	protected List<String> getUpdateEventFieldNames() {
		return new ArrayList<>();
	}

	/**
	 * Dedicated assignment, the refresh policy, storage accelerator use and managed status each
	 * add fields to the diff.
	 */
	private List<String> getListOfAttributesForManualDesktopPool(I oldInfo, U desktopPoolUpdateSpec) {
		List<String> fieldNames = getListOfNonRDSAttributes();

		if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			getListOfAttributesForDedicatedDesktopPool(fieldNames);
		}

		getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);

		if (desktopPoolUpdateSpec.getViewStorageAcceleratorSettings() != null
			&& Boolean.TRUE.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator())) {
			fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
		}

		if (DesktopPoolUtil.isManagedDesktop(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getSource())) {
			fieldNames.add("displayProtocolSettings.vramSizeMb");
			fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
			fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");
			getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);
		}
		return fieldNames;
	}

	/**
	 * Gives list of fields to check for event logging in case of a Automated Desktop Pool
	 * 
	 * @param oldInfo               current information of Desktop Pool
	 * @param desktopPoolUpdateSpec Update Spec of automated desktop pool
	 * @return list of fields to be checked for event logging
	 */
	private List<String> getListOfAttributesForAutomatedDesktopPool(I oldInfo, U desktopPoolUpdateSpec) {
		List<String> fieldNames = getListOfNonRDSAttributes();
		fieldNames.add("storageSettings.useSeparateDatastoresReplicaAndOsDisks");
		fieldNames.add("storageSettings.useVsan");
		fieldNames.add("customizationSettings.reusePreExistingAccounts");
		fieldNames.add("customizationSettings.customizationType");
		fieldNames.add("provisioningSettings.vmTemplateId");
		fieldNames.add("provisioningSettings.hostOrClusterId");
		fieldNames.add("displayProtocolSettings.vramSizeMb");
		fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
		fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");
		if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			getListOfAttributesForDedicatedDesktopPool(fieldNames);
		}

		if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == desktopPoolUpdateSpec.getNamingMethod()) {
			getListOfAttributesForDesktopPoolWithPatternNamingMethod(oldInfo, desktopPoolUpdateSpec, fieldNames);
		} else {
			getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(fieldNames);
		}

		getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);

		getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);

		// Attributes which are dependent on the source
		getListOfAttributesDependentOnPoolSource(desktopPoolUpdateSpec, fieldNames, oldInfo);

		getListOfCustomizationAttributesForAutomatedDesktopPool(fieldNames,
			desktopPoolUpdateSpec.getCustomizationSettings());

		// AWS_CORE pools skip storage fields; others read storage and accelerator settings from
		// the spec without a null check, so those settings must be present.
		if (desktopPoolUpdateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
			getListOfAttributesForStorageAndStorageAcceleratorSettings(desktopPoolUpdateSpec, fieldNames);
		}

		return fieldNames;
	}

	/**
	 * Returns a new mutable list each call because callers append to it.
	 */
	private List<String> getListOfNonRDSAttributes() {
		return new ArrayList<>(List.of("accessGroupId", "sessionSettings.disconnectedSessionTimeoutMinutes",
			"displayProtocolSettings.defaultDisplayProtocol",
			"displayProtocolSettings.renderer3d",
			"displayProtocolSettings.allowUsersToChooseProtocol"));
	}

	/**
	 * Non-instant-clone sources diff the accelerator flag, plus stream and tag ids for catalog
	 * images; instant clone dedicated pools diff disk reclamation instead. Domain account and AD
	 * container fields are always added.
	 */
	private void getListOfAttributesDependentOnPoolSource(U desktopPoolUpdateSpec, List<String> fieldNames,
		I oldInfo) {
		boolean isInstantCloneSource = DesktopPoolUtil
			.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource());
		// true if instant clone engine source
		if (!isInstantCloneSource) {
			fieldNames.add("viewStorageAcceleratorSettings.useViewStorageAccelerator");
			if (InventoryEnums.ImageSource.IMAGE_CATALOG == oldInfo.getImageSource()) {
				fieldNames.add("provisioningSettings.imStreamId");
				fieldNames.add("provisioningSettings.imTagId");
			}
		} else if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			fieldNames.add("storageSettings.reclaimVmDiskSpace");
		}

		fieldNames.add("customizationSettings.instantCloneDomainAccountId");
		fieldNames.add("customizationSettings.adContainerRDN");
	}

	private void getListOfAttributesForStorageAndStorageAcceleratorSettings(U desktopPoolUpdateSpec, List<String> fieldNames) {
		if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks())) {
			fieldNames.add("storageSettings.replicaDiskDatastoreId");
		}

		if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
			fieldNames.add("storageSettings.reclamationThresholdMB");
		}

		if (Boolean.TRUE
			.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator())) {
			fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
		}
	}

	private void getListOfAttributesForRefreshOsDiskAfterLogoff(U desktopPoolUpdateSpec, List<String> fieldNames) {
		// Session settings must be non-null here. EVERY and AT_SIZE each add their own threshold
		// field.
		if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY == desktopPoolUpdateSpec.getSessionSettings()
			.getRefreshOsDiskAfterLogoff()) {
			fieldNames.add("sessionSettings.refreshPeriodDaysForReplicaOsDisk");
		}

		if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE == desktopPoolUpdateSpec.getSessionSettings()
			.getRefreshOsDiskAfterLogoff()) {
			fieldNames.add("sessionSettings.refreshThresholdPercentageForReplicaOsDisk");
		}
	}

	private void getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(List<String> fieldNames) {
		fieldNames.add("sessionSettings.emptySessionTimeoutMinutes");
		fieldNames.add("sessionSettings.preLaunchSessionTimeoutMinutes");
		fieldNames.add("sessionSettings.logoffAfterTimeout");
		fieldNames.add("sessionSettings.sessionTimeoutPolicy");
	}

	private void getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(List<String> fieldNames) {
		fieldNames.add("specificNamingSettings.numUnassignedMachinesKeptPoweredOn");
		fieldNames.add("specificNamingSettings.startMachinesInMaintenanceMode");
	}

	private void getListOfAttributesForDesktopPoolWithPatternNamingMethod(I oldInfo, U desktopPoolUpdateSpec, List<String> fieldNames) {
		fieldNames.add("patternNamingSettings.numberOfSpareMachines");
		fieldNames.add("patternNamingSettings.maxNumberOfMachines");

		if (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == oldInfo.getUserAssignment()) {
			fieldNames.add("sessionSettings.deleteOrRefreshMachineAfterLogoff");
		}
		// Pattern naming settings must be non-null; the minimum count is only diffed for on-demand
		// provisioning.
		if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == desktopPoolUpdateSpec.getPatternNamingSettings()
			.getProvisioningTime()) {
			fieldNames.add("patternNamingSettings.minNumberOfMachines");
		}
	}

	private void getListOfAttributesForDedicatedDesktopPool(List<String> fieldNames) {
		fieldNames.add("displayMachineAlias");
		fieldNames.add("displayAssignedMachineName");
		fieldNames.add("allowMultipleUserAssignments");
		fieldNames.add("automaticUserAssignment");
	}

	private void getListOfCustomizationAttributesForAutomatedDesktopPool(List<String> fieldNames,
		DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings) {
		if (customizationSettings != null) {
			DesktopPoolEnums.DesktopPoolCustomizationType customizationType = customizationSettings
				.getCustomizationType();
			// Switching on a null customization type throws NullPointerException, so the type must
			// be set whenever settings are present.
			switch (customizationType) {
			case SYS_PREP -> fieldNames.add("customizationSettings.sysprepCustomizationSpecId");
			case CLONE_PREP -> {
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.primingComputerAccount");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptName");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptParameters");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptName");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptParameters");
			}
			case NONE -> fieldNames.add("customizationSettings.doNotPowerOnVMsAfterCreation");

			default -> { /* do nothing */ }
			}
		}
	}

	private List<String> getListOfAttributesForRDSDesktopPool() {
		return new ArrayList<>(List.of("cloudBrokered"));
	}

	/**
	 * Only automated and manual pools have create entities; any other type is rejected as a bad
	 * payload.
	 */
	private DALEntityDefinition getDALEntityDefinitionForCreate(DesktopPoolCreateSpec createSpec) {
		switch (createSpec.getType()) {
		case AUTOMATED:
			return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_AUTOMATED_ENTITY;
		case MANUAL:
			return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_MANUAL_ENTITY;
		default:
			throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", new Object[] { "type" });
		}
	}
}
