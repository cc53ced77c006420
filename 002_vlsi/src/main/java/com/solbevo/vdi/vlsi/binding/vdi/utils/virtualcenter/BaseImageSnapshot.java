/*
 * Declares the remote managed-object type for base image snapshots along with two data classes,
 * one for incompatibility reasons and one for snapshot info. Neither class declares fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("BaseImageSnapshot")
public interface BaseImageSnapshot extends ManagedObject {
   /**
    * The reasons class is separate from the info class and is not nested in it as a Java field.
    */
   @wsdlName("BaseImageSnapshotIncompatibleReasons")
   @data
   public static class BaseImageSnapshotIncompatibleReasons extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("BaseImageSnapshotInfo")
   @data
   public static class BaseImageSnapshotInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
