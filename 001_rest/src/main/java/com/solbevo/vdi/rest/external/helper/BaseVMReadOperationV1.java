/*
 * Provides the version-one base VM reader. It supplies a plain BaseVMInfo as the model to the
 * abstract base VM read operation and adds no post-processing. The V2 and V3 readers extend this
 * class and replace only the model they create.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.model.BaseVMInfo;
import com.solbevo.vdi.rest.external.service.DatacenterService;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;

/**
 * The bound on T lets subclasses such as BaseVMReadOperationV2 narrow the model while reusing this
 * class's constructor wiring and its empty postProcessInfo.
 */
public class BaseVMReadOperationV1<T extends BaseVMInfo> extends AbstractBaseVMReadOperation<T> {

    public BaseVMReadOperationV1(PermissionHelper permissionHelper, SettingsHelper settingsHelper,
            VDIContext vdiContext, DatacenterService datacenterService, FilterHelper filterHelper,
            SortingHelper sortingHelper) {
        // All six helpers go to the base class unchanged, in the same order. This class keeps no
        // fields.
        super(permissionHelper, settingsHelper, vdiContext, datacenterService, filterHelper, sortingHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createModel() {
        // The cast is unchecked and cannot fail here because of erasure. Each subclass that
        // narrows T overrides this method, as V2 and V3 do, so that the created object matches its
        // declared T.
        return (T) new BaseVMInfo();
    }

    // For version 1.0, no post processing of data required.
    @Override
    protected void postProcessInfo(T info, InventoryVMNode inventoryVMNode) {
    }
}
