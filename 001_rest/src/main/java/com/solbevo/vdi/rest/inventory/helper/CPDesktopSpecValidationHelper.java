/*
 * Checks REST payloads for creating and updating capacity-provider desktop pools, and throws a
 * BadPayloadException with a message key and field names at the first rule a payload breaks. The
 * two public entry points, validateCPDesktopPoolCreateSpec and validateCPDesktopPoolUpdateSpec,
 * walk a spec section by section and hand each section to a private static check. Update checks
 * read the pool's type, naming method, machine count and networks from the stored
 * CPDesktopPoolInfo rather than from the update payload. Network capacity checks add up
 * per-network limits parsed from loosely typed detail maps, and they are skipped when any limit
 * cannot be read. The update check can also overwrite the update spec's disk refresh policy before
 * it validates that policy.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.daas.cloneprep.common.util.JCA;
import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateException;
import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateParser;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.CapacityProviderResourceSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.CustomizationSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.DesktopNamePatternSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.DesktopSessionSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.DesktopSpecifiedNamingSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.PowerSchedule;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.ProvisioningSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.AssignmentMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DiskRefreshPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.Persistence;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.PowerPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Holds no instance state: every field is a static constant and every method is static, so nothing
 * carries over from one validation to the next.
 */
@Component
public class CPDesktopSpecValidationHelper {

    /**
     * Payload field names in snake_case, passed as arguments next to the message keys of the
     * exceptions thrown below.
     */
    private static final String ASSIGNMENT_METHOD = "assignment_method";
    private static final String USER_ASSIGNMENT = "user_assignment";
    private static final String POWER_POLICY = "power_policy";
    private static final String POWER_SCHEDULES = "power_schedules";
    private static final String CUSTOMIZATION_TYPE = "customization_type";
    private static final String SESSION_TYPE = "session_type";
    private static final String ACCESS_GROUP_ID = "access_group_id";
    private static final String NAMING_METHOD = "naming_method";
    private static final String SPECIFIC_NAMING_SETTINGS = "specific_naming_settings";
    private static final String DESKTOP_NAME_PATTERN_SETTINGS = "desktop_name_pattern_settings";
    private static final String SYS_PREP_CUSTOM_SPEC_ID =
                                                                "sysprep_customization_spec_id";
    private static final String AD_CONTAINER_RDN = "ad_container_rdn";
    private static final String USED_VM_POLICY = "used_vm_policy";
    private static final String USE_PARENT_IMAGE_NETWORK = "use_parent_image_network";
    private static final String NETWORK_SETTINGS = "network_settings";
    /**
     * The only key accepted in the legacy network attribute map. Any other key makes
     * validateCapacityProviderResourceSettings fail.
     */
    private static final Set<String> NETWORK_ATTRIBUTE_KEYS = Set.of("network_id");

    /**
     * Keys looked up in a network's additional details map by extractNetworkCapacity. adminLimit
     * wins over availableCount when both can be read.
     */
    private static final String ADMIN_LIMIT = "adminLimit";
    private static final String AVAILABLE_COUNT = "availableCount";

    /**
     * RDS pools must leave access_group_id blank, and AUTOMATED and MANUAL pools must set it.
     * Other types pass unchecked. RestStringUtils.isBlank decides blankness in both directions.
     */
    private static void validateAccessGroupId(final DesktopPoolType type, final String accessGroupId) {
        switch (type) {
            case RDS:
                if (!RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.rds.set.error", ACCESS_GROUP_ID);
                }
                break;

            case AUTOMATED:
            case MANUAL:
                if (RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.automated.manual.unset.error",
                                                  ACCESS_GROUP_ID);
                }
            default:
                break;
        }
    }

    /**
     * Same split as the access group check, applied to user_assignment: forbidden for RDS and
     * required for AUTOMATED and MANUAL. Here the test is for null rather than blankness.
     */
    private static void validateUserAssignment(final DesktopPoolType type, final DesktopPoolUserAssignment userAssignment) {
        switch (type) {
            case RDS:
                if (userAssignment != null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.rds.set.error", USER_ASSIGNMENT);
                }
                break;

            case AUTOMATED:
            case MANUAL:
                if (userAssignment == null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.automated.manual.unset.error",
                                                  USER_ASSIGNMENT);
                }
            default:
                break;
        }
    }

    /**
     * A null assignment method is accepted for every type. For RDS, AUTOMATIC and MULTI_USER are
     * both rejected. The create path calls this only for dedicated assignment and before
     * validateUserAssignment, so an RDS spec with DEDICATED and AUTOMATIC reports the
     * assignment-method error rather than the user-assignment one.
     */
    private static void validateAssignmentMethod(final DesktopPoolType type, final AssignmentMethod assignmentMethod,
                                                 final DesktopPoolUserAssignment userAssignment) {
        if (assignmentMethod == null) {
            return;
        }
        switch (assignmentMethod) {
            case AUTOMATIC:
                if (type == DesktopPoolType.RDS) {
                    throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.rds.set.error",
                                                  ASSIGNMENT_METHOD);
                }
            case MULTI_USER:
                if (type == DesktopPoolType.RDS) {
                    throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                                                  ASSIGNMENT_METHOD, AssignmentMethod.MULTI_USER);
                }
            default:
                break;
        }

    }

    /**
     * Works with null: FLOATING.equals(null) is false, so an absent assignment counts as neither
     * floating nor dedicated.
     */
    private static boolean isFloatingAssignment(final DesktopPoolUserAssignment userAssignment) {
        return DesktopPoolUserAssignment.FLOATING.equals(userAssignment);
    }

    private static boolean isDedicatedAssignment(final DesktopPoolUserAssignment userAssignment) {
        return DesktopPoolUserAssignment.DEDICATED.equals(userAssignment);
    }

    /**
     * Only RDS is constrained: it must leave session_type null. Other pool types may set it or
     * leave it out.
     */
    private static void validateSupportedSessionType(final DesktopPoolSessionType sessionType, final DesktopPoolType type) {
        if (type == DesktopPoolType.RDS && sessionType != null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.set.error", SESSION_TYPE);
        }

    }

    /**
     * Ties power schedules to the SCHEDULED policy. The four other listed policies reject a
     * non-empty schedule list. SCHEDULED requires a non-empty list and passes it on to
     * validatePowerSchedules. A null list and an empty list both count as no schedules.
     */
    private static void validatePowerPolicy(final PowerPolicy powerPolicy,
                                            final List<PowerSchedule> powerSchedules) {

        switch (powerPolicy) {

            case ALWAYS_POWERED_ON:
            case POWER_OFF:
            case SUSPEND:
            case TAKE_NO_POWER_ACTION:

                if (powerSchedules != null && !powerSchedules.isEmpty()) {
                	throw new BadPayloadException("inventory.desktop.power_schedules.set.error",
												  POWER_SCHEDULES, POWER_POLICY, powerPolicy);
                }
                break;
            case SCHEDULED:
                if (powerSchedules != null && !powerSchedules.isEmpty()) {
                    validatePowerSchedules(powerSchedules);
                } else {
                    throw new BadPayloadException("inventory.desktop.power_schedules.unset.error",
                                                  POWER_SCHEDULES, POWER_POLICY, powerPolicy);
                }
            default:
                break;

        }
    }

    /**
     * Runs three passes in a fixed order. The overlap scan comes first, then a check that every
     * schedule names at least one day, then the day-name and timezone checks for each schedule.
     * Example: [MONDAY, TUESDAY] followed by [TUESDAY] fails in the first pass even if a timezone
     * is also invalid.
     */
    private static void validatePowerSchedules(final List<PowerSchedule> powerSchedules) {
        if (powerSchedules != null) {
            // Check if there is more than one power schedule on the same day
            final List<String> allScheduleDays = new ArrayList<>();
            for (final PowerSchedule schedule : powerSchedules) {
                validatePowerSchedule(schedule, allScheduleDays);
            }

            // validatePowerSchedule skipped schedules with null days, so a missing or empty
            // days_of_the_week is rejected here. This must run before validateWeekDays, which
            // iterates the list with no null check.
            if (powerSchedules.stream()
                    .anyMatch(schedule -> schedule.getDaysOfTheWeek() == null || schedule.getDaysOfTheWeek().isEmpty())) {
                throw new BadPayloadException("attr.inventory.power.schedule.days_of_the_week.null", "days_of_the_week");
            }

            powerSchedules.forEach(schedule -> validateWeekDays(schedule.getDaysOfTheWeek()));
            // Timezones are checked only after every schedule's days are valid, so a payload with
            // both faults reports the day error.
            powerSchedules.forEach(schedule -> validateTimezone(schedule.getTimezone()));
        }
    }

    /**
     * Collects days across calls in the shared allScheduleDays list and fails a schedule if any of
     * its days is already there. Example: with schedules [SATURDAY] and [SUNDAY, SATURDAY], the
     * second call finds SATURDAY already collected and throws. An empty day list adds nothing, so
     * it never collides.
     */
    private static void validatePowerSchedule(final PowerSchedule schedule,
                                              final List<String> allScheduleDays) {
        final List<String> currentScheduleDays = schedule.getDaysOfTheWeek();
        // Missing days are reported by the days_of_the_week check in validatePowerSchedules
        if (currentScheduleDays == null) {
            return;
        }
        if (!Collections.disjoint(allScheduleDays, currentScheduleDays)) {
            throw new BadPayloadException("inventory.desktop-pool.multiple.power_schedule.on.same.day.error", null);
        }
        allScheduleDays.addAll(currentScheduleDays);
    }

    /**
     * Each day must be a full DayOfWeek constant name, in any letter case: "monday" and "MONDAY"
     * pass, and "Mon" fails. DayOfWeek.valueOf throws IllegalArgumentException for an unknown
     * name, and that becomes a payload error on days_of_the_week.
     */
    private static void validateWeekDays(final List<String> scheduleDays) {
        scheduleDays.forEach(day -> {
            try {
                DayOfWeek.valueOf(day.toUpperCase());
            } catch (IllegalArgumentException e) {
                throw new BadPayloadException("inventory.desktop-pool.power_schedule.invalid.day", "days_of_the_week");
            }
        });
    }

    private static void validateTimezone(final String timezone) {
        if (!isValidTimezone(timezone)) {
            throw new BadPayloadException("inventory.desktop-pool.power_schedule.invalid.timezone", "timezone");
        }

    }

    /**
     * Accepts only IDs listed in ZoneId.getAvailableZoneIds(), such as "Europe/Paris". A fixed
     * offset like "+02:00" is not in that set, so it is rejected even though ZoneId.of would parse
     * it. A null timezone is also rejected, because the set does not contain null.
     */
    private static boolean isValidTimezone(final String timezone) {
        return ZoneId.getAvailableZoneIds().contains(timezone);
    }

    /**
     * The naming method is required before the type switch, so a provisioning section without one
     * fails for every pool type. For AUTOMATED pools, the naming section that matches the method
     * must be present and the other must be absent. PATTERN needs desktop_name_pattern_settings
     * and forbids specific_naming_settings, and the SPECIFIED branch requires the reverse.
     */
    private static void validateProvisioningSettings(final DesktopPoolType type,
                                                     final ProvisioningSettings provisioningSettings) {
        if (provisioningSettings.getNamingMethod() == null) {
            throw new BadPayloadException("inventory.desktop-pool.naming_method.automated.unset.error",
                                          NAMING_METHOD);
        }

        switch (type) {
            case RDS:
            case MANUAL:

                // RDS and MANUAL pools take no naming configuration, so a naming method or either
                // naming section in the payload is rejected.
                if (provisioningSettings.getNamingMethod() != null
                    || provisioningSettings.getSpecificNamingSettings() != null
                    || provisioningSettings.getDesktopNamePatternSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.naming_method.manual.rds.set.error", NAMING_METHOD);
                }
                break;

            case AUTOMATED:
                final DesktopNamePatternSettings desktopNamePatternSettings = provisioningSettings
                        .getDesktopNamePatternSettings();
                // Any naming method other than PATTERN takes the SPECIFIED branch below.
                if (DesktopPoolNamingMethod.PATTERN.equals(provisioningSettings.getNamingMethod())) {

                    if (desktopNamePatternSettings == null) {
                        throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                                                      DESKTOP_NAME_PATTERN_SETTINGS, NAMING_METHOD,
                                                      DesktopPoolNamingMethod.PATTERN);
                    }

                    if (provisioningSettings.getSpecificNamingSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                                                      SPECIFIC_NAMING_SETTINGS, NAMING_METHOD, DesktopPoolNamingMethod.PATTERN);
                    }

                    // Reached only with non-null pattern settings. The pattern, the machine limits
                    // and the provisioning time are checked together.
                    validateDesktopNamePatternSettings(desktopNamePatternSettings.getNamingPattern(),
                                                       desktopNamePatternSettings.getMaxNumberOfMachines(),
                                                       desktopNamePatternSettings.getNumberOfSpareMachines(),
                                                       desktopNamePatternSettings.getProvisioningTime(),
                                                       desktopNamePatternSettings.getMinNumberOfMachines());

                } else {

                    final DesktopSpecifiedNamingSettings specifiedNamingSettings = provisioningSettings
                            .getSpecificNamingSettings();
                    if (specifiedNamingSettings == null) {
                        throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                                                      SPECIFIC_NAMING_SETTINGS, NAMING_METHOD,
                                                      DesktopPoolNamingMethod.SPECIFIED);
                    }

                    if (provisioningSettings.getDesktopNamePatternSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                                                      DESKTOP_NAME_PATTERN_SETTINGS, NAMING_METHOD,
                                                      DesktopPoolNamingMethod.SPECIFIED);
                    }

                    // The specified names list must be non-empty, and it must be at least as long
                    // as the count of unassigned machines kept powered on.
                    validateSpecificNamingSpecForCreate(specifiedNamingSettings.getSpecifiedNames(),
                                                        specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn());

                }
                break;
            default:

                break;
        }
    }

    /**
     * Update counterpart of validateProvisioningSettings. The pool type and current naming method
     * come from the stored pool info, so the update cannot change the type, and its naming method
     * must equal the stored one. PATTERN updates reuse the create-time pattern checks.
     * Specified-name updates count the pool's existing machines as well as the newly listed names.
     */
    private static void validateProvisioningSettingsForUpdate(final CPDesktopPoolInfo info,
                                                              final com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec.ProvisioningSettings provisioningSettings) {
        // A null naming method fails before the type is looked at, as on create.
        if (provisioningSettings.getNamingMethod() == null) {
            throw new BadPayloadException("inventory.desktop-pool.naming_method.automated.unset.error",
                    NAMING_METHOD);
        }

        // Switches on the stored type, not on anything in the update payload.
        switch (info.getType()) {
        case RDS:
        case MANUAL:

            if (provisioningSettings.getNamingMethod() != null || provisioningSettings.getSpecificNamingSettings() != null
                    || provisioningSettings.getDesktopNamePatternSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.naming_method.manual.rds.set.error", NAMING_METHOD);
            }
            break;

        case AUTOMATED:

            final CPDesktopPoolUpdateSpec.DesktopNamePatternSettings desktopNamePatternSettings = provisioningSettings.getDesktopNamePatternSettings();

            final DesktopPoolNamingMethod newNamingMethod = provisioningSettings.getNamingMethod();
            final DesktopPoolNamingMethod existingNamingMethod = info.getProvisioningSettings().getNamingMethod();
            // Enum constants compare by identity. The new method is non-null at this point, so the
            // payload must name exactly the stored method, and a switch from PATTERN to SPECIFIED
            // or back is rejected.
            if (newNamingMethod != existingNamingMethod) {
                throw new BadPayloadException("inventory.desktop-pool.naming_method.cannot.be.changed.error",
                        NAMING_METHOD);
            }

            if (DesktopPoolNamingMethod.PATTERN.equals(newNamingMethod)) {

                if (desktopNamePatternSettings == null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                            DESKTOP_NAME_PATTERN_SETTINGS, NAMING_METHOD, DesktopPoolNamingMethod.PATTERN);
                }

                if (provisioningSettings.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                            SPECIFIC_NAMING_SETTINGS, NAMING_METHOD, DesktopPoolNamingMethod.PATTERN);
                }

                validateDesktopNamePatternSettings(desktopNamePatternSettings.getNamingPattern(),
                        desktopNamePatternSettings.getMaxNumberOfMachines(),
                        desktopNamePatternSettings.getNumberOfSpareMachines(),
                        desktopNamePatternSettings.getProvisioningTime(),
                        desktopNamePatternSettings.getMinNumberOfMachines());

            } else {

                final CPDesktopPoolUpdateSpec.DesktopSpecifiedNamingSettings specifiedNamingSettings = provisioningSettings
                        .getSpecificNamingSettings();
                if (specifiedNamingSettings == null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                            SPECIFIC_NAMING_SETTINGS, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED);
                }

                if (provisioningSettings.getDesktopNamePatternSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                            DESKTOP_NAME_PATTERN_SETTINGS, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED);
                }

                // Passes the stored pool info so that the machines the pool already has are added
                // to the names in this request.
                validateSpecificNamingSpecForUpdate(specifiedNamingSettings.getSpecifiedNames(),
                        specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn(), info);

            }
            break;

        default:

            break;
        }
    }

    /**
     * The pattern is parsed first, against the machine maximum. Then come the spare-count check
     * and the on-demand minimum check. If parsing fails, the parser's exception message is passed
     * on as an argument together with the pattern.
     */
    private static void validateDesktopNamePatternSettings(final String namingPattern, final int maxNumberOfMachines,
                                                           final int numOfSpareMachines,
                                                           final DesktopPoolProvisioningTime provisioningTime,
                                                           final Integer minNumberOfMachines) {

        try {
            final VmNameTemplateParser vntp = new VmNameTemplateParser();
            vntp.isValidVmName(namingPattern, null, maxNumberOfMachines);
        } catch (final VmNameTemplateException e) {
            throw new BadPayloadException(
                "inventory.naming_pattern.invalid.error", namingPattern, e.getMessage());
        }

        // Equality is allowed: with a maximum of 10, a spare count of 10 passes and 11 fails.
        if (numOfSpareMachines > maxNumberOfMachines) {
            throw new BadPayloadException("inventory.desktop-pool.number_of_spare_machines.max_number_of_machines.greater.error",
                                          "number_of_spare_machines", "max_number_of_machines");
        }

        // Only ON_DEMAND provisioning constrains the minimum, and the minimum must be strictly
        // below the maximum: min 9 with max 10 passes, and min 10 fails. Other provisioning times
        // never read minNumberOfMachines, because the && stops first.
        if (DesktopPoolProvisioningTime.ON_DEMAND == provisioningTime && (minNumberOfMachines.intValue() >= maxNumberOfMachines)) {
            throw new BadPayloadException("inventory.desktop-pool.provisioning_time.on_demand.min_number_of_machines.max_number_of_machines.greater.error",
                                          "min_number_of_machines", "max_number_of_machines", "provisioning_time",
                                          DesktopPoolProvisioningTime.ON_DEMAND);
        }
    }

    /**
     * A null or empty list fails first, through CollectionUtils.isEmpty. Otherwise the powered-on
     * count may equal the number of names but not exceed it. Example: three names with 3 kept
     * powered on passes, and with 4 it fails.
     */
    private static void validateSpecificNamingSpecForCreate(final List<MachineSpecifiedName> specifiedNames,
                                                            final int numUnassignedMachinesKeptPoweredOn) {
        if (CollectionUtils.isEmpty(specifiedNames)) {
            throw new BadPayloadException("inventory.desktop-pool.specified_names.empty", "specified_names");
        } else if (numUnassignedMachinesKeptPoweredOn > specifiedNames.size()) {
            throw new BadPayloadException("inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error",
                                          "num_unassigned_machines_kept_powered_on");
        }
    }

    /**
     * Unlike the create check, the limit is the number of names in this request plus
     * getNumMachines from the stored specific naming settings, and an empty list is not rejected.
     * Example: 2 new names and 5 existing machines give a limit of 7, so 7 kept powered on passes
     * and 8 fails.
     */
    private static void validateSpecificNamingSpecForUpdate(final List<MachineSpecifiedName> specifiedNames,
                                                            final int numUnassignedMachinesKeptPoweredOn,
                                                            final CPDesktopPoolInfo info) {
        int specifiedNamesSize = specifiedNames.size() + info.getProvisioningSettings().getSpecificNamingSettings().getNumMachines();
		if (numUnassignedMachinesKeptPoweredOn > specifiedNamesSize) {
            throw new BadPayloadException("inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error",
                                          "num_unassigned_machines_kept_powered_on");
        }
    }

    /**
     * Create-time customization check. The clone-prep and sysprep conflict is checked first, then
     * the AD container is required. The update path runs the same two checks through its own
     * getters.
     */
    private static void validateCustomizationSettings(final CustomizationSettings customizationSettings) {
        final DesktopPoolCustomizationType customizationType = customizationSettings.getCustomizationType();
        final String sysprepCustomSpecId = customizationSettings.getSysprepCustomizationSpecId();

        validateCustomizationSettings(customizationType, sysprepCustomSpecId);

        validateAdContainer(customizationSettings.getAdContainerRDN());
    }

    /**
     * ad_container_rdn is required whenever a customization section is sent, on create and on
     * update, and a blank value counts as missing.
     */
    private static void validateAdContainer(final String adContainer) {

        if (RestStringUtils.isBlank(adContainer)) {
            throw new BadPayloadException("inventory.desktop-pool.ad_container_rdn.unset.error", AD_CONTAINER_RDN);
        }

    }

    /**
     * Rejects only CLONE_PREP paired with a non-null sysprep customization spec id. Other
     * customization types, and a null type, pass with or without an id. An empty-string id still
     * counts as set.
     */
    public static void validateCustomizationSettings(final DesktopPoolCustomizationType customizationType, final String sysprepCustomSpecId) {
        if (customizationType == DesktopPoolCustomizationType.CLONE_PREP && sysprepCustomSpecId != null) {
            throw new BadPayloadException("inventory.customization_type.clone_prep.sys_prep_customization_spec_id.set.error",
                                          SYS_PREP_CUSTOM_SPEC_ID, CUSTOMIZATION_TYPE, DesktopPoolCustomizationType.CLONE_PREP.name());
        }
    }

    /**
     * Runs the update checks in order against the stored pool: access group and session type using
     * the stored type, then provisioning and network capacity, customization, session settings,
     * the shortcut pairing, and last the disk refresh rule. Sections left out of the update are
     * skipped. This method can modify updateSpec, and callers see the forced refresh policy after
     * it returns.
     */
    public static <T extends CPDesktopPoolUpdateSpec, I extends CPDesktopPoolInfo> void validateCPDesktopPoolUpdateSpec(final T updateSpec, final I info) {

        validateAccessGroupId(info.getType(), updateSpec.getAccessGroupId());

        validateSupportedSessionType(updateSpec.getSessionType(), info.getType());

        final CPDesktopPoolUpdateSpec.ProvisioningSettings provisioningSettings = updateSpec.getProvisioningSettings();
        if (provisioningSettings != null) {
            validateProvisioningSettingsForUpdate(info, provisioningSettings);

            // Runs only after the provisioning section has passed, so the pattern settings it
            // reads are present whenever the method is PATTERN.
            validateMaxMachinesAgainstAvailableNetworksForUpdate(info, provisioningSettings);
        }

        final CPDesktopPoolUpdateSpec.CustomizationSettings customizationSettings = updateSpec.getCustomizationSettings();
        if (customizationSettings != null) {
            // Same two customization checks as on create, read from the update's customization
            // section.
            validateCustomizationSettings(customizationSettings.getCustomizationType(), customizationSettings.getSysprepCustomizationSpecId());

            validateAdContainer(customizationSettings.getAdContainerRDN());
        }

        final CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings = updateSpec.getDesktopSessionSettings();

        if (desktopSessionSettings != null) {
            // Uses the session type in the update payload, not the stored one, to decide whether
            // bypass_session_timeout is allowed.
            validateDesktopSessionSettingsForUpdate(desktopSessionSettings, updateSpec.getSessionType());
        }

        // category_folder_name and the shortcut locations must be given together or left out
        // together, and the XOR is true when exactly one is present. Example: a folder name with a
        // null or empty locations list fails, and so does a locations list without a folder name.
        if (updateSpec.getCategoryFolderName() == null ^ CollectionUtils.isEmpty(updateSpec.getShortcutLocations())) {
            throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error", "category_folder_name",
                    "shortcut_locations_v2");
        }

        // A persistence left out of the update falls back to the stored one, so the refresh rule
        // below is checked against the value the pool will have after the update.
        final Persistence effectivePersistence = updateSpec.getPersistence() != null ? updateSpec.getPersistence()
                : info.getPersistence();
        // When an update switches a pool to PERSISTENCE, any session settings section in the same
        // update has its refresh policy overwritten with NEVER. This write must come before the
        // check below. Otherwise any other policy in the request would make the switch fail.
        if (updateSpec.getPersistence() == Persistence.PERSISTENCE
                && info.getPersistence() != Persistence.PERSISTENCE
                && updateSpec.getDesktopSessionSettings() != null) {
            updateSpec.getDesktopSessionSettings().setRefreshOsDiskAfterLogoff(DiskRefreshPolicy.NEVER);
        }

        // Reads the refresh policy back after the possible overwrite. With no session settings the
        // policy is null, and the check passes.
        validateRefreshOsDiskAfterLogOff(effectivePersistence,
                updateSpec.getDesktopSessionSettings() != null ? updateSpec.getDesktopSessionSettings().getRefreshOsDiskAfterLogoff() : null);
    }

    /**
     * Create checks run in a fixed order, and the first failure wins. Only the AUTOMATED and RDS
     * types get past the first check, so the MANUAL branches in the helpers are not reached from
     * this path. V2 specs add required-field checks by type, and non-RDS specs get network checks
     * whose form depends on whether the spec is V4.
     */
    public static <T extends CPDesktopPoolCreateSpec> void validateCPDesktopPoolCreateSpec(final T createSpec) {

        if (!DesktopPoolType.AUTOMATED.equals(createSpec.getType()) && !DesktopPoolType.RDS.equals(createSpec.getType())) {
            throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", "type");
        }

        validateAccessGroupId(createSpec.getType(), createSpec.getAccessGroupId());

        // Floating pools must not carry an assignment_method, and dedicated pools have theirs
        // checked against the type. A null user assignment skips both checks and is then caught by
        // validateUserAssignment for AUTOMATED pools.
        if (isFloatingAssignment(createSpec.getUserAssignment()) && createSpec.getAssignmentMethod() != null) {
            throw new BadPayloadException("inventory.desktop-pool.assignment_method.floating.set.error", ASSIGNMENT_METHOD);
        }

        if (isDedicatedAssignment(createSpec.getUserAssignment())) {
            validateAssignmentMethod(createSpec.getType(), createSpec.getAssignmentMethod(), createSpec.getUserAssignment());
        }

        validateUserAssignment(createSpec.getType(), createSpec.getUserAssignment());

        validateSupportedSessionType(createSpec.getSessionType(), createSpec.getType());

        // Runs unconditionally on create. The update path has no power policy check.
        validatePowerPolicy(createSpec.getPowerPolicy(), createSpec.getPowerSchedules());

        final ProvisioningSettings provisioningSettings = createSpec.getProvisioningSettings();

        if (provisioningSettings != null) {
            validateProvisioningSettings(createSpec.getType(), provisioningSettings);
        }

        final CustomizationSettings customizationSettings = createSpec.getCustomizationSettings();

        if (customizationSettings != null) {
            validateCustomizationSettings(customizationSettings);
        }

        // Same pairing rule as on update, reported against the field name shortcut_locations.
        if (createSpec.getCategoryFolderName() == null ^ CollectionUtils.isEmpty(createSpec.getShortcutLocations())) {
            throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error", "category_folder_name",
                    "shortcut_locations");
        }

        final DesktopSessionSettings desktopSessionSettings = createSpec.getDesktopSessionSettings();

        if (desktopSessionSettings != null) {
            validateDesktopSessionSettings(desktopSessionSettings, createSpec.getSessionType());
            // The used VM policy is checked only when session settings are present. Whether the
            // pool is automated and whether its assignment is floating are worked out from the
            // create spec's type and user assignment.
            validateUsedVMPolicy(DesktopPoolUtil.isAutomatedDesktopPool(createSpec.getType()),
                                 isFloatingAssignment(createSpec.getUserAssignment()),
                                 createSpec.getDesktopSessionSettings().getUsedVmPolicy());
        }

        // Extra required fields for V2 payloads. AUTOMATED pools need capacity_provider_id,
        // disk_type and persistence, checked in that order, and RDS pools need farm_id.
        if (createSpec instanceof CPDesktopPoolCreateSpecV2) {
            final CPDesktopPoolCreateSpecV2 cpDesktopPoolCreateSpecV2 = (CPDesktopPoolCreateSpecV2) createSpec;

            if (cpDesktopPoolCreateSpecV2.getType() == DesktopPoolType.AUTOMATED) {
                if (cpDesktopPoolCreateSpecV2.getCapacityProviderId() == null) {
                    throw new BadPayloadException("inventory.desktop-pool.capacity_provider_id.automated.unset.error",
                            "capacity_provider_id");
                }

                if (cpDesktopPoolCreateSpecV2.getDiskType() == null) {
                    throw new BadPayloadException("inventory.desktop-pool.disk_type.automated.unset.error", "disk_type");
                }

                if (cpDesktopPoolCreateSpecV2.getPersistence() == null) {
                    throw new BadPayloadException("inventory.desktop-pool.persistence.automated.unset.error", "persistence");
                }
            }

            if (cpDesktopPoolCreateSpecV2.getType() == DesktopPoolType.RDS && (cpDesktopPoolCreateSpecV2.getFarmId() == null)) {
                throw new BadPayloadException("inventory.desktop-pool.farm_id.rds.unset.error", "farm_id");
            }
        }

        // Network checks apply to every non-RDS pool. A V4 spec is checked against its network
        // settings list and then against network capacity. Any other spec is checked against the
        // legacy network attribute map.
        if (createSpec.getType() != DesktopPoolType.RDS ){
            if (createSpec instanceof CPDesktopPoolCreateSpecV4) {
                validateCapacityProviderResourceSettingsV2(
                        ((CPDesktopPoolCreateSpecV4) createSpec).getCapacityProviderResourceSettings());
                validateMaxMachinesAgainstAvailableNetworks((CPDesktopPoolCreateSpecV4) createSpec);
            } else {
                validateCapacityProviderResourceSettings(createSpec.getCapacityProviderResourceSettings());
            }
        }
    }

    /**
     * Validates the provided {@code UsedVMPolicy} against the type and assignment
     * of the desktop pool, ensuring compatibility and compliance with mode
     * (e.g, FIPS) requirements.
     *
     * <p>
     * Rules enforced:
     *
     * <ul>
     * <li>Manual/RDS pools may not specify a used VM policy.</li>
     * <li>If set, any policy other than {@code BLOCK_ACCESS} is allowed only with
     *     floating assignment.</li>
     * <li>In FIPS mode, {@code ALLOW_WITHOUT_REFRESH} is not permitted.</li>
     * </ul>
     *
     * </p>
     *
     */
    private static void validateUsedVMPolicy(final boolean isAutomatedDesktop, final boolean isFloatingUserAssignment, final UsedVMPolicy usedVMPolicy) {

        if (!isAutomatedDesktop && usedVMPolicy != null) {
            throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.manual.rds.set.error", USED_VM_POLICY);
        }

        // A null policy passes both this check and the one before it. Example: a dedicated
        // automated pool may send BLOCK_ACCESS but no other policy.
        if (usedVMPolicy != null && UsedVMPolicy.BLOCK_ACCESS != usedVMPolicy && !isFloatingUserAssignment) {
            throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.dedicated.set.error", USED_VM_POLICY);
        }

        // Applies whatever the assignment, so even a floating automated pool cannot use
        // ALLOW_WITHOUT_REFRESH while JCA.isFips() returns true.
        if (JCA.isFips() && UsedVMPolicy.ALLOW_WITHOUT_REFRESH == usedVMPolicy) {
            throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.automated.fips.mode.set.error", USED_VM_POLICY,
                UsedVMPolicy.ALLOW_WITHOUT_REFRESH);
        }
    }

    /**
     * Legacy network rule: exactly one of use_parent_image_network or a non-empty
     * network_attributes map. With an empty map the flag must be true. With a non-empty map the
     * flag must be false, and every key must be in NETWORK_ATTRIBUTE_KEYS. Example: {"network_id":
     * "n1"} with the flag false passes, the same map with the flag true fails, and {"subnet_id":
     * "s1"} fails and names subnet_id.
     */
    private static void validateCapacityProviderResourceSettings(final CapacityProviderResourceSettings capProviderResourceSettings) {

    	final Map<String, String> networkAttributes = capProviderResourceSettings.getNetworkAttributes();

    	if (networkAttributes == null || networkAttributes.isEmpty()) {
    	    if (!capProviderResourceSettings.isUseParentImageNetwork()) {
    	        throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                            USE_PARENT_IMAGE_NETWORK, "network_attributes");
            }
    	    return;
        }

        if (capProviderResourceSettings.isUseParentImageNetwork()) {
            throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                    USE_PARENT_IMAGE_NETWORK, "network_attributes");
        }

    	// The first unknown key found fails the whole payload. When several keys are unknown, the
    	// map's iteration order decides which one is reported.
    	networkAttributes.keySet().forEach(key -> {
    		if (!NETWORK_ATTRIBUTE_KEYS.contains(key)) {
    			throw new BadPayloadException("inventory.desktop-pool.network_attribute.invalid.error", key);
    		}
    	});

    }

    /**
     * V4 counterpart of the legacy rule. A null or empty network_settings list requires
     * use_parent_image_network, and a non-empty list forbids it.
     */
    private static <T extends CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2> void validateCapacityProviderResourceSettingsV2(
            final T capProviderResourceSettings) {

        final List<CPDesktopPoolCreateSpecV4.NetworkSettings> networkSettingsList =
                capProviderResourceSettings.getNetworkSettings();

        if (networkSettingsList == null || networkSettingsList.isEmpty()) {
            if (!capProviderResourceSettings.isUseParentImageNetwork()) {
                throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                        USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS);
            }
            return;
        }

        if (capProviderResourceSettings.isUseParentImageNetwork()) {
            throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                    USE_PARENT_IMAGE_NETWORK, NETWORK_SETTINGS);
        }

        networkSettingsList.forEach(networkSettings -> {
            final String networkId = networkSettings.getId();

            if (networkId != null && !NETWORK_ATTRIBUTE_KEYS.contains("network_id")) {
                throw new BadPayloadException("inventory.desktop-pool.network_attribute.invalid.error", networkId);
            }
        });
    }

    /**
     * Create and update use different DesktopSessionSettings types but share one rule, which both
     * hand to validateBypassSessionTimeout.
     */
    private static void validateDesktopSessionSettings(final DesktopSessionSettings desktopSessionSettings, final DesktopPoolSessionType sessionType) {
        final boolean isAppRemotingEnabled = DesktopPoolUtil.isAppRemotingEnabled(sessionType);
        validateBypassSessionTimeout(isAppRemotingEnabled, desktopSessionSettings.isBypassSessionTimeout());
    }

    private static void validateDesktopSessionSettingsForUpdate(final CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings, final DesktopPoolSessionType sessionType) {
        final boolean isAppRemotingEnabled = DesktopPoolUtil.isAppRemotingEnabled(sessionType);
        validateBypassSessionTimeout(isAppRemotingEnabled, desktopSessionSettings.isBypassSessionTimeout());
    }

    /**
     * bypass_session_timeout may be true only when DesktopPoolUtil.isAppRemotingEnabled returned
     * true for the session type, and false passes this check. The DESKTOP session type is passed
     * as an error argument.
     */
    private static void validateBypassSessionTimeout(final boolean isAppRemotingEnabled, final boolean isBypassSessionTimeout) {
        if (!isAppRemotingEnabled && isBypassSessionTimeout) {
            throw new BadPayloadException("inventory.desktop-pool.session_timeout_policy.non.app.remoting.set.error", "bypass_session_timeout", "session_type", DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }
    }

    /**
     * Persistent pools may only leave the refresh policy unset or set it to NEVER. Non-persistent
     * pools and a null persistence face no constraint here.
     */
    public static void validateRefreshOsDiskAfterLogOff(final Persistence persistence, final DiskRefreshPolicy diskRefreshPolicy) {
        if (persistence == Persistence.PERSISTENCE && diskRefreshPolicy != null && diskRefreshPolicy != DiskRefreshPolicy.NEVER) {
            throw new BadPayloadException("inventory.desktop-pool.refresh_os_disk_after_logoff.set.error", "refresh_os_disk_after_logoff");
        }
    }

    /**
     * Returns without checking unless the spec uses PATTERN naming with pattern settings and lists
     * its own networks instead of the parent image network. It then compares
     * max_number_of_machines with the summed capacity of those networks. Example: capacities 10
     * and 5 give 15, so a maximum of 15 passes, and 16 fails with 15 in the error.
     */
    private static void validateMaxMachinesAgainstAvailableNetworks(final CPDesktopPoolCreateSpecV4 createSpecV4) {

        final ProvisioningSettings provisioningSettings = createSpecV4.getProvisioningSettings();
        if (provisioningSettings == null || provisioningSettings.getNamingMethod() != DesktopPoolNamingMethod.PATTERN || provisioningSettings.getDesktopNamePatternSettings() == null) {
            return;
        }

        final CapacityProviderResourceSettingsV2 capSettings = createSpecV4.getCapacityProviderResourceSettings();
        if (capSettings == null || capSettings.isUseParentImageNetwork()) {
            return;
        }

        // If any network's capacity cannot be read, the summary is not enforceable, and the limit
        // check is skipped rather than failed.
        final CapacitySummary summary = getCapacitySummaryFromCreateNetworks(capSettings.getNetworkSettings());
        if (!summary.enforceable()) {
            return;
        }

        final int maxNumberOfMachines = provisioningSettings.getDesktopNamePatternSettings().getMaxNumberOfMachines();
        if (maxNumberOfMachines > summary.totalCapacity()) {
            throw new BadPayloadException("inventory.desktop-pool.max_number_of_machines.total.available.networks.greater.error", summary.totalCapacity());
        }
    }

    /**
     * Update counterpart of the create capacity check. The limit comes from the pattern settings
     * in the update, but the networks and the parent-image flag come from the stored pool info.
     * Only CPDesktopPoolInfoV4 instances can give an enforceable summary.
     */
    private static void validateMaxMachinesAgainstAvailableNetworksForUpdate(final CPDesktopPoolInfo info,
            final com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec.ProvisioningSettings provisioningSettings) {
        if (provisioningSettings.getNamingMethod() != DesktopPoolNamingMethod.PATTERN
                || provisioningSettings.getDesktopNamePatternSettings() == null) {
            return;
        }

        if (info == null || info.getCapacityProviderResourceSettings() == null) {
            return;
        }
        if (info.getCapacityProviderResourceSettings().isUseParentImageNetwork()) {
            return;
        }

        final CapacitySummary summary = getCapacitySummaryFromInfoNetworks(info);
        if (!summary.enforceable()) {
            return;
        }

        final int maxNumberOfMachines = provisioningSettings.getDesktopNamePatternSettings()
                .getMaxNumberOfMachines();
        if (maxNumberOfMachines > summary.totalCapacity()) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.max_number_of_machines.total.available.networks.greater.error",
                    summary.totalCapacity());
        }
    }

    /**
     * Adds up per-network capacities from the create payload. Each network is keyed by its id, or
     * by its name when the id is null or blank. A null entry, a network with neither id nor name,
     * or an unreadable capacity abandons the whole sum. Example: n1 with adminLimit 8 and n2 with
     * availableCount 4 total 12.
     */
    private static CapacitySummary getCapacitySummaryFromCreateNetworks(
            final List<CPDesktopPoolCreateSpecV4.NetworkSettings> networks) {
        if (CollectionUtils.isEmpty(networks)) {
            return CapacitySummary.notEnforceable();
        }

        final Set<String> seenNetworkIds = new HashSet<>();
        int total = 0;

        for (final CPDesktopPoolCreateSpecV4.NetworkSettings network : networks) {
            if (network == null) {
                return CapacitySummary.notEnforceable();
            }

            String networkId = network.getId();
            if (networkId == null || networkId.isBlank()) {
                networkId = network.getName();
            }
            if (networkId == null || networkId.isBlank()) {
                return CapacitySummary.notEnforceable();
            }

            // Set.add returns false for a repeat, so a second reference to the same key throws. An
            // id in one entry that equals a name in another also counts as a repeat.
            if (!seenNetworkIds.add(networkId)) {
                throw new BadPayloadException("inventory.desktop-pool.duplicate_network_reference.error",
                        NETWORK_SETTINGS, networkId);
            }

            final Integer cap = extractNetworkCapacity(network.getAdditionalDetails());
            if (cap == null) {
                return CapacitySummary.notEnforceable();
            }

            total += cap;
        }

        return CapacitySummary.enforceable(total);
    }

    /**
     * Mirrors getCapacitySummaryFromCreateNetworks over the stored V4 network list, except that a
     * repeated key is skipped, so its capacity is counted once instead of failing. Pool info of
     * any other class, or with no network settings, is not enforceable.
     */
    private static CapacitySummary getCapacitySummaryFromInfoNetworks(final CPDesktopPoolInfo info) {
        if (info instanceof CPDesktopPoolInfoV4) {
            final CPDesktopPoolInfoV4 infoV4 = (CPDesktopPoolInfoV4) info;
            if (infoV4.getCapacityProviderResourceSettings() == null
                    || CollectionUtils.isEmpty(infoV4.getCapacityProviderResourceSettings().getNetworkSettings())) {
                return CapacitySummary.notEnforceable();
            }

            final Set<String> seenNetworkIds = new HashSet<>();
            int total = 0;

            for (final com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.NetworkSettings network : infoV4
                    .getCapacityProviderResourceSettings().getNetworkSettings()) {
                if (network == null) {
                    return CapacitySummary.notEnforceable();
                }

                String networkId = network.getId();
                if (networkId == null || networkId.isBlank()) {
                    networkId = network.getName();
                }
                if (networkId == null || networkId.isBlank()) {
                    return CapacitySummary.notEnforceable();
                }

                if (!seenNetworkIds.add(networkId)) {
                    continue;
                }

                final Integer cap = extractNetworkCapacity(network.getAdditionalDetails());
                if (cap == null) {
                    return CapacitySummary.notEnforceable();
                }

                total += cap;
            }

            return CapacitySummary.enforceable(total);
        }

        return CapacitySummary.notEnforceable();
    }

    /**
     * Prefers adminLimit and falls back to availableCount only when adminLimit is missing,
     * negative or unparsable. Examples: {adminLimit: "6", availableCount: 9} gives 6, {adminLimit:
     * -1, availableCount: 9} gives 9, and a null or empty map gives null.
     */
    static Integer extractNetworkCapacity(final Map<String, Object> additionalDetails) {
        if (additionalDetails == null || additionalDetails.isEmpty()) {
            return null;
        }

        final Integer adminLimit = toNonNegativeInt(additionalDetails.get(ADMIN_LIMIT));
        if (adminLimit != null) {
            return adminLimit;
        }

        return toNonNegativeInt(additionalDetails.get(AVAILABLE_COUNT));
    }

    /**
     * Accepts any Number, cut to a whole number by intValue (3.9 becomes 3), or text parsed after
     * trimming (" 12 " becomes 12). Negative results, and text that is not an integer such as
     * "12.5", give null rather than an exception.
     */
    private static Integer toNonNegativeInt(final Object value) {
        if (value == null) {
            return null;
        }

        try {
            final int parsed = (value instanceof Number) ? ((Number) value).intValue()
                    : Integer.parseInt(String.valueOf(value).trim());
            // Zero is a valid capacity. Only values below zero are discarded.
            return parsed >= 0 ? Integer.valueOf(parsed) : null;
        } catch (final NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Result of a capacity scan: either enforceable with a summed total, or not enforceable with a
     * total of 0. Callers check enforceable() first, so that 0 is never treated as a limit.
     */
    private static final class CapacitySummary {
        private final boolean enforceable;
        private final int totalCapacity;

        private CapacitySummary(final boolean enforceable, final int totalCapacity) {
            this.enforceable = enforceable;
            this.totalCapacity = totalCapacity;
        }

        static CapacitySummary enforceable(final int totalCapacity) {
            return new CapacitySummary(true, totalCapacity);
        }

        static CapacitySummary notEnforceable() {
            return new CapacitySummary(false, 0);
        }

        boolean enforceable() {
            return enforceable;
        }

        int totalCapacity() {
            return totalCapacity;
        }
    }

}
