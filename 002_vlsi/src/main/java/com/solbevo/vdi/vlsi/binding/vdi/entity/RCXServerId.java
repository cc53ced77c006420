/*
 * An EntityId subtype marked @data with wsdlName RCXServerId, carrying no instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("RCXServerId")
@data
public class RCXServerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public RCXServerId() {
   }

   /**
    * Hands id straight to EntityId.
    */
   public RCXServerId(final String id) {
      super(id);
   }
}
