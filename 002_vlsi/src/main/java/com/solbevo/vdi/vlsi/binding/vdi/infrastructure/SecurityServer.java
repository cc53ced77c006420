/*
 * Declares the SecurityServer managed object type and three data objects nested under it, each
 * bound by @wsdlName to its own wire name. None of the three declares a field, so each carries
 * only what DynamicDataImpl provides.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("SecurityServer")
public interface SecurityServer extends ManagedObject {
   /**
    * The Java name GeneralData differs from its wire name, so a lookup by wire name must use
    * SecurityServerGeneralData.
    */
   @wsdlName("SecurityServerGeneralData")
   @data
   public static class GeneralData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SecurityServerMessageSecurityData")
   @data
   public static class MessageSecurityData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SecurityServerInfo")
   @data
   public static class SecurityServerInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
