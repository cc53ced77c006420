/*
 * Adds checks and stored attributes to the create and update flows for desktop pools, on top of
 * the V7 write operation. Each overridden hook calls its super version first and then adds its own
 * steps. The preprocess hooks reject a payload when the capacity provider ID is missing, the AWS
 * workspace limit would be exceeded, an RDS pool names a UEM server or the UEM server is unknown.
 * The postprocess hooks write the UEM server DN, the Entra SSO flag, a pending compute profile and
 * the idle timeout into the server partial object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamUEMServerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.UEMServer;
import com.solbevo.vdi.aws.sdk.exception.AwsSdkException;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV7;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.List;
import java.util.Optional;

/**
 * The type parameters bind the create spec, update spec and pool info to at least the V8, V7 and
 * V12 models, so the hooks can call getters such as getAwsCoreDesktopSettings and getUemServerId
 * on them.
 */
@SuppressWarnings("java:S119")
public class DesktopPoolWriteOperationV8<T extends DesktopPoolCreateSpecV8, S extends DesktopPoolUpdateSpecV7, U extends DesktopPoolInfoV12> extends DesktopPoolWriteOperationV7<T, S, U> {

    /**
     * Held for the UEM server lookup in validateDesktopPoolForUEMConfiguration.
     */
    private final VDIContext vdiContext;

    private static final Logger log = Logger.getLogger(DesktopPoolWriteOperationV8.class);

    public DesktopPoolWriteOperationV8(final DefaultDALContext defaultDALContext, final RestEventLogger eventLogger, final DesktopPoolHelper desktopPoolHelper, final PermissionHelper permissionHelper, final DesktopPoolValidationHelper desktopPoolValidationHelper, final InventoryValidationHelper inventoryValidationHelper, final DesktopPoolInitHelper desktopPoolInitHelper, final InventoryHelper inventoryHelper, final LicenseHelper licenseHelper, final GlobalAssignmentHelper globalAssignmentHelper, final SettingsHelper settingsHelper, final DesktopPoolMachineHelper desktopPoolMachineHelper, final PersistentDiskHelper persistentDiskHelper, final VDIContext vdiContext) {
        super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
        this.vdiContext = vdiContext;
    }

    /**
     * For AWS core pools this expects getAwsCoreDesktopSettings to be present, since its fields
     * are read without a null check.
     */
    @Override
    protected void postprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // Power management for manual running mode
        if (isCapacityProviderSource(desktopPoolCreateSpec.getSource())) {
            // Only a MANUAL running mode with a timeout policy leads to IDLE_TIMEOUT_MINUTES being
            // set; other modes leave that attribute untouched.
            handleAwsWorkspacePowerPolicyForCreate(desktopPoolCreateSpec.getAwsCoreDesktopSettings().getRunningMode(), desktopPoolCreateSpec.getAwsCoreDesktopSettings().getIdleSessionTimeout(), desktopPoolCreateSpec.getAwsCoreDesktopSettings().getIdleSessionTimeoutPolicy(), serverPO);
        }
        // A null pool type counts as non-RDS here. With no UEM server ID, getUemServerDN returns
        // null and null is what gets set.
        if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            // Set UEM server DN if enabled
            serverPO.set(DesktopPoolEntityDefinition.UEM_SERVER_DN, getUemServerDN(desktopPoolCreateSpec.getUemServerId()));
            serverPO.set(DesktopPoolEntityDefinition.ENTRA_SSO_ENABLED, desktopPoolCreateSpec.isEntraSsoEnabled());
        }

        if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            // The pending profile is written only when vGPU is enabled, a vGPU profile is named
            // and provisioning settings exist; for example 4 CPUs, 8192 MB RAM, 2 cores per socket
            // and a named profile become one ComputeProfileEntity holding those four values.
            final DesktopPoolCreateSpecV2.DesktopPoolProvisioningSettingsV2 provisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
            final DesktopPoolCreateSpecV8.DesktopPoolDisplayProtocolSettingsV3 displayProtocolSettings = desktopPoolCreateSpec.getDisplayProtocolSettings();
            // Spec for compute profile enabled. This still doesn't represent the final persisted compute profile object, so considering it as pending at this stage.
            if (displayProtocolSettings != null) {
                if (displayProtocolSettings.isGridVgpusEnabled() && displayProtocolSettings.getVgpuGridProfile() != null && provisioningSettings != null) {
                    serverPO.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE,
                            new ComputeProfileEntity(provisioningSettings.getComputeProfileNumCpus(), provisioningSettings.getComputeProfileRamMb(), provisioningSettings.getComputeProfileNumCoresPerSocket(), displayProtocolSettings.getVgpuGridProfile()));
                }
            }
        }
    }

    @Override
    protected void preprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, U oldInfo) {
        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);

        // The source falls back to the stored one when the update spec omits it, so an update that
        // leaves the source out is still checked as an AWS core pool.
        final DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource() == null ? oldInfo.getSource() : desktopPoolUpdateSpec.getSource();
        if (isCapacityProviderSource(source)) {
            // The capacity provider ID comes from the stored pool, not the update spec; a stored
            // pool without one fails here before any AWS call.
            final String capacityProviderId = oldInfo.getCapacityProviderId();
            if (capacityProviderId == null || capacityProviderId.isBlank()) {
                throw new BadPayloadException("attr.inventory.capacity_provider_id.null", null);
            }
            validateAwsWorkspaceLimit(desktopPoolUpdateSpec, oldInfo, capacityProviderId);
        }

        if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            if (desktopPoolUpdateSpec.getUemServerId() != null) {
                throw new BadPayloadException("inventory.desktop-pool.uem-server.unsupported.error", null);
            }
        } else {
            // Assignment and source come from the stored pool while the UEM server ID comes from
            // the request, so an RDS-sourced pool rejects any new UEM server.
            validateDesktopPoolForUEMConfiguration(oldInfo.getUserAssignment(), oldInfo.getSource(), desktopPoolUpdateSpec.getUemServerId(), desktopPoolUpdateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        }
    }

    /**
     * Protected so a subclass can supply another handler; the region, provider ID and key all come
     * from the validated capacity provider.
     */
    protected AwsSdkHandler createAwsSdkHandler(final CapacityProvider capacityProvider) {
        return AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(), capacityProvider.getProviderKey()));
    }

    protected void validateAwsWorkspaceLimit(T desktopPoolCreateSpec, final String capacityProviderId) {
        final CapacityProvider capacityProvider = validateCapacityProvider(capacityProviderId, desktopPoolCreateSpec.getSource());
        final AwsSdkHandler awsSdkHandler = createAwsSdkHandler(capacityProvider);
        // A missing spec, missing pattern naming settings or a null maximum all give 0, which
        // skips the AWS call; a maximum of 5 asks AWS whether 5 more workspaces can be created.
        final int requested = Optional.ofNullable(desktopPoolCreateSpec).map(DesktopPoolCreateSpec::getPatternNamingSettings).map(p -> p.getMaxNumberOfMachines()).orElse(0);
        validateAwsWorkspaceLimitInternal(requested, awsSdkHandler, capacityProvider.getRegion());
    }

    /**
     * The capacity provider is checked against the stored source, not the one in the update spec.
     * Only the machines added over the stored count need new workspaces.
     */
    protected void validateAwsWorkspaceLimit(S desktopPoolUpdateSpec, final U oldSpec, final String capacityProviderId) {
        // validateCapacityProvider comes from the superclass and returns the provider whose region
        // and credentials are used below.
        final CapacityProvider capacityProvider = validateCapacityProvider(capacityProviderId, oldSpec.getSource());
        final AwsSdkHandler awsSdkHandler = createAwsSdkHandler(capacityProvider);
        // Stored maximum 10 and requested 15 give 5, so AWS is asked for 5 more; a requested 8
        // gives -2, and a request without pattern naming settings gives 0 - 10 = -10, and both of
        // those skip the check.
        final int requested = Optional.ofNullable(desktopPoolUpdateSpec).map(DesktopPoolUpdateSpec::getPatternNamingSettings).map(p -> p.getMaxNumberOfMachines()).orElse(0)
                - Optional.ofNullable(oldSpec.getPatternNamingSettings()).map(p -> p.getMaxNumberOfMachines()).orElse(0);
        validateAwsWorkspaceLimitInternal(requested, awsSdkHandler, capacityProvider.getRegion());
    }

    private void validateAwsWorkspaceLimitInternal(final int requested, final AwsSdkHandler awsSdkHandler, final String region) {
        // A count of zero or less returns at once without contacting AWS.
        if (requested <= 0) {
            return;
        }
        try {
            // A false answer is reported as a payload error; SDK failures are logged and become a
            // server error, so callers never see AwsSdkException.
            if (!awsSdkHandler.canCreateAdditionalWorkspaces(requested, region)) {
                throw new BadPayloadException("inventory.aws.workspaces.limit.exceeded.error", null);
            }
        } catch (final AwsSdkException e) {
            log.error("Error validating AWS Workspace limit", e);
            throw new UnexpectedServerException("inventory.aws.workspaces.limit.validation.error", null);
        }
    }

    @Override
    protected void preprocessForCreateDesktopPool(T desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // Order of checks: V7 checks, then capacity provider and AWS limit, then UEM; the first
        // failure stops the rest.
        super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

        if (isCapacityProviderSource(desktopPoolCreateSpec.getSource())) {
            final String capacityProviderId = desktopPoolCreateSpec.getCapacityProviderId();
            if (capacityProviderId == null || capacityProviderId.isBlank()) {
                throw new BadPayloadException("attr.inventory.capacity_provider_id.null", null);
            }
            validateAwsWorkspaceLimit(desktopPoolCreateSpec, capacityProviderId);
        }

        // An RDS pool carrying any UEM server ID is rejected outright; all other types, including
        // a null type, go through the full UEM check, which reads getSessionSettings without a
        // null check.
        if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            if (desktopPoolCreateSpec.getUemServerId() != null) {
                throw new BadPayloadException("inventory.desktop-pool.uem-server.unsupported.error", null);
            }
        } else {
            validateDesktopPoolForUEMConfiguration(desktopPoolCreateSpec.getUserAssignment(), desktopPoolCreateSpec.getSource(), desktopPoolCreateSpec.getUemServerId(), desktopPoolCreateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        }
    }

    @Override
    protected void postprocessForUpdateDesktopPool(S desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
        // Power management settings for manual running mode
        if (isCapacityProviderSource(desktopPoolUpdateSpec.getSource()) && desktopPoolUpdateSpec.getAwsCoreDesktopSettings() != null) {
            // Even though this update spec *shouldn't* be null, adding a null check
            // to be paranoid in case there are paths through which this can be null.
            handleAwsWorkspacePowerPolicyForUpdate(desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getRunningMode(), desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getIdleSessionTimeout(), desktopPoolUpdateSpec.getAwsCoreDesktopSettings().getIdleSessionTimeoutPolicy(), serverPO);
        }
        // A null type counts as non-RDS, so an update without a type still rewrites the UEM server
        // DN and SSO flag; a null UEM server ID stores a null DN.
        if (desktopPoolUpdateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            // Set UEM server DN and SSO if enabled
            serverPO.set(DesktopPoolEntityDefinition.UEM_SERVER_DN, getUemServerDN(desktopPoolUpdateSpec.getUemServerId()));
            serverPO.set(DesktopPoolEntityDefinition.ENTRA_SSO_ENABLED, desktopPoolUpdateSpec.isEntraSsoEnabled());
        }
    }

    @Override
    protected List<String> getUpdateEventFieldNames() {
        // Appends to the list the parent returns, so that list has to be modifiable; this adds
        // uemServerId to the fields reported in update events.
        final List<String> additionalEventFieldNames = super.getUpdateEventFieldNames();
        additionalEventFieldNames.add("uemServerId");
        return additionalEventFieldNames;
    }

    /**
     * Does nothing when no UEM server ID is given. Otherwise the ID must resolve to a stored
     * UEMServer, or EntityNotFoundException is thrown; a directory error becomes
     * UnexpectedServerException.
     */
    private void validateDesktopPoolForUEMConfiguration(final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, final DesktopPoolEnums.DesktopPoolSource source, final String uemServerId, final DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff) {
        // Validate UEM server when an ID is specified
        if (uemServerId != null) {
            try {
                final UEMServer uemServer = (UEMServer) AdamUEMServerManager.getInstance().getById(vdiContext, uemServerId);
                if (uemServer == null) {
                    throw new EntityNotFoundException("config.uem-server.find.error", null, uemServerId);
                }
            } catch (final ADAMServerException e) {
                throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null);
            }
            // The source check runs after the lookup, so an unknown ID on an RDS-sourced pool is
            // reported as not found rather than unsupported.
            if (source == DesktopPoolEnums.DesktopPoolSource.RDS) {
                throw new BadPayloadException("inventory.desktop-pool.uem-server.unsupported.error", null);
            }
        }
    }

    private String getUemServerDN(final String uemServerId) {
        if (uemServerId == null) {
            return null;
        }
        // Maps an ID to its LDAP DN through the UEM server store factory.
        return LocalLDAPObjectStoreFactories.UEM_SERVER.getDN(uemServerId);
    }

    private void handleAwsWorkspacePowerPolicyForUpdate(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode, Integer idleTimeoutMinutes, InventoryEnums.EmptySessionTimeoutPolicy idleTimeoutPolicy, DALObjectStore.DALPartialObject serverPO) {
        // Power management settings for manual running mode
        if (DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(runningMode) && idleTimeoutPolicy != null) {
            final int idleTimeOut = getIdleTimeout(idleTimeoutPolicy, idleTimeoutMinutes);
            serverPO.set(DesktopPoolEntityDefinition.IDLE_TIMEOUT_MINUTES, idleTimeOut);
        }
    }

    protected boolean isAWSCoreSource(DesktopPoolEnums.DesktopPoolSource source) {
        return DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source;
    }

    /**
     * Only AWS_CORE counts as a capacity provider source here; being protected, a subclass can
     * widen the set.
     */
    protected boolean isCapacityProviderSource(DesktopPoolEnums.DesktopPoolSource source) {
        return isAWSCoreSource(source);
    }

    private void handleAwsWorkspacePowerPolicyForCreate(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode, Integer idleTimeoutMinutes, InventoryEnums.EmptySessionTimeoutPolicy idleTimeoutPolicy, DALObjectStore.DALPartialObject serverPO) {
        // Power management settings for manual running mode
        if (DesktopPoolEnums.AWSCoreWorkspaceRunningMode.MANUAL.equals(runningMode) && idleTimeoutPolicy != null) {
            final int idleTimeOut = getIdleTimeout(idleTimeoutPolicy, idleTimeoutMinutes);
            serverPO.set(DesktopPoolEntityDefinition.IDLE_TIMEOUT_MINUTES, idleTimeOut);
        }
    }

    private int getIdleTimeout(InventoryEnums.EmptySessionTimeoutPolicy idleTimeoutPolicy, Integer idleTimeoutMinutes) {
        // AFTER multiplies the minutes by 60, so 15 gives 900; AFTER with no minutes, and every
        // other policy, give 0.
        return switch (idleTimeoutPolicy) {
            case AFTER -> idleTimeoutMinutes != null ? idleTimeoutMinutes * 60 : 0;
            default -> 0;
        };
    }
}
