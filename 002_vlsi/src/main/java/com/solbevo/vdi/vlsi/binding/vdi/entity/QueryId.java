/*
 * Gives EntityId the distinct type QueryId, with the same wsdlName, and adds no fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("QueryId")
@data
public class QueryId extends EntityId {
   private static final long serialVersionUID = 1L;

   public QueryId() {
   }

   /**
    * The id string goes to EntityId untouched.
    */
   public QueryId(final String id) {
      super(id);
   }
}
