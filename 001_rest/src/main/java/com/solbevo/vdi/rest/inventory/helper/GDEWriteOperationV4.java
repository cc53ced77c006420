/*
 * Extends the V3 global desktop entitlement write operation with the "allow users to choose
 * machines" flag, stored under MACHINE_SELECTION_ALLOWED. On create and update, the parent's
 * post-processing runs first and the spec's flag is then copied onto the partial object. Before an
 * update, the flag is checked against the entitlement's stored DEDICATED value. The flag's field
 * name is also added to the attribute list the parent builds.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV3;

import java.util.List;

/**
 * Global Desktop Entitlement WriteOperation implementation to manage Dedicated Entitlements.
 *
 */
public class GDEWriteOperationV4<C extends GlobalDesktopEntitlementCreateSpecV4, U extends GlobalDesktopEntitlementUpdateSpecV3, I extends GlobalDesktopEntitlementInfoV4>
                                 extends GDEWriteOperationV3<C, U, I> {

   /**
    * These two names, with the dedicated value as text, fill the three message arguments of the
    * update validation errors.
    */
   private final String ALLOW_USERS_TO_CHOOSE_MACHINE = "allow_users_to_choose_machine";
   private final String DEDICATED_STRING = "dedicated";

   public GDEWriteOperationV4(DefaultDALContext dalContext, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                              RestEventLogger eventLogger, PermissionHelper permissionHelper,
                              GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
      super(dalContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
   }

    /**
     * {@inheritDoc} Additionally, set the machine selection allowed field of a dedicated entitlement.
     * @see GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED
     */
    @Override
    protected void postProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {
      // The parent's post-processing runs first, so the flag is set on a partial object that
      // already holds the inherited attributes.
      super.postProcessForCreateGDE(gdeCreateSpec, gdePO);
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED, gdeCreateSpec.getAllowUsersToChooseMachines());
    }

   /**
    * Validate that allow_users_to_choose_machine field is set properly based on the dedicated flag.
    * @see GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED
    */
   @Override
   protected void preProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {
      // Boolean.TRUE.equals is null-safe: if DEDICATED is missing, neither check fires and any
      // flag value passes. A dedicated entitlement rejects any update that sends the flag, even
      // false.
      if(Boolean.TRUE.equals(gdePO.get(GlobalDesktopEntitlementEntityDefinition.DEDICATED)) &&
         gdeUpdateSpec.getAllowUsersToChooseMachines() != null) {
         throw new BadPayloadException("inventory.global-desktop-entitlement.dedicated.allow_users_to_choose_machines.set.error",
                                       new Object[]{ALLOW_USERS_TO_CHOOSE_MACHINE, DEDICATED_STRING, Boolean.TRUE.toString()});
      }
      // A non-dedicated entitlement needs the flag on every update. For example, DEDICATED=false
      // with the flag omitted throws, with arguments allow_users_to_choose_machine, dedicated,
      // "false".
      if(Boolean.FALSE.equals(gdePO.get(GlobalDesktopEntitlementEntityDefinition.DEDICATED)) &&
         gdeUpdateSpec.getAllowUsersToChooseMachines() == null) {
         throw new BadPayloadException("inventory.global-desktop-entitlement.not.dedicated.allow_users_to_choose_machines.unset.error",
                                       new Object[]{ALLOW_USERS_TO_CHOOSE_MACHINE, DEDICATED_STRING, Boolean.FALSE.toString()});
      }
   }

   /**
    * {@inheritDoc} Additionally, set the machine selection allowed field of a dedicated entitlement.
    * @see GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED
    */
   @Override
   protected void postProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {
      super.postProcessForUpdateGDE(gdeUpdateSpec, gdePO);
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED, gdeUpdateSpec.getAllowUsersToChooseMachines());
   }

    /**
     * {@inheritDoc} Additionally, includes the machine selection allowed field of GDE in the list of attributes.
     * @see GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED
     */
   @Override
   protected List<String> getListOfAttributesForGDE() {
      // The list the parent returns must be mutable, because the field name is appended to that
      // same list.
      List<String> fieldNames = super.getListOfAttributesForGDE();
      fieldNames.add("allowUsersToChooseMachines");
      return fieldNames;
   }
}
