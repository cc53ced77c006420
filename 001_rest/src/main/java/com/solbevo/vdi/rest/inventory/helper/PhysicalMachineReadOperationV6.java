package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV6;

/**
 * The type Physical machine read operation v 6.
 *
 * @param <T> the type parameter
 */
public class PhysicalMachineReadOperationV6<T extends PhysicalMachineInfoV6>
        extends PhysicalMachineReadOperationV5<T> {

  /**
   * Instantiates a new Physical machine read operation v 6.
   *
   * @param context          the context
   * @param dalFilterHelper  the dal filter helper
   * @param permissionHelper the permission helper
   */
  public PhysicalMachineReadOperationV6(
      final DefaultDALContext context,
      final DalFilterHelper dalFilterHelper,
      final PermissionHelper permissionHelper) {
    super(context, dalFilterHelper, permissionHelper);
  }

  /**
   * Gets model class.
   *
   * @return the model class
   */
  @Override
  protected Class<T> getModelClass() {
    return (Class<T>) PhysicalMachineInfoV6.class;
  }

  @Override
  protected T createModel() {
    return (T) new PhysicalMachineInfoV6();
  }

  @Override
  protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po) {
    // The V5 processing runs first, so the RDS and desktop fields are already set before the
    // access group is added.
    super.postProcessInfo(info, po);
    // The access group ID is set for every machine, RDS server or not. It is null when the
    // attribute is absent.
    info.setAccessGroupId(po.get(PhysicalMachineEntityDefinition.MACHINE_ACCESS_GROUP_ID) );
  }
}
