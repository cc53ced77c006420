/*
 * Declares the PodHealth managed object type with three data types: pod health data, pod health
 * info and the health of pod endpoints. Each is bound to a wire name equal to its Java name.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("PodHealth")
public interface PodHealth extends ManagedObject {
   /**
    * This type is named after PodEndpoint but is nested under PodHealth.
    */
   @wsdlName("PodEndpointHealthData")
   @data
   public static class PodEndpointHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodHealthData")
   @data
   public static class PodHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodHealthInfo")
   @data
   public static class PodHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
