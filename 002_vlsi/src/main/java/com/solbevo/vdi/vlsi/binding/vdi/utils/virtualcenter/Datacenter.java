/*
 * Declares the remote managed-object type for datacenters along with base and info data classes.
 * Each is bound to its own wire name and declares nothing beyond a serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Datacenter")
public interface Datacenter extends ManagedObject {
   /**
    * Base and info both extend the dynamic-data base directly, and neither extends the other.
    */
   @wsdlName("DatacenterBase")
   @data
   public static class DatacenterBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DatacenterInfo")
   @data
   public static class DatacenterInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
