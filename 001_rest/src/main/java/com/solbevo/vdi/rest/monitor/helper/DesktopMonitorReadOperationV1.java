/*
 * Binds the abstract desktop monitor read operation to the base DesktopMonitorInfo model and adds
 * no per-record processing. Subclasses widen the model and extend postProcessInfo.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorInfo;

public class DesktopMonitorReadOperationV1<T extends DesktopMonitorInfo> extends AbstractDesktopMonitorReadOperation<T> {

    public DesktopMonitorReadOperationV1(PermissionHelper permissionHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
                                    DALObjectStore trackerStore) {
        super(permissionHelper, desktopPoolMachineHelper, trackerStore);
    }

    /**
     * This unchecked cast matches only when T is DesktopMonitorInfo itself, so subclasses with a
     * wider model override both this method and createModel.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) DesktopMonitorInfo.class;
    }

    @Override
    protected T createModel() {
        return (T) new DesktopMonitorInfo();
    }

    /**
     * Left empty so that subclasses can call super and then add their own fields.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject trackerPO) {

    }
}
