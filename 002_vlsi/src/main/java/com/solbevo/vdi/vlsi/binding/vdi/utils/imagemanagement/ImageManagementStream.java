/*
 * Declares the remote managed-object type for image management streams along with base, info and
 * query-spec data classes. Each class binds a wire name to a Java type and declares nothing beyond
 * its serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ImageManagementStream")
public interface ImageManagementStream extends ManagedObject {
   @wsdlName("ImageManagementStreamBase")
   @data
   public static class ImageManagementStreamBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ImageManagementStreamInfo")
   @data
   public static class ImageManagementStreamInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The query spec is a separate class with no Java link to the base or info types, so it has to
    * be filled on its own.
    */
   @wsdlName("ImageManagementStreamQuerySpec")
   @data
   public static class ImageManagementStreamQuerySpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
