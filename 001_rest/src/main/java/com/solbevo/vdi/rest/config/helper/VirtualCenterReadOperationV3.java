/*
 * Adds a limits block to the model and implements fetch by id. The limits copy the VC's damp
 * factors into four named limits, after the earlier versions' fields are filled.
 * getVirtualCenterInfo checks the caller's privilege first, then loads every VC, matches the id
 * against each object GUID and builds the model through the shared getVCInfo path.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV3;

import java.util.List;

public class VirtualCenterReadOperationV3<T extends VirtualCenterInfoV3>
    extends VirtualCenterReadOperationV2<T> {
  private static final Logger LOGGER = Logger.getLogger(VirtualCenterReadOperationV3.class);
  private final VDIContext vdiContext;

  public VirtualCenterReadOperationV3(VDIContext vdiContext, PermissionHelper permissionHelper) {
    super(vdiContext, permissionHelper);
    this.vdiContext = vdiContext;
  }

  @Override
  protected T createModel() {
    return (T) new VirtualCenterInfoV3();
  }

  @Override
  protected void postProcessInfo(T info, VC vc) {
    super.postProcessInfo(info, vc);
    VirtualCenterInfoV3.VCLimitsV2 vcLimits = new VirtualCenterInfoV3.VCLimitsV2();
    // The mapping goes by field: create damp factor to provisioning, delete damp factor to power
    // operations, instant create damp factor to instant clone engine provisioning, and all refit
    // damp factor to instant clone maintenance.
    vcLimits.setProvisioningLimit(vc.getCreateDampFactor());
    vcLimits.setPowerOperationsLimit(vc.getDeleteDampFactor());
    vcLimits.setInstantCloneEngineProvisioningLimit(vc.getInstantCreateDampFactor());
    vcLimits.setInstantCloneMaintenanceLimit(vc.getAllRefitDampFactor());
    info.setLimits(vcLimits);
  }

  @Override
  public T getVirtualCenterInfo(String id) {
    enforcePrivilegeForVCList();
    try {
      List<VC> vcList = VC_MANAGER.getAll(this.vdiContext);
      // Linear scan of all VCs; the id is compared exactly against each GUID, so an id that
      // differs only in case does not match.
      VC vc = vcList.stream().filter(virtualcenter -> id.equals(virtualcenter.getObjectGUID())).findAny().orElse(null);
      if (vc == null)
        throw new EntityNotFoundException("config.virtual-center.find.error", null, id);
      return getVCInfo(vc);
    } catch (ADAMServerException e) {
      LOGGER.error("Unable to fetch list of Virtual Centers.", e);
      throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", (Object[]) null);
    } catch (EntityNotFoundException e) {
      throw new EntityNotFoundException("config.virtual-center.find.error", null, id);
    }
  }
}
