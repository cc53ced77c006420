package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.springframework.util.CollectionUtils;

/**
 * Shared validation for desktop pool create and update requests. Every rule rejects the request by
 * throwing BadPayloadException with a message key and the offending field names, so the first
 * failing rule stops the whole validation.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4> implements DesktopPoolWriteOperation<C, U, I> {

    private final DALObjectStore desktopPoolReadStore;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    protected final InventoryHelper inventoryHelper;

    private void validateCustomizationSettingsUpdateForICPool(U desktopPoolUpdateSpec, I oldInfo) {
        final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings newCustomizationSettings = desktopPoolUpdateSpec.getCustomizationSettings();
        final DesktopPoolInfoV2.DesktopPoolCustomizationSettings existingCustomizationSettings = oldInfo.getCustomizationSettings();
        final DesktopPoolInfoV2.DesktopPoolProvisioningStatusData provisioningStatusData = oldInfo.getProvisioningStatusData();
        // While an instant clone image publish is pending and not FAILED, the customization type
        // cannot change. For SYS_PREP the sysprep spec id must also stay the same. Once the
        // pending image state is FAILED, or no pending parent VM id is set, any change is allowed.
        if (provisioningStatusData.getInstantClonePendingImageParentVmId() != null
                && provisioningStatusData.getInstantClonePendingImageState() != InventoryEnums.InstantClonePendingImageState.FAILED) {
            // The comparison is by enum identity, so a null type in the update differs from any
            // non-null existing type and is rejected while a publish is pending.
            if (newCustomizationSettings.getCustomizationType() != existingCustomizationSettings.getCustomizationType()) {
                throw new BadPayloadException("inventory.desktop-pool.customization_type.image.publish.update.error",
                        new Object[]{"customization_type"});
            }
            if (newCustomizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                    && !Objects.equals(newCustomizationSettings.getSysprepCustomizationSpecId(),
                    existingCustomizationSettings.getSysprepCustomizationSpecId())) {
                throw new BadPayloadException("inventory.desktop-pool.sysprep_customization_spec_id.image.publish.update.error",
                        new Object[]{"sysprep_customization_spec_id"});
            }
        }
    }

    /**
     * AUTOMATED and MANUAL pools require user_assignment. RDS pools must leave both
     * user_assignment and automatic_user_assignment unset. Any other type is not checked here.
     */
    private void validateUserAssignment(DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                        Boolean automaticUserAssignment, boolean isUpdate) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                // The null check comes first, so the helper below always receives a non-null
                // assignment.
                if (userAssignment == null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.automated.manual.unset.error",
                            new Object[]{"user_assignment"});
                }
                desktopPoolValidationHelper.validateUserAssignment(userAssignment, automaticUserAssignment, isUpdate);
                break;
            case RDS:
                if (userAssignment != null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.rds.set.error",
                            new Object[]{"user_assignment"});
                }
                if (automaticUserAssignment != null) {
                    throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.rds.set.error",
                            new Object[]{"automatic_user_assignment"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * AUTOMATED and MANUAL pools need a non-blank access group that also passes the inventory
     * check. RDS pools must not send one, and a blank value counts as unset.
     */
    private void validateAccessGroupId(DesktopPoolEnums.DesktopPoolType type, String accessGroupId) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.automated.manual.unset.error",
                            new Object[]{"access_group_id"});
                }
                inventoryValidationHelper.validateAccessGroup(accessGroupId);
                break;
            case RDS:
                if (!RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.rds.set.error",
                            new Object[]{"access_group_id"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Session type rules for an update, checked against the stored pool. A pool without a session
     * type cannot gain one through an RDS update. A pool that has a session type cannot have it
     * cleared.
     */
    private void validateSupportedSessionTypeForUpdate(I oldInfo, String gdeId, boolean hasAssociatedLocalApplicationPools,
                                                       Set<String> memberSids, U desktopPoolUpdateSpec) {
        final DesktopPoolEnums.DesktopPoolSessionType existingSessionType = oldInfo.getSessionType();
        if (existingSessionType == null && (desktopPoolUpdateSpec.getSessionType() != null)
                && desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.update.error",
                    new Object[]{"session_type"});
        }
        if (existingSessionType != null && desktopPoolUpdateSpec.getSessionType() == null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.automated.manual.unset.error",
                    new Object[]{"session_type"});
        }
        // A missing new type matches neither transition below, so no transition check runs for it.
        final DesktopPoolEnums.DesktopPoolSessionType newSessionType = desktopPoolUpdateSpec.getSessionType();
        // Moving to DESKTOP from a type that served applications depends on whether local
        // application pools are still associated.
        if (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == newSessionType && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
                || DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == existingSessionType)) {
            desktopPoolValidationHelper.validateUpdateFromApplicationToDesktopSessionType(hasAssociatedLocalApplicationPools);
        }
        // Moving to APPLICATION from a type that served desktops is checked against the global
        // entitlement id and the member SIDs.
        if (DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == newSessionType && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
                || DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == existingSessionType)) {
            desktopPoolValidationHelper.validateUpdateFromDesktopToApplicationSessionType(gdeId, memberSids);
        }
    }

    /**
     * On create, only RDS pools are restricted, and they must not carry a session type. The source
     * parameter is not consulted.
     */
    private void validateSupportedSessionTypeForCreate(DesktopPoolEnums.DesktopPoolSessionType sessionType,
                                                       DesktopPoolEnums.DesktopPoolType type,
                                                       DesktopPoolEnums.DesktopPoolSource source) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && sessionType != null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.set.error", new Object[]{"session_type"});
        }
    }

    private void validateDisplayAssignedName(DesktopPoolEnums.DesktopPoolType type,
                                             DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, boolean displayAssignedMachineName) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                desktopPoolValidationHelper.validateDisplayAssignedName(userAssignment,
                        displayAssignedMachineName);
                break;
            case RDS:
                // RDS pools accept display_assigned_machine_name only as false.
                if (displayAssignedMachineName) {
                    throw new BadPayloadException("inventory.desktop-pool.display_assigned_machine_name.rds.true.error",
                            new Object[]{"display_assigned_machine_name", true});
                }
                break;
            default:
                break;
        }
    }

    private void validateDuplicateName(String name, DALObjectStore desktopPoolCreateStore,
                                       DALObjectStore desktopApplicationCreateStore) {
        desktopPoolValidationHelper.validateForDuplicateName(name, desktopPoolCreateStore,
                desktopApplicationCreateStore);
    }

    private void validateDisplayMachineAlias(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                             Boolean displayMachineAlias) {
        desktopPoolValidationHelper.validateDisplayMachineAlias(userAssignment, displayMachineAlias);

    }

    /**
     * cloud_assigned=true is accepted only together with cloud_managed=true. A cloud-managed pool
     * cannot be MANUAL and must also pass the cloud setting and entitlement checks. Null flags
     * count as false.
     */
    private void validateCloudManagedPoolForCreateSpec(C createSpec, final Boolean isPodCloudManaged) {
        final Boolean cloudManaged = createSpec.isCloudManaged();
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final Boolean cloudAssigned = createSpec.isCloudAssigned();
        final Boolean enabled = createSpec.isEnabled();
        final List<String> csRestrictionTags = createSpec.getCsRestrictionTags();
        final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = createSpec.getUserAssignment();
        final Boolean automaticUserAssignment = createSpec.getAutomaticUserAssignment();
        final DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();
        if (Boolean.TRUE.equals(cloudManaged)) {
            if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
                throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error",
                        new Object[]{"cloud_managed", true});
            }
            desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags,
                    userAssignment, automaticUserAssignment, sessionType, isPodCloudManaged);
            desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolCreateSpec(createSpec);
        } else if (Boolean.TRUE.equals(cloudAssigned)) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{"cloud_assigned", true, "cloud_managed", false});
        }
        // This check runs on every create, whichever branch above was taken, including when
        // cloudAssigned is null.
        desktopPoolValidationHelper.enforceCloudAdminAccess(cloudAssigned);
    }

    /**
     * Cloud checks for an update. Fields come from the update spec, and the pool type and user
     * assignment come from the stored pool. The entitlement check for the spec runs only when
     * cloud_managed is explicitly true.
     */
    private void validateCloudManagedPoolForUpdateSpec(U desktopPoolUpdateSpec, final I oldInfo,
                                                       final Boolean isPodCloudManaged,
                                                       final boolean hasAssociatedGAE,
                                                       String gdeId, Set<String> memberSids,
                                                       Set<MachineInformation> machineInfos) {
        final Boolean cloudManaged = desktopPoolUpdateSpec.getCloudManaged();
        final Boolean cloudAssigned = desktopPoolUpdateSpec.getCloudAssigned();
        final Boolean enabled = desktopPoolUpdateSpec.getEnabled();
        final List<String> csRestrictionTags = desktopPoolUpdateSpec.getCsRestrictionTags();
        final Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAutomaticUserAssignment();
        final DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolUpdateSpec.getSessionType();
        validateCloudManagedPoolSettings(oldInfo, cloudManaged, cloudAssigned, enabled, csRestrictionTags,
                automaticUserAssignment, sessionType, isPodCloudManaged, hasAssociatedGAE, gdeId, memberSids,
                machineInfos);
        if (Boolean.TRUE.equals(cloudManaged)) {
            desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolUpdateSpec(desktopPoolUpdateSpec);
        }
    }

    /**
     * The same cloud_managed and cloud_assigned pairing as on create. In addition, an existing
     * pool turning cloud managed must have no blocking global entitlement, local entitlements or
     * user-assigned machines, each judged against the old cloud_managed value.
     */
    private void validateCloudManagedPoolSettings(I oldInfo, Boolean cloudManaged, Boolean cloudAssigned,
                                                  Boolean enabled, List<String> csRestrictionTags,
                                                  Boolean automaticUserAssignment,
                                                  DesktopPoolEnums.DesktopPoolSessionType sessionType,
                                                  Boolean isPodCloudManaged,
                                                  boolean hasAssociatedGAE, String gdeId,
                                                  Set<String> memberSids,
                                                  Set<MachineInformation> machineInfos) {
        final Boolean cloudManagedOld = oldInfo.getCloudManaged();
        final DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
        final Boolean cloudAssignedOld = oldInfo.getCloudAssigned();
        // The user assignment is taken from the stored pool, not from the update, for every cloud
        // check below.
        final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();
        if (Boolean.TRUE.equals(cloudManaged)) {
            if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
                throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error",
                        new Object[]{"cloud_managed", true});
            }
            desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags,
                    userAssignment, automaticUserAssignment, sessionType, isPodCloudManaged);
            desktopPoolValidationHelper.validateGlobalEntitlements(hasAssociatedGAE, gdeId);
            desktopPoolValidationHelper.validateIfLocalEntitlementExistsForUpdate(memberSids, cloudManagedOld);
            desktopPoolValidationHelper.validateIfAnyMachineIsAssignedToUserForUpdate(machineInfos,
                    cloudManagedOld, userAssignment);
        } else if (Boolean.TRUE.equals(cloudAssigned)) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{"cloud_assigned", true, "cloud_managed", false});
        }
        // This runs whether or not the pool is cloud managed, so changes to cloud_assigned are
        // always compared with the stored value.
        desktopPoolValidationHelper.validateCloudAssignedForUpdate(cloudAssigned, cloudAssignedOld,
                cloudManaged, memberSids);
    }

    /**
     * cloud_brokered must be unset for AUTOMATED and MANUAL pools. Only RDS pools hand it to the
     * helper, which also gets the pod's cloud managed state.
     */
    private void validateCloudBrokeredSettings(DesktopPoolEnums.DesktopPoolType type,
                                               Boolean cloudBrokered,
                                               Boolean isPodCloudManaged, boolean isUpdate) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (cloudBrokered != null) {
                    throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.manual.automated.set.error",
                            new Object[]{"cloud_brokered"});
                }
                break;
            case RDS:
                desktopPoolValidationHelper.validateCloudBrokered(cloudBrokered, isPodCloudManaged, isUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * RDS pools must not set allow_multiple_user_assignments. The helper check still runs for
     * every type, with the primitive cloud flags the caller supplies.
     */
    private void validateAllowMultipleAssignmentsForCreate(DesktopPoolEnums.DesktopPoolType type,
                                                           Boolean allowMultipleUserAssignments,
                                                           DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                           Boolean automaticUserAssignment, boolean cloudManaged,
                                                           boolean cloudAssigned) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && allowMultipleUserAssignments != null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                    new Object[]{"allow_multiple_user_assignments"});
        }
        desktopPoolValidationHelper.validateAllowMultipleAssignments(allowMultipleUserAssignments,
                userAssignment, automaticUserAssignment, cloudManaged, cloudAssigned);
    }

    /**
     * On update, a DEDICATED assignment requires allow_multiple_user_assignments to be sent
     * explicitly. This check uses the user assignment the caller passes in, not the one in the
     * spec.
     */
    private void validateAllowMultipleAssignmentsForUpdate(DesktopPoolEnums.DesktopPoolType type,
                                                           DesktopPoolUpdateSpec desktopPoolUpdateSpec,
                                                           Boolean existingAllowMultipleAssignments,
                                                           DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                           Set<MachineInformation> machineInfos) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && desktopPoolUpdateSpec.getAllowMultipleUserAssignments() != null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                    new Object[]{"allow_multiple_user_assignments"});
        }
        if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == userAssignment &&
                desktopPoolUpdateSpec.getAllowMultipleUserAssignments() == null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.dedicated.unset.error",
                    new Object[]{"allow_multiple_user_assignments",
                    "user_assignment",
                    DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED});
        }
        desktopPoolValidationHelper.validateAllowMultipleAssignmentsForUpdate(existingAllowMultipleAssignments,
                userAssignment, machineInfos, desktopPoolUpdateSpec);
    }

    /**
     * A null or empty tag list skips validation entirely, so no tags is always accepted.
     */
    private void validateResourceTags(List<String> csRestrictionTags) {
        if (CollectionUtils.isEmpty(csRestrictionTags)) {
            return;
        }
        desktopPoolValidationHelper.validateResourceTags(csRestrictionTags);
    }

    /**
     * AUTOMATED pools need exactly one naming style. PATTERN allows only pattern settings, and any
     * other method allows only specified settings. MANUAL and RDS pools must send no naming fields
     * at all.
     */
    private void validateNamingSettingsForCreate(C createSpec) {
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = createSpec.getNamingMethod();
        // The returned name is discarded, so this call has no effect on validation.
        createSpec.getName();
        switch (type) {
            case AUTOMATED:
                if (namingMethod == null) {
                    throw new BadPayloadException("inventory.desktop-pool.naming_method.automated.unset.error",
                            new Object[]{"naming_method"});
                }
                // Any non-null method other than PATTERN falls through to the specified-names
                // branch.
                if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                    if (createSpec.getSpecificNamingSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                                new Object[]{"specific_naming_settings",
                                "naming_method",
                                DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                    }
                    validatePatternNamingSettingsForCreate(createSpec);
                } else {
                    if (createSpec.getPatternNamingSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                                new Object[]{"pattern_naming_settings",
                                "naming_method",
                                DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                    }
                    validateSpecifiedNamingSettingsForCreate(createSpec);
                }
                break;
            case MANUAL:
            case RDS:
                if (namingMethod != null
                        || createSpec.getSpecificNamingSettings() != null
                        || createSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.naming_method.manual.rds.set.error",
                            new Object[]{"naming_method"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pattern settings are required for PATTERN naming. The OS is resolved before the helper call,
     * which receives a null second argument and true for its fourth flag on create.
     */
    private void validatePatternNamingSettingsForCreate(C createSpec) {
        final DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                    new Object[]{"pattern_naming_settings",
                    "naming_method",
                    DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }
        String operatingSystem = getOperatingSystemCreateSpec(createSpec);
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(),
                null,
                patternNamingSettings.getMaxNumberOfMachines(), true,
                desktopPoolReadStore, patternNamingSettings.getNumberOfSpareMachines(),
                patternNamingSettings.getProvisioningTime(), patternNamingSettings.getMinNumberOfMachines(),
                operatingSystem);
    }

    /**
     * Returns the parent image OS used by the naming checks, or null when it cannot be resolved.
     * For AWS sources this happens only with a V6 spec, and the bundle id is null when AWS core
     * settings are missing. For other sources it happens only when provisioning settings are
     * present. The instant clone flag depends on the source.
     */
    private String getOperatingSystemCreateSpec(C createSpec) {
        String operatingSystem = null;
        if (isAwsSource(createSpec.getSource())) {
            if (createSpec instanceof DesktopPoolCreateSpecV6 desktopPoolCreateSpecV6) {
                String bundleId = desktopPoolCreateSpecV6.getAwsCoreDesktopSettings() != null ? desktopPoolCreateSpecV6.getAwsCoreDesktopSettings().getBundleId() : null;
                operatingSystem = inventoryHelper.getParentVMOperatingSystemAWS(desktopPoolCreateSpecV6.getCapacityProviderId(), bundleId);
            }
        } else {
            boolean isInstantClone = createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
            DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings = createSpec.getProvisioningSettings();
            if (provisioningSettings != null) {
                operatingSystem = inventoryHelper.getParentVMOperatingSystem(createSpec.getVcenterId(), provisioningSettings.getVmTemplateId(),
                        provisioningSettings.getParentVmId(), provisioningSettings.getDatacenterId(),
                        isInstantClone, false, null);
            }
        }
        return operatingSystem;
    }

    /**
     * Specified names are required for SPECIFIED naming. They are validated against the pool name,
     * whether assignment is DEDICATED, and the resolved OS, which may be null.
     */
    private void validateSpecifiedNamingSettingsForCreate(C createSpec) {
        final DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings = createSpec.getSpecificNamingSettings();
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                    new Object[]{"specific_naming_settings",
                    "naming_method",
                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        String operatingSystem = getOperatingSystemCreateSpec(createSpec);
        String desktopCN = createSpec.getName();
        boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == createSpec.getUserAssignment();
        desktopPoolValidationHelper.validateSpecificNamingSpecForCreate(specifiedNamingSettings, desktopCN,
                isDedicatedUserAssignment, operatingSystem);
    }

}
