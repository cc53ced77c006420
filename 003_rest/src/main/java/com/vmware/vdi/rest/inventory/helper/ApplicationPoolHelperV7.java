/*
 * Adds the App Volumes application package GUID to read results and otherwise forwards every call
 * unchanged to ApplicationPoolHelperV6, so create, update, diff and validation behave exactly as
 * in v6.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV7;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * Version v7 class with common functionality for the application pool REST API
 */
@Component
   public class ApplicationPoolHelperV7<T extends ApplicationPoolInfoV7, S extends ApplicationPoolCreateSpecV5, U extends ApplicationPoolUpdateSpecV5>
   implements ApplicationPoolHelper<T, S, U> {
    private final ApplicationPoolHelperV6 applicationPoolHelperV6;

    @Autowired
    public ApplicationPoolHelperV7(ApplicationPoolHelperV6 applicationPoolHelperV6) {
       this.applicationPoolHelperV6 = applicationPoolHelperV6;
    }

    @Override
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
       applicationPoolHelperV6.postProcessRead(info, po);
       // Set after the v6 read has filled everything else; it is the same stored AVM_APP_GUID
       // value that v6 uses to choose the App Volumes health rules.
       info.setAvApplicationPackageGuid((String) po.get(ApplicationPoolEntityDefinition.AVM_APP_GUID));
    }

    @Override
    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
       // There are no v7-specific create or update attributes, so the v5 specs pass through v6
       // untouched.
       applicationPoolHelperV6.postProcessCreate(spec, po);
    }

    @Override
    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
       applicationPoolHelperV6.postProcessUpdate(spec, po);
    }

    @Override
    public DiffUtils.DiffHandler getDiffHandler() {
       return applicationPoolHelperV6.getDiffHandler();
    }

    @Override
    public void validateCreateSpec(S spec) {
       applicationPoolHelperV6.validateCreateSpec(spec);
    }

    @Override
    public void validateUpdateSpec(U spec) {
       applicationPoolHelperV6.validateUpdateSpec(spec);
    }
}
