/*
 * Adds isolated-session mode to creating and updating global application entitlements on top of
 * the version-4 writer. On create and on update, the spec is checked after the parent's
 * pre-processing: isolated mode requires multi-session mode DISABLED, the app launch limit off and
 * pre-launch off, and a BadPayloadException is thrown otherwise. After the parent's
 * post-processing, the isolated flag is copied from the spec onto the entitlement object.
 * "isolatedMode" is appended to the attribute-name list the parent returns.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV6;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV5;

import java.util.List;

public class GAEWriteOperationV5<C extends GlobalApplicationEntitlementCreateSpecV5, U extends GlobalApplicationEntitlementUpdateSpecV5, I extends GlobalApplicationEntitlementInfoV6> extends GAEWriteOperationV4<C, U, I> {

    /**
     * These strings are only message arguments: the property that failed, the value it must have,
     * and the isolated-mode setting with its value.
     */
    private static final String MULTIMODE = "multi_mode";
    private static final String DISABLED = "disabled";
    private static final String ISOLATED_MODE = "isolated_mode";
    private static final String TRUE = "true";
    private static final String ENABLE_PRE_LAUNCH = "enable_pre_launch";
    private static final String APP_LAUNCH_LIMIT = "app_launch_limit";

    public GAEWriteOperationV5(DefaultDALContext dalContext, PermissionHelper permissionHelper, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, RestEventLogger eventLogger, GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
        super(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
    }

    @Override
    protected void preProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.preProcessForCreateGAE(gaeCreateSpec, gaePO);
        // The check runs after the parent's pre-processing, so an error raised there is reported
        // before any of these.
        validateIsolatedSessionMode(gaeCreateSpec.isIsolatedMode(), gaeCreateSpec.getMultiSessionMode(), gaeCreateSpec.isAppLaunchLimitEnabled(), gaeCreateSpec.isEnablePreLaunch());
    }

    @Override
    protected void preProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.preProcessForUpdateGAE(gaeUpdateSpec, gaePO);
        validateIsolatedSessionMode(gaeUpdateSpec.isIsolatedMode(), gaeUpdateSpec.getMultiSessionMode(), gaeUpdateSpec.isAppLaunchLimitEnabled(), gaeUpdateSpec.getEnablePreLaunch());
    }


    @Override
    protected void postProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForCreateGAE(gaeCreateSpec, gaePO);
        // The flag is stored whether true or false.
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.ISOLATED_SESSIONS, gaeCreateSpec.isIsolatedMode());
    }

    @Override
    protected void postProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForUpdateGAE(gaeUpdateSpec, gaePO);

        // Because the value is always written, an update spec with isolated mode false clears a
        // stored true.
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.ISOLATED_SESSIONS, gaeUpdateSpec.isIsolatedMode());
    }

    @Override
    protected List<String> getListOfAttributesForGAE() {
        List<String> fieldNames = super.getListOfAttributesForGAE();
        // The parent's list is changed in place and returned, with the spec field name added.
        fieldNames.add("isolatedMode");
        return fieldNames;
    }

    private void validateIsolatedSessionMode(boolean isIsolated, ApplicationPoolEnums.MultiSessionMode multiSessionMode, boolean isAppLaunchLimitEnabled, boolean isPreLaunchEnabled){
        // The rules apply only when isolated mode is requested; with it false, any combination
        // passes.
        if(isIsolated) {
            // The checks stop at the first failure. Isolated true, multi-session DISABLED, launch
            // limit on and pre-launch on gives only the app_launch_limit error. A null
            // multi-session mode also fails, since DISABLED.equals(null) is false.
            if (!ApplicationPoolEnums.MultiSessionMode.DISABLED.equals(multiSessionMode)) {
                throw new BadPayloadException("inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error", MULTIMODE, DISABLED, ISOLATED_MODE, TRUE);
            }
            if (isAppLaunchLimitEnabled) {
                throw new BadPayloadException("inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error", APP_LAUNCH_LIMIT, DISABLED, ISOLATED_MODE, TRUE);
            }
            if (isPreLaunchEnabled) {
                throw new BadPayloadException("inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error", ENABLE_PRE_LAUNCH, DISABLED, ISOLATED_MODE, TRUE);
            }
        }
    }
}
