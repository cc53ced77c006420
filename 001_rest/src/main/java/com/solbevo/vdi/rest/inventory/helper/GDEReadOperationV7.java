/*
 * Builds on the V6 reader by returning V7 summary and info models and filling three more settings.
 * These say whether preferred sites are used, whether preferred sites under high load are ignored,
 * and whether Entra SSO is enabled. Both post-process overrides follow the same order: the parent
 * chain fills the model from the DAL partial object first, then the three values are copied
 * straight across. Summary and info read the same three attributes, which keeps the two models in
 * step.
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
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV7;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV7;

/**
 * This class would implement read operations for new Global Desktop Entitlement
 * use preferred sites, ignore preferred sites with high load and Entra SSO fields.
 */
public class GDEReadOperationV7<S extends GlobalDesktopEntitlementSummaryV7, I extends GlobalDesktopEntitlementInfoV7, C extends GDEReadOperationContextV2>
   extends GDEReadOperationV6<S, I, C> {

   public GDEReadOperationV7(final DefaultDALContext dalContext, final DalFilterHelper dalFilterHelper,
                             final FSPHelper fspHelper, final GlobalAssignmentHelper globalAssignmentHelper,
                             final PermissionHelper permissionHelper, final VDIContext vdiContext,
                             final InventoryHelper inventoryHelper) {
      super(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper,
         permissionHelper, vdiContext, inventoryHelper);
   }

   @Override
   protected Class<S> getSummaryModelClass() {
      // Makes an unchecked cast through raw Class, which is needed because
      // Class<GlobalDesktopEntitlementSummaryV7> cannot be converted to Class<S> directly.
      return (Class<S>) (Class) GlobalDesktopEntitlementSummaryV7.class;
   }

   @Override
   protected S createSummaryModel() {
      return (S) new GlobalDesktopEntitlementSummaryV7();
   }

   @Override
   protected void postProcessSummary(final S summary, final DALObjectStore.DALPartialObject gdePo,
                                     final C context) {
      super.postProcessSummary(summary, gdePo, context);
      // These setters run after super, so the V6 and earlier fields, including the launch ID, are
      // already in place. Unlike the machine-selection flag in V4, none of the three depends on
      // the dedicated setting.
      summary.setUsePreferredSites(gdePo.get(GlobalDesktopEntitlementEntityDefinition.USE_PREFERRED_SITES));
      summary.setIgnorePreferredSitesWithHighLoad(gdePo.get(GlobalDesktopEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD));
      summary.setEntraSsoEnabled(gdePo.get(GlobalDesktopEntitlementEntityDefinition.ENTRA_SSO_ENABLED));
   }

   @Override
   protected I createInfoModel() {
      return (I) new GlobalDesktopEntitlementInfoV7();
   }

   @Override
   protected void postProcessInfo(final I gdeInfo, final DALObjectStore.DALPartialObject gdePo,
                                  final C context) {
      super.postProcessInfo(gdeInfo, gdePo, context);
      gdeInfo.setUsePreferredSites(gdePo.get(GlobalDesktopEntitlementEntityDefinition.USE_PREFERRED_SITES));
      gdeInfo.setIgnorePreferredSitesWithHighLoad(gdePo.get(GlobalDesktopEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD));
      gdeInfo.setEntraSsoEnabled(gdePo.get(GlobalDesktopEntitlementEntityDefinition.ENTRA_SSO_ENABLED));
   }
}
