/*
 * Declares the remote managed-object type for image management versions along with base and info
 * data classes, both bound to wire names and both without fields beyond a serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ImageManagementVersion")
public interface ImageManagementVersion extends ManagedObject {
   @wsdlName("ImageManagementVersionBase")
   @data
   public static class ImageManagementVersionBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Unlike the asset, stream and tag types, no spec or query-spec class is declared for versions.
    */
   @wsdlName("ImageManagementVersionInfo")
   @data
   public static class ImageManagementVersionInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
