/*
 * Declares the UsageStatistics managed object type with two field-less data objects, one for
 * licensing counters and one for their info record.
 */
package com.solbevo.vdi.vlsi.binding.vdi.statistics;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("UsageStatistics")
public interface UsageStatistics extends ManagedObject {
   @wsdlName("UsageStatisticsLicensingCounters")
   @data
   public static class LicensingCounters extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Not a subclass of LicensingCounters; the two share only the DynamicDataImpl base.
    */
   @wsdlName("UsageStatisticsLicensingCountersInfo")
   @data
   public static class LicensingCountersInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
