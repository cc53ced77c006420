/*
 * An EntityId subtype marked @data and wsdlName VirtualDiskId, holding nothing beyond its type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("VirtualDiskId")
@data
public class VirtualDiskId extends EntityId {
   private static final long serialVersionUID = 1L;

   public VirtualDiskId() {
   }

   /**
    * Forwards id unchanged to EntityId.
    */
   public VirtualDiskId(final String id) {
      super(id);
   }
}
