/*
 * Reads global desktop entitlements into the V4 summary and info models and adds the
 * machine-selection flag to what GDEReadOperationV3 fills in. The two create methods decide which
 * model class is built. Each post-process method first lets the parent chain fill the model from
 * the same DAL partial object. It then copies the flag, but only for entitlements that are not
 * dedicated.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV4;

/**
 * This class would implement read operations for new Global Desktop Entitlement
 * machine selection allowed field.
 */
public class GDEReadOperationV4<S extends GlobalDesktopEntitlementSummaryV4, I extends GlobalDesktopEntitlementInfoV4, C extends GDEReadOperationContextV2>
      extends GDEReadOperationV3<S, I, C> {

   public GDEReadOperationV4(final DefaultDALContext dalContext, final DalFilterHelper dalFilterHelper,
         final FSPHelper fspHelper, final GlobalAssignmentHelper globalAssignmentHelper,
         final PermissionHelper permissionHelper, final VDIContext vdiContext,
         final InventoryHelper inventoryHelper) {
      super(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper,
            permissionHelper, vdiContext, inventoryHelper);
   }

   @Override
   protected Class<S> getSummaryModelClass() {
      // The cast goes through raw Class because Class<GlobalDesktopEntitlementSummaryV4> cannot be
      // cast straight to Class<S>. A subclass that narrows S overrides this method, as the V6 and
      // V7 readers do.
      return (Class<S>) (Class) GlobalDesktopEntitlementSummaryV4.class;
   }

   @Override
   protected S createSummaryModel() {
      return (S) new GlobalDesktopEntitlementSummaryV4();
   }

   @Override
   protected void postProcessSummary(final S summary, final DALObjectStore.DALPartialObject gdePo,
         final C context) {
      super.postProcessSummary(summary, gdePo, context);
      // isDedicated is read after the super call, so it reflects the model the parent has filled.
      // For a dedicated entitlement the flag is never set here and keeps the model's default.
      if (!summary.isDedicated()) {
         summary.setAllowUsersToChooseMachines(
               gdePo.get(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
      }
   }

   @Override
   protected I createInfoModel() {
      return (I) new GlobalDesktopEntitlementInfoV4();
   }

   @Override
   protected void postProcessInfo(final I gdeInfo, final DALObjectStore.DALPartialObject gdePo, final C context) {
      super.postProcessInfo(gdeInfo, gdePo, context);
      if (!gdeInfo.isDedicated()) {
         gdeInfo.setAllowUsersToChooseMachines(
               gdePo.get(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED));
      }

   }
}
