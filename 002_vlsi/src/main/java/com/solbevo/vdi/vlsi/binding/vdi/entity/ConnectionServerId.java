/*
 * An EntityId subclass marked @data and wsdlName ConnectionServerId, adding nothing but its type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ConnectionServerId")
@data
public class ConnectionServerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ConnectionServerId() {
   }

   /**
    * Any id string, including null, is passed to EntityId untouched.
    */
   public ConnectionServerId(final String id) {
      super(id);
   }
}
