/*
 * An @data EntityId subtype with wsdlName UserHomeSiteId, carrying no state of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("UserHomeSiteId")
@data
public class UserHomeSiteId extends EntityId {
   private static final long serialVersionUID = 1L;

   public UserHomeSiteId() {
   }

   /**
    * Forwards id unchanged to EntityId.
    */
   public UserHomeSiteId(final String id) {
      super(id);
   }
}
