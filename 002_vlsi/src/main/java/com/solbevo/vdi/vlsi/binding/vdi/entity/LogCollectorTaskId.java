/*
 * An EntityId subtype tagged with wsdlName LogCollectorTaskId and @data; it declares no instance
 * fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("LogCollectorTaskId")
@data
public class LogCollectorTaskId extends EntityId {
   private static final long serialVersionUID = 1L;

   public LogCollectorTaskId() {
   }

   /**
    * Delegates id to EntityId.
    */
   public LogCollectorTaskId(final String id) {
      super(id);
   }
}
