/*
 * Checks a capacity-provider farm maintenance request before it is scheduled, throwing
 * BadPayloadException on the first rule it breaks. validateSchedule runs three checks in a fixed
 * order: RDS server targeting, then network settings, then recurring-maintenance settings. A
 * request that breaks several rules therefore reports only the first failure. The error arguments
 * use the JSON field names held in the constants below, so messages refer to fields as the client
 * sent them.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CPFarmMaintenanceSpecValidator {

	/**
	 * Every entry point is static, so callers validate without holding an instance.
	 */
	private CPFarmMaintenanceSpecValidator() {
		super();
	}

	/**
	 * JSON field names passed as message arguments so error text can name the offending field.
	 */
	private static final String RDS_SERVER_IDS = "rds_server_ids";
	private static final String MAINTENANCE_MODE = "maintenance_mode";
	private static final String MAINTENANCE_PERIOD = "maintenance_period";
	private static final String START_INDEX = "start_index";
	private static final String USE_PARENT_IMAGE_NETWORK = "use_parent_image_network";
	private static final String NETWORK_SETTINGS = "network_settings";
	private static final String STORAGE_SETTINGS = "storage_settings";

	/**
	 * Entry point for both the original and V2 specs; the generic bound lets either subtype pass
	 * without a cast.
	 */
	public static <T extends CPFarmMaintenanceSpec> void validateSchedule(T maintenanceSpec) {
		validateRdsServersForCPFarms(maintenanceSpec);
		validateProviderResourceSettings(maintenanceSpec.getCapacityProviderResourceSettings());
		validateRecurringMaintenance(maintenanceSpec);
	}

	/**
	 * An absent or empty server list passes with no check, so selective maintenance is optional
	 * whenever no servers are named.
	 */
	private static <T extends CPFarmMaintenanceSpec> void validateRdsServersForCPFarms(T maintenanceSpec) {
		if (!CollectionUtils.isEmpty(maintenanceSpec.getRdsServerIds())) {
			// Blank entries are rejected before the flag check, so a list holding a blank id fails
			// on blankness even when selective maintenance is off.
			if (RestStringUtils.containsBlank(maintenanceSpec.getRdsServerIds())) {
				throw new BadPayloadException(
						"inventory.rds_server_ids.blank.error", new Object[]{RDS_SERVER_IDS});
			}

			// Naming specific servers only makes sense for selective maintenance, so a non-empty
			// list with the flag false is refused.
			if (!maintenanceSpec.isSelectiveScheduleMaintenance()) {
				throw new BadPayloadException(
						"inventory.selective_schedule_maintenance.false.rds_server_ids.set.error",
						new Object[]{RDS_SERVER_IDS, "selective_schedule_maintenance", Boolean.valueOf(false)});
			}
		}
	}

	private static <T extends CPFarmMaintenanceSpec.CapacityProviderResourceSettings> void validateProviderResourceSettings(
			T resSettings) {
		validateNetworks(resSettings);
	}

	private static <T extends CPFarmMaintenanceSpec.CapacityProviderResourceSettings> void validateNetworks(
			T resSettings) {
		// V2 settings carry their own network list type, so they are routed to the V2 check;
		// anything else uses the original attribute list.
		if (resSettings instanceof CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 resSettingsV2) {
			// When a V2 request sends no network settings object, the network rule and the
			// parent-image flag are not checked at all.
			if (resSettingsV2.getNetworkSettings() == null) {
				return;
			}

			validateNetworkSettingsV2(resSettingsV2.getNetworkSettings(), resSettingsV2.isUseParentImageNetwork());
		} else {
			validateNetworkSettings(resSettings.getNetworkAttributes(), resSettings.isUseParentImageNetwork());
		}

	}

	/**
	 * Requires exactly one network source: either explicit networks or the parent image network.
	 * An empty list with the flag false throws, and one network with the flag true also throws.
	 */
	private static <T extends CPFarmMaintenanceSpecV2.NetworkSettingsV2> void validateNetworkSettingsV2(
			List<T> networks, boolean useParentImageNetwork) {
		// A null list is treated the same as an empty one.
		if (networks == null || networks.isEmpty()) {
			if (!useParentImageNetwork) {
				throw new BadPayloadException(
						"inventory.farm.use_parent_image_network.set.error",
						new Object[]{USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS});
			}
		} else if (useParentImageNetwork) {
			throw new BadPayloadException(
					"inventory.farm.use_parent_image_network.set.error",
					new Object[]{USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS});
		}
	}

	/**
	 * Same exactly-one rule as the V2 check, applied to the original network list type.
	 */
	private static void validateNetworkSettings(List<CPFarmMaintenanceSpec.NetworkSettings> networks,
			boolean useParentImageNetwork) {
		if (networks == null || networks.isEmpty()) {
			if (!useParentImageNetwork) {
				throw new BadPayloadException(
						"inventory.farm.use_parent_image_network.set.error",
						new Object[]{USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS});
			}
		} else if (useParentImageNetwork) {
			throw new BadPayloadException(
					"inventory.farm.use_parent_image_network.set.error",
					new Object[]{USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS});
		}
	}

	/**
	 * RECURRING mode requires recurring settings and rejects selective maintenance. Any other
	 * mode, including a null mode, rejects recurring settings.
	 */
	private static <T extends CPFarmMaintenanceSpec> void validateRecurringMaintenance(T maintenanceSpec) {
		if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == maintenanceSpec.getMaintenanceMode()) {
			// Selective maintenance is checked before the settings, so a RECURRING request with
			// both problems reports the selective flag.
			if (maintenanceSpec.isSelectiveScheduleMaintenance()) {
				throw new BadPayloadException(
						"inventory.maintenance_mode.recurring.selective_schedule_maintenance.true.error",
						new Object[]{"selective_schedule_maintenance", Boolean.valueOf(true), MAINTENANCE_MODE,
								FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING});
			}

			var recurringSettings = maintenanceSpec.getRecurringMaintenanceSettings();
			if (recurringSettings == null) {
				throw new BadPayloadException(
						"inventory.farm.maintenance_mode.recurring.recurring_maintenance_settings.unset.error",
						new Object[]{"recurring_maintenance_settings", MAINTENANCE_MODE,
								FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING.name()});
			}

			// Runs only once the settings are known to be non-null.
			validateStartIndex(recurringSettings);
		} else if (maintenanceSpec.getRecurringMaintenanceSettings() != null) {
			throw new BadPayloadException(
					"inventory.farm.maintenance_mode.immediate.recurring_maintenance_settings.set.error",
					new Object[]{"recurring_maintenance_settings", MAINTENANCE_MODE,
							FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name()});
		}
	}

	private static <T extends CPFarmMaintenanceSpec.FarmRecurringMaintenanceSettings> void validateStartIndex(
			T recurringSettings) {
		FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod = recurringSettings.getMaintenancePeriod();
		Integer startIndex = recurringSettings.getStartIndex();

		// Only WEEKLY and MONTHLY constrain start_index; any other period passes with no index
		// check.
		switch (maintenancePeriod) {
			case WEEKLY:
				// The upper bound is checked first; 7 passes, 8 throws. No lower bound is applied
				// here.
				if (startIndex != null && startIndex > 7) {
					throw new BadPayloadException(
							"inventory.farm.maintenance_period.weekly.start_index.max.error",
							new Object[]{START_INDEX, MAINTENANCE_PERIOD,
									FarmEnums.FarmRecurringMaintenancePeriod.WEEKLY.name()});
				}

				// Both periods need a start index, so they share one error key naming WEEKLY and
				// MONTHLY.
				if (startIndex == null) {
					throw new BadPayloadException(
							"inventory.farm.maintenance_period.weekly.monthly.start_index.unset.error",
							new Object[]{START_INDEX, MAINTENANCE_PERIOD,
									FarmEnums.FarmRecurringMaintenancePeriod.WEEKLY.name(),
									FarmEnums.FarmRecurringMaintenancePeriod.MONTHLY.name()});
				}

				break;

			case MONTHLY:
				if (startIndex == null) {
					throw new BadPayloadException(
							"inventory.farm.maintenance_period.weekly.monthly.start_index.unset.error",
							new Object[]{START_INDEX, MAINTENANCE_PERIOD,
									FarmEnums.FarmRecurringMaintenancePeriod.WEEKLY.name(),
									FarmEnums.FarmRecurringMaintenancePeriod.MONTHLY.name()});
				}

				break;
		}
	}
}
