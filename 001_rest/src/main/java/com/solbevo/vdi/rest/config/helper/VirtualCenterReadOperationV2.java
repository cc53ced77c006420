/*
 * Extends the reader chain with the deployment type, the maintenance mode and whether the virtual
 * center backs any pool that adds a virtual TPM. postProcessInfo first runs the parent's step,
 * then fills these three fields from the VC record, the common configuration and the desktop
 * tracker's pool set. The deployment type comes from the VC itself and falls back to the shared
 * COMMON configuration entry when the VC has none.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMCommonConfigManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.EnvironmentEnums;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV2;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class VirtualCenterReadOperationV2<T extends VirtualCenterInfoV2>
    extends VirtualCenterReadOperationV1<T> {
  private static final Logger LOGGER = Logger.getLogger(VirtualCenterReadOperationV2.class);
  /**
   * Same context that is passed to the parent, used here for the COMMON configuration read and the
   * VC DN lookup.
   */
  private final VDIContext vdiContext;

  public VirtualCenterReadOperationV2(VDIContext vdiContext, PermissionHelper permissionHelper) {
    super(vdiContext, permissionHelper);
    this.vdiContext = vdiContext;
  }

  @Override
  protected T createModel() {
    return (T) new VirtualCenterInfoV2();
  }

  @Override
  protected void postProcessInfo(T info, VC vc) {
    super.postProcessInfo(info, vc);
    String deploymentType = vc.getDeploymentType();
    // A null or empty value on the VC falls back to the deployment-wide setting, which is itself
    // null if that read fails.
    if (StringUtils.isEmpty(deploymentType)) {
      deploymentType = getDeploymentType();
    }
    boolean maintenanceMode = vc.isMaintenanceMode();
    // All pools are fetched on every call and are narrowed to this VC by DN below.
    Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
    boolean hasVirtualTPMPools = containsVirtualTPMPools(vc, pools);
    info.setDeploymentType(EnvironmentEnums.DeploymentType.getValueOf(deploymentType));
    info.setMaintenanceMode(maintenanceMode);
    info.setVirtualTPMPools(hasVirtualTPMPools);
  }

  private String getDeploymentType() {
    try {
      CommonConfiguration common =
          (CommonConfiguration) ADAMCommonConfigManager.Factory.getInstance().getById(this.vdiContext, "COMMON");
      // A missing value becomes GENERAL and any other value is upper-cased, so "general" reads as
      // GENERAL.
      return common.getDeploymentType() == null ? EnvironmentEnums.DeploymentType.GENERAL.name()
          : common.getDeploymentType().toUpperCase();
    } catch (ADAMServerException e) {
      LOGGER.error("Error while reading common/pae-deploymentType");
      LOGGER.debug("Error while reading common/pae-deploymentType: ", e);
      // The caller gets null after the failure is logged, and the stack trace is logged only at
      // debug level.
      return null;
    }
  }

  private boolean containsVirtualTPMPools(VC vc, Set<PoolInformation> pools) {
    String vcDN = AdamVCManager.getInstance().getDN(this.vdiContext, vc.getId());
    // No DN, or a null or empty pool set, means no match, so the stream below only runs on a
    // non-empty set.
    if (vcDN == null || pools == null || pools.isEmpty())
      return false;
    // True only if some pool on this VC (DN compared ignoring case) both adds a virtual TPM and
    // has a pool type whose isNgvcProvisioned is true. A matching pool with the TPM flag but
    // without that pool type does not count.
    boolean containsVirtualTPMPools = pools.stream()
        .filter(pool -> vcDN.equalsIgnoreCase(pool.getVmVCDN()))
        .filter(PoolInformation::isAddVirtualTPM)
        .anyMatch(poolType -> poolType.getPoolType().isNgvcProvisioned());
    return containsVirtualTPMPools;
  }
}
