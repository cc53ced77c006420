/*
 * Stops creation of a customization specification when its name matches a stored one, ignoring
 * case, and otherwise leaves the inherited create flow unchanged. The duplicate check runs in the
 * pre-create hook, and the post-create hook does nothing. The lookup goes through the inherited
 * CUSTOMIZATION_SPECIFICATION_PROVIDER with the context kept in this class.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationCreateSpec;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationInfo;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationUpdateSpec;

import java.util.List;

/**
 * Version 1.0 for Create New Operation Customization Specification
 */
 public class CustomizationSpecificationWriteOperationV1<C extends CustomizationSpecificationCreateSpec, U extends CustomizationSpecificationUpdateSpec,I extends CustomizationSpecificationInfo> 
            extends AbstractCustomizationSpecificationWriteOperation<C, U, I> {

    private static final Logger LOGGER =
            Logger.getLogger(CustomizationSpecificationWriteOperationV1.class);
    /**
     * Held here because the name lookup needs the context, which is also handed to the parent
     * constructor.
     */
    private final VDIContext vdiContext;

    public CustomizationSpecificationWriteOperationV1(VDIContext vdiContext, RestEventLogger eventLogger,
                                                        PermissionHelper permissionHelper) {
        super(vdiContext, eventLogger, permissionHelper);
        this.vdiContext = vdiContext;
    }

    @Override
    protected void preProcessForCreate(C createSpec) throws ADAMServerException {
        // An existing match throws EntityAlreadyExistsException out of this hook.
        validateDisplayName(createSpec.getName());       
    }

    @Override
    protected void postProcessForCreate(C createSpec) {
        //Code to post process created object. Not required in V1.0 for now.
    }
    
    private void validateDisplayName(final String name) throws ADAMServerException {
        // Example: a stored "Win10-Base" and a requested "win10-base" match under
        // equalsIgnoreCase, so the request is rejected with the message key and the name as its
        // argument.
        if (isNameAlreadyExists(name)) {
            LOGGER.debug("Specified customization spec name {} already exists ", new Object[]{name});
            throw new EntityAlreadyExistsException(
                    "config.customization-specification.specified.name.already.exists.error",
                    new Object[]{name});
        }
    } 
    
    private boolean isNameAlreadyExists(final String name) throws ADAMServerException {
        // Loads every stored specification on each call, with no caching, so the cost grows with
        // the number stored.
        final List<CustomizationSpecification> customSpecs =  CUSTOMIZATION_SPECIFICATION_PROVIDER.getAll(vdiContext);
        // anyMatch stops at the first match. An empty list gives false, so any name passes. A null
        // name never equals a string, so it passes too.
        return customSpecs.stream().anyMatch(p -> p.getName().equalsIgnoreCase(name));
    }   
}
