/*
 * Third-version read operation that reuses the V2 context, folder-id resolution and shortcut
 * handling unchanged. Each post-process hook first calls the V2 hook and then adds the session
 * distribution policy read from the DAL object. The factory methods switch the summary and info
 * models to the V3 classes.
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
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV3;

public class GDEReadOperationV3<S extends GlobalDesktopEntitlementSummaryV3, I extends GlobalDesktopEntitlementInfoV3, C extends GDEReadOperationContextV2> extends GDEReadOperationV2<S, I, C> {

  /**
   * Create a new instance using parameters.
   * @param defaultDALContext {@link DefaultDALContext}
   * @param dalFilterHelper {@link DalFilterHelper}
   * @param fspHelper {@link FSPHelper}
   * @param globalAssignmentHelper {@link GlobalAssignmentHelper}
   * @param permissionHelper {@link PermissionHelper}
   * @param vdiContext {@link VDIContext}
   * @param inventoryHelper {@link InventoryHelper}
   */
  public GDEReadOperationV3(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
      PermissionHelper permissionHelper, VDIContext vdiContext, InventoryHelper inventoryHelper) {
    super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
  }

  /**
   * Overridden again because the V2 override would report the V2 class, which does not match the
   * V3 models this class creates.
   */
  @Override
  protected Class<S> getSummaryModelClass() {
    return (Class<S>) (Class) GlobalDesktopEntitlementSummaryV3.class;
  }

  @Override
  protected S createSummaryModel() {
    return (S) new GlobalDesktopEntitlementSummaryV3();
  }

  /**
   * Calling super first keeps the V2 federated access group and shortcut fields. The policy
   * attribute is then passed to the model without conversion.
   */
  @Override
  protected void postProcessSummary(final S summary, final DALObjectStore.DALPartialObject gdePo, final C context) {
    super.postProcessSummary(summary, gdePo, context);
    summary.setSessionDistributionPolicy(gdePo.get(GlobalDesktopEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY));
  }

  @Override
  protected I createInfoModel() {
    return (I) new GlobalDesktopEntitlementInfoV3();
  }

  /**
   * Same order as the summary hook: V2 fields first, then the session distribution policy.
   */
  @Override
  protected void postProcessInfo(final I gdeInfo, final DALObjectStore.DALPartialObject gdePo, final C context) {
    super.postProcessInfo(gdeInfo, gdePo, context);
    gdeInfo.setSessionDistributionPolicy(gdePo.get(GlobalDesktopEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY));
  }

}
