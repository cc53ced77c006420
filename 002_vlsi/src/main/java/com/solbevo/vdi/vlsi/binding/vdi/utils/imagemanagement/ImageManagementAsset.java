/*
 * Declares the remote managed-object type for image management assets along with base, info and
 * spec data classes. Each nested class only binds a wire name to a Java type and declares no
 * fields beyond its serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ImageManagementAsset")
public interface ImageManagementAsset extends ManagedObject {
   /**
    * The base, info and spec classes each extend the dynamic-data base directly, and none of them
    * extends another.
    */
   @wsdlName("ImageManagementAssetBase")
   @data
   public static class ImageManagementAssetBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ImageManagementAssetInfo")
   @data
   public static class ImageManagementAssetInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ImageManagementAssetSpec")
   @data
   public static class ImageManagementAssetSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
