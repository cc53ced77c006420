/*
 * Applies a feature-settings update and then audits it. It checks privileges and rejects a spec
 * with no cloud-managed value. It then loads the settings object from the write store and lets the
 * subclass pre-process it. Before storing the new cloud-managed flag, it refuses to change it
 * while any cloud-managed desktop pool exists. After the subclass post-hook, the object is written
 * once, and only then is the update event sent with the caller's old settings.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.SettingsInfo;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpec;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV6;

import java.util.List;

public abstract class AbstractFeatureSettingsWriteOperation<U extends SettingsUpdateSpec.FeatureSettingsUpdateSpec, I extends SettingsInfo.FeatureSettings>
      implements FeatureSettingsWriteOperation<U, I> {

   private static final Logger LOGGER =
         Logger.getLogger(AbstractFeatureSettingsWriteOperation.class);

   private final PermissionHelper permissionHelper;

   private final DALObjectStore writeFeatureSettingsStore;

   /**
    * Created with an empty attribute collection; it is used only to count cloud-managed pools.
    */
   private final DALObjectStore desktopPoolStore;

   private final RestEventLogger eventLogger;

   protected AbstractFeatureSettingsWriteOperation(final DefaultDALContext dalContext,
         final PermissionHelper permissionHelper, final RestEventLogger eventLogger) {
      this.permissionHelper = permissionHelper;
      this.writeFeatureSettingsStore =
            SettingsEntityDefinition.WRITE_FEATURE_SETTINGS_ENTITY.getObjectStore(dalContext);
      this.desktopPoolStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(dalContext,
            AttrDefn.emptyCollection());
      this.eventLogger = eventLogger;
   }

   protected abstract void preProcessForUpdateFeatureSettings(
         final U featureSettingsUpdateSpec,
         final DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForUpdateFeatureSettings(
         final U featureSettingsUpdateSpec,
         final DALObjectStore.DALPartialObject po);

   protected abstract void sendFeatureSettingsUpdateEvent(
         final RestEventLogger eventLogger,
         final I oldFeatureSettingsInfo,
         final U featureSettingsUpdateSpec);

   @Override
   public void updateFeatureSettings(final U featureSettingsUpdateSpec,
         final I oldFeatureSettingsInfo) {

      // Checking permission
      if(featureSettingsUpdateSpec instanceof SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2) {
         // V2 specs need GLOBAL_CONFIG_MANAGEMENT itself. Any other spec, including null, since
         // null fails instanceof, passes with either global config or cloud onboarding privilege.
         enforceUpdateSettingsPermission();
      } else {
         //Global settings update permission for only on boarding related settings
         permissionHelper.enforceAtLeastOnePrivilege("config.settings.update.permission.error",
               null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT,
                     AdminPrivilege.CLOUD_ON_BOARDING_MANAGEMENT));
      }

      // The payload is checked after the privilege check, so a caller without rights gets the
      // permission error even for an empty payload.
      if (featureSettingsUpdateSpec == null
            || featureSettingsUpdateSpec.getCloudManaged() == null) {
         throw new BadPayloadException(
               "config.settings.feature.update.null", null);
      }
      final DALObjectStore.DALPartialObject po = this.writeFeatureSettingsStore.get(null);

      // The pre-hook sees the stored CLOUD_MANAGED value before the comparison and the set below.
      preProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

      // validateCloudManaged
      if (po.<Boolean> get(SettingsEntityDefinition.CLOUD_MANAGED) != featureSettingsUpdateSpec
            .getCloudManaged().booleanValue()) {
         // The pool check runs only when the requested value differs from the stored one, e.g.
         // stored true and requested false. Resubmitting the same value skips it.
         checkIfCloudManagedDesktopPoolsExists();
      }

      po.set(SettingsEntityDefinition.CLOUD_MANAGED,
            featureSettingsUpdateSpec.getCloudManaged());

      // The post-hook runs after the flag is set but before the write, so its changes are
      // persisted in the same write.
      postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

      // The event is sent only after the write returns; if the write throws, no event goes out.
      po.write();
      sendFeatureSettingsUpdateEvent(this.eventLogger, oldFeatureSettingsInfo, featureSettingsUpdateSpec);
   }

   private void checkIfCloudManagedDesktopPoolsExists() {
      // Counts pools whose CLOUD_MANAGED attribute equals true; any count above zero blocks the
      // change.
      final int count = this.desktopPoolStore.countWithFilter(AttrFilter.Equals(
            SettingsEntityDefinition.CLOUD_MANAGED, true));
      if (count > 0) {
         // The message arguments are the attribute name, "false" and the count, e.g.
         // {"cloud_managed", "false", 2} when two pools are cloud managed.
         throw new BadPayloadException("config.settings.feature.update.cloud_managed.in.use.error",
               new Object[]{"cloud_managed", Boolean.FALSE.toString(), count});
      }
   }

   private void enforceUpdateSettingsPermission() {
      // Unlike the at-least-one check, this requires the listed privilege itself.
      permissionHelper.enforcePrivileges(
            "config.settings.update.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }

}
