/*
 * An EntityId subclass tagged VmTemplateId in its wsdlName and marked @data; it declares no
 * instance state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("VmTemplateId")
@data
public class VmTemplateId extends EntityId {
   private static final long serialVersionUID = 1L;

   public VmTemplateId() {
   }

   /**
    * Passes id to EntityId without checks.
    */
   public VmTemplateId(final String id) {
      super(id);
   }
}
