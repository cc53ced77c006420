/*
 * Extends the V4 write operation with the server protocol level, a list of display protocol names
 * stored on both serverPO and appPO. On create, the list is written only when the
 * isPcoipUltraProtocolEnabled flag is true, and it then holds every DisplayProtocol name. On
 * update, an AWS_CORE source gets only BLAST. Otherwise, when display protocol settings are
 * present, the list holds every name, minus ULTRA unless the flag is true. The validation hooks
 * add nothing to V4.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

public class DesktopPoolWriteOperationV5<C extends DesktopPoolCreateSpecV5, U extends DesktopPoolUpdateSpecV4, I extends DesktopPoolInfoV9>
      extends DesktopPoolWriteOperationV4<C, U, I> {

   public DesktopPoolWriteOperationV5(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
         DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper,
         DesktopPoolValidationHelper desktopPoolValidationHelper,
         InventoryValidationHelper inventoryValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper,
         InventoryHelper inventoryHelper, LicenseHelper licenseHelper, GlobalAssignmentHelper globalAssignmentHelper,
         SettingsHelper settingsHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
         PersistentDiskHelper persistentDiskHelper, VDIContext vdiContext) {
      super(defaultDALContext, eventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper,
            inventoryValidationHelper, desktopPoolInitHelper,inventoryHelper, licenseHelper, globalAssignmentHelper,
            settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);

   }

   /**
    * When the settings are absent or the flag is false or null, nothing is written here, and both
    * objects keep whatever the super hooks gave them.
    */
   @Override
   protected void postprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      super.postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

      if (desktopPoolCreateSpec.getDisplayProtocolSettings() != null
            && BooleanUtils.isTrue(
                  desktopPoolCreateSpec.getDisplayProtocolSettings().isPcoipUltraProtocolEnabled())) {
         // Each object gets its own freshly collected list of all enum names in declaration order,
         // so the two never share a list instance.
         appPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, Arrays.stream(InventoryEnums.DisplayProtocol.values())
               .map(Enum::name).collect(Collectors.toList()));
         serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, Arrays.stream(InventoryEnums.DisplayProtocol.values())
                  .map(Enum::name).collect(Collectors.toList()));
      }
   }

   /**
    * Both pre hooks only forward to V4 and add no checks.
    */
   @Override
   protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO,
         DALObjectStore.DALPartialObject appPO, I oldInfo) {
      super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, oldInfo);
   }

   @Override
   protected void preprocessForCreateDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      super.preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
   }

   @Override
   protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
      super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO);
      // Null means no protocol change; serverPO is written below only once this has been set.
      List<String> protocolList = null;
      if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(desktopPoolUpdateSpec.getSource())) {
         // AWS_CORE is checked before the display settings, so the flag is ignored and the list is
         // just BLAST. appPO gets its own immutable copy, while serverPO gets protocolList.
         protocolList = List.of(InventoryEnums.DisplayProtocol.BLAST.name());
         appPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL,
               List.of(InventoryEnums.DisplayProtocol.BLAST.name()));
      } else if (desktopPoolUpdateSpec.getDisplayProtocolSettings() != null) {
         // Without display settings the stored protocol level is kept. Collectors.toList gives a
         // mutable list here, and that is required because "ULTRA" may be removed next.
         protocolList = Arrays.stream(InventoryEnums.DisplayProtocol.values()).map(Enum::name)
               .collect(Collectors.toList());
         // BooleanUtils.isNotTrue treats a null flag inside non-null settings as false, as create
         // does.
         if (BooleanUtils.isNotTrue(desktopPoolUpdateSpec.getDisplayProtocolSettings().getPcoipUltraProtocolEnabled())) {
            // Removal is by the string ULTRA. With the flag false or null, for example, a list of
            // every enum name loses only that entry; if no constant has that name, the list is
            // unchanged.
            protocolList.remove("ULTRA");
         }
         // In this branch appPO and serverPO receive the same list instance.
         appPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
      }

      // serverPO may be null on update. In that case only appPO gets the list.
      if (serverPO != null && protocolList != null) {
         serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
      }
   }
}
