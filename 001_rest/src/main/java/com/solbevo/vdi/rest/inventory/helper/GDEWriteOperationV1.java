/*
 * Supplies the entitlement-specific hooks for the first write version, on top of
 * AbstractGDEWriteOperation. Only the create post-processing does any work. It writes a default
 * protocol list and the caller's shortcut locations into the DAL partial object for the new
 * entitlement. The other three hooks are empty, so this class changes nothing on update, and later
 * versions add behaviour by overriding the hooks.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class would implement write (Add/Update) operations for Global Desktop Entitlement API.
 */
public class GDEWriteOperationV1<C extends GlobalDesktopEntitlementCreateSpec, U extends GlobalDesktopEntitlementUpdateSpec, I extends GlobalDesktopEntitlementInfoV2>
      extends AbstractGDEWriteOperation<C, U, I> {

   public GDEWriteOperationV1(final DefaultDALContext dalContext,
         final InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
         final RestEventLogger eventLogger, final PermissionHelper permissionHelper,
         final GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
      super(dalContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
   }

   @Override
   protected void preProcessForCreateGDE(final C gdeCreateSpec,
         final DALObjectStore.DALPartialObject gdePO) {
   }

   /**
    * Stores the names of every DisplayProtocol constant except ULTRA, in enum declaration order.
    * For an enum of X, ULTRA and Y, the stored list is [X, Y]. The raw List cast lets the list of
    * strings be passed to set for the LDAP protocol attribute. Shortcut locations are copied from
    * the create spec as given.
    */
   @Override
   protected void postProcessForCreateGDE(final C gdeCreateSpec,
         final DALObjectStore.DALPartialObject gdePO) {
      // Save default protocols in LDAP
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED,
            (List) Arrays.stream(InventoryEnums.DisplayProtocol.values())
                  .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                  .map(InventoryEnums.DisplayProtocol::name)
                  .collect(Collectors.toList()));

      // Save shortcut locations in LDAP
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS,
            gdeCreateSpec.getShortcutLocations());
   }

   @Override
   protected void preProcessForUpdateGDE(final U gdeUpdateSpec,
         final DALObjectStore.DALPartialObject gdePO) {
   }

   @Override
   protected void postProcessForUpdateGDE(final U gdeUpdateSpec,
         final DALObjectStore.DALPartialObject gdePO) {
   }
}
