package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV2;

import java.util.Map;

/**
 * Derived implementation of the operation to read RDSServer information from
 * the
 * database.
 *
 * @param  <T> The type of model to return.
 */
public class RDSServerInfoReadOperationV2<T extends RDSServerInfoV2> extends RDSServerInfoReadOperationV1<T> {
    /**
     * Creates a new instance of RDSServerInfoReadOperationV2.
     *
     * @param vdiContext           The VDI context to work against.
     * @param rdsServerObjectStore The associated RDSServer object store.
     * @param farmObjectStore      The associated Farm object store.
     * @param inventoryHelper      The inventory Helper.
     * @param dalFilterHelper      The associated DAL filter helper.
     * @param permissionHelper     The associated Permission Helper.
     */

    public RDSServerInfoReadOperationV2(VDIContext vdiContext, DALObjectStore rdsServerObjectStore,
            DALObjectStore farmObjectStore, InventoryHelper inventoryHelper, DalFilterHelper dalFilterHelper,
            PermissionHelper permissionHelper) {
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper);
    }

    /**
     * Gets the class of the model to return.
     *
     * @return The class of the model to return.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) (Class) RDSServerInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new RDSServerInfoV2();
    }

    /**
     * Gets the information from the LDAP partial object.
     *
     * @param  ldapPo The LDAP partial object.
     * @param  context The read operation context.
     * @return The information retrieved from the LDAP partial object.
     */
    @Override
    protected T getInfo(final DALObjectStore.DALPartialObject ldapPo, final RDSServerReadOperationContext context) {

        // V1 has already filled the base and image management fields, and this override adds the
        // V2 fields on top.
        T rdsServerInfo = super.getInfo(ldapPo, context);

        // The agent upgrade fields are copied only while the AAU feature is enabled; otherwise
        // they keep the model's defaults.
        final boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
        if (isAAUEnabled) {
            rdsServerInfo.setAgentUpgradeResult(
                    ldapPo.get(RDSServerEntityDefinition.AGENT_UPGRADE_RESULT));
            rdsServerInfo.setAgentUpgradeState(
                    ldapPo.get(RDSServerEntityDefinition.AGENT_UPGRADE_STATE));
            rdsServerInfo.setAgentUpgradeErrorMessage(
                    ldapPo.get(RDSServerEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
        }
        // Network labels are set whatever the feature flag says, and the raw map is passed through
        // unchecked.
        rdsServerInfo
                .setNetworkLabelsByNic((Map) ldapPo.get(RDSServerEntityDefinition.AUTO_ASSIGNED_NETWORK_LABELS));

        return rdsServerInfo;
    }

}
