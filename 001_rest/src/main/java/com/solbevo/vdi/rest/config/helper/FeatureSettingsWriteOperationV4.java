/*
 * Adds the shared entity ID flag and the shared ACS URL after the V3 write. Post-processing stores
 * both on the partial object. Event sending compares each requested value with the stored info and
 * sends their changes together in one event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV9;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeatureSettingsWriteOperationV4<U extends SettingsUpdateSpecV9.FeatureSettingsUpdateSpecV4, I extends SettingsInfoV9.FeatureSettingsV4>
   extends FeatureSettingsWriteOperationV3<U, I> {
   public FeatureSettingsWriteOperationV4(DefaultDALContext dalContext, PermissionHelper permissionHelper,
      RestEventLogger eventLogger) {
      super(dalContext, permissionHelper, eventLogger);
   }

   @Override
   protected void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec,
      DALObjectStore.DALPartialObject po) {
      super.postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

      // A null flag leaves the stored shared-entity setting untouched.
      if (featureSettingsUpdateSpec.getSharedEntityIdEnabled() != null) {
         po.set(SettingsEntityDefinition.SAML_SHARED_ID_ENABLED, featureSettingsUpdateSpec.getSharedEntityIdEnabled());
      }

      // The ACS URL is set with no null check, so a null in the spec is written as the new value.
      po.set(SettingsEntityDefinition.SHARED_ACS_URL, featureSettingsUpdateSpec.getSharedAcsUrl());
   }

   @Override
   protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, I featureSettingsInfo,
      U featureSettingsUpdateSpec) {
      super.sendFeatureSettingsUpdateEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);

      List<ChangeDescription> changeDescriptions = new ArrayList<>();
      // A null requested flag is not recorded as a change; otherwise it is compared with equals
      // against the stored value.
      if (featureSettingsUpdateSpec.getSharedEntityIdEnabled() != null &&
         !featureSettingsUpdateSpec.getSharedEntityIdEnabled().equals(featureSettingsInfo.getSharedEntityIdEnabled())) {
         var change = new ChangeDescription("featureSettings.SharedEntityIDEnabled",
            ChangeDescription.ChangeType.MODIFY, Objects.toString(featureSettingsUpdateSpec.getSharedEntityIdEnabled()));
         changeDescriptions.add(change);
      }

      // Objects.equals makes a stored URL against a null request count as a change, reported with
      // the text "null".
      if (!Objects.equals(featureSettingsInfo.getSharedAcsUrl(), featureSettingsUpdateSpec.getSharedAcsUrl())) {
         var change = new ChangeDescription("featureSettings.SharedACSURL",
            ChangeDescription.ChangeType.MODIFY, Objects.toString(featureSettingsUpdateSpec.getSharedAcsUrl()));
         changeDescriptions.add(change);
      }

      // Unlike V2 and V3, this call is made even when neither field changed, with an empty list.
      restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changeDescriptions);
   }
}
