/*
 * Provides the version-two base VM reader. It differs from version one only in the model it
 * creates, BaseVMInfoV2, and inherits the empty postProcessInfo and all reading logic.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV2;
import com.solbevo.vdi.rest.external.service.DatacenterService;

/**
 * Extends V1 rather than the abstract base so that V1's wiring and its empty postProcessInfo are
 * reused. V3 in turn extends this class.
 */
public class BaseVMReadOperationV2<T extends BaseVMInfoV2> extends BaseVMReadOperationV1<T> {

    public BaseVMReadOperationV2(PermissionHelper permissionHelper, SettingsHelper settingsHelper,
            VDIContext vdiContext, DatacenterService datacenterService, FilterHelper filterHelper,
            SortingHelper sortingHelper) {
        // Passes the same six helpers up the chain, through V1, to the abstract base.
        super(permissionHelper, settingsHelper, vdiContext, datacenterService, filterHelper, sortingHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createModel() {
        // Overrides V1's factory so that the fields read by the base class fill a BaseVMInfoV2.
        // Without this override a V2 caller would get a plain BaseVMInfo.
        return (T) new BaseVMInfoV2();
    }
}
