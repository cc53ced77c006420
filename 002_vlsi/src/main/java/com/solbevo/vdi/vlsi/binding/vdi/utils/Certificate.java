/*
 * Declares the remote managed-object type for certificates along with data classes for a
 * thumbprint, a server definition and two server connection specs. Only the two spec classes carry
 * public fields, and callers fill those directly because no accessors exist.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Certificate")
public interface Certificate extends ManagedObject {
   @wsdlName("CertificateThumbprint")
   @data
   public static class CertificateThumbprint extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ServerDefinition")
   @data
   public static class ServerDefinition extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ServerSpec")
   @data
   public static class ServerSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * This is typed as SecureString rather than String, while the paired userName below is a
       * plain string.
       */
      public SecureString password;
      /**
       * The boxed Integer here and the Boolean useSSL can hold null, which keeps "not set" apart
       * from 0 or false.
       */
      public Integer port;
      public String serverName;
      public String serverType;
      public Boolean useSSL;
      public String userName;
   }

   @wsdlName("ViewComposerWithVCSpec")
   @data
   public static class ViewComposerWithVCSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public Integer port;
      /**
       * Points at a virtual center through its id type rather than embedding that center's data.
       */
      public VirtualCenterId vcId;
   }
}
