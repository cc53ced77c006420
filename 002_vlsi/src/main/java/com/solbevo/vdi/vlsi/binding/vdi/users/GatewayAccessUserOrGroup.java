/*
 * Declares the GatewayAccessUserOrGroup managed object type with two field-less data objects, a
 * data record and an info record, each named on the wire as it is in Java.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("GatewayAccessUserOrGroup")
public interface GatewayAccessUserOrGroup extends ManagedObject {
   @wsdlName("GatewayAccessUserOrGroupData")
   @data
   public static class GatewayAccessUserOrGroupData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Independent of GatewayAccessUserOrGroupData; neither class extends the other.
    */
   @wsdlName("GatewayAccessUserOrGroupInfo")
   @data
   public static class GatewayAccessUserOrGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
