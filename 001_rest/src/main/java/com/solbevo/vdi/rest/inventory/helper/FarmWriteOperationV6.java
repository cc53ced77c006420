package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.aws.sdk.exception.AwsSdkException;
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
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;

/**
 * Adds AWS WorkSpaces checks to farm create and update; for AWS_CORE farms the capacity provider
 * must exist and the requested RDS server count must fit the WorkSpaces limit before anything is
 * stored.
 */
public class FarmWriteOperationV6<C extends FarmCreateSpecV6, U extends FarmUpdateSpecV5, I extends FarmInfoV8>
    extends
        FarmWriteOperationV5<C, U, I> {
    private static final Logger LOGGER = Logger.getLogger(FarmWriteOperationV6.class);

    public FarmWriteOperationV6(DefaultDALContext defaultDALContext, VDIContext vdiContext, FarmHelper farmPoolHelper,
        InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger,
        FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper, LicenseHelper licenseHelper,
        InventoryValidationHelper inventoryValidationHelper, ApplicationPoolUtil applicationPoolUtil,
        GlobalAssignmentHelper globalAssignmentHelper) {
        super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
            farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil,
            globalAssignmentHelper);
    }

    /**
     * Creates and returns an instance of {@link AwsSdkHandler} using the specified {@link CapacityProvider}.
     *
     * @param capacityProvider the {@link CapacityProvider} to use for configuring the AWS SDK handler.
     * @return the {@link AwsSdkHandler} instance configured with the given capacity provider.
     */
    protected AwsSdkHandler createAwsSdkHandler(CapacityProvider capacityProvider) {
        return getAwsSdkHandler(capacityProvider);
    }

    @Override
    protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForCreateFarm(farmCreateSpec, po);

        // Only AWS_CORE farms touch the capacity provider and AWS; the superclass checks run first
        // for every source.
        if (this.isAwsSource(farmCreateSpec)) {
            String capacityProviderId = farmCreateSpec.getAutomatedFarmSettings().getCapacityProviderId();
            // Throws EntityNotFoundException when the GUID resolves to nothing, so the later AWS
            // calls always receive a non-null provider.
            CapacityProvider capacityProvider = this.validateCapacityProvider(capacityProviderId);
            this.validateAwsWorkspaceLimit(farmCreateSpec, capacityProvider);
            // Bundle and directory are checked only when AWS core settings are present; without
            // them, only the capacity provider and the limit are checked.
            if (farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings() != null) {
                validateAwsCoreFarmSettings(farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings(),
                    capacityProvider);
            }
        }
    }

    /**
     * Validates whether the AWS WorkSpaces limit allows the farm to be updated.
     *
     * <p>This method uses the AWS WorkSpaces handler of the given capacity provider to check whether
     * the RDS servers that {@code farmUpdateSpec} adds over the stored farm's maximum can be created.
     *
     * @param farmUpdateSpec     the update details for the farm (containing settings for RDS servers)
     * @param capacityProviderId the capacity provider
     * @param oldInfo            the stored farm, whose RDS server count already has its workspaces
     * @throws BadPayloadException            if the number of requested RDS servers exceeds the AWS WorkSpaces limit
     * @throws UnexpectedServerException      if an error occurs while fetching AWS WorkSpaces limits
     */
    protected void validateAwsWorkspaceLimit(U farmUpdateSpec, CapacityProvider capacityProviderId, I oldInfo) {
        AwsSdkHandler awsSdkHandler = this.createAwsSdkHandler(capacityProviderId);
        // Stays 0 when the spec, automated settings or naming pattern is missing, and 0 skips the
        // AWS limit call.
        int requested = 0;
        if (farmUpdateSpec != null) {
            FarmUpdateSpecV5.FarmAutomatedSettingsV5 auto = farmUpdateSpec.getAutomatedFarmSettings();
            if (auto != null) {
                FarmUpdateSpec.FarmRDSServersPatternNamingSettings pattern = auto.getPatternNamingSettings();
                if (pattern != null) {
                    // Only the servers added over the stored count need new workspaces.
                    final var oldPattern = oldInfo.getAutomatedFarmSettings().getPatternNamingSettings();
                    requested = pattern.getMaxNumberOfRdsServers() - (oldPattern != null ? oldPattern.getMaxNumberOfRdsServers() : 0);
                }
            }
        }
        this.validateAwsWorkspaceLimitInternal(requested, awsSdkHandler, capacityProviderId.getRegion());
    }

    /**
     * Validates whether the AWS WorkSpaces limit allows the farm to be created.
     *
     * <p>This method uses the AWS WorkSpaces handler of the given capacity provider to check whether
     * the maximum number of RDS servers specified in {@code farmCreateSpec} can be created.
     *
     * @param farmCreateSpec     the create details for the farm (containing settings for RDS servers)
     * @param capacityProviderId the capacity provider
     * @throws BadPayloadException            if the number of requested RDS servers exceeds the AWS WorkSpaces limit
     * @throws UnexpectedServerException      if an error occurs while fetching AWS WorkSpaces limits
     */
    protected void validateAwsWorkspaceLimit(C farmCreateSpec, CapacityProvider capacityProviderId) {
        AwsSdkHandler awsSdkHandler = this.createAwsSdkHandler(capacityProviderId);
        // Stays 0 when any level of the spec is null, and 0 makes the internal check return
        // without calling AWS.
        int requested = 0;
        if (farmCreateSpec != null) {
            FarmCreateSpecV6.FarmAutomatedSettingsV6 auto = farmCreateSpec.getAutomatedFarmSettings();
            if (auto != null) {
                FarmCreateSpec.FarmRDSServersPatternNamingSettings pattern = auto.getPatternNamingSettings();
                if (pattern != null) {
                    requested = pattern.getMaxNumberOfRdsServers();
                }
            }
        }
        this.validateAwsWorkspaceLimitInternal(requested, awsSdkHandler, capacityProviderId.getRegion());
    }

    /**
     * Internal helper to validate the requested number of RDS servers against the AWS WorkSpaces service limit.
     *
     * @param requested    the number of RDS servers requested
     * @param awsSdkHandler the AWS SDK handler to fetch service limits
     * @param region       the region to check against
     * @throws BadPayloadException       if {@code requested} exceeds the allowed AWS limit
     * @throws UnexpectedServerException if an error occurs while retrieving the limit
     */
    private void validateAwsWorkspaceLimitInternal(int requested, AwsSdkHandler awsSdkHandler, String region) {
        // Zero or negative counts ask for no new WorkSpaces, so no remote call is made.
        if (requested <= 0) {
            return;
        }
        try {
            // The count is checked against the provider's region; an update asks only about its
            // growth, so updating a farm from 10 to 12 servers asks about 2.
            if (!awsSdkHandler.canCreateAdditionalWorkspaces(requested, region)) {
                throw new BadPayloadException("inventory.aws.workspaces.limit.exceeded.error", null);
            }
        } catch (AwsSdkException ex) {
            // SDK failures become a server error, not a payload error, since the request itself
            // may be valid.
            throw new UnexpectedServerException("inventory.aws.workspaces.limit.validation.error", null);
        }
    }

    @Override
    protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreateFarm(farmCreateSpec, po);
        if (this.isAwsSource(farmCreateSpec)) {
            // AWS core settings are stored only when present, as in preProcessForCreateFarm.
            po.set(FarmEntityDefinition.CAPACITY_PROVIDER_ID,
                farmCreateSpec.getAutomatedFarmSettings().getCapacityProviderId());
            if (farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings() != null) {
                po.set(FarmEntityDefinition.BUNDLE,
                    farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings().getBundleId());
                po.set(FarmEntityDefinition.DIRECTORY,
                    farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings().getDirectoryId());
                // Stores the enum constant name of the running mode.
                po.set(FarmEntityDefinition.WORKSPACE_RUNNING_MODE_STORED,
                    farmCreateSpec.getAutomatedFarmSettings().getAwsCoreFarmSettings()
                        .getRunningMode()
                        .name());
            }
            farmCreateSpec.getAutomatedFarmSettings();
        }
    }

    protected boolean isAwsSource(C farmCreateSpec) {
        return farmCreateSpec.getSource() == FarmEnums.FarmSource.AWS_CORE;
    }

    /**
     * Updates are judged by the stored farm's source, because an update spec does not change it.
     */
    private boolean isAwsSource(I oldInfo) {
        return oldInfo.getSource() == FarmEnums.FarmSource.AWS_CORE;

    }

    @Override
    protected void preProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
        DALObjectStore.DALPartialObject oldPo, I oldInfo) {
        super.preProcessForUpdateFarm(farmUpdateSpec, po, oldPo, oldInfo);
        if (isAwsSource(oldInfo)) {
            // The capacity provider comes from the stored farm, since an update cannot change it.
            String capacityProviderId = oldInfo.getAutomatedFarmSettings().getCapacityProviderId();
            CapacityProvider capacityProvider = validateCapacityProvider(capacityProviderId);
            validateAwsWorkspaceLimit(farmUpdateSpec, capacityProvider, oldInfo);
        }
    }

    @Override
    protected void postProcessForUpdateFarm(U farmUpdateSpec, DALObjectStore.DALPartialObject po,
        DALObjectStore.DALPartialObject oldPo) {
        super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);
    }

    private CapacityProvider validateCapacityProvider(String capacityProviderId) {
        try {
            CapacityProvider capacityProvider =
                AdamCapacityProviderManager.getInstance().getByObjectGuid(vdiContext, capacityProviderId);
            // A missing provider is a client error (not found), while a directory read failure
            // below is a server error.
            if (null == capacityProvider) {
                LOGGER.debug("No such capacity provider {} ", capacityProviderId);
                throw new EntityNotFoundException("inventory.capacity_provider_id.find.error", null,
                    capacityProviderId);
            }

            return capacityProvider;
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("inventory.capacity-provider.read.unexpected.error", null);
        }
    }

    private void validateAwsCoreFarmSettings(FarmCreateSpecV6.AwsCoreFarmSettings awsCoreDesktopSettings,
        CapacityProvider capacityProvider) {
        AwsSdkHandler awsSdkHandler = getAwsSdkHandler(capacityProvider);
        try {
            // The bundle is checked before the directory, so a request with both IDs wrong reports
            // only the bundle.
            AwsBundle awsBundle = awsSdkHandler.getBundleById(awsCoreDesktopSettings.getBundleId());
            if (awsBundle == null) {
                throw new EntityNotFoundException("inventory.bundle_id.find.error", null,
                    awsCoreDesktopSettings.getBundleId());
            }
            AwsDirectory awsDirectory = awsSdkHandler.getDirectoryById(awsCoreDesktopSettings.getDirectoryId());
            if (awsDirectory == null) {
                throw new EntityNotFoundException("inventory.directory_id.find.error", null,
                    awsCoreDesktopSettings.getDirectoryId());
            }
        } catch (WorkSpacesException we) {
            LOGGER.error(we.getMessage());
            LOGGER.debug(we);

            // AWS answers a malformed ID with ValidationException; that is treated as not found
            // for bundle or directory together, as the exception does not say which. Other codes
            // become a server error.
            if (we.awsErrorDetails().errorCode().equals("ValidationException")) {
                throw new EntityNotFoundException("inventory.bundle_id.directory_id.find.error", null, null);
            } else {
                throw new UnexpectedServerException("inventory.bundle_id.directory_id.read.unexpected.error",
                    null);
            }
        }
    }

    /**
     * Retrieves the AWS SDK handler for the region and credentials of the given capacity provider.
     *
     * @param capacityProvider the capacity provider supplying region and credentials
     * @return the AWS SDK handler
     */
    private AwsSdkHandler getAwsSdkHandler(CapacityProvider capacityProvider) {
        // A handler is built from the provider's region, ID and key on every call; nothing is
        // cached here.
        AwsSdkHandler awsSdkHandler = AwsSdkHandler.getAwsSdkHandler(
            new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(),
                capacityProvider.getProviderKey()));
        return awsSdkHandler;
    }
}
