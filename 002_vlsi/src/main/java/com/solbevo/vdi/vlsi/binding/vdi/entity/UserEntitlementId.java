/*
 * An EntityId subclass tagged UserEntitlementId in its wsdlName; both constructors only defer to
 * EntityId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("UserEntitlementId")
@data
public class UserEntitlementId extends EntityId {
   private static final long serialVersionUID = 1L;

   public UserEntitlementId() {
   }

   /**
    * There is no null or empty check here.
    */
   public UserEntitlementId(final String id) {
      super(id);
   }
}
