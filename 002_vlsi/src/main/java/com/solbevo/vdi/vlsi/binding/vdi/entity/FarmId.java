/*
 * An @data EntityId subclass named FarmId in its wsdlName, adding no state beyond its type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("FarmId")
@data
public class FarmId extends EntityId {
   private static final long serialVersionUID = 1L;

   public FarmId() {
   }

   /**
    * Forwards id to EntityId without checks.
    */
   public FarmId(final String id) {
      super(id);
   }
}
