/*
 * Version 1 of the global session read operation, relying on the abstract base for the read logic.
 * It supplies the plain GlobalSessionInfo model and adds no version-specific fields.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;

import java.util.Map;

/*
 * Global Session Read Operation Helper for V1
 */
public class GlobalSessionReadOperationV1<T extends GlobalSessionInfo, S extends GlobalSessionReadOperationContextV1>
   extends AbstractGlobalSessionReadOperation<T, S> {

   public GlobalSessionReadOperationV1(GlobalSessionHelper globalSessionHelper, InventoryHelper inveoryHelper,
                                       PermissionHelper permissionHelper, SettingsHelper settingsHelper,
                                       FilterHelper filterHelper) {
      super(globalSessionHelper, inveoryHelper, permissionHelper, settingsHelper, filterHelper);
   }

   @Override
   protected T createModel() {
      // The cast is unchecked and holds only when T is GlobalSessionInfo itself. A subclass that
      // narrows T must override this method, as V2 does.
      return (T) new GlobalSessionInfo();
   }

   /**
    * Left empty, so a V1 response carries only the fields filled by the base class.
    */
   @Override
   protected void populateAPIVersionSpecificFields(T info, Map<String, Object> sessionMap,
                                                   Map<String, MachineInformation> dnToMachineInformationMap, S context) {

   }
}
