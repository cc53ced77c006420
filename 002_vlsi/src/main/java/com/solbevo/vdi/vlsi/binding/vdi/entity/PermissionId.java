/*
 * An @data EntityId subclass with wsdlName PermissionId; only serialVersionUID is declared in it.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("PermissionId")
@data
public class PermissionId extends EntityId {
   private static final long serialVersionUID = 1L;

   public PermissionId() {
   }

   /**
    * There is no null or empty check at this level.
    */
   public PermissionId(final String id) {
      super(id);
   }
}
