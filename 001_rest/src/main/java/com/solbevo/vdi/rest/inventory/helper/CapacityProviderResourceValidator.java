/*
 * Validates the capacity-provider resource settings of four request types (desktop pool create,
 * farm create, desktop pool image push and farm maintenance) against what the named provider says
 * it supports. Each public entry point maps its spec-specific settings object into a common
 * ValidationInput through a small mapper class, then hands it to a shared routine. That routine
 * reads the provider's capability list once and checks, in a fixed order, only the resources whose
 * feature the provider declares. Each check either throws BadPayloadException for a missing
 * reference or delegates the lookup to CPResourceValidationHelper with an id or name and a
 * capability-derived query string. Nothing is returned, so a normal return means every applicable
 * check passed.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.generic.cdf.util.CapabilityHelper;
import com.solbevo.vdi.generic.model.CapabilityDetails;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpecV2;

import java.util.List;
import java.util.function.Function;

/**
 * Static-only utility: it holds no state between calls, so every call recomputes capabilities and
 * query strings from its own arguments.
 */
public final class CapacityProviderResourceValidator {

    /**
     * Attribute labels passed as the message argument when a required single resource is absent;
     * they are not used for lookups.
     */
    private static final String WORKLOAD_CONTAINER_ATTR = "WORKLOAD_CONTAINER";

    private static final String IMAGE_ID_ATTR = "IMAGE_ID";

    private static final String IMAGE_SNAPSHOT_ATTR = "IMAGE_SNAPSHOT";

    private static final String COMPUTE_CONTAINER_ATTR = "COMPUTE_CONTAINER";

    /**
     * Private so the class is used only through its static entry points.
     */
    private CapacityProviderResourceValidator() {
    }

    /**
     * Generic bridge from a spec-specific settings type to the common check. The mapper turns the
     * typed settings into a ValidationInput, while the untouched rawSettings still travel along
     * because the query-string builder reads values from the original object, not from the
     * normalized input.
     */
    private static <T> void validate(
            String providerId,
            T rawSettings,
            Function<T, ValidationInput> mapper,
            CPResourceValidationHelper cpResourceValidationHelper
    ) {
        // Mapping happens first; a null settings argument would reach the mapper's getters before
        // any capability check runs.
        ValidationInput input = mapper.apply(rawSettings);
        validateResourceSettings(providerId, input, rawSettings, cpResourceValidationHelper);
    }

    /**
     * Validates the resource settings for creating a desktop pool.
     *
     * @param providerId           the ID of the capacity provider
     * @param settings             the resource settings for the desktop pool
     * @param cpResourceValidationHelper the helper for resource validation
     */
    public static void validateForCreateDesktopPool(
            String providerId,
            CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 settings,
            CPResourceValidationHelper cpResourceValidationHelper
    ) {
        // Desktop pool creation maps all seven resource slots and marks compute profile as
        // supported, so a provider declaring COMPUTE_PROFILE makes the profile mandatory here.
        validate(providerId, settings, DesktopCreateInput::from, cpResourceValidationHelper);
    }

    /**
     * Validates the resource settings for creating a farm.
     *
     * @param providerId           the ID of the capacity provider
     * @param settings             the resource settings for the farm
     * @param cpResourceValidationHelper the helper for resource validation
     */
    public static void validateForCreateFarm(
            String providerId,
            CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 settings,
            CPResourceValidationHelper cpResourceValidationHelper
    ) {
        // Farm creation supplies no compute profile and sets supportsComputeProfile to false, so
        // the profile check is skipped even when the provider declares COMPUTE_PROFILE.
        validate(providerId, settings, FarmCreateInput::from, cpResourceValidationHelper);
    }

    /**
     * Validates the resource settings for pushing an image to a desktop pool.
     *
     * @param providerId           the ID of the capacity provider
     * @param settings             the resource settings for the desktop pool
     * @param cpResourceValidationHelper the helper for resource validation
     */
    public static void validateForDesktopPoolPushImage(
            String providerId,
            CPDesktopPoolPushImageSpecV2.CapacityProviderResourceSettingsV2 settings,
            CPResourceValidationHelper cpResourceValidationHelper
    ) {
        // Image push uses the same shape as desktop creation, including compute profile support.
        validate(providerId, settings, DesktopPushImageInput::from, cpResourceValidationHelper);
    }

    /**
     * Validates the resource settings for farm maintenance.
     *
     * @param providerId           the ID of the capacity provider
     * @param settings             the resource settings for farm maintenance
     * @param cpResourceValidationHelper the helper for resource validation
     */
    public static void validateForFarmMaintenance(
            String providerId,
            CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 settings,
            CPResourceValidationHelper cpResourceValidationHelper
    ) {
        // Farm maintenance, unlike farm creation, maps a compute profile and marks it as
        // supported.
        validate(providerId, settings, FarmMaintenanceInput::from, cpResourceValidationHelper);
    }

    /**
     * Validates the resource settings for a capacity provider operation.
     *
     * @param providerId     the ID of the capacity provider
     * @param input          the validation input containing resource details
     * @param rawSettings    the raw resource settings to validate
     * @param helper         the helper for resource validation
     */
    private static void validateResourceSettings(
            String providerId,
            ValidationInput input,
            Object rawSettings,
            CPResourceValidationHelper helper
    ) {
        // The capability details are fetched once and reused by every check below, both to decide
        // which checks run and to derive each feature's query parameters.
        CapabilityDetails details = CapabilityHelper.getCapabilities(providerId);
        List<Feature> capabilities = CapabilityHelper.getCapabilities(details);

        // Checks run in a fixed order (workload container, image, image snapshot, compute
        // container, compute profile, network, storage) and the first failure throws, so only the
        // earliest problem in that order is reported. For example, a provider declaring
        // WORKLOAD_CONTAINER and NETWORK with useParentImageNetwork true runs only the workload
        // container check.
        if (capabilities.contains(Feature.WORKLOAD_CONTAINER)) {
            validateSingleByFeature(
                    details,
                    rawSettings,
                    input.workloadContainer(),
                    Feature.WORKLOAD_CONTAINER,
                    "inventory.workload_container_id.unset.error",
                    WORKLOAD_CONTAINER_ATTR,
                    (idOrName, queryParam, isSearchById) -> helper.validateWorkloadContainer(
                            providerId,
                            idOrName,
                            queryParam,
                            isSearchById,
                            "inventory.workload_container_id.find.error"
                    ),
                    false
            );
        }

        // The image is the only single resource whose query string is passed through the label
        // normalization step, selected by the trailing true.
        if (capabilities.contains(Feature.GOLDEN_IMAGE)) {
            validateSingleByFeature(
                    details,
                    rawSettings,
                    input.image(),
                    Feature.GOLDEN_IMAGE,
                    "inventory.image_id.unset.error",
                    IMAGE_ID_ATTR,
                    (idOrName, queryParam, isSearchById) -> helper.validateImage(
                            providerId,
                            idOrName,
                            queryParam,
                            isSearchById,
                            "inventory.image_id.find.error"
                    ),
                    true
            );
        }

        if (capabilities.contains(Feature.GOLDEN_IMAGE_SNAPSHOT)) {
            validateSingleByFeature(
                    details,
                    rawSettings,
                    input.imageSnapshot(),
                    Feature.GOLDEN_IMAGE_SNAPSHOT,
                    "inventory.image_snapshot_id.unset.error",
                    IMAGE_SNAPSHOT_ATTR,
                    (idOrName, queryParam, isSearchById) -> helper.validateImageSnapshot(
                            providerId,
                            idOrName,
                            queryParam,
                            isSearchById,
                            "inventory.image_snapshot_id.find.error"
                    ),
                    false
            );
        }

        if (capabilities.contains(Feature.COMPUTE_CONTAINER)) {
            validateSingleByFeature(
                    details,
                    rawSettings,
                    input.computeContainer(),
                    Feature.COMPUTE_CONTAINER,
                    "inventory.compute_container_id.unset.error",
                    COMPUTE_CONTAINER_ATTR,
                    (idOrName, queryParam, isSearchById) -> helper.validateComputeContainer(
                            providerId,
                            idOrName,
                            queryParam,
                            isSearchById,
                            "inventory.compute_container_id.find.error"
                    ),
                    false
            );
        }

        // Both conditions must hold: the request type must carry a compute profile (false only for
        // farm creation) and the provider must declare COMPUTE_PROFILE.
        if (input.supportsComputeProfile() && capabilities.contains(Feature.COMPUTE_PROFILE)) {
            validateComputeProfileByFeature(providerId, details, rawSettings, input.computeProfile(), helper);
        }

        // When the request asks to reuse the parent image's network, networks are not validated at
        // all, even if the list is null or the provider declares NETWORK. Otherwise the compute
        // container id is passed as the resource pool so network lookups can be scoped to it; it
        // is null when no compute container was given or when it was given only by name.
        if (capabilities.contains(Feature.NETWORK) && !input.useParentImageNetwork()) {
            validateNetworkByFeature(
                    providerId,
                    details,
                    rawSettings,
                    input.networkSettings(),
                    input.computeContainerId(),
                    helper
            );
        }

        // Storage has no opt-out flag, so a provider declaring STORAGE always requires a non-null
        // storage list.
        if (capabilities.contains(Feature.STORAGE)) {
            validateStorageByFeature(providerId, details, rawSettings, input.storageSettings(), helper);
        }
    }

    /**
     * Validates a single resource based on its feature and query parameters.
     */
    private static void validateSingleByFeature(
            CapabilityDetails details,
            Object rawSettings,
            ResourceRef resource,
            Feature feature,
            String setUnsetErrorKey,
            String attributeName,
            ResourceValidator validator,
            boolean normalizeFilterByLabel
    ) {
        // A declared feature with no reference at all is treated as a required field left unset;
        // the attribute label fills the message argument.
        if (resource == null) {
            throw new BadPayloadException(setUnsetErrorKey, new Object[]{attributeName});
        }
        // An id takes precedence over a name. For a reference with id "img-1" and name "Win", the
        // lookup is by id with "img-1". With a null id, the name is used (possibly null) and
        // isSearchById is false.
        boolean isSearchById = resource.id() != null;
        String idOrName = isSearchById ? resource.id() : resource.name();
        // The query string comes from the capability's declared parameters and the raw settings,
        // and may be null when the feature declares none.
        String queryParam = buildQueryParam(feature, details, rawSettings);
        // Only applied when the caller asked for it, which in this class is the golden image check
        // alone.
        if (normalizeFilterByLabel) {
            queryParam = CPResourceHelper.normalizeFilterByLabel(queryParam);
        }
        // The validator lambda already carries the provider id and the feature's "find" error key,
        // so this method stays independent of which helper method it ends up calling.
        validator.validate(idOrName, queryParam, isSearchById);
    }

    /**
     * Validates the compute profile for a resource based on its feature and query parameters.
     */
    private static void validateComputeProfileByFeature(
            String providerId,
            CapabilityDetails details,
            Object rawSettings,
            ResourceRef computeProfile,
            CPResourceValidationHelper helper
    ) {
        // Unlike the other single resources, a missing compute profile uses the generic
        // capability-unset key with the feature's enum name as its argument.
        if (computeProfile == null) {
            throw new BadPayloadException(
                    "inventory.capacity-provider.capability.unset.error",
                    new Object[]{Feature.COMPUTE_PROFILE.name()}
            );
        }
        boolean isSearchById = computeProfile.id() != null;
        String idOrName = isSearchById ? computeProfile.id() : computeProfile.name();
        String queryParam = buildQueryParam(Feature.COMPUTE_PROFILE, details, rawSettings);
        helper.validateComputeProfile(
                providerId,
                idOrName,
                queryParam,
                isSearchById,
                "inventory.compute_profile_id.find.error"
        );
    }

    /**
     * Validates the network settings for a resource based on its feature and query parameters.
     */
    private static void validateNetworkByFeature(
            String providerId,
            CapabilityDetails details,
            Object rawSettings,
            List<ResourceRef> networks,
            String resourcePoolId,
            CPResourceValidationHelper helper
    ) {
        // Only a null list counts as unset; an empty list passes without any lookup.
        if (networks == null) {
            throw new BadPayloadException("inventory.network_id.unset.error", new Object[]{"NETWORK"});
        }
        // Each entry is looked up separately, and the first one the helper rejects ends the loop
        // by throwing.
        for (ResourceRef network : networks) {
            boolean isSearchById = network.id() != null;
            String idOrName = isSearchById ? network.id() : network.name();
            // The query string depends only on the feature and the raw settings, so every network
            // in the list is looked up with the same filter.
            String queryParam = buildQueryParam(Feature.NETWORK, details, rawSettings);
            helper.validateNetworkSettings(
                    providerId,
                    idOrName,
                    queryParam,
                    resourcePoolId,
                    isSearchById,
                    "inventory.network_id.find.error"
            );
        }
    }

    /**
     * Validates the storage settings for a resource based on its feature and query parameters.
     */
    private static void validateStorageByFeature(
            String providerId,
            CapabilityDetails details,
            Object rawSettings,
            List<ResourceRef> storages,
            CPResourceValidationHelper helper
    ) {
        // As with networks, null throws while an empty list performs no lookups and passes.
        if (storages == null) {
            throw new BadPayloadException("inventory.storage_id.unset.error", new Object[]{"STORAGE"});
        }
        for (ResourceRef storage : storages) {
            boolean isSearchById = storage.id() != null;
            String idOrName = isSearchById ? storage.id() : storage.name();
            // Recomputed per entry but identical for each, since neither input changes inside the
            // loop.
            String queryParam = buildQueryParam(Feature.STORAGE, details, rawSettings);
            helper.validateStorageSettings(
                    providerId,
                    idOrName,
                    queryParam,
                    isSearchById,
                    "inventory.storage_id.find.error"
            );
        }
    }

    /**
     * Builds a query parameter string based on the provided feature, capability details, and raw settings.
     */
    private static String buildQueryParam(
            Feature feature,
            CapabilityDetails details,
            Object rawSettings
    ) {
        // The supported parameter names come from the provider's capability details for this one
        // feature.
        List<String> supportedQueryParams = CapabilityHelper.getCapabilityQueryParams(feature, details);
        // Both a null and an empty parameter list yield null, which is what the helper then
        // receives as the query parameter instead of an empty string.
        return supportedQueryParams == null || supportedQueryParams.isEmpty()
                ? null
                : CPResourceHelper.buildQueryParamString(supportedQueryParams, rawSettings);
    }

    /**
     * Shape shared by the four single-resource lookups, letting validateSingleByFeature call any
     * of them through one lambda.
     */
    private interface ResourceValidator {
        void validate(String idOrName, String queryParam, boolean isSearchById);
    }

    /**
     * Minimal id/name pair extracted from each spec's settings object; either part may be null,
     * and the id is preferred when both are present.
     */
    private record ResourceRef(String id, String name) {
    }

    /**
     * Spec-neutral view of the resource settings: a null single reference or list means the
     * request left that resource unset, which becomes an error only if the provider declares the
     * matching feature.
     */
    private record ValidationInput(
            ResourceRef image,
            ResourceRef imageSnapshot,
            ResourceRef workloadContainer,
            ResourceRef computeContainer,
            ResourceRef computeProfile,
            List<ResourceRef> networkSettings,
            List<ResourceRef> storageSettings,
            boolean useParentImageNetwork,
            boolean supportsComputeProfile
    ) {
        /**
         * Returns null rather than throwing when no compute container was mapped, so network
         * checks still run without a pool scope.
         */
        private String computeContainerId() {
            return computeContainer == null ? null : computeContainer.id();
        }
    }

    /**
     * Mapper for desktop pool creation; each toRef/toRefs call pairs a settings getter with that
     * settings class's own id and name getters.
     */
    private static final class DesktopCreateInput {
        private static ValidationInput from(
                CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 resourceSettingsV2
        ) {
            return new ValidationInput(
                    CapacityProviderResourceValidator.toRef(
                            resourceSettingsV2.getImageSettings(),
                            CPDesktopPoolCreateSpecV4.ImageSettings::getId,
                            CPDesktopPoolCreateSpecV4.ImageSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            resourceSettingsV2.getImageSnapshotSettings(),
                            CPDesktopPoolCreateSpecV4.ImageSnapshotSettings::getId,
                            CPDesktopPoolCreateSpecV4.ImageSnapshotSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            resourceSettingsV2.getWorkloadContainerSettings(),
                            CPDesktopPoolCreateSpecV4.WorkloadContainerSettings::getId,
                            CPDesktopPoolCreateSpecV4.WorkloadContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            resourceSettingsV2.getComputeContainerSettings(),
                            CPDesktopPoolCreateSpecV4.ComputeContainerSettings::getId,
                            CPDesktopPoolCreateSpecV4.ComputeContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            resourceSettingsV2.getComputeProfileSettings(),
                            CPDesktopPoolCreateSpecV4.ComputeProfileSettings::getId,
                            CPDesktopPoolCreateSpecV4.ComputeProfileSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            resourceSettingsV2.getNetworkSettings(),
                            CPDesktopPoolCreateSpecV4.NetworkSettings::getId,
                            CPDesktopPoolCreateSpecV4.NetworkSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            resourceSettingsV2.getStorageSettings(),
                            CPDesktopPoolCreateSpecV4.StorageSettings::getId,
                            CPDesktopPoolCreateSpecV4.StorageSettings::getName
                    ),
                    resourceSettingsV2.isUseParentImageNetwork(),
                    true
            );
        }
    }

    /**
     * Mapper for farm creation; the null in the compute profile slot and the false flag together
     * keep the profile out of validation.
     */
    private static final class FarmCreateInput {
        private static ValidationInput from(
                CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 s
        ) {
            return new ValidationInput(
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSettings(),
                            CPFarmCreateSpecV3.ImageSettings::getId,
                            CPFarmCreateSpecV3.ImageSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSnapshotSettings(),
                            CPFarmCreateSpecV3.ImageSnapshotSettings::getId,
                            CPFarmCreateSpecV3.ImageSnapshotSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getWorkloadContainerSettings(),
                            CPFarmCreateSpecV3.WorkloadContainerSettings::getId,
                            CPFarmCreateSpecV3.WorkloadContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getComputeContainerSettings(),
                            CPFarmCreateSpecV3.ComputeContainerSettings::getId,
                            CPFarmCreateSpecV3.ComputeContainerSettings::getName
                    ),
                    null,
                    CapacityProviderResourceValidator.toRefs(
                            s.getNetworkSettings(),
                            CPFarmCreateSpecV3.NetworkSettingsV2::getId,
                            CPFarmCreateSpecV3.NetworkSettingsV2::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            s.getStorageSettings(),
                            CPFarmCreateSpecV3.StorageSettings::getId,
                            CPFarmCreateSpecV3.StorageSettings::getName
                    ),
                    s.isUseParentImageNetwork(),
                    false
            );
        }
    }

    /**
     * Mapper for desktop pool image push, populating every slot including the compute profile.
     */
    private static final class DesktopPushImageInput {
        private static ValidationInput from(
                CPDesktopPoolPushImageSpecV2.CapacityProviderResourceSettingsV2 s
        ) {
            return new ValidationInput(
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSettings(),
                            CPDesktopPoolPushImageSpecV2.ImageSettings::getId,
                            CPDesktopPoolPushImageSpecV2.ImageSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSnapshotSettings(),
                            CPDesktopPoolPushImageSpecV2.ImageSnapshotSettings::getId,
                            CPDesktopPoolPushImageSpecV2.ImageSnapshotSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getWorkloadContainerSettings(),
                            CPDesktopPoolPushImageSpecV2.WorkloadContainerSettings::getId,
                            CPDesktopPoolPushImageSpecV2.WorkloadContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getComputeContainerSettings(),
                            CPDesktopPoolPushImageSpecV2.ComputeContainerSettings::getId,
                            CPDesktopPoolPushImageSpecV2.ComputeContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getComputeProfileSettings(),
                            CPDesktopPoolPushImageSpecV2.ComputeProfileSettings::getId,
                            CPDesktopPoolPushImageSpecV2.ComputeProfileSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            s.getNetworkSettings(),
                            CPDesktopPoolPushImageSpecV2.NetworkSettings::getId,
                            CPDesktopPoolPushImageSpecV2.NetworkSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            s.getStorageSettings(),
                            CPDesktopPoolPushImageSpecV2.StorageSettings::getId,
                            CPDesktopPoolPushImageSpecV2.StorageSettings::getName
                    ),
                    s.isUseParentImageNetwork(),
                    true
            );
        }
    }

    /**
     * Mapper for farm maintenance; note it uses the V2 network settings class, as farm creation
     * does.
     */
    private static final class FarmMaintenanceInput {
        private static ValidationInput from(
                CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 s
        ) {
            return new ValidationInput(
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSettings(),
                            CPFarmMaintenanceSpecV2.ImageSettings::getId,
                            CPFarmMaintenanceSpecV2.ImageSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getImageSnapshotSettings(),
                            CPFarmMaintenanceSpecV2.ImageSnapshotSettings::getId,
                            CPFarmMaintenanceSpecV2.ImageSnapshotSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getWorkloadContainerSettings(),
                            CPFarmMaintenanceSpecV2.WorkloadContainerSettings::getId,
                            CPFarmMaintenanceSpecV2.WorkloadContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getComputeContainerSettings(),
                            CPFarmMaintenanceSpecV2.ComputeContainerSettings::getId,
                            CPFarmMaintenanceSpecV2.ComputeContainerSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRef(
                            s.getComputeProfileSettings(),
                            CPFarmMaintenanceSpecV2.ComputeProfileSettings::getId,
                            CPFarmMaintenanceSpecV2.ComputeProfileSettings::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            s.getNetworkSettings(),
                            CPFarmMaintenanceSpecV2.NetworkSettingsV2::getId,
                            CPFarmMaintenanceSpecV2.NetworkSettingsV2::getName
                    ),
                    CapacityProviderResourceValidator.toRefs(
                            s.getStorageSettings(),
                            CPFarmMaintenanceSpecV2.StorageSettings::getId,
                            CPFarmMaintenanceSpecV2.StorageSettings::getName
                    ),
                    s.isUseParentImageNetwork(),
                    true
            );
        }
    }

    /**
     * A null settings object becomes a null reference, which the caller later turns into an unset
     * error if the feature applies.
     */
    private static <T> ResourceRef toRef(
            T value,
            Function<T, String> idGetter,
            Function<T, String> nameGetter
    ) {
        if (value == null) {
            return null;
        }
        // The getters run only when the value is present, so they never see null.
        return new ResourceRef(idGetter.apply(value), nameGetter.apply(value));
    }

    /**
     * Null stays null to signal unset, distinct from an empty list, which is mapped to an empty
     * result and passes the collection checks.
     */
    private static <T> List<ResourceRef> toRefs(
            List<T> values,
            Function<T, String> idGetter,
            Function<T, String> nameGetter
    ) {
        if (values == null) {
            return null;
        }
        // Each element is converted the same way as toRef but without a null check, and
        // Stream.toList returns an unmodifiable list.
        return values.stream()
                .map(value -> new ResourceRef(idGetter.apply(value), nameGetter.apply(value)))
                .toList();
    }

}
