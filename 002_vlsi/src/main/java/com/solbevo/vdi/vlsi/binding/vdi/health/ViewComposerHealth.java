/*
 * Declares the ViewComposerHealth managed object type with three data types: its health data, its
 * health info and data on its connection from a connection server.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ViewComposerHealth")
public interface ViewComposerHealth extends ManagedObject {
   /**
    * ADDomainHealth and VirtualCenterHealth nest classes with this same simple name; only the
    * wire-name prefix tells them apart.
    */
   @wsdlName("ViewComposerHealthConnectionServerConnectionData")
   @data
   public static class ConnectionServerConnectionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ViewComposerHealthData")
   @data
   public static class ViewComposerHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ViewComposerHealthInfo")
   @data
   public static class ViewComposerHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
