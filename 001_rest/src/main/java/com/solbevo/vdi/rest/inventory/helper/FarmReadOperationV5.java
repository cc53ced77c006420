/*
 * Extends the V4 reader to produce FarmInfoV5. After all V4 processing, it adds the
 * appVolumesManagerGUID, but only when the read context reports the global config view privilege.
 * Without that privilege the field is left unset.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV5;

public class FarmReadOperationV5<T extends FarmInfoV5, S extends FarmReadOperationsContextV2>
      extends FarmReadOperationV4<T, S>
{
   public FarmReadOperationV5(DefaultDALContext defaultDALContext,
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
      return (Class<T>) FarmInfoV5.class;
   }

   @Override
   protected T createModel()
   {
      return (T) new FarmInfoV5();
   }

   @Override
   protected void postProcessInfo(T info,
         DALObjectStore.DALPartialObject po,
         PoolInformation poolInfo,
         S context)
   {
      super.postProcessInfo(info, po, poolInfo, context);
      // This is a privilege gate: for callers without the privilege the GUID is not read at all,
      // so the field keeps the model's default rather than being cleared.
      if (context.hasGlobalConfigViewPrivilege()) {
         info.setAppVolumesManagerGUID(po.get(FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID));
      }
   }
}
