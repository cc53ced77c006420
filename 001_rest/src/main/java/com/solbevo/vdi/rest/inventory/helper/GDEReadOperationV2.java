/*
 * Second-version read operation that adds the federated access group id and the V2 enum-set form
 * of shortcut locations. loadContext first fills the context's folder DN-to-id map from
 * inventoryHelper, then runs the base loading. Each post-process hook resolves an entitlement's
 * folder DN through that map, querying AdamGlobalFolderManager only on a miss and caching the
 * answer in the same map. getCustomDalFilterHandler hands filters on federatedAccessGroupId to
 * inventoryHelper. The V2 hooks do not call the V1 hooks.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV2;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV2;

import java.util.Map;
import java.util.Set;

public class GDEReadOperationV2<S extends GlobalDesktopEntitlementSummaryV2, I extends GlobalDesktopEntitlementInfoV2, C extends GDEReadOperationContextV2> extends GDEReadOperationV1<S, I, C> {

  private static final Logger LOGGER                   = Logger.getLogger(GDEReadOperationV2.class);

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
  public GDEReadOperationV2(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
      PermissionHelper permissionHelper, VDIContext vdiContext, InventoryHelper inventoryHelper) {
    super(defaultDALContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
  }

  @Override
  protected Class<S> getSummaryModelClass() {
    return (Class<S>) (Class) GlobalDesktopEntitlementSummaryV2.class;
  }

  /**
   * The map is set before super.loadContext runs. An ADAMServerException is logged and rethrown as
   * UnexpectedServerException carrying a message key, so callers see no checked exception.
   */
  @Override
  protected void loadContext(C context) {
    try {
      context.setGlobalFolderDnToIdMap(inventoryHelper.prepareAdamGlobalFolderDnToIdMap());
    } catch (ADAMServerException e) {
      String errorMessage = "Unable to read the requested Global Desktop Entitlement entity.";
      LOGGER.error(errorMessage, e);
      throw new UnexpectedServerException("inventory.global-desktop-entitlement.read.unexpected.error", null, e);
    }
    super.loadContext(context);
  }

  /**
   * Unchecked cast to C. When loadContext is false, loadContext is skipped, so the folder map is
   * not prefilled and every DN lookup goes through the manager.
   */
  @Override
  protected C createContext(boolean loadContext) {
    C context = (C) new GDEReadOperationContextV2();

    if (loadContext) {
      loadContext(context);
    }
    return context;
  }

  @Override
  protected S createSummaryModel() {
    return (S) new GlobalDesktopEntitlementSummaryV2();
  }

  /**
   * super is not called, so V2 summaries get only the enum-set shortcut locations and not the V1
   * list form.
   */
  @Override
  protected void postProcessSummary(S summary, DALObjectStore.DALPartialObject gdePo, C context) {
    // Federated Access Group Id
    summary.setFederatedAccessGroupId(getFolderId(gdePo.get(GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN), context.getGlobalFolderDnToIdMap()));

    // Retrieve list of Shortcut Locations
    summary.setShortcutLocationsV2((Set) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2));
  }

  @Override
  protected I createInfoModel() {
    return (I) new GlobalDesktopEntitlementInfoV2();
  }

  /**
   * The lambda returns the filter in every case. Only a filter named federatedAccessGroupId is
   * handed to inventoryHelper, and all others pass through untouched.
   */
  @Override
  protected CustomFilterConfigurer getCustomDalFilterHandler() {
    return (Filter.FieldFilters filter) -> {
      if ("federatedAccessGroupId".equals(filter.getName())) {
        inventoryHelper.handleFederatedAccessGroupIdFilter(filter);
      }
      return filter;
    };
  }

  @Override
  protected void postProcessInfo(I gdeInfo, DALObjectStore.DALPartialObject gdePo, C context) {
    // Federated Access Group Id
    gdeInfo.setFederatedAccessGroupId(getFolderId(gdePo.get(GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN), context.getGlobalFolderDnToIdMap()));

    // Retrieve list of Shortcut Locations
    gdeInfo.setShortcutLocationsV2((Set) gdePo.get(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2));
  }

  /**
   * Example: three entitlements share a DN missing from the prefilled map. The first triggers one
   * ADAM lookup and the result is cached, so the other two reuse it. If the lookup returns null,
   * the Map contract records no entry. ADAMServerException is wrapped inside the lambda because
   * computeIfAbsent's function cannot throw checked exceptions.
   */
  private String getFolderId(final String folderDn, Map<String, String> dnToIdMap) {
    return dnToIdMap.computeIfAbsent(folderDn, k -> {
      try {
        return AdamGlobalFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
      } catch (ADAMServerException e) {
        throw new UnexpectedServerException("inventory.global-desktop-entitlement.federated-access-group.read.unexpected.error", null, e);
      }
    });
  }

}
