/*
 * An @data EntityId subclass with wsdlName TaskId; only serialVersionUID is declared here.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("TaskId")
@data
public class TaskId extends EntityId {
   private static final long serialVersionUID = 1L;

   public TaskId() {
   }

   /**
    * Hands id straight to EntityId.
    */
   public TaskId(final String id) {
      super(id);
   }
}
