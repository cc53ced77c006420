/*
 * Declares the VirtualCenterStatistics managed object type with three field-less data objects that
 * summarize data stores, hosts and the center itself.
 */
package com.solbevo.vdi.vlsi.binding.vdi.statistics;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("VirtualCenterStatistics")
public interface VirtualCenterStatistics extends ManagedObject {
   /**
    * The wire names DataStoreSummaryStatistics and HostSummaryStatistics carry no VirtualCenter
    * prefix, so they are looked up by those bare names.
    */
   @wsdlName("DataStoreSummaryStatistics")
   @data
   public static class DataStoreSummaryStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("HostSummaryStatistics")
   @data
   public static class HostSummaryStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("VirtualCenterSummaryStatistics")
   @data
   public static class VirtualCenterSummaryStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
