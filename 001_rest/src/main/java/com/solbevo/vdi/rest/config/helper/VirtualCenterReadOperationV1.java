/*
 * First level of a chain of virtual center readers in which each later version subclasses the
 * previous one, swaps in its own model type through createModel and adds fields in
 * postProcessInfo. At this level the model is a plain VirtualCenterInfo and no fields are added.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfo;

public class VirtualCenterReadOperationV1<T extends VirtualCenterInfo>
    extends AbstractVirtualCenterReadOperation<T> {
  public VirtualCenterReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper) {
    super(vdiContext, permissionHelper);
  }

  @Override
  protected T createModel() {
    return (T) new VirtualCenterInfo();
  }

  @Override
  protected void postProcessInfo(T info, VC vc) {}

  @Override
  public T getVirtualCenterInfo(String id) {
    return null;
  }
}
