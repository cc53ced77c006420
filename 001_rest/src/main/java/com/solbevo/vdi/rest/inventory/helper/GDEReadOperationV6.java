/*
 * Extends the V5 entitlement reader so that summaries and info records come back as V6 models
 * carrying a launch ID. Each post-process override runs the parent's population first and then
 * copies the launch ID from the partial object. There is no dedicated check, so every entitlement
 * gets the launch ID. The create methods return the V6 classes because the later setLaunchId calls
 * go through the V6 type.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV6;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV6;

/**
 * This class would implement read operations for new Global Desktop Entitlement
 * launchId field.
 */
public class GDEReadOperationV6<S extends GlobalDesktopEntitlementSummaryV6, I extends GlobalDesktopEntitlementInfoV6, C extends GDEReadOperationContextV2>
   extends GDEReadOperationV5<S, I, C> {

   public GDEReadOperationV6(final DefaultDALContext dalContext, final DalFilterHelper dalFilterHelper,
                             final FSPHelper fspHelper, final GlobalAssignmentHelper globalAssignmentHelper,
                             final PermissionHelper permissionHelper, final VDIContext vdiContext,
                             final InventoryHelper inventoryHelper) {
      super(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper,
         permissionHelper, vdiContext, inventoryHelper);
   }

   @Override
   protected Class<S> getSummaryModelClass() {
      // Uses a double cast through raw Class, since Class<GlobalDesktopEntitlementSummaryV6>
      // cannot be converted to Class<S> directly.
      return (Class<S>) (Class) GlobalDesktopEntitlementSummaryV6.class;
   }

   @Override
   protected S createSummaryModel() {
      return (S) new GlobalDesktopEntitlementSummaryV6();
   }

   @Override
   protected void postProcessSummary(final S summary, final DALObjectStore.DALPartialObject gdePo,
                                     final C context) {
      super.postProcessSummary(summary, gdePo, context);
      // LAUNCH_ID is taken from InventoryEntityDefinition, not from the entitlement-specific
      // definition. It is written after super, so a value that the parent chain set on the same
      // field would be replaced.
      summary.setLaunchId(gdePo.get(InventoryEntityDefinition.LAUNCH_ID));
   }

   @Override
   protected I createInfoModel() {
      return (I) new GlobalDesktopEntitlementInfoV6();
   }

   @Override
   protected void postProcessInfo(final I gdeInfo, final DALObjectStore.DALPartialObject gdePo,
                                  final C context) {
      super.postProcessInfo(gdeInfo, gdePo, context);
      gdeInfo.setLaunchId(gdePo.get(InventoryEntityDefinition.LAUNCH_ID));
   }
}
