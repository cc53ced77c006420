/*
 * Gives EntityId the distinct type SiteId, with the same wsdlName, and adds no state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SiteId")
@data
public class SiteId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SiteId() {
   }

   /**
    * The id string goes to EntityId unchanged.
    */
   public SiteId(final String id) {
      super(id);
   }
}
