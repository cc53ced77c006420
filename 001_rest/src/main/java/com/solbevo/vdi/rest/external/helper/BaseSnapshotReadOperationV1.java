/*
 * Provides the version-one snapshot reader. It plugs into the abstract snapshot read operation by
 * supplying a plain BaseSnapshotInfo as the model and doing no extra filling after the base class
 * has set its fields.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;

/**
 * The bound on T allows subclasses to return richer snapshot models. This class itself always
 * produces BaseSnapshotInfo.
 */
public class BaseSnapshotReadOperationV1<T extends BaseSnapshotInfo> extends AbstractBaseSnapshotReadOperation<T> {

   public BaseSnapshotReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
         FilterHelper filterHelper) {
      // Passes all three helpers to the base class, which holds them. This class keeps no state of
      // its own.
      super(vdiContext, permissionHelper, filterHelper);
   }

   @Override
   @SuppressWarnings("unchecked")
   protected T createModel() {
      // The cast is unchecked. Because of erasure it does not fail at this point, so a subclass
      // that binds T to a subtype must override this method, or callers would receive a plain
      // BaseSnapshotInfo where the subtype is expected.
      return (T) new BaseSnapshotInfo();
   }

   // For version 1.0, no post processing of data required.
   @Override
   protected void postProcessInfo(T info, InventorySnapshotNode node) {
   }
}
