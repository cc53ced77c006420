/*
 * Extends the V5 desktop pool write operation with capacity provider support for AWS_CORE pools.
 * Create preprocessing looks up the capacity provider in the directory and checks its type against
 * the pool source. It then uses that provider's region and credentials to confirm through the
 * WorkSpaces SDK that the requested bundle and directory exist. Create postprocessing writes the
 * provider id, bundle, directory, running mode and power schedule onto the server partial object.
 * Update postprocessing rewrites only the power schedule. Every overridden hook calls the parent
 * first, so V6 behaviour sits on top of the earlier versions.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.aws.sdk.model.AwsDirectory;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;

/**
 * Provides methods which implements business logic of v6 APIs inside 
 * inventory service operations.
 *
 * @param <C> desktop pool create spec type.
 * @param <U> desktop pool update spec type.
 * @param <I> desktop pool info type.
 */
public class DesktopPoolWriteOperationV6<C extends DesktopPoolCreateSpecV6,
        U extends DesktopPoolUpdateSpecV5, I extends DesktopPoolInfoV10>
        extends DesktopPoolWriteOperationV5<C,U,I> {
    private static final Logger LOGGER = 
            Logger.getLogger(DesktopPoolWriteOperationV6.class);
    /**
     * Kept for the capacity provider lookup in validateCapacityProvider; the same context is also
     * handed to the parent.
     */
    private final VDIContext vdiContext;
    /**
     * Joins the schedule fields into one stored string. For example, days [MON, TUE], timezone
     * UTC, resume 08:00 and suspend 18:00 produce "MON,TUE-UTC-08:00-18:00".
     */
    private static final String SEPARATOR = "-";

    public DesktopPoolWriteOperationV6(DefaultDALContext defaultDALContext,
            RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
            PermissionHelper permissionHelper,
            DesktopPoolValidationHelper desktopPoolValidationHelper,
            InventoryValidationHelper inventoryValidationHelper,
            DesktopPoolInitHelper desktopPoolInitHelper,
            InventoryHelper inventoryHelper, LicenseHelper licenseHelper, 
            GlobalAssignmentHelper globalAssignmentHelper,
            SettingsHelper settingsHelper,  DesktopPoolMachineHelper desktopPoolMachineHelper, 
            PersistentDiskHelper persistentDiskHelper, VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper,
                desktopPoolValidationHelper, inventoryValidationHelper,
                desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, 
                desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
        this.vdiContext = vdiContext;
    }

    @Override
    protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // Parent postprocessing runs first, so the capacity provider fields are added after all
        // earlier-version fields.
        super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // Capacity provider fields are written only for AWS_CORE sources;
        // the AWS desktop settings are written only when present, because preprocessing skips
        // their validation when they are null.
        if(isCapacityProviderSource(desktopPoolCreateSpec.getSource())) {
            // Written as given, including null. Preprocessing validates the id only when it is
            // non-null.
            serverPO.set(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID, 
                    desktopPoolCreateSpec.getCapacityProviderId());
            if (desktopPoolCreateSpec.getAwsCoreDesktopSettings() == null) {
                return;
            }
            serverPO.set(DesktopPoolEntityDefinition.BUNDLE, 
                    desktopPoolCreateSpec.getAwsCoreDesktopSettings().getBundleId());
            serverPO.set(DesktopPoolEntityDefinition.DIRECTORY, 
                    desktopPoolCreateSpec.getAwsCoreDesktopSettings().getDirectoryId());
            serverPO.set(DesktopPoolEntityDefinition.WORKSPACE_RUNNING_MODE,
                    desktopPoolCreateSpec.getAwsCoreDesktopSettings().getRunningMode());        
            // The power schedule is only written for MANUAL running mode; other modes leave
            // POWER_SCHEDULE unset.
            handleAwsWorkspacePowerPolicyForCreate(desktopPoolCreateSpec.getAwsCoreDesktopSettings().getRunningMode(),
                    desktopPoolCreateSpec.getAwsCoreDesktopSettings().getAwsCoreWorkspaceSchedules(), serverPO);     
        }
    }
    
    @Override
    protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I oldInfo) {
        // Adds no V6-specific update validation; capacity provider and AWS settings are checked
        // only on create.
        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);
    }

    @Override
    protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // Validation is keyed on the provider id, not the source. The AWS settings can only be
        // checked against a provider, because the provider supplies the region and credentials.
        if(desktopPoolCreateSpec.getCapacityProviderId() != null) {
            // The source match is enforced inside validateCapacityProvider, which compares the
            // source name with the provider type.
            CapacityProvider cp = validateCapacityProvider(desktopPoolCreateSpec.getCapacityProviderId(),
                    desktopPoolCreateSpec.getSource());
            if(desktopPoolCreateSpec.getAwsCoreDesktopSettings() != null) {
                validateAwsCoreDesktopSettings(desktopPoolCreateSpec.getAwsCoreDesktopSettings(), cp);
            }
        }
    }
    
    @Override
    protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
        // Update changes only the power schedule. Provider id, bundle, directory and running mode
        // are not rewritten here, and nothing happens when the AWS settings are absent.
        if(isCapacityProviderSource(desktopPoolUpdateSpec.getSource())
                && desktopPoolUpdateSpec.getAwsCoreDesktopSettings() != null) {
            handleAwsWorkspacePowerPolicyForUpdate(desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getRunningMode(),
                    desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getAwsCoreWorkspaceSchedules(), serverPO);
        }
    }
    
    private void handleAwsWorkspacePowerPolicyForUpdate(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode,
            List<DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules,
            DALObjectStore.DALPartialObject serverPO) {
        // Non-MANUAL modes leave the stored schedule untouched. In MANUAL mode with no schedules,
        // an empty map is written, which replaces any previous schedule.
        if (serverPO != null && DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(runningMode)) {
            Map<String, String> scheduleMap = new HashMap<>();
            if (awsCoreWorkspaceSchedules != null) {
                for (DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule : awsCoreWorkspaceSchedules) {
                    populateScheduleMapForUpdate(schedule, scheduleMap);
                }
            }
            // The whole map is set at once, so schedules not in this request are not kept.
            serverPO.set(DesktopPoolEntityDefinition.POWER_SCHEDULE, scheduleMap);
        }

    }

    private void populateScheduleMapForUpdate(DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule,
            Map<String, String> scheduleMap) {
        // String.join throws NullPointerException if the days list is null, so each schedule must
        // carry a days list.
        String days = String.join(",", schedule.getDaysOfTheWeek());
        String scheduleDetails = days + SEPARATOR + schedule.getTimezone() + SEPARATOR + schedule.getResumeTime() + SEPARATOR + schedule.getSuspendTime();
        // The key is the schedule name and the value is the same for every day, so each schedule
        // yields at most one entry. An empty days list adds nothing, and a later schedule with the
        // same name overwrites an earlier one.
        schedule.getDaysOfTheWeek().forEach(day ->scheduleMap.put(schedule.getName(), scheduleDetails));
    }

    /**
     * Looks up the capacity provider and checks that its type matches the pool source.
     */
    protected CapacityProvider validateCapacityProvider(String capacityProviderId,
            DesktopPoolEnums.DesktopPoolSource source) {
        try {
            // Looks up the provider by object GUID in the directory; a null result means the id
            // does not exist.
            CapacityProvider capacityProvider = AdamCapacityProviderManager.getInstance().getByObjectGuid(vdiContext,
                    capacityProviderId);
            if(capacityProvider == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("No such capacity provider {} ", capacityProviderId);
                }
                throw new EntityNotFoundException("inventory.capacity_provider_id.find.error", null, capacityProviderId);
            }
            // The enum name is compared case-insensitively with the stored type string, so
            // AWS_CORE matches a provider type of "aws_core".
            if(!source.name().equalsIgnoreCase(capacityProvider.getProviderType())) {
                throw new BadPayloadException("inventory.capacity_provider_id.source.invalid.error", null);
            }
            return capacityProvider;
        }catch(ADAMServerException e) {
            // Directory read failures are reported as a generic server error; the original
            // exception is not attached.
            throw new UnexpectedServerException("inventory.capacity-provider.read.unexpected.error", null);
        }
    }

    private void validateAwsCoreDesktopSettings(DesktopPoolCreateSpecV6.AwsCoreDesktopSettings awsCoreDesktopSettings,
            CapacityProvider cp) {
        // The SDK handler uses the capacity provider's own region, id and key, so the bundle and
        // directory are looked up in that provider's account.
        AwsSdkHandler aws = AwsSdkHandler.getAwsSdkHandler(
                new WorkspacesClientSettings(cp.getRegion(), cp.getProviderId(), cp.getProviderKey()));
        try {
            // The bundle is checked before the directory, so when both are wrong only the missing
            // bundle is reported.
            AwsBundle awsBundle = aws.getBundleById(awsCoreDesktopSettings.getBundleId());
            if (awsBundle == null) {
                throw new EntityNotFoundException("inventory.bundle_id.find.error", null, awsCoreDesktopSettings.getBundleId());
            }
            AwsDirectory awsDirectory = aws.getDirectoryById(awsCoreDesktopSettings.getDirectoryId());
            if (awsDirectory == null) {
                throw new EntityNotFoundException("inventory.directory_id.find.error", null, awsCoreDesktopSettings.getDirectoryId());
            }
        } catch (WorkSpacesException we) {
            LOGGER.error(we.getMessage());
            // A WorkSpaces ValidationException, such as a malformed id, is reported as "not found"
            // without saying which id failed. Any other service error becomes an unexpected server
            // error.
            if(we.awsErrorDetails().errorCode().equals("ValidationException")) {
                throw new EntityNotFoundException("inventory.bundle_id.directory_id.find.error", null, null);
            }
            else {
                throw new UnexpectedServerException("inventory.bundle_id.directory_id.read.unexpected.error", null);
            }
        }
    }
    
    private void handleAwsWorkspacePowerPolicyForCreate(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode,
            List<DesktopPoolCreateSpecV6.AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules,
            DALObjectStore.DALPartialObject serverPO) {
        // Same MANUAL-only rule as the update path, but without the serverPO null check, so the
        // caller must supply a server partial object.
        if (DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(runningMode)) {
            Map<String, String> scheduleMap = new HashMap<>();
            if (awsCoreWorkspaceSchedules != null) {
                for (DesktopPoolCreateSpecV6.AwsCoreWorkspaceSchedule schedule : awsCoreWorkspaceSchedules) {
                    populateScheduleMapForCreate(schedule, scheduleMap);
                }
            }
            serverPO.set(DesktopPoolEntityDefinition.POWER_SCHEDULE, scheduleMap);
        }
    }

    /**
     * Same formatting and keying as populateScheduleMapForUpdate, but for the create spec's
     * schedule type.
     */
    private void populateScheduleMapForCreate(DesktopPoolCreateSpecV6.AwsCoreWorkspaceSchedule schedule,
            Map<String, String> scheduleMap) {
        String days = String.join(",", schedule.getDaysOfTheWeek());
        String scheduleDetails = days + SEPARATOR + schedule.getTimezone() + SEPARATOR + schedule.getResumeTime() + SEPARATOR + schedule.getSuspendTime();
        schedule.getDaysOfTheWeek().forEach(day ->scheduleMap.put(schedule.getName(), scheduleDetails));
    }
    
    private boolean isAWSCoreSource(DesktopPoolEnums.DesktopPoolSource source) {
        return DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source;
    }
    
    /**
     * AWS_CORE is the only source treated as capacity-provider backed; the create and update hooks
     * both branch on this check.
     */
    private boolean isCapacityProviderSource(DesktopPoolEnums.DesktopPoolSource source) {
        return isAWSCoreSource(source);
    }
}
