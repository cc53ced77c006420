/*
 * An EntityId subclass with wsdlName MachineId and the @data marker, holding no fields of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("MachineId")
@data
public class MachineId extends EntityId {
   private static final long serialVersionUID = 1L;

   public MachineId() {
   }

   /**
    * Passes id straight to EntityId.
    */
   public MachineId(final String id) {
      super(id);
   }
}
