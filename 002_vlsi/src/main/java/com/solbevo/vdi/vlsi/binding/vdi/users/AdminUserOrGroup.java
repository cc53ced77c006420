/*
 * Declares the AdminUserOrGroup managed object type with five field-less data objects for info,
 * login view, permission data, and local and global privilege info.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("AdminUserOrGroup")
public interface AdminUserOrGroup extends ManagedObject {
   @wsdlName("AdminUserOrGroupInfo")
   @data
   public static class AdminUserOrGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("AdminUserOrGroupLoginView")
   @data
   public static class AdminUserOrGroupLoginView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("AdminUserOrGroupPermissionData")
   @data
   public static class AdminUserOrGroupPermissionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Not a base of the global variant below; the two are unrelated classes.
    */
   @wsdlName("AdminUserOrGroupPrivilegesInfo")
   @data
   public static class AdminUserOrGroupPrivilegesInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The only wire name here without the AdminUserOrGroup prefix. It starts with GlobalAdmin, so a
    * search by that prefix misses it.
    */
   @wsdlName("GlobalAdminUserOrGroupPrivilegesInfo")
   @data
   public static class GlobalAdminUserOrGroupPrivilegesInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
