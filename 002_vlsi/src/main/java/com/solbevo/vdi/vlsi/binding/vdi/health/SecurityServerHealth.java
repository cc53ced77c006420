/*
 * Declares the SecurityServerHealth managed object type with its info type and a ConnectionData
 * type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("SecurityServerHealth")
public interface SecurityServerHealth extends ManagedObject {
   /**
    * This class shares the simple name ConnectionData with a class in ConnectionServerHealth. The
    * wire names differ, so the two types are never interchangeable.
    */
   @wsdlName("SecurityServerHealthConnectionData")
   @data
   public static class ConnectionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SecurityServerHealthInfo")
   @data
   public static class SecurityServerHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
