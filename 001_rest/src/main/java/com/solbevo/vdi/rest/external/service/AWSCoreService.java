/*
 * Serves read-only listings of images, bundles, KMS keys, Workspaces directories and enabled
 * regions for capacity providers of the AWS core type. Every public listing first enforces the
 * view privileges. All listings except regions then resolve the capacity provider by object GUID
 * through the shared capacity provider manager, reject any provider whose type is not AWS_CORE,
 * and hand the remote call to the AWSCoreHelper singleton. Images and bundles are then filtered
 * and sorted with the request's search and sorting context held in QueryContextHolder. KMS keys,
 * directories and regions are returned in the order the helper gives them.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.helper.AWSCoreHelper;
import com.solbevo.vdi.rest.external.model.AWSBundleInfo;
import com.solbevo.vdi.rest.external.model.AWSDirectoryInfo;
import com.solbevo.vdi.rest.external.model.AWSImageInfo;
import com.solbevo.vdi.rest.external.model.AWSKmsKeyInfo;
import com.solbevo.vdi.rest.external.model.AWSRegionInfo;
import com.solbevo.vdi.rest.external.model.CapacityProviderEnums;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AWSCoreService {
    private static final Logger LOGGER = Logger.getLogger(AWSCoreService.class);

    /**
     * Static handle to the capacity provider store, shared by all instances; getCapacityProvider
     * reads through it with the injected context.
     */
    protected static final  AdamCapacityProviderManager CAPACIY_SERVER = AdamCapacityProviderManager.getInstance();

    private final VDIContext vdiContext;

    private final PermissionHelper permissionHelper;

    private final FilterHelper filterHelper;

    private final SortingHelper sortingHelper;

    @Autowired
    public AWSCoreService(VDIContext vdiContext, PermissionHelper permissionHelper, FilterHelper filterHelper, SortingHelper sortingHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    /**
     * Function to list AWS Images from capacity provider region.
     * @param capServerId
     * @return List<AWSImageInfo>
     */
    public List<AWSImageInfo> listImages(String capServerId) {
        // The privilege check runs before any lookup, so a caller without view rights gets the
        // permission error even for an unknown provider ID.
        enforcePrivilegeCheck("external.aws-core.image.read.permission.error");
        CapacityProvider cp = validateAndGetCapacityProvider(capServerId);
        LOGGER.debug("Listing images from {} region", cp.getRegion());
        List<AWSImageInfo> images = AWSCoreHelper.getInstance().listImages(cp);

        return filterAndSort(images);
    }

    /**
     * Function to list AWS Bundles from capacity provider region.
     * @param capServerId
     * @return List<AWSBundleInfo>
     */
    public List<AWSBundleInfo> listBundles(String capServerId) {
        enforcePrivilegeCheck("external.aws-core.bundle.read.permission.error");
        CapacityProvider cp = validateAndGetCapacityProvider(capServerId);
        LOGGER.debug("Listing bundles from {} region", cp.getRegion());
        List<AWSBundleInfo> bundles = AWSCoreHelper.getInstance().listBundles(cp);
        return filterAndSort(bundles);
    }

    /**
     * Builds one predicate and one comparator from the request's filter and sort context and
     * applies both in a single stream pass into a new list, leaving the input untouched; an empty
     * input gives an empty list.
     */
    private <T> List<T> filterAndSort(final List<T> items) {
        final Predicate<T> predicate = filterHelper.createFilterFromContext(QueryContextHolder.getSearchFilterContext());
        final Comparator<T> comparator = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return items.stream()
                .filter(predicate)
                .sorted(comparator)
                .collect(Collectors.toList());
    }


    /**
     * Function to list AWS KMS keys from capacity provider region.
     * @param capServerId
     * @return List<AWSKmsKeyInfo>
     */
    public List<AWSKmsKeyInfo> listKmsKeys(String capServerId) {
        enforcePrivilegeCheck("external.aws-core.kms_keys.read.permission.error");
        CapacityProvider cp = validateAndGetCapacityProvider(capServerId);

        LOGGER.debug("Listing KMS keys from {} region", cp.getRegion());

        // Unlike images and bundles, KMS keys are returned without the request's filter or sort
        // applied.
        return AWSCoreHelper.getInstance().listKmsKeys(cp);
    }


    /**
     * Function to list AWS Workspaces directories from capacity provider region.
     * @param capServerId
     * @return List<AWSDirectoryInfo>
     */
    public List<AWSDirectoryInfo> listDirectories(String capServerId) {
        enforcePrivilegeCheck("external.aws-core.directory.read.permission.error");
        CapacityProvider cp = validateAndGetCapacityProvider(capServerId);

        LOGGER.debug("Listing directories from {} region", cp.getRegion());

        // Directories, like KMS keys, skip filterAndSort and keep the helper's order.
        return AWSCoreHelper.getInstance().listDirectories(cp);
    }


    /**
     * This function returns list of enabled AWS regions.
     *
     * @return List<AWSRegionInfo>
     */
    public List<AWSRegionInfo> listRegions() {
        enforcePrivilegeCheck("external.aws-core.region.list.permission.error");

        // Regions need no capacity provider, so the privilege check is the only step before the
        // helper call.
        return AWSCoreHelper.getInstance().listRegions();
    }

    /**
     * Turns a provider ID into an AWS core provider or a REST error. An unknown ID surfaces as
     * EntityNotFoundException from getCapacityProvider, a wrong type as BadPayloadException, and a
     * store failure (ADAMServerException) as UnexpectedServerException.
     */
    private CapacityProvider validateAndGetCapacityProvider(String capServerId) {

        try {
            final CapacityProvider capServer = getCapacityProvider(capServerId);

            // The type is compared case-insensitively with the enum name, so a stored "aws_core"
            // passes and any other type fails here.
            if (!CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(capServer.getProviderType())) {
                throw new BadPayloadException("external.aws-core.deployment_type.unsupported", null, null);
            }

            return capServer;
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Both GLOBAL_CONFIG_VIEW and CAPACITY_PROVIDER_CONFIG_VIEW are handed to
     * PermissionHelper.enforcePrivileges, which decides how they combine. Each listing passes its
     * own error key.
     */
    protected void enforcePrivilegeCheck(String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
    }

    /**
     * Function to get capacity provider from ID.
     *
     * @param capServerId
     * @return CapacityProvider
     * @throws ADAMServerException
     */
    public CapacityProvider getCapacityProvider(String capServerId) throws ADAMServerException {
        CapacityProvider capServer = CAPACIY_SERVER.getByObjectGuid(vdiContext, capServerId);

        // A null result means no provider has that GUID. It is logged and reported as
        // EntityNotFoundException, while store failures reach the caller as ADAMServerException.
        if (capServer == null) {
            LOGGER.error("Failed to read capacity provider: The requested capacity provider {} was not found.", capServerId);
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
        }

        return capServer;
    }
}
