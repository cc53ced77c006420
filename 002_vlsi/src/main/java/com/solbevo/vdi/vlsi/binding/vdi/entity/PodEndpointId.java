/*
 * An @data EntityId subtype with wsdlName PodEndpointId, declaring no instance fields of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("PodEndpointId")
@data
public class PodEndpointId extends EntityId {
   private static final long serialVersionUID = 1L;

   public PodEndpointId() {
   }

   /**
    * Passes id unchanged to EntityId.
    */
   public PodEndpointId(final String id) {
      super(id);
   }
}
