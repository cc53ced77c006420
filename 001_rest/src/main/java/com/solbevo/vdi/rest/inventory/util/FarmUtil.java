/*
 * Validation and lookup helpers for farm REST operations. getFarmPO reads a farm's chosen
 * attributes by GUID from the farm LDAP object store, and validateFarmExists checks a server pool
 * type. Both turn a missing farm into an EntityNotFoundException through handleFarmEntityNotFound.
 * The static validators check a maintenance payload, either FarmMaintenanceSpec or
 * FarmMaintenanceSpecV2, and reject bad input with a BadPayloadException that carries a message
 * key and its arguments. They keep no shared state apart from the logger and field-name constants.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FarmServerPoolTypeEnum;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmInstantCloneMaintenanceMode;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmRecurringMaintenancePeriod;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpec.FarmRecurringMaintenanceSettings;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpecV2;

import java.util.Arrays;
import java.util.Collection;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FarmUtil {

	private static final Logger LOGGER = Logger.getLogger(FarmUtil.class);
	/**
	 * JSON field names passed as message arguments, so error text can name the offending payload
	 * field.
	 */
	private static final String MAINTENANCE_MODE = "maintenance_mode";
	private static final String MAINTENANCE_PERIOD = "maintenance_period";
	private static final String START_INDEX = "start_index";
	private static final String RDS_SERVER_IDS ="rds_server_ids";

	/**
	 * Only the attributes in attrDefns are loaded into the returned partial object. The context is
	 * closed by try-with-resources before returning.
	 */
	public DALPartialObject getFarmPO(String farmId, Collection<AttrDefn<?>> attrDefns) {
		DALPartialObject po = null;
		try (DefaultDALContext ctx = DefaultDALContext.get()) {
			DALObjectStore store = LocalLDAPObjectStoreFactories.FARM.createObjectStore(ctx, attrDefns);
			po = store.getByObjectGUID(farmId);
		} catch (ObjectNotFound e) {
			// handleFarmEntityNotFound always throws, so a missing farm never reaches the return
			// below as null from this path.
			handleFarmEntityNotFound(farmId, e);
		}
		return po;
	}

	/**
	 * No store lookup happens here: the farm counts as missing only when serverPoolType matches
	 * the value of no FarmServerPoolTypeEnum constant.
	 */
	public void validateFarmExists(String farmId, Integer serverPoolType) {
		boolean isValid = Arrays.stream(FarmServerPoolTypeEnum.values())
				.anyMatch(enumValue -> enumValue.getValue() == serverPoolType);
		if (!isValid) {
			handleFarmEntityNotFound(farmId, null);
		}
	}

	/**
	 * Always throws. The cause is logged only at trace level, and the farm id becomes the argument
	 * of the not-found message.
	 */
	private void handleFarmEntityNotFound(String id, ObjectNotFound e) {
		String errorMessage = "Requested farm entity does not exist";
		LOGGER.trace(errorMessage, e);
		throw new EntityNotFoundException("inventory.farm.find.error", null, id);
	}

	/**
	 * Source checks run first, so a payload with both a bad image source and bad recurring
	 * settings reports the source error.
	 */
	public static <T extends FarmMaintenanceSpec> void validateFarmMaintenanceSpec(T farmMaintenanceSpec) {
		validateMaintenanceSpec(farmMaintenanceSpec);
		validateRecurringMaintenanceSettings(farmMaintenanceSpec);
	}

	/**
	 * Exactly one image source must be fully given. Either parent VM plus snapshot is set with
	 * stream and tag both null, or the reverse. For example, parent and snapshot set with only the
	 * tag set fails, and all four null also fails.
	 */
	private static <T extends FarmMaintenanceSpec> void validateMaintenanceSpec(T spec) {
		boolean isValid = false;
		if (parentAndSnapshotIdPresent(spec) && imStreamAndTagIdNotPresent(spec)) {
			isValid = true;
		}

		if (imStreamAndTagIdPresent(spec) && parentAndSnapshotIdNotPresent(spec)) {
			isValid = true;
		}

		if (!isValid) {
			throw new BadPayloadException(
					"inventory.farm.im_stream_id.im_tag_id.parent_vm_id.base_snapshot_id.set.unset.error",
					new Object[] { "parent_vm_id",  "base_snapshot_id",
							"im_stream_id",  "im_tag_id" });
		}
	}

	/**
	 * The recurring settings object is required in RECURRING mode and forbidden in every other
	 * mode.
	 */
	private static <T extends FarmMaintenanceSpec> void validateRecurringMaintenanceSettings(T farmMaintenanceSpec) {
		if (FarmInstantCloneMaintenanceMode.RECURRING == farmMaintenanceSpec.getMaintenanceMode()) {
			//Self scheduling check
			if (farmMaintenanceSpec instanceof FarmMaintenanceSpecV2 && ((FarmMaintenanceSpecV2)farmMaintenanceSpec).isSelectiveScheduleMaintenance()) {
				// A V2 payload cannot combine selective schedule maintenance with recurring mode.
				// This is checked before the settings themselves.
				throw new BadPayloadException("inventory.maintenance_mode.recurring.selective_schedule_maintenance.true.error",
						new Object[] { "selective_schedule_maintenance", true, MAINTENANCE_MODE,
								FarmInstantCloneMaintenanceMode.RECURRING });
			}
			FarmRecurringMaintenanceSettings recurringSettings = farmMaintenanceSpec.getRecurringMaintenanceSettings();
			if (recurringSettings == null) {
				throw new BadPayloadException(
						"inventory.farm.maintenance_mode.recurring.recurring_maintenance_settings.unset.error",
						new Object[] { "recurring_maintenance_settings", MAINTENANCE_MODE,
								FarmInstantCloneMaintenanceMode.RECURRING.name() });
			}
			validateStartIndex(recurringSettings);
		} else if (farmMaintenanceSpec.getRecurringMaintenanceSettings() != null) {
			// The message names IMMEDIATE, which assumes it is the only mode other than RECURRING.
			throw new BadPayloadException(
					"inventory.farm.maintenance_mode.immediate.recurring_maintenance_settings.set.error",
					new Object[] { "recurring_maintenance_settings", MAINTENANCE_MODE,
							FarmInstantCloneMaintenanceMode.IMMEDIATE.name() });
		}
	}

	/**
	 * A start index is required for WEEKLY and MONTHLY. Any other period accepts any start index,
	 * including null.
	 */
	private static void validateStartIndex(FarmRecurringMaintenanceSettings recurringSettings) {
		FarmRecurringMaintenancePeriod maintenancePeriod = recurringSettings.getMaintenancePeriod();
		Integer startIndex = recurringSettings.getStartIndex();
		switch (maintenancePeriod) {
		case WEEKLY:
			// For WEEKLY, 7 passes and 8 is rejected. Null is reported with the shared
			// weekly/monthly unset message below.
			if (startIndex != null && startIndex > 7) {
				throw new BadPayloadException("inventory.farm.maintenance_period.weekly.start_index.max.error",
						new Object[] { START_INDEX, MAINTENANCE_PERIOD,
								FarmRecurringMaintenancePeriod.WEEKLY.name() });
			} else if (startIndex == null) {
				throw new BadPayloadException("inventory.farm.maintenance_period.weekly.monthly.start_index.unset.error",
						new Object[] { START_INDEX, MAINTENANCE_PERIOD,
								FarmRecurringMaintenancePeriod.WEEKLY.name(),
								FarmRecurringMaintenancePeriod.MONTHLY.name() });
			}
			break;
		case MONTHLY:
			if (startIndex == null) {
				throw new BadPayloadException("inventory.farm.maintenance_period.weekly.monthly.start_index.unset.error",
						new Object[] { START_INDEX, MAINTENANCE_PERIOD, FarmRecurringMaintenancePeriod.WEEKLY.name(),
								FarmRecurringMaintenancePeriod.MONTHLY.name() });
			}
			break;
		// Other periods need no start index check.
		default:
		}
	}

	/**
	 * These four helpers test a pair for being fully set or fully unset. A half-set pair satisfies
	 * neither helper, so it always fails validateMaintenanceSpec.
	 */
	private static boolean parentAndSnapshotIdPresent(FarmMaintenanceSpec spec) {
		return spec.getParentVmId() != null && spec.getSnapshotId() != null;
	}

	private static boolean parentAndSnapshotIdNotPresent(FarmMaintenanceSpec spec) {
		return spec.getParentVmId() == null && spec.getSnapshotId() == null;
	}

	private static boolean imStreamAndTagIdPresent(FarmMaintenanceSpec spec) {
		return spec.getImStreamId() != null && spec.getImTagId() != null;
	}

	private static boolean imStreamAndTagIdNotPresent(FarmMaintenanceSpec spec) {
		return spec.getImStreamId() == null && spec.getImTagId() == null;
	}

	/**
	 * Method for validating machine related changes and selective scheduled maintenance
	 * @param farmMaintenanceSpecV2
	 */
	public static <T extends FarmMaintenanceSpecV2> void validateMaintenanceSpecMachines(T farmMaintenanceSpecV2) {
		//Check to see if user is trying to add machines
		if(!CollectionUtils.isEmpty(farmMaintenanceSpecV2.getRdsServerIds())) {
			//Check if any blank IDs are present
			if (RestStringUtils.containsBlank(farmMaintenanceSpecV2.getRdsServerIds())) {
				// Blank IDs are rejected before the schedule flag is checked. A payload with both
				// problems therefore reports the blank-ID error.
				throw new BadPayloadException(
						"inventory.rds_server_ids.blank.error",
						new Object[] { RDS_SERVER_IDS });
			}
			//Machines may only be given with selective schedule maintenance
			if(!farmMaintenanceSpecV2.isSelectiveScheduleMaintenance()) {
				// An empty or null rdsServerIds list skips both checks, so the flag is only
				// enforced when machines are given.
				throw new BadPayloadException(
						"inventory.selective_schedule_maintenance.false.rds_server_ids.set.error",
						new Object[] { RDS_SERVER_IDS, "selective_schedule_maintenance",
								false });
			}
		}
	}
}
