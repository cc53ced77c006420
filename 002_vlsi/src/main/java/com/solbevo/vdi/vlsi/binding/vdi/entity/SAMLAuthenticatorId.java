/*
 * Gives EntityId the type SAMLAuthenticatorId, with a matching wsdlName, and holds no instance
 * state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SAMLAuthenticatorId")
@data
public class SAMLAuthenticatorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SAMLAuthenticatorId() {
   }

   /**
    * Passes id unchanged to EntityId's constructor.
    */
   public SAMLAuthenticatorId(final String id) {
      super(id);
   }
}
