/*
 * An EntityId subclass tagged RDSServerId in its wsdlName and marked @data, adding no state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("RDSServerId")
@data
public class RDSServerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public RDSServerId() {
   }

   /**
    * Passes id unchanged to EntityId.
    */
   public RDSServerId(final String id) {
      super(id);
   }
}
