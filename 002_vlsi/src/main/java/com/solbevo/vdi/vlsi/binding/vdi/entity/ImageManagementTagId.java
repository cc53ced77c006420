/*
 * An EntityId subclass marked @data and wsdlName ImageManagementTagId, holding nothing beyond
 * EntityId's state.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ImageManagementTagId")
@data
public class ImageManagementTagId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ImageManagementTagId() {
   }

   /**
    * Passes id to EntityId as-is.
    */
   public ImageManagementTagId(final String id) {
      super(id);
   }
}
