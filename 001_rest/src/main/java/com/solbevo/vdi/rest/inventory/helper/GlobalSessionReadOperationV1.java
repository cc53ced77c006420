/*
 * Supplies the v1 model and hooks for the shared global session read logic in
 * AbstractGlobalSessionReadOperation. It creates plain GlobalSessionInfo objects and adds no
 * version-specific fields. Its type parameters stay open so that GlobalSessionReadOperationV2 can
 * extend it with a richer model type.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;

import java.util.Map;

/**
 * The GlobalSessionReadOperationV1 class is responsible for reading the global sessions
 * for the v1 API version.
 *
 * @see AbstractGlobalSessionReadOperation
 */
public class GlobalSessionReadOperationV1<T extends GlobalSessionInfo, S extends GlobalSessionReadOperationContextV1>
        extends AbstractGlobalSessionReadOperation<T, S> {

    public GlobalSessionReadOperationV1(final GlobalSessionHelper globalSessionHelper,
                                        final InventoryHelper inventoryHelper,
                                        final PermissionHelper permissionHelper,
                                        final SettingsHelper settingsHelper,
                                        final FilterHelper filterHelper) {
        super(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast that holds only when T is GlobalSessionInfo itself, which is why
        // subclasses with a narrower T override this method.
        return (T) new GlobalSessionInfo();
    }

    /**
     * Left empty so that subclasses can call super and add their own fields on top.
     */
    @Override
    protected void populateAPIVersionSpecificFields(final T info,
                                                    final Map<String, Object> sessionMap,
                                                    final Map<String, MachineInformation> dnToMachineInformationMap,
                                                    final S context) {
        // does nothing.
    }
}
