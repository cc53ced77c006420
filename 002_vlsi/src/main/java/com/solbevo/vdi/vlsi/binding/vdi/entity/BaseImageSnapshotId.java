/*
 * An EntityId subclass tagged @data and wsdlName BaseImageSnapshotId; only serialVersionUID is
 * declared here.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("BaseImageSnapshotId")
@data
public class BaseImageSnapshotId extends EntityId {
   private static final long serialVersionUID = 1L;

   public BaseImageSnapshotId() {
   }

   /**
    * Hands id to EntityId without validating it.
    */
   public BaseImageSnapshotId(final String id) {
      super(id);
   }
}
