/*
 * Serves the AWS bundle, directory and region listings, after checking the caller's view
 * privileges. For bundles and directories, it first turns a capacity provider id into that
 * provider's region. Each listing method calls enforcePrivilegeCheck with its own error key before
 * anything else. listBundles and listDirectories then go through validateAndGetRegion, which loads
 * the provider through getCapacityProvider and rejects any provider whose type is not AWS_CORE.
 * The region is then handed to the AWSCoreHelper singleton. Every provider lookup goes through the
 * shared AdamCapacityProviderManager instance with the injected VDIContext.
 */
package com.vmware.vdi.rest.external.service;

import com.vmware.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.CapacityProvider;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.external.helper.AWSCoreHelper;
import com.vmware.vdi.rest.external.model.AWSBundleInfo;
import com.vmware.vdi.rest.external.model.AWSDirectoryInfo;
import com.vmware.vdi.rest.external.model.AWSRegionInfo;
import com.vmware.vdi.rest.external.model.CapacityProviderEnums;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AWSCoreService {

    private static final Logger LOGGER = Logger.getLogger(AWSCoreService.class);

    /**
     * Obtained once when the class loads and shared by every instance; each lookup through it is
     * scoped by the per-instance vdiContext.
     */
    protected static final AdamCapacityProviderManager CAPACIY_SERVER =
                                                     AdamCapacityProviderManager.getInstance();

    /**
     * Context passed to every capacity provider lookup made by getCapacityProvider.
     */
    private final VDIContext vdiContext;

    private final PermissionHelper permissionHelper;

    @Autowired
    public AWSCoreService(final VDIContext vdiContext, final PermissionHelper permissionHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
    }

    /**
     * The privilege check runs first, so no provider lookup or AWS call starts until
     * enforcePrivilegeCheck returns; the region used comes from the stored provider, not from the
     * caller.
     */
    public List<AWSBundleInfo> listBundles(final String capServerId) {
        enforcePrivilegeCheck("external.aws-core.bundle.read.permission.error");

        final String region = validateAndGetRegion(capServerId);

        LOGGER.debug("Listing bundles from {} region", region);
        return AWSCoreHelper.getInstance().listBundles(region);
    }

    public List<AWSDirectoryInfo> listDirectories(final String capServerId) {
        enforcePrivilegeCheck("external.aws-core.directory.read.permission.error");

        final String region = validateAndGetRegion(capServerId);

        LOGGER.debug("Listing directories from {} region", region);
        return AWSCoreHelper.getInstance().listDirectories(region);
    }
    
    /**
     * Needs no capacity provider, so no region lookup or provider type check applies to this
     * listing.
     */
    public List<AWSRegionInfo> listRegions() {
        enforcePrivilegeCheck("external.aws-core.region.list.permission.error");

        return AWSCoreHelper.getInstance().listRegions();
    }

    /**
     * Only ADAMServerException is caught here; it becomes an UnexpectedServerException carrying a
     * message key and no arguments, and the original exception is not passed on.
     */
    private String validateAndGetRegion(final String capServerId) {
        try {
            final CapacityProvider capServer = getCapacityProvider(capServerId);

            // The comparison ignores case, so a stored type of "aws_core" or "AWS_CORE" passes,
            // while any other type, including null, is rejected with BadPayloadException.
            if (!CapacityProviderEnums.ProviderType.AWS_CORE.name()
                                        .equalsIgnoreCase(capServer.getProviderType())) {
                throw new BadPayloadException("external.aws-core.deployment_type.unsupported", null, null);
            }
            return capServer.getRegion();

        } catch (final ADAMServerException e) {
            throw new UnexpectedServerException(
                                                "external.capacity-provider.read.unexpected.error",
                                                (Object[]) null);
        }
    }

    /**
     * Passes both GLOBAL_CONFIG_VIEW and CAPACITY_PROVIDER_CONFIG_VIEW together with the error key
     * chosen by the calling method; how the two privileges are combined is up to PermissionHelper.
     */
    protected void enforcePrivilegeCheck(final String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null,
                                           List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                   AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
    }

    public CapacityProvider getCapacityProvider(final String capServerId)
                                                                 throws ADAMServerException {
        final CapacityProvider capServer = CAPACIY_SERVER.getByObjectGuid(vdiContext, capServerId);
        // A null result means no provider has that GUID; it is logged with the id and reported as
        // EntityNotFoundException, so callers never receive null.
        if (capServer == null) {
            LOGGER.error("Failed to read capacity provider: The requested capacity provider {} was not found.",
                         capServerId);
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
        }
        return capServer;
    }

}
