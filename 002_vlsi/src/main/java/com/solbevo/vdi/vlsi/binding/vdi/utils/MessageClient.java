/*
 * Declares the remote managed-object type for message clients along with one data class holding a
 * client's type string, its id and a list of certificates.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.MessageClientId;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("MessageClient")
public interface MessageClient extends ManagedObject {
   @wsdlName("MessageClientInfo")
   @data
   public static class MessageClientInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String clientType;
      public MessageClientId id;
      /**
       * These are plain strings, not parsed certificate objects, and null and an empty array are
       * distinct values.
       */
      public String[] pemCertificates;
   }
}
