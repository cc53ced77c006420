/*
 * An EntityId subclass with wsdlName ApplicationIconId and the @data marker, holding nothing
 * beyond what EntityId holds.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ApplicationIconId")
@data
public class ApplicationIconId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ApplicationIconId() {
   }

   /**
    * The id string goes straight to EntityId.
    */
   public ApplicationIconId(final String id) {
      super(id);
   }
}
