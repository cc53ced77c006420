/*
 * An EntityId subclass with wsdlName RoleId and the @data marker, declaring no fields of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("RoleId")
@data
public class RoleId extends EntityId {
   private static final long serialVersionUID = 1L;

   public RoleId() {
   }

   /**
    * Forwards id to EntityId as-is.
    */
   public RoleId(final String id) {
      super(id);
   }
}
