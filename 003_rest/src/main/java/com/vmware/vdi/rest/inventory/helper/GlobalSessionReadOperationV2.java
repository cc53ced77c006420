/*
 * Version 2 of the global session read operation. It builds GlobalSessionInfoV2 models and, on top
 * of V1's handling, adds an internal session id derived from the SCA session id already on the
 * model.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.unboundid.util.Base64;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfoV2;

import java.util.Map;

/**
 * Global Session Read Operation Helper for V2
 */
public class GlobalSessionReadOperationV2<T extends GlobalSessionInfoV2, S extends GlobalSessionReadOperationContextV1>
   extends GlobalSessionReadOperationV1<T, S> {

   public GlobalSessionReadOperationV2(GlobalSessionHelper globalSessionHelper, InventoryHelper inveoryHelper,
                                       PermissionHelper permissionHelper, SettingsHelper settingsHelper,
                                       FilterHelper filterHelper) {
      super(globalSessionHelper, inveoryHelper, permissionHelper, settingsHelper, filterHelper);
   }

   @Override
   protected T createModel() {
      // Overriding the factory is what makes the V2-only setter used below available on the model.
      return (T) new GlobalSessionInfoV2();
   }

   @Override
   protected void populateAPIVersionSpecificFields(T info, Map<String, Object> sessionMap,
                                                   Map<String, MachineInformation> dnToMachineInformationMap, S context) {
      // Calling V1 first keeps any fields it fills before the V2 field is added. The internal id
      // is read from the model, so the SCA session id must already be set on it.
      super.populateAPIVersionSpecificFields(info, sessionMap, dnToMachineInformationMap, context);
      // Internal session id is the Base64 form of the SCA session id.
      info.setInternalSessionId(Base64.encode(info.getScaSessionId()));
   }
}
