/*
 * Gives EntityId the type GlobalAccessGroupId, with the same wsdlName and the @data marker, and
 * adds no fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("GlobalAccessGroupId")
@data
public class GlobalAccessGroupId extends EntityId {
   private static final long serialVersionUID = 1L;

   public GlobalAccessGroupId() {
   }

   /**
    * Forwards id to EntityId without checks.
    */
   public GlobalAccessGroupId(final String id) {
      super(id);
   }
}
