/*
 * An EntityId subclass with wsdlName UserOrGroupId and the @data marker, declaring no instance
 * fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("UserOrGroupId")
@data
public class UserOrGroupId extends EntityId {
   private static final long serialVersionUID = 1L;

   public UserOrGroupId() {
   }

   /**
    * Delegates id to EntityId's constructor.
    */
   public UserOrGroupId(final String id) {
      super(id);
   }
}
