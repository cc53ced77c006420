/*
 * An EntityId subtype with wsdlName ImageManagementVersionId and the @data marker; only
 * serialVersionUID is declared here.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ImageManagementVersionId")
@data
public class ImageManagementVersionId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ImageManagementVersionId() {
   }

   /**
    * Hands id to EntityId without checks.
    */
   public ImageManagementVersionId(final String id) {
      super(id);
   }
}
