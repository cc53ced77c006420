/*
 * Declares the PodEndpoint managed object type and its one data type, PodEndpointInfo, each bound
 * to a wire name through its wsdlName annotation.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("PodEndpoint")
public interface PodEndpoint extends ManagedObject {
   @wsdlName("PodEndpointInfo")
   @data
   public static class PodEndpointInfo extends DynamicDataImpl {
      /**
       * Changing this value makes instances serialized with the old one unreadable.
       */
      private static final long serialVersionUID = 1L;
   }
}
