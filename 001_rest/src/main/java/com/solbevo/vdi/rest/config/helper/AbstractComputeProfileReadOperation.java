/*
 * Reads compute profiles from the ADAM compute profile manager and turns each one into a
 * subclass-chosen model type. Both public reads first require the global config view privilege.
 * They then fetch profiles through the shared manager using the instance's VDI context and map
 * each result with getInfo. getInfo asks the subclass for an empty model via createModel and fills
 * it from the profile's fields.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.ComputeProfileInfo;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractComputeProfileReadOperation<T extends ComputeProfileInfo>
        implements ComputeProfileReadOperation {

    private static final Logger LOGGER = Logger.getLogger(AbstractComputeProfileReadOperation.class);
    protected final PermissionHelper permissionHelper;
    private final VDIContext vdiContext;
    /**
     * A single static manager instance is shared by every subclass and instance; each call passes
     * its own VDI context.
     */
    protected static final ADAMComputeProfileManager COMPUTE_PROFILE_PROVIDER = ADAMComputeProfileManager
            .getInstance();

    public AbstractComputeProfileReadOperation(VDIContext vdiContext, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    /*
     * This is a Template method, sub-classes must implement these methods.
     */
    protected abstract T createModel();

    protected abstract void postProcessInfo(T compomputeProfileInfo, DALObjectStore.DALPartialObject po);

    protected abstract void preProcessInfo(DALObjectStore.DALPartialObject po);

    @Override
    public List<T> listComputeProfiles() {
        enforceGlobalConfigViewPrivilege();

        try {
            final List<ComputeProfile> list = COMPUTE_PROFILE_PROVIDER.getAll(vdiContext);
            LOGGER.debug("Number of Compute Profile found : {}", list.size());

            // Each profile is mapped in the order getAll returned it, so an empty result gives an
            // empty list rather than an error.
            return list.stream().map(this::getInfo).collect(Collectors.toList());
        } catch (ADAMServerException e) {
            LOGGER.trace("Unable to read Compute Profile", e);
            throw new UnexpectedServerException("config.compute-profile.read.unexpected.error", null);
        }
    }

    @Override
    public T getComputeProfile(String id) {
        enforceGlobalConfigViewPrivilege();

        try {
            final ComputeProfile computeProfile = COMPUTE_PROFILE_PROVIDER.getByObjectGuid(vdiContext, id);

            // A missing profile comes back as null rather than as an exception. The
            // EntityNotFoundException thrown here is not an ADAMServerException, so it passes
            // through the catch below to the caller.
            if (computeProfile == null) {
                LOGGER.error("Failed to fetch Compute Profile: The requested Compute Profile {} is not found.", id);
                throw new EntityNotFoundException("config.compute-profile.find.error", null, null);
            }
            return getInfo(computeProfile);
        } catch (ADAMServerException e) {
            LOGGER.trace("Unable to read Compute Profile", e);
            throw new UnexpectedServerException("config.customization-specification.read.unexpected.error", null);
        }
    }

    private T getInfo(final ComputeProfile computeProfile) {
        // createModel must return a fresh, mutable instance each time, because every profile is
        // written into the object it returns.
        final T info = createModel();
        populateCustomizationSpecInfo(computeProfile, info);
        return info;
    }

    private void populateCustomizationSpecInfo(final ComputeProfile computeProfile, final T info) {
        // Populate customization spec information
        info.setId(computeProfile.getObjectGUID());
        info.setName(computeProfile.getName());
        info.setRamInGb(computeProfile.getRamInGb());
        info.setGpuProfile(computeProfile.getGpuProfile());
        info.setAddVtpm(computeProfile.getAddVtpm());
        info.setNumCpus(computeProfile.getNumberOfCpus());
        info.setNumCoresPerSocket(computeProfile.getNumCoresPerSocket());

        // Set if there are desktops or managed object pool associated with this
        // customization spec
        final Set<String> associatedDesktopDNs = computeProfile.getAssociatedDesktopDNs();
        // The usage count is set only for a non-empty set. For example, three desktop DNs give a
        // count of 3, while a null or empty set leaves the field at whatever value createModel's
        // object holds.
        if (associatedDesktopDNs != null && associatedDesktopDNs.size() > 0) {
            info.setComputeProfileUsageCount(associatedDesktopDNs.size());
        }
    }

    // Authorization helper methods
    private void enforceGlobalConfigViewPrivilege() {
        // This uses enforcePrivileges, unlike the write side's enforceAtLeastOnePrivilege, with
        // GLOBAL_CONFIG_VIEW as the sole required privilege for both reads.
        permissionHelper.enforcePrivileges("config.customization-specification.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }
}
