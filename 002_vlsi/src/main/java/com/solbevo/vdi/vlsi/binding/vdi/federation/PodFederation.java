/*
 * Declares the PodFederation managed object type and four nested data types, each bound to a wire
 * name through its wsdlName annotation. The two status types, LocalConnectionServerStatus and
 * LocalPodStatus, have short Java names, but their wire names carry a PodFederation prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("PodFederation")
public interface PodFederation extends ManagedObject {
   @wsdlName("PodFederationLocalConnectionServerStatus")
   @data
   public static class LocalConnectionServerStatus extends DynamicDataImpl {
      /**
       * Changing this value makes instances serialized with the old one unreadable.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodFederationLocalPodStatus")
   @data
   public static class LocalPodStatus extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodFederationData")
   @data
   public static class PodFederationData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodFederationInfo")
   @data
   public static class PodFederationInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
