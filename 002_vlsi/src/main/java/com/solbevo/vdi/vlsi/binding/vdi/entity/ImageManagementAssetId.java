/*
 * An @data EntityId subtype with wsdlName ImageManagementAssetId; both constructors do nothing
 * beyond reaching EntityId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ImageManagementAssetId")
@data
public class ImageManagementAssetId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ImageManagementAssetId() {
   }

   /**
    * The id string is not validated here.
    */
   public ImageManagementAssetId(final String id) {
      super(id);
   }
}
