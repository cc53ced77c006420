/*
 * Declares the GlobalAccessGroup managed object type with four field-less data objects (base,
 * data, info and summary view). They match AccessGroup's set but use Global-prefixed wire names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("GlobalAccessGroup")
public interface GlobalAccessGroup extends ManagedObject {
   /**
    * These classes do not extend AccessGroup's, so a GlobalAccessGroupBase cannot be used where an
    * AccessGroupBase is expected.
    */
   @wsdlName("GlobalAccessGroupBase")
   @data
   public static class GlobalAccessGroupBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("GlobalAccessGroupData")
   @data
   public static class GlobalAccessGroupData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("GlobalAccessGroupInfo")
   @data
   public static class GlobalAccessGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("GlobalAccessGroupSummaryView")
   @data
   public static class GlobalAccessGroupSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
