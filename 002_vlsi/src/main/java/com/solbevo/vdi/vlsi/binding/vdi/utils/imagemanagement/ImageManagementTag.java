/*
 * Declares the remote managed-object type for image management tags along with base, info and
 * query-spec data classes. Each one only binds a wire name to a Java type and declares no fields
 * beyond its serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ImageManagementTag")
public interface ImageManagementTag extends ManagedObject {
   @wsdlName("ImageManagementTagBase")
   @data
   public static class ImageManagementTagBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ImageManagementTagInfo")
   @data
   public static class ImageManagementTagInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The query spec is independent of the base and info classes and shares no Java supertype with
    * them other than the dynamic-data base.
    */
   @wsdlName("ImageManagementTagQuerySpec")
   @data
   public static class ImageManagementTagQuerySpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
