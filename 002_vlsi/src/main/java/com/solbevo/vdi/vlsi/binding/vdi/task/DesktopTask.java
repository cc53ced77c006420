/*
 * Declares the DesktopTask managed object type with three field-less data objects: task data, task
 * info and a resume spec, each extending DynamicDataImpl directly.
 */
package com.solbevo.vdi.vlsi.binding.vdi.task;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("DesktopTask")
public interface DesktopTask extends ManagedObject {
   @wsdlName("DesktopTaskData")
   @data
   public static class DesktopTaskData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DesktopTaskInfo")
   @data
   public static class DesktopTaskInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Bound as ResumeTaskSpec, without the DesktopTask prefix that its siblings' wire names carry.
    */
   @wsdlName("ResumeTaskSpec")
   @data
   public static class ResumeTaskSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
