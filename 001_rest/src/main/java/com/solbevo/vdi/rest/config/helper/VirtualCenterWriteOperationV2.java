/*
 * Fills in defaults on virtual center create and update specs in the preprocess hooks. Both hooks
 * follow the same steps: complete or create the limits block, turn a port of 0 into 443, and
 * complete or create the storage accelerator settings. Create also defaults the deployment type,
 * and update defaults the maintenance mode to false. Both extension hooks are empty, so no extra
 * VC fields are set at this level.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.EnvironmentEnums;
import com.solbevo.vdi.rest.config.model.VirtualCenterCreateSpecV3;
import com.solbevo.vdi.rest.config.model.VirtualCenterUpdateSpecV3;

public class VirtualCenterWriteOperationV2<C extends VirtualCenterCreateSpecV3, U extends VirtualCenterUpdateSpecV3>
  extends AbstractVirtualCenterWriteOperation<C, U> {
  /**
   * The four limit defaults are used both when a spec has no limits block and when single limit
   * fields are null.
   */
  private static final int DEFAULT_INSTANT_CLONE_ENGINE_PROVISIONING_LIMIT = 20;

  private static final int DEFAULT_VC_PORT = 443;
  private static final EnvironmentEnums.DeploymentType DEFAULT_DEPLOYMENT_TYPE = EnvironmentEnums.DeploymentType.GENERAL;
  private static final int DEFAULT_VC_PROVISIONING_LIMIT = 20;
  private static final int DEFAULT_VC_POWER_OPERATIONS_LIMIT = 50;
  private static final int DEFAULT_INSTANT_CLONE_MAINTENANCE_LIMIT = 12;
  /**
   * Shared default for the accelerator enabled flag and, in updates, for maintenance mode; both
   * become false.
   */
  private static final boolean DEFAULT_ENABLED = false;
  /**
   * Cache size used for a new accelerator block and forced onto any disabled one.
   */
  private static final int DEFAULT_DEFAULT_CACHE_SIZE_MB = 1024;

  public VirtualCenterWriteOperationV2(VDIContext vdiContext, PermissionHelper permissionHelper, RestEventLogger eventLogger, KeyAgreementService keyAgreementService) {
    super(vdiContext, permissionHelper, eventLogger, keyAgreementService);
  }

  @Override
  protected void extendVcConfigForCreate(VC vc, C createSpec) {
  }

  @Override
  protected void extendVcConfigForUpdate(VC vc, U updateSpec) {
  }

  @Override
  protected void preProcessForCreate(C createSpec) {
    // A present limits block keeps its values and only has its null fields filled; an absent one
    // gets all four defaults. For example, a block with only provisioning set to 30 becomes 30,
    // 50, 12 and 20.
    if (createSpec.getLimits() != null) {
      setDefaultLimitsCreate(createSpec);
    } else {
      VirtualCenterCreateSpecV3.VCLimits limits = new VirtualCenterCreateSpecV3.VCLimits();
      limits.setProvisioningLimit(DEFAULT_VC_PROVISIONING_LIMIT);
      limits.setPowerOperationsLimit(DEFAULT_VC_POWER_OPERATIONS_LIMIT);
      limits.setInstantCloneMaintenanceLimit(DEFAULT_INSTANT_CLONE_MAINTENANCE_LIMIT);
      limits.setInstantCloneEngineProvisioningLimit(DEFAULT_INSTANT_CLONE_ENGINE_PROVISIONING_LIMIT);
      createSpec.setLimits(limits);
    }

    // Zero means the port was not given and becomes 443; any other value is kept as supplied.
    if (createSpec.getPort() == 0) {
      createSpec.setPort(DEFAULT_VC_PORT);
    }

    if (createSpec.getDeploymentType() == null) {
      createSpec.setDeploymentType(DEFAULT_DEPLOYMENT_TYPE);
    }

    if (createSpec.getStorageAcceleratorData() == null) {
      VirtualCenterCreateSpecV3.StorageAcceleratorData storageAcceleratorData =
        new VirtualCenterCreateSpecV3.StorageAcceleratorData();
      storageAcceleratorData.setEnabled(DEFAULT_ENABLED);
      storageAcceleratorData.setDefaultCacheSizeMB(DEFAULT_DEFAULT_CACHE_SIZE_MB);
      createSpec.setStorageAcceleratorData(storageAcceleratorData);
    } else {
      // When acceleration is off, the supplied cache size is replaced by 1024; when it is on, the
      // supplied size is kept.
      if (!createSpec.getStorageAcceleratorData().isEnabled()) {
        createSpec.getStorageAcceleratorData().setDefaultCacheSizeMB(
          DEFAULT_DEFAULT_CACHE_SIZE_MB);
      }
    }
  }

  @Override
  protected void preProcessForUpdate(U updateSpec) {
    // Same defaulting as create, so an update without limits carries 20, 50, 12 and 20 rather than
    // leaving the limits empty.
    if (updateSpec.getLimits() != null) {
      setDefaultLimitsUpdate(updateSpec);
    } else {
      VirtualCenterUpdateSpecV3.VCLimits limits = new VirtualCenterUpdateSpecV3.VCLimits();
      limits.setProvisioningLimit(DEFAULT_VC_PROVISIONING_LIMIT);
      limits.setPowerOperationsLimit(DEFAULT_VC_POWER_OPERATIONS_LIMIT);
      limits.setInstantCloneMaintenanceLimit(DEFAULT_INSTANT_CLONE_MAINTENANCE_LIMIT);
      limits.setInstantCloneEngineProvisioningLimit(DEFAULT_INSTANT_CLONE_ENGINE_PROVISIONING_LIMIT);
      updateSpec.setLimits(limits);
    }

    if (updateSpec.getPort() == 0) {
      updateSpec.setPort(DEFAULT_VC_PORT);
    }

    // A null maintenance mode becomes false; unlike create, update sets no deployment type
    // default.
    if (updateSpec.getMaintenanceMode() == null) {
      updateSpec.setMaintenanceMode(DEFAULT_ENABLED);
    }

    if (updateSpec.getStorageAcceleratorData() == null) {
      VirtualCenterUpdateSpecV3.StorageAcceleratorData storageAcceleratorData =
        new VirtualCenterUpdateSpecV3.StorageAcceleratorData();
      storageAcceleratorData.setEnabled(DEFAULT_ENABLED);
      storageAcceleratorData.setDefaultCacheSizeMB(DEFAULT_DEFAULT_CACHE_SIZE_MB);
      updateSpec.setStorageAcceleratorData(storageAcceleratorData);
    } else {
      if (!updateSpec.getStorageAcceleratorData().isEnabled()) {
        updateSpec.getStorageAcceleratorData().setDefaultCacheSizeMB(
          DEFAULT_DEFAULT_CACHE_SIZE_MB);
      }
    }
  }

  /**
   * Fills only null limit fields; supplied values, including 0, are kept.
   */
  private void setDefaultLimitsCreate(C createSpec) {
    if (createSpec.getLimits().getProvisioningLimit() == null) {
      createSpec.getLimits().setProvisioningLimit(DEFAULT_VC_PROVISIONING_LIMIT);
    }
    if (createSpec.getLimits().getInstantCloneEngineProvisioningLimit() == null) {
      createSpec.getLimits().setInstantCloneEngineProvisioningLimit(DEFAULT_INSTANT_CLONE_ENGINE_PROVISIONING_LIMIT);
    }
    if (createSpec.getLimits().getPowerOperationsLimit() == null) {
      createSpec.getLimits().setPowerOperationsLimit(DEFAULT_VC_POWER_OPERATIONS_LIMIT);
    }
    if (createSpec.getLimits().getInstantCloneMaintenanceLimit() == null) {
      createSpec.getLimits().setInstantCloneMaintenanceLimit(DEFAULT_INSTANT_CLONE_MAINTENANCE_LIMIT);
    }
  }

  /**
   * Same checks as the create version in a different order; the order has no effect because each
   * field is set independently.
   */
  private void setDefaultLimitsUpdate(U updateSpec) {
    if (updateSpec.getLimits().getInstantCloneEngineProvisioningLimit() == null) {
      updateSpec.getLimits().setInstantCloneEngineProvisioningLimit(DEFAULT_INSTANT_CLONE_ENGINE_PROVISIONING_LIMIT);
    }
    if (updateSpec.getLimits().getProvisioningLimit() == null) {
      updateSpec.getLimits().setProvisioningLimit(DEFAULT_VC_PROVISIONING_LIMIT);
    }
    if (updateSpec.getLimits().getPowerOperationsLimit() == null) {
      updateSpec.getLimits().setPowerOperationsLimit(DEFAULT_VC_POWER_OPERATIONS_LIMIT);
    }
    if (updateSpec.getLimits().getInstantCloneMaintenanceLimit() == null) {
      updateSpec.getLimits().setInstantCloneMaintenanceLimit(DEFAULT_INSTANT_CLONE_MAINTENANCE_LIMIT);
    }
  }
}
