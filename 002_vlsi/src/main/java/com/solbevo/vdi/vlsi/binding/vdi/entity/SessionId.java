/*
 * An EntityId subclass with wsdlName SessionId and the @data marker, declaring no fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SessionId")
@data
public class SessionId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SessionId() {
   }

   /**
    * Forwards id to EntityId as-is.
    */
   public SessionId(final String id) {
      super(id);
   }
}
