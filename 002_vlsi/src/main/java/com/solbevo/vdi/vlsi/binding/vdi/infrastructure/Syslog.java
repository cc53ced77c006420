/*
 * Declares the Syslog managed object type with three field-less data objects. @wsdlName gives each
 * nested class a Syslog-prefixed wire name, so the short Java names FileData and UDPData map to
 * SyslogFileData and SyslogUDPData on the wire.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Syslog")
public interface Syslog extends ManagedObject {
   @wsdlName("SyslogFileData")
   @data
   public static class FileData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SyslogInfo")
   @data
   public static class SyslogInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SyslogUDPData")
   @data
   public static class UDPData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
