/*
 * V4 physical machine reader. It adds the paired flag to each model and accepts a "paired" filter
 * mapped to the stored attribute name. It keeps all V3 session mapping and, through the filter
 * chain, the V2 rdsServer mapping.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV4;

public class PhysicalMachineReadOperationV4<T extends PhysicalMachineInfoV4>
        extends PhysicalMachineReadOperationV3<T> {

    public PhysicalMachineReadOperationV4(DefaultDALContext context,
                                          DalFilterHelper dalFilterHelper,
                                          PermissionHelper permissionHelper) {
        super(context, dalFilterHelper, permissionHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) PhysicalMachineInfoV4.class;
    }

    @Override
    protected T createModel() {
        return (T) new PhysicalMachineInfoV4();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);
        // The paired value is set after the V1 to V3 fields, including the RDS session data.
        info.setPaired(po.get(PhysicalMachineEntityDefinition.PAIRED));
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // A filter named "paired" is cast to EqualsFilter and renamed in place. Any other name
        // falls through to the inherited handler; V3 does not override it, so this reaches the V2
        // handler, which handles rdsServer and then delegates further. A filter of another type
        // named "paired" throws ClassCastException.
        return filter -> {
            if ("paired".equals(filter.getName())) {
                Filter.EqualsFilter pairedFilter = (Filter.EqualsFilter) filter;
                pairedFilter.setName(PhysicalMachineEntityDefinition.PAIRED.getName());
                return filter;
            } else {
                return super.getCustomDalFilterHandler().configure(filter);
            }
        };
    }
}
