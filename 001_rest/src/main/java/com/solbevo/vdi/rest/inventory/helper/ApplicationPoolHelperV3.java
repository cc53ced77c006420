/*
 * Handles the cloud-brokered flag of application pools. On read the flag is copied from the stored
 * object into the info, and on create or update it is copied from the spec into the stored object.
 * The diff handler reports when an update changes the flag. Validation rejects a spec that asks
 * for true unless settings say the pod is cloud managed.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV2;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolHelperV3<T extends ApplicationPoolInfoV3, S extends ApplicationPoolCreateSpecV2, U extends ApplicationPoolUpdateSpecV2>
      implements ApplicationPoolHelper<T, S, U> {

   private final SettingsHelper settingsHelper;

   @Autowired
   public ApplicationPoolHelperV3(final SettingsHelper settingsHelper) {
      this.settingsHelper = settingsHelper;
   }

   @Override
   public void postProcessRead(final ApplicationPoolInfoV3 info, final DALObjectStore.DALPartialObject po) {
      info.setCloudBrokered(po.get(ApplicationPoolEntityDefinition.CLOUD_BROKERED));
   }

   @Override
   public void postProcessCreate(final ApplicationPoolCreateSpecV2 spec, final DALObjectStore.DALPartialObject po) {
      // The spec value is written unconditionally, so create and update both overwrite the stored
      // flag.
      po.set(ApplicationPoolEntityDefinition.CLOUD_BROKERED, spec.isCloudBrokered());
   }

   @Override
   public void postProcessUpdate(final ApplicationPoolUpdateSpecV2 spec, final DALObjectStore.DALPartialObject po) {
      po.set(ApplicationPoolEntityDefinition.CLOUD_BROKERED, spec.isCloudBrokered());
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {
      // A new handler is built on each call. It casts the old model to ApplicationPoolInfoV3 and
      // the new one to ApplicationPoolUpdateSpecV2, so callers must pass those types in that
      // order.
      return new DiffUtils.DiffHandler() {

         @Override
         public <T1, T2> void handle(final DiffBuilder builder, final T1 oldModel, final T2 newModel) {
            // Only a change is appended, old value first: stored false with requested true records
            // cloudBrokered false to true.
            if (((ApplicationPoolInfoV3) oldModel).isCloudBrokered() != ((ApplicationPoolUpdateSpecV2) newModel)
                  .isCloudBrokered()) {
               builder.append("cloudBrokered", ((ApplicationPoolInfoV3) oldModel).isCloudBrokered(),
                     ((ApplicationPoolUpdateSpecV2) newModel).isCloudBrokered());
            }
         }

      };
   }

   @Override
   public void validateCreateSpec(final ApplicationPoolCreateSpecV2 spec) {
      // Example: flag true while cloud managed is false throws BadPayloadException naming
      // cloud_brokered and true. Flag false passes whatever the setting.
      if (spec.isCloudBrokered() && !settingsHelper.getCloudManaged()) {
         throw new BadPayloadException(
               "inventory.application-pool.cloud_brokered.pod.cloud.managed.only.true.error",
               new Object[] { "cloud_brokered", Boolean.TRUE });
      }
   }

   @Override
   public void validateUpdateSpec(final ApplicationPoolUpdateSpecV2 spec) {
      // Same rule as create, so an update cannot switch the flag on for a pod that is not cloud
      // managed.
      if (spec.isCloudBrokered() && !settingsHelper.getCloudManaged()) {
         throw new BadPayloadException(
               "inventory.application-pool.cloud_brokered.pod.cloud.managed.only.true.error",
               new Object[] { "cloud_brokered", Boolean.TRUE });
      }
   }
}
