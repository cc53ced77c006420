/*
 * Declares the remote managed-object type for base image virtual machines along with data classes
 * for incompatibility reasons and machine info, both fieldless.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("BaseImageVm")
public interface BaseImageVm extends ManagedObject {
   /**
    * This class mirrors the snapshot reasons class but is a distinct type with its own wire name.
    */
   @wsdlName("BaseImageVmIncompatibleReasons")
   @data
   public static class BaseImageVmIncompatibleReasons extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("BaseImageVmInfo")
   @data
   public static class BaseImageVmInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
