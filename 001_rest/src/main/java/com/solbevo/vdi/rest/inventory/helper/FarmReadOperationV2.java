/*
 * Binds the shared farm read logic in AbstractFarmReadOperation to the FarmInfoV2 model by
 * supplying its class and a new instance, with no extra per-farm processing. The casts to T are
 * unchecked under erasure, so createModel returns a plain FarmInfoV2 whatever T is bound to.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;

public class FarmReadOperationV2<T extends FarmInfoV2, S extends FarmReadOperationsContextV2>
      extends AbstractFarmReadOperation<T, S>
{
   public FarmReadOperationV2(DefaultDALContext defaultDALContext,
         VDIContext vdiContext,
         DalFilterHelper dalFilterHelper,
         FarmHelper farmHelper,
         PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper)
   {
      super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass()
   {
      return (Class<T>) FarmInfoV2.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV2();
   }

   /**
    * Leaves the model exactly as it arrives, so V2 farms carry only the fields set before this
    * hook runs.
    */
   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {

   }
}
