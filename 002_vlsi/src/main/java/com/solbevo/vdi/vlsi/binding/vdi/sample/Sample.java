/*
 * Declares the Sample managed object type with three field-less data objects (base, extended data
 * and info), each extending DynamicDataImpl directly.
 */
package com.solbevo.vdi.vlsi.binding.vdi.sample;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Sample")
public interface Sample extends ManagedObject {
   /**
    * Despite its name, SampleBase is not a superclass of the other two here; each is an
    * independent data type.
    */
   @wsdlName("SampleBase")
   @data
   public static class SampleBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SampleExtendedData")
   @data
   public static class SampleExtendedData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SampleInfo")
   @data
   public static class SampleInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
