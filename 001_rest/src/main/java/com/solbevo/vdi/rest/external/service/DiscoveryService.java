package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.generic.cdf.util.CapabilityHelper;
import com.solbevo.vdi.generic.cdf.util.DiscoveryServiceHelper;
import com.solbevo.vdi.generic.model.CapabilityDetails;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ExternalComputeProfileDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.ImageSnapshotDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.generic.model.PolicyDetails;
import com.solbevo.vdi.generic.model.StorageDetails;
import com.solbevo.vdi.generic.model.WorkloadContainerDetails;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.provider.api.exception.ProviderErrorType;
import com.solbevo.vdi.provider.api.exception.ProviderException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.helper.ResourceInfoMapper;
import com.solbevo.vdi.rest.external.model.ComputeContainerInfo;
import com.solbevo.vdi.rest.external.model.ExternalComputeProfileInfo;
import com.solbevo.vdi.rest.external.model.ImageInfoV2;
import com.solbevo.vdi.rest.external.model.ImageSnapshotInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfoV2;
import com.solbevo.vdi.rest.external.model.PolicyInfo;
import com.solbevo.vdi.rest.external.model.StorageInfo;
import com.solbevo.vdi.rest.external.model.WorkloadContainerInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This service class is responsible for retrieving the Capacity Provider details of different types from the Capacity Provider.
 */
@Service
public class DiscoveryService {

	/**
	 * The logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(DiscoveryService.class);

	/**
	 * The permission helper.
	 */
	private final PermissionHelper permissionHelper;

	/**
	 * The VDI context.
	 */
	private final VDIContext vdiContext;

	/**
	 * The capacity provider manager.
	 */
	protected static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();

	/**
	 * Constructs the discovery service with the provided parameters.
	 *
	 * @param vdiContext       The VDI context.
	 * @param permissionHelper The permission helper.
	 */
	@Autowired
	public DiscoveryService(final VDIContext vdiContext, final PermissionHelper permissionHelper) {
		this.permissionHelper = permissionHelper;
		this.vdiContext = vdiContext;
	}

	/**
	 * Lists the storage containers with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link StorageInfo} objects.
	 */
	public List<StorageInfo> listStorageContainers(final String capacityProviderId, final String queryParams) {
		// The provider is resolved before the privilege check, so an unknown id yields a not-found
		// error even for a caller without read privileges.
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.storage-container.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.STORAGE);
		try {
			final List<StorageDetails> storageDetails = DiscoveryServiceHelper.listStorageContainers(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(storageDetails, StorageInfo::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listStorageContainers", e);
		}
		// Reached only if handleException returns, which it never does; it always throws, so this
		// line only satisfies the compiler.
		return List.of();
	}

	/**
	 * Lists the resource containers with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link ComputeContainerInfo} objects.
	 */
	public List<ComputeContainerInfo> listComputeContainers(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.resource-container.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.COMPUTE_CONTAINER);
		try {
			final List<ComputeContainerDetails> computeContainerDetails = DiscoveryServiceHelper.listComputeContainers(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(computeContainerDetails, ComputeContainerInfo::new);
		} catch (final Exception e) {
			// The logged operation name here is listResourceContainers, not the method name.
			handleException(capacityProviderId, "listResourceContainers", e);
		}
		return List.of();
	}

	/**
	 * Lists the workload containers with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link WorkloadContainerInfo} objects.
	 */
	public List<WorkloadContainerInfo> listWorkloadContainers(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.workload-container.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.WORKLOAD_CONTAINER);

		try {
			final List<WorkloadContainerDetails> resourceContainerDetails = DiscoveryServiceHelper.listWorkloadContainers(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(resourceContainerDetails, WorkloadContainerInfo::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listWorkloadContainers", e);
		}
		return List.of();
	}

	/**
	 * Lists the policies with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link PolicyInfo} objects.
	 */
	public List<PolicyInfo> listPolicies(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		// Policies have no capability gate, unlike the other listings, so any provider reaches the
		// helper call and unsupported cases surface through handleException.
		enforcePrivileges("external.capacity-provider.policy.read.permission.error");
		try {
			final List<PolicyDetails> policyDetails = DiscoveryServiceHelper.listPolicies(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(policyDetails, PolicyInfo::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listPolicies", e);
		}
		return List.of();
	}

	/**
	 * List the compute profiles with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link ExternalComputeProfileInfo} objects.
	 */
	public List<ExternalComputeProfileInfo> listComputeProfiles(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.compute-profile.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.COMPUTE_PROFILE);
		try {
			final List<ExternalComputeProfileDetails> externalComputeProfileDetails = DiscoveryServiceHelper.listComputeProfiles(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(externalComputeProfileDetails, ExternalComputeProfileInfo::new);

		} catch (final Exception e) {
			handleException(capacityProviderId, "listComputeProfiles", e);
		}
		return List.of();
	}

	/**
	 * Lists the networks with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link NetworkInfoV2} objects.
	 */
	public List<NetworkInfoV2> listNetworksV2(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.network.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.NETWORK);
		try {
			final List<NetworkDetails> networksDetails = DiscoveryServiceHelper.listNetworks(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(networksDetails, NetworkInfoV2::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listNetworks", e);
		}
		return List.of();
	}

	/**
	 * Lists the images with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link ImageInfoV2} objects.
	 */
	public List<ImageInfoV2> listImagesV2(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.image.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.GOLDEN_IMAGE);

		try {
			final List<ImageDetails> imageDetails = DiscoveryServiceHelper.listImages(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(imageDetails, ImageInfoV2::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listImages", e);
		}
		return List.of();
	}

	/**
	 * List the image snapshots from the Capacity Provider with details from the Capacity Provider.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param queryParams        The filters to apply.
	 * @return The list of {@link ImageSnapshotInfo} objects.
	 */
	public List<ImageSnapshotInfo> listImageSnapshots(final String capacityProviderId, final String queryParams) {
		final CapacityProvider capacityProvider = getCapacityProviderId(capacityProviderId);
		enforcePrivileges("external.capacity-provider.image-snapshot.read.permission.error");
		requireCapabilitySupported(capacityProvider, Feature.GOLDEN_IMAGE_SNAPSHOT);

		try {
			final List<ImageSnapshotDetails> imageSnapshotDetails = DiscoveryServiceHelper.listImageSnapshots(capacityProvider, queryParams);
			return ResourceInfoMapper.mapDetailsListToResourceInfoList(imageSnapshotDetails, ImageSnapshotInfo::new);
		} catch (final Exception e) {
			handleException(capacityProviderId, "listImageSnapshots", e);
		}
		return List.of();
	}

	/**
	 * Retrieves the capacity provider corresponding to the given id.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @return The capacity provider.
	 */
	private CapacityProvider getCapacityProviderId(final String capacityProviderId) {
		try {
			// A missing provider (null result) is reported as not found, while a directory failure
			// is logged and reported as an unexpected server error.
			final CapacityProvider capacityProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, capacityProviderId);
			if (capacityProvider == null) {
				throw new EntityNotFoundException("external.capacity-provider.find.error", null, capacityProviderId);
			}
			return capacityProvider;
		} catch (final ADAMServerException e) {
			LOGGER.error("Error while fetching capacity provider with id {}", capacityProviderId, e);
			throw new UnexpectedServerException("external.capacity-provider.find.unexpected.error", null);
		}
	}

	/**
	 * Enforces the permission to access the capacity provider discovery.
	 *
	 * @param errorMessage The error message to throw if the user does not have the permission.
	 */
	private void enforcePrivileges(final String errorMessage) {
		// Both privileges are passed in one list to enforcePrivileges, unlike VMTemplateService
		// which uses enforceAtLeastOnePrivilege for its list.
		permissionHelper.enforcePrivileges(errorMessage, null,
			List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
	}

	/**
	 * Requires the check if the capacity provider supports the capability.
	 *
	 * @param capacityProvider The capacity provider.
	 * @param feature          The feature to check.
	 * @throws BadPayloadException If the capacity provider does not support the capability.
	 */
	private void requireCapabilitySupported(final CapacityProvider capacityProvider, final Feature feature) {
		final CapabilityDetails capabilityDetails = CapabilityHelper.getCapabilities(capacityProvider);
		// A null capability map counts as no support, so a provider without capability details
		// rejects every feature-gated listing.
		if ((capabilityDetails == null) || !capabilityDetails.getCapabilities().containsKey(feature)) {
			LOGGER.debug("Capacity provider {} does not support the {} capability.", capacityProvider.getObjectGUID(), feature);
			throw new BadPayloadException("external.capacity-provider.unsupported.operation.error", null);
		}
	}

	/**
	 * Handles the exception type and throws the appropriate exception.
	 *
	 * @param capacityProviderId The capacity provider id.
	 * @param operationName      The operation name.
	 * @param exception          The exception to handle.
	 */
	private void handleException(final String capacityProviderId, final String operationName, final Exception exception) {
		final ProviderException providerException = findProviderException(exception);
		if (providerException != null) {
			final ProviderErrorType errorType = providerException.getErrorType();
			// OPERATION_NOT_SUPPORTED becomes an UnsupportedOperationException carrying the
			// message key, unlike the BadPayloadException raised when the capability map lacks the
			// feature.
			if (ProviderErrorType.OPERATION_NOT_SUPPORTED == errorType) {
				LOGGER.debug("Capacity provider {} does not support the {} operation.", capacityProviderId, operationName, providerException);
				throw new UnsupportedOperationException("external.capacity-provider.unsupported.operation.error", providerException);
			} else if (ProviderErrorType.INVALID_PARAMETER == errorType) {
				LOGGER.debug("Invalid parameter for {} on capacity provider {}: {}", operationName, capacityProviderId, providerException.getMessage(), providerException);
				// The provider's own message is passed as the format argument, so it reaches the
				// client in the error text.
				throw new BadPayloadException("external.resource.read.invalid.parameter.error", new Object[] {providerException.getMessage()}, providerException);
			}
		}
		// Every other case, including a ProviderException of another error type or no
		// ProviderException at all, ends here, so this method never returns normally.
		throw new UnexpectedServerException("external.resource.read.unexpected.error", null, exception);
	}

	/**
	 * Finds the provider exception from the throwable.
	 *
	 * @param throwable The throwable.
	 * @return The provider exception, or null if not found.
	 */
	private static ProviderException findProviderException(final Throwable throwable) {

		// Walks the whole cause chain, so a ProviderException wrapped at any depth still maps to
		// its specific REST error; returns null for a null throwable.
		for (Throwable t = throwable; t != null; t = t.getCause()) {
			if (t instanceof final ProviderException providerException) {
				return providerException;
			}
		}
		return null;
	}
}
