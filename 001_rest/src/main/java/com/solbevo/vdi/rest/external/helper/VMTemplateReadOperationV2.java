package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateInfoV2;
import com.solbevo.vdi.rest.external.service.DatacenterService;
import com.solbevo.vdi.vcwrapper.InventoryVMNode;

public class VMTemplateReadOperationV2<T extends VMTemplateInfoV2>
    extends AbstractVMTemplateReadOperation<T> {

  /**
   * Constructor for class VMTemplateReadOperationV2.
   * @param permissionHelper permission helper object.
   * @param settingsHelper   settings helper object.
   * @param vdiContext       vdi context object.
   * @param datacenterService data center service object.
   * @param filterHelper     filter helper object.
   * @param sortingHelper    sorting helper object.
   */
  public VMTemplateReadOperationV2(PermissionHelper permissionHelper,
      SettingsHelper settingsHelper,
      VDIContext vdiContext, DatacenterService datacenterService,
      FilterHelper<VMTemplateInfo> filterHelper,
      SortingHelper<VMTemplateInfo> sortingHelper) {
    super(permissionHelper, vdiContext, settingsHelper, datacenterService, filterHelper,
        sortingHelper);
  }

  /**
   * The cast holds only while T is VMTemplateInfoV2 itself.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected T createModel() {
    return (T) new VMTemplateInfoV2();
  }

  /**
   * Creation and update times are given as epoch milliseconds, for example 1700000000000. A
   * missing time leaves the field unset instead of failing.
   */
  @Override
  protected void postProcessInfo(T infoV2, InventoryVMNode inventoryVMNode) {
    if (inventoryVMNode.getCreateTime() != null) {
      infoV2.setCreatedAt(inventoryVMNode.getCreateTime().getTime());
    }
    if (inventoryVMNode.getUpdateTime() != null) {
      infoV2.setUpdatedAt(inventoryVMNode.getUpdateTime().getTime());
    }
  }
}
