/*
 * Declares the SessionStatistics managed object type and five field-less data objects for local,
 * client, gateway, protocol and state session statistics.
 */
package com.solbevo.vdi.vlsi.binding.vdi.statistics;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("SessionStatistics")
public interface SessionStatistics extends ManagedObject {
   /**
    * Its four siblings have wire names that begin with Session, but this one is bound as
    * LocalSessionStatistics, so lookups by wire name must use it exactly as written.
    */
   @wsdlName("LocalSessionStatistics")
   @data
   public static class LocalSessionStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Each class here extends DynamicDataImpl directly, so none of them can be passed where another
    * is expected.
    */
   @wsdlName("SessionClientStatistics")
   @data
   public static class SessionClientStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionGatewayStatistics")
   @data
   public static class SessionGatewayStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionProtocolStatistics")
   @data
   public static class SessionProtocolStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionStateStatistics")
   @data
   public static class SessionStateStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
