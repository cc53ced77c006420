/*
 * Tags EntityId with its own Java type and the wsdlName ADDomainId, and adds no state of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ADDomainId")
@data
public class ADDomainId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ADDomainId() {
   }

   /**
    * Makes no null or empty check at this level.
    */
   public ADDomainId(final String id) {
      super(id);
   }
}
