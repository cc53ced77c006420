/*
 * Declares the Policies managed object type with two field-less data objects, an info record and a
 * settings record.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Policies")
public interface Policies extends ManagedObject {
   @wsdlName("PoliciesInfo")
   @data
   public static class PoliciesInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Separate from PoliciesInfo; the two share only the DynamicDataImpl base.
    */
   @wsdlName("PoliciesSettings")
   @data
   public static class PoliciesSettings extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
