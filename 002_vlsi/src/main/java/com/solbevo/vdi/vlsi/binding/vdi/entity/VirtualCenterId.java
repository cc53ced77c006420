/*
 * An @data EntityId subclass with wsdlName VirtualCenterId; only serialVersionUID is declared in
 * it.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("VirtualCenterId")
@data
public class VirtualCenterId extends EntityId {
   private static final long serialVersionUID = 1L;

   public VirtualCenterId() {
   }

   /**
    * Hands id straight to EntityId.
    */
   public VirtualCenterId(final String id) {
      super(id);
   }
}
