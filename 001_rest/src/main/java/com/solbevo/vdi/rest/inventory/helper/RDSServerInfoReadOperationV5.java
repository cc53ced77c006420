/*
 * Builds version-5 RDS server info models by reusing the version-4 read operation and adding farm
 * source and farm type to its result. This class only swaps in the V5 model class and factory, and
 * extends getInfo to copy two more attributes from the same partial LDAP object the parent reads.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV5;

/**
 * Extracts RDS server details from {@link DALObjectStore.DALPartialObject}.
 */
public class RDSServerInfoReadOperationV5<T extends RDSServerInfoV5> extends RDSServerInfoReadOperationV4<T> {
    public RDSServerInfoReadOperationV5(VDIContext vdiContext,
                                        DALObjectStore rdsServerObjectStore,
                                        DALObjectStore farmObjectStore,
                                        InventoryHelper inventoryHelper,
                                        DalFilterHelper dalFilterHelper,
                                        PermissionHelper permissionHelper,
                                        DALObjectStore entitlementObjectStore) {
        // All stores and helpers pass straight to the V4 parent; this class keeps no state of its
        // own.
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        // The unchecked cast holds only when T is RDSServerInfoV5 itself, since a narrower T would
        // still receive this base class.
        return (Class<T>) RDSServerInfoV5.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected T createModel() {
        return (T) new RDSServerInfoV5();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected T getInfo(DALObjectStore.DALPartialObject ldapPo, RDSServerReadOperationContext context) {
        // The parent builds and fills the model first, so the two farm fields below are added on
        // top of the V4 fields.
        var rdsServerInfo = super.getInfo(ldapPo, context);
        // Both values come from the server's own partial object rather than a separate farm store
        // lookup.
        var farmSource = ldapPo.get(FarmEntityDefinition.FARM_SOURCE);
        var farmType = ldapPo.get(FarmEntityDefinition.FARM_TYPE);

        rdsServerInfo.setFarmSource(farmSource);
        rdsServerInfo.setFarmType(farmType);
        return rdsServerInfo;
    }


}
