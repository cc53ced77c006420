/*
 * An @data EntityId subclass with wsdlName SampleId, adding nothing beyond its type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SampleId")
@data
public class SampleId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SampleId() {
   }

   /**
    * Hands id to EntityId without checks.
    */
   public SampleId(final String id) {
      super(id);
   }
}
