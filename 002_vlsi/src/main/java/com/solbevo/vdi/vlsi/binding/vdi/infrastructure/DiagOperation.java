/*
 * Declares the DiagOperation managed object type with request and response data types. Their wire
 * names use the shorter DiagOp prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("DiagOperation")
public interface DiagOperation extends ManagedObject {
   /**
    * Both the Java name and the wire name use DiagOp, not DiagOperation.
    */
   @wsdlName("DiagOpRequest")
   @data
   public static class DiagOpRequest extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DiagOpResponse")
   @data
   public static class DiagOpResponse extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
