/*
 * Declares the DesktopHealth managed object type with two data types. ApplicationStatusInfo is
 * bound to a wire name without a DesktopHealth prefix, while DesktopHealthInfo carries it.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("DesktopHealth")
public interface DesktopHealth extends ManagedObject {
   @wsdlName("ApplicationStatusInfo")
   @data
   public static class ApplicationStatusInfo extends DynamicDataImpl {
      /**
       * This class adds no fields to DynamicDataImpl.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DesktopHealthInfo")
   @data
   public static class DesktopHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
