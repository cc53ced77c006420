/*
 * Declares the RADIUSAuthenticator managed object type with four data types: general data, info,
 * spec and server data. ServerData is bound to a bare wire name without the RADIUSAuthenticator
 * prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("RADIUSAuthenticator")
public interface RADIUSAuthenticator extends ManagedObject {
   /**
    * This class shares the simple name GeneralData with a class in ConnectionServer. Its wire name
    * carries the RADIUSAuthenticator prefix instead.
    */
   @wsdlName("RADIUSAuthenticatorGeneralData")
   @data
   public static class GeneralData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RADIUSAuthenticatorInfo")
   @data
   public static class RADIUSAuthenticatorInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RADIUSAuthenticatorSpec")
   @data
   public static class RADIUSAuthenticatorSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ServerData")
   @data
   public static class ServerData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
