/*
 * An EntityId subtype tagged with wsdlName GSSAPIAuthenticatorId and @data; it declares no
 * instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("GSSAPIAuthenticatorId")
@data
public class GSSAPIAuthenticatorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public GSSAPIAuthenticatorId() {
   }

   /**
    * The id string goes to EntityId as-is.
    */
   public GSSAPIAuthenticatorId(final String id) {
      super(id);
   }
}
