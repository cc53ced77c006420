package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Adds PCoIP ULTRA protocol handling on top of the V4 dedicated-entitlement rules.
 */
public class GDEWriteOperationV5<C extends GlobalDesktopEntitlementCreateSpecV5, U extends GlobalDesktopEntitlementUpdateSpecV4, I extends GlobalDesktopEntitlementInfoV5>
                                 extends GDEWriteOperationV4<C, U, I> {

   public GDEWriteOperationV5(DefaultDALContext dalContext, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                              RestEventLogger eventLogger, PermissionHelper permissionHelper,
                              GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
      super(dalContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
   }

    /**
     * {@inheritDoc} Additionally, stores all display protocols including PCoIP ULTRA when it is enabled.
     */
    @Override
    protected void postProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {
      super.postProcessForCreateGDE(gdeCreateSpec, gdePO);
      if(BooleanUtils.isTrue(gdeCreateSpec.isPcoipUltraProtocolEnabled())) {
         // This replaces the ULTRA-free list written by the V2 hook. A null flag counts as
         // disabled, so the parent's list is kept.
         gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED,
               Arrays.stream(InventoryEnums.DisplayProtocol.values())
               .map(Enum::name)
               .collect(Collectors.toList()));
      }
    }

    /**
     * {@inheritDoc} Additionally, stores all display protocols, leaving out PCoIP ULTRA when it is disabled.
     */
    @Override
    protected void postProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {
       super.postProcessForUpdateGDE(gdeUpdateSpec, gdePO);
       // Collectors.toList() returns an ArrayList in practice, which allows the remove below.
       List<String> protocolList = Arrays.stream(InventoryEnums.DisplayProtocol.values())
                .map(Enum::name)
                .collect(Collectors.toList());

        // A null flag leaves the stored protocol list as it is.
        Boolean ultraEnabled = gdeUpdateSpec.getPcoipUltraProtocolEnabled();
        if(ultraEnabled == null) {
           return;
        }
        if(!ultraEnabled) {
           protocolList.remove(InventoryEnums.DisplayProtocol.ULTRA.name());
        }
        // An update that sets the flag rewrites the stored protocol list, whatever it held before.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED, protocolList);
    }

    /**
     * {@inheritDoc} Additionally, includes the ultra protocol field of GDE.
     */
    @Override
    protected List<String> getListOfAttributesForGDE() {
       List<String> fieldNames = super.getListOfAttributesForGDE();
       // This adds to the parent's list in place, after V4 has added its own field.
       fieldNames.add("pcoipUltraProtocolEnabled");
       return fieldNames;
    }
}
