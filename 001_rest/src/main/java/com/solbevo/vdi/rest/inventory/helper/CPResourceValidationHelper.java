/*
 * Checks that capacity-provider resources named in a request exist, such as images and their
 * snapshots, networks, resource, compute and workload containers, compute profiles and storage,
 * and also reads an image's operating system. Each check fetches a list for the provider from one
 * of the two injected services, takes the first entry whose id or name matches, and throws
 * EntityNotFoundException when the list is empty or nothing matches. A VLAN network gets one more
 * check: its cluster UUID must equal the given resource pool id, or BadPayloadException is thrown.
 * The operating-system lookups return null instead of throwing when input is blank, nothing
 * matches or the lookup fails.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.ComputeContainerInfo;
import com.solbevo.vdi.rest.external.model.ExternalComputeProfileInfo;
import com.solbevo.vdi.rest.external.model.ImageInfo;
import com.solbevo.vdi.rest.external.model.ImageInfoV2;
import com.solbevo.vdi.rest.external.model.ImageSnapshotInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfoV2;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums;
import com.solbevo.vdi.rest.external.model.ResourceContainerInfo;
import com.solbevo.vdi.rest.external.model.ResourceInfo;
import com.solbevo.vdi.rest.external.model.StorageInfo;
import com.solbevo.vdi.rest.external.model.WorkloadContainerInfo;
import com.solbevo.vdi.rest.external.service.CapacityProviderService;
import com.solbevo.vdi.rest.external.service.DiscoveryService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for Capacity provider resource validation methods
 */
@Component
public class CPResourceValidationHelper {

    /**
     * Key in an image's detail map whose value must equal the requested image snapshot id.
     */
    private static final String VERSION_ID = "versionId";
    /**
     * Key for the network type inside a V2 network's nested settings map.
     */
    public static final String NETWORK_TYPE = "type";
    /**
     * Key for the cluster UUID, read both from NetworkInfo additional details and from V2 network
     * settings.
     */
    public static final String CLUSTER_UUID = "clusterUuid";
    /**
     * Passed as the message argument of the cluster mismatch error.
     */
    public static final String NETWORK_TYPE_VLAN = "VLAN";
    /**
     * Outer and inner keys that getDetails follows in a V2 network's additional data to reach the
     * type and cluster settings.
     */
    public static final String NETWORK_SETTINGS = "NETWORK_SETTINGS";
    public static final String NETWORK = "network";
    /**
     * Outer and inner keys that getDetails follows in a V2 image's additional data to reach the
     * golden image details.
     */
    public static final String GOLDEN_IMAGE_SETTINGS = "GOLDEN_IMAGE_SETTINGS";
    public static final String GOLDEN_IMAGE = "golden_image";
    /**
     * Key for the operating system name in an image's detail map.
     */
    public static final String OPERATING_SYSTEM = "operatingSystem";

    /**
     * Supplies the lists for validateImage with three arguments, validateNetwork,
     * validateResourceContainer and getOperatingSystemForImage.
     */
    private final CapacityProviderService capacityProviderService;
    /**
     * Supplies the V2 and container lists for every other check; its list calls also take a
     * query-parameter string.
     */
    private final DiscoveryService discoveryService;

    /**
     * Used only by the operating-system lookups, to record failures they swallow.
     */
    private static final Logger logger = Logger.getLogger(CPResourceValidationHelper.class);

    /**
     * Spring injects both services, which every public method needs.
     */
    @Autowired
    public CPResourceValidationHelper(final CapacityProviderService capacityProviderService,
                                      final DiscoveryService discoveryService) {
        this.capacityProviderService = capacityProviderService;
        this.discoveryService = discoveryService;
    }

    /**
     * The method checks the image and the image-snapshot exists with provided ids
     *
     * @param cpId
     * @param imageId
     * @param imageSnapshotId
     */
    public void validateImage(
            final String cpId,
            final String imageId,
            final String imageSnapshotId) {
        // The whole image list for the provider is fetched and searched in memory.
        final List<ImageInfo> images = this.capacityProviderService.listImages(cpId);
        if (images == null || images.isEmpty()) {
            throw new EntityNotFoundException("inventory.image_id.find.error", null, imageId);
        }
        // Exact id match; a null imageId never matches because equals(null) is false.
        final Optional<ImageInfo> foundImage = images.stream().filter(image -> image.getId().equals(imageId))
                .findFirst();
        // The snapshot check runs only for a found image; when none is found the next line throws
        // the image error instead.
        foundImage.ifPresent(image -> validateImageSnapshot(image, imageSnapshotId));
        foundImage.orElseThrow(() -> new EntityNotFoundException("inventory.image_id.find.error", null, imageId));
    }

    /**
     * validated image-Snapshot exists within the image or not
     *
     * @param image
     * @param imageSnapshotId
     */
    private void validateImageSnapshot(final ImageInfo image, final String imageSnapshotId) {
        // Example: details {"versionId": "v7"} with imageSnapshotId "v7" passes, while "v8" throws
        // the snapshot not-found error.
        if (!image.getAdditionalDetails().get(VERSION_ID).equals(imageSnapshotId)) {
            throw new EntityNotFoundException("inventory.image_snapshot_id.find.error", null, imageSnapshotId);
        }
    }

    public void validateCDFImage(
            final String cpId,
            final String imageId,
            final String imageSnapshotId) {
        // Null is passed as the query parameters.
        List<ImageInfoV2> images = this.discoveryService.listImagesV2(cpId, null);

        if (images == null || images.isEmpty()) {
            throw new EntityNotFoundException("inventory.image_id.find.error", null, imageId);
        }

        // A null imageId matches nothing and so ends in the not-found error.
        ImageInfoV2 image = images.stream()
                .filter(i -> imageId != null && imageId.equals(i.getId()))
                .findFirst()
                .orElseThrow(() -> new EntityNotFoundException("inventory.image_id.find.error", null, imageId));

        // Unlike the three-argument validateImage, the version is read from getAdditionalData, not
        // getAdditionalDetails.
        validateCDFImageSnapshot(image, imageSnapshotId);

    }

    private void validateCDFImageSnapshot(final ImageInfoV2 image, final String imageSnapshotId) {
        if (!image.getAdditionalData().get(VERSION_ID).equals(imageSnapshotId)) {
          throw new EntityNotFoundException("inventory.image_snapshot_id.find.error", null, imageSnapshotId);
        }
      }

    /**
     * validated network exists or not, If network is VLAN then shall check against provided clusterId
     *
     * @param cpId
     * @param networkId
     * @param resourcerePoolId
     */
    public void validateNetwork(
            final String cpId,
            final String networkId,
            final String resourcerePoolId) {

        // The whole network list for the provider is fetched and searched by exact id.
        final List<NetworkInfo> networks = this.capacityProviderService.listNetworks(cpId);
        if (networks == null || networks.isEmpty()) {
            throw new EntityNotFoundException("inventory.network_id.find.error", null, networkId);
        }
        final Optional<NetworkInfo> foundNetwork = networks.stream()
                .filter(network -> network.getId().equals(networkId)).findFirst();
        foundNetwork
                .orElseThrow(() -> new EntityNotFoundException("inventory.network_id.find.error", null, networkId));

        if (foundNetwork.isPresent()) {
            final NetworkInfo networkInfo = foundNetwork.get();
            // Only VLAN networks are tied to a cluster; a network of any other type passes once it
            // is found.
            if (NetworkLabelEnums.CPNetworkType.VLAN == networkInfo.getType()) {
                String clusterUuid = null;
                // clusterUuid stays null when the details or the key are missing, so every
                // resource pool id then fails the comparison below.
                if (networkInfo.getAdditionalDetails() != null
                        && networkInfo.getAdditionalDetails().get(CLUSTER_UUID) != null) {
                    clusterUuid = networkInfo.getAdditionalDetails().get(CLUSTER_UUID).toString();
                }
                // Example: details {"clusterUuid": "c-1"} with resourcerePoolId "c-1" passes,
                // while null or "c-2" throws BadPayloadException.
                if (resourcerePoolId == null || !resourcerePoolId.equals(clusterUuid)) {
                    throw new BadPayloadException("inventory.network.cluster.mismatch.error",
                            new Object[]{NETWORK_TYPE_VLAN});
                }
            }
        }
    }

    /**
     * Enforces the VLAN cluster rule on a settings map; a null map or a non-VLAN type passes with
     * no check.
     */
    private void validateNetworkType(Map<String, Object> networkSettings, String resourcePoolId) {
        if (networkSettings != null) {
            String networkType = null;
            String clusterUuid = null;

            // String.valueOf lets non-string values compare by their text.
            networkType = networkSettings.get(NETWORK_TYPE) != null ? String.valueOf(networkSettings.get(NETWORK_TYPE)) : null;
            // The type is compared without case, so "vlan" and "VLAN" both count as VLAN.
            if (NetworkLabelEnums.CPNetworkType.VLAN.name().equalsIgnoreCase(networkType)) {
                clusterUuid = networkSettings.get(CLUSTER_UUID) != null ? String.valueOf(networkSettings.get(CLUSTER_UUID)) : null;
                // Example: {"type": "vlan", "clusterUuid": "c-1"} with resourcePoolId "c-1"
                // passes, while "c-2" or null throws BadPayloadException.
                if (resourcePoolId == null || !resourcePoolId.equals(clusterUuid)) {
                    throw new BadPayloadException("inventory.network.cluster.mismatch.error",
                            new Object[]{NETWORK_TYPE_VLAN});
                }
            }
        }
    }

    /**
     * validate that the resource container with the given id exists
     *
     * @param cpId
     * @param resourceContainerId
     */
    public void validateResourceContainer(
            final String cpId,
            final String resourceContainerId) {
        // The whole resource container list is fetched; an empty result throws before any search.
        final List<ResourceContainerInfo> resourceContainers = this.capacityProviderService.listResourceContainers(cpId);
        if (resourceContainers == null || resourceContainers.isEmpty()) {
            throw new EntityNotFoundException("inventory.desktop-pool.resource_pool_id.find.error", null, resourceContainerId);
        }
        // Exact id match against each container's id.
        final Optional<ResourceContainerInfo> foundResourcePool = resourceContainers.stream()
                .filter(res -> res.getId().equals(resourceContainerId)).findFirst();
        foundResourcePool
                .orElseThrow(() -> new EntityNotFoundException("inventory.desktop-pool.resource_pool_id.find.error",
                        null, resourceContainerId));
    }

    public void validateCDFComputeContainer(final String cpId,
                                            final String computeContainerId) {

        // Null is passed as the query parameters.
        final List<ComputeContainerInfo> computeContainers = this.discoveryService.listComputeContainers(cpId, null);

        if (computeContainers == null || computeContainers.isEmpty()) {

            throw new EntityNotFoundException("attr.inventory.compute_container_id.find.error", null,
                    computeContainerId);

        }

        // Null entries are skipped, and ids are compared with Objects.equals.
        computeContainers.stream().filter(Objects::nonNull).filter(res -> Objects.equals(computeContainerId, res.getId()))
                .findFirst().orElseThrow(() -> new EntityNotFoundException("attr.inventory.compute_container_id.find.error",
                        null, computeContainerId));

    }

    /**
     * Returns the first non-null item whose extracted field equals value. Example: value "wc-1"
     * with ResourceInfo::getId finds the item whose id is "wc-1", or an empty Optional if none has
     * it.
     */
    private <T> Optional<T> findByField(List<T> items, String value, Function<T, String> extractor) {
        return items.stream()
                .filter(Objects::nonNull)
                .filter(item -> Objects.equals(value, extractor.apply(item)))
                .findFirst();
    }

    public void validateWorkloadContainerSettings(
            final String cpId,
            final String workloadContainerId,
            final String workloadContainerName) {

        // With neither id nor name given, nothing is checked and the service is not called.
        if (workloadContainerId == null && workloadContainerName == null) {
            return;
        }

        // One listing serves both the id and the name lookup.
        List<WorkloadContainerInfo> workloadContainers = this.discoveryService.listWorkloadContainers(cpId, null);

        // The id and name are checked on their own; each must match some container, but not
        // necessarily the same one.
        if (workloadContainerId != null) {
            findByField(workloadContainers, workloadContainerId, ResourceInfo::getId)
                    .orElseThrow(() -> new EntityNotFoundException("inventory.workload_container_id.find.error", null, workloadContainerId));
        }

        if (workloadContainerName != null) {
            findByField(workloadContainers, workloadContainerName, ResourceInfo::getName)
                    .orElseThrow(() -> new EntityNotFoundException("inventory.desktop-pool.workload_container_name.find.error", null, workloadContainerName));
        }

    }

    /**
     * Retrieves the operating system information for a specific image.
     *
     * @param capacityProviderId the unique identifier of the capacity provider
     * @param imageId the unique identifier of the image to retrieve the operating system for
     * @return the operating system name as a string, or null if not found or if an error occurs
     */
    public String getOperatingSystemForImage(final String capacityProviderId,
                                             final String imageId) {
        // Blank input returns null before any service call.
        if (RestStringUtils.isBlank(capacityProviderId) || RestStringUtils.isBlank(imageId)) {
            return null;
        }

        try {
            final List<ImageInfo> images = this.capacityProviderService.listImages(capacityProviderId);

            // Any missing step, such as no image with that id or no operatingSystem key, ends the
            // chain empty and yields null.
            return images.stream()
                    .filter(image -> imageId.equals(image.getId()))
                    .findFirst()
                    .map(ImageInfo::getAdditionalDetails)
                    .map(details -> details.get(OPERATING_SYSTEM))
                    .map(Object::toString)
                    .orElse(null);
        } catch (Exception e) {
            // Catching Exception also turns a failure inside the lookup, including a null list,
            // into a null result.
            logger.debug("Failed to retrieve operating system for image: " + imageId, e);
            return null;
        }
    }

    /**
     * Retrieves the operating system information for a specific image.
     *
     * @param capacityProviderId the unique identifier of the capacity provider
     * @param imageId the unique identifier of the image to retrieve the operating system for
     * @return the operating system name as a string, or null if not found or if an error occurs
     */
    public String getOperatingSystemForCDFImage(final String capacityProviderId,
                                                final String imageId) {
        if (RestStringUtils.isBlank(capacityProviderId) || RestStringUtils.isBlank(imageId)) {
            return null;
        }

        try {
            // Null is passed as the query parameters.
            final List<ImageInfoV2> images = this.discoveryService.listImagesV2(capacityProviderId, null);

            if (images == null || images.isEmpty()) {
                return null;
            }

            return images.stream()
                    .filter(Objects::nonNull)
                    .filter(i -> imageId.equals(i.getId()))
                    .findFirst()
                    .map(this::getGoldenImageDetails)
                    .map(details -> details.get(OPERATING_SYSTEM))
                    .map(String::valueOf)
                    .orElse(null);
        } catch (Exception e) {
            logger.debug("Failed to retrieve operating system for image: {}", imageId, e);
            return null;
        }
    }

    /**
     * Example: additional data {"GOLDEN_IMAGE_SETTINGS": {"golden_image": {"operatingSystem":
     * "X"}}} yields the inner map holding operatingSystem.
     */
    private Map<String, Object> getGoldenImageDetails(ImageInfoV2 imageInfoV2) {
        return getDetails(imageInfoV2, GOLDEN_IMAGE_SETTINGS, GOLDEN_IMAGE);
    }

    /**
     * Returns the nested network map, or an empty map, so validateNetworkType then treats missing
     * settings as a non-VLAN network.
     */
    private Map<String, Object> getNetworkDetails(NetworkInfoV2 networkInfo) {
        return getDetails(networkInfo, NETWORK_SETTINGS, NETWORK);
    }

    /**
     * Walks additionalData, then topLevelObj, then nestedObj, and returns an empty map as soon as
     * any step is null or not a Map, so callers never get null.
     */
    private Map<String, Object> getDetails(ResourceInfo resourceInfo,
                                           String topLevelObj,
                                           String nestedObj) {
        if (resourceInfo == null || topLevelObj == null || nestedObj == null) {
            return Collections.emptyMap();
        }

        Map<String, Object> additionalData = resourceInfo.getAdditionalData();
        if (additionalData == null) return Collections.emptyMap();

        Object topLevel = additionalData.get(topLevelObj);
        // instanceof is false for null, so a missing key also leads to the empty map.
        if (!(topLevel instanceof Map)) return Collections.emptyMap();

        Map<?, ?> topLevelMap = (Map<?, ?>) topLevel;

        Object nested = topLevelMap.get(nestedObj);
        if (!(nested instanceof Map)) return Collections.emptyMap();

        // The nested map is returned as is, not copied, with its keys taken as strings.
        return (Map<String, Object>) nested;
    }

    /**
     * Shared lookup behind the public query-parameter validators: listFetcher turns queryParams
     * into a list, and isSearchById chooses whether idOrName is compared with each resource's id
     * or with its name.
     */
    private <T> void validateCDFResource(
            final String idOrName,
            final String queryParams,
            final Function<String, List<T>> listFetcher, boolean isSearchById,
            final String errorKey) {

        // The cast lets getId and getName be read from each element.
        List<ResourceInfo> resources = (List<ResourceInfo>) listFetcher.apply(queryParams);

        // A null or empty list throws the caller's errorKey with idOrName as argument.
        if (resources == null || resources.isEmpty()) {
            throw new EntityNotFoundException(errorKey, null, idOrName);
        }

        // A null idOrName matches nothing and so throws the same not-found error.
        resources.stream().filter(resource -> idOrName != null && (isSearchById ? idOrName.equals(resource.getId()) : idOrName.equals(resource.getName()))).findFirst()
                .orElseThrow(() -> new EntityNotFoundException(errorKey, null, idOrName));
    }

    /**
     * This and each validator below binds cpId into a fetcher that takes only the query
     * parameters, then hands it to validateCDFResource.
     */
    public void validateImage(String cpId,
                              String imageIdOrName,
                              String queryParams,
                              boolean isSearchById,
                              String errorKey) {
        Function<String, List<ImageInfoV2>> listFetcher = qp -> this.discoveryService.listImagesV2(cpId, qp);
        validateCDFResource(imageIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    public void validateImageSnapshot(String cpId,
                              String snapshotIdOrName,
                              String queryParams,
                              boolean isSearchById,
                              String errorKey) {
        Function<String, List<ImageSnapshotInfo>> listFetcher = qp -> this.discoveryService.listImageSnapshots(cpId, qp);
        validateCDFResource(snapshotIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    public void validateWorkloadContainer(String cpId,
                                          String snapshotIdOrName,
                                          String queryParams,
                                          boolean isSearchById,
                                          String errorKey) {
        Function<String, List<WorkloadContainerInfo>> listFetcher = qp -> this.discoveryService.listWorkloadContainers(cpId, qp);
        validateCDFResource(snapshotIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    public void validateComputeContainer(String cpId,
                                          String snapshotIdOrName,
                                          String queryParams,
                                          boolean isSearchById,
                                          String errorKey) {
        Function<String, List<ComputeContainerInfo>> listFetcher = qp -> this.discoveryService.listComputeContainers(cpId, qp);
        validateCDFResource(snapshotIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    public void validateComputeProfile(String cpId,
                                          String cpIdOrName,
                                          String queryParams,
                                          boolean isSearchById,
                                          String errorKey) {
        Function<String, List<ExternalComputeProfileInfo>> listFetcher = qp -> this.discoveryService.listComputeProfiles(cpId, qp);
        validateCDFResource(cpIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    public void validateStorageSettings(String cpId,
                                          String snapshotIdOrName,
                                          String queryParams,
                                          boolean isSearchById,
                                          String errorKey) {
        Function<String, List<StorageInfo>> listFetcher = qp -> this.discoveryService.listStorageContainers(cpId, qp);
        validateCDFResource(snapshotIdOrName, queryParams, listFetcher, isSearchById, errorKey);
    }

    /**
     * Checks a network by id, by name or by both, and applies the VLAN cluster rule to each
     * network found.
     */
    public void validateNetworkSettings(final String cpId,
                                        final String networkId,
                                        final String networkName,
                                        final String resourcePoolId,
                                        final String queryParameter) {
        // With neither id nor name given, nothing is checked and the service is not called.
        if (networkId == null && networkName == null) {
            return;
        }

        // One listing, filtered by queryParameter, serves both lookups.
        List<NetworkInfoV2> networks = this.discoveryService.listNetworksV2(cpId, queryParameter);

        if (networkId != null) {
            NetworkInfoV2 matchedById = findByField(networks, networkId, ResourceInfo::getId)
                    .orElseThrow(() -> new EntityNotFoundException("inventory.network_id.find.error", null, networkId));
            // getNetworkDetails never returns null, so a network with no settings passes
            // validateNetworkType.
            validateNetworkType(getNetworkDetails(matchedById), resourcePoolId);
        }

        if (networkName != null) {
            // The name lookup uses its own error key, separate from the id lookup.
            NetworkInfoV2 matchedByName = findByField(networks, networkName, ResourceInfo::getName)
                    .orElseThrow(() -> new EntityNotFoundException("inventory.desktop-pool.network_name.find.error", null, networkName));
            validateNetworkType(getNetworkDetails(matchedByName), resourcePoolId);
        }
    }

    /**
     * Single-value form: isSearchById chooses whether idOrName is matched by id or by name, and
     * errorKey names the not-found error.
     */
    public void validateNetworkSettings(final String cpId,
                                       final String idOrName,
                                       final String queryParams,
                                       final String resourcePoolId,
                                       final boolean isSearchById,
                                       final String errorKey) {
        if (idOrName == null) {
            return;
        }

        List<NetworkInfoV2> networks = this.discoveryService.listNetworksV2(cpId, queryParams);

        // A null list returns with no checks, while an empty list has no match and throws the
        // not-found error.
        if (networks != null) {
            NetworkInfoV2 matchedById = networks.stream()
                    .filter(resource -> idOrName != null && (isSearchById ? idOrName.equals(resource.getId()) : idOrName.equals(resource.getName())))
                    .findFirst()
                    .orElseThrow(() -> new EntityNotFoundException(errorKey, null, idOrName));
            // The matched network must also meet the VLAN cluster rule.
            validateNetworkType(getNetworkDetails(matchedById), resourcePoolId);
        }
    }

}
