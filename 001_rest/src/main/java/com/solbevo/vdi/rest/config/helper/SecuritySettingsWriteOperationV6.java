/*
 * Extends the V5 security settings write with the two cluster certificate lifetimes. A non-null
 * value in the update spec is written into the settings object, and an event is sent for each
 * lifetime that changes. A null field means the value is left as it is, so a partial update only
 * touches the values it carries. For events, the settings info is treated as the old value and the
 * spec as the new one.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV12;

import java.util.List;
import java.util.Objects;

public class SecuritySettingsWriteOperationV6<T extends SettingsUpdateSpecV12.SecuritySettingsUpdateSpecV6, S extends SettingsInfoV12.SecuritySettingsV7> extends SecuritySettingsWriteOperationV5<T, S> {

   public SecuritySettingsWriteOperationV6(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                                           RestEventLogger eventLogger, KeyAgreementService keyAgreementService) {
      super(dalContext, permissionHelper, eventLogger, keyAgreementService);
   }

   @Override
   protected void postProcessForUpdateSecuritySettings(T securitySettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
      // The V5 fields are written first, and then the two lifetimes are added to the same partial
      // object.
      super.postProcessForUpdateSecuritySettings(securitySettingsUpdateSpec, po);

      if (null != securitySettingsUpdateSpec.getClusterCertLifetimeDays()) {
         po.set(SettingsEntityDefinition.CLUSTER_CERT_LIFETIME, securitySettingsUpdateSpec.getClusterCertLifetimeDays());
      }

      if (null != securitySettingsUpdateSpec.getClusterEncryptionCertLifetimeDays()) {
         po.set(SettingsEntityDefinition.CLUSTER_ENCRYPTION_CERT_LIFETIME, securitySettingsUpdateSpec.getClusterEncryptionCertLifetimeDays());
      }
   }

   @Override
   protected void sendSecuritySettingsUpdateEvent(RestEventLogger restEventLogger, S securitySettingsInfo, T securitySettingsUpdateSpec) {
      super.sendSecuritySettingsUpdateEvent(restEventLogger, securitySettingsInfo, securitySettingsUpdateSpec);
      // Each changed property gets its own event, not one combined event.
      logEvent(restEventLogger, securitySettingsInfo.getClusterCertLifetimeDays(), securitySettingsUpdateSpec.getClusterCertLifetimeDays(),
              "securitySettings.clusterCertLifetimeDays");
      logEvent(restEventLogger, securitySettingsInfo.getClusterEncryptionCertLifetimeDays(), securitySettingsUpdateSpec.getClusterEncryptionCertLifetimeDays(),
              "securitySettings.clusterEncryptionCertLifetimeDays");
   }

   /**
    * Sends nothing when the new value is null or equals the old one. Old 365 with new 365 sends
    * nothing. Old 365 with new 730 sends one MODIFY for the property with "730". Objects.equals
    * accepts a null old value, so a value set for the first time counts as a change.
    */
   private static void logEvent(RestEventLogger eventLogger, Object oldValue, Object newValue, String property) {
      if (null != newValue && !Objects.equals(oldValue, newValue)) {
         eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED,
                 List.of(new ChangeDescription(property, ChangeDescription.ChangeType.MODIFY, String.valueOf(newValue))));
      }
   }
}
