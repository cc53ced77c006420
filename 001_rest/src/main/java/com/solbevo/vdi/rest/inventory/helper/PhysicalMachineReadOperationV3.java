/*
 * V3 physical machine reader. For RDS servers it turns the stored maximum-session value into a
 * configured type plus an optional count. It keeps the V2 RDS flag and filter handling, and
 * non-RDS machines leave both new fields untouched.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV3;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

public class PhysicalMachineReadOperationV3<T extends PhysicalMachineInfoV3>
        extends PhysicalMachineReadOperationV2<T> {

    public PhysicalMachineReadOperationV3(DefaultDALContext context,
                                          DalFilterHelper dalFilterHelper,
                                          PermissionHelper permissionHelper) {
        super(context, dalFilterHelper, permissionHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) PhysicalMachineInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new PhysicalMachineInfoV3();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);
        // Only RDS servers get session settings. For other machines, type and count stay as the
        // model was created.
        if (po.get(PhysicalMachineEntityDefinition.IS_RDS_SERVER)) {
            Integer maxSessionLdap = po.get(PhysicalMachineEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP);
            // Null stored value means UNCONFIGURED with no count. Integer.MAX_VALUE means
            // UNLIMITED with no count. Anything else is LIMITED with that count, so a stored 50
            // gives LIMITED and 50.
            if (maxSessionLdap == null) {
                info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED);
                info.setMaxSessionCountConfigured(null);
            } else if (maxSessionLdap == Integer.MAX_VALUE) {
                info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED);
                info.setMaxSessionCountConfigured(null);
            } else {
                info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.LIMITED);
                info.setMaxSessionCountConfigured(maxSessionLdap);
            }
        }
    }
}
