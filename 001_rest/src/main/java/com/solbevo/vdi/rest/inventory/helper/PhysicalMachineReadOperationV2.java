/*
 * V2 physical machine reader. It adds the RDS server flag to each model and lets clients filter on
 * it under the REST name rdsServer, which is mapped to the stored attribute name. All other
 * filters are passed to the inherited handler.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV2;

public class PhysicalMachineReadOperationV2<T extends PhysicalMachineInfoV2>
        extends PhysicalMachineReadOperationV1<T> {

    public PhysicalMachineReadOperationV2(DefaultDALContext context,
                                          DalFilterHelper dalFilterHelper,
                                          PermissionHelper permissionHelper) {
        super(context, dalFilterHelper, permissionHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) PhysicalMachineInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new PhysicalMachineInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);
        // Copies the stored IS_RDS_SERVER value onto the model after the V1 fields are set.
        info.setRdsServer(po.get(PhysicalMachineEntityDefinition.IS_RDS_SERVER));
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // A filter named "rdsServer" is cast to EqualsFilter and renamed in place to the stored
        // attribute, so any other filter type under that name throws ClassCastException. Every
        // other filter goes to the inherited handler, which later versions chain onto in turn.
        return filter -> {
            if ("rdsServer".equals(filter.getName())) {
                Filter.EqualsFilter rdsServerFilter = (Filter.EqualsFilter) filter;
                rdsServerFilter.setName(PhysicalMachineEntityDefinition.IS_RDS_SERVER.getName());
                return filter;
            } else {
                return super.getCustomDalFilterHandler().configure(filter);
            }
        };
    }
}
