/*
 * An EntityId subclass marked @data with wsdlName ADContainerId; it declares no instance fields of
 * its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ADContainerId")
@data
public class ADContainerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ADContainerId() {
   }

   /**
    * Passes id unchanged to EntityId's constructor.
    */
   public ADContainerId(final String id) {
      super(id);
   }
}
