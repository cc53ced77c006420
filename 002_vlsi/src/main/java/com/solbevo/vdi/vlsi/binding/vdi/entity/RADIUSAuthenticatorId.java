/*
 * An @data EntityId subclass whose wsdlName is RADIUSAuthenticatorId; only serialVersionUID is
 * declared here.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("RADIUSAuthenticatorId")
@data
public class RADIUSAuthenticatorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public RADIUSAuthenticatorId() {
   }

   /**
    * Delegates id to EntityId's constructor.
    */
   public RADIUSAuthenticatorId(final String id) {
      super(id);
   }
}
