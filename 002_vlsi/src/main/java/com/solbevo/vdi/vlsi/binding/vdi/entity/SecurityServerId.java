/*
 * An EntityId subclass tagged SecurityServerId in its wsdlName, carrying no instance fields of its
 * own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SecurityServerId")
@data
public class SecurityServerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SecurityServerId() {
   }

   /**
    * Delegates id straight to EntityId.
    */
   public SecurityServerId(final String id) {
      super(id);
   }
}
