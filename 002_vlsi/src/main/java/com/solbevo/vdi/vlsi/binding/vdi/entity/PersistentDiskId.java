/*
 * An EntityId subtype marked @data and wsdlName PersistentDiskId, adding nothing beyond its type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("PersistentDiskId")
@data
public class PersistentDiskId extends EntityId {
   private static final long serialVersionUID = 1L;

   public PersistentDiskId() {
   }

   /**
    * Hands id to EntityId's constructor as-is.
    */
   public PersistentDiskId(final String id) {
      super(id);
   }
}
