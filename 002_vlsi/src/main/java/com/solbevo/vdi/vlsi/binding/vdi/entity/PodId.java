/*
 * An EntityId subclass with wsdlName PodId and the @data marker, holding no state of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("PodId")
@data
public class PodId extends EntityId {
   private static final long serialVersionUID = 1L;

   public PodId() {
   }

   /**
    * Forwards id to EntityId without checks.
    */
   public PodId(final String id) {
      super(id);
   }
}
