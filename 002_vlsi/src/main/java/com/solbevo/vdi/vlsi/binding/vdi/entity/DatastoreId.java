/*
 * An @data EntityId subclass tagged DatastoreId in its wsdlName; only serialVersionUID is declared
 * here.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("DatastoreId")
@data
public class DatastoreId extends EntityId {
   private static final long serialVersionUID = 1L;

   public DatastoreId() {
   }

   /**
    * Hands id straight to EntityId.
    */
   public DatastoreId(final String id) {
      super(id);
   }
}
