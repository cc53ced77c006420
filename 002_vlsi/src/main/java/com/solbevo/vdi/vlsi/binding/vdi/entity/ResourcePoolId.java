/*
 * An @data EntityId subtype with wsdlName ResourcePoolId; both constructors reach EntityId and do
 * nothing else.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ResourcePoolId")
@data
public class ResourcePoolId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ResourcePoolId() {
   }

   /**
    * The id string is not validated here.
    */
   public ResourcePoolId(final String id) {
      super(id);
   }
}
