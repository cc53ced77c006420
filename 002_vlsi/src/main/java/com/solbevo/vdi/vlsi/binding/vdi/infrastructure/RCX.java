/*
 * Declares the RCX managed object type and two data objects it exchanges: a client spec (address,
 * name, certificate thumbprints) and a server record (host, id, port, status, thumbprints,
 * version). Both hold only public fields with no setters or checks, so callers fill and read them
 * directly.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.RCXServerId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("RCX")
public interface RCX extends ManagedObject {
   @wsdlName("RCXClientSpec")
   @data
   public static class RCXClientSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String address;
      public String name;
      public Certificate.CertificateThumbprint[] thumbprints;
   }

   @wsdlName("RCXServerInfo")
   @data
   public static class RCXServerInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String host;
      public RCXServerId id;
      /**
       * Boxed, so an unset port stays null rather than reading as 0.
       */
      public Integer port;
      public String status;
      public Certificate.CertificateThumbprint[] thumbprints;
      public String version;
   }
}
