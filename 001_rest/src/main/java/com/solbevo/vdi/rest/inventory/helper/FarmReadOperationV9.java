/*
 * Extends the V8 farm read operation so that reads produce FarmInfoV9 models. The class supplies
 * the model class and a factory for new instances. After the parent fills each model from a
 * partial DAL object, it copies two further values: load balancer settings and the Entra SSO flag.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV9;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class FarmReadOperationV9<T extends FarmInfoV9, S extends FarmReadOperationsContextV2> extends FarmReadOperationV8<T, S> {


    public FarmReadOperationV9(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper, FarmHelper farmHelper, PermissionHelper permissionHelper, InventoryHelper inventoryHelper, FarmOperationsHelper farmOperationsHelper, ApplicationPoolUtil applicationPoolUtil) {
        super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, farmOperationsHelper, applicationPoolUtil);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        // The detour through the raw Class type is needed because Class<FarmInfoV9> cannot be cast
        // straight to Class<T>; the unchecked cast is not checked at runtime.
        return (Class<T>) (Class) FarmInfoV9.class;
    }

    @Override
    protected T createModel() {
        return (T) new FarmInfoV9();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
        // The parent runs first so that every field from earlier versions is set before the V9
        // additions.
        super.postProcessInfo(info, po, poolInfo, context);
        // Load balancer settings are read through the V3 read definition.
        info.setLoadBalancerSettings(po.get(FarmEntityDefinition.LOAD_BALANCER_SETTINGS_READ_V3));
        info.setEntraSsoEnabled(po.get(FarmEntityDefinition.ENTRA_SSO_ENABLED));
    }
}
