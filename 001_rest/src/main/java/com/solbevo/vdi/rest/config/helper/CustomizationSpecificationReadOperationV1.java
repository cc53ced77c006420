package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationInfo;

/**
 * Version 1.0 for Get Operation Customization Specification
 * @param <T> 
 */
public class CustomizationSpecificationReadOperationV1<T extends CustomizationSpecificationInfo> 
        extends AbstractCustomizationSpecificationReadOperation{

    public CustomizationSpecificationReadOperationV1(VDIContext vdiContext,
                                                        PermissionHelper permissionHelper) {
        super(vdiContext, permissionHelper);
    }
    
    /**
     * Supplies the V1 model the abstract reader fills from each stored object.
     */
    @Override
    protected CustomizationSpecificationInfo createModel() {
        return new CustomizationSpecificationInfo();
    }

    /**
     * No extra fields in V1; later versions override this to copy their own attributes.
     */
    @Override
    protected void postProcessInfo(CustomizationSpecificationInfo info, 
                                                        DALObjectStore.DALPartialObject po) {
        //Code to post process model object created. Not required in V1.0 for now.
    }

    /**
     * No preparation of the stored object is needed before V1 reads it.
     */
    @Override
    protected void preProcessInfo(DALObjectStore.DALPartialObject po) {
        //Code to pre process model object created. Not required in V1.0 for now.
    }
    
}
