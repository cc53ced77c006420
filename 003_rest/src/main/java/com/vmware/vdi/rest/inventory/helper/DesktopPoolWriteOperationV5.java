/*
 * Adds display protocol levels on top of the V4 desktop pool write operation. After creation, a
 * pool with PCoIP Ultra enabled gets the full list of DisplayProtocol names written to both
 * partial objects. After an update that carries display settings, the list is rewritten on both
 * objects, and "ULTRA" is dropped when Ultra is disabled. The two pre-hooks only delegate to V4.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV5;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV4;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

public class DesktopPoolWriteOperationV5<C extends DesktopPoolCreateSpecV5, U extends DesktopPoolUpdateSpecV4, I extends DesktopPoolInfoV9, T extends DesktopPoolCloudStatesUpdateSpec>
   extends DesktopPoolWriteOperationV4<C, U, I, T> {
      
   public DesktopPoolWriteOperationV5(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, DesktopPoolHelper desktopPoolHelper,
                            PermissionHelper permissionHelper, DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper,
                            DesktopPoolInitHelper desktopPoolInitHelper, InventoryHelper inventoryHelper, LicenseHelper licenseHelper,
                            GlobalAssignmentHelper globalAssignmentHelper, SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
                            PersistentDiskHelper persistentDiskHelper) {
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper,
                              desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
                              inventoryHelper, licenseHelper,
                              globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper,
                              persistentDiskHelper);
   }
   
   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO,
                                                  DALPartialObject appPO) {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
      // BooleanUtils.isTrue treats a null flag as false. In that case nothing is written, and
      // SERVER_PROTOCOL_LEVEL keeps whatever the parent left.
      if(desktopPoolCreateSpec.getDisplayProtocolSettings() != null &&
         BooleanUtils.isTrue(desktopPoolCreateSpec.getDisplayProtocolSettings().isPcoipUltraProtocolEnabled())) {
         // Each call builds a new list of every constant name in declaration order. appPO and
         // serverPO therefore receive equal but separate lists.
         appPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, Arrays.stream(DisplayProtocol.values()).map(DisplayProtocol::name).collect(Collectors.toList()));
         serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, Arrays.stream(DisplayProtocol.values()).map(DisplayProtocol::name).collect(Collectors.toList()));
      }
   }
   
   /**
    * Adds nothing, so update validation is exactly V4's. The override only pins the narrower type
    * parameter.
    */
   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO,
                                                 DALPartialObject appPO) {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
   }
   
   /**
    * Likewise, create validation is unchanged from V4.
    */
   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPO,
                                                 DALPartialObject appPO) {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALPartialObject serverPO,
                                                  DALPartialObject appPO) {
      // The parent's post-processing runs before the early return, so its fields are written even
      // when display settings are absent.
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
      // An update without display settings keeps the stored protocol level.
      if (desktopPoolUpdateSpec.getDisplayProtocolSettings() == null) {
         return;
      }
      // Starts from every DisplayProtocol name. For example, with Ultra enabled, both objects get
      // the full list unchanged.
      List<String> protocolList = Arrays.stream(DisplayProtocol.values()).map(DisplayProtocol::name).collect(Collectors.toList());
      // ULTRA is only offered while PCoIP Ultra stays enabled
      if(!(desktopPoolUpdateSpec.getDisplayProtocolSettings().getPcoipUltraProtocolEnabled())) {
         // Removes by value. If no constant is named "ULTRA", the list stays whole.
         protocolList.remove("ULTRA");
      }
      // Unlike the create path, both objects receive this same list instance.
      serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
      appPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
   }  
}
