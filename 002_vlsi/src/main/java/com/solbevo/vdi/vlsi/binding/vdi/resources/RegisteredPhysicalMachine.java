/*
 * Declares the RegisteredPhysicalMachine managed object type and five field-less data objects:
 * message security data, a register spec and its result, and base and info records.
 */
package com.solbevo.vdi.vlsi.binding.vdi.resources;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("RegisteredPhysicalMachine")
public interface RegisteredPhysicalMachine extends ManagedObject {
   /**
    * Shares the Java simple name MessageSecurityData with the type nested in SecurityServer. The
    * enclosing interface and the distinct wire name tell them apart, so code that uses both must
    * qualify them.
    */
   @wsdlName("RegisteredPhysicalMachineMessageSecurityData")
   @data
   public static class MessageSecurityData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RegisteredPhysicalMachineRegisterResult")
   @data
   public static class RegisterResult extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RegisteredPhysicalMachineRegisterSpec")
   @data
   public static class RegisterSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RegisteredPhysicalMachineBase")
   @data
   public static class RegisteredPhysicalMachineBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RegisteredPhysicalMachineInfo")
   @data
   public static class RegisteredPhysicalMachineInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
