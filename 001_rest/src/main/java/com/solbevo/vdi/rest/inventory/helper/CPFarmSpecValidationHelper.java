package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.external.helper.VirtualMachineHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton bean whose fields are all final and set in the constructor, so validations
 * carry no state from one request to the next; the only per-call state is the name set built
 * inside validateSpecifiedNames.
 */
@Component
public class CPFarmSpecValidationHelper {
    /**
     * Provider type compared case-insensitively in validateDiskType; farms on a provider of this
     * type must use linked-clone disks.
     */
    private static final String PRISM = "PRISM";
    /**
     * Payload field names passed as message arguments, so error texts can name the offending
     * attribute exactly as the client sent it.
     */
    private static final String USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING = "use_custom_script_for_load_balancing";
    private static final String SYSPREP_CUSTOMIZATION_SPEC_ID = "sysprep_customization_spec_id";
    private static final String CUSTOMIZATION_TYPE = "customization_type";
    private static final String WINDOWS_OS_KEYWORD = "windows";
    /**
     * Both limits are compared with the UTF-8 byte length of a name, not its character count; the
     * Windows limit is also used when the image OS is unknown or null.
     */
    private static final int WINDOWS_VM_NAME_MAX_LENGTH = 15;
    private static final int NON_WINDOWS_VM_NAME_MAX_LENGTH = 60;
    private final LicenseHelper licenseHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    private final FarmValidationHelper farmValidationHelper;
    /**
     * Farm entity store, used only by the duplicate-name check on create.
     */
    private final DALObjectStore farmStore;
    private static final String AUTOMATED_FARM_SETTINGS = "automated_farm_settings";
    private final ApplicationPoolUtil applicationPoolUtil;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final PermissionHelper permissionHelper;
    private static final String CAPACITY_PROVIDER_ID = "capacity_provider_id";

    private final VirtualMachineHelper virtualMachineHelper;
    /**
     * VM entity store, used both to find existing machines with a given display name and to count
     * the machines that belong to a farm.
     */
    private final DALObjectStore vmObjectStore;
    private final CPResourceValidationHelper cpResourceValidationHelper;

    /**
     * Resolves the farm and VM object stores once from the DAL context; the other collaborators
     * are only stored for later delegation.
     */
    @Autowired
    public CPFarmSpecValidationHelper(DefaultDALContext defaultDALContext, LicenseHelper licenseHelper, InventoryValidationHelper inventoryValidationHelper, FarmValidationHelper farmValidationHelper, ApplicationPoolUtil applicationPoolUtil, PermissionHelper permissionHelper, GlobalAssignmentHelper globalAssignmentHelper, VirtualMachineHelper virtualMachineHelper, CPResourceValidationHelper cpResourceValidationHelper) {
        this.licenseHelper = licenseHelper;
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.farmValidationHelper = farmValidationHelper;
        this.virtualMachineHelper = virtualMachineHelper;
        this.cpResourceValidationHelper = cpResourceValidationHelper;
        this.farmStore = CPFarmEntityDefinition.FARM_ENTITY.getObjectStore(defaultDALContext);
        this.applicationPoolUtil = applicationPoolUtil;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.permissionHelper = permissionHelper;
        this.vmObjectStore = VirtualMachineEntityDefinition.VM_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Entry point for create requests: shared settings are checked first, then the farm type picks
     * the manual or automated rules, so shared errors such as a duplicate name are reported before
     * any type-specific error.
     */
    public <T extends CPFarmCreateSpec> void validateFarmSpec(T spec) {

        validateCreateFarmBasicSettings(spec);

        // Only MANUAL counts as manual; a null type or any other value follows the automated path
        // and its license check.
        if(isManualFarm(spec.getType())) {
            validateCreateManualFarmSettings(spec);
        } else {
            validateCreateAutomatedFarmSettings(spec);
        }
    }

    /**
     * Runs the checks common to both farm types in a fixed order: load balancer, session timeouts,
     * access group, disk type, then name uniqueness, so the first failure in that order is the one
     * reported.
     */
    private void validateCreateFarmBasicSettings(CPFarmCreateSpec spec) {
        validateCommonRDSHLoadBalancerSettings(spec);
        validateFarmSessionSettings(spec);
        validateAccessGroup(spec.getAccessGroupId());
        // The disk type depends on the capacity provider, which only the automated settings carry,
        // so it is checked only when those settings are present.
        if (spec.getAutomatedFarmSettings() != null) {
            CapacityProvider capacityProvider = inventoryValidationHelper.getCapacityProvider(spec.getAutomatedFarmSettings().getCapacityProviderId());
            validateDiskType(capacityProvider.getProviderType(), spec.getDiskType());
        }
        // Uniqueness is checked against the farm store, after the capacity provider has been
        // looked up for the disk type check.
        farmValidationHelper.validateForDuplicateName(spec.getName(), farmStore);
    }

    /**
     * Rejects any disk type other than LINKED_CLONE, including a null disk type, when the provider
     * type equals PRISM ignoring case; for other provider types every disk type passes. For
     * example, provider type "prism" with a null disk type throws, because
     * LINKED_CLONE.equals(null) is false.
     */
    private void validateDiskType(String poolSource, FarmEnums.DiskType diskType) {
        if(!FarmEnums.DiskType.LINKED_CLONE.equals(diskType) && PRISM.equalsIgnoreCase(poolSource)) {
            throw new BadPayloadException("inventory.disk_type.invalid.for.capacity.provider.error", new Object[]{"disk_type",
            poolSource});
        }
    }

    /**
     * Automated create chain: license, capacity provider id, naming, max sessions, customization,
     * then capacity-provider resources; each step throws on failure, so later steps run only when
     * the earlier ones pass.
     */
    private void validateCreateAutomatedFarmSettings(CPFarmCreateSpec cpFarmCreateSpec) {

        // A missing instant-clone license is reported as a permission failure rather than a bad
        // payload.
        if(!this.isManualFarm(cpFarmCreateSpec.getType()) && !licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.INSTANT_CLONE)) {
            throw new InsufficientPermissionException("inventory.farm.instant.clone.license.unsupported.error", null);
        }
        // The capacity provider id is required here because the naming and resource steps below
        // use it to look up the image OS, the resource pool and the networks.
        if (cpFarmCreateSpec.getAutomatedFarmSettings().getCapacityProviderId() == null) {
            throw new BadPayloadException("attr.inventory.capacity_provider_id.null",
                    new Object[]{CAPACITY_PROVIDER_ID});
        }
        if(cpFarmCreateSpec.getAutomatedFarmSettings() == null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.automated.unset.error", new Object[] {
                    AUTOMATED_FARM_SETTINGS
            });
        }


        // Naming runs before the resource checks and already asks the resource helper for the
        // image OS, so a bad image id can fail here before
        // validateCapacityProviderResourceSettings runs.
        validateNamingSettingsForCreate(cpFarmCreateSpec);

        // The max-session rule comes from FarmValidationHelper here, while the update path uses
        // this class's own validateFarmMaxSessionsData.
        farmValidationHelper.validateFarmMaxSessionsData(cpFarmCreateSpec.getMaxSessionType(),
                                                         cpFarmCreateSpec.getMaxSessions());

        validateCustomizationSettings(cpFarmCreateSpec);

        validateCapacityProviderResourceSettings(cpFarmCreateSpec);
    }

    /**
     * Create variant: when no load balancer settings are sent, nothing is checked, even if the
     * custom script flag is set.
     */
    private void validateCommonRDSHLoadBalancerSettings(CPFarmCreateSpec cpFarmCreateSpec) {
        CPFarmCreateSpec.RDSHLoadBalancerSettings lbSettings = cpFarmCreateSpec.getLoadBalancerSettings();
        if (lbSettings != null) {
            validateCommonRDSHLoadBalancerSettings(lbSettings.getCpuThreshold(),
                                                   lbSettings.getMemoryThreshold(),
                                                   lbSettings.getDiskQueueLengthThreshold(),
                                                   lbSettings.getDiskReadLatencyThreshold(),
                                                   lbSettings.getDiskWriteLatencyThreshold(),
                                                   lbSettings.getIncludeSessionCount(),
                                                   cpFarmCreateSpec.isUseCustomScriptForLoadBalancing());
        }
    }

    /**
     * Update variant: the settings come through getLoadBalancerSettings, which first enforces that
     * an explicit false custom-script flag is paired with load balancer settings.
     */
    private void validateCommonRDSHLoadBalancerSettings(CPFarmUpdateSpec cpFarmUpdateSpec) {
        CPFarmUpdateSpec.RDSHLoadBalancerSettings lbSettings = getLoadBalancerSettings(cpFarmUpdateSpec);
        if (lbSettings != null) {
            validateCommonRDSHLoadBalancerSettings(lbSettings.getCpuThreshold(),
                                                   lbSettings.getMemoryThreshold(),
                                                   lbSettings.getDiskQueueLengthThreshold(),
                                                   lbSettings.getDiskReadLatencyThreshold(),
                                                   lbSettings.getDiskWriteLatencyThreshold(),
                                                   lbSettings.getIncludeSessionCount(),
                                                   cpFarmUpdateSpec.getUseCustomScriptForLoadBalancing());
        }
    }

    /**
     * Throws only when useCustomScriptForLoadBalancing is exactly FALSE and no settings are
     * present; a null flag with null settings returns null, and the caller then skips the
     * threshold checks.
     */
    private static CPFarmUpdateSpec.RDSHLoadBalancerSettings getLoadBalancerSettings(CPFarmUpdateSpec cpFarmUpdateSpec) {
        CPFarmUpdateSpec.RDSHLoadBalancerSettings lbSettings = cpFarmUpdateSpec.getLoadBalancerSettings();
        if (Boolean.FALSE.equals(cpFarmUpdateSpec.getUseCustomScriptForLoadBalancing()) && lbSettings == null) {
            throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.false.load_balancer_settings.unset.error",
                                          new Object[] {
                    "load_balancer_settings", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.FALSE.toString()
            });
        }
        return lbSettings;
    }

    /**
     * Shared threshold rule: when a custom script does load balancing, none of the built-in
     * thresholds may be active. Thresholds are checked in the order cpu, memory, disk queue
     * length, read latency, write latency, then session count, and the first violation is
     * reported; for example cpu 0 and memory 50 fails on memory.
     */
    private void validateCommonRDSHLoadBalancerSettings(int cpuThreshold, int memoryThreshold, int diskQueueLengthThreshold,
                                                        int diskReadLatencyThreshold, int diskWriteLatencyThreshold,
                                                        Boolean includeSessionCount, Boolean isUseCustomScriptForLoadBalancing) {

        // A null or false flag skips every check below, so any threshold value is accepted when no
        // custom script is used.
        if (Boolean.TRUE.equals(isUseCustomScriptForLoadBalancing)) {
            // Only a positive value counts as set; 0 and negative values pass.
            if (cpuThreshold > 0) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.cpu_threshold.max.error", new Object[]{
                        "cpu_threshold", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }

            if (memoryThreshold > 0) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.memory_threshold.max.error", new Object[]{
                        "memory_threshold", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }

            if (diskQueueLengthThreshold > 0) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.disk_queue_length_threshold.max.error", new Object[]{
                        "disk_queue_length_threshold", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }

            if (diskReadLatencyThreshold > 0) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.disk_read_latency_threshold.max.error", new Object[]{
                        "disk_read_latency_threshold", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }

            if (diskWriteLatencyThreshold > 0) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.disk_write_latency_threshold.max.error", new Object[]{
                        "disk_write_latency_threshold", USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }

            // Boolean.TRUE.equals treats a null includeSessionCount as not set.
            if (Boolean.TRUE.equals(includeSessionCount)) {
                throw new BadPayloadException("inventory.farm.use_custom_script_for_load_balancing.true.include_session_count.set.error", new Object[]{
                        "include_session_count", Boolean.TRUE, USER_CUSTOM_SCRIPT_FOR_LOAD_BALANCING, Boolean.TRUE
                });
            }
        }
    }
    /**
     * Session settings are optional on create; when they are absent, no timeout rule is checked.
     */
    private void validateFarmSessionSettings(CPFarmCreateSpec cpFarmCreateSpec) {

        CPFarmCreateSpec.FarmSessionSettings sessionSettings = cpFarmCreateSpec.getSessionSettings();
        if (sessionSettings != null) {
            validateDisconnectedSessionTimeout(sessionSettings);
            validateEmptySessionTimeoutTimeout(sessionSettings);
            validatePreLaunchSessionTimeout(sessionSettings);
        }
    }

    /**
     * A policy of AFTER needs a minute count; any other policy accepts a null count.
     */
    private void validateDisconnectedSessionTimeout(CPFarmCreateSpec.FarmSessionSettings sessionSettings) {
        InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy
                = sessionSettings.getDisconnectedSessionTimeoutPolicy();
        Integer disconnectedSessionTimeoutMinutes = sessionSettings.getDisconnectedSessionTimeoutMinutes();

        if (disconnectedSessionTimeoutMinutes == null
            && disconnectedSessionTimeoutPolicy == InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER) {
            throw new BadPayloadException("inventory.disconnected_session_timeout_policy.after.disconnected_session_timeout_minutes.unset.error",
                                          new Object[]{
                                                  "disconnected_session_timeout_minutes",
                                                  "disconnected_session_timeout_policy",
                                                  InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER.name()
                                          });
        }
    }

    /**
     * Only the rule that AFTER needs minutes is applied on create; the returned policy is ignored,
     * and unlike the update variant logoff_after_timeout is not required.
     */
    private void validateEmptySessionTimeoutTimeout(CPFarmCreateSpec.FarmSessionSettings sessionSettings) {
        getEmptySessionTimeoutPolicy(
                sessionSettings.getEmptySessionTimeoutPolicy(),
                sessionSettings.getEmptySessionTimeoutMinutes());
    }

    /**
     * A policy of AFTER needs a minute count for the pre-launch timeout; other policies accept
     * null.
     */
    private void validatePreLaunchSessionTimeout(CPFarmCreateSpec.FarmSessionSettings sessionSettings) {
        InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy
                = sessionSettings.getPreLaunchSessionTimeoutPolicy();
        Integer preLaunchSessionTimeoutMinutes = sessionSettings.getPreLaunchSessionTimeoutMinutes();

        if (preLaunchSessionTimeoutMinutes == null
            && preLaunchSessionTimeoutPolicy == InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER) {
            throw new BadPayloadException("inventory.pre_launch_session_timeout_policy.after.pre_launch_session_timeout_minutes.unset.error",
                                          new Object[] {
                                                  "pre_launch_session_timeout_minutes",
                                                  "pre_launch_session_timeout_policy",
                                                  InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER.name()
                                          });
        }
    }

    /**
     * Only AUTOMATED farms have their resources checked; V2 resource settings are handed whole to
     * CapacityProviderResourceValidator, while older settings are checked image first, then
     * resource pool, then networks.
     */
    private void validateCapacityProviderResourceSettings(CPFarmCreateSpec cpFarmCreateSpec) {

        if (cpFarmCreateSpec.getType() == FarmEnums.FarmType.AUTOMATED) {
            String capacityProviderId = cpFarmCreateSpec.getAutomatedFarmSettings()
                    .getCapacityProviderId();

            CPFarmCreateSpec.CapacityProviderResourceSettings cpResourceSettings = cpFarmCreateSpec.getAutomatedFarmSettings()
                    .getCapacityProviderResourceSettings();

            // Pattern-matching instanceof binds the V2 subtype so that the V2 validator receives
            // its specific fields.
            if(cpResourceSettings instanceof CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2
                    capacityProviderResourceSettingsV2) {
                CapacityProviderResourceValidator.validateForCreateFarm(capacityProviderId,
                                                                               capacityProviderResourceSettingsV2,
                                                                               cpResourceValidationHelper);
            } else {
                // The image and its snapshot are both checked against the same capacity provider.
                cpResourceValidationHelper.validateImage(capacityProviderId,
                                                         cpResourceSettings.getImageId(),
                                                         cpResourceSettings.getImageSnapshotId());

                cpResourceValidationHelper.validateResourceContainer(capacityProviderId,
                                                                     cpResourceSettings.getResourcePoolId());

                // Networks are checked against the resource pool named in the same settings, which
                // has already passed validation above.
                validateNetworkSettings(cpFarmCreateSpec.getAutomatedFarmSettings()
                                                .getCapacityProviderResourceSettings(), capacityProviderId);
            }
        }
    }

    /**
     * Pulls the network list, resource pool and parent-image flag out of the resource settings and
     * passes them to validateCreateSpecNetworkSettings.
     */
    private <T extends CPFarmCreateSpec.CapacityProviderResourceSettings> void validateNetworkSettings(
            T cpResourceSettings, String capacityProviderId) {
        List<CPFarmCreateSpec.NetworkSettings> networks = cpResourceSettings.getNetworkAttributes();
        validateCreateSpecNetworkSettings(networks, capacityProviderId, cpResourceSettings.getResourcePoolId(),
                                          cpResourceSettings.isUseParentImageNetwork());
    }

    /**
     * V2 form of the network rule: exactly one of use_parent_image_network or a non-empty network
     * list must be given, with no per-network lookup. Empty list and false throws; non-empty list
     * and true throws; empty and true, or non-empty and false, pass.
     */
    private <T extends CPFarmCreateSpecV3.NetworkSettingsV2> void validateCreateSpecNetworkSettingsV2(
            List<T> networks,
            boolean useParentImageNetwork) {
        if (networks == null || networks.isEmpty()) {
            if (!useParentImageNetwork) {
                throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error",
                                              new Object[] {
                                                      "use_parent_image_network",
                                                      "network_attributes"
                                              });
            }
        } else if(useParentImageNetwork) {
            throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error", new Object[] {
                    "use_parent_image_network", "network_attributes" });
        }
    }

    /**
     * Requires exactly one network source: the parent image network or an explicit list. A null
     * list is treated like an empty one; with a list and the flag false, each network is looked up
     * under the provider and resource pool.
     */
    private void validateCreateSpecNetworkSettings(List<CPFarmCreateSpec.NetworkSettings> networks,
                                                   String capacityProviderId,
                                                   String resourcePoolId,
                                                   boolean useParentImageNetwork) {
        if (networks == null || networks.isEmpty()) {
            if (!useParentImageNetwork) {
                throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error",
                                              new Object[] {
                                                      "use_parent_image_network",
                                                      "network_attributes" });
            }
        } else {
            if (useParentImageNetwork) {
                throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error",
                                              new Object[] {
                                                      "use_parent_image_network",
                                                      "network_attributes" });
            }
            // Each network id is checked separately, so the first unknown network in list order
            // raises the error.
            for (CPFarmCreateSpec.NetworkSettings networkSetting : networks) {
                cpResourceValidationHelper.validateNetwork(capacityProviderId, networkSetting.getNetworkId(),
                                                           resourcePoolId);
            }
        }
    }

    /**
     * The domain account id is always passed to the inventory helper, even when null, while a
     * compute profile is checked only when one is given; the automated settings must carry
     * customization settings, since they are read without a null check.
     */
    private void validateCustomizationSettings(CPFarmCreateSpec cpFarmCreateSpec) {
        CPFarmCreateSpec.CustomizationSettings customizationSettings = cpFarmCreateSpec
                .getAutomatedFarmSettings().getCustomizationSettings();
        inventoryValidationHelper.validateDomainAccountId(customizationSettings.getDomainAccountId());
        if (customizationSettings.getComputeProfileId() != null) {
            inventoryValidationHelper.validateComputeProfileId(customizationSettings.getComputeProfileId());
        }
    }

    /**
     * Update entry for the sysprep rules; an update without customization settings skips them.
     */
    private void validateSysprepId(CPFarmUpdateSpec spec) {
        CPFarmUpdateSpec.CustomizationSettings customizationSettings = spec.getAutomatedFarmSettings().getCustomizationSettings();
        if (customizationSettings != null) {
            validateSysprepId(customizationSettings);
        }
    }

    private void validateSysprepId(CPFarmUpdateSpec.CustomizationSettings customizationSettings) {
        validateSysprepId(customizationSettings.getCustomizationType(),
                          customizationSettings.getSysprepCustomizationSpecId());
    }

    /**
     * CLONE_PREP may not carry a sysprep spec id, and the message names SYS_PREP as the type that
     * may. Any non-null id, under a type that passes the first check, must then exist according to
     * validateCustomSpecId.
     */
    private void validateSysprepId(FarmEnums.FarmCustomizationType customizationType, String sysprepCustomizationSpecId) {
        if (customizationType == FarmEnums.FarmCustomizationType.CLONE_PREP && sysprepCustomizationSpecId != null) {
            throw new BadPayloadException("inventory.customization_type.not.sys_prep.sysprep_customization_spec_id.set.error",
                                          new Object[] {
                                                  SYSPREP_CUSTOMIZATION_SPEC_ID,
                                                  CUSTOMIZATION_TYPE,
                                                  FarmEnums.FarmCustomizationType.SYS_PREP.name() });
        }
        if (sysprepCustomizationSpecId != null) {
            inventoryValidationHelper.validateCustomSpecId(sysprepCustomizationSpecId);
        }
    }

    /**
     * A null type is not manual.
     */
    public boolean isManualFarm(FarmEnums.FarmType type) {
        return type == FarmEnums.FarmType.MANUAL;
    }

    private void validateAccessGroup(String accessGroupId) {
        inventoryValidationHelper.validateAccessGroup(accessGroupId);
    }
    /**
     * Manual farms are provisioned outside the capacity provider, so any automated settings in the
     * request are rejected.
     */
    private void validateCreateManualFarmSettings(CPFarmCreateSpec cpFarmCreateSpec) {
        if(cpFarmCreateSpec.getAutomatedFarmSettings() != null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.manual.set.error", new Object[] {
                    AUTOMATED_FARM_SETTINGS
            });
        }
    }

    /**
     * Overload for stored farm info, used by the update path to decide which rules apply to the
     * existing farm.
     */
    public <U extends CPFarmInfo> boolean isManualFarm(U info) {
        return info.getType() == FarmEnums.FarmType.MANUAL;
    }

    /**
     * Naming is checked only when provisioning settings are present; PATTERN goes to the pattern
     * rules, and any other naming method, including null, goes to the specified-name rules.
     */
    private void validateNamingSettingsForCreate(CPFarmCreateSpec cpFarmCreateSpec) {

        CPFarmCreateSpec.ProvisioningSettings provisioningSettings = cpFarmCreateSpec.getAutomatedFarmSettings()
                .getProvisioningSettings();
        if(provisioningSettings != null) {
            CPFarmCreateSpec.AutomatedFarmSettings automatedFarmSettings = cpFarmCreateSpec.getAutomatedFarmSettings();
            String operatingSystem = getOperatingSystem(automatedFarmSettings.getCapacityProviderId(),
                                                        automatedFarmSettings.getCapacityProviderResourceSettings());
            if(InventoryEnums.NamingMethod.PATTERN.equals(provisioningSettings.getNamingMethod())) {
                validateNamingPatternSettingsForCreate(provisioningSettings, operatingSystem);
            } else {
                validateNamingSpecifiedSettingsForCreate(provisioningSettings, operatingSystem);
            }
        }
    }

    /**
     * V2 resource settings resolve the OS through the CDF image lookup, older settings through the
     * plain image lookup; both use the provider id and image id, and the result sets the name
     * length limit.
     */
    private String getOperatingSystem(String capacityProviderId,
                                      CPFarmCreateSpec.CapacityProviderResourceSettings capacityProviderResourceSettings) {
        return capacityProviderResourceSettings instanceof
                CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 ?
                cpResourceValidationHelper.getOperatingSystemForCDFImage(capacityProviderId, capacityProviderResourceSettings.getImageId())
                :cpResourceValidationHelper.getOperatingSystemForImage(capacityProviderId, capacityProviderResourceSettings.getImageId());
    }

    /**
     * Pattern settings are optional on create; when given, they are checked with no existing name
     * prefix and the create flag true, while the update path passes the stored prefix, false and
     * no OS.
     */
    private void validateNamingPatternSettingsForCreate(CPFarmCreateSpec.ProvisioningSettings provisioningSettings,
                                                        String operatingSystem) {
        CPFarmCreateSpec.FarmRDSServersPatternNamingSettings namingPatternSettings =
                provisioningSettings.getPatternNamingSettings();
        if(namingPatternSettings != null) {
            int minReadyVMs = namingPatternSettings.getMinReadyVms();
            farmValidationHelper.validatePatternNamingSettings(namingPatternSettings.getNamingPattern(),
                                                               null,
                                                               namingPatternSettings.getMaxNumberOfRdsServers(), minReadyVMs, true, operatingSystem);
        }
    }

    /**
     * With the specified naming method, specified naming settings are mandatory; without them the
     * request is rejected.
     */
    private void validateNamingSpecifiedSettingsForCreate(CPFarmCreateSpec.ProvisioningSettings provisioningSettings
            , String operatingSystem) {
        CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings specificNamingSettingsSettings
                = provisioningSettings.getSpecifiedNamingSettings();
        if(specificNamingSettingsSettings != null) {
            validateSpecifiedNamingSettings(specificNamingSettingsSettings, operatingSystem);
        } else {
            throw new BadPayloadException("inventory.farm.rdsservers.specific.naming_settings.unset.error",
                                          new Object[]{"specific_naming_settings"});
        }
    }

    /**
     * Needs at least one name, and no more machines kept powered on than names given; the names
     * themselves are checked afterwards.
     */
    private void validateSpecifiedNamingSettings(CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings specifiedNamingSettings, String operatingSystem) {
        List<MachineSpecifiedName> machineSpecifiedNames = specifiedNamingSettings.getSpecifiedNames();
        if(CollectionUtils.isEmpty(machineSpecifiedNames)) {
            throw new BadPayloadException("inventory.farm.specified_names.empty", new Object[]{"specified_names"});
        }
        // For example, 3 specified names with 4 machines kept powered on throws, while 3 passes.
        if(specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn() > machineSpecifiedNames.size()) {
            throw new BadPayloadException("inventory.farm.num_unassigned_machines_kept_powered_on.initial.machines.greater.error",
                                          new Object[]{"num_unassigned_machines_kept_powered_on"});
        }
        validateSpecifiedNames(machineSpecifiedNames,operatingSystem);
    }

    /**
     * Builds a fresh case-insensitive set for each call, so duplicates are found only within this
     * list; clashes with machines that already exist are found through the VM store.
     */
    public void validateSpecifiedNames(List<MachineSpecifiedName> machineSpecifiedNames, String operatingSystem) {
        // CASE_INSENSITIVE_ORDER makes "VM-01" and "vm-01" the same entry, so the second one is
        // reported as a duplicate.
        Set<String> usedNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for(MachineSpecifiedName name: machineSpecifiedNames) {
            validateSpecifiedNames(name, usedNames, operatingSystem);
        }
    }

    /**
     * Checks one name in this order: byte length, format, duplicate within the request, existing
     * VM with the same display name ignoring case, then user assignment. The name is added to
     * usedNames only after the first four checks pass, so callers passing their own set collect
     * every accepted name.
     */
    public void validateSpecifiedNames(MachineSpecifiedName machineSpecifiedName, Set<String> usedNames, String operatingSystem) {

        String vmname = machineSpecifiedName.getName();
        int maxVMNameLength = getMaxVmNameLength(operatingSystem);
        // Bytes, not characters: a Windows limit of 15 accepts a 15-letter ASCII name but rejects
        // an 8-letter name made only of 2-byte characters such as "é", which is 16 bytes.
        if (vmname.getBytes(StandardCharsets.UTF_8).length > maxVMNameLength) {
            throw new BadPayloadException("inventory.farm.specified.name.too.long.error", (Object[]) null);
        }

        // The format rules themselves live in VirtualMachineHelper; a false result is reported as
        // an invalid name with no arguments.
        if(!virtualMachineHelper.validateOnRequestVmName(vmname)) {
            throw new BadPayloadException("inventory.farm.specified.name.invalid.error", (Object[]) null);
        }

        if(usedNames.contains(vmname)) {
            throw new BadPayloadException("inventory.farm.specified.name.duplicate.error",
                                          new Object[] { vmname });
        }

        // Any existing VM whose display name matches ignoring case blocks the name, no matter
        // which farm it belongs to.
        if (vmObjectStore.countWithFilter(AttrFilter.EqualsIgnoreCase(VirtualMachineEntityDefinition.DISPLAY_NAME,
                                                                      vmname)) > 0) {
            throw new BadPayloadException("inventory.farm.specified.name.already.exists.error",
                                          new Object[]{vmname});
        }

        usedNames.add(vmname);

        // Specified names in a farm may not be assigned to a user; a name with a user id is
        // rejected even after it has passed every other check.
        if(machineSpecifiedName.getUserId() != null) {
            throw new BadPayloadException("inventory.farm.specified.name.user-assignment.error",
                                          new Object[]{vmname});
        }
    }

    /**
     * Entry point for updates: the deletion check runs first so that nothing else is validated for
     * a farm being removed, followed by load balancer, session, automated and remaining settings.
     */
    public <U extends CPFarmUpdateSpec, I extends CPFarmInfo>
    void validateFarmUpdateSpec(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject oldPo, I oldInfo) {

        checkIfDeleteInProgress(oldPo);

        validateCommonRDSHLoadBalancerSettings(cpFarmUpdateSpec);

        validateFarmSessionSettingsUpdate(cpFarmUpdateSpec, oldPo);

        validateFarmAutomatedSettings(cpFarmUpdateSpec, oldPo, oldInfo);

        validateOtherDetailsOfUpdateSpec(cpFarmUpdateSpec);
    }

    /**
     * The stored farm type decides the rule: an automated farm must send automated settings on
     * update, a manual farm must not.
     */
    private <U extends CPFarmUpdateSpec, I extends CPFarmInfo>
    void validateFarmAutomatedSettings(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject oldPo, I oldInfo) {
        if(!isManualFarm(oldInfo) && cpFarmUpdateSpec.getAutomatedFarmSettings() == null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.automated.unset.error", new Object[] {
                    AUTOMATED_FARM_SETTINGS });
        }

        if(isManualFarm(oldInfo) && cpFarmUpdateSpec.getAutomatedFarmSettings() != null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.manual.set.error", new Object[] {
                                              AUTOMATED_FARM_SETTINGS });
        }

        // Provisioning and customization are checked only when automated settings are present,
        // which after the two checks above means the farm is automated.
        if(cpFarmUpdateSpec.getAutomatedFarmSettings() != null) {
            validateProvisioningSettingsForUpdate(cpFarmUpdateSpec, oldPo, oldInfo);

            validateCustomizationSettingsForUpdate(cpFarmUpdateSpec, oldInfo);
        }
    }

    /**
     * Guards customization while an image push is pending: a pending image id with any state other
     * than FAILED freezes the customization type and, for SYS_PREP, the sysprep spec id. An update
     * without customization settings skips every check here.
     */
    private <U extends CPFarmUpdateSpec, I extends CPFarmInfo>
    void validateCustomizationSettingsForUpdate(U cpFarmUpdateSpec, I oldInfo) {
        CPFarmUpdateSpec.CustomizationSettings newCustomizationSettings = cpFarmUpdateSpec
                .getAutomatedFarmSettings().getCustomizationSettings();
        if (newCustomizationSettings == null) {
            return;
        }

        CPFarmInfo.CPFarmCustomizationSettings existingCustomizationSettings = oldInfo.getAutomatedFarmSettings()
                .getCustomizationSettings();

        CPFarmInfo.CPFarmProvisioningStatusData provisioningStatusData
                = oldInfo.getAutomatedFarmSettings().getProvisioningStatusData();

        // For example, a pending image in a state other than FAILED and a change from SYS_PREP to
        // CLONE_PREP throws; once the push has FAILED, the same change is allowed.
        if(provisioningStatusData.getPendingImageId() != null &&
           provisioningStatusData.getPendingImageState() != InventoryEnums.PendingImageState.FAILED &&
           newCustomizationSettings.getCustomizationType() != oldInfo.getAutomatedFarmSettings()
                   .getCustomizationSettings().getCustomizationType()) {
            throw new BadPayloadException("inventory.farm.customization_type.pending.operation.update.error", new Object[] {
                    CUSTOMIZATION_TYPE });
        }

        // For SYS_PREP, while an image push is pending and has not FAILED, the sysprep spec id must
        // stay the same as the stored one, and setting it to null differs from a stored value; the
        // existence check runs afterwards.
        if(provisioningStatusData.getPendingImageId() != null &&
           provisioningStatusData.getPendingImageState() != InventoryEnums.PendingImageState.FAILED &&
           newCustomizationSettings.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP &&
           !Objects.equals(newCustomizationSettings.getSysprepCustomizationSpecId(),
                                                             existingCustomizationSettings.getSysprepCustomizationSpecId())) {
            throw new BadPayloadException("inventory.farm.sysprep_customization_spec_id.pending.operation.update.error",
                                          new Object[] { SYSPREP_CUSTOMIZATION_SPEC_ID });
        }

        // The general sysprep rules run last, after the pending-push guards.
        validateSysprepId(cpFarmUpdateSpec);
    }

    /**
     * The access group must exist and the caller must hold POOL_MANAGEMENT on it before the
     * max-session rule is checked.
     */
    private <U extends CPFarmUpdateSpec> void validateOtherDetailsOfUpdateSpec(U cpFarmUpdateSpec) {
        // validate the access group and check that the user may assign the farm to it.
        validateAccessGroup(cpFarmUpdateSpec.getAccessGroupId());
        // Enforces the privilege on the target local access group, raising the given message key
        // when the caller lacks it.
        permissionHelper.enforcePrivilegesForResourceId("inventory.farm.access_group_id.update.permission.error",
                                                        new Object[] { "access_group_id" },
                                                        cpFarmUpdateSpec.getAccessGroupId(),
                                                        PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                                                        Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

        validateFarmMaxSessionsData(cpFarmUpdateSpec.getMaxSessionType(), cpFarmUpdateSpec.getMaxSessions());
    }

    /**
     * Reports whether any application pool on the farm has a global application entitlement; this
     * is always false when pod federation is not initialized, and no pools are looked up then.
     */
    private boolean hasAssociatedGAE(String farmCN) {
        boolean hasAssociatedGae = false;
        if(FederationUtil.isPodFederationInitialized()) {
            List<String> appPoolsAssociated = applicationPoolUtil.getApplicationPoolsAssociatedWithFarm(farmCN);
            // anyMatch stops at the first pool that has an entitlement DN, so later pools are not
            // looked up.
            hasAssociatedGae = appPoolsAssociated.stream().anyMatch(appPoolId ->
                         globalAssignmentHelper.getGlobalApplicationEntitlementDNForPool(appPoolId)
                                          != null);
        }
        return hasAssociatedGae;
    }

    /**
     * LIMITED needs a max session count; a null type or any other type accepts a null count.
     */
    public void validateFarmMaxSessionsData(RDSServerEnums.MaxSessionType maxSessionType, Integer maxSessions) {
        if(maxSessionType == RDSServerEnums.MaxSessionType.LIMITED && maxSessions == null) {
            throw new BadPayloadException("inventory.farm.max_session_type.limited.max_sessions.unset.error",
                                          new Object[] {
                                                  "max_sessions",
                                                  "max_session_type",
                                                  RDSServerEnums.MaxSessionType.LIMITED
                                          });
        }
    }

    /**
     * Works out the requested naming method: pattern settings mean PATTERN, otherwise specified
     * settings mean SPECIFIED, otherwise the stored method is kept. The update is rejected if this
     * differs from the stored method, and the update's provisioning settings are read without a
     * null check.
     */
    private void validateNaingMethodForUpdate(CPFarmUpdateSpec cpFarmUpdateSpec, CPFarmInfo oldInfo) {

        InventoryEnums.NamingMethod oldNamingMethod = oldInfo.getAutomatedFarmSettings()
                .getProvisioningSettings().getNamingMethod();

        CPFarmUpdateSpec.ProvisioningSettings newProvisioningSettings =
                cpFarmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings();

        boolean hasPatternSettings = newProvisioningSettings.getPatternNamingSettings() != null;
        boolean hasSpecificSettings = newProvisioningSettings.getSpecifiedNamingSettings() != null;

        // When both kinds of settings are sent, PATTERN wins; for example, a stored SPECIFIED farm
        // that sends both throws here.
        InventoryEnums.NamingMethod newNamingMethod = hasPatternSettings ? InventoryEnums.NamingMethod.PATTERN
                : hasSpecificSettings ? InventoryEnums.NamingMethod.SPECIFIED : oldNamingMethod;

        if(oldNamingMethod != newNamingMethod) {
            throw new BadPayloadException("inventory.farm.naming_method.cannot.be.changed.error",
                                          new Object[]{"naming_method"});
        }
    }

    /**
     * After the naming method is fixed, a PATTERN farm may not send specified settings and must
     * send valid pattern settings, and a SPECIFIED farm must already have stored specified
     * settings before the new ones are checked.
     */
    private <U extends CPFarmUpdateSpec, I extends CPFarmInfo>
    void validateProvisioningSettingsForUpdate(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject oldPo, I oldInfo) {
        validateNaingMethodForUpdate(cpFarmUpdateSpec, oldInfo);

        if(InventoryEnums.NamingMethod.PATTERN ==
           oldInfo.getAutomatedFarmSettings().getProvisioningSettings().getNamingMethod()) {
            if(cpFarmUpdateSpec.getAutomatedFarmSettings()
                       .getProvisioningSettings().getSpecifiedNamingSettings() != null) {
                throw new BadPayloadException("inventory.farm.specific_naming_settings.naming_method.pattern.set.error",
                                              new Object[] { "specific_naming_settings",
                                                             "naming_method",
                                                             InventoryEnums.NamingMethod.PATTERN });
            }
            CPFarmUpdateSpec.ProvisioningSettings provisioningSettings = cpFarmUpdateSpec
                    .getAutomatedFarmSettings().getProvisioningSettings();

            validateNamingPatternSettingsForUpdate(provisioningSettings, oldPo);
        } else {
            if(oldInfo.getAutomatedFarmSettings()
                       .getProvisioningSettings().getSpecifiedNamingSettings() == null) {
                throw new BadPayloadException("inventory.farm.specific_naming_settings.naming_method.specified.unset.error",
                                              new Object[] { "specific_naming_settings",
                                                             "naming_method",
                                                             InventoryEnums.NamingMethod.SPECIFIED });
            }
            // The stored count of machines kept powered on is passed so that the bound check runs
            // only when the count changes.
            validateSpecificNamingDataForUpdate(oldInfo.getName(),
                                                cpFarmUpdateSpec
                                                        .getAutomatedFarmSettings()
                                                        .getProvisioningSettings()
                                                        .getSpecifiedNamingSettings(),
                                                oldInfo
                                                        .getAutomatedFarmSettings()
                                                        .getProvisioningSettings()
                                                        .getSpecifiedNamingSettings()
                                                        .getNumUnassignedRdsServerKeptPoweredOn());
        }
    }

    /**
     * Checks the count of machines kept powered on against the newly specified names plus the
     * machines already in the farm, then checks the new names. A null or empty name list counts as
     * zero new names and skips the name checks.
     */
    public void validateSpecificNamingDataForUpdate(String farmCn, CPFarmUpdateSpec.FarmRDSServersSpecifiedNamingSettings specificNamingSettings,
                                             Integer oldNumUnassignedMachinesKeptPoweredOn) {
        Integer numUnassignedMachinesKeptPoweredOn = specificNamingSettings.getNumUnassignedMachinesKeptPoweredOn();
        int specifiedMachineCount = 0;
        boolean isSpecifiedNamesPresent = !CollectionUtils.isEmpty(specificNamingSettings.getSpecifiedNames());
        if(isSpecifiedNamesPresent) {
            specifiedMachineCount = specificNamingSettings
                    .getSpecifiedNames()
                    .size();
        }
        // The bound is checked only when a stored count exists and the new value differs; for
        // example stored 2, new 5, one new name and 3 existing machines throws because 5 > 4,
        // while 4 would pass.
        if(oldNumUnassignedMachinesKeptPoweredOn != null &&
           !oldNumUnassignedMachinesKeptPoweredOn.equals(specificNamingSettings.getNumUnassignedMachinesKeptPoweredOn())) {
            int machineCount = countMachinesInFarm(farmCn);
            // A changed count that is null skips the bound check.
            if(numUnassignedMachinesKeptPoweredOn != null && numUnassignedMachinesKeptPoweredOn > (specifiedMachineCount + machineCount)) {
                throw new BadPayloadException("inventory.farm.num_unassigned_machines_kept_powered_on.existing.machines.greater.error", new Object[] {
                        "num_unassigned_machines_kept_powered_on"
                });
            }
        }

        // A null OS is passed, so new names on update are held to the Windows length limit.
        if(isSpecifiedNamesPresent) {
            validateSpecifiedNames(specificNamingSettings.getSpecifiedNames(),null);
        }
    }


    /**
     * On update, pattern settings are mandatory for a PATTERN farm, and the stored name prefix is
     * passed so FarmValidationHelper can compare the pattern with it.
     */
    private void validateNamingPatternSettingsForUpdate(CPFarmUpdateSpec.ProvisioningSettings provisioningSettings,
                                                        DALObjectStore.DALPartialObject oldPo) {
        CPFarmUpdateSpec.FarmRDSServersPatternNamingSettings namingPatternSettings =
                provisioningSettings.getPatternNamingSettings();
        if(namingPatternSettings == null) {
            throw new BadPayloadException("inventory.farm.pattern_naming_settings.naming_method.pattern.unset.error",
                                          new Object[] { "pattern_naming_settings",
                                                         "naming_method",
                                                         InventoryEnums.NamingMethod.PATTERN });
        }

        String existingNamePrefix = oldPo.get(CPFarmEntityDefinition.NAME_PREFIX);

        farmValidationHelper.validatePatternNamingSettings(namingPatternSettings.getNamingPattern(),
                                                           existingNamePrefix,
                                                           namingPatternSettings.getMaxNumberOfRdsServers(),
                                                           provisioningSettings.getPatternNamingSettings().getMinReadyVms(),
                                                           false,
                                                           null);
    }

    /**
     * A missing attribute counts as not being deleted; only a stored TRUE blocks the operation.
     */
    public void checkIfDeleteInProgress(DALObjectStore.DALPartialObject po) {
        // check if delete in progress.
        Boolean deleteInProgress = po.get(CPFarmEntityDefinition.FARM_DELETE_IN_PROGRESS);
        if (deleteInProgress != null && deleteInProgress) {
            throw new BadPayloadException("inventory.farm.delete.in.progress.error", null);
        }
    }

    /**
     * The update must carry session settings, since they are read without a null check; the
     * timeout rules run first, then the session timeout policy is checked with the entitlement
     * flag.
     */
    private <U extends CPFarmUpdateSpec> void validateFarmSessionSettingsUpdate(U cpFarmUpdateSpec,
                                                                                DALObjectStore.DALPartialObject oldPo) {
        CPFarmUpdateSpec.FarmSessionSettings sessionSettings = cpFarmUpdateSpec.getSessionSettings();
        validateDisconnectedSessionTimeout(sessionSettings);
        validateEmptySessionTimeoutTimeout(sessionSettings);
        validatePreLaunchSessionTimeout(sessionSettings);

        // The partial object's id is used as the farm CN when looking up the farm's application
        // pools.
        boolean hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());

        farmValidationHelper.validateSessionTimeoutPolicyForUpdate(cpFarmUpdateSpec.getSessionSettings()
                                                                              .getSessionTimeoutPolicy(),
                                                                   hasAssociatedGAE);
    }

    /**
     * Update form of the disconnected-session rule: a policy of AFTER needs a minute count.
     */
    private void validateDisconnectedSessionTimeout(CPFarmUpdateSpec.FarmSessionSettings sessionSettings) {
        InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy
                = sessionSettings.getDisconnectedSessionTimeoutPolicy();
        Integer disconnectedSessionTimeoutMinutes = sessionSettings.getDisconnectedSessionTimeoutMinutes();
        if (disconnectedSessionTimeoutMinutes == null
            && disconnectedSessionTimeoutPolicy == InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER) {
            throw new BadPayloadException("inventory.disconnected_session_timeout_policy.after.disconnected_session_timeout_minutes.unset.error",
                                          new Object[]{
                                                  "disconnected_session_timeout_minutes",
                                                  "disconnected_session_timeout_policy",
                                                  InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER.name()
                                          });
        }
    }

    /**
     * Update form of the pre-launch rule: a policy of AFTER needs a minute count.
     */
    private void validatePreLaunchSessionTimeout(CPFarmUpdateSpec.FarmSessionSettings sessionSettings) {
        InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy
                = sessionSettings.getPreLaunchSessionTimeoutPolicy();
        Integer preLaunchSessionTimeoutMinutes = sessionSettings.getPreLaunchSessionTimeoutMinutes();
        if (preLaunchSessionTimeoutMinutes == null
            && preLaunchSessionTimeoutPolicy == InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER) {
            throw new BadPayloadException("inventory.pre_launch_session_timeout_policy.after.pre_launch_session_timeout_minutes.unset.error",
                                          new Object[] {
                                                  "pre_launch_session_timeout_minutes",
                                                  "pre_launch_session_timeout_policy",
                                                  InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER.name()
                                          });
        }
    }

    /**
     * Adds an update-only rule on top of the minutes rule: AFTER and IMMEDIATE both need
     * logoff_after_timeout.
     */
    private void validateEmptySessionTimeoutTimeout(CPFarmUpdateSpec.FarmSessionSettings sessionSettings) {
        InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy = getEmptySessionTimeoutPolicy(
                sessionSettings.getEmptySessionTimeoutPolicy(),
                sessionSettings.getEmptySessionTimeoutMinutes());
        // For example, IMMEDIATE with logoff_after_timeout null throws here, while AFTER with
        // minutes null already failed inside getEmptySessionTimeoutPolicy.
        if (sessionSettings.getLogoffAfterTimeout() == null && (emptySessionTimeoutPolicy == InventoryEnums.EmptySessionTimeoutPolicy.AFTER || emptySessionTimeoutPolicy == InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE)) {
            throw new BadPayloadException("inventory.empty_session_timeout_policy.after.empty.immediate.logoff_after_timeout.unset.error",
                                          new Object[]{
                                                  "logoff_after_timeout",
                                                  "empty_session_timeout_minutes",
                                                  InventoryEnums.EmptySessionTimeoutPolicy.AFTER.name() + ", " +
                                                  InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE.name()
                                          });
        }
    }

    /**
     * Throws when the policy is AFTER and the minutes are null, otherwise returns the policy
     * unchanged so the caller can test it further.
     */
    private static InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy, Integer emptySessionTimeoutMinutes) {
        if (emptySessionTimeoutMinutes == null && emptySessionTimeoutPolicy == InventoryEnums.EmptySessionTimeoutPolicy.AFTER) {
            throw new BadPayloadException("inventory.empty_session_timeout_policy.after.empty_session_timeout_minutes.unset.error",
                                          new Object[]{
                                                  "empty_session_timeout_minutes",
                                                  "empty_session_timeout_policy",
                                                  InventoryEnums.EmptySessionTimeoutPolicy.AFTER.name()
                                          });
        }
        return emptySessionTimeoutPolicy;
    }

    /**
     * Builds the farm's DN from its CN through the POOL factory and counts VM store entries whose
     * RDS server farm DN matches it ignoring case.
     */
    public int countMachinesInFarm(String farmCn) {
        AttrFilter desktopFilter = AttrFilter.EqualsIgnoreCase(RDSServerEntityDefinition.RDSSERVER_FARM_DN,
                                                               LocalLDAPObjectStoreFactories.POOL.getDN(farmCn));
        return vmObjectStore.countWithFilter(desktopFilter);
    }

    /**
     * Maintenance form of the resource checks: image, resource pool, then networks, using the
     * capacity provider id given by the caller; it has no V2 branch.
     */
    public <T extends CPFarmMaintenanceSpec> void validateCapacityProviderResourceSettings(T farmMaintenanceSpec,
                                                                                           String capacityProviderId) {
        CPFarmMaintenanceSpec.CapacityProviderResourceSettings cpResourceSettings = farmMaintenanceSpec
                .getCapacityProviderResourceSettings();
        cpResourceValidationHelper.validateImage(capacityProviderId, cpResourceSettings.getImageId(),
                                                 cpResourceSettings.getImageSnapshotId());
        cpResourceValidationHelper.validateResourceContainer(capacityProviderId,
                                                      cpResourceSettings.getResourcePoolId());
        List<CPFarmMaintenanceSpec.NetworkSettings> networks = cpResourceSettings.getNetworkAttributes();

        // Same exclusive rule as on create: either use the parent image network with no list, or
        // give a non-empty list with the flag false.
        if (networks == null || networks.isEmpty()) {
            if (!cpResourceSettings.isUseParentImageNetwork()) {
                throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error",
                                              new Object[] {
                                                      "use_parent_image_network",
                                                      "network_attributes"
                                              });
            }
        } else {
            if (cpResourceSettings.isUseParentImageNetwork()) {
                throw new BadPayloadException("inventory.farm.use_parent_image_network.set.error",
                                              new Object[] {
                                                      "use_parent_image_network",
                                                      "network_attributes"
                                              });
            }
            for (CPFarmMaintenanceSpec.NetworkSettings networkSetting : networks) {
                cpResourceValidationHelper.validateNetwork(capacityProviderId, networkSetting.getNetworkId(),
                                                           cpResourceSettings.getResourcePoolId());
            }
        }
    }

    /**
     * Matches "windows" anywhere in the lowercased OS string, so a value such as "Windows Server"
     * qualifies while "Linux" does not.
     */
    private boolean isWindowsOS(String operatingSystem) {
        return operatingSystem != null && operatingSystem.toLowerCase().contains(WINDOWS_OS_KEYWORD);
    }

    /**
     * Returns 15 for Windows or an unknown OS and 60 for any other named OS.
     */
    private int getMaxVmNameLength(String operatingSystem) {
        // If the OS is not known, treat the image as Windows and use the Windows limit.
        if (operatingSystem == null || isWindowsOS(operatingSystem)) {
            return WINDOWS_VM_NAME_MAX_LENGTH;
        }
        return NON_WINDOWS_VM_NAME_MAX_LENGTH;
    }
}
