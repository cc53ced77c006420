/*
 * An EntityId subtype marked @data with wsdlName GlobalEntitlementId, adding no instance state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("GlobalEntitlementId")
@data
public class GlobalEntitlementId extends EntityId {
   private static final long serialVersionUID = 1L;

   public GlobalEntitlementId() {
   }

   /**
    * Hands id straight to EntityId.
    */
   public GlobalEntitlementId(final String id) {
      super(id);
   }
}
