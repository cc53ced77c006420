/*
 * Declares the remote managed-object type for roles along with three nested data classes for base,
 * data and info records. Each class is bound to its own wire name and declares no fields beyond a
 * fixed serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Role")
public interface Role extends ManagedObject {
   @wsdlName("RoleBase")
   @data
   public static class RoleBase extends DynamicDataImpl {
      /**
       * Java serialization compares this id between a stream and the class, so keeping it at 1
       * keeps earlier serialized forms readable.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RoleData")
   @data
   public static class RoleData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("RoleInfo")
   @data
   public static class RoleInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
