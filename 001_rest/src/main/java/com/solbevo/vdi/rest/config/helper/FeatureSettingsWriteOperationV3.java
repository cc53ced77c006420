/*
 * Adds the access-path restriction flag on top of the V2 feature settings write. After the
 * inherited post-process writes, the flag goes onto the partial object. After the inherited
 * events, a separate event is sent only when the stored and requested values differ.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV7;

import java.util.List;
import java.util.Objects;

public class FeatureSettingsWriteOperationV3<T extends SettingsUpdateSpecV7.FeatureSettingsUpdateSpecV3, S extends SettingsInfoV7.FeatureSettingsV3>
   extends FeatureSettingsWriteOperationV2<T, S> {
   public FeatureSettingsWriteOperationV3(DefaultDALContext dalContext,
      PermissionHelper permissionHelper, RestEventLogger eventLogger) {
      super(dalContext, permissionHelper, eventLogger);
   }

   @Override
   protected void postProcessForUpdateFeatureSettings(T featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
      super.postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

      // Unlike the nullable V2 flag, this value is written on every update with no null check,
      // whatever the spec holds.
      po.set(SettingsEntityDefinition.ENFORCE_ACCESS_PATH_RESTRICTION, featureSettingsUpdateSpec.isEnforceAccessPathRestriction());
   }

   @Override
   protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, S featureSettingsInfo, T featureSettingsUpdateSpec) {
      super.sendFeatureSettingsUpdateEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);

      // Objects.equals treats two nulls as equal. For example, stored false and requested true
      // gives a MODIFY change carrying "true", while a null request against a stored value is sent
      // as "null".
      if (!Objects.equals(featureSettingsInfo.isEnforceAccessPathRestriction(), featureSettingsUpdateSpec.isEnforceAccessPathRestriction())) {
         var change = new ChangeDescription("enforceAccessPathRestriction",
            ChangeDescription.ChangeType.MODIFY, Objects.toString(featureSettingsUpdateSpec.isEnforceAccessPathRestriction()));

         restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, List.of(change));
      }
   }
}
