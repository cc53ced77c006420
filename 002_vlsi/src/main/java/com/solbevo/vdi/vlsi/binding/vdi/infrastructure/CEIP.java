/*
 * Declares the CEIP managed object type with two data types, CEIPInfo and CEIPLoginTypeSpec. Each
 * is bound to a wire name equal to its Java name.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("CEIP")
public interface CEIP extends ManagedObject {
   @wsdlName("CEIPInfo")
   @data
   public static class CEIPInfo extends DynamicDataImpl {
      /**
       * This class adds no fields to DynamicDataImpl.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("CEIPLoginTypeSpec")
   @data
   public static class CEIPLoginTypeSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
