/*
 * Builds the feature-settings model returned by a read. A subclass supplies the empty model, the
 * settings object is fetched from the feature-settings store and generically mapped into it, and a
 * few fields are then set directly. Last, the subclass hook adds its own values. Image management
 * is reported from whether the image stream store holds any object.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.SettingsInfo;

public abstract class AbstractFeatureSettingsReadOperation<T extends SettingsInfo.FeatureSettings>
      implements FeatureSettingsReadOperation<T> {

   private final DALObjectStore readFeatureSettingsStore;
   private final DALObjectStore imStreamStore;

   protected AbstractFeatureSettingsReadOperation(final DefaultDALContext dalContext,
         final DALObjectStore imStreamStore) {
      this.readFeatureSettingsStore = SettingsEntityDefinition.FEATURE_SETTINGS_ENTITY
            .getObjectStore(dalContext);
      this.imStreamStore = imStreamStore;
   }

   protected abstract T createModel();

   protected abstract void postProcessInfo(T info,
         final DALObjectStore.DALPartialObject po);

   @Override
   public T getFeatureSettings() {
      final T featureSettingsInfo = createModel();
      // The store is queried with a null id; the one partial object returned here feeds the
      // generic mapping, the direct population and the subclass hook.
      final DALObjectStore.DALPartialObject po = this.readFeatureSettingsStore.get(null);
      MappingUtils.read(featureSettingsInfo, SettingsEntityDefinition.FEATURE_SETTINGS_ENTITY,
            po);
      // Runs after MappingUtils.read, so any property both touch ends with the value set here.
      populateFeatureSettings(po, featureSettingsInfo);
      postProcessInfo(featureSettingsInfo, po);
      return featureSettingsInfo;
   }

   /**
    * Extract feature settings and populate data from the partial object
    */
   private void populateFeatureSettings(final DALObjectStore.DALPartialObject po,
         final T featureSettingsInfo) {
      featureSettingsInfo.setCloudManaged(po.<Boolean> get(SettingsEntityDefinition.CLOUD_MANAGED));
      featureSettingsInfo.setEnableHelpdesk(po.<Boolean> get(SettingsEntityDefinition.ENABLE_HELPDESK));
      // Only the object count matters, e.g. 0 streams gives false and 3 give true.
      final boolean isImageManagementEnabled = (this.imStreamStore.count() > 0);
      featureSettingsInfo.setEnableImageManagement(isImageManagementEnabled);
      // Status flags come from the shared config cache rather than from the partial object.
      featureSettingsInfo.setStatusFlags(CommonConfigCache.getInstance().getFeaturesEnabledByKillSwitch());
   }
}
