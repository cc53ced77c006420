/*
 * Serves read requests for capacity providers stored in ADAM, checking view privileges before
 * reading provider records through the shared manager singleton. getInfo turns each supported
 * record into a model that the subclass creates: it fills the common fields, adds the region name
 * for AWS_CORE, and then passes the model to postProcessInfo. The list and get calls skip or
 * reject records whose type is not a known ProviderType. The image, network and resource container
 * listings first confirm that the provider exists, then map each detail object to a REST model,
 * normalising its extra key/value map. ADAM and listing failures become not-found or
 * unexpected-server exceptions.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.exception.ResourceListFailedException;
import com.solbevo.vdi.generic.CpeResourceHelper;
import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.AWSRegionInfo;
import com.solbevo.vdi.rest.external.model.CapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.CapacityProviderInfo;
import com.solbevo.vdi.rest.external.model.ImageInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfo;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums;
import com.solbevo.vdi.rest.external.model.ResourceContainerInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Base class for read operations on capacity providers.
 */
public abstract class AbstractCapacityProviderReadOperation<T extends CapacityProviderInfo> implements CapacityProviderReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractCapacityProviderReadOperation.class);

    /**
     * Protected and static, so subclasses reach the same ADAM manager instance that these methods
     * use.
     */
    protected static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();

    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;

    protected AbstractCapacityProviderReadOperation(VDIContext vdiContext, PermissionHelper permissionHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
    }

    /**
     * Creates the concrete model instance.
     * @return Model instance to be populated.
     */
    protected abstract T createModel();

    /**
     * Optional hook for subclasses to post-process the model after base population.
     * @param info Model being populated.
     * @param cs Capacity provider from ADAM.
     */
    protected abstract void postProcessInfo(T info, CapacityProvider cs);

    /**
     * The privilege check runs before any ADAM read, so a caller without rights gets the
     * permission error and never a partial list.
     */
    @Override
    public List<T> listCapacityProviders() {
        enforcePrivilegesCheck();
        try {
            List<CapacityProvider> csList = CAPACITY_PROVIDER.getAll(vdiContext);
            LOGGER.debug("Number of capacity providers found : {}", csList.size());
            // getInfo returns null for records of an unsupported type, and those nulls are
            // filtered out, so the returned list can be shorter than the count logged above.
            return csList.stream()
                    .map(this::getInfo)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (ADAMServerException e) {
            LOGGER.error("Failed to fetch list of capacity providers.", e);
            // Only the logged exception keeps the cause; the REST exception carries just the
            // message key.
            throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
        }
    }

    @Override
    public T getCapacityProvider(String id) {
        enforcePrivilegesCheck();

        try {
            // A null result means no record has this GUID. An ADAM failure instead lands in the
            // catch below.
            CapacityProvider capServer = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);

            if (capServer == null) {
                LOGGER.error("Failed to fetch capacity provider: The requested capacity provider {} was not found.", id);
                throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
            }

            T info = getInfo(capServer);

            // A record that exists but has an unsupported provider type is reported as an access
            // error, not as not-found.
            if (info == null) {
                throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null, null);
            }
            return info;

        } catch (ADAMServerException e) {
            LOGGER.error("Failed to fetch capacity provider.", e);
            throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Returns null for provider types that ProviderType does not recognise. Otherwise the common
     * fields are filled before postProcessInfo runs, so a subclass sees them and may overwrite
     * them.
     */
    protected T getInfo(CapacityProvider cs) {
        if (!CapacityProviderEnums.ProviderType.isPresent(cs.getProviderType())) {
            return null;
        }
        T csInfo = createModel();
        populateCapacityProviderInfo(cs, csInfo);
        postProcessInfo(csInfo, cs);
        return csInfo;
    }

    @Override
    public List<ImageInfo> listImages(String id) {
        // Throws before the remote listing when the provider record is missing, so the listing is
        // never asked about an unknown id.
        validateCapacityProvider(id);

        try {
            List<ImageDetails> images = CpeResourceHelper.getImages(id);
            // A null or empty listing yields an immutable empty list. Non-empty results are mapped
            // one to one and collected with toList, which is also unmodifiable.
            return CollectionUtils.isEmpty(images) ? List.of() : images.stream()
                    .map(this::mapImageDetailsToInfo)
                    .toList();

        } catch (ResourceListFailedException e) {
            handleResourceListFault("images", id, e);
        } catch (ADAMServerException e) {
            handleAdamServerException(id, e);
        }
        // Both handlers always throw, so this return is reached only to satisfy the compiler.
        return Collections.emptyList();
    }

    @Override
    public List<NetworkInfo> listNetworks(String id) {
        validateCapacityProvider(id);

        try {
            List<NetworkDetails> networks = CpeResourceHelper.getNetworks(id);
            return CollectionUtils.isEmpty(networks) ? List.of() : networks.stream()
                    .map(this::mapNetworkDetailsToInfo)
                    .toList();

        } catch (ResourceListFailedException e) {
            handleResourceListFault("networks", id, e);
        } catch (ADAMServerException e) {
            handleAdamServerException(id, e);
        }
        return Collections.emptyList();
    }

    @Override
    public List<ResourceContainerInfo> listResourceContainers(String id) {
        validateCapacityProvider(id);

        try {
            List<ComputeContainerDetails> resourceContainers = CpeResourceHelper.getResourceContainers(id);
            return CollectionUtils.isEmpty(resourceContainers) ? List.of() : resourceContainers.stream()
                    .map(this::mapResContainerDetailsToInfo)
                    .toList();

        } catch (ResourceListFailedException e) {
            handleResourceListFault("resource container", id, e);
        } catch (ADAMServerException e) {
            handleAdamServerException(id, e);
        }
        return Collections.emptyList();

    }

    /**
     * Confirms that the provider record exists. A null lookup throws EntityNotFoundException with
     * the id as argument, and ADAM failures go through handleAdamServerException, which also
     * always throws.
     */
    private void validateCapacityProvider(String id) {
        try {
            CapacityProvider ldapProvider = AdamCapacityProviderManager.getInstance().getByObjectGuid(vdiContext, id);
            if (ldapProvider == null) {
                LOGGER.debug("Failed to find capacity provider with id: {}", id);
                throw new EntityNotFoundException("config.capacity-provider.find.error", null, id);
            }

        } catch (ADAMServerException e) {
            handleAdamServerException(id, e);
        }
    }

    private ImageInfo mapImageDetailsToInfo(ImageDetails image) {

        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setId(image.getId());
        imageInfo.setName(image.getName());
        imageInfo.setDescription(image.getDescription());

        // The map is a fresh copy or null, so renaming keys here never alters the source
        // ImageDetails. For example, {"version_id":"3"} becomes {"versionId":"3"}.
        Map<String, String> additionalDetails = getAdditionalDetails(image);
        renameKey(additionalDetails, "version_id", "versionId");
        renameKey(additionalDetails, "version_name", "versionName");

        imageInfo.setAdditionalDetails(additionalDetails);

        return imageInfo;
    }

    private NetworkInfo mapNetworkDetailsToInfo(NetworkDetails nd) {
        NetworkInfo info = new NetworkInfo();
        info.setId(nd.getId());
        info.setName(nd.getName());
        info.setDescription(nd.getDescription());

        Map<String, String> additionalDetails = getAdditionalDetails(nd);
        // The type is resolved before the renames and is removed from the map, so it appears only
        // as the typed field and not again among the additional details.
        NetworkLabelEnums.CPNetworkType networkType = resolveNetworkType(additionalDetails);

        renameKey(additionalDetails, "cluster_id", "clusterUuid");
        renameKey(additionalDetails, "cluster_name", "clusterName");

        info.setType(networkType);
        info.setAdditionalDetails(additionalDetails);
        return info;
    }

    /**
     * valueOf needs an exact, case-sensitive match with a constant name. A null map, a missing key
     * or a value such as "foo" that matches no constant yields UNKNOWN.
     */
    private NetworkLabelEnums.CPNetworkType resolveNetworkType(Map<String, String> additionalDetails) {
        if (additionalDetails != null && additionalDetails.containsKey("type")) {
            String typeValue = additionalDetails.remove("type");
            try {
                return NetworkLabelEnums.CPNetworkType.valueOf(typeValue);
            } catch (IllegalArgumentException ignored) {
                return NetworkLabelEnums.CPNetworkType.UNKNOWN;
            }
        } else {
            return NetworkLabelEnums.CPNetworkType.UNKNOWN;
        }
    }

    private ResourceContainerInfo mapResContainerDetailsToInfo(ComputeContainerDetails resourceContainer) {
        ResourceContainerInfo resourceContainerInfo = new ResourceContainerInfo();
        resourceContainerInfo.setId(resourceContainer.getId());
        resourceContainerInfo.setName(resourceContainer.getName());
        resourceContainerInfo.setDescription(resourceContainer.getDescription());

        Map<String, String> additionalDetails = getAdditionalDetails(resourceContainer);
        // The type key is dropped. A map left empty by that removal becomes null, so the response
        // carries no empty details object.
        if (additionalDetails != null) {
            additionalDetails.remove("type");
            if (additionalDetails.isEmpty()) {
                additionalDetails = null;
            }
        }

        resourceContainerInfo.setAdditionalDetails(additionalDetails);
        return resourceContainerInfo;
    }

    /**
     * Does nothing on a null map or when oldKey is absent or maps to null. An existing entry under
     * newKey is overwritten.
     */
    private static void renameKey(Map<String, String> map, String oldKey, String newKey) {
        if (map != null) {
            String value = map.remove(oldKey);
            if (value != null) {
                map.put(newKey, value);
            }
        }
    }

    /**
     * extendedInfo takes precedence over additionalData and is copied, so callers can remove and
     * rename keys freely. An empty extendedInfo returns an empty map, not null.
     */
    private Map<String, String> getAdditionalDetails(BaseDetails details) {
        if (details.getExtendedInfo() != null) {
            return new HashMap<>(details.getExtendedInfo());
        } else if (details.getAdditionalData() == null) {
            return null;
        } else {
            Map<String, String> result = new HashMap<>();
            // Values are converted with String.valueOf and null values are skipped. For example,
            // {"a":5,"b":null} gives {"a":"5"}, and a map left empty gives null.
            details.getAdditionalData()
                    .forEach((key, value) -> {
                        if (value != null) {
                            result.put(key, String.valueOf(value));
                        }
                    });
            return result.isEmpty() ? null : result;
        }
    }

    /**
     * Always throws. Unlike the ADAM paths, it attaches the listing failure as the cause.
     */
    private void handleResourceListFault(String resource, String id, ResourceListFailedException e) {
        LOGGER.error("An error occurred while fetching {} for provider {}", resource, id, e);
        throw new UnexpectedServerException("common.unexpected.server.error", null, e);
    }

    private void handleAdamServerException(String id, ADAMServerException ase) {
        // An ADAM not-found during a resource listing becomes a 404-style error with the id. Any
        // other ADAM failure is logged and reported as unexpected.
        if (ase instanceof ADAMObjectNotFoundException) {
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, id);
        } else {
            LOGGER.error("Failed to fetch capacity provider.", ase);
            throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
        }
    }

    private void populateCapacityProviderInfo(CapacityProvider cs, T csInfo) {
        csInfo.setId(cs.getObjectGUID());
        csInfo.setDisplayName(cs.getDisplayName());
        // valueOf needs an exact name match. getInfo has already checked the type with isPresent
        // before this runs.
        csInfo.setType(CapacityProviderEnums.ProviderType.valueOf(cs.getProviderType()));

        // This AWS check is case-insensitive, unlike the valueOf call above.
        if (CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(cs.getProviderType())) {
            populateAwsInfo(cs, csInfo);
        }
    }

    /**
     * Matches the provider's stored region id against AWSCoreHelper's region list, ignoring case.
     * When no region matches, the region field stays unset rather than failing.
     */
    private void populateAwsInfo(CapacityProvider cs, T csInfo) {
        Optional<AWSRegionInfo> regionInfo = AWSCoreHelper.getInstance()
                .listRegions()
                .stream()
                .filter(region -> region.getId().equalsIgnoreCase(cs.getRegion()))
                .findFirst();

        if (regionInfo.isPresent()) {
            csInfo.setRegion(regionInfo.get()
                    .getName());
        }
    }
    /**
     * Either of the two view privileges is enough. The method is protected so subclasses can guard
     * their own reads the same way.
     */
    protected void enforcePrivilegesCheck() {
        permissionHelper.enforceAtLeastOnePrivilege("external.capacity-provider.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
    }
}
