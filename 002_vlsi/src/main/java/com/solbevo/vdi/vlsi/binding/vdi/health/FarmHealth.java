/*
 * Declares the FarmHealth managed object type with three data types: a farm's health info, the
 * health of its RDS servers and applications reported missing. The wire name of each nested class
 * carries the FarmHealth prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("FarmHealth")
public interface FarmHealth extends ManagedObject {
   @wsdlName("FarmHealthInfo")
   @data
   public static class FarmHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("FarmHealthMissingApplicationInfo")
   @data
   public static class MissingApplicationInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The Java name drops the FarmHealth prefix that the wire name keeps.
    */
   @wsdlName("FarmHealthRDSServerHealthInfo")
   @data
   public static class RDSServerHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
