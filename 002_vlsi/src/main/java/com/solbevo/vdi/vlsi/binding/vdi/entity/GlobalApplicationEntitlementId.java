/*
 * An @data EntityId subclass whose wsdlName is GlobalApplicationEntitlementId; only
 * serialVersionUID is declared in the class.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("GlobalApplicationEntitlementId")
@data
public class GlobalApplicationEntitlementId extends EntityId {
   private static final long serialVersionUID = 1L;

   public GlobalApplicationEntitlementId() {
   }

   /**
    * Passes id unchanged to EntityId, with no null or empty check here.
    */
   public GlobalApplicationEntitlementId(final String id) {
      super(id);
   }
}
