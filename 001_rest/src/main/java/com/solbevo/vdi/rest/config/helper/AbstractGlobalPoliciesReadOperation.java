/*
 * Reads the global policies record and turns it into a subclass-specific model. Both public entry
 * points fetch the same record, map its fields generically, derive the two PCoIP hardware
 * acceleration fields and let the subclass finish through postProcessInfo; they differ only in
 * whether a view privilege is checked first. Store failures become UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PolicyEnums;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.GlobalPoliciesEntityDefinition;

import java.util.List;

public abstract class AbstractGlobalPoliciesReadOperation<T extends PoliciesSettings>
        implements GlobalPoliciesReadOperation<T> {

    private static final Logger LOGGER =
            Logger.getLogger(AbstractGlobalPoliciesReadOperation.class);
    /**
     * Fixed key of the global policies record read by every call.
     */
    private static final String GLOBAL_POLICIES_CN = "0";
    private static final String UNEXPECTED_READ_EXCEPTION =
            "Unable to read global policies information";
    private final PermissionHelper permissionHelper;
    private final DALObjectStore globalPoliciesReadStore;

    protected AbstractGlobalPoliciesReadOperation(PermissionHelper permissionHelper,
            DALObjectStore globalPoliciesStore) {
        this.permissionHelper = permissionHelper;
        this.globalPoliciesReadStore = globalPoliciesStore;
    }

    @Override
    public T getPoliciesInfo() {
        enforceReadPrivilege();
        final DALObjectStore.DALPartialObject po = getGlobalPoliciesInfo();
        return getPoliciesInfo(po);
    }

    /**
     * Same read as getPoliciesInfo but with no privilege check, so it returns the data to any
     * caller.
     */
    @Override
    public T getPoliciesInfoWithoutPrivilegeCheck() {
        final DALObjectStore.DALPartialObject po = getGlobalPoliciesInfo();
        return getPoliciesInfo(po);
    }

    /**
     * Either view privilege is enough: global configuration view or pool view.
     */
    private void enforceReadPrivilege() {
        permissionHelper.enforceAtLeastOnePrivilege(
                "config.global-policies.read.permission.error",
                null,
                null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));
    }

    /**
     * A DataLayerException is logged at debug level and wrapped, kept as the cause, in
     * UnexpectedServerException.
     */
    private DALObjectStore.DALPartialObject getGlobalPoliciesInfo() {
        DALObjectStore.DALPartialObject po = null;
        try {
            po = globalPoliciesReadStore.get(GLOBAL_POLICIES_CN);
        } catch (DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("config.global-policies.read.unexpected.error",
                    null, e);
        }
        return po;
    }

    private T getPoliciesInfo(DALObjectStore.DALPartialObject po) {
        final T info = createModel();
        MappingUtils.read(info, GlobalPoliciesEntityDefinition.GLOBAL_POLICIES_ENTITY, po);
        // Both PCoIP fields come from the one stored attribute, each through its own enum's
        // getValueOf, and they are set after the generic mapping so they replace any values it
        // gave them.
        info.setAllowPcoipHardwareAcceleration(PolicyEnums.PoliciesOptions.getValueOf(po
                .get(GlobalPoliciesEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED)));
        info.setPcoipHardwareAccelerationPriority(PolicyEnums.PCoIPHardwareAccelerationPriority
                .getValueOf(po.get(GlobalPoliciesEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED)));
        // The subclass hook sees both the mapped model and the raw record.
        postProcessInfo(info, po);
        return info;
    }

    protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po);

    /**
     * Called once per read; the returned model is filled in place and given to the caller.
     */
    protected abstract T createModel();
}
