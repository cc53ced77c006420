/*
 * Gives EntityId the distinct type DatastorePathId, with a matching wsdlName and no added fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("DatastorePathId")
@data
public class DatastorePathId extends EntityId {
   private static final long serialVersionUID = 1L;

   public DatastorePathId() {
   }

   /**
    * The id string is not checked at this level.
    */
   public DatastorePathId(final String id) {
      super(id);
   }
}
