/*
 * Supplies the V1 model for the shared container read logic. It creates plain ADContainerInfo
 * instances and does no extra work before the model is returned.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ad.ADContainer;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.ADContainerInfo;

public class ADContainerReadOperationV1<T extends ADContainerInfo> extends AbstractADContainerReadOperation<T> {

    public ADContainerReadOperationV1(final PermissionHelper permissionHelper, final ADContainerHelper adContainerHelper) {
        super(permissionHelper, adContainerHelper);
    }

    /**
     * Returns a fresh ADContainerInfo on each call, cast to the type parameter.
     */
    @Override
    protected T createModel() {
        return (T) new ADContainerInfo();
    }

    /**
     * Does nothing, so no data from the ADContainer is copied onto the model at this step.
     */
    @Override
    protected void preProcessInfo(final ADContainer adContainer, final T model) {
        // Override in case any info needs to be pre processed before returning
    }
}
