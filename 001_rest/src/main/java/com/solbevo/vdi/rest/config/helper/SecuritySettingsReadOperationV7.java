/*
 * Reads security settings into SecuritySettingsV7. The V6 read fills its fields first, and then
 * the two cluster certificate lifetime values are added from the stored settings object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12;

public class SecuritySettingsReadOperationV7<T extends SettingsInfoV12.SecuritySettingsV7> extends SecuritySettingsReadOperationV6<T> {

   public SecuritySettingsReadOperationV7(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
      super(dalContext, permissionHelper);
   }

   @Override
   protected T createModel() {
      return (T) new SettingsInfoV12.SecuritySettingsV7();
   }

   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
      super.postProcessInfo(info, po);
      // No default or range check is applied here. The day counts are whatever po.get returns for
      // the two settings entries, including null if unset.
      info.setClusterCertLifetimeDays(po.get(SettingsEntityDefinition.CLUSTER_CERT_LIFETIME));
      info.setClusterEncryptionCertLifetimeDays(po.get(SettingsEntityDefinition.CLUSTER_ENCRYPTION_CERT_LIFETIME));
   }
}
