/*
 * Adds the VC's instant clone debug flag to the model on top of everything the V3 reader fills.
 * The parent step runs first, so the earlier fields and the limits are already set.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV4;

public class VirtualCenterReadOperationV4<T extends VirtualCenterInfoV4>
    extends VirtualCenterReadOperationV3<T> {
  public VirtualCenterReadOperationV4(VDIContext vdiContext, PermissionHelper permissionHelper) {
    super(vdiContext, permissionHelper);
  }

  @Override
  protected T createModel() {
    return (T) new VirtualCenterInfoV4();
  }

  @Override
  protected void postProcessInfo(T info, VC vc) {
    super.postProcessInfo(info, vc);
    info.setInstantCloneDebugEnabled(vc.getInstantCloneDebugEnabled());
  }
}
