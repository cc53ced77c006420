/*
 * Reads global sessions for the v2 API by reusing the v1 flow with a GlobalSessionInfoV2 model and
 * one extra field. That field is an internal session id made by Base64-encoding the SCA session
 * id. The context type stays the v1 context, so v2 needs no extra inputs.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.unboundid.util.Base64;

import java.util.Map;

/**
 * The GlobalSessionReadOperationV2 class is responsible for reading the global sessions
 * for the v2 API version.
 *
 * @see AbstractGlobalSessionReadOperation
 */
public class GlobalSessionReadOperationV2<T extends GlobalSessionInfoV2, S extends GlobalSessionReadOperationContextV1>
        extends GlobalSessionReadOperationV1<T, S> {
    public GlobalSessionReadOperationV2(final GlobalSessionHelper globalSessionHelper,
                                        final InventoryHelper inventoryHelper,
                                        final PermissionHelper permissionHelper,
                                        final SettingsHelper settingsHelper,
                                        final FilterHelper filterHelper) {
        super(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        // Overrides the v1 factory so that the shared flow fills a GlobalSessionInfoV2; the cast
        // relies on T being that class.
        return (T) new GlobalSessionInfoV2();
    }

    @Override
    protected void populateAPIVersionSpecificFields(final T info,
                                                    final Map<String, Object> sessionMap,
                                                    final Map<String, MachineInformation> dnToMachineInformationMap,
                                                    final S context) {
        // Keeps the v1 hook in the chain so that any fields set there also reach v2 results.
        super.populateAPIVersionSpecificFields(info, sessionMap, dnToMachineInformationMap, context);
        // Reads the SCA session id back from the model, so that field must already hold a value
        // when this hook runs.
        info.setInternalSessionId(Base64.encode(info.getScaSessionId()));
    }
}
