/*
 * Extends the physical-machine read path by supplying the V5 model type and reshaping each read
 * record after the parent's post-processing. RDS servers get session-limit, farm, session-count
 * and agent fields, while other machines get only a desktop pool name. The DAL filter hook renames
 * the "paired" filter to the entity's paired attribute and hands every other filter to the parent
 * handler.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV5;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

/**
 * The type Physical machine read operation v 5.
 *
 * @param <T> the type parameter
 */
public class PhysicalMachineReadOperationV5<T extends PhysicalMachineInfoV5>
    extends PhysicalMachineReadOperationV4<T> {

  /**
   * Instantiates a new Physical machine read operation v 5.
   *
   * @param context          the context
   * @param dalFilterHelper  the dal filter helper
   * @param permissionHelper the permission helper
   */
  public PhysicalMachineReadOperationV5(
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
        return (Class<T>) PhysicalMachineInfoV5.class;
    }

    @Override
    protected T createModel() {
        return (T) new PhysicalMachineInfoV5();
    }

    @Override
    protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po) {
        // The parent's post-processing runs first, so the fields set below are layered on top of
        // what it has already filled.
        super.postProcessInfo(info, po);

        // Boolean.TRUE.equals treats a missing (null) flag the same as false, so such a machine
        // takes the desktop-pool branch.
        boolean isRdsServer = Boolean.TRUE.equals(po.get(PhysicalMachineEntityDefinition.IS_RDS_SERVER));
        if (isRdsServer) {
            Integer maxSessionLdap = po.get(PhysicalMachineEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_AGENT);
            // A stored maximum of Integer.MAX_VALUE means unlimited. For example, 2147483647 gives
            // UNLIMITED with a null count, 50 gives LIMITED with count 50, and a missing value
            // gives LIMITED with a null count.
            if (maxSessionLdap != null && maxSessionLdap == Integer.MAX_VALUE) {
                info.setMaxSessionsType(RDSServerEnums.MaxSessionType.UNLIMITED);
                info.setMaxSessionCount(null);
            } else {
                info.setMaxSessionsType(RDSServerEnums.MaxSessionType.LIMITED);
                info.setMaxSessionCount(maxSessionLdap);
            }

            info.setEnabled(po.get(PhysicalMachineEntityDefinition.RDSSERVER_ENABLED));
            info.setFarmName(po.get(PhysicalMachineEntityDefinition.RDSSERVER_FARM_NAME));
            info.setSessionCount(po.get(PhysicalMachineEntityDefinition.RDSSERVER_SESSIONCOUNT));
            info.setAgentBuildNumber(po.get(PhysicalMachineEntityDefinition.MACHINE_AGENT_BUILD));
            info.setAgentVersion(po.get(PhysicalMachineEntityDefinition.MACHINE_AGENT_VERSION));
        } else {
            info.setDesktopPoolName(po.get(PhysicalMachineEntityDefinition.MACHINE_DESKTOP_NAME));
        }
    }

    @Override
  protected CustomFilterConfigurer getCustomDalFilterHandler() {
      return filter -> {
          if ("paired".equals(filter.getName())) {
              // The cast assumes any filter named "paired" arrives as an equals filter; its name
              // is changed in place.
              Filter.EqualsFilter pairedFilter = (Filter.EqualsFilter) filter;
              pairedFilter.setName(PhysicalMachineEntityDefinition.PAIRED.getName());

              // The renamed filter is returned directly and does not pass through the parent
              // handler.
              return filter;
          }
          // Every other filter name goes to the parent's handler unchanged.
          return super.getCustomDalFilterHandler().configure(filter);
      };

    }

}
