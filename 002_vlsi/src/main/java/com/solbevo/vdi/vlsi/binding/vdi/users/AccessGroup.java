/*
 * Declares the AccessGroup managed object type with four field-less data objects: base, data, info
 * and summary view.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("AccessGroup")
public interface AccessGroup extends ManagedObject {
   /**
    * Despite the name, no class here extends AccessGroupBase; each of the four extends
    * DynamicDataImpl directly.
    */
   @wsdlName("AccessGroupBase")
   @data
   public static class AccessGroupBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("AccessGroupData")
   @data
   public static class AccessGroupData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("AccessGroupInfo")
   @data
   public static class AccessGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Bound as AccessGroupSummaryView, while GlobalAccessGroup declares a parallel type under its
    * own wire name.
    */
   @wsdlName("AccessGroupSummaryView")
   @data
   public static class AccessGroupSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
