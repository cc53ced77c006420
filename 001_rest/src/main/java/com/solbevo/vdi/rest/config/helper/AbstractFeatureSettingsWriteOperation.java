/*
 * Validates and persists a change to the cloud-managed feature setting. Subclasses plug in their
 * own steps around the shared logic. updateFeatureSettings first checks the caller's privileges,
 * then rejects a missing spec or a missing cloud-managed value, then loads the writable settings
 * record. It runs the subclass pre-step, guards against turning cloud management off while pools
 * still rely on it, sets the new value and runs the subclass post-step. Finally it writes the
 * record and sends the update event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV6;

import java.util.List;

public abstract class AbstractFeatureSettingsWriteOperation<U extends SettingsUpdateSpec.FeatureSettingsUpdateSpec, I extends SettingsInfo.FeatureSettings>
        implements FeatureSettingsWriteOperation<U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractFeatureSettingsWriteOperation.class);
    private final PermissionHelper permissionHelper;
    private final DALObjectStore writeFeatureSettingsStore;
    /**
     * Pool store opened with an empty attribute collection; it is only used to count pools by
     * filter.
     */
    private final DALObjectStore desktopPoolStore;
    private final RestEventLogger eventLogger;

    protected AbstractFeatureSettingsWriteOperation(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        this.permissionHelper = permissionHelper;
        this.writeFeatureSettingsStore = SettingsEntityDefinition.WRITE_FEATURE_SETTINGS_ENTITY.getObjectStore(dalContext);
        this.desktopPoolStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(dalContext, AttrDefn.emptyCollection());
        this.eventLogger = eventLogger;
    }

    protected abstract void preProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po);

    protected abstract void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po);

    protected abstract void sendFeatureSettingsUpdateEvent(RestEventLogger eventLogger, I oldFeatureSettingsInfo, U featureSettingsUpdateSpec);

    @Override
    public void updateFeatureSettings(U featureSettingsUpdateSpec, I oldFeatureSettingsInfo) {
        // Privileges are checked before the null check. A null spec fails instanceof, so it takes
        // the V1 branch and is rejected as a bad payload only if the caller passes that check. The
        // V1 check accepts either GLOBAL_CONFIG_MANAGEMENT or CLOUD_ON_BOARDING_MANAGEMENT.
        if (featureSettingsUpdateSpec instanceof SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2) {
            // V2 - Only podadmin can update it
            enforceUpdateSettingsPermission();
        } else {
            // V1 - available to podadmins and cloudadmins
            permissionHelper.enforceAtLeastOnePrivilege("config.settings.update.permission.error", null, null,
                    List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_ON_BOARDING_MANAGEMENT));
        }

        if (featureSettingsUpdateSpec == null || featureSettingsUpdateSpec.getCloudManaged() == null) {
            throw new BadPayloadException("config.settings.feature.update.null", null);
        }
        DALObjectStore.DALPartialObject po = this.writeFeatureSettingsStore.get(null);
        // The pre-step runs before the cloud-managed guard and the set, so it sees the record as
        // stored.
        preProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

        // check 'Disable cloud managed' case and if it is invalid, throw error
        if (po.get(SettingsEntityDefinition.CLOUD_MANAGED).booleanValue()
                && !featureSettingsUpdateSpec.getCloudManaged().booleanValue()) {
            checkIfCloudManagedDesktopPoolsExists();
        }
        po.set(SettingsEntityDefinition.CLOUD_MANAGED, featureSettingsUpdateSpec.getCloudManaged());

        // The post-step runs before write, so any attributes it sets on po are persisted in the
        // same write.
        postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);
        po.write();
        // The event is sent after write returns, so a failed write sends no event.
        sendFeatureSettingsUpdateEvent(this.eventLogger, oldFeatureSettingsInfo, featureSettingsUpdateSpec);
    }

    private void checkIfCloudManagedDesktopPoolsExists() {
        // Counts pools whose cloud-managed attribute equals true. With 3 such pools, the error
        // carries "cloud_managed", "false" and 3 as its message arguments.
        int count = this.desktopPoolStore.countWithFilter(AttrFilter.checkIsEquals(SettingsEntityDefinition.CLOUD_MANAGED, true));
        if (count > 0) {
            throw new BadPayloadException("config.settings.feature.update.cloud_managed.in.use.error",
                    new Object[]{"cloud_managed", Boolean.FALSE.toString(), count});
        }
    }

    /**
     * V2 specs require GLOBAL_CONFIG_MANAGEMENT alone; the cloud onboarding privilege is not
     * enough here.
     */
    private void enforceUpdateSettingsPermission() {
        permissionHelper.enforcePrivileges("config.settings.update.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }
}
