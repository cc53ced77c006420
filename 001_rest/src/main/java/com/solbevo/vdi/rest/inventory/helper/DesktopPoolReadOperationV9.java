/*
 * Reads desktop pools into the DesktopPoolInfoV9 model on top of the V8 read operation.
 * postProcessInfo lets the superclass chain fill the info first. Then, when the pool's server
 * protocol level mentions the ULTRA display protocol, it makes sure ULTRA appears in the info's
 * display protocol list and marks the PCoIP Ultra option as enabled.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.List;

public class DesktopPoolReadOperationV9<T extends DesktopPoolInfoV9, S extends DesktopPoolReadOperationsContextV3>
      extends DesktopPoolReadOperationV8<T, S> {

   public DesktopPoolReadOperationV9(DefaultDALContext defaultDALContext, VDIContext vdiContext,
         DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper,
         GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper) {
      super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass() {
      return (Class<T>) (Class) DesktopPoolInfoV9.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV9();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         S context, boolean populateAdditionalAwsFields) {

      super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
      
      // The check is a contains on the stored value, using the text of the ULTRA enum constant.
      if(po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL).contains(InventoryEnums.DisplayProtocol.ULTRA.toString())) {
         if (info.getDisplayProtocolSettings() != null) {
            List<InventoryEnums.DisplayProtocol> displayProtocolList = info.getDisplayProtocolSettings()
                  .getDisplayProtocols();
            // Adds ULTRA only when absent, so the list never gets a second copy: [PCOIP] becomes
            // [PCOIP, ULTRA], and [ULTRA] stays as it is.
            if (!displayProtocolList.contains(InventoryEnums.DisplayProtocol.ULTRA)) {
               displayProtocolList.add(InventoryEnums.DisplayProtocol.ULTRA);
            }
            // The same list object, changed in place above, is set back on the settings.
            info.getDisplayProtocolSettings().setDisplayProtocols(displayProtocolList);
            info.getDisplayProtocolSettings().setPcoipUltraProtocolEnabled(true);
         }
      }

   }
}
