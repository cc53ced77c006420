/*
 * Supplies the create hooks for compute profile write operations: before a create it rejects a
 * name that matches any existing profile, ignoring case, by throwing EntityAlreadyExistsException,
 * and after a create it does nothing. The context passed to the constructor goes to the base class
 * and is also kept here, because the duplicate lookup reads all profiles through it.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.AbstractComputeProfileWriteOperation;
import com.solbevo.vdi.rest.config.model.ComputeProfileCreateSpec;
import com.solbevo.vdi.rest.config.model.ComputeProfileInfo;
import com.solbevo.vdi.rest.config.model.ComputeProfileUpdateSpec;

public class ComputeProfileWriteOperationV1<C extends ComputeProfileCreateSpec, U extends ComputeProfileUpdateSpec, I extends ComputeProfileInfo>
                                                    extends AbstractComputeProfileWriteOperation {
    private static final Logger LOGGER = Logger.getLogger(ComputeProfileWriteOperationV1.class);
    private final VDIContext vdiContext;

    public ComputeProfileWriteOperationV1(final VDIContext vdiContext,
                                          final RestEventLogger eventLogger,
                                          final PermissionHelper permissionHelper) {
        super(vdiContext, eventLogger, permissionHelper);
        // This copy exists because isNameAlreadyExists needs the context for its provider lookup.
        this.vdiContext = vdiContext;
    }

    @Override
    protected void preProcessForCreate (ComputeProfileCreateSpec createSpec) throws ADAMServerException {
        // This hook only checks the name; it never modifies createSpec.
        validateDisplayName(createSpec.getName());
    }

    @Override
    protected void postProcessForCreate (ComputeProfileCreateSpec createSpec) throws ADAMServerException {

    }

    private void validateDisplayName(String name) throws ADAMServerException {
        if (isNameAlreadyExists(name)) {
            LOGGER.debug("Specified Compute Profile name {} already exists ", new Object[]{name});
            // The message key carries the rejected name as its single argument, for use in the
            // localized error text.
            throw new EntityAlreadyExistsException("config.compute-profile.specified.name.already.exists.error", new Object[]{name});
        }
    }

    private boolean isNameAlreadyExists(String name) throws ADAMServerException {
        // Fetches every profile on each call and compares names with equalsIgnoreCase, so "Gold"
        // collides with an existing "gold"; a null name never matches, because
        // equalsIgnoreCase(null) is false.
        return COMPUTE_PROFILE_PROVIDER.getAll(vdiContext).stream().anyMatch(provider -> provider
                .getName().equalsIgnoreCase(name));
    }
}
