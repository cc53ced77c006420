/*
 * Gives EntityId the distinct type ApplicationId, with a matching wsdlName and the @data marker,
 * and no fields of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ApplicationId")
@data
public class ApplicationId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ApplicationId() {
   }

   public ApplicationId(final String id) {
      super(id);
   }
}
