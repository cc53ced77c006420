/*
 * An EntityId subclass with wsdlName GatewayId and the @data marker, carrying nothing of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("GatewayId")
@data
public class GatewayId extends EntityId {
   private static final long serialVersionUID = 1L;

   public GatewayId() {
   }

   /**
    * Delegates id to EntityId's constructor.
    */
   public GatewayId(final String id) {
      super(id);
   }
}
