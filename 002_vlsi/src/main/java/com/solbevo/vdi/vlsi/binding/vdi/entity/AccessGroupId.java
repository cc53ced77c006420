/*
 * An @data EntityId subtype named AccessGroupId in its wsdlName; both constructors defer to
 * EntityId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("AccessGroupId")
@data
public class AccessGroupId extends EntityId {
   private static final long serialVersionUID = 1L;

   /**
    * Java inserts the implicit super() call to EntityId's no-argument constructor.
    */
   public AccessGroupId() {
   }

   public AccessGroupId(final String id) {
      super(id);
   }
}
