/*
 * Adds session distribution policy and app launch limit handling to the entitlement write path.
 * The pre-processing hooks reject a spec that enables the app launch limit while multi-session
 * mode is anything but DISABLED, throwing BadPayloadException with a message key. The
 * post-processing hooks let the parent write its attributes first, then store the session
 * distribution policy and the launch limit flag on the DAL partial object. The attribute list
 * gains sessionDistributionPolicy, and later generations append to it in turn.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV2;

import java.util.List;

public class GAEWriteOperationV2<C extends GlobalApplicationEntitlementCreateSpecV2,
        U extends GlobalApplicationEntitlementUpdateSpecV2,
        I extends GlobalApplicationEntitlementInfoV3> extends GAEWriteOperationV1<C, U, I> {

    public GAEWriteOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                               InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, RestEventLogger eventLogger,
                               GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
        super(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
    }

    @Override
    protected void preProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        // Example: launch limit true with mode DISABLED passes; launch limit true with any other
        // mode throws, including a null mode, since null != DISABLED. When the launch limit is
        // false, the mode is not checked at all.
        if (gaeCreateSpec.isAppLaunchLimitEnabled()) {
            if (gaeCreateSpec.getMultiSessionMode() != ApplicationPoolEnums.MultiSessionMode.DISABLED) {
                throw new BadPayloadException("inventory.global-application-entitlement.app_launch_limit_enabled.multi_session_mode.both.set.error", null);
            }
        }
    }

    @Override
    protected void postProcessForCreateGAE(C gaeCreateSpec, DALObjectStore.DALPartialObject gaePO) {
        // Parent attributes are written first, then the two V2 keys are set on the same partial
        // object.
        super.postProcessForCreateGAE(gaeCreateSpec, gaePO);
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY,
                gaeCreateSpec.getSessionDistributionPolicy());

        gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED,
                gaeCreateSpec.isAppLaunchLimitEnabled());
    }

    @Override
    protected void preProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        // The same check as on create, applied to the update spec.
        if (gaeUpdateSpec.isAppLaunchLimitEnabled()) {
            if (gaeUpdateSpec.getMultiSessionMode() != ApplicationPoolEnums.MultiSessionMode.DISABLED) {
                throw new BadPayloadException("inventory.global-application-entitlement.app_launch_limit_enabled.multi_session_mode.both.set.error", null);
            }
        }
    }

    @Override
    protected void postProcessForUpdateGAE(U gaeUpdateSpec, DALObjectStore.DALPartialObject gaePO) {
        super.postProcessForUpdateGAE(gaeUpdateSpec, gaePO);
        gaePO.set(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY,
                gaeUpdateSpec.getSessionDistributionPolicy());

        gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED,
                gaeUpdateSpec.isAppLaunchLimitEnabled());
    }

    @Override
    protected List<String> getListOfAttributesForGAE() {
        // Appends to the list the parent returns, so that list must be mutable. Each generation
        // adds its names after the parent's.
        final List<String> fieldNames = super.getListOfAttributesForGAE();
        fieldNames.add("sessionDistributionPolicy");
        return fieldNames;
    }
}
