/*
 * Declares the remote managed-object type for clusters along with one nested data class that holds
 * a key and a key id as strings.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Cluster")
public interface Cluster extends ManagedObject {
   /**
    * The wire name keeps the Cluster_ prefix, but the Java simple name is just KeyInfo.
    */
   @wsdlName("Cluster_KeyInfo")
   @data
   public static class KeyInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String key;
      public String keyId;
   }
}
