/*
 * Extends the V4 security settings write path with two strong-authentication attributes. On save,
 * the parent's attributes are written to the partial object first, and then the enforce flag and
 * the list of allowed types are set on that same object. On event sending, the parent's events go
 * out first, and then one settings-updated event is sent for each of the two new attributes whose
 * stored value differs from the spec.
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
import com.solbevo.vdi.rest.config.model.SettingsInfoV7;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV7;

import java.util.List;
import java.util.Objects;

public class SecuritySettingsWriteOperationV5<T extends SettingsUpdateSpecV7.SecuritySettingsUpdateSpecV5, S extends SettingsInfoV7.SecuritySettingsV6>
   extends SecuritySettingsWriteOperationV4<T, S> {

   public SecuritySettingsWriteOperationV5(DefaultDALContext dalContext,
                                           PermissionHelper permissionHelper,
                                           RestEventLogger eventLogger,
                                           KeyAgreementService keyAgreementService) {
      super(dalContext, permissionHelper, eventLogger, keyAgreementService);
   }

   @Override
   protected void postProcessForUpdateSecuritySettings(T securitySettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
      // The parent runs first so the V4 attributes are still written; the two new values are then
      // set on the same partial object.
      super.postProcessForUpdateSecuritySettings(securitySettingsUpdateSpec, po);
      po.set(SettingsEntityDefinition.ENFORCE_STRONG_AUTH, securitySettingsUpdateSpec.isEnforceStrongAuth());
      po.set(SettingsEntityDefinition.STRONG_AUTH_TYPES, securitySettingsUpdateSpec.getStrongAuthTypes());
   }

   @Override
   protected void sendSecuritySettingsUpdateEvent(RestEventLogger restEventLogger, S securitySettingsInfo, T securitySettingsUpdateSpec) {
      super.sendSecuritySettingsUpdateEvent(restEventLogger, securitySettingsInfo, securitySettingsUpdateSpec);
      // The old value comes from the current info and the new one from the update spec, so an
      // event is sent only when the spec really changes the stored value.
      logEvent(restEventLogger, securitySettingsInfo.isEnforceStrongAuth(), securitySettingsUpdateSpec.isEnforceStrongAuth(),
         "enforceStrongAuth");
      logEvent(restEventLogger, securitySettingsInfo.getStrongAuthTypes(), securitySettingsUpdateSpec.getStrongAuthTypes(), "strongAuthTypes");
   }

   /**
    * Uses Objects.equals, so two nulls count as unchanged, while null against a value counts as a
    * change. The new value goes through String.valueOf, so a null becomes the text "null" and a
    * list is written in its toString form. For example, stored false with spec true sends one
    * MODIFY change for enforceStrongAuth with the value "true".
    */
   private static void logEvent(RestEventLogger eventLogger, Object oldValue, Object newValue, String property) {
      if (!Objects.equals(oldValue, newValue)) {
         eventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED,
            List.of(new ChangeDescription(property, ChangeDescription.ChangeType.MODIFY, String.valueOf(newValue))));
      }
   }
}
