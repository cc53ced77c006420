/*
 * First-version read operation for global desktop entitlements. It tells AbstractGDEReadOperation
 * which summary and info model classes to build through the overridden factory methods. After a
 * model has been filled from a DAL partial object, the post-process hooks copy the
 * shortcut-location list attribute into it. The generic parameters let V2 and V3 subclass it and
 * swap in richer models and contexts.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummary;

import java.util.List;

public class GDEReadOperationV1<S extends GlobalDesktopEntitlementSummary, I extends GlobalDesktopEntitlementInfo, C extends GDEReadOperationContextV1> extends AbstractGDEReadOperation<S, I, C> {

  /**
   * Create a new instance
   * @param defaultDALContext {@link DefaultDALContext}
   * @param dalFilterHelper {@link DalFilterHelper}
   * @param fspHelper {@link FSPHelper}
   * @param globalAssignmentHelper {@link GlobalAssignmentHelper}
   * @param permissionHelper {@link PermissionHelper}
   * @param vdiContext {@link VDIContext}
   * @param inventoryHelper {@link InventoryHelper}
   */
  public GDEReadOperationV1(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
      PermissionHelper permissionHelper, VDIContext vdiContext, InventoryHelper inventoryHelper) {
    super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
  }

  @Override
  protected Class<S> getSummaryModelClass() {
    // The double cast through raw Class is needed because the literal is
    // Class<GlobalDesktopEntitlementSummary>, not Class<S>. The cast is unchecked, so each
    // subclass binding S narrower overrides this, as V2 and V3 do.
    return (Class<S>) (Class) GlobalDesktopEntitlementSummary.class;
  }

  @Override
  protected S createSummaryModel() {
    // Unchecked cast, so a subclass with a narrower S must override this factory too.
    return (S) new GlobalDesktopEntitlementSummary();
  }

  /**
   * The attribute value is stored through a raw List cast without conversion. The context is not
   * used at this level.
   */
  @Override
  protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gdePo, C context) {
    // Retrieve list of Shortcut Locations
    summary.setShortcutLocations((List) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS));
  }

  @Override
  protected I createInfoModel() {
    return (I) new GlobalDesktopEntitlementInfo();
  }

  @Override
  protected void postProcessInfo(I gdeInfo, DALObjectStore.DALPartialObject gdePo, C context) {
    // Retrieve list of Shortcut Locations
    gdeInfo.setShortcutLocations((List) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS));
  }
}
