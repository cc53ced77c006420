/*
 * Adds one read-time field to the V9 application pool behaviour. After V9 fills the info, the
 * desktop pool or farm DN stored on the object is looked up in DesktopTracker, and when the pool
 * is found its source name is set on the info. Every other hook forwards unchanged to the V9
 * helper, so create, update, validation and diff rules match V9.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolHelperV10<T extends ApplicationPoolInfoV10, S extends ApplicationPoolCreateSpecV6, U extends ApplicationPoolUpdateSpecV6>
      implements ApplicationPoolHelper<T, S, U> {

   /**
    * Injected delegate that does all work this version leaves unchanged.
    */
   private final ApplicationPoolHelperV9 applicationPoolHelperV9;

   @Autowired
   public ApplicationPoolHelperV10(final ApplicationPoolHelperV9 applicationPoolHelperV9) {
      this.applicationPoolHelperV9 = applicationPoolHelperV9;
   }

   @Override
   public void postProcessRead(final T info, final DALObjectStore.DALPartialObject po) {
      // V9 runs first so its fields are filled before the source is added.
      applicationPoolHelperV9.postProcessRead(info, po);
      final String desktopOrFarmDn = po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN);
      final PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformation(desktopOrFarmDn);
      // When the tracker has no information for the DN, the source stays unset and the read still
      // succeeds.
      if (poolInfo != null) {
         info.setDesktopPoolOrFarmSource(InventoryUtil.getDesktopPoolSource(poolInfo).name());
      }
   }

   /**
    * Create, update, diff and validation add nothing in this version and pass straight through.
    */
   @Override
   public void postProcessCreate(final S spec, final DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV9.postProcessCreate(spec, po);
   }

   @Override
   public void postProcessUpdate(final U spec, final DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV9.postProcessUpdate(spec, po);
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {
      return applicationPoolHelperV9.getDiffHandler();
   }

   @Override
   public void validateCreateSpec(final S spec) {
      applicationPoolHelperV9.validateCreateSpec(spec);
   }

   @Override
   public void validateUpdateSpec(final U spec) {
      applicationPoolHelperV9.validateUpdateSpec(spec);
   }
}
