/*
 * Adds the application package GUID to reads and otherwise forwards each call unchanged to the
 * injected V6 helper. Read runs the V6 step first, then copies AVM_APP_GUID from the partial
 * object onto the info model. Create, update, validation and diffing add nothing of their own.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for ApplicationPool Interfaces. This class contains mappings of
 * post processing for various versions of Application Pool Interface devices.
 */
@Component
public class ApplicationPoolHelperV7<T extends ApplicationPoolInfoV7, S extends ApplicationPoolCreateSpecV5, U extends ApplicationPoolUpdateSpecV5>
    implements ApplicationPoolHelper<T, S, U> {

    /**
     * All behaviour except the GUID read comes from this V6 helper.
     */
    private final ApplicationPoolHelperV6 applicationPoolHelperV6;

    @Autowired
    public ApplicationPoolHelperV7(ApplicationPoolHelperV6 applicationPoolHelperV6) {
        this.applicationPoolHelperV6 = applicationPoolHelperV6;
    }

    @Override
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV6.postProcessRead(info, po);
        // The String type witness fixes the return type of get; the GUID is only read here, never
        // written on create or update.
        info.setAvApplicationPackageGuid(po.<String>get(ApplicationPoolEntityDefinition.AVM_APP_GUID));
    }

    @Override
    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
        // Pure pass-through; no V7-specific field is stored.
        applicationPoolHelperV6.postProcessCreate(spec, po);
    }

    @Override
    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV6.postProcessUpdate(spec, po);
    }

    @Override
    public DiffUtils.DiffHandler getDiffHandler() {
        // Returns V6's handler as is, so this class adds no diff entries for the package GUID.
        return applicationPoolHelperV6.getDiffHandler();
    }

    @Override
    public void validateCreateSpec(S spec) {
        // No extra V7 rules; V6 validation is the whole check.
        applicationPoolHelperV6.validateCreateSpec(spec);
    }

    @Override
    public void validateUpdateSpec(U spec) {
        applicationPoolHelperV6.validateUpdateSpec(spec);
    }
    
}
