/*
 * Extends the feature-settings write path with a SAML key sharing flag. The pre-process step
 * rejects enabling it when SamlLdapUtil reports that keys cannot be shared. The post-process step
 * copies a non-null flag onto the partial object, and the event step logs a change for it. Each
 * override calls the superclass first, so the earlier version's checks, writes and events run
 * before the V2 additions.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.saml.SamlLdapUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV6;
import com.solbevo.vdi.rest.config.util.SettingsUtil;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.List;

public class FeatureSettingsWriteOperationV2<U extends SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2, I extends SettingsInfoV6.FeatureSettingsV2>
      extends FeatureSettingsWriteOperationV1<U, I> {

   public FeatureSettingsWriteOperationV2(DefaultDALContext dalContext,
         PermissionHelper permissionHelper,
         RestEventLogger eventLogger) {
      super(dalContext, permissionHelper, eventLogger);
   }

   @Override
   protected void preProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec,
         DALObjectStore.DALPartialObject po) {
      super.preProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);
      
      // Enabling SAML key sharing is only allowed when the keys can be shared
      if (Boolean.TRUE.equals(featureSettingsUpdateSpec.getSAMLKeySharingEnabled()) && !SamlLdapUtil.canShareSamlKeys()) {
         throw new InvalidStateException("config.settings.saml.invalid.state.error", null);
      }
   }

   @Override
   protected void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec,
         DALObjectStore.DALPartialObject po) {
      super.postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

      // Set the SAML Key Sharing state
      if (featureSettingsUpdateSpec.getSAMLKeySharingEnabled() != null) {
         po.set(SettingsEntityDefinition.SAML_KEY_SHARING_ENABLED, featureSettingsUpdateSpec.getSAMLKeySharingEnabled());
      }
   }

   @Override
   protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, I featureSettingsInfo,
         U featureSettingsUpdateSpec) {
      super.sendFeatureSettingsUpdateEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);

      // The list holds only the V2 change, and the superclass sends its own events separately, so
      // one update can produce more than one event.
      List<ChangeDescription> changes = new ArrayList<>();

      // SAML_KEY_SHARING_ENABLED
      SettingsUtil.addChangeEvent("featureSettings.SAMLKeySharingEnabled", featureSettingsInfo.getSAMLKeySharingEnabled(),
            featureSettingsUpdateSpec.getSAMLKeySharingEnabled(), changes);

      // No event is sent when the list is empty.
      if (!changes.isEmpty()) {
         restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
      }
   }
}
