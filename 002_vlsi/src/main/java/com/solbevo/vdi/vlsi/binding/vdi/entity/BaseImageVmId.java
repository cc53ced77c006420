/*
 * An EntityId subtype whose wsdlName is BaseImageVmId; it adds no instance state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("BaseImageVmId")
@data
public class BaseImageVmId extends EntityId {
   private static final long serialVersionUID = 1L;

   public BaseImageVmId() {
   }

   /**
    * Passes id as-is to EntityId's constructor.
    */
   public BaseImageVmId(final String id) {
      super(id);
   }
}
