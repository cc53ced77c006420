/*
 * Declares the Task managed object type with two field-less data objects, one for task info and
 * one for task results.
 */
package com.solbevo.vdi.vlsi.binding.vdi.task;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Task")
public interface Task extends ManagedObject {
   @wsdlName("TaskInfo")
   @data
   public static class TaskInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Kept apart from DesktopTask's types; no class here extends one of them or is extended by one.
    */
   @wsdlName("TaskResult")
   @data
   public static class TaskResult extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
