/*
 * An EntityId subtype with wsdlName DatacenterId and the @data marker; it has no state of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("DatacenterId")
@data
public class DatacenterId extends EntityId {
   private static final long serialVersionUID = 1L;

   public DatacenterId() {
   }

   /**
    * Delegates to EntityId's constructor.
    */
   public DatacenterId(final String id) {
      super(id);
   }
}
