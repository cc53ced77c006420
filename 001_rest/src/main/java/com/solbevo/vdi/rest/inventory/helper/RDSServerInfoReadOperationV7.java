/*
 * Extends the v6 RDS server read operation so that each result is an RDSServerInfoV7 that also
 * carries the agent's IPv4 and IPv6 addresses. The two model hooks are overridden to name and
 * build the V7 type. getInfo takes the model already filled by the v6 getInfo and copies the two
 * address attributes from the same LDAP partial object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV7;

/** 
 * RDS Server read operation for API version >= v7
 *
 * @param <T> RDS Server info model.
 */
public class RDSServerInfoReadOperationV7<T extends RDSServerInfoV7> extends RDSServerInfoReadOperationV6<T> {
    public RDSServerInfoReadOperationV7(VDIContext vdiContext, DALObjectStore rdsServerObjectStore,
                                        DALObjectStore farmObjectStore, InventoryHelper inventoryHelper,
                                        DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper,
                                        DALObjectStore entitlementObjectStore) {
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper,
                entitlementObjectStore);
    }

    @Override
    protected Class<T> getModelClass() {
        // The unchecked cast is correct only while T is RDSServerInfoV7 itself; a subclass that
        // binds T to a narrower model must override this and createModel too.
        return (Class<T>) RDSServerInfoV7.class;
    }

    @Override
    protected T createModel() {
      return (T) new RDSServerInfoV7();
    }

    @Override
    protected T getInfo(DALObjectStore.DALPartialObject ldapPo, RDSServerReadOperationContext context) {
        // The parent call must come first so that all v6 fields are set; the address fields are
        // then added to that same instance.
        T rdsServerInfo = super.getInfo(ldapPo, context);

        // Set broker agent IPv4 address
        rdsServerInfo.setAgentIpv4Address(ldapPo.get(MachineEntityDefinition.MACHINE_IP_V4));

        // Set broker agent IPv6 address
        rdsServerInfo.setAgentIpv6Address(ldapPo.get(MachineEntityDefinition.MACHINE_IP_V6));
        return rdsServerInfo;
    }
}
