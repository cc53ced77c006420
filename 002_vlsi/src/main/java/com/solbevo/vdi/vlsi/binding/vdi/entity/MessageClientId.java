/*
 * Gives EntityId the type MessageClientId, with a matching wsdlName, and adds no instance state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("MessageClientId")
@data
public class MessageClientId extends EntityId {
   private static final long serialVersionUID = 1L;

   public MessageClientId() {
   }

   /**
    * Forwards id unchanged to EntityId.
    */
   public MessageClientId(final String id) {
      super(id);
   }
}
