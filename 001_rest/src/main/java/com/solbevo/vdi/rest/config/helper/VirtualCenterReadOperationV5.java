/*
 * Adds the virtual center's vSAN validation status to the model. After the earlier versions fill
 * their fields, the model's id is turned into the VC's common name, and the VirtualSANHelper is
 * asked for the status, which is converted into the REST enum.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV5;
import com.solbevo.vdi.rest.external.helper.VirtualSANHelper;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;

public class VirtualCenterReadOperationV5<T extends VirtualCenterInfoV5>
    extends VirtualCenterReadOperationV4<T> {
  private static final Logger LOGGER = Logger.getLogger(VirtualCenterReadOperationV5.class);
  /**
   * Supplied by the caller and used only for the vSAN status query.
   */
  private final VirtualSANHelper virtualSANHelper;
  private final VDIContext vdiContext;

  public VirtualCenterReadOperationV5(VDIContext vdiContext, PermissionHelper permissionHelper, VirtualSANHelper virtualSANHelper) {
    super(vdiContext, permissionHelper);
    this.vdiContext = vdiContext;
    this.virtualSANHelper = virtualSANHelper;
  }

  @Override
  protected T createModel() {
    return (T) new VirtualCenterInfoV5();
  }

  @Override
  protected void postProcessInfo(T info, VC vc) {
    super.postProcessInfo(info, vc);
    try {
      // Uses the id already on the model, and a directory failure here aborts the whole read
      // rather than leaving the status empty.
      String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, info.getId());
      IVirtualCenter.VsanValidationStatus vSanValidationStatus = this.virtualSANHelper.getVsanValidationStatusFromVc(vcCn);
      info.setVsanValidationStatus(VirtualCenterEnums.VSANValidationStatus.getValueOf(vSanValidationStatus));
    } catch (ADAMServerException e) {
      LOGGER.trace(e);
      throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", (Object[]) null);
    }
  }
}
