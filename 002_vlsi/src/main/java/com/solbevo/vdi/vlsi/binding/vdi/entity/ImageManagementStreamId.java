/*
 * Gives EntityId the distinct type ImageManagementStreamId, with the same wsdlName, and declares
 * no instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ImageManagementStreamId")
@data
public class ImageManagementStreamId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ImageManagementStreamId() {
   }

   /**
    * Forwards id unchanged to EntityId's constructor.
    */
   public ImageManagementStreamId(final String id) {
      super(id);
   }
}
