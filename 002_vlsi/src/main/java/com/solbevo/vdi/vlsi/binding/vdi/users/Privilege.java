/*
 * Declares the remote managed-object type for privileges along with one nested data class. The
 * annotation binds that class to its wire name, and the class declares no fields beyond its serial
 * id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Privilege")
public interface Privilege extends ManagedObject {
   @wsdlName("PrivilegeInfo")
   @data
   public static class PrivilegeInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
